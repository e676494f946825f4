/*
 * Binds timer rows, each with a time text, a property text, an enable toggle and a delete button,
 * pairing row N of mList with entry N of the byte arrays from DataApplication.getTimerData. Bit 7
 * of byte 12 in that entry drives the toggle: switching the toggle flips the bit and sends a
 * 46-byte frame. Delete removes the row and its entry, renumbers the remaining entries and sends a
 * 12-byte frame. Frames go out through Main_HomePage.TcpCilent, after clearing
 * Main_HomePage.isResend, only when Main_HomePage.isConnect is set.
 */
package cn.DalviTo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerAdapter extends SimpleAdapter {
	LayoutInflater mInflater;
	private List<? extends Map<String, ?>> mList;
	private Activity mainActivity;
	GestureDetector mGestureDetector;

	class InitView {
		TextView time;
		TextView property;
		Button del;
		ToggleButton check;
	}

	/**
	 * Holder of the most recently bound row, shared by getView and onFling, so a fling acts on
	 * that row's delete button.
	 */
	InitView initView = null;
	private String time, strProperty;
	/**
	 * Scratch pair refilled from the row map on each getView; its starting values are never read.
	 */
	private String[] title = { time, strProperty };
	private boolean ischeck = false;
	/**
	 * Stays false within this class, so sendCmd always adds 128.
	 */
	private boolean isClick = false;
	Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public TimerAdapter(Context context, Activity mainActivity,
			ArrayList<HashMap<String, Object>> listItem, int resource,
			String[] from, int[] to) {
		super(context, listItem, resource, from, to);
		mInflater = LayoutInflater.from(context);
		mList = listItem;
		this.mainActivity = mainActivity;
		mGestureDetector = new GestureDetector(context, new MyGestrueListener(
				context));
		mGestureDetector.setIsLongpressEnabled(true);
	}

	public class MyGestrueListener extends
			GestureDetector.SimpleOnGestureListener {

		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 0;

		public MyGestrueListener(Context mainPowerSpecification) {

		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onDown(MotionEvent e) {
			return true;
		}

		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);

		}

		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A horizontal move of over 50 pixels with any nonzero horizontal velocity counts as a
			// fling: leftward shows the delete button, rightward hides it, and vertical flings do
			// nothing.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling left
				initView.del.setVisibility(View.VISIBLE);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling right
				initView.del.setVisibility(View.GONE);
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				// Fling up
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				// Fling down
			}
			// Returns false whichever branch ran, so the fling is never reported as consumed.
			return false;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		title[0] = (String) mList.get(position).get("timer_time");
		title[1] = (String) mList.get(position).get("timer_property");
		ArrayList<byte[]> arrayList = ((DataApplication) mainActivity
				.getApplication()).getTimerData();
		byte[] d;
		// Rows without a timer entry read a zeroed 20-byte array, so their toggle shows off.
		if (arrayList.size() > position) {
			d = arrayList.get(position);
		} else {
			d = new byte[20];
		}
		int t = d[12] & 0xFF;
		// Bit 7 of byte 12 is the enabled flag: 0x85 (133) reads as on, 0x05 as off.
		ischeck = t >= 128 ? true : false;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_timer_listitem, null);
			initView = new InitView();
			initView.time = (TextView) convertView
					.findViewById(R.id.main_timer_listitem_time);
			initView.property = (TextView) convertView
					.findViewById(R.id.main_timer_listitem_property);
			initView.del = (Button) convertView
					.findViewById(R.id.main_timer_listitem_del);
			initView.check = (ToggleButton) convertView
					.findViewById(R.id.main_timer_listitem_check);
			convertView.setTag(initView);
		} else {
			initView = (InitView) convertView.getTag();
		}
		initView.time.setText(title[0]);
		initView.property.setText(title[1]);
		initView.check.setOnCheckedChangeListener(null); // a reused row's listener must not send for the new row's state
		initView.check.setChecked(ischeck);
		initView.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is the one captured when this row was bound; notifyDataSetChanged
				// rebinds the rows, so their listeners pick up the shifted positions.
				mList.remove(position);
				notifyDataSetChanged();
				// 删除时发送
				if (((DataApplication) mainActivity.getApplication()).getTimerData().size() > position)
					((DataApplication) mainActivity.getApplication()).getTimerData()
							.remove(position);
				// 刷新id
				ArrayList<byte[]> timerData = ((DataApplication) mainActivity
						.getApplication()).getTimerData();
				// Byte 10 of each remaining entry is reset to its new index, so deleting entry 1
				// of three leaves ids 0 and 1.
				for (int i = 0; i < timerData.size(); i++) {
					byte[] d = timerData.get(i);
					d[10] = (byte) i;
				}
				((DataApplication) mainActivity.getApplication())
						.setTimerData(timerData);
				byte[] cmd = new byte[12];
				cmd[0] = (byte) 0xee;
				cmd[1] = 0x44;
				cmd[5] = 5;
				cmd[6] = 7;
				cmd[7] = 2;
				cmd[8] = 5;
				cmd[9] = 1;
				// The frame carries the deleted row's index. Byte 11 is the sum of bytes 2 to 10,
				// wrapped to a byte.
				cmd[10] = (byte) position;
				for (int i = 2; i < 11; i++) {
					cmd[11] += cmd[i];
				}
				ArrayList<byte[]> list = new ArrayList<byte[]>();
				list.add(cmd);
				if (Main_HomePage.isConnect) {
					Main_HomePage.isResend = false;
					Main_HomePage.TcpCilent.send(list);
				}
			}
		});
		initView.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean b) {
						ischeck = b;
						// Toggling a row that has no timer entry updates ischeck but sends
						// nothing.
						if (((DataApplication) mainActivity.getApplication()).getTimerData().size() > position)
							sendCmd(isClick, position);
					}
				});
		return convertView;
	}

	private void sendCmd(boolean isClick, int position) {
		ArrayList<byte[]> arrayList = ((DataApplication) mainActivity
				.getApplication()).getTimerData();
		// The stored entry must hold at least 45 bytes, since bytes 15 to 44 are read as the name.
		byte[] data = arrayList.get(position);
		byte[] temp = new byte[46];
		temp[0] = (byte) 0xee;
		temp[1] = 0x44;
		temp[5] = 0x27;
		temp[6] = 7;
		temp[7] = 2;
		temp[8] = 2;
		temp[9] = 1;
		temp[10] = data[10];
		temp[11] = data[11];
		// Both branches produce the same byte, because the cast keeps only the low 8 bits: 133 -
		// 128 = 5, and 133 + 128 = 261 also truncates to 5. Either way bit 7 flips, in the stored
		// entry and in the frame alike.
		int va = data[12] & 0xff;
		if (isClick) {
			((DataApplication) mainActivity.getApplication()).getTimerData()
					.get(position)[12] = (byte) (va - 128);
			temp[12] = (byte) (va - 128);
		} else {
			((DataApplication) mainActivity.getApplication()).getTimerData()
					.get(position)[12] = (byte) (va + 128);
			temp[12] = (byte) (va + 128);
		}
		temp[13] = data[13];
		temp[14] = data[14];
		byte[] nameData = new byte[30];
		String timer_label = null;
		// The 30 name bytes are decoded as UTF-8 and encoded again before being copied into bytes
		// 15 to 44 of the frame.
		System.arraycopy(data, 15, nameData, 0, nameData.length);

		byte[] dd = null;
		try {
			timer_label = new String(nameData, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			dd = timer_label.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int len = dd.length;
		if (len > 30) {
			len = 30;
			len = dd.length;
		}

		System.arraycopy(dd, 0, temp, 15, 30);
		// 校验和
		for (int i = 2; i < 45; i++) {
			// Byte 45 accumulates bytes 2 to 44, wrapping on byte overflow.
			temp[45] += temp[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(temp);
		if (Main_HomePage.isConnect) {
			Main_HomePage.isResend = false;
			Main_HomePage.TcpCilent.send(list);
		}
	}
}
