/*
 * Shows a single-choice list of equalizer presets and, on a tap, sends the chosen preset's ten
 * band values as one 36-byte frame through Main_HomePage.TcpCilent when Main_HomePage.isConnect is
 * set. onCreate loads thirteen fixed rows and three rows read from SharedPreferences into data. It
 * picks the sixteen-entry or three-entry label list from the "state" extra and checks the row
 * saved under "amp_eq_id". The field count holds the checked row, and the back button stores it
 * with its label before closing.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_HT100_EQ_Mode extends Activity {

	private String[] text;
	private Button mBack;
	private String[] mytext;
	private String[] mytext2;
	private ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Sixteen presets of ten band values each; rows 0 to 12 are fixed in initData, rows 13 to 15
	 * come from SharedPreferences.
	 */
	private int[][] data = new int[16][10];

	/**
	 * Index of the checked row in text; onCreate replaces the -1 with the saved value (default 0),
	 * and each tap sets it to the tapped position.
	 */
	int count = -1;
	private int[] id;
	AdapterModel3 listItemAdapter;
	byte[] message = new byte[25];
	Boolean temp = true;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	private CornerListView mListView;
	private Resources resources;
	boolean state;
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_modelayout);
		

		// 获得数字和文字资源
		resources = getResources();
		mytext = new String[] {
				resources.getString(R.string.main_mode_close),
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
		mytext2 = new String[] { resources.getString(R.string.main_eq_Music12),
				resources.getString(R.string.main_eq_Music13),
				resources.getString(R.string.main_eq_Music14), };

		// Supplies the two bytes written at message[14] and message[15] in sendCloseData, so the
		// array needs at least two entries.
		id = ((DataApplication) getApplication()).getBtnID();
		// 创建SharedPreferences类
		settings = getSharedPreferences("smarthome_file", 0);
		editor = settings.edit();
		count = settings.getInt("amp_eq_id", 0);

		mBack = (Button) findViewById(R.id.main_ht100_eq_mode_back);
		tv = (TextView) findViewById(R.id.main_ht100_eq_mode_title);
		mBack.setTextSize(getTextSize(5));
		tv.setTextSize(getTextSize(5));

		mListView = (CornerListView) findViewById(R.id.main_ht100_eq_mode_listview);

		// The launching Intent must carry extras, or getExtras() returns null and this line
		// throws; a missing "state" key reads as false, which selects the three-entry list.
		state = getIntent().getExtras().getBoolean("state");

		// Must run after settings is assigned, because rows 13 to 15 are read from it.
		initData();

		if (state)
			text = mytext;
		else
			text = mytext2;

		// Checks the row equal to count; a saved count past the list end, such as 10 with the
		// three-entry list, checks no row.
		initListItem(count, text);

		listItemAdapter = new AdapterModel3(getApplicationContext(), listItem);

		mListView.setAdapter(listItemAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> p, View view, int position,
					long id) {

				// Rebuilds every row so only the tapped one carries the check image, then asks the
				// adapter to redraw.
				count = position;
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

				// The full list indexes data directly; the short list maps to rows 13 to 15.
				int[] mm = data[state ? position : position + 13];

				for (int i = 0; i < mm.length; i++) {
					System.out.println("数据是:" + mm[i]);
				}

				if (Main_HomePage.isConnect)
					sendCloseData(mm);
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!state && count != -1) {
					mytoast();
				}
				// count indexes the shown list. Any exception skips saving, but finish still runs.
				try {
					editor.putString("amp_eq_title", text[count]);
					editor.putBoolean("amp_eq_state", true);
					editor.putInt("amp_eq_id", count);
					editor.commit();
				} catch (Exception e) {
				}
				finish();
			}
		});

	}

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
			// Keys are the prefix plus the band index, so band 0 reads "diy10" and band 9 reads
			// "diy19"; an unset band defaults to 6, the value of every band in row 0.
			data[13][i] = settings.getInt("diy1" + i, 6);
		}
		for (int i = 0; i < 10; i++) {
			data[14][i] = settings.getInt("diy2" + i, 6);
		}
		for (int i = 0; i < 10; i++) {
			data[15][i] = settings.getInt("diy3" + i, 6);
		}
	}

	private void mytoast() {
	}

	// 初始化列表项的数据
	private void initListItem(int position, String[] mString) {

		if (listItem != null) {
			listItem.clear();
		} else
			listItem = new ArrayList<HashMap<String, Object>>();

		// The check image goes on the row whose index equals the field count.
		for (int i = 0; i < mString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mString[i]);
			if (i == count) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
	}

	private int getTextSize(int size) {
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;

		if (width <= height)
			width = height;

		// The division is done in double, so the width cancels and the factor is about 3.7037 for
		// any nonzero width; size 5 gives 18.518, truncated to 18.
		size = (int) ((float) size * (float) (width / (width * 0.27)));

		return size;
	}

	/**
	 * 发送数据
	 */
	private void sendCloseData(int[] a) {

		// Fixed bytes at 0 to 13 and 16 to 22 surround the two button id bytes at 14 and 15; the
		// ten band values sit at 23 to 32, a 7 at 33, then two checksums. a needs at least ten
		// entries, and each is cast to byte, so only its low eight bits are sent.
		byte[] message = new byte[36];

		message[0] = (byte) 0xEE;
		message[1] = (byte) 0x44;
		message[2] = 0;
		message[3] = 0;
		message[4] = 0;
		message[5] = (byte) 0X1d;
		message[6] = 2;
		message[7] = 5;
		message[8] = 2;
		message[9] = 1;
		message[10] = 0;
		message[11] = 0;
		message[12] = 0;
		message[13] = 0;
		message[14] = (byte) id[0];
		message[15] = (byte) id[1];
		message[16] = (byte) 0XFF;
		message[17] = (byte) 0X55;
		message[18] = 0;
		message[19] = 14;
		message[20] = 1;
		message[21] = 3;
		message[22] = 5;
		message[23] = (byte) a[0];
		message[24] = (byte) a[1];
		message[25] = (byte) a[2];
		message[26] = (byte) a[3];
		message[27] = (byte) a[4];
		message[28] = (byte) a[5];
		message[29] = (byte) a[6];
		message[30] = (byte) a[7];
		message[31] = (byte) a[8];
		message[32] = (byte) a[9];
		message[33] = 7;
		// Sum of bytes 19 to 33, cut to its low eight bits by the cast; for row 0 (ten 6s) it is
		// 14+1+3+5+60+7 = 90.
		message[34] = (byte) (message[19] + message[20] + message[21]
				+ message[22] + message[23] + message[24] + message[25]
				+ message[26] + message[27] + message[28] + message[29]
				+ message[30] + message[31] + message[32] + message[33]);

		// The second checksum adds bytes 2 to 34, including the first checksum; the compound +=
		// narrows to byte after each step, so the total wraps modulo 256.
		for (int i = 2; i < 35; i++) {
			message[35] += message[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

}
