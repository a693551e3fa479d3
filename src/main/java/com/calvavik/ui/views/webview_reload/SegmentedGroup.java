package com.calvavik.ui.views.webview_reload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Radio buttons side by side, one of which is chosen (a segmented control).
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(@NonNull Context context) {
		this(context, null);
	}

	public SegmentedGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
