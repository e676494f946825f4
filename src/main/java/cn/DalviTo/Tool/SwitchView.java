/*
 * Draws an on/off switch whose look depends only on knobFraction: onDraw blends the track colour
 * and places the knob from it, setState jumps it to 0 or 1, and toggleSwitch animates it there
 * with a ValueAnimator. isOpened holds the logical state, which changes only through setState and
 * toggleSwitch, never through a click by itself. The size defaults to 52 by 32 dp when the layout
 * allows it.
 */
package cn.DalviTo.Tool;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green and knob right when on.
 * A click does not flip it: it asks the OnStateChangedListener, toggleToOn() when it is off and
 * toggleToOff() when it is on, and the listener flips it with toggleSwitch (or leaves it).
 * setState sets the state at once; toggleSwitch moves the knob over.
 */
public class SwitchView extends View {

	private static final int COLOR_ON = 0xFF4CD864;
	private static final int COLOR_OFF = 0xFFE3E3E3;
	private static final int COLOR_KNOB = 0xFFFFFFFF;
	private static final int COLOR_EDGE = 0xFFBBBBBB;
	/** Size when the layout leaves it to the view, in dp. */
	private static final int DEFAULT_WIDTH = 52;
	private static final int DEFAULT_HEIGHT = 32;
	private static final int TOGGLE_DURATION = 200;

	private boolean isOpened = false;
	/** Knob position from 0 (left, off) to 1 (right, on). */
	private float knobFraction = 0;
	private ValueAnimator animator;
	private OnStateChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the state at once, without telling the listener.
	 */
	public void setState(boolean isOpened) {
		// A running animation is cancelled so it cannot move the knob away from the state set
		// here.
		if (animator != null) {
			animator.cancel();
		}
		this.isOpened = isOpened;
		knobFraction = isOpened ? 1 : 0;
		invalidate();
	}

	/**
	 * Sets the state and moves the knob over to it, without telling the listener.
	 */
	public void toggleSwitch(boolean isOpened) {
		if (animator != null) {
			animator.cancel();
		}
		this.isOpened = isOpened;
		// The animation starts from the knob's current place, so a toggle that reverses a running
		// one continues from midway instead of jumping.
		animator = ValueAnimator.ofFloat(knobFraction, isOpened ? 1 : 0);
		animator.setDuration(TOGGLE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				knobFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * A click asks the listener to turn the switch to the other state. An OnClickListener set on
	 * the view is still called after it.
	 */
	@Override
	public boolean performClick() {
		if (listener != null) {
			if (isOpened) {
				listener.toggleToOff();
			} else {
				listener.toggleToOn();
			}
		}
		// super.performClick also plays the click sound and returns whether an OnClickListener
		// ran.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps an exact size from the layout, caps the default at an AT_MOST limit,
		// and uses the default otherwise; at density 2 the default is 104 by 64 pixels.
		setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH * density), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		float radius = height / 2;

		// Track: its colour follows the knob from off to on.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(blend(COLOR_OFF, COLOR_ON, knobFraction));
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// Knob.
		float margin = height * 0.06f;
		// 6% of the height is left between the knob and the track edge: 64 pixels give a knob
		// radius of 32 - 3.84 = 28.16.
		float knobRadius = radius - margin;
		// The knob centre moves from left + radius to right - radius; in a 104 by 64 view without
		// padding, that is from 32 to 72.
		float cx = left + radius + (right - left - height) * knobFraction;
		float cy = top + radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(cx, cy, knobRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(COLOR_EDGE);
		// The same circle is drawn again as a 1-pixel outline so the white knob shows against a
		// light track.
		canvas.drawCircle(cx, cy, knobRadius, paint);
	}

	private static int blend(int from, int to, float f) {
		int result = 0;
		// Each of the four bytes (alpha, red, green, blue) is blended on its own: a channel of
		// 0xE3 (227) going to 0x64 (100) at f = 0.5 gives 227 - 63.5 = 163.5, kept as 163.
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			result |= ((int) (a + (b - a) * f) & 0xff) << shift;
		}
		return result;
	}

	/**
	 * Asked by a click: toggleToOn() when the switch is off, toggleToOff() when it is on.
	 */
	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}
}
