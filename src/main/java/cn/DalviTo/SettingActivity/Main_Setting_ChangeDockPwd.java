/*
 * Lets the user change the current dock's password. The form's old, new and confirmation fields
 * are checked locally and then passed to SendMessage.changeDockPwd. The reply arrives later as a
 * byte array on the static mHandler, which onCreate assigns so that code outside the activity can
 * post to it. Only a message whose byte 6 is 3 and byte 8 is 27 is acted on. A byte 9 of 2 stores
 * the new password in the "smarthome_file" preferences, while 3 or 4 only shows a failure toast.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Tool.Dock;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;

public class Main_Setting_ChangeDockPwd extends Activity implements View.OnClickListener
{
	private TextView main_set_password_title;
	private TextView main_set_password_checktext;
	private EditText main_set_password_oldword,main_set_password_newword,main_set_password_checkword;
	private Button main_set_password_back,main_set_password_enter;
	/**
	 * Static so the reply can be delivered from elsewhere; it stays null until onCreate runs and
	 * then points at the most recently created instance's handler.
	 */
	public static myHandler mHandler=null;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_password);
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		editor=settings.edit();
		mHandler=new myHandler();
		findView();
	}
	private void findView()
	{
		main_set_password_title=(TextView)findViewById(R.id.main_set_password_title);
		main_set_password_checktext=(TextView)findViewById(R.id.main_set_password_checktext);
		main_set_password_back=(Button)findViewById(R.id.main_set_password_back);
		main_set_password_enter=(Button)findViewById(R.id.main_set_password_enter);
		main_set_password_oldword=(EditText)findViewById(R.id.main_set_password_oldword);
		main_set_password_newword=(EditText)findViewById(R.id.main_set_password_newword);
		main_set_password_checkword=(EditText)findViewById(R.id.main_set_password_checkword);
		main_set_password_title.setTextSize(getTextSize(5));
		main_set_password_checktext.setTextSize(getTextSize(4));
		main_set_password_back.setTextSize(getTextSize(5));
		main_set_password_enter.setTextSize(getTextSize(5));
		
		main_set_password_back.setOnClickListener(this);
		main_set_password_enter.setOnClickListener(this);
	}
	/**
	 * The larger screen side divided by 0.27 of itself is always about 3.7037 for any non-zero
	 * size, so the display size cancels out: myscale 5 gives (int)18.52 = 18 and 4 gives 14. If
	 * both MainActivity sizes are still 0, 0/0.0 is NaN and the cast yields 0.
	 */
	public static int getTextSize(int myscale)
	{
		int myresult;
		int old_x=MainActivity.mDisplayWidth;
		int old_y=MainActivity.mDisplayHeight;
		int max_size=(old_x>old_y?old_x:old_y);
		double temp=max_size*0.27;
		float myscale_temp=(float)(max_size/temp);
		myresult=(int)(myscale*myscale_temp);
		return myresult;
	}
	@Override
	public void finish()
	{
		super.finish();
		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing; above
		// level 5 the exit animation is overridden right after super.finish().
		if(Integer.valueOf(Build.VERSION.SDK)>5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.main_set_password_back:
			finish();
			break;
		case R.id.main_set_password_enter:
			String old=main_set_password_oldword.getText().toString();
			String new_=main_set_password_newword.getText().toString();
			String check=main_set_password_checkword.getText().toString();
			// Only the new password's length is limited here, to at most 15 characters; an empty
			// new password with an empty confirmation passes, and the old password is sent
			// unchecked.
			if(new_.length()<16)
			{
				if(new_.equals(check))
				{
					// Sending does not wait for an answer; the outcome is handled later in
					// myHandler.
					SendMessage.changeDockPwd(old, new_);
				}
				else
				{
					new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.main_en_changepwd_different))
					.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
					.show();
				}
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.main_en_changepwd_outofrange))
				.setPositiveButton(getResources().getString(R.string.main_set_enter), null)
				.show();
			}
			break;
		default:break;
		}
	}
	public class myHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The message object must be a byte array at least 10 bytes long; byte 6 is read
			// signed and byte 8 as unsigned 0 to 255.
			byte[] buf=(byte[])msg.obj;
			int order=buf[6];
			switch(order)
			{
			case 3:
				int component_type=buf[8]&0xff;
				switch(component_type)
				{
				case 27:
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					// The notification sound plays for every such reply, whatever its status byte
					// says.
					r.play();
					if((int)buf[9]==2)
					{
						Toast.makeText(Main_Setting_ChangeDockPwd.this, getResources().getString(R.string.main_en_changepwd_succeed), Toast.LENGTH_LONG).show();
						Dock dock=((DataApplication)getApplication()).getCurrentDock();
						// The saved value is read back from the confirmation field, which the send
						// step required to equal the new password field.
						String new_=main_set_password_checkword.getText().toString();
						// Keyed by MAC plus "pwd", so each dock keeps its own saved password;
						// commit writes synchronously.
						editor.putString(dock.getMac()+"pwd", new_);
						editor.commit();
					}
					else if((int)buf[9]==3||(int)buf[9]==4)
					{
						Toast.makeText(Main_Setting_ChangeDockPwd.this, getResources().getString(R.string.main_en_changepwd_failure), Toast.LENGTH_LONG).show();
					}
					break;
				default:break;
				}
				break;
			default:break;
			}
			super.handleMessage(msg);
		}
	}
}
