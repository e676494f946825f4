/*
 * Keeps its own references to the list, layout and key and view arrays because getView replaces
 * SimpleAdapter's binding. Each new row view is inflated once and its three TextViews cached in an
 * InitView tag, so a recycled view is rebound without lookups. Every bind sets the text from
 * from[0] and resizes all three labels through getTextSize.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of the HT100 channel list (Main_HT100_Mode_Gain): each shows the channel's text and the two
 * unit labels of its distance (m) and gain (dB).
 * to[] holds three views for two keys: to[0] gets the row's "text", to[1] and to[2] are the unit
 * labels of the row layout. The "image" entries are blank fillers and are not shown. SimpleAdapter's
 * own binding would pair from[i] with to[i] and run past from[], so getView binds the row itself.
 */
public class Wheeladapter extends SimpleAdapter {
	LayoutInflater mInflater;
	private List<? extends Map<String, ?>> mList;
	private Activity mainActivity;
	private int resource;
	private String[] from;
	private int[] to;

	class InitView {
		TextView text;
		TextView unitM;
		TextView unitDb;
	}

	/**
	 * Holds the holder of the last row bound; each getView call overwrites it, so it carries no
	 * meaning between calls.
	 */
	InitView initView = null;

	public Wheeladapter(Context context, Activity mainActivity,
			List<Map<String, String>> listItem, int resource, String[] from,
			int[] to) {
		super(context, listItem, resource, from, to);
		mInflater = LayoutInflater.from(context);
		mList = listItem;
		this.mainActivity = mainActivity;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map; code that needs the row data must read the list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters on the row layout's root are not
			// applied.
			convertView = mInflater.inflate(resource, null);
			initView = new InitView();
			initView.text = (TextView) convertView.findViewById(to[0]);
			initView.unitM = (TextView) convertView.findViewById(to[1]);
			initView.unitDb = (TextView) convertView.findViewById(to[2]);
			convertView.setTag(initView);
		} else {
			initView = (InitView) convertView.getTag();
		}
		initView.text.setText((String) mList.get(position).get(from[0]));
		initView.text.setTextSize(getTextSize(4));
		initView.unitM.setTextSize(getTextSize(4));
		initView.unitDb.setTextSize(getTextSize(4));
		return convertView;
	}

	/**
	 * 根据初始屏幕得到的每个单位对应的像素。
	 */
	private int getTextSize(int defValue) {
		int DISPLAY_WIDTH = MainActivity.mDisplayWidth;
		int DISPLAY_HENGHT = MainActivity.mDisplayHeight;
		int DISPLAY_MAX = (DISPLAY_HENGHT > DISPLAY_WIDTH ? DISPLAY_HENGHT : DISPLAY_WIDTH);
		// The screen's larger side over 0.27 of itself is 1/0.27, about 3.70, so getTextSize(4)
		// returns (int) 14.81 = 14 for any nonzero screen size.
		return (int) (defValue * (float) (DISPLAY_MAX / (DISPLAY_MAX * 0.27)));
	}
}
