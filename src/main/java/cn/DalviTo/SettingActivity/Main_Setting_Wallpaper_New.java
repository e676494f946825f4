/*
 * Offers six wallpaper thumbnails, each opening Main_Setting_Wallpaper_Preview with a "count"
 * extra from 0 to 5 that identifies the one tapped. findView binds the views, scales the header
 * text, and makes this activity the click listener for the back button and all six images. onClick
 * dispatches on the view id. Leaving uses the same zoom-and-slide exit animation as the other
 * setting screens.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

public class Main_Setting_Wallpaper_New extends Activity implements
		View.OnClickListener {
	private Button main_set_wallpage_new_back;
	private TextView main_set_wallpage_new_title;
	private ImageView main_set_wallpage_image1;
	private ImageView main_set_wallpage_image2;
	private ImageView main_set_wallpage_image3;
	private ImageView main_set_wallpage_image4;
	private ImageView main_set_wallpage_image5;
	private ImageView main_set_wallpage_image6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_wallpaper_new);

		findView();
	}

	/**
	 * 根据屏幕设置字体大小
	 * 
	 * @param channel
	 * @return
	 */
	public static int getTextSize(int channel) {
		// The screen size cancels out, so the factor is always 1/0.27, about 3.7037; base 5 gives
		// (int)18.52 = 18 for the back button and title.
		int m = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight) ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;

		double pianyi = (m / (m * 0.27)); // 屏幕像素的偏移值

		float temp = channel; // 字体大小
		int sz = (int) (temp * (float) pianyi); // 字体乘以偏移值 = 字体在当前手机屏幕像素下的大小
		return sz;
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is parsed from a string; only above API level 5 is the exit animation
		// overridden, right after super.finish().
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/**
	 * Must run after setContentView, since every lookup reads from that layout; all seven
	 * clickable views route to onClick.
	 */
	private void findView() {

		main_set_wallpage_new_back = (Button) findViewById(R.id.main_set_wallpage_new_back);
		main_set_wallpage_new_title = (TextView) findViewById(R.id.main_set_wallpage_new_title);

		main_set_wallpage_new_back.setTextSize(getTextSize(5));
		main_set_wallpage_new_title.setTextSize(getTextSize(5));
		main_set_wallpage_image1 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image1);
		main_set_wallpage_image2 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image2);
		main_set_wallpage_image3 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image3);
		main_set_wallpage_image4 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image4);
		main_set_wallpage_image5 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image5);
		main_set_wallpage_image6 = (ImageView) findViewById(R.id.main_setting_wallpaper_new_image6);

		main_set_wallpage_new_back.setOnClickListener(this);
		main_set_wallpage_image1.setOnClickListener(this);
		main_set_wallpage_image2.setOnClickListener(this);
		main_set_wallpage_image3.setOnClickListener(this);
		main_set_wallpage_image4.setOnClickListener(this);
		main_set_wallpage_image5.setOnClickListener(this);
		main_set_wallpage_image6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Parsed once per click so the branches can compare it with 5 before overriding the enter
		// animation.
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.main_set_wallpage_new_back:
			finish();
			break;
		case R.id.main_setting_wallpaper_new_image1:
			// The extra is the thumbnail's zero-based position: image1 sends 0 and image6 sends 5,
			// so the preview always receives a value from 0 to 5.
			Intent intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 0);
			startActivity(intent);
			// Called right after startActivity so the preview slides in from the right while this
			// screen zooms out.
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}

			break;

		case R.id.main_setting_wallpaper_new_image2:
			// intent is declared in the first case and reused here, because all case labels share
			// one switch scope.
			intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 1);
			startActivity(intent);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;

		case R.id.main_setting_wallpaper_new_image3:
			intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 2);
			startActivity(intent);
			break;

		case R.id.main_setting_wallpaper_new_image4:
			intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 3);
			startActivity(intent);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;

		case R.id.main_setting_wallpaper_new_image5:
			intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 4);
			startActivity(intent);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;
		case R.id.main_setting_wallpaper_new_image6:
			intent = new Intent();
			intent.setClass(Main_Setting_Wallpaper_New.this,
					Main_Setting_Wallpaper_Preview.class);
			intent.putExtra("count", 5);
			startActivity(intent);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;

		default:
			break;
		}
	}
}
