/*
 * Shows the account screen: a greeting or the signed-in user's name, avatar and join date, with
 * taps routed to other activities and an avatar pick-and-upload flow. AccountPresenter drives the
 * screen: the fragment calls clearUser when the view is created, loadUser on resume, onStop on
 * pause and cancelActions on destroy, and the presenter calls back through the AccountView
 * methods. A local avatar moves through two fields: uploadAvatar puts it in avatarBitmap, the
 * picker callback moves it to stagedAvatar, and showAvatar moves it back so that showUser draws it
 * over the network image.
 */
package com.ralnevel.ui.screens.account

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import app.core.ui.dialog.DialogUtils
import app.core.util.ui.ToastUtils
import app.core.ui.util.ViewAnimUtils
import app.core.ui.util.setFontSize
import app.core.ui.dialog.ProgressOverlayFragment
import app.core.ui.dialog.util.OverlayUtils

import com.ralnevel.R
import com.ralnevel.account.errors.AccountErrorMessages
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.navigation.DrawerBaseActivity
import com.ralnevel.ui.screens.login.MRSignInActivity
import com.ralnevel.ui.screens.misc.CalculatorActivity
import com.ralnevel.ui.screens.rating.RatingActivity
import com.ralnevel.ui.screens.web.WebActivity
import com.calvavik.api.v2.main.oauth.OAuthAccountManager
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput
import com.calvavik.api.v2.ralnevel.general.MRApiType
import com.calvavik.api.v2.ralnevel.model.User
import com.calvavik.ui.screens.BaseFragment
import com.calvavik.ui.wrappers.ResourceStringWrapper
import com.calvavik.utils.AsyncImageLoader
import com.calvavik.utils.ErrorUtil
import com.calvavik.utils.FontUtil
import com.calvavik.utils_common.DateUtils
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_account.*

class AccountFragment : BaseFragment(), View.OnClickListener, AccountView {

    // Built in onCreateView, so reading it earlier throws UninitializedPropertyAccessException;
    // only this class can replace it.
    lateinit var avatarChooser: AvatarPicker
        private set
    lateinit var accountController: AccountPresenter

    // The bitmap being uploaded, or after a successful upload the bitmap that showUser draws over
    // the loaded avatar URL.
    private var avatarBitmap: Bitmap? = null
    // Holds the uploaded bitmap between the picker callback and showAvatar; clearData drops it.
    private var stagedAvatar: Bitmap? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // A new presenter is built each time the view is created, with the update error table, a
        // fallback error string and a logout handler.
        this.accountController = AccountPresenter(baseActivity.contextContainer, this, AccountErrorMessages.getInstance(baseActivity).accountUpdateErrors, ResourceStringWrapper(R.string.account_update_error), LogoutHandler(baseActivity.contextContainer))

        // Runs when the picker finishes an upload: it dismisses the overlay shown by uploadAvatar
        // and re-enables the avatar tap. It clears avatarBitmap so a showUser call made before
        // success is confirmed draws the network image only, then passes the result to the
        // presenter.
        this.avatarChooser = AvatarPicker { avatarInfo: ProxyBundleOutput? ->
            AccountHelper.dismissUpdateOverlay(baseActivity)
            imageViewAvatar.isEnabled = true
            stagedAvatar = avatarBitmap
            avatarBitmap = null
            accountController.onUserResponse(avatarInfo)
        }

