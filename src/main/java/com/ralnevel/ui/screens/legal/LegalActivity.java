/*
 * Opens the legal screen inside the drawer navigation, with LegalFragment as its content, the
 * legal menu title and the LEGAL drawer entry selected.
 */
package com.ralnevel.ui.screens.legal;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralnevel.R;
import com.ralnevel.navigation.DrawerBaseActivity;
import com.ralnevel.navigation.DrawerMenuItem;

public class LegalActivity extends DrawerBaseActivity {

    /**
     * Builds the explicit intent used to start this screen from any context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LegalActivity.class);
    }

    @Override
    protected int getContentLayoutRes() {
        return 0;
    }

    @Override
    protected int getToolbarLayoutRes() {
        return 0;
    }

    @Override
    protected Integer getTitleRes() {
        return R.string.menu_legal;
    }

    @Override
    protected DrawerMenuItem getDefaultMenuItem() {
        return DrawerMenuItem.LEGAL;
    }

    @Override
    protected Fragment createMainFragment() {
        return new LegalFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called after the base onStart so the zero flag setting comes last.
        setToolbarScrollFlags(0);
    }
}
