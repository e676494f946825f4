/*
 * Turns a sideways drag on a list row into a slide of that row's content. dispatchTouchEvent
 * records the touched row and decides when the gesture is a slide; onTouchEvent then moves the row
 * with scrollTo, and on release a Scroller animates it out or back. slideStep drives the Scroller
 * on the main thread every 16 ms and, at the end of a slide out, resets the row and calls the
 * RemoveListener, which must be set before any row can slide out. Only one row slides at a time,
 * and new gestures are refused until the Scroller has finished.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * A ListView whose rows can be swiped away sideways. A row dragged more than half its width, or
 * flung, slides out of the list; the RemoveListener is then told the direction and the row's
 * position, and removes the row from its data. A shorter drag slides the row back.
 */
public class SlideCutListView extends ListView {

	/** Sideways speed that slides a row out whatever the distance, in pixels per second. */
	private static final int SNAP_VELOCITY = 600;
	/** Interval of the sliding steps, in ms. */
	private static final int FRAME = 16;

	private int slidePosition;
	private int downX;
	private int downY;
	private View itemView;
	private boolean isSlide = false;
	private int mTouchSlop;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Handler slideHandler = new Handler();
	private RemoveListener mRemoveListener;
	/** Where the sliding row is going; null while it slides back. */
	private RemoveDirection removeDirection;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	/**
	 * Finds the touched row on the way down and decides, once the finger has moved past the touch
	 * slop more sideways than up or down, that the gesture slides the row.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Refusing ACTION_DOWN makes the parent send this view no more events of that gesture, so
		// a sliding row cannot be grabbed again.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !scroller.isFinished()) {
			// A row is still sliding: this gesture is not taken.
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event goes into the tracker so that onTouchEvent can read the release speed.
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlide = false;
			downX = (int) event.getX();
			downY = (int) event.getY();
			// pointToPosition gives INVALID_POSITION over a gap or the empty area below the rows,
			// and then no row can slide.
			slidePosition = pointToPosition(downX, downY);
			// getChildAt counts only visible children, so the adapter position is made relative:
			// position 12 with 10 first visible is child 2.
			itemView = slidePosition == AdapterView.INVALID_POSITION ? null
					: getChildAt(slidePosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.abs((int) event.getX() - downX);
			int dy = Math.abs((int) event.getY() - downY);
			// Once set, isSlide stays true until the finger lifts, so later vertical movement does
			// not stop the slide.
			if (itemView != null && !isSlide && dx > mTouchSlop && dx > dy) {
				isSlide = true;
			}
			break;
		default:
			break;
		}
		// super runs after isSlide has been decided, so onTouchEvent, which is reached through it,
		// already sees the new value.
		boolean handled = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// The tracker is recycled only after super has handled UP, because onTouchEvent reads
			// its velocity during that call.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSlide) {
			return super.onTouchEvent(ev);
		}
		// This stops a parent, such as a scrolling page, from taking over the gesture while the
		// row slides.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The list itself must not scroll, press or click the row while it slides.
			MotionEvent cancelEvent = MotionEvent.obtain(ev);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancelEvent);
			cancelEvent.recycle();
			// Dragging right makes scrollX negative: a finger 100 pixels right of where it went
			// down gives scrollX -100, which shows the content 100 pixels to the right.
			itemView.scrollTo(downX - (int) ev.getX(), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Speed beats distance, so a fast fling slides the row out even after a short drag; a
			// positive speed is to the right.
			if (velocityX > SNAP_VELOCITY) {
				slideOut(RemoveDirection.RIGHT);
			} else if (velocityX < -SNAP_VELOCITY) {
				slideOut(RemoveDirection.LEFT);
			} else if (itemView.getScrollX() <= -getWidth() / 2) {
				slideOut(RemoveDirection.RIGHT);
			} else if (itemView.getScrollX() >= getWidth() / 2) {
				slideOut(RemoveDirection.LEFT);
			} else {
				removeDirection = null;
				startSlide(-itemView.getScrollX());
			}
			// isSlide is reset so the next gesture starts as a normal list touch.
			isSlide = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Slides the row out of the list: to the right its content ends at scrollX = -width, to the
	 * left at +width.
	 */
	private void slideOut(RemoveDirection direction) {
		removeDirection = direction;
		// The slide covers what remains to the end: at scrollX -300 on a 480-pixel list, sliding
		// right moves -180 more.
		int end = direction == RemoveDirection.RIGHT ? -getWidth() : getWidth();
		startSlide(end - itemView.getScrollX());
	}

	private void startSlide(int deltaX) {
		// The duration in ms equals the distance in pixels, so 180 pixels take 180 ms.
		scroller.startScroll(itemView.getScrollX(), 0, deltaX, 0, Math.abs(deltaX));
		// A slide that is still running is replaced, so only one chain of steps runs at a time.
		slideHandler.removeCallbacks(slideStep);
		slideHandler.post(slideStep);
	}

	private Runnable slideStep = new Runnable() {
		public void run() {
			// computeScrollOffset advances the Scroller to the current time and returns false once
			// it has reached the end.
			boolean more = scroller.computeScrollOffset();
			itemView.scrollTo(scroller.getCurrX(), 0);
			if (more && !scroller.isFinished()) {
				slideHandler.postDelayed(this, FRAME);
			} else if (removeDirection != null) {
				// The row view is reused for other rows, so it is put back before the row goes.
				itemView.scrollTo(0, 0);
				// slidePosition is the adapter position taken at ACTION_DOWN.
				mRemoveListener.removeItem(removeDirection, slidePosition);
			}
		}
	};

	/**
	 * The side a row slid out to.
	 */
	public enum RemoveDirection {
		RIGHT, LEFT;
	}

	/**
	 * Told when a row has slid out; it removes the row at position from the list's data.
	 */
	public interface RemoveListener {
		public void removeItem(RemoveDirection direction, int position);
	}
}
