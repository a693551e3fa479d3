// Stand-in for the badge library Badger: Badger lays a new count badge over the icon of an
// image view or a menu item and returns the badge.
package berlin.volders.badger;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

public class Badger {

    public static Drawable sett(ImageView view, CountBadge.Factory factory) {
        CountBadge badge = factory.createBadge();
        view.setImageDrawable(new BadgedIcon(view.getDrawable(), badge));
        return badge;
    }

    public static Drawable sett(MenuItem item, CountBadge.Factory factory) {
        CountBadge badge = factory.createBadge();
        item.setIcon(new BadgedIcon(item.getIcon(), badge));
        return badge;
    }

    // The icon with the badge drawn over it.
    private static final class BadgedIcon extends LayerDrawable {

        private final Drawable icon;

        BadgedIcon(Drawable icon, CountBadge badge) {
            super(icon == null ? new Drawable[]{badge} : new Drawable[]{icon, badge});
            this.icon = icon;
        }

        // The host view shows and hides the icon; the badge is shown and hidden by its owner alone.
        @Override
        public boolean setVisible(boolean visible, boolean restart) {
            return icon != null && icon.setVisible(visible, restart);
        }
    }
}
