/*
 * Hosts LegalFragment in a plain BaseActivity without the drawer.
 */
package com.ralnevel.ui.screens.legal;

import androidx.fragment.app.Fragment;

import com.calvavik.ui.screens.BaseActivity;

public class SimpleLegalActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new LegalFragment();
    }

}
