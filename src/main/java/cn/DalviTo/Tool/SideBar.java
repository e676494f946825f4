/*
 * Draws 27 index letters evenly down its height and turns touches into list scrolls: onTouchEvent
 * maps the finger's y to a letter, asks the list's adapter for that letter's first row and selects
 * it. setListView must be called before the first touch, and the list's adapter must implement
 * SectionIndexer.
 */
package cn.DalviTo.Tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A column of index letters, '#' and A to Z, beside a list. Touching or sliding over a letter
 * scrolls the list to the first row of that letter, which the list's adapter (a SectionIndexer)
 * gives through getPositionForSection(letter); -1 (no such row) leaves the list where it is.
 */
public class SideBar extends View {

	private static final char[] LETTERS = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private ListView list;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(0xFF565656);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		list = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The height is split into 27 equal bands: on a 540-pixel bar, y = 30 gives 30 / 540 *
			// 27 = 1.5, so index 1, which is 'A'.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// A finger that slides above or below the bar gives an index outside 0..26, so the
			// index is clamped to '#' or 'Z'.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// The adapter is read at each touch, because the list may get a new one.
			SectionIndexer indexer = (SectionIndexer) list.getAdapter();
			// The char is widened to its code, so the section asked for is the letter's code, for
			// example 65 for 'A'.
			int position = indexer.getPositionForSection(LETTERS[index]);
			if (position != -1) {
				list.setSelection(position);
			}
		}
		// The method always returns true, so the bar keeps receiving the MOVE events of the
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float letterHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(letterHeight * 0.8f);
		float x = getWidth() / 2f;
		// ascent is negative, so this moves the baseline down by half the text's height and
		// centres each letter in its band.
		float offset = -(paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = letterHeight * i + letterHeight / 2 + offset;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}
}
