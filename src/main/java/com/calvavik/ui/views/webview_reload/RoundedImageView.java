/*
 * Clips this view's drawing to a circle. The path is rebuilt whenever the size changes and is
 * applied around the parent's drawing in onDraw.
 */
package com.calvavik.ui.views.webview_reload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown inside a circle (a user's avatar).
 */
public class RoundedImageView extends AppCompatImageView {

	private final Path clip = new Path();

	public RoundedImageView(@NonNull Context context) {
		super(context);
	}

	public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clip.reset();
		// The circle is centred, with a radius of half the shorter side. A 200x100 view gets
		// radius 50 at (100, 50).
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring the saved state keeps the clip from reaching anything drawn after this view.
		canvas.restoreToCount(save);
	}
}
