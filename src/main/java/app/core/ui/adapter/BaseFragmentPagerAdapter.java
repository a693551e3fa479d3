package app.core.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.ui.data.wrapper.ItemWrapper;

/**
 * A pager of one fragment per item: each page's fragment is created once and given its item.
 *
 * @param <T> the fragment of a page
 */
public abstract class BaseFragmentPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

	@NonNull
	protected final ItemWrapper itemWrapper;
	@NonNull
	protected final String trackingScreenName;
	@NonNull
	protected final T[] items;

	public BaseFragmentPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull ItemWrapper itemWrapper,
			@NonNull String trackingScreenName) {
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.itemWrapper = itemWrapper;
		this.trackingScreenName = trackingScreenName;
		this.items = createItemArray(itemWrapper);
	}

	@NonNull
	public T[] getItems() {
		return items;
	}

	@NonNull
	protected abstract T createItem();

	/**
	 * An empty slot for each item.
	 */
	@NonNull
	protected abstract T[] createItemArray(@NonNull ItemWrapper itemWrapper);

	/**
	 * Gives the page's fragment its item.
	 */
	protected abstract void bindItem(@NonNull Object item, int position);

	@NonNull
	@Override
	public Fragment getItem(int position) {
		if (items[position] == null) {
			items[position] = createItem();
		}
		bindItem(itemWrapper.get(position), position);
		return items[position];
	}

	@Override
	public int getCount() {
		return itemWrapper.size();
	}
}
