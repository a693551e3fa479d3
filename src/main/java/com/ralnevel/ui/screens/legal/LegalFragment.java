/*
 * Shows the legal menu as a three-row list and the app version under it. A tapped row opens the
 * matching web page through WebActivity. The row order in LegalMenuAdapter (terms, privacy, legal)
 * must match the position mapping in onItemClick.
 */
package com.ralnevel.ui.screens.legal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevel.R;
import com.ralnevel.ui.screens.web.WebActivity;
import com.calvavik.ui.screens.BaseFragment;

public class LegalFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initScreen("LegalFragment", true);

        View view = inflater.inflate(R.layout.fragment_legal, container, false);

        ListView listView = (ListView) view.findViewById(R.id.listview_legal);
        Activity activity = getHostActivity();
        listView.setAdapter(new LegalMenuAdapter(activity));
        listView.setOnItemClickListener(this);

        activity.setTitle(R.string.menu_legal);

        // The version stays an empty string if the package lookup fails, so the text view is
        // simply blank.
        String appVersion = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion += getString(R.string.version, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // No handling needed
        }

        TextView versionName = (TextView) view.findViewById(R.id.version_text);
        versionName.setText(appVersion);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0, and any negative position, opens the terms; 1 opens privacy; everything from
        // 2 upward opens the legal notice, following the adapter's row order.
        if (position <= 0) {
            Intent intent = WebActivity.Companion.createTermsIntent(getHostActivity());
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = WebActivity.Companion.createPrivacyIntent(getHostActivity());
            startActivity(intent);
        } else {
            Intent intent = WebActivity.Companion.createLegalIntent(getHostActivity());
            startActivity(intent);
        }
    }

}
