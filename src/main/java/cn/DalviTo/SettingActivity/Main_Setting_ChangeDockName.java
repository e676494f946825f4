/*
 * Lets the user rename the dock. The typed text is kept trimmed, checked against a 32-byte UTF-8
 * limit, and sent with SendMessage.dockChangename when Main_HomePage.isConnect is set. Replies are
 * handed to the static myhandler created in onCreate. A success reply stores the name in the
 * "smarthome_file" preferences and posts message 251 to MainActivity.myhandler. Either a success
 * or a failure reply shows a toast and brings back the hidden enter button.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;

import java.io.UnsupportedEncodingException;

public class Main_Setting_ChangeDockName extends Activity implements View.OnClickListener
{

	/**
	 * Static so the sender of replies can reach it without an activity reference; each onCreate
	 * replaces it with a handler bound to the newest instance.
	 */
	public static myHandler myhandler = null;//处理最外层的更换名称 的handler

	private Button main_set_name_back, main_set_name_enter;
	private TextView main_set_name_title;
	private EditText main_set_name_edit;
	/**
	 * Null until the first edit, and enter does nothing while it is null; clearing the field makes
	 * it an empty string, which passes the check and is sent.
	 */
	private String mNewDockName = null;//更换的名称

	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_name);
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor = settings.edit();
		
		myhandler = new myHandler();
		findView();
	}
	/**
	 * 初始化组建
	 */
	private void findView()
	{
		main_set_name_back = (Button) findViewById(R.id.main_set_name_back);
		main_set_name_title = (TextView) findViewById(R.id.main_set_name_title);
		main_set_name_enter = (Button) findViewById(R.id.main_set_name_enter);
		main_set_name_back.setTextSize(getTextSize(5));
		main_set_name_title.setTextSize(getTextSize(5));
		main_set_name_enter.setTextSize(getTextSize(5));
		main_set_name_edit = (EditText) findViewById(R.id.main_set_name_text);
		if(Main_HomePage.isConnect)
 		{
 			// The stored name is shown as a hint only when connected.
 			main_set_name_edit.setHint(settings.getString("setting_dockname", ""));
 		}

		main_set_name_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mNewDockName = s.toString().trim();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		main_set_name_back.setOnClickListener(this);
		main_set_name_enter.setOnClickListener(this);
	}
	//获取字体需要的大小
	public static int getTextSize(int n)
	{
		int mWidth = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight? MainActivity.mDisplayWidth:MainActivity.mDisplayHeight;//取屏幕较长的一边
		// Same scaling as the camera screen: about 3.7 times n, so 5 becomes 18.
		float a = (float) (mWidth/(mWidth*0.27));
		return (int) (n*a);
	}
	@Override
	public void finish()
	{
		super.finish();
		// Build.VERSION.SDK is the API level as a string; above 5 the custom exit animation is
		// applied.
		if(Integer.valueOf(Build.VERSION.SDK) > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in,  R.anim.out_to_right); 
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_name_back:
			finish();
			break;
		case R.id.main_set_name_enter:
			if(mNewDockName == null)
				break;
			try
			{
				// The limit counts encoded bytes, not characters: eleven three-byte characters
				// make 33 bytes and are rejected, while 32 ASCII letters pass.
				byte[] b = mNewDockName.getBytes("UTF-8");
				if(b.length > 32)
				{
					Toast.makeText(this, getResources().getString(R.string.main_en_outofrange), Toast.LENGTH_LONG).show();
				}else{
					if(Main_HomePage.isConnect)
					{
						SendMessage.dockChangename(b);
					}
					// The button stays hidden until a reply arrives, which blocks repeat sends;
					// when not connected nothing is sent and it stays hidden.
					main_set_name_enter.setVisibility(View.INVISIBLE);
				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			break;
		}
	}
	public class myHandler extends Handler
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			byte[] data = (byte[]) msg.obj;
			// Expects msg.obj to be a byte array of at least 10 bytes; the reply is chosen by
			// bytes 6, 8 and 9.
			switch(data[6])
			{
			case 0x03:
				switch(data[8]&0xff)
				{
				case (byte) 0x11:
					if(data[9] == 0x02)
					{
						Toast.makeText(Main_Setting_ChangeDockName.this, getResources().getString(R.string.main_en_changename_succeed), Toast.LENGTH_LONG).show();
						// Stores the field's text as it is when the reply arrives.
						editor.putString("setting_dockname", mNewDockName);
						editor.commit();
						if(MainActivity.myhandler != null){
							Message message = MainActivity.myhandler.obtainMessage();
							message.what = 251;
							MainActivity.myhandler.sendMessage(message);
						}
					}else if(data[9] == 0x03)
					{
						Toast.makeText(Main_Setting_ChangeDockName.this, getResources().getString(R.string.main_en_changename_failure), Toast.LENGTH_LONG).show();
					}
					main_set_name_enter.setVisibility(View.VISIBLE);
					break;
				}
				break;
			case 0x05:
				switch(data[8])
				{
				case (byte)0xcc:
					break;
				}
				break;
			}
			super.handleMessage(msg);
		};
		
	}

}
