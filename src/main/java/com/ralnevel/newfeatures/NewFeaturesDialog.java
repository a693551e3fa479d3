/*
 * Dialog that pages through a list of features, one fragment per feature, with a circle indicator
 * and a close button that dismisses it. The features travel in the fragment arguments and are read
 * back in onViewCreated.
 */
package com.ralnevel.newfeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ralnevel.R;
import com.calvavik.api.v2.common.model.NewFeature;
import com.viewpagerindicator.CirclePageIndicator;

import app.core.ui.dialog.BaseDialog;
import app.core.ui.pager.data.ItemList;

import java.util.ArrayList;
import java.util.List;

public class NewFeaturesDialog extends BaseDialog implements View.OnClickListener {

	private List<NewFeature> features;

	/**
	 * Features are kept in the arguments, so a dialog that the system recreates still has them.
	 */
	public static NewFeaturesDialog create(List<NewFeature> features) {
		NewFeaturesDialog dialog = new NewFeaturesDialog();
		dialog.setFeatures(features);
		return dialog;
	}

	public void setFeatures(List<NewFeature> features) {
		Bundle args = new Bundle();
		// Copied into an ArrayList so the stored value is serializable and later changes to the
		// caller's list do not reach the dialog.
		args.putSerializable("features", new ArrayList<>(features));
		setArguments(args);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
		return inflater.inflate(R.layout.pager_dialog, container);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.buttonClose).setOnClickListener(this);

		ViewPager viewPager = view.findViewById(R.id.pager);
		CirclePageIndicator pageIndicator = view.findViewById(R.id.titles);

		// Needs the arguments set by create or setFeatures; requireArguments throws
		// IllegalStateException when none were set.
		features = (List<NewFeature>) requireArguments().getSerializable("features");
		ItemList items = new ItemList(features);
		// Pages are created through the child fragment manager, so they belong to this dialog
		// rather than to the hosting activity.
		viewPager.setAdapter(new NewFeaturePagerAdapter(getChildFragmentManager(), items, "new_feature"));

		// The page indicator is only useful with more than one feature
		if (features.size() > 1) {
			pageIndicator.setViewPager(viewPager);
		} else {
			pageIndicator.setVisibility(View.GONE);
		}
	}
}
