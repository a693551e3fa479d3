/*
 * Base for a checkable filter entry that wraps one non-null value, an optional id and a checked
 * flag, with the label supplied by each subclass.
 */
package com.ralnevel.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FilterItem<T> {
	private @Nullable Integer id;
	private @NonNull
	T value;
	private boolean checked;

	public FilterItem(@Nullable Integer id, @NonNull T value) {
		this.id = id;
		this.value = value;
	}

	@NonNull
	public T getValue() {
		return value;
	}

	@Nullable
	public Integer getId() {
		return id;
	}

	public void setId(@Nullable Integer id) {
		this.id = id;
	}

	public abstract String getLabel();

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	// Two items are equal when they wrap equal values
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FilterItem)) {
			return false;
		}

		FilterItem other = (FilterItem) obj;
		return this.value.equals(other.value);
	}

	@Override
	public int hashCode() {
		// Hashes the value alone, matching equals, so items with equal values collapse to one
		// entry in a HashSet whatever their id or checked state.
		return this.value.hashCode();
	}
}
