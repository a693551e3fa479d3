/*
 * Builds the list of new features from the shared config's features array and shows it in a
 * NewFeaturesDialog, keeping the dialog in a static field so dismissDialog can close it later.
 */
package com.ralnevel.newfeatures;

import androidx.appcompat.app.AppCompatActivity;

import com.calvavik.api.v2.common.model.NewFeature;

import app.core.ui.dialog.BaseDialog;
import app.core.ui.dialog.features.CoreHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFeatureDialogs extends CoreHelper {
	private static NewFeaturesDialog dialog;

	public static void dismissDialog() {
		if (dialog != null && dialog.isVisible()) dialog.dismiss();
	}

	public static void showNewFeatures(AppCompatActivity activity) {

		List<NewFeature> features;
		try {
			JSONArray array = getConfig().getJSONArray("features");
			// An empty array or any JSON error returns early, so the dialog is not shown and the
			// features are not marked as shown.
			if (array.length() == 0) return;
			features = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject featureJson = array.getJSONObject(i);
				// opt yields null for a missing key, so such fields reach the feature as null.
				String title = (String) featureJson.opt("title");
				String description = (String) featureJson.opt("description");
				String imageName = (String) featureJson.opt("image_name");
				features.add(new NewFeature(title, description, imageName));
			}
		} catch (JSONException e) {
			return;
		}

		if (features.isEmpty()) return;

		dialog = NewFeaturesDialog.create(features);
		BaseDialog.Helper.show(activity, "new_features_dialog", dialog);
		CoreHelper.markFeaturesShown(activity);
	}
}
