/*
 * Shows the navigation drawer as one list: position 0 is a user header (name, email, avatar) and
 * each later position is a menu row, in the order last passed to updateDrawer. updateDrawer
 * replaces the header data and the whole item list and then redraws every row. The public
 * selectedItem field is read at bind time to choose the highlighted colour and icon. Each view
 * holder casts the adapter's context to MenuItemListener and forwards clicks to it: a menu row
 * sends the item stored in its tag, and the header sends ACCOUNT.
 */
package com.ralnevel.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevel.R;
import com.calvavik.utils.AsyncImageLoader;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.DrawerViewHolder> {

	/**
	 * Compared by identity during binding; setting it redraws nothing until the adapter is
	 * notified of a change.
	 */
	public DrawerMenuItem selectedItem;
	/**
	 * Starts empty, so before the first updateDrawer call getItemCount returns 1 and only the
	 * header is shown.
	 */
	private List<DrawerMenuItem> menuItems = new ArrayList<>();
	/**
	 * Passed to every view holder, which casts it to MenuItemListener, so the context must
	 * implement that interface.
	 */
	private Context context;
	private String userName;
	private String userEmail;
	private String avatarUrl;

	public DrawerMenuAdapter(Context context) {
		this.context = context;
	}

	@NonNull
	@Override
	public DrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView;
		DrawerViewHolder holder = null;

		// viewType comes from getItemViewType, where 0 is the header and 1 is a menu row.
		if (viewType == DrawerViewHolder.VIEW_TYPE_ITEM) {
			itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_drawer_layout, viewGroup, false);

			holder = new DrawerViewHolder(itemView, viewType, context);

		} else if (viewType == DrawerViewHolder.VIEW_TYPE_USER) {
			itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_drawer_layout, viewGroup, false);

			holder = new DrawerViewHolder(itemView, viewType, context);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
		if (holder.viewType == DrawerViewHolder.VIEW_TYPE_ITEM) {
			// Shift by 1 position because header is at pos 0
			DrawerMenuItem item = menuItems.get(position - 1);
			// onClick reads this tag back to know which item was tapped, so it is set on every
			// bind because holders are recycled.
			holder.itemView.setTag(item);
			holder.titleView.setText(item.titleRes);
			// The ACCOUNT row shows the user's name instead of its title whenever the name differs
			// from the default drawer name string; an empty name, as set while the user is
			// loading, therefore blanks the title.
			if(item == DrawerMenuItem.ACCOUNT && !userName.equals(context.getString(R.string.drawer_default_name))){
				holder.titleView.setText(userName);
			}

			// Both branches set the font, colour and icon every time, because a recycled holder
			// keeps whatever the previous item left.
			if (item.hasIcon) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.titleView.setTypeface(ResourcesCompat.getFont(context,R.font.quicksand_medium));
				if (selectedItem == item) {
					holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_drawer_menu));
					holder.iconView.setImageResource(item.selectedIconRes);
				} else {
					holder.iconView.setImageResource(item.iconRes);
					holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_title_default));
				}

			} else {
				// Rows without an icon hide the icon view and use the subtitle colour unless
				// selected.
				holder.iconView.setVisibility(View.GONE);
				holder.titleView.setTypeface(ResourcesCompat.getFont(context,R.font.quicksand_regular));

				if (selectedItem == item) {
					holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_drawer_menu));
				} else {
					holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_subtitle_default));
				}
			}

		} else if (holder.viewType == DrawerViewHolder.VIEW_TYPE_USER) {
			// avatarUrl is null whenever updateDrawer was called without a loaded user.
			AsyncImageLoader.loadImage(holder.avatarView,  1, avatarUrl, R.drawable.owl_clindoeil_drawer, new Callback() {
				@Override
				public void onError(Exception e) {

				}

				@Override
				public void onSuccess() {

				}
			});
			holder.nameView.setText(userName);
			holder.emailView.setText(userEmail);
		}
	}

	/**
	 * Header fields and the item list are replaced together; a null items array leaves only the
	 * header row.
	 */
	public void updateDrawer(DrawerMenuItem[] items, String name, String email, String avatarUrl) {
		this.userName = name;
		this.userEmail = email;
		this.avatarUrl = avatarUrl;

		menuItems.clear();
		if (items != null) {
			Collections.addAll(menuItems, items);
		}
		// A full refresh is used because both the header and every row may have changed.
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Menu elements + 1 for the profile on the top
		return menuItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is a menu row.
		if (position == 0) {
			return DrawerViewHolder.VIEW_TYPE_USER;
		} else {
			return DrawerViewHolder.VIEW_TYPE_ITEM;
		}
	}

	public static class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * These values must match what getItemViewType returns, since onCreateViewHolder and
		 * onBindViewHolder branch on them.
		 */
		private static final int VIEW_TYPE_ITEM = 1;
		private static final int VIEW_TYPE_USER = 0;

		private int viewType;
		private TextView titleView;
		private ImageView iconView;
		private TextView nameView;
		private TextView emailView;
		private ImageView avatarView;

		MenuItemListener activity;

		public DrawerViewHolder(View itemView, int viewType, Context context) {
			super(itemView);
			// Throws ClassCastException if the context does not implement MenuItemListener.
			activity = (MenuItemListener) context;
			this.viewType = viewType;

			if (viewType == VIEW_TYPE_ITEM) {
				titleView = itemView.findViewById(R.id.rowText);
				iconView = itemView.findViewById(R.id.rowIcon);
			} else if (viewType == VIEW_TYPE_USER) {
				nameView = itemView.findViewById(R.id.name);
				emailView = itemView.findViewById(R.id.email);
				avatarView = itemView.findViewById(R.id.imageViewAvatar);
			}

			// The listener is set once per holder; which item it refers to is resolved only at
			// click time, through the tag.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (viewType == VIEW_TYPE_ITEM) {
				DrawerMenuItem item = (DrawerMenuItem) v.getTag();
				activity.onMenuItemClick(item);
			} else if (viewType == VIEW_TYPE_USER) {
				// Tapping the header has the same effect as tapping the ACCOUNT row.
				activity.onMenuItemClick(DrawerMenuItem.ACCOUNT);
			}
		}

		public interface MenuItemListener {
			void onMenuItemClick(final DrawerMenuItem menuItem);
		}

	}
}
