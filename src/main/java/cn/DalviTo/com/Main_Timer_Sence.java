/*
 * Takes the scene names from the scene buttons held by DataApplication and shows them as a
 * single-choice list, checked from the stored scene index. A tap saves the row position and
 * rebuilds every row, so exactly one mark moves to the tapped row.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.Tool.SenceButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定时器的情景选择页，嵌在 Main_Timer 的情景界面里（LocalActivityManager）。
 * Lists the scenes in DataApplication order; the checked row is pref "timer_sence_id", which a tap
 * rewrites. Main_Timer reads it back when its back button closes the page.
 */
public class Main_Timer_Sence extends Activity {

	private CornerListView mListView;
	private ArrayList<HashMap<String, Object>> listItem;
	private AdapterModel3 adapter;
	private String[] mText;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_timer_addtimer_sence_listview);
		settings = getSharedPreferences("smarthome_file", 0);
		editor = settings.edit();
		mListView = (CornerListView) findViewById(R.id.main_timer_addtimer_sence_listview);
		// The stored id is a position in this list, so it points at a different scene if the list
		// order changes.
		ArrayList<SenceButton> namelist = ((DataApplication) getApplication()).getSenceBtns();
		mText = new String[namelist.size()];
		for (int i = 0; i < mText.length; i++) {
			mText[i] = namelist.get(i).getText().toString();
		}
		listItem = new ArrayList<HashMap<String, Object>>();
		// Default 0 checks the first scene; a stored index past the end of the list checks no row.
		setListItem(settings.getInt("timer_sence_id", 0));
		adapter = new AdapterModel3(getApplicationContext(), listItem);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Saved and committed before the rows are rebuilt, so Main_Timer sees the new
				// index.
				editor.putInt("timer_sence_id", arg2);
				editor.commit();
				setListItem(arg2);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Refills the rows in place with the check mark on row index only.
	 */
	private void setListItem(int index) {
		listItem.clear();
		for (int i = 0; i < mText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", mText[i]);
			// Only the matching row gets the check image and every other row gets null, which
			// keeps the list single-choice.
			if (i == index) {
				map.put("image", R.drawable.eq_check);
			} else {
				map.put("image", null);
			}
			listItem.add(map);
		}
	}
}
