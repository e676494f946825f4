/*
 * Keeps a current index plus a pixel scrollingOffset, and draws rows around the centre shifted by
 * that offset. Touches go through a GestureDetector. Drags call doScroll directly, while flings
 * and settling run a Scroller whose positions scrollStep replays on the Handler every FRAME ms.
 * doScroll turns whole rows of offset into a new current item and stops at both ends. justify then
 * rolls the remainder to the nearest row, and finishScrolling closes the scroll. onSizeChanged
 * sets the row height from the view's height, and all text sizes follow it.
 */
package cn.DalviTo.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.DalviTo.Adapter.WheelAdapter;
import cn.DalviTo.com.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Scrolling wheel picker. The items come from a WheelAdapter; the current item sits in the
 * middle band, with the label (a unit such as "°C") drawn to its right. Dragging scrolls the
 * wheel, a fling keeps it going, and when it stops it settles on the nearest item.
 * Changing listeners hear every change of the current item (old, new); scrolling listeners hear
 * when a scroll by touch starts and when it has settled.
 */
public class WheelView extends View {

	/** Items shown at once; the current one is in the middle. */
	private static final int VISIBLE_ITEMS = 5;
	/** Height of one item when the layout leaves the height to the wheel, in dp. */
	private static final int DEFAULT_ITEM_HEIGHT = 24;
	/** Time the wheel takes to settle on an item, in ms. */
	private static final int JUSTIFY_DURATION = 400;
	/** Interval of the scrolling steps, in ms. */
	private static final int FRAME = 16;
	private static final int ITEMS_COLOR = 0xFF555555;
	private static final int VALUE_COLOR = 0xFF000000;

	private WheelAdapter adapter = null;
	/**
	 * Index into the adapter; setCurrentItem keeps it within 0..count-1, but setAdapter leaves it
	 * unchanged.
	 */
	private int currentItem = 0;
	private String label;
	/** The hosting Activity, as every caller sets it; the wheel needs nothing from it. */
	private Activity mainActivity;
	/** Row index of the wheel inside a list (SensorAdapter), kept for its listeners. */
	private int position;

	/**
	 * Pixel height of one row; every offset is measured against it, and doScroll divides by it, so
	 * it must stay above zero.
	 */
	private int itemHeight;
	private Paint itemsPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;

