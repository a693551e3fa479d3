package com.calvavik.ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout

/**
 * AppBarLayout behavior that only lets the app bar react to touches, flings
 * and nested scrolls while the attached list is longer than what fits on screen.
 */
class ToolbarBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : AppBarLayout.Behavior(context, attrs) {
    /**
     * Cached result of updateScrollState; touch and fling handling read it without recomputing, so
     * it can lag until the next nested scroll starts.
     */
    private var listScrollable: Boolean = false

    /**
     * Item count seen at the last check
     */
    private var itemCount = 0

    private var recyclerView: RecyclerView? = null

    private fun updateScrollState() {
        recyclerView?.let {
            val rvAdapter = it.adapter
            if (rvAdapter == null) {
                // Without an adapter, the item count cannot be checked, so the app bar stays free
                // to scroll.
                listScrollable = true
                return
            }

            // nothing to recompute while the item count is unchanged
            if (rvAdapter.itemCount == itemCount) return

            // An empty list seen for the first time matches the initial count of 0 and returns
            // above, leaving this false.
            listScrollable = false
            itemCount = rvAdapter.itemCount

            val layoutManager = it.layoutManager
            if (layoutManager == null) {
                listScrollable = true
                return
            }

            var lastVisible = 0
            when (layoutManager) {
                is LinearLayoutManager -> {
                    // NO_POSITION (-1) becomes 1 here. Other layout managers keep 0, so any list
                    // with more than one item counts as scrollable.
                    lastVisible = Math.abs(layoutManager.findLastCompletelyVisibleItemPosition())
                }
                is StaggeredGridLayoutManager -> {
                    val result = layoutManager.findLastCompletelyVisibleItemPositions(
                        IntArray(layoutManager.getSpanCount())
                    )
                    // Only the entry for the last span is used.
                    lastVisible = Math.abs(result[result.size - 1])
                }
            }

            // the app bar may scroll only while the last item is not completely visible
            listScrollable = itemCount - 1 > lastVisible

        }

    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout,
                                       child: AppBarLayout, ev: MotionEvent): Boolean {
        return listScrollable && super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View,
        velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean {
        return listScrollable && super.onNestedFling(coordinatorLayout, child,
            target, velocityX, velocityY, consumed)
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout,
                                     directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // The list is the view whose scroll reaches the app bar (or the one inside it).
        recyclerView = findRecyclerView(target) ?: recyclerView
        // Recompute before each nested scroll, since the list contents may have changed since the
        // last gesture.
        updateScrollState()
        return listScrollable && super
            .onStartNestedScroll(parent, child, directTargetChild, target, axes, type)
    }

    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findRecyclerView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
