// Stand-in for the Kotlin Android Extensions' synthetic properties of layout fragment_account
// (kotlinx.android.synthetic.main.fragment_account.*): each view of the layout by its id, looked up
// with findViewById in the fragment's view.
package kotlinx.android.synthetic.main.fragment_account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnevel.R

/**
 * requireView throws IllegalStateException when the fragment has no view, and !! throws for a
 * missing id; the plugin's properties return null in both cases and cache found views.
 */
val Fragment.textViewUserName: TextView get() = requireView().findViewById<TextView>(R.id.textViewUserName)!!
val Fragment.textViewUserSeniority: TextView get() = requireView().findViewById<TextView>(R.id.textViewUserSeniority)!!
val Fragment.textViewLogin: TextView get() = requireView().findViewById<TextView>(R.id.textViewLogin)!!
val Fragment.textViewUpdateInfo: TextView get() = requireView().findViewById<TextView>(R.id.textViewUpdateInfo)!!
val Fragment.textViewSettings: TextView get() = requireView().findViewById<TextView>(R.id.textViewSettings)!!
val Fragment.textViewCalculator: TextView get() = requireView().findViewById<TextView>(R.id.textViewCalculator)!!
val Fragment.textViewRating: TextView get() = requireView().findViewById<TextView>(R.id.textViewRating)!!
val Fragment.textViewWebLinkOne: TextView get() = requireView().findViewById<TextView>(R.id.textViewWebLinkOne)!!
val Fragment.textViewWebLinkTwo: TextView get() = requireView().findViewById<TextView>(R.id.textViewWebLinkTwo)!!
val Fragment.textViewWebLinkThree: TextView get() = requireView().findViewById<TextView>(R.id.textViewWebLinkThree)!!
val Fragment.textViewLogout: TextView get() = requireView().findViewById<TextView>(R.id.textViewLogout)!!
val Fragment.textViewAppVersion: TextView get() = requireView().findViewById<TextView>(R.id.textViewAppVersion)!!
val Fragment.imageViewAvatar: ImageView get() = requireView().findViewById<ImageView>(R.id.imageViewAvatar)!!
val Fragment.imageViewCameraIcon: ImageView get() = requireView().findViewById<ImageView>(R.id.imageViewCameraIcon)!!
val Fragment.viewSeparatorLogout: View get() = requireView().findViewById<View>(R.id.viewSeparatorLogout)!!
