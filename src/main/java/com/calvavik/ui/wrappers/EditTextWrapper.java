/*
 * Wraps an edit text so one change listener can veto edits. The watcher remembers the text before
 * each change and asks isTextValid afterwards. It then either puts the old text back or reports
 * the new one. Focus and length limit go straight to the view.
 */
package com.calvavik.ui.wrappers;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Holds an editable text field: its text, focus and text changes.
 */
public class EditTextWrapper extends TextViewWrapper {

	/** Told each time the field gains or loses the focus. */
	public interface FocusListener {
		void onFocusChanged(EditTextWrapper field);
	}

	/**
	 * Told of each text change. A text that isTextValid rejects is undone and not reported.
	 */
	public interface TextChangeListener {
		void onTextChanged(EditTextWrapper field, String text);

		boolean isTextValid(String text);
	}

	private TextChangeListener textChangeListener;
	/**
	 * Filled by beforeTextChanged on every change; it is the text a rejected edit is rolled back
	 * to.
	 */
	private String previousText = "";
	/**
	 * True only while a rejected edit is being undone, because the replace below fires the watcher
	 * again and that nested call must neither validate nor report.
	 */
	private boolean reverting;

	public EditTextWrapper(EditText editText) {
		super(editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (reverting || textChangeListener == null) {
					return;
				}
				String text = s.toString();
				if (!textChangeListener.isTextValid(text)) {
					reverting = true;
					// With "12" in the field and "12a" rejected, the whole text becomes "12" again
					// and onTextChanged is not called.
					s.replace(0, s.length(), previousText);
					reverting = false;
					return;
				}
				textChangeListener.onTextChanged(EditTextWrapper.this, text);
			}
		});
	}

	public EditText getEditText() {
		return (EditText) getView();
	}

	public String getText() {
		return getEditText().getText().toString();
	}

	@Override
	public void setText(String text) {
		EditText editText = getEditText();
		editText.setText(text);
		// Puts the cursor after the last character; setText also passes through the watcher, so
		// the listener validates it.
		editText.setSelection(editText.getText().length());
	}

	public void requestFocus() {
		getEditText().requestFocus();
	}

	public void setMaxLength(int maxLength) {
		// Replaces every filter the field had with this single length filter.
		getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	public void setFocusListener(final FocusListener listener) {
		if (listener == null) {
			getEditText().setOnFocusChangeListener(null);
		} else {
			getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// hasFocus is not passed on, so the listener hears gains and losses alike and
					// must query the field.
					listener.onFocusChanged(EditTextWrapper.this);
				}
			});
		}
	}

	public void setTextChangeListener(TextChangeListener listener) {
		this.textChangeListener = listener;
	}
}
