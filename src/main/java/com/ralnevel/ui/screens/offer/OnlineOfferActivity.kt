/*
 * Online-offer detail screen built on BaseOfferDetailActivity. It creates an OfferPresenter for
 * the coupon id, opens the merchant screen from showAbout, and adds a CouponCodeAnimationView to
 * the animatedCouponLayout container on first use. When that animation reports it has finished,
 * controller.affUrl is passed to shareText.
 */
package com.ralnevel.ui.screens.offer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.ralnevel.R
import com.ralnevel.account.errors.AccountErrorMessages
import com.ralnevel.binding.LogoutHandler
import com.ralnevel.ui.screens.merchant.MerchantActivity

class OnlineOfferActivity : BaseOfferDetailActivity(), OfferView, CouponCodeAnimationView.AnimationListener {

    /**
     * Runs on the first access to couponAnimator and reads the merchant name from
     * controller.coupon, so controller must already be set. The view is created and added to the
     * container once, and later accesses return the same view.
     */
    private val couponAnimatorLazy = lazy {
        val coupon = controller.coupon
        val merchant = coupon.merchant
        val merchantName = merchant.name
        val view = CouponCodeAnimationView.create(this, merchantName, this)
        findViewById<FrameLayout>(R.id.animatedCouponLayout).addView(view)
        return@lazy view
    }

    override val layoutResId: Int = R.layout.activity_online_offer

    override val couponAnimator: CouponCodeAnimationView
        get() = couponAnimatorLazy.value

    /**
     * The cast holds only while controller is the OfferPresenter built in createController.
     */
    private val onlineController: OfferPresenter
        get() = controller as OfferPresenter

    override fun createController(couponId: Int): BaseOfferPresenter {
        return OfferPresenter(getContextContainer(), this, couponId,
                AccountErrorMessages.getInstance(this).codeErrors,
                getString(R.string.error_timestamp),
                getSession(),
                getString(R.string.button_buy_gift_card),
                getString(R.string.button_open_website),
                LogoutHandler(getContextContainer())
        )
    }

    override fun showAbout() {
        val coupon = onlineController.coupon
        startActivityForResult(MerchantActivity.createIntent(this, coupon.merchantId), 0)
    }

    override fun onAnimationFinished() {
        shareText(controller.affUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initScreen is called here before super.onCreate, so the screen setup happens before the
        // base class's onCreate runs.
        initScreen("OnlineOfferActivity", false)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val parentContainerView = findViewById<FrameLayout>(R.id.animatedCouponLayout)
        // The container gains a child only once couponAnimator has been accessed, so this check
        // does not create the animator just because the screen resumed. When it already exists,
        // returning to the screen jumps to its third page and rebuilds the options menu.
        if (parentContainerView.childCount > 0) {
            couponAnimator.showThirdPage()
            invalidateOptionsMenu()
        }
    }

    companion object {

        fun createIntent(context: Context, couponId: Int): Intent {
            val intent = Intent(context, OnlineOfferActivity::class.java)
            INTENTS.putCouponId(intent, couponId)
            return intent
        }
    }
}
