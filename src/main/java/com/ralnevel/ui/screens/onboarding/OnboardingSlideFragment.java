/*
 * Builds the pages of an onboarding slider. newInstance puts the page position into the arguments
 * bundle. onCreateView inflates the slide page layout and sets its image view to the visuel1
 * drawable.
 */
package com.ralnevel.ui.screens.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralnevel.R;

public class OnboardingSlideFragment extends Fragment {

	public static OnboardingSlideFragment newInstance(int position) {

		OnboardingSlideFragment screenSlidePageFragment = new OnboardingSlideFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		// The arguments bundle survives fragment re-creation by the framework, which constructor
		// fields would not.
		args.putInt("position", position);
		screenSlidePageFragment.setArguments(args);
		return screenSlidePageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup result = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

		ImageView screen_board = (ImageView) result.findViewById(R.id.screen_board);
		screen_board.setImageDrawable(getResources().getDrawable(R.drawable.visuel1));

		return result;
	}
}
