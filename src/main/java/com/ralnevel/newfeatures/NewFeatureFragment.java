package com.ralnevel.newfeatures;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnevel.R;
import com.calvavik.api.v2.common.model.NewFeature;
import com.calvavik.ui.screens.BaseFragment;

/**
 * Shows a single feature. setFeature must be called before the fragment is added; the feature is
 * kept in the arguments, so a page that the system recreates still has it.
 */
public class NewFeatureFragment extends BaseFragment {
	private NewFeature feature;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_new_feature, container, false);
		ImageView imageView = root.findViewById(R.id.new_feature_image);
		TextView titleView = root.findViewById(R.id.new_feature_title);
		TextView descriptionView = root.findViewById(R.id.new_feature_description);
		Activity activity = getHostActivity();
		feature = (NewFeature) requireArguments().getSerializable("feature");

		// The image is looked up among the drawables by its name
		int iconId = activity.getResources().getIdentifier(feature.getImageName(), "drawable", activity.getPackageName());
		// image_name must name an existing drawable. getIdentifier returns 0 otherwise, and
		// getDrawable(0) throws Resources.NotFoundException.
		imageView.setImageDrawable(activity.getResources().getDrawable(iconId));
		titleView.setText(feature.getTitle());
		descriptionView.setText(feature.getDescription());
		return root;
	}

	public void setFeature(NewFeature feature) {
		Bundle args = new Bundle();
		args.putSerializable("feature", feature);
		setArguments(args);
	}
}