	/** Pixels the items are moved down from the rest position of the current item. */
	private int scrollingOffset;
	/**
	 * Set by the first doScroll of a drag or fling and cleared in finishScrolling, so the started
	 * and finished calls reach scroll listeners once per scroll.
	 */
	private boolean isScrollingPerformed;
	/** True while the scroller is settling the wheel, false while it runs a fling. */
	private boolean justifying;
	/**
	 * Scroller position already applied; reset to 0 before each fling or settle, because both
	 * start the scroller at y 0.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Handler animationHandler = new Handler();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press on, a finger held still before moving would become a long press and the
		// detector would stop sending scroll events.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		// Rows start at 24 dp, e.g. 48 px at density 2.0, until onSizeChanged sizes them from the
		// real height.
		itemHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		setTextSizes();
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		// A background given in the layout is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
	}

	private void setTextSizes() {
		// Text follows the row height: 48 px rows give 28.8 px neighbours and a 31.2 px current
		// value.
		itemsPaint.setTextSize(itemHeight * 0.6f);
		valuePaint.setTextSize(itemHeight * 0.65f);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Makes index the current item and tells the changing listeners (old, new). An index outside
	 * the items, or the current one, changes nothing.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners get one call per change, even when a single doScroll step jumps several rows,
		// e.g. 3 to 7 in one call.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 84 px items, no label, no padding and 48 px rows, this asks for 84 × 240;
		// resolveSize lets an exact or smaller parent size win.
		int width = getPaddingLeft() + getPaddingRight() + (int) (getItemsWidth() + getLabelWidth());
		int height = getPaddingTop() + getPaddingBottom() + itemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int height = h - getPaddingTop() - getPaddingBottom();
		// A padded height of 280 px gives 56 px rows. Below 5 px the old height stays, so
		// itemHeight never drops to 0.
		if (height >= VISIBLE_ITEMS) {
			itemHeight = height / VISIBLE_ITEMS;
			setTextSizes();
		}
	}

	/**
	 * Width for the items: getMaximumLength() characters, or the widest item when the adapter
	 * leaves it to the wheel (-1).
	 */
	private float getItemsWidth() {
		if (adapter == null) {
			return 0;
		}
		float width = 0;
		int maxLength = adapter.getMaximumLength();
		if (maxLength > 0) {
			// With maxLength 3, a 20 px "0" and 48 px rows, the result is 60 + 24 = 84 px; the
			// added half row is margin.
			width = maxLength * valuePaint.measureText("0");
		} else {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				width = Math.max(width, valuePaint.measureText(adapter.getItem(i)));
			}
		}
		return width + itemHeight / 2;
	}

	private float getLabelWidth() {
		return label == null ? 0 : valuePaint.measureText(label) + itemHeight / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		int centerY = top + (getHeight() - top - getPaddingBottom()) / 2;
		float labelWidth = getLabelWidth();
		// centerX is the middle of the part left of the label: width 200, label 40 and no padding
		// give 80.
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2;

		// The band is drawn before the adapter check, so a wheel with no adapter still shows it.
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}

		canvas.save();
		canvas.clipRect(0, top, getWidth(), getHeight() - getPaddingBottom());
		// Baseline offset that centres a line of text on a y position.
		float textOffset = -(itemsPaint.ascent() + itemsPaint.descent()) / 2;
		// Rows −3..3 are drawn, one more than is visible on each side, so a row sliding in is
		// already painted. Near the ends these indexes run below 0 or past the last item, and any
		// row the adapter returns null for is skipped.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			if (i == 0) {
				// Reset every frame because drawing the label leaves valuePaint aligned LEFT.
				valuePaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, centerX, y + textOffset, valuePaint);
			} else {
				canvas.drawText(text, centerX, y + textOffset, itemsPaint);
			}
		}
		canvas.restore();

		String value = adapter.getItem(currentItem);
		if (label != null && value != null) {
			valuePaint.setTextAlign(Paint.Align.LEFT);
			// The label starts a quarter row right of the value's edge: centerX 80, a 40 px value
			// and 48 px rows give 112. It is drawn after restore at the fixed centre, so it does
			// not scroll.
			float x = centerX + valuePaint.measureText(value) / 2 + itemHeight / 4;
			canvas.drawText(label, x, centerY - (valuePaint.ascent() + valuePaint.descent()) / 2, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumed but ignored, since doScroll and onFling read the adapter.
		if (adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// A scroll view or list around the wheel must not take the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector returns true for a fling, which settles later through scrollStep; a plain
		// release or tap returns false and settles here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			// Catches a running fling or settle under the finger; clearing justifying makes the
			// next stop settle again.
			animationHandler.removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			justifying = false;
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous position minus the current one, so a finger moving down
			// gives a positive delta and moves the items down.
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The fling may travel at most the whole list's length either way; doScroll still
			// stops it at the first or last item.
			int range = adapter.getItemsCount() * itemHeight;
			lastScrollY = 0;
			justifying = false;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
			animationHandler.removeCallbacks(scrollStep);
			animationHandler.post(scrollStep);
			return true;
		}
	};

	/**
	 * One step of a fling or of settling: moves the items by what the scroller moved since the
	 * last step.
	 */
	private Runnable scrollStep = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// When a fling ends, or is stopped at an end, the wheel settles next; when a settle
			// ends, the scroll is finished.
			if (more && !scroller.isFinished()) {
				animationHandler.postDelayed(this, FRAME);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * Moves the items by delta pixels (down when positive). Each whole item passed makes the
	 * previous or next item current; the wheel stops at the first and at the last item.
	 */
	private void doScroll(int delta) {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		int itemsCount = adapter.getItemsCount();
		if (itemsCount == 0) {
			return;
		}
		scrollingOffset += delta;
		// With 48 px rows at item 5 and offset 0, a delta of 100 gives count 2, item 3 and offset
		// 4. A delta of −100 gives count −2 (the division truncates toward zero), item 7 and
		// offset −4.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (pos < 0) {
			pos = 0;
		} else if (pos >= itemsCount) {
			pos = itemsCount - 1;
		}
		count = currentItem - pos;
		int offset = scrollingOffset - count * itemHeight;
		// From item 1, a delta of 100 asks for item −1. It is clamped to 0, count becomes 1, and
		// the leftover 52 px are dropped while any fling stops.
		if ((pos == 0 && offset > 0) || (pos == itemsCount - 1 && offset < 0)) {
			// Past the first or the last item: the wheel stops there.
			offset = 0;
			scroller.forceFinished(true);
		}
		scrollingOffset = offset;
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * Settles the wheel on the item nearest the middle, then ends the scroll.
	 */
	private void justify() {
		animationHandler.removeCallbacks(scrollStep);
		int distance = -scrollingOffset;
		// Past half a row the wheel rolls on to the next item; otherwise it rolls back. With 48 px
		// rows, offset 30 at item 3 gives 18, which doScroll turns into item 2 at offset 0, and
		// offset 10 gives −10. At the first or last item it rolls back.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			distance = -itemHeight - scrollingOffset;
		}
		// Already at rest, e.g. after a tap: the scroll ends now, still reporting the end if one
		// had started.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		// Marks this scroller run as a settle, so scrollStep finishes afterwards instead of
		// settling again.
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		animationHandler.post(scrollStep);
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
