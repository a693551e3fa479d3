// Stand-in for the obfuscated badge library d.a.a: c_2 lays a new count badge over the icon of an
// image view or a menu item and returns the badge.
package d.a.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.widget.ImageView;

public class c_2 {

    public static Drawable b(ImageView view, d_2.a factory) {
        d_2 badge = factory.a();
        view.setImageDrawable(new BadgedIcon(view.getDrawable(), badge));
        return badge;
    }

    public static Drawable a(MenuItem item, d_2.a factory) {
        d_2 badge = factory.a();
        item.setIcon(new BadgedIcon(item.getIcon(), badge));
        return badge;
    }

    // The icon with the badge drawn over it.
    private static final class BadgedIcon extends LayerDrawable {

        private final Drawable icon;

        BadgedIcon(Drawable icon, d_2 badge) {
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
