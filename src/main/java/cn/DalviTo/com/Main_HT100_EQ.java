/*
 * Screen for a ten-band equalizer: vertical sliders show band levels, which are loaded from and
 * saved back to the DataApplication. Preset and custom curves sit in a 16-row table and are picked
 * or stored through a full-screen popup list. The choice is kept in the "smarthome_file"
 * preferences. While Main_HomePage reports a connection, each slider touch or preset pick builds a
 * 36-byte frame and sends it through Main_HomePage.TcpCilent. A handler registered with
 * Main_HomePage moves the sliders when level data comes back, but not while the user is dragging.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.VerticalSeekBar;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_HT100_EQ extends Activity {

	private View view;
	private Button mBack;
	private TextView mTitle;
	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> listItem;
	AdapterModel3 listItemAdapter;
	private Resources resources;
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	/**
	 * Static slots for stacked popups, filled in order by showWindow and cleared by dismissWindow
	 * or by a popup's dismiss listener.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];
	private Button buttons[] = new Button[3];
	TextView tv;
	SharedPreferences.Editor editor;
	Intent intent;
	boolean state1;
	private String[] mytext, mytext2, text;
	/**
	 * True while remote updates may move the sliders; the touch listener clears it and sets it
	 * again 2000 ms after the finger lifts.
	 */
	boolean state = true;
	VerticalSeekBar myseekBars[] = new VerticalSeekBar[10];
	private int[] myseekBarsid = { R.id.main_ht_eq_seek1, R.id.main_ht_eq_seek2,
			R.id.main_ht_eq_seek3, R.id.main_ht_eq_seek4, R.id.main_ht_eq_seek5,
			R.id.main_ht_eq_seek6, R.id.main_ht_eq_seek7, R.id.main_ht_eq_seek8,
			R.id.main_ht_eq_seek9, R.id.main_ht_eq_seek10 };
	/**
	 * One level per band, in slider order; onCreate replaces this array with the one from the
	 * DataApplication.
	 */
	private byte[] value = new byte[10];
	/**
	 * Two target-id bytes copied into frame bytes 14 and 15.
	 */
	private int[] id = new int[2];
	/**
	 * Row index that shows the check mark in the popup list; -1 marks no row.
	 */
	int count = -1;
	byte[] message = new byte[25];
	Boolean temp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_eq);
		settings = getSharedPreferences("smarthome_file", 0);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 获取服务
		editor = settings.edit();
		// Slider positions come from the application object, so they are kept when this screen is
		// closed and opened again.
		value = ((DataApplication) getApplication()).getHostEQValue();
		id = ((DataApplication) getApplication()).getBtnID();
		for (int i = 0; i < 10; i++) {
			myseekBars[i] = (VerticalSeekBar) findViewById(myseekBarsid[i]);
			myseekBars[i].setOnTouchListener(myontouch);
			myseekBars[i].setProgress(value[i]);
		}
		mTitle = (TextView) findViewById(R.id.main_ht_eq_title);
		mTitle.setTextSize(getTextSize(5));
		buttons[0] = (Button) findViewById(R.id.main_ht_eq_save);
		buttons[1] = (Button) findViewById(R.id.main_ht_eq_DIY);
		buttons[2] = (Button) findViewById(R.id.main_ht_eq_finish);
		// An empty stored title falls back to the "close" label.
		String text = settings.getString("amp_eq_title", "");
		if (text.length() > 0) {
			buttons[1].setText(text);
		} else {
			buttons[1].setText(getResources()
					.getString(R.string.main_mode_close));
		}

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(myclick);
			buttons[i].setTextSize(getTextSize(5));
		}
		myHandler = new myHandler();
		// Hands the handler to Main_HomePage so incoming level data can reach the sliders.
		Main_HomePage.setEQHandler(myHandler);
		initLVText();
		// Must run after settings is set, because the three custom rows are read from preferences.
		initData();
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed before the comparison; the exit animation
		// is only applied above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);// 添加动画
		}
	}

	private void initLVText() {
		resources = this.getResources();
		mytext = new String[] { resources.getString(R.string.main_mode_close),
				resources.getString(R.string.main_eq_Music1),
				resources.getString(R.string.main_eq_Music2),
				resources.getString(R.string.main_eq_Music3),
				resources.getString(R.string.main_eq_Music4),
				resources.getString(R.string.main_eq_Music5),
				resources.getString(R.string.main_eq_Music6),
				resources.getString(R.string.main_eq_Music7),
				resources.getString(R.string.main_eq_Music8),
				resources.getString(R.string.main_eq_Music9),
				resources.getString(R.string.main_eq_Music10),
				resources.getString(R.string.main_eq_Music11),
				resources.getString(R.string.main_eq_Music12),
				resources.getString(R.string.main_eq_Music13),
				resources.getString(R.string.main_eq_Music14),
				resources.getString(R.string.main_eq_Music15) };

		// The three custom-slot labels, the same strings as the last three entries of mytext, so
		// list row n matches data row n + 13.
		mytext2 = new String[] { resources.getString(R.string.main_eq_Music13),
				resources.getString(R.string.main_eq_Music14),
				resources.getString(R.string.main_eq_Music15) };
	}

	/**
	 * The window width cancels out, so the result is value / 0.27 truncated; for value 5 that is 5
	 * × 3.7037… = 18.
	 */
	private int getTextSize(int value) {
		int _windowwidth = MainActivity.mDisplayWidth;
		int _windowheight = MainActivity.mDisplayHeight;
		if (_windowwidth <= _windowheight) {
			_windowwidth = _windowheight;
		}
		int size = (int) (value * ((float) ((float) _windowwidth / (_windowwidth * 0.27))));
		return size;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myHandler = null;
	}

	/**
	 * Cases 0 to 2 reach back to slots 2, 1 and 0. Case 2 dismisses the first popup and clears
	 * every slot.
	 */
	public static void dismissWindow(int _count) {
		switch (_count) {
		case 0:
			if (popupWindows[2] != null)
				popupWindows[2].dismiss();
			popupWindows[2] = null;
			break;
		case 1:
			if (popupWindows[1] != null)
				popupWindows[1].dismiss();
			popupWindows[2] = null;
			popupWindows[1] = null;
			break;
		case 2:
			if (popupWindows[0] != null)
				popupWindows[0].dismiss();
			popupWindows[0] = null;
			popupWindows[1] = null;
			popupWindows[2] = null;
			break;
		}
	}

	private void showWindow(View layout) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 创建一个PopupWindow
		// 参数1是PopupWindow的布局（View），参数2，3是PopupWindow的宽高
		popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The new popup takes the first free slot. When all three slots are full, it is shown
		// without being stored.
		if (popupWindows[0] == null)
			popupWindows[0] = popupWindow;
		else if ((popupWindows[0] != null) && (popupWindows[1] == null))
			popupWindows[1] = popupWindow;
		else if ((popupWindows[1] != null) && (popupWindows[2] == null))
			popupWindows[2] = popupWindow;

		popupWindow.setAnimationStyle(R.style.eqmodepopupStyle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取屏幕的宽度
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;

		// 显示在右上角
		popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, 0, 0);
		// Any dismissal, including a touch outside, clears all three slots, so the next showWindow
		// starts again at slot 0.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				for (int i = 0; i < popupWindows.length; i++) {
					popupWindows[i] = null;
				}
			}
		});
	}

	SharedPreferences settings;

	/**
	 * With flag true the list shows all 16 curves and applies the pick. With flag false it shows
	 * the three custom slots and saves the current sliders into the chosen one.
	 */
	private View inflaterView_model(boolean flag) {
		view = layoutInflater.inflate(R.layout.main_ht100_modelayout, null);
		mBack = (Button) view.findViewById(R.id.main_ht100_eq_mode_back);
		tv = (TextView) view.findViewById(R.id.main_ht100_eq_mode_title);
		mBack.setTextSize(getTextSize(5));
		tv.setTextSize(getTextSize(5));
		mListView = (CornerListView) view
				.findViewById(R.id.main_ht100_eq_mode_listview);
		if (flag) {
			// The saved index marks the current curve; the touch listener writes -1 there for a
			// custom curve, so no row is checked.
			count = settings.getInt("amp_eq_id", 0);
			text = mytext;
		} else {
			text = mytext2;
			count = -1;
		}
		initListItem(count, text);
		listItemAdapter = new AdapterModel3(this.getApplicationContext(),
				listItem);// 创建适配器
		mListView.setAdapter(listItemAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list is rebuilt so the check mark moves to the tapped row before the popup
				// closes.
				count = arg2;
				if (listItem != null) {
					listItem.clear();
					for (int i = 0; i < text.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", text[i]);
						if (i == count) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						listItem.add(map);
					}
					listItemAdapter.notifyDataSetChanged();
				}
				if (flag) {
					// In preset mode the tapped row index arg2 is also the data row index, for
					// example row 14 loads data[14].
					int[] data0 = data[arg2];
					for (int i = 0; i < data0.length; i++) {
						myseekBars[i].setProgress(data0[i]);
					}
					editor.putString("amp_eq_title", text[arg2]);
					editor.putInt("amp_eq_id", arg2);
					editor.commit();
					buttons[1].setText(text[arg2]);
					if (Main_HomePage.isConnect)
						sendCloseData(data0);
				} else {
					for (int i = 0; i < myseekBars.length; i++) {
						// 自定义槽位按 diy1..diy3 保存，与 initData 读取一致
						editor.putInt("diy" + (arg2 + 1) + i, myseekBars[i]
								.getProgress());
						// Custom slot arg2 maps to data row arg2 + 13. Tapping the second slot
						// stores keys "diy20" to "diy29" and fills data[14].
						data[arg2 + 13][i] = myseekBars[i].getProgress();
					}
					editor.commit();
					Toast.makeText(Main_HT100_EQ.this, "保存成功", Toast.LENGTH_LONG)
							.show();
				}
				// Closes the popup stack whichever branch ran.
				dismissWindow(2);
			}
		});

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissWindow(2);
			}
		});
		return view;
	}

	/**
	 * Rows 0 to 12 are fixed curves with levels 3 to 10; row 0 is flat at 6. Rows 13 to 15 come
	 * from preferences, and any band not yet saved defaults to 6.
	 */
	private void initData() {
		data[0] = new int[] { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };
		data[1] = new int[] { 5, 6, 8, 8, 8, 8, 7, 7, 7, 6 };
		data[2] = new int[] { 8, 7, 5, 4, 5, 7, 8, 9, 9, 9 };
		data[3] = new int[] { 5, 8, 3, 6, 9, 9, 9, 6, 6, 6 };
		data[4] = new int[] { 6, 6, 6, 6, 6, 6, 4, 4, 4, 3 };
		data[5] = new int[] { 5, 6, 8, 8, 8, 8, 7, 7, 6, 6 };
		data[6] = new int[] { 6, 6, 7, 8, 8, 8, 7, 6, 6, 6 };
		data[7] = new int[] { 10, 10, 9, 7, 6, 5, 4, 4, 3, 3 };
		data[8] = new int[] { 3, 3, 3, 5, 6, 7, 10, 10, 10, 10 };
		data[9] = new int[] { 8, 8, 6, 6, 6, 6, 6, 6, 8, 8 };
		data[10] = new int[] { 9, 8, 7, 6, 6, 5, 4, 4, 6, 6 };
		data[11] = new int[] { 7, 6, 6, 5, 6, 7, 8, 8, 9, 9 };
		data[12] = new int[] { 9, 9, 8, 5, 5, 7, 9, 9, 10, 10 };
		for (int i = 0; i < 10; i++) {
			data[13][i] = settings.getInt("diy1" + i, 6);
		}
		for (int i = 0; i < 10; i++) {
			data[14][i] = settings.getInt("diy2" + i, 6);
		}
		for (int i = 0; i < 10; i++) {
			data[15][i] = settings.getInt("diy3" + i, 6);
		}
	}

	/**
	 * The check mark follows the field count, not art_id; inflaterView_model sets count before
	 * calling, so both hold the same value there.
	 */
	private void initListItem(int art_id, String text[]) {
		if (listItem != null)
			listItem.clear();
		else
			// listItem为该适配器所连接的动态数组
			listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < text.length; i++)// 初始化ListItem（数据项）
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", text[i]);
			if (i == count) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
	}

	View.OnTouchListener myontouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			state = false;
			int[] values = new int[myseekBars.length];
			// Set when any band is not 6. An all-6 curve is the same as preset row 0, so it is
			// labelled "close" and saved as id 0; any other curve gets the custom label and id -1.
			boolean isSix = false;
			for (int i = 0; i < values.length; i++) {
				values[i] = myseekBars[i].getProgress();
				if (values[i] != 6)
					isSix = true;
			}
			if (isSix) {
				buttons[1].setText(getString(R.string.main_eq_Music16));
				editor.putInt("amp_eq_id", -1);
				editor.commit();
			} else {
				buttons[1].setText(getString(R.string.main_mode_close));
				editor.putInt("amp_eq_id", 0);
				editor.commit();
			}

			// Sends the full curve on every touch event while connected, so the device follows the
			// drag as it happens.
			if (Main_HomePage.isConnect) {
				int data[] = new int[10];
				for (int i = 0; i < data.length; i++) {
					data[i] = myseekBars[i].getProgress();
				}
				sendCloseData(data);
			}

			// When the finger lifts, remote updates stay blocked for another 2 seconds so late
			// replies do not move the sliders back.
			if (arg1.getAction() == MotionEvent.ACTION_UP) {
				editor.commit();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						state = true;
					}
				}, 2000);
			}
			// Returning false lets the slider handle the touch itself and update its progress.
			return false;
		}
	};

	/**
	 * 16 curves of 10 bands: rows 0 to 12 are built in and rows 13 to 15 are the custom slots. All
	 * are filled by initData.
	 */
	private int data[][] = new int[16][10];

	OnClickListener myclick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case (R.id.main_ht_eq_finish):
				for (int i = 0; i < myseekBars.length; i++) {
					// Slider progress is stored as bytes in the application object, and onCreate
					// and onRestart read it back.
					value[i] = (byte) myseekBars[i].getProgress();
				}
				((DataApplication) getApplication()).setHostEQValue(value);
				finish();
				break;
			case (R.id.main_ht_eq_save):
				showWindow(inflaterView_model(false));
				break;
			case (R.id.main_ht_eq_DIY):
				showWindow(inflaterView_model(true));
				break;
			}
		}
	};

	private void sendCloseData(int option[]) {
		// A local 36-byte frame. The 25-byte field of the same name is not touched here.
		byte[] message = new byte[36];

		message[0] = (byte) 0xEE;
		message[1] = 0x44;
		message[2] = 0x00;
		message[3] = 0x00;
		message[4] = 0x00;
		// ************************Command information**************************************************************************************
		message[5] = 0x1D;
		// Protocol Version Number
		message[6] = 2;

		// Command Type
		message[7] = 0x05;
		// Primary Command Word
		message[8] = (byte) 0x02;

		// Secondary Command Word
		message[9] = (byte) 0x01;
		// Command special extensions
		message[10] = 0x00;
		// *************************************************************************************

		message[11] = 0x00;
		// Response required
		message[12] = 0x00;
		message[13] = 0x00;

		// target id
		message[14] = (byte) id[0];
		// The target id comes from DataApplication.getBtnID in onCreate.
		message[15] = (byte) id[1];

		message[16] = (byte) 0xFF;
		message[17] = (byte) 0x55;

		message[18] = 0x00;
		message[19] = 0x0e;

		// 01 is an octal literal, equal to 1.
		message[20] = 01;
		message[21] = 3;
		message[22] = 5;
		// EQ Value
		message[23] = (byte) option[0];
		message[24] = (byte) option[1];
		message[25] = (byte) option[2];
		message[26] = (byte) option[3];
		message[27] = (byte) option[4];

		message[28] = (byte) option[5];
		message[29] = (byte) option[6];
		message[30] = (byte) option[7];
		message[31] = (byte) option[8];
		message[32] = (byte) option[9];

		message[33] = 0x07;
		// Byte sum of indexes 19 to 33, truncated to a byte. With every band at 6 it is 14 + 1 + 3
		// + 5 + 60 + 7 = 90.
		message[34] = (byte) (message[19] + message[20] + message[21]
				+ message[22] + message[23] + message[24] + message[25]
				+ message[26] + message[27] + message[28] + message[29]
				+ message[30] + message[31] + message[32] + message[33]);
		byte checkByte = 0x00;// 累加和校验字节
		// The running byte sum wraps modulo 256 and covers indexes 2 to 34, so it must come after
		// byte 34 is set.
		for (int i = 2; i < message.length - 1; i++) {
			checkByte += message[i];
		}
		message[35] = checkByte;
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		// isResend is cleared just before the frame is handed to the client as a one-element list.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the title and levels that may have changed in the preferences and the
		// application object while this screen was stopped.
		buttons[1].setText(settings.getString("amp_eq_title", ""));
		byte[] value = ((DataApplication) getApplication()).getHostEQValue();
		for (int i = 0; i < value.length; i++) {
			myseekBars[i].setProgress(value[i]);
		}
	}

	private myHandler myHandler;

	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 24 carries a byte array of at least ten levels. It only moves the sliders
			// while state is true, meaning no drag is in progress.
			if (msg.what == 24) {
				byte[] buf = (byte[]) msg.obj;
				if (state)
					for (int i = 0; i < 10; i++) {
						myseekBars[i].setProgress(buf[i]);
					}
			}
			super.handleMessage(msg);
		}
	}
}
