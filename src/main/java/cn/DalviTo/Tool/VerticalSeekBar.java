/*
 * Makes the inherited horizontal SeekBar stand upright. It swaps width and height whenever it is
 * measured or resized, and rotates the canvas before drawing. It computes the progress itself from
 * a touch's y position. setProgress repeats the swapped size change so the thumb is placed for the
 * turned bar.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, getMax() at the top. The bar is measured and
 * drawn as a horizontal SeekBar turned a quarter turn, and a touch sets the progress from its
 * height in the bar.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The horizontal bar inside is as long as this view is high.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar is measured as long as the view is high, and the result is reported swapped
		// back, so 300 × 40 becomes 40 × 300.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by −90° moves the bar above the canvas; shifting by −height brings it back,
		// running from bottom to top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/**
	 * The thumb is placed from the turned size, so it is placed again after every change.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Turned a quarter, the bar's left padding lies at the bottom and its right at the top.
			int height = getHeight() - getPaddingLeft() - getPaddingRight();
			float fromBottom = getHeight() - getPaddingLeft() - event.getY();
			// Take a view 300 px high with padding 10 on each end and max 100: the usable length
			// is 280, a touch at y 150 lies 140 from the bottom, and progress is 50. Touches
			// beyond either end clamp to 0 or max.
			int progress = Math.round(getMax() * fromBottom / height);
			setProgress(Math.max(0, Math.min(getMax(), progress)));
			break;
		default:
			break;
		}
		return true;
	}
}
