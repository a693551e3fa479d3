// Stand-in for the Kotlin Android Extensions' synthetic properties of layout activity_settings
// (kotlinx.android.synthetic.main.activity_settings.*): each view of the layout by its id, looked up
// with the activity's findViewById.
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ralnevel.R

/**
 * Each getter calls findViewById afresh and throws NullPointerException for a missing id, where
 * the plugin's properties cache views and give null.
 */
val Activity.textViewUpdateEmail: TextView get() = findViewById<TextView>(R.id.textViewUpdateEmail)!!
val Activity.textViewUpdatePassword: TextView get() = findViewById<TextView>(R.id.textViewUpdatePassword)!!
val Activity.textViewNotificationSettings: TextView get() = findViewById<TextView>(R.id.textViewNotificationSettings)!!
val Activity.layoutNewsletterRow: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutNewsletterRow)!!
val Activity.progressNewsletter: ProgressBar get() = findViewById<ProgressBar>(R.id.progressNewsletter)!!
val Activity.imageViewErrorNewsletter: ImageView get() = findViewById<ImageView>(R.id.imageViewErrorNewsletter)!!
val Activity.switchNewsletter: SwitchCompat get() = findViewById<SwitchCompat>(R.id.switchNewsletter)!!
val Activity.textViewUnsubscribe: TextView get() = findViewById<TextView>(R.id.textViewUnsubscribe)!!
val Activity.textViewDebugFCMTokenAdmin: TextView get() = findViewById<TextView>(R.id.textViewDebugFCMTokenAdmin)!!
