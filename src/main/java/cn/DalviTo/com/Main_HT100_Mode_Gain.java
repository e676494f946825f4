/*
 * Shows a list screen with one row for each of six speaker positions, each labeled with its
 * position name and the distance-gain text. Labels come from string resources, are packed into six
 * two-key maps by setListData, and are shown through a Wheeladapter on a CornerListView. Back only
 * closes the screen. Finish also closes it and then posts what = 0 to Main_HT100_Mode's handler if
 * that handler is set.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Tool.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main_HT100_Mode_Gain extends Activity implements
		View.OnClickListener {
	private CornerListView mListView;
	private Wheeladapter wheeladapter;
	private Resources resources;
	/***
	 * 返回,完成按钮
	 */
	private Button mBack, mFinish;
	private TextView mTitle;

	private Activity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_mode_setlaba);
		resources = getResources();
		mainActivity = this;
		initView();
	}

	/**
	 * Same scaling as on the filter screen: a fixed factor of about 3.70, so 5 becomes 18, and 0
	 * is returned when the larger display side is 0.
	 */
	private int getTextSize(int size) {
		int displayWidth = MainActivity.mDisplayWidth;
		int displayHeight = MainActivity.mDisplayHeight;
		// 根据横屏、竖屏，求最大边
		int bigerDisplay;
		bigerDisplay = displayWidth > displayHeight ? displayWidth
				: displayHeight;
		float rate;
		rate = (float) (bigerDisplay / (bigerDisplay * 0.2700));
		size = (int) (rate * size);
		return size;
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is parsed as an integer; the exit animation is set only above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/***
	 * 获取控件ID，初始化控件
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.main_ht100_mode_setlaba_back);
		mFinish = (Button) findViewById(R.id.main_ht100_mode_setlaba_finish);
		mTitle = (TextView) findViewById(R.id.main_ht100_mode_setlaba_title);

		mBack.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));

		mListView = (CornerListView) findViewById(R.id.main_ht100_mode_laba_lv);

		// 添加事件监听
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);

		// Keys alternate between "text" and "image", so each pair of entries fills one row map
		// with both keys.
		String[] listItemText = { "text", "image", "text", "image", "text",
				"image", "text", "image", "text", "image", "text", "image" };

		// Entries at even indexes are two-line row labels; the odd entries are blank values for
		// the "image" key.
		String[] listItemImage = {
				resources.getString(R.string.main_mode_leftfront) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				" ",
				resources.getString(R.string.main_mode_rightfront) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				" ",
				resources.getString(R.string.main_mode_leftbehind) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				" ",
				resources.getString(R.string.main_mode_rightbehind) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				" ",
				resources.getString(R.string.main_mode_midbehind) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				"",
				resources.getString(R.string.main_mode_bass_artillery) + "\n"
						+ resources.getString(R.string.main_mode_distance_gain),
				"" };
		/*******
		 * 把键名和显示内容放到两个String类型的Array中，再传入setListData函数
		 */
		wheeladapter = new Wheeladapter(getApplicationContext(), mainActivity,
				setListData(12, listItemText, listItemImage),
				R.layout.main_ht100_mode_gain_listitem, new String[] { "text",
						"image" }, new int[] { R.id.wheel_setting_list_item_text,
						R.id.danwei_m, R.id.danwei_db });

		// The adapter receives a list of six maps, so the list has six rows.
		mListView.setAdapter(wheeladapter);

	}

	/********
	 * 用于设置ListView数据的Function
	 * 
	 * @param num
	 *            共有num个数据
	 * @param name
	 *            每项数据的键名
	 * @param stringobject
	 *            每项数据的内容
	 * @return listDate
	 */
	private List<Map<String, String>> setListData(int num, String name[],
			String stringobject[]) {
		// num must be even and no larger than either array's length, because each step reads
		// indexes i and i+1.
		List<Map<String, String>> listDate = new ArrayList<Map<String, String>>();
		Map<String, String> listmap = new HashMap<String, String>();
		// For example, with num 12 the loop visits i = 0, 2, … 10; at i = 0 it stores {"text":
		// left-front label, "image": " "}.
		for (int i = 0; i < num; i = i + 2) {
			listmap = new HashMap<String, String>();
			listmap.put(name[i], stringobject[i]);
			listmap.put(name[i + 1], stringobject[i + 1]);
			listDate.add(listmap);
		}
		return listDate;
	}

	/**
	 * 返回、完成按钮
	 */
	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.main_ht100_mode_setlaba_back:
			finish();
			break;

		case R.id.main_ht100_mode_setlaba_finish:

			// As on the filter screen, finishing comes first and the message to Main_HT100_Mode is
			// sent only if its handler is not null.
			msg = new Message();
			msg.what = 0;
			this.finish();
			if (Main_HT100_Mode.handler != null)
				Main_HT100_Mode.handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

}
