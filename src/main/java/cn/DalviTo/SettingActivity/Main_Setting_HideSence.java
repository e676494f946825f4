/*
 * A settings screen with one switch that mirrors the boolean "isCanHideSenceLayout" in the
 * "smarthome_file" preferences, which is false when unset. Each toggle moves the switch, commits
 * the new value, then notifies MainActivity.myhandler with what 8 for on or 9 for off. The message
 * is skipped when that handler is null.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.Tool.SwitchView;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;

public class Main_Setting_HideSence extends Activity implements View.OnClickListener
{
	private Button main_set_sence_back;
	private TextView main_set_sence_title;
	private TextView main_set_sence_text;
	private SwitchView main_set_sence_check;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_sence);
		settings = getSharedPreferences("smarthome_file",
				MODE_PRIVATE);
		editor=settings.edit();
		findView();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Only on API levels above 5 is the exit animation replaced.
		if(Integer.valueOf(Build.VERSION.SDK)>5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	private void findView()
	{
		main_set_sence_back=(Button)findViewById(R.id.main_set_sence_back);
		main_set_sence_title=(TextView)findViewById(R.id.main_set_sence_title);
		main_set_sence_text=(TextView)findViewById(R.id.main_set_sence_text);
		main_set_sence_title.setTextSize(getTextSize(5));
		main_set_sence_back.setTextSize(getTextSize(5));
		main_set_sence_text.setTextSize(getTextSize(5));
		main_set_sence_check=(SwitchView)findViewById(R.id.main_set_sence_switch);
		// Read once when the screen is built; later changes come only through the listener below.
		boolean isCanhide=settings.getBoolean("isCanHideSenceLayout", false);
		if(isCanhide)
		{
			main_set_sence_check.setState(true);
		}
		else
		{
			main_set_sence_check.setState(false);
		}
		main_set_sence_back.setOnClickListener(this);
		main_set_sence_check.setOnStateChangedListener(new SwitchView.OnStateChangedListener()
		{
			@Override
			public void toggleToOn()
			{
				main_set_sence_check.toggleSwitch(true);
				editor.putBoolean("isCanHideSenceLayout", true);
				// commit writes synchronously, so the preference is already stored by the time
				// MainActivity handles message 8.
				editor.commit();
				Message msg = new Message();
				msg.what=8;
				// MainActivity.myhandler is static and may not be set; the preference still
				// changes without the message.
				if(MainActivity.myhandler!=null)
				{
					MainActivity.myhandler.sendMessage(msg);
				}
			}
			@Override
			public void toggleToOff()
			{
				main_set_sence_check.toggleSwitch(false);
				editor.putBoolean("isCanHideSenceLayout", false);
				editor.commit();
				Message msg = new Message();
				msg.what=9;
				if(MainActivity.myhandler!=null)
				{
					MainActivity.myhandler.sendMessage(msg);
				}
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_sence_back:
			finish();
			break;
		default:break;
		}
	}
	/**
	 * The larger side over 0.27 of itself is about 3.7037 whatever the screen, so myscale 5 yields
	 * 18; a 0 by 0 display yields 0 through the NaN cast.
	 */
	private int getTextSize(int myscale)
	{
		int myresult;
		double temp;
		float myscale_temp;
		int old_x=MainActivity.mDisplayWidth;
		int old_y=MainActivity.mDisplayHeight;
		if(old_x>old_y)
		{
			temp=old_x*0.27;
			myscale_temp=(float)(old_x/temp);
			myresult=(int)(myscale*myscale_temp);
		}
		else
		{
			temp=old_y*0.27;
			myscale_temp=(float)(old_y/temp);
			myresult=(int)(myscale*myscale_temp);
		}
		return myresult;
	}
}
