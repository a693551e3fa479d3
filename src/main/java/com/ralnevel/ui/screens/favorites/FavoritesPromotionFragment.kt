/*
 * Offers two buttons, create account and sign in, each of which opens its screen for a result. A
 * returned result code of 350 from either screen finishes the host activity.
 */
package com.ralnevel.ui.screens.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralnevel.R
import com.ralnevel.ui.screens.login.MRSignInActivity
import com.ralnevel.ui.screens.login.MRSignUpActivity
import com.calvavik.ui.screens.BaseFragment

class FavoritesPromotionFragment : BaseFragment(), View.OnClickListener {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// The screen is set up before the layout is inflated.
		this.initScreen("FavoritesPromotionFragment", true)
		return inflater.inflate(R.layout.fragment_favorites_promotion, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Listeners are wired in onViewCreated, where requireView() is sure to return the inflated
		// view.
		requireView().findViewById<Button>(R.id.createAccountButton).setOnClickListener(this)
		requireView().findViewById<Button>(R.id.loginButton).setOnClickListener(this)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Both buttons use request code 0, so only the result code is checked here and not which
		// screen answered.
		if (resultCode == 350) {
			hostActivity.finish()
		}
	}

	override fun onClick(v: View) {
		// Clicks from views other than the two buttons fall through with no action.
		when (v.id) {
			R.id.createAccountButton -> {
				startActivityForResult(MRSignUpActivity.createIntent(hostActivity), 0)
			}
			R.id.loginButton -> {
				startActivityForResult(MRSignInActivity.createIntent(hostActivity), 0)
			}
		}
	}
}
