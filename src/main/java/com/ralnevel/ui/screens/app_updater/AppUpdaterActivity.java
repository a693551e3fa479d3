/*
 * Shows an update prompt whose behaviour depends on the forceUpdate extra that createIntent puts
 * on the launching intent. When the update is forced, the cancel button is hidden and Back is
 * ignored, so only the download button acts. Download asks the application to open Google Play and
 * closes this screen only when that call returns false.
 */
package com.ralnevel.ui.screens.app_updater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralnevel.R;

import app.core.BaseApplication;

public class AppUpdaterActivity extends Activity implements View.OnClickListener {

    private Button downloadButton;
    private Button cancelButton;

    public static Intent createIntent(Context context, boolean forceUpdate) {
        Intent intent = new Intent(context, AppUpdaterActivity.class);
        intent.putExtra("forceUpdate", forceUpdate);
        // With REORDER_TO_FRONT an existing instance in the task is brought forward instead of a
        // new one being created, and since onNewIntent is not overridden it keeps reading the
        // forceUpdate value of the intent that first started it.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only for a forced update
        if (!getIntent().getBooleanExtra("forceUpdate", false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            // openGooglePlay returning true leaves this screen open behind the store; returning
            // false finishes it, so the user is not left on a prompt whose action did nothing.
            if (!BaseApplication.Companion.getInstance().openGooglePlay(this)) {
                finish();
            }
        } else if (v == cancelButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_updater);

        Intent intent = getIntent();
        // A missing intent or a missing extra both count as an optional update.
        boolean forceUpdate = intent != null && intent.getBooleanExtra("forceUpdate", false);

        downloadButton = (Button) findViewById(R.id.button_download);
        downloadButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        if (forceUpdate) {
            // The hidden cancel button gets no click listener, so with a forced update onClick can
            // only be reached from the download button.
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(this);
        }
    }
}
