package com.calvavik.ui.screens

import android.view.MenuItem
import android.view.View

/**
 * Base of the screens opened from another one: the toolbar shows [titleRes] and an up button
 * that closes the screen.
 */
abstract class BaseScreenActivity : BaseActivity() {

    private val cachedViews = HashMap<Int, View?>()

    /**
     * The title of the toolbar; 0 for none.
     */
    protected open val titleRes: Int = 0

    override fun getToolbarTitleResId(): Int = titleRes

    override fun onPostCreate(savedInstanceState: android.os.Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The number of pages of a paged screen.
     */
    open fun getPageCount(): Int = 0

    /**
     * The page a paged screen shows.
     */
    open fun getCurrentPage(): Int = 0

    /**
     * The screen name its events are tracked under.
     */
    fun getSession(): String = screenName ?: javaClass.simpleName

    /**
     * findViewById, looked up once per id.
     */
    open fun findCachedViewById(id: Int): View? =
        cachedViews[id] ?: findViewById<View>(id)?.also { cachedViews[id] = it }
}
