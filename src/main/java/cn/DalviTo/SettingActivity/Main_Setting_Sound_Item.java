/*
 * Lets the user pick one of nine sounds for the slot chosen on the previous screen. The pick is
 * stored in the smarthome_file preferences under "sound" followed by the slot index. The list
 * first shows a check mark on the saved row. Each tap rebuilds the rows to move the check, plays a
 * short preview for rows above 0 and saves the new position. onCreate must read the title and
 * index extras before calling findView, which uses both.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.com.Data.MyData;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Main_Setting_Sound_Item extends Activity implements
		View.OnClickListener {
	private Button main_set_sound_item_back;
	private TextView main_set_sound_item_title;
	private CornerListView soundItemlv;
	private ArrayList<HashMap<String, Object>> soundItemListItem; // 存放文字、图片信息
	private AdapterModel3 soundItemAdapter;
	private String title = "";
	private String[] mySoundItemText;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Slot index taken from the index extra; with the sound prefix it forms the preference key,
	 * for example sound1.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_sound_item);
		// getExtras must not return null, so this screen has to be started with extras, as
		// Main_Setting_Sound does.
		title = getIntent().getExtras().getString("title");
		currentIndex = getIntent().getExtras().getInt("index");
		settings = getSharedPreferences("smarthome_file",
				MODE_PRIVATE);
		// One editor is kept for the activity's lifetime and reused for every save.
		editor = settings.edit();
		findView();
	}

	public void finish() {
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	private void findView() {
		main_set_sound_item_back = (Button) findViewById(R.id.main_set_sound_item_back);
		main_set_sound_item_title = (TextView) findViewById(R.id.main_set_sound_item_title);
		main_set_sound_item_back.setTextSize(getTextSize(5));
		main_set_sound_item_title.setTextSize(getTextSize(5));
		soundItemlv = (CornerListView) findViewById(R.id.main_set_sound_item_listview);
		main_set_sound_item_title.setText(title);
		// 生成动态数组，加入数据
		soundItemListItem = new ArrayList<HashMap<String, Object>>();
		mySoundItemText = new String[] {
				getResources().getString(R.string.main_set_sound_music0),
				getResources().getString(R.string.main_set_sound_music1),
				getResources().getString(R.string.main_set_sound_music2),
				getResources().getString(R.string.main_set_sound_music3),
				getResources().getString(R.string.main_set_sound_music4),
				getResources().getString(R.string.main_set_sound_music5),
				getResources().getString(R.string.main_set_sound_music6),
				getResources().getString(R.string.main_set_sound_music7),
				getResources().getString(R.string.main_set_sound_music8) };
		// Saved row position for this slot, or 0 when nothing has been saved yet, so a fresh
		// install checks the first row.
		int index = settings.getInt("sound" + currentIndex, 0);
		for (int i = 0; i < mySoundItemText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mySoundItemText[i]);
			if (i == index) {
				map.put("image", R.drawable.eq_check);
			} else {
				// Unselected rows carry a null image, so only one row shows the check.
				map.put("image", null);
			}
			soundItemListItem.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		soundItemAdapter = new AdapterModel3(getApplicationContext(),
				soundItemListItem);
		soundItemlv.setAdapter(soundItemAdapter);
		soundItemlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int index = 0;
				if (soundItemListItem != null) {
					// Rows are rebuilt in the same list and the adapter is notified, so the list
					// object bound to the view stays the same.
					soundItemListItem.clear();
					for (int i = 0; i < mySoundItemText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", mySoundItemText[i]);
						if (i == arg2) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						soundItemListItem.add(map);
					}
					soundItemAdapter.notifyDataSetChanged();
				} else {
					index = settings.getInt("sound" + currentIndex, 0);
					for (int i = 0; i < mySoundItemText.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text", mySoundItemText[i]);
						if (i == index) {
							map.put("image", R.drawable.eq_check);
						} else {
							map.put("image", null);
						}
						soundItemListItem.add(map);
					}
					soundItemAdapter = new AdapterModel3(getApplicationContext(),
							soundItemListItem);
					soundItemlv.setAdapter(soundItemAdapter);
				}
				// Row 0 plays nothing; row n plays MyData.btnSound[n - 1], so row 8 needs that
				// array to hold at least eight entries.
				if (arg2 > 0) {
					final MediaPlayer mp = MediaPlayer.create(
							Main_Setting_Sound_Item.this,
							MyData.btnSound[arg2 - 1]);
					try {
						mp.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mp.start();
					// The player is released 500 ms later on the timer's thread, which stops any
					// longer sound after half a second.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mp.release();
						}
					}, 500); // 延时500ms
				}
				// The tapped position is saved with commit, which writes synchronously, so the new
				// value is already stored when this screen is opened again.
				editor.putInt("sound" + currentIndex, arg2);
				editor.commit();
			}
		});
		main_set_sound_item_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_set_sound_item_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Same formula as the other setting screens: size / 0.27 truncated, so 5 gives 18, and the
	 * result is 0 when both display sizes are 0.
	 */
	private int getTextSize(int size) {
		int ref = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		size = (int) (size * (float) (ref / (ref * 0.27)));
		return size;
	}
}
