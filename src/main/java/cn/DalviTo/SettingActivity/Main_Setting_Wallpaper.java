/*
 * Shows the current wallpaper bitmap held by DataApplication above two one-row lists, and opens
 * the wallpaper picker screen when the first list's row is tapped. findView builds each list from
 * a single map of text and icon, and registers this activity as the listener for the back button
 * and both lists. onItemClick tells the lists apart by their view id.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.Adapter.AdapterModel3;
import cn.DalviTo.Tool.CornerListView;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Setting_Wallpaper extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button main_set_wallpage_back;
	private TextView main_set_wallpage_title;
	private ImageView main_set_wallpage_image;
	private CornerListView wallpagelv;
	private CornerListView photolv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_wallpaper);
		findView();
	}

	/**
	 * 根据屏幕设置字体大小
	 * 
	 * @param channel
	 * @return
	 */
	public static int getTextSize(int channel) {
		// The screen size cancels out, so the factor is always 1/0.27, about 3.7037, and base 5
		// gives 18. Being public static, it can be called without an instance of this activity.
		int m = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight) ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;

		double pianyi = (m / (m * 0.27)); // 屏幕像素的偏移值

		float temp = channel; // 字体大小
		int sz = (int) (temp * (float) pianyi); // 字体乘以偏移值 = 字体在当前手机屏幕像素下的大小
		return sz;
	}

	/**
	 * 寻找控件并初始化列表
	 */
	private void findView() {

		main_set_wallpage_back = (Button) findViewById(R.id.main_set_wallpage_back);
		main_set_wallpage_title = (TextView) findViewById(R.id.main_set_wallpage_title);

		main_set_wallpage_back.setTextSize(getTextSize(5));
		main_set_wallpage_title.setTextSize(getTextSize(5));
		main_set_wallpage_image = (ImageView) findViewById(R.id.main_set_wallpage_image);
		
		wallpagelv = (CornerListView)findViewById(R.id.main_set_wallpage_listview);
		photolv = (CornerListView)findViewById(R.id.main_set_wallpage_listview1);
		// The bitmap is taken from the application object when the screen is built, so the image
		// shows whatever was stored there at that moment.
		Bitmap bmp = ((DataApplication) getApplication()).getBmp();
		main_set_wallpage_image.setImageBitmap(bmp);

		// Each list gets one row, built as a map with "text" and "image" keys and handed to
		// AdapterModel3; the icon is passed as a drawable resource id, not a bitmap.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("text", this.getResources().getString(R.string.main_set_wallpage_select));
		map.put("image", R.drawable.easyicon_cn_32);

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(map);
		AdapterModel3 adapter = new AdapterModel3(this.getApplicationContext(), list);
		wallpagelv.setAdapter(adapter);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", this.getResources().getString(R.string.main_set_wallpage2));
		map1.put("image", R.drawable.easyicon_cn_32);

		ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
		list1.add(map1);
		AdapterModel3 adapter1 = new AdapterModel3(this.getApplicationContext(), list1);
		photolv.setAdapter(adapter1);
		
		main_set_wallpage_back.setOnClickListener(this);
		wallpagelv.setOnItemClickListener(this);
		photolv.setOnItemClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is overridden only above API level 5, right after super.finish().
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the switch is on the list's view id rather than the
		// row position; each list has a single row.
		switch(parent.getId())
		{
			case R.id.main_set_wallpage_listview:
				Intent it = new Intent();
				it.setClass(this, Main_Setting_Wallpaper_New.class);
				startActivity(it);
				// Called right after startActivity so the picker slides in from the right while
				// this screen zooms out.
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				}
				break;
			
			default:break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.main_set_wallpage_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
