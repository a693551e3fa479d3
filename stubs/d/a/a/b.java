// Stand-in for the obfuscated badge library d.a.a (a drawable count badge): b is the badge's
// shape, a square of a share of the icon placed by a gravity.
package d.a.a;

import android.graphics.Rect;
import android.view.Gravity;

public class b {

    private final float scale;
    private final int gravity;

    private b(float scale, int gravity) {
        this.scale = scale;
        this.gravity = gravity;
    }

    // A square whose side is the given share of the icon's shorter side.
    public static b b(float scale, int gravity) {
        return new b(scale, gravity);
    }

    // The square inside the icon's bounds.
    Rect a(Rect bounds, int layoutDirection) {
        int side = (int) (Math.min(bounds.width(), bounds.height()) * scale);
        Rect square = new Rect();
        Gravity.apply(gravity, side, side, bounds, square, layoutDirection);
        return square;
    }
}
