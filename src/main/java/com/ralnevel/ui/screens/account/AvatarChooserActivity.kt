/*
 * Lets the user preview a proposed avatar bitmap and either confirm or cancel it. The caller
 * builds the launch intent with createIntent, which stores the bitmap as an intent extra. onCreate
 * reads that extra back, shows it in a rounded image and wires the two buttons. onClick sets a
 * result code for the caller and then always finishes.
 */
package com.ralnevel.ui.screens.account

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.ralnevel.R
import com.calvavik.ui.screens.BaseActivity
import com.calvavik.ui.views.webview_reload.RoundedImageView
import com.calvavik.utils.IntentDelegate

class AvatarChooserActivity : BaseActivity(), View.OnClickListener {

    companion object {

        // The chosen bitmap travels as a Parcelable extra of the intent
        private val newAvatarExtra = IntentDelegate.Parcelable<Bitmap>("newAvatarBmp")

        /**
         * Extension property on Intent that reads and writes the bitmap through newAvatarExtra.
         */
        private var Intent.newAvatar: Bitmap? by newAvatarExtra

        fun createIntent(context: Context, bitmap: Bitmap): Intent {
            val mIntent = Intent(context, AvatarChooserActivity::class.java)
            mIntent.newAvatar = bitmap
            return mIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initScreen("AvatarChooserActivity", true)
        setContentView(R.layout.activity_avatar_chooser)

        val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
        setSupportActionBar(toolbar)

        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without a bitmap extra the screen closes at once, and the return skips showing the image
        // and wiring the buttons.
        val bitmap = intent?.newAvatar  ?:  run { finish(); return }

        val roundedImageView = findViewById<RoundedImageView>(R.id.imageViewAvatar)
        roundedImageView.setImageBitmap(bitmap)

        findViewById<Button>(R.id.buttonValidate).setOnClickListener(this)
        findViewById<Button>(R.id.buttonCancel).setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, just closes the screen without setting a
        // result.
        finish()
        return false
    }

    override fun onClick(v: View) {
        if (v == findViewById<Button>(R.id.buttonValidate)) {
            // Confirm returns code 100 with the launching intent, so the bitmap extra goes back to
            // the caller. Cancel returns code 200. Any other view sets no result before finishing.
            setResult(100, intent)
        } else if (v == findViewById<Button>(R.id.buttonCancel)) {
            setResult(200)
        }

        finish()
    }
}
