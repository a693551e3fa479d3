package com.ralnevel.feed.holders

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.adapter.AdapterBase.ItemClickListener
import app.core.ui.adapter.holder.BaseViewHolder
import com.ralnevel.R
import com.calvavik.utils.AsyncImageLoader
import com.squareup.picasso.Callback
import com.yayandroid.parallaxrecyclerview.ParallaxImageView

abstract class ParallaxViewHolder(itemView: View, listener: ItemClickListener) : BaseViewHolder(itemView, listener) {

    /**
     * Looked up on first access rather than when the holder is constructed.
     */
    private val illustrationLazy = lazy { itemView.findViewById<ParallaxImageView>(R.id.imageViewIllustration) }
    private val illustrationView : ParallaxImageView get() = illustrationLazy.value

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * The listener reads the view's position lazily, each time it is asked for,
     * so the values reflect the view once it has been laid out.
     */
    private fun setupParallaxListener() {
        // The listener is installed only once per view and reused after recycling. It reads the
        // position on every call, but the screen height is captured once, at installation.
        if (illustrationView.listener != null) {
            return
        }

        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The parallax range is the display height reported here, and the top of the screen is
        // used as the parent's Y position.
        windowManager.defaultDisplay.getSize(size)

        val screenHeight = size.y

        illustrationView.listener = object : ParallaxImageView.ParallaxImageListener {
            override fun requireValuesForTranslate(): IntArray {
                // the intArray contains the following data :

                // 0. view height
                // 1. view Y position
                // 2. View parent height
                // 3. View parent Y position

                // The whole screen is used as the parent

                val location = intArrayOf(0, 0)
                illustrationView.getLocationOnScreen(location)
                val absoluteY = location[1]

                return intArrayOf(illustrationView.height, absoluteY, screenHeight, 0)
            }
        }
    }

    protected fun loadIllustration(key: Any?, imageUrl: String) {
        setupParallaxListener()
        // resetIllustration runs only after a successful load. A failed load does nothing further.
        AsyncImageLoader.loadImage(illustrationView, key, imageUrl, object : Callback {
            override fun onSuccess() {
                resetIllustration()
            }

            override fun onError(e: Exception) {
                // Nothing to do
            }
        })
    }

    companion object ParallaxHolderHelper {
        /**
         * Only children currently attached to the RecyclerView are visited. A null view and
         * non-parallax holders are skipped.
         */
        fun refreshParallax(view: RecyclerView?) {
            if (view == null)
                return

            val count = view.childCount
            for (i in 0 until count) {
                val holder = view.getChildViewHolder(view.getChildAt(i))
                if (holder is ParallaxViewHolder) {
                    holder.resetIllustration()
                }
            }
        }
    }

    fun resetIllustration() {
        illustrationView.b()
    }
}
