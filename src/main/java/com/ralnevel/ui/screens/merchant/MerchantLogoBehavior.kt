/*
 * Drives a CardView inside a CoordinatorLayout from the position of a Toolbar. As the toolbar
 * moves up, the card fades and shrinks, and it stays pinned near the toolbar's bottom edge. The
 * toolbar and buttonsContainer heights are cached after the first read.
 */
package com.ralnevel.ui.screens.merchant

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.ralnevel.R

class MerchantLogoBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<CardView>(context, attrs) {

    private var toolbarHeight: Int? = null
    private var buttonsContainerHeight: Int? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: CardView, dependency: View): Boolean {
        return dependency is Toolbar
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: CardView, dependency: View): Boolean {
        // The toolbar height is captured on the first callback only, so later changes to its
        // height are not picked up.
        if (toolbarHeight == null) {
            toolbarHeight = dependency.height
        }
        if (toolbarHeight == 0) return false

        if (buttonsContainerHeight == null) {
            buttonsContainerHeight = parent.findViewById<View>(R.id.buttonsContainer).height
        }

        // dependency.y is a Float, so both ratios use float division. For example, with
        // toolbarHeight 200 and y = -20, alpha = 1 + 5*(-20)/200 = 0.5 and scale = 1 + 3*(-20)/200
        // = 0.7.
        var alpha: Float = 1 + (5 * dependency.y / toolbarHeight!!)
        var scale: Float = 1 + (3 * dependency.y / toolbarHeight!!)

        // A positive y, when the toolbar moves down, would push both values above 1, so they are
        // capped at full opacity and size.
        if (alpha > 1) alpha = 1f
        if (scale > 1) scale = 1f

        child.alpha = alpha
        child.scaleX = scale
        child.scaleY = scale

        // child.y is the card's top, so subtracting half its height puts the card's centre exactly
        // buttonsContainerHeight above the toolbar's bottom edge. The half height uses integer
        // division.
        child.y = dependency.y + dependency.height - (buttonsContainerHeight!! + (child.height / 2))

        return true
    }

}
