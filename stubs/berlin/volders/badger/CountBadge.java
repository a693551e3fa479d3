// Stand-in for the badge library Badger: CountBadge is the count badge, a drawable that paints
// its shape in the badge colour with the count in the text colour; CountBadge.Factory makes it.
package berlin.volders.badger;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CountBadge extends Drawable {

    private final BadgeShape shape;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    CountBadge(BadgeShape shape, int badgeColor, int textColor) {
        this.shape = shape;
        badgePaint.setColor(badgeColor);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Sets the count shown.
    public void setCount(int count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        Rect square = shape.squareIn(getBounds(), getLayoutDirection());
        // Every shape is filled here as a plain rectangle (the square from squareIn), whereas
        // Badger's own shapes, such as its circle, draw their own outline.
        canvas.drawRect(square, badgePaint);
        textPaint.setTextSize(square.height() * 0.6f);
        float baseline = square.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(count), square.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // Makes count badges of one shape and colours.
    public static class Factory {

        private final BadgeShape shape;
        private final int badgeColor;
        private final int textColor;

        public Factory(BadgeShape shape, int badgeColor, int textColor) {
            this.shape = shape;
            this.badgeColor = badgeColor;
            this.textColor = textColor;
        }

        CountBadge createBadge() {
            return new CountBadge(shape, badgeColor, textColor);
        }
    }
}
