/*
 * Shows a two-row settings list and opens Main_Setting_Sound_Item for the chosen row. It passes
 * the row position as the index extra and the row label as the title extra. Opening the item
 * screen and closing this one play slide animations only on API levels above 5.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Setting_Sound extends Activity implements View.OnClickListener {
	private Button main_set_sound_back;
	private TextView main_set_sound_title;
	private CornerListView soundlv;
	/**
	 * Each row is a map with an image key holding a drawable id and a text key holding the label.
	 */
	private ArrayList<HashMap<String, Object>> soundListItem; // 存放文字、图片信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_sound);
		findView();
	}

	private void findView() {
		main_set_sound_back = (Button) findViewById(R.id.main_set_sound_back);
		main_set_sound_title = (TextView) findViewById(R.id.main_set_sound_title);
		// getTextSize(5) gives 18 whenever the screen size is nonzero.
		main_set_sound_title.setTextSize(getTextSize(5));
		main_set_sound_back.setTextSize(getTextSize(5));
		soundlv = (CornerListView) findViewById(R.id.main_set_sound_listview);
		// 生成动态数组，加入数据
		soundListItem = new ArrayList<HashMap<String, Object>>();
		String[] mytext = {
				getResources().getString(R.string.main_set_sound_btn),
				getResources().getString(R.string.main_set_sound_sence) };
		for (int i = 0; i < mytext.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Both rows use the same icon.
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", mytext[i]);
			soundListItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		AdapterModel2 soundadapter = new AdapterModel2(getApplicationContext(),
				soundListItem);
		soundlv.setAdapter(soundadapter);

		main_set_sound_back.setOnClickListener(this);

		soundlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int index = 0;
				// Build.VERSION.SDK is the API level as a string; parsing it gives the number
				// compared with 5 below.
				int sdk = Integer.valueOf(android.os.Build.VERSION.SDK)
						.intValue();
				// Position 0 or 1 becomes the index extra, which Main_Setting_Sound_Item turns
				// into the preference key sound0 or sound1; any other position does nothing.
				switch (arg2) {
				case 0:
					index = 0;
					Intent intent = new Intent();
					intent.setClass(Main_Setting_Sound.this,
							Main_Setting_Sound_Item.class);
					intent.putExtra("index", index);
					intent.putExtra(
							"title",
							getResources().getString(
									R.string.main_set_sound_btn));
					startActivity(intent);
					if (sdk > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				case 1:
					index = 1;
					Intent intent1 = new Intent();
					intent1.setClass(Main_Setting_Sound.this,
							Main_Setting_Sound_Item.class);
					intent1.putExtra("index", index);
					intent1.putExtra(
							"title",
							getResources().getString(
									R.string.main_set_sound_sence));
					startActivity(intent1);
					if (sdk > 5) {
						overridePendingTransition(R.anim.in_from_right,
								R.anim.main_zoom_out);
					}
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the same guard as opening the item screen, so closing animates exactly when opening
		// did.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_set_sound_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The screen dimension cancels out, so the result is size / 0.27 truncated: 5 gives 18. If
	 * both display sizes are 0 the result is 0.
	 */
	private int getTextSize(int size) {
		int ref = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		size = (int) (size * (float) (ref / (ref * 0.27)));
		return size;
	}

}
