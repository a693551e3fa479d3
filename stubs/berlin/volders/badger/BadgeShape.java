// Stand-in for the badge library Badger (a drawable count badge): BadgeShape is the badge's
// shape, a square of a share of the icon placed by a gravity.
package berlin.volders.badger;

import android.graphics.Rect;
import android.view.Gravity;

public class BadgeShape {

    private final float scale;
    private final int gravity;

    private BadgeShape(float scale, int gravity) {
        this.scale = scale;
        this.gravity = gravity;
    }

    // A square whose side is the given share of the icon's shorter side.
    public static BadgeShape square(float scale, int gravity) {
        return new BadgeShape(scale, gravity);
    }

    // The square inside the icon's bounds.
    Rect squareIn(Rect bounds, int layoutDirection) {
        int side = (int) (Math.min(bounds.width(), bounds.height()) * scale);
        Rect square = new Rect();
        Gravity.apply(gravity, side, side, bounds, square, layoutDirection);
        return square;
    }
}