        return inflater.inflate(R.layout.fragment_account, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FontUtil.getDefaultMediumFont()?.let { font ->
            setFontSize(textViewUserName, font.toInt())
        }

        textViewLogin.setOnClickListener(this)
        textViewCalculator.setOnClickListener(this)
        imageViewAvatar.setOnClickListener(this)
        textViewUpdateInfo.setOnClickListener(this)
        textViewLogout.setOnClickListener(this)
        textViewRating.setOnClickListener(this)
        textViewSettings.setOnClickListener(this)
        textViewWebLinkThree.setOnClickListener(this)
        textViewWebLinkTwo.setOnClickListener(this)
        textViewWebLinkOne.setOnClickListener(this)

        // The label ends with a newline; if the package lookup fails, the label is left empty
        // instead of crashing.
        val versionName: String = try {
            getString(R.string.version, baseActivity.packageManager.getPackageInfo(baseActivity.packageName, 0).versionName) + '\n'
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        textViewAppVersion.text = versionName

        // Resets the presenter's user state before onResume calls loadUser.
        this.accountController.clearUser()

    }

    private fun invalidateAvatar(url: String?) {
        // Returns before reaching Picasso when the URL is null or blank.
        if (url.isNullOrBlank()) return

        val picasso = Picasso.get()
        // Drops Picasso's cached image for this URL so the next load of the same URL is fetched
        // again.
        picasso.invalidate(url)
    }

    private fun scrollToTop() {
        // Posted so the scroll runs after pending layout passes; the fragment's root view must be
        // a ScrollView or the cast throws ClassCastException.
        Handler().post { (view as ScrollView).fullScroll(ScrollView.FOCUS_UP) }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.accountController.cancelActions()
    }

    override fun onPause() {
        super.onPause()
        this.accountController.onStop()
    }

    override fun onResume() {
        super.onResume()
        this.accountController.loadUser()
    }

    private fun showLogoutConfirmation() {
        val dialog = AlertDialog.Builder(baseActivity)
                .setTitle(R.string.logout_title)
                .setMessage(R.string.logout_ask)
                .setPositiveButton(R.string.yes) { dialog, which -> accountController.logout() }
                .setNegativeButton(R.string.no, null)

        DialogUtils.showDialog(dialog, baseActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so result 350 from either the sign-in screen (request
        // 0) or the edit-info screen (request 301) scrolls to the top.
        if (resultCode == 350) {
            scrollToTop()
        }
    }

    override fun onClick(v: View) {
        when {
            v === textViewCalculator -> {
                startActivity(CalculatorActivity.createIntent(baseActivity))
            }
            v === imageViewAvatar -> {
                // Taps on the avatar do nothing unless the user is connected to the MR account.
                if (OAuthAccountManager.getInstance().isConnectedToAccount(MRApiType.MR))
                    chooseAvatar()
            }
            v === textViewUpdateInfo -> {
                startActivityForResult(AccountEditInfoActivity.createIntent(baseActivity), 301)
            }
            v === textViewLogout -> {
                showLogoutConfirmation()
            }
            v === textViewRating -> {
                baseActivity.startActivityAnimated(RatingActivity.createIntent(baseActivity, true), R.anim.fade_in, 0)
            }
            v === textViewSettings -> {
                startActivity(SettingsActivity.newIntent(baseActivity))
            }
            v === textViewWebLinkThree -> {
                startActivity(WebActivity.createLegalIntent(baseActivity))
            }
            v === textViewWebLinkTwo -> {
                startActivity(WebActivity.createPrivacyIntent(baseActivity))
            }
            v === textViewWebLinkOne -> {
                startActivity(WebActivity.createTermsIntent(baseActivity))
            }
            v === textViewLogin -> {
                startActivityForResult(MRSignInActivity.createIntent(baseActivity), 0)
            }
        }
    }

    fun chooseAvatar() {
        // Permission is requested only on API 23 and above, only when it is not yet granted, and
        // only on devices that report a camera; in every other case the chooser opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && baseActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ToastUtils.showToast(baseActivity, R.string.write_external_storage_permission)
            // The avatar view stays enabled on this path. The chooser is opened from
            // onRequestPermissionsResult instead, so the fragment asks (the answer comes back to it).
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        } else {
            this.avatarChooser.startImageChooser(baseActivity)
            // Stays disabled until the picker callback in onCreateView re-enables it.
            imageViewAvatar.isEnabled = false
        }

    }

    // The chooser is opened whatever the user answered to the permission request
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Neither requestCode nor grantResults is read, so any permission result from this
        // fragment opens the chooser.
        this.avatarChooser.startImageChooser(baseActivity)
    }

    override fun showUser(connected: Boolean, user: User?) {
        // Cleared first so that a connected user with a null User object shows an empty name
        // instead of the previous one.
        textViewUserName.text = null
        if (!connected) {
            textViewUserName.text = getString(R.string.hello)
            imageViewAvatar.setImageResource(R.drawable.owl_clindoeil)
        } else {
            if (user != null) {
                // The network load skips the disk cache; a bitmap held in avatarBitmap is then set
                // over it.
                AsyncImageLoader.loadImage(imageViewAvatar, 0, user.avatarUrl, R.drawable.account_color, null, NetworkPolicy.NO_CACHE)
                if (this.avatarBitmap != null) {
                    imageViewAvatar.setImageBitmap(this.avatarBitmap)
                }
                textViewUserName.text = user.login
                val date = user.dateAdd
                // Without a join date, the seniority text keeps whatever it showed before.
                if (date != null) {
                    val time = DateUtils.formatDate(date)
                    textViewUserSeniority.text = getString(R.string.member_since, time)
                }
            } else {
                imageViewAvatar.setImageResource(R.drawable.account_color)
            }
        }

        // The camera icon, seniority, update link, separator and logout link show only when
        // connected; the login link shows only when not connected.
        ViewAnimUtils.animateVisibility(imageViewCameraIcon, connected)
        ViewAnimUtils.animateVisibility(textViewLogin, !connected)
        ViewAnimUtils.animateVisibility(textViewUserSeniority, connected)
        ViewAnimUtils.animateVisibility(textViewUpdateInfo, connected)
        ViewAnimUtils.animateVisibility(viewSeparatorLogout, connected)
        ViewAnimUtils.animateVisibility(textViewLogout, connected)
    }

    override fun showProgress() {
        val overLay = ProgressOverlayFragment()
        overLay.setMessage(R.string.logout_wait)
        // hideProgress dismisses the overlay with this same tag.
        OverlayUtils.show(baseActivity, "TAG_LOGOUT_OVERLAY_FRAGMENT", overLay)
    }

    override fun hideProgress() {
        OverlayUtils.dismiss(baseActivity, "TAG_LOGOUT_OVERLAY_FRAGMENT")
    }

    override fun showError(message: String) {
        ErrorUtil.displayAccountError(baseActivity, message)
    }


    // Called with the new avatar URL: the old cached image for it is dropped and the staged bitmap
    // becomes the one showUser draws.
    override fun showAvatar(avatarUrl: String) {
        ToastUtils.showToast(baseActivity, R.string.avatar_update_succeeded)
        this.invalidateAvatar(avatarUrl)
        this.avatarBitmap = this.stagedAvatar
        this.stagedAvatar = null
    }

    override fun clearData() {
        this.avatarBitmap = null
        this.stagedAvatar = null

        (baseActivity as? DrawerBaseActivity)?.updateDrawerHeader(false)
        baseActivity.setTitle(R.string.menu_account)
        scrollToTop()
    }

    fun uploadAvatar(bitmap: Bitmap?) {
        // A null bitmap is ignored: no overlay is shown and the avatar stays enabled.
        if (bitmap == null) return
        AccountHelper.showUpdateOverlay(baseActivity)
        // Blocks another pick until the upload callback re-enables the view.
        imageViewAvatar.isEnabled = false
        this.avatarBitmap = bitmap
        this.avatarChooser.uploadAvatar(baseActivity, bitmap)
    }
}
