/*
 * Shows a four-entry settings menu whose taps open Main_HT100_Mode_Surround, Main_HT100_Mode_Gain,
 * Main_HT100_Mode_Filter or Main_HT100_Mode_VFD with a slide animation. onCreate puts a new
 * myHandler in the static handler field and passes it to Main_HomePage.setModeHandler. A message
 * with what 0 posted to it closes this screen. Both that message and the back button go through
 * the overridden finish, which adds the closing animation.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_HT100_Mode extends Activity implements View.OnClickListener {

	/**
	 * Static so other classes can reach the current instance; onDestroy sets it back to null.
	 */
	public static myHandler handler;
	private Button mBack;
	private TextView title;
	private CornerListView mLv;
	private AdapterModel2 adapter = null;
	private Resources resources;
	private String[] mytext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_mode);
		resources = getResources();

		// Created on the main thread, so it uses the main Looper and handleMessage runs there,
		// where calling finish is allowed.
		handler = new myHandler();
		Main_HomePage.setModeHandler(handler);
		findView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is the API level as a String, parsed here; the closing animation is
		// applied only above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			this.overridePendingTransition(R.anim.main_zoom_in,
					R.anim.out_to_right); // activity动画
		}
	}

	private int getTextSize(int size) {
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;

		if (width <= height)
			width = height;

		// Same scaling as the equalizer screen: the factor is 1/0.27 for any nonzero width, so
		// size 5 becomes 18.
		size = (int) ((float) size * (float) (width / (width * 0.27)));

		return size;
	}

	private void findView() {
		title = (TextView) findViewById(R.id.main_ht100_mode_title);

		mLv = (CornerListView) findViewById(R.id.main_ht100_mode_lv);
		mytext = new String[] {
				resources.getString(R.string.main_mode_setsurround),
				resources.getString(R.string.main_mode_setlaba),
				resources.getString(R.string.main_mode_setfilter),
				resources.getString(R.string.main_mode_setvfd), };

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Every entry gets the same icon; the tapped position, not the label, decides which screen
		// opens.
		for (int i = 0; i < mytext.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mytext[i]);
			map.put("image", R.drawable.easyicon_cn_32);
			listItem.add(map);
		}
		adapter = new AdapterModel2(getApplicationContext(), listItem);

		mLv.setAdapter(adapter);

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				int version = Integer.valueOf(Build.VERSION.SDK);

				// Positions 0 to 3 follow the order of mytext, and each case launches with request
				// code 0 and the same entry animation.
				switch (position) {
				case 0:
					intent = new Intent(Main_HT100_Mode.this,
							Main_HT100_Mode_Surround.class);
					startActivityForResult(intent, 0);
					if (version > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out); // activity动画
					}
					break;
				case 1:
					intent = new Intent(Main_HT100_Mode.this,
							Main_HT100_Mode_Gain.class);
					startActivityForResult(intent, 0);
					if (version > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out); // activity动画
					}
					break;
				case 2:

					intent = new Intent(Main_HT100_Mode.this,
							Main_HT100_Mode_Filter.class);
					startActivityForResult(intent, 0);
					if (version > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out); // activity动画
					}
					break;
				case 3:
					intent = new Intent(Main_HT100_Mode.this,
							Main_HT100_Mode_VFD.class);
					startActivityForResult(intent, 0);
					if (version > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out); // activity动画
					}
					break;
				}

			}
		});

		mBack = (Button) findViewById(R.id.main_ht100_mode_back);

		title.setTextSize(getTextSize(5));
		mBack.setTextSize(getTextSize(5));
		mBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ht100_mode_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				System.out.println("启动了mode这边的finish");
				finish();
				break;
			}

			// Only what 0 is acted on; every message, handled or not, is then passed on to the
			// base Handler.
			super.handleMessage(msg);
		}

	}
}
