/*
 * Shows an appliance menu: a list of three entries, each of which opens its own screen, plus a
 * back button. onCreate resets the application's shared activity list so it holds only this
 * screen, builds the views and publishes a static handler that finishes the screen on message 0.
 * Text sizes are derived from MainActivity's display size through getTextSize. Both finish and the
 * item launches play custom transitions, and only on SDK levels above 5.
 */
package cn.DalviTo.com;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel2;
import cn.DalviTo.Tool.NoScrollBarListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Appliance extends ActivityGroup implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static so a message can be sent here without a reference to the screen; it is set in
	 * onCreate and cleared in onDestroy, so anyone sending to it must check for null.
	 */
	public static myHandler mHandler;
	private NoScrollBarListView vnetlv;
	private Button main_appliance_back;
	private TextView main_appliance_title;
	private Resources resources;

	private String[] vnetText;
	private AdapterModel2 vnetadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_appliance);
		((DataApplication) getApplication()).getActivityList().clear();
		((DataApplication) getApplication()).getActivityList().add(this);
		// Resources are cached before initView, which reads the entry labels from them; the two
		// lines above leave this screen as the only entry in the shared activity list.
		this.resources = getResources();
		mHandler = new myHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}

	@Override
	public void finish() {
		super.finish();
		// VERSION.SDK is a string, so it is parsed on each call; the exit animation is applied
		// only above level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_aplha_in, R.anim.main_zoom_out);
		}
	}

	private int getTextSize(int size) {
		// Takes the larger of the two screen dimensions, so the result does not depend on
		// orientation.
		int width = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		// The ratio cancels to 1/0.27, about 3.70, for any nonzero width; getTextSize(5) gives 5 ×
		// 3.70 = 18.5, which is truncated to 18.
		double scare = width / (width * 0.27);
		return (int) (size * (float) scare);
	}

	private void initView() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		vnetlv = (NoScrollBarListView) findViewById(R.id.main_appliance_vnet_listview);
		main_appliance_back = (Button) findViewById(R.id.main_appliance_back);
		main_appliance_title = (TextView) findViewById(R.id.main_appliance_title);
		main_appliance_back.setTextSize(getTextSize(5));
		main_appliance_title.setTextSize(getTextSize(5));

		// The label order fixes the positions that onItemClick maps to screens: 0 opens
		// Main_Appliance_Vnet, 1 opens Main_Appliance_IR and 2 opens Main_Appliance_Camera.
		vnetText = new String[] { resources.getString(R.string.main_vnet), resources.getString(R.string.main_addsence_ir), resources.getString(R.string.main_camera) };

		for (int i = 0; i < vnetText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Every row shares the same icon; only the text differs.
			map.put("image", R.drawable.easyicon_cn_32);
			map.put("text", vnetText[i]);
			listItem.add(map);
		}

		vnetadapter = new AdapterModel2(getApplicationContext(), listItem);
		vnetlv.setAdapter(vnetadapter);
		vnetlv.setOnItemClickListener(this); // ======== 监听

		main_appliance_back.setOnClickListener(this);
	}

	// 接口OnItemClickListene方法 -- 监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		int SDKVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		// Only the appliance list is handled; clicks carrying any other view id do nothing.
		switch (parent.getId()) {

		case R.id.main_appliance_vnet_listview:
			switch (position) {
			case 0:
				intent = new Intent();
				intent.setClass(Main_Appliance.this, Main_Appliance_Vnet.class);
				startActivity(intent);
				// The new screen slides in from the right while this one zooms out, on levels
				// above 5 only.
				if (SDKVersion > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 1:
				intent = new Intent();
				intent.setClass(Main_Appliance.this, Main_Appliance_IR.class);
				startActivity(intent);
				if (SDKVersion > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			case 2:
				intent = new Intent();
				intent.setClass(Main_Appliance.this, Main_Appliance_Camera.class);
				startActivity(intent);
				if (SDKVersion > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	// 接口OnClickListener方法
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_appliance_back:
			finish();
			break;
		}
	}

	class myHandler extends Handler {
		/**
		 * Message 0 closes the screen; any other code is only passed on to the base handler.
		 */
		public void handleMessage(Message message) {
			int what = message.what;
			switch (what) {
			case 0:
				finish();
				break;
			}
			super.handleMessage(message);
		}

	}
}
