// Stand-in for the parallax image view library (com.yayandroid.parallaxrecyclerview): an ImageView
// whose image, a little taller than the view, slides against the view's place on screen as the
// screen scrolls. Its ParallaxImageListener gives that place; b() places the image again.
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

    // The image is this much taller than the view, the room it slides in.
    private static final float PARALLAX_RATIO = 1.2f;

    // Gives {view height, view y, parent height, parent y}.
    public interface ParallaxImageListener {
        int[] requireValuesForTranslate();
    }

    private ParallaxImageListener listener;
    private final Matrix imageMatrix = new Matrix();
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::b;

    public ParallaxImageView(Context context) {
        this(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public ParallaxImageListener getListener() {
        return listener;
    }

    public void setListener(ParallaxImageListener listener) {
        this.listener = listener;
    }

    // Places the image for the view's current place on screen.
    public void b() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                viewHeight * PARALLAX_RATIO / drawable.getIntrinsicHeight());
        float room = drawable.getIntrinsicHeight() * scale - viewHeight;
        // 0 when the view's top is at the parent's bottom, 1 when its bottom is at the parent's top.
        float passed = 0.5f;
        if (listener != null) {
            int[] values = listener.requireValuesForTranslate();
            float travel = values[2] + values[0];
            if (travel > 0) {
                passed = (values[3] + values[2] - values[1]) / travel;
                passed = Math.max(0f, Math.min(1f, passed));
            }
        }
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2, -room * (1f - passed));
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        b();
    }
}
