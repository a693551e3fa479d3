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
        view.setImageDrawable(withBadge(view.getDrawable(), badge));
        return badge;
    }

    public static Drawable a(MenuItem item, d_2.a factory) {
        d_2 badge = factory.a();
        item.setIcon(withBadge(item.getIcon(), badge));
        return badge;
    }

    private static Drawable withBadge(Drawable icon, d_2 badge) {
        if (icon == null) {
            return badge;
        }
        return new LayerDrawable(new Drawable[]{icon, badge});
    }
}
