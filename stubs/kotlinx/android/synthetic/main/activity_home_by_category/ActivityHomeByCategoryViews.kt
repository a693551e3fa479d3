// Stand-in for the Kotlin Android Extensions' synthetic properties of layout
// activity_home_by_category (kotlinx.android.synthetic.main.activity_home_by_category.*): the list
// by its id, looked up with the activity's findViewById.
package kotlinx.android.synthetic.main.activity_home_by_category

import android.app.Activity
import com.calvavik.ui.views.listview.BaseListView
import com.ralnevel.R

val Activity.listView: BaseListView get() = findViewById<BaseListView>(R.id.listView)!!
