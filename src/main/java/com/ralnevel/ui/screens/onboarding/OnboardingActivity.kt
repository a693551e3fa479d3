/*
 * Shows a one-slide onboarding pager with sign-in and sign-up buttons and records in
 * PreferenceStore that onboarding has been seen. The companion reads and writes that flag, and
 * onClick sets it only when the user picks sign in. Sign up opens MRSignUpActivity and leaves this
 * screen beneath it.
 */
package com.ralnevel.ui.screens.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralnevel.R
import com.ralnevel.deeplink.AppNavigator
import com.ralnevel.deeplink.DeepLinkConfig
import com.ralnevel.ui.screens.login.MRSignUpActivity
import com.calvavik.iosadapters.android.content.ContextContainer
import com.calvavik.ui.screens.BaseScreenActivity
import com.calvavik.ui.wrappers.ScreenWrapper
import com.calvavik.utils_common.PreferenceStore

class OnboardingActivity : BaseScreenActivity(), View.OnClickListener {

    private var currentPage: Int = 0
    private var pageCount: Int = 0

    companion object {
        /**
         * Preference key; while it is unset, isOnboardingOpened reports false through its default.
         */
        private const val MR_Prefs_OnboardingAlreadyOpened = "MR_onboarding_already_opened"

        fun isOnboardingOpened(context: Context) = PreferenceStore
                .of(ContextContainer(context))
                .getBoolean(MR_Prefs_OnboardingAlreadyOpened, false)

        fun markOnboardingOpened(context: Context) {
            PreferenceStore
                    .of(ContextContainer(context))
                    .putBoolean(MR_Prefs_OnboardingAlreadyOpened, true)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }


    //===================== LIFECYCLE ====================//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_screen_slide)
        initScreen("OnboardingActivity", false)

        val pager = findViewById<ViewPager>(R.id.pagerOnboarding)
        pager.adapter = OnboardingPagerAdapter(supportFragmentManager)

        findViewById<Button>(R.id.signInButton).setOnClickListener(this)
        findViewById<Button>(R.id.signUpButton).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        if (v == findViewById<Button>(R.id.signInButton)) { // sign in button
            OnboardingActivity.markOnboardingOpened(this)
            // On sign in the flag is saved first, then home opens only if DeepLinkConfig reports
            // that no deep link was handled, so a pending deep link decides the destination
            // instead; the activity finishes either way.
            ScreenWrapper(this).also {
                if (!DeepLinkConfig.isDeepLinkHandled(it)) {
                    AppNavigator.instance.openHome(it)
                }
            }
            finishAnimated()
        } else if (v == findViewById<Button>(R.id.signUpButton)) { // signup button
            // Sign up neither marks onboarding as opened nor finishes this activity, so this
            // screen stays on the stack beneath the sign-up screen.
            startActivity(MRSignUpActivity.createIntent(this))
        }
    }


    //===================== UTILS ====================//
    override fun getPageCount(): Int {
        return pageCount
    }

    override fun getCurrentPage(): Int {
        return currentPage
    }

    private class OnboardingPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            // Fixed at one, so getItem is only asked for position 0 and the pager shows a single
            // slide.
            return 1
        }

        override fun getItem(position: Int): Fragment {
            return OnboardingSlideFragment.newInstance(position)
        }
    }
}
