/*
 * Forwards checking and checked-state queries to the wrapped radio group. Its checked-change
 * events are adapted to a listener that receives the wrapper instead.
 */
package com.calvavik.ui.wrappers;

import android.widget.RadioGroup;

/**
 * Holds a radio group (also a segmented group).
 */
public class RadioGroupWrapper extends ViewWrapper {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroupWrapper group, int checkedId);
	}

	public RadioGroupWrapper(RadioGroup group) {
		super(group);
	}

	public RadioGroup getRadioGroup() {
		return (RadioGroup) getView();
	}

	public void check(int id) {
		getRadioGroup().check(id);
	}

	public boolean isChecked(int id) {
		// The group reports -1 when nothing is checked, so isChecked(-1) is true exactly then.
		return getRadioGroup().getCheckedRadioButtonId() == id;
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		if (listener == null) {
			// Null removes the group's listener rather than wrapping a null one.
			getRadioGroup().setOnCheckedChangeListener(null);
		} else {
			getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					listener.onCheckedChanged(RadioGroupWrapper.this, checkedId);
				}
			});
		}
	}
}
