/*
 * Feeds the pager one NewFeatureFragment per entry in the wrapper and hands each fragment its
 * NewFeature in bindItem.
 */
package com.ralnevel.newfeatures

import androidx.fragment.app.FragmentManager

import com.calvavik.api.v2.common.model.NewFeature

import app.core.ui.adapter.BaseFragmentPagerAdapter
import app.core.ui.data.wrapper.ItemWrapper

/**
 * Adapter containing all new feature fragments
 */
class NewFeaturePagerAdapter(fm: FragmentManager, features: ItemWrapper, trackingScreenName: String) : BaseFragmentPagerAdapter<NewFeatureFragment>(fm, features, trackingScreenName) {

    override fun createItem() = NewFeatureFragment()

    override fun createItemArray(itemWrapper: ItemWrapper): Array<NewFeatureFragment?> = arrayOfNulls(itemWrapper.size())

    override fun bindItem(elem: Any, position: Int) {
        // Each element must be a NewFeature or the cast throws; a position whose fragment is still
        // null is skipped.
        items[position]?.setFeature(elem as NewFeature)
    }
}
