/*
 * Gesture callbacks for a GestureDetector that only report each detected gesture as a Toast
 * showing the gesture name and, for most of them, the event's action code. Every callback that
 * returns a boolean returns false, so none of them marks the event as consumed.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

public class MyGestrueListener extends GestureDetector.SimpleOnGestureListener{
	
	private Context context;
	/**
	 * Package-private, so only classes in cn.DalviTo.Tool can create it.
	 */
	MyGestrueListener(Context context)
	{
		// The context is needed only to create the Toasts.
		this.context=context;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Duration 1 is the value of Toast.LENGTH_LONG; e2 is the latest event of the fling, so
		// its action code is the one printed.
		Toast.makeText(context, "FLING"+e2.getAction(), 1).show();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		Toast.makeText(context, "Scroll"+e2.getAction(), 1).show();
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Toast.makeText(context, "Single Up", 1).show();
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		Toast.makeText(context, "Down"+e.getAction(), 1).show();
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		Toast.makeText(context, "Long"+e.getAction(), 1).show();
	}
	@Override
	public void onShowPress(MotionEvent e) {
		Toast.makeText(context, "show"+e.getAction(), 1).show();
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Toast.makeText(context, "Double"+e.getAction(), 1).show();
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Toast.makeText(context, "Doubletapevent"+e.getAction(), 1).show();
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Toast.makeText(context, "SING CONF"+e.getAction(), 1).show();
		return false;
	}

}
