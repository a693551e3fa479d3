// Stand-in for the Kotlin Android Extensions' synthetic properties of layout fragment_home
// (kotlinx.android.synthetic.main.fragment_home.*): the list by its id, looked up with findViewById
// in the fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import com.calvavik.ui.views.listview.BaseListView
import com.ralnevel.R

val Fragment.listView: BaseListView get() = requireView().findViewById<BaseListView>(R.id.listView)!!
