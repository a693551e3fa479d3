/*
 * Hosts the account fragment in the drawer layout and handles the activity results of the avatar
 * change flow. Request 200 returns a picked image, which is loaded as a bitmap and sent to the
 * avatar editor under request 300. Request 300 either uploads the edited bitmap (result 100) or
 * starts picking again (result 200).
 */
package com.ralnevel.ui.screens.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.navigation.DrawerBaseActivity
import com.ralnevel.navigation.DrawerMenuItem
import com.calvavik.ui.views.webview_reload.RoundedImageView

/**
 * Activity to display the user's account
 */

class AccountActivity : DrawerBaseActivity() {
    private var toolbarColorRes = 0
    private var statusBarColorRes = 0
    override fun getTitleRes(): Int? = R.string.menu_account
    override fun getDefaultMenuItem() = DrawerMenuItem.ACCOUNT
    override fun createMainFragment(): Fragment = AccountFragment()
    override fun getToolbarColor() = toolbarColorRes
    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)
        val accountFragment = supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG) as AccountFragment?
        var newImgBmp: Bitmap? = null
        if (reqCode == 200) {
            val avatarIcon = findViewById<RoundedImageView>(R.id.imageViewAvatar)
            // The avatar view is re-enabled for every result of request 200, including a cancel.
            avatarIcon.isEnabled = true
            val avatarChooser: AvatarPicker? = accountFragment?.avatarChooser
            if (resCode == Activity.RESULT_CANCELED) {
                return
            } else if (resCode != Activity.RESULT_OK) {
                ToastUtils.showToast(this, R.string.avatar_image_problem)
                return
            }
            // The URI carried by the result intent wins; without one, the URI reported by the
            // picker is used.
            val imgUri: Uri? = data?.data ?: avatarChooser?.getImageUri()
            // Get the picture as bitmap
            if (imgUri != null) {
                newImgBmp = avatarChooser?.loadBitmap(this, imgUri)
            }
            // Forward the picture file to the edit activity
            if (newImgBmp != null) {
                // The bitmap travels inside the intent, and the editor's answer comes back here as
                // request 300.
                startActivityForResult(AvatarChooserActivity.createIntent(this, newImgBmp), 300)
            } else {
                ToastUtils.showToast(this, R.string.avatar_image_problem)
            }
            return
        } else if (reqCode == 300) {
            // 100 and 200 are the editor's own result codes, distinct from Activity.RESULT_OK (-1)
            // and RESULT_CANCELED (0); any other result is ignored.
            if (resCode == 100) {
                // Upload the modified picture
                accountFragment?.uploadAvatar(data?.getParcelableExtra<Bitmap>("newAvatarBmp")
                    ?: newImgBmp)
            } else if (resCode == 200) {
                accountFragment?.chooseAvatar()
                // Provoke the selection again
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScreen("AccountActivity", true)
    }

    override fun getStatusBarColor() = statusBarColorRes

    override fun getLayoutResId() = R.layout.activity_main_no_scrolling_bar

    companion object {
        fun createIntent(context: Context) = Intent(context, AccountActivity::class.java)
    }

}
