// Stand-in for the obfuscated action-item badge library e.b.a.a: a gives a menu item a view made
// from the style's layout, its icon in the first ImageView and its badge text in the first
// TextView; a click on that view selects the menu item.
package e.b.a.a;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import e.b.a.a.d.b;

public class a {

    public static void a(Activity activity, MenuItem menu, Drawable icon, b style, String badgeCount) {
        if (menu == null) {
            return;
        }
        View view = menu.getActionView();
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(style.layout, null);
            menu.setActionView(view);
        }
        ImageView iconView = find(view, ImageView.class);
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
        TextView badgeView = find(view, TextView.class);
        if (badgeView != null) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(badgeView.getResources().getDisplayMetrics().density * 12);
            background.setColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{style.colorPressed, style.color}));
            badgeView.setBackground(background);
            badgeView.setTextColor(style.textColor);
        }
        final MenuItem item = menu;
        view.setOnClickListener(v -> activity.onOptionsItemSelected(item));
        d(menu, badgeCount);
    }

    // Shows the text in the badge; null hides the badge.
    public static void d(MenuItem menu, String badgeCount) {
        if (menu == null || menu.getActionView() == null) {
            return;
        }
        TextView badgeView = find(menu.getActionView(), TextView.class);
        if (badgeView == null) {
            return;
        }
        if (badgeCount == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(badgeCount);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
