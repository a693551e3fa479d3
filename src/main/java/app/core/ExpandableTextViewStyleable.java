package app.core;

import com.ralnevel.R;

/**
 * The styleable of ExpandableTextView: index 0 its maximum number of lines, index 1 its text.
 */
public final class ExpandableTextViewStyleable {

	public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;

	private ExpandableTextViewStyleable() {
	}
}
