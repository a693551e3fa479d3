/*
 * LinearLayout that holds the tab views and paints their decorations: a thick indicator under the
 * selected tab, a thin border along the bottom and short separators between tabs. SlidingTabLayout
 * pushes the selected position and scroll fraction through setIndicatorPosition, and each change
 * invalidates the view so onDraw repaints. Colors come from a custom TabColorizer when one is set,
 * otherwise from the built-in SimpleTabColorizer, whose arrays cycle by position. Sizes given in
 * dp are converted to pixels once in the constructor.
 */
package com.calvavik.ui.views.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.calvavik.ui.views.pager.SlidingTabLayout.TabColorizer;

class SlidingTabStrip extends LinearLayout {

    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    /**
     * Separator height as a fraction of the strip height; onDraw clamps it to the range 0 to 1.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
    
	/**
	 * Mixes each channel as ratio parts of color1 and the rest of color2, truncated; for example,
	 * red 200 and 40 at ratio 0.25 give 80. Both input alphas are dropped, so the result is
	 * opaque.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		
		final float inverseRatio = 1f - ratio;
		
		final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		
		return Color.rgb((int) r, (int) g, (int) b);
	}
	
    /**
     * Keeps the color's RGB and replaces its alpha.
     */
    private static int withAlpha(int color, byte alpha) {
		
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

    private final Paint indicatorPaint;
    private final Paint dividerPaint;
    private final Paint borderPaint;

    private final SimpleTabColorizer defaultColorizer;

    private final float dividerHeightFraction;
    /**
     * Tab the indicator starts from, and the fraction from 0 to 1 it has moved toward the next
     * tab.
     */
    private int selectedPosition;
    private float selectionOffset;

    private final int borderColor;
    private final int borderThickness;
    
    private final int indicatorThickness;

    /**
     * Overrides defaultColorizer when non-null; setting divider or indicator colors clears it.
     */
    private TabColorizer customColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns drawing on so the decorations appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The border and separators derive from the theme's foreground color, with its alpha
        // replaced.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        borderColor = withAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(0xff33b5e5);
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));
        // 1 dp in pixels, used for both the border height and the separator stroke width.
        borderThickness = (int) (1.0f * density);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);

        indicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        indicatorPaint = new Paint();

        this.dividerHeightFraction = DEFAULT_DIVIDER_HEIGHT;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(borderThickness);
    }

    void setIndicatorPosition(int position, float positionOffset) {
    	
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        float diff = Math.max(0f, dividerHeightFraction);
        diff = Math.min(diff, 1f);
        
        final int dividerHeightPx = (int) (diff * height);

        final TabColorizer tabColorizer = (customColorizer == null) ? (TabColorizer) defaultColorizer : customColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
        	
            // selectedPosition must be a valid child index here.
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // During a scroll, color and edges are interpolated by selectionOffset; the last tab
            // has no next tab and is drawn unchanged.
            if (selectionOffset > 0.0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                
                if (color != nextColor) {
                    // The first argument is weighted by the ratio, so the color shifts toward the
                    // next tab's color as the offset grows.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // For example, left 0, next left 200 and offset 0.5 put the indicator's left edge
                // at 100.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        
        // One separator at the right edge of each tab but the last, centered vertically; for
        // example, height 48 and fraction 0.5 give a 24 px line from y 12.
        for (int i = 0; i < childCount - 1; i++) {
        	
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Default colorizer whose arrays repeat by position: with three indicator colors, tab 4 uses
     * index 1. Each array needs at least one color before drawing.
     */
    private static class SimpleTabColorizer implements TabColorizer {

        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
        	
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
        	
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }
    }
}
