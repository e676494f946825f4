/*
 * Builds one row per weekday from the string resources and ticks the rows whose repeat flag is set
 * in the smarthome_file preferences. A tap flips that day's stored flag and then updates the row
 * map the adapter reads, so the stored value, not the list, decides the new state.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定时器的重复设置页，嵌在 Main_Timer 的重复界面里（LocalActivityManager）。
 * Row i is the day stored as "timer_repeat"+i (0 Sunday … 6 Saturday); a tap toggles it. Main_Timer
 * reads the keys back when its back button closes the page.
 */
public class Main_Timer_Repeat extends Activity {

	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter;
	private String[] mText;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_timer_addtimer_repeat_listview);
		settings = getSharedPreferences("smarthome_file", 0);
		editor = settings.edit();
		mListView = (CornerListView) findViewById(R.id.main_timer_addtimer_repeat_listview);
		// Seven labels in row order; row i must match key suffix i, so reordering them would
		// change which day each flag means.
		mText = new String[] { getResources().getString(R.string.main_week1),
				getResources().getString(R.string.main_week2),
				getResources().getString(R.string.main_week3),
				getResources().getString(R.string.main_week4),
				getResources().getString(R.string.main_week5),
				getResources().getString(R.string.main_week6),
				getResources().getString(R.string.main_week7) };
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			// A missing key counts as not repeating; an unchecked row gets a null image.
			if (settings.getBoolean("timer_repeat" + i, false)) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The new state is the stored flag negated, e.g. tapping row 3 while timer_repeat3
				// is false writes true and shows the check mark.
				boolean isSelect = !settings.getBoolean("timer_repeat" + arg2, false);
				editor.putBoolean("timer_repeat" + arg2, isSelect);
				// commit() writes before returning, so the value is already saved when Main_Timer
				// reads it back.
				editor.commit();
				if (isSelect) {
					listItem.get(arg2).put("image", R.drawable.eq_check);
				} else {
					listItem.get(arg2).put("image", null);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
