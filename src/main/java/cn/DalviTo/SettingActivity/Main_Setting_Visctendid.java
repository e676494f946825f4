/*
 * Lets the user sign in to a remote member account, or sign out, and keeps the outcome in the
 * "smarthome_file" preferences. onCreate loads state and calls findView, which picks the signed-in
 * or signed-out panel and wires the buttons. Pressing login starts a loginThread, which either
 * posts code 3 straight to the static mHandler or calls postServer to send the form and forward
 * the numeric "result" from the JSON reply. MyHandler then runs on the main thread, updates views
 * and preferences, and signals Main_Setting.updatehandler. The static flag Main_HomePage.isLogin
 * is read at startup and written on both sign-in and sign-out.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.Remote.Server_Communication;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Main_Setting_Visctendid extends Activity implements View.OnClickListener{

	private Context context;

	private LinearLayout mBefore;
	private LinearLayout mAfter;
	private Button mBack;
	private Button mRegister;
	private Button mEnter;
	private Button mLosspwd;
	private EditText mUser;
	private EditText mPwd;
	private TextView mTitle;
	private TextView mMessage;
	private Button mUnsubscribe;

	private SharedPreferences settings;
	private SharedPreferences.Editor edit;

	/**
	 * The request URI is SERVER_PATH followed by post_path; postServer joins the two.
	 */
	public static final String SERVER_PATH = Server_Communication.SERVER_HTTP + "/visctend";
	private final String post_path = "/app/member/memberLogin.jhtml";
	/**
	 * Holds a label prefix read from resources in onCreate; the signed-in button shows this prefix
	 * followed by the stored account id.
	 */
	private String visctendid = "";

	/**
	 * Copied from Main_HomePage.isLogin in onCreate, before findView uses it to choose a panel;
	 * later changes to the static flag do not update this copy.
	 */
	private boolean	isLogin = false;

	private loginThread subThread = null;

	/**
	 * Static so the worker thread and postServer can reach it; every onCreate replaces it, and
	 * because it is created on the main thread its messages are handled there.
	 */
	public static MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_visctendid);
		
		settings = getSharedPreferences("smarthome_file", 0);
		edit = settings.edit();

		((DataApplication) getApplication()).getActivityList().clear();
		((DataApplication) getApplication()).getActivityList().add(this);

		isLogin = Main_HomePage.isLogin;

		context = this;
		mHandler = new MyHandler();
		
		visctendid = getResources().getString(R.string.main_set_visctend_visctendid);
		// Loaded before findView, which applies it as the enabled text colour of the login button;
		// when it is null the button keeps its current colour.
		csl = getResources().getColorStateList(R.drawable.info_help1);
		findView();
	}

	/**
	 * Scales a base size by width / (width * 0.27), about 3.7, after taking the larger screen side
	 * as width, so the screen size cancels out: 5 gives 18.5, truncated to 18, and 4 gives 14.8,
	 * truncated to 14.
	 */
	private int getTextSize(int value) 
	{
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if(width <= height)
		{
			width = height;
		}

		float test = (float) (width*0.27);
		float test1 = (float)width/test;
		float a = (float)value;
		float b = a*test1;
		int result = (int) b;
		return result;
	}

	private void findView()
	{
		mBack = (Button) findViewById(R.id.main_set_visctend_back);
		mRegister = (Button) findViewById(R.id.main_set_visctend_register);
		mEnter = (Button) findViewById(R.id.main_set_visctend_login);
		mLosspwd = (Button) findViewById(R.id.main_set_visctend_loss);
		mUser = (EditText) findViewById(R.id.main_set_visctend_id);
		mPwd = (EditText) findViewById(R.id.main_set_visctend_pwd);
		mTitle = (TextView) findViewById(R.id.main_set_visctend_title);
		mMessage = (TextView) findViewById(R.id.main_set_visctend_input);
		mBefore = (LinearLayout) findViewById(R.id.main_set_visctend_before);
		mAfter = (LinearLayout) findViewById(R.id.main_set_visctend_after);
		mUnsubscribe= (Button) findViewById(R.id.main_set_visctend_unsubscribe);

		mRegister.setTextSize(getTextSize(5));
		mEnter.setTextSize(getTextSize(5));
		mLosspwd.setTextSize(getTextSize(5));
		mUnsubscribe.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mMessage.setTextSize(getTextSize(4));
		mUser.setTextSize(getTextSize(4));
		mPwd.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mEnter.setOnClickListener(this);
		mLosspwd.setOnClickListener(this);
		mUnsubscribe.setOnClickListener(this);

		// When signed in, the form panel is hidden and the panel holding the sign-out button is
		// shown; otherwise, if a previous sign-in was saved, both fields are pre-filled and the
		// login button is enabled.
		if(isLogin)
		{
			String user = settings.getString("visctend_id", "");
			mUnsubscribe.setText(visctendid+user);

			mBefore.setVisibility(View.INVISIBLE);
			mAfter.setVisibility(View.VISIBLE);
		}
		else
		{
			boolean islogin = settings.getBoolean("visctend_islogin", false);
			if(islogin)
			{
				String user = settings.getString("visctend_id", "");
				String pwd = settings.getString("visctend_pwd", "");

				mUser.setText(user);
				mPwd.setText(pwd);
				
				mEnter.setEnabled(true);
				if(csl != null)
				{ 
					mEnter.setTextColor(csl);
				}
			}
		}

		// Both watchers run the same check, so editing either field re-evaluates it; the login
		// button is enabled only while both fields are non-empty.
		mUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String id = mUser.getText().toString();
				String pwd = mPwd.getText().toString();

				if(id.equals("") || pwd.equals(""))
				{
					mEnter.setEnabled(false);
					mEnter.setTextColor(Color.GRAY);
				}
				else
				{
					mEnter.setEnabled(true);
					if(csl != null)
					{ 
						mEnter.setTextColor(csl);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String id = mUser.getText().toString();
				String pwd = mPwd.getText().toString();

				if(id.equals("") || pwd.equals(""))
				{
					mEnter.setEnabled(false);
					mEnter.setTextColor(Color.GRAY);
				}
				else
				{
					mEnter.setEnabled(true);
					if(csl != null)
					{ 
						mEnter.setTextColor(csl);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((DataApplication) getApplication()).getActivityList().remove(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed first; the custom exit animation is
		// applied only when the level is above 5.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if(version>5)
		{
			this.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		switch(v.getId())
		{
		case R.id.main_set_visctend_back:
			finish();
			break;
		case R.id.main_set_visctend_register:
		{
			Intent intent = new Intent();
			intent.setClass(this, Main_Setting_Visctendid_Register.class);
			startActivity(intent);
			if(version>5)
			{
				this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		}
		break;
		case R.id.main_set_visctend_loss:
		{
			Intent intent = new Intent();
			intent.setClass(this, Main_Setting_Visctendid_FindPwd.class);
			startActivity(intent);
			if(version>5)
			{
				this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
			}
		}
		break;
		// Asks for confirmation; on confirm, the saved account is wiped, the form reappears, the
		// shared flag is cleared and Main_Setting is sent message code 4.
		case R.id.main_set_visctend_unsubscribe:
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.main_set_visctend_unsubscribe))
			.setPositiveButton(getResources().getString(R.string.main_set_enter),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					edit.putString("visctend_id", "");
					edit.putString("visctend_pwd", "");
					edit.putBoolean("visctend_islogin", false);
					edit.commit();

					// Reading back the just-cleared keys yields empty strings, which empties both
					// fields; those setText calls fire the watchers, which disable the button, and
					// the setEnabled(true) that follows turns it back on.
					String user = settings.getString("visctend_id", "");
					String pwd = settings.getString("visctend_pwd", "");

					mUser.setText(user);
					mPwd.setText(pwd);
					mEnter.setEnabled(true);
					mEnter.setText(getResources().getString(R.string.main_set_visctend_login));

					mBefore.setVisibility(View.VISIBLE);
					mAfter.setVisibility(View.INVISIBLE);
					
					Main_HomePage.isLogin = false;
					if(Main_Setting.updatehandler != null)
					{
						Message message = new Message();
						message.what=4;
						Main_Setting.updatehandler.sendMessage(message);
					}
				}
			}).setNegativeButton(getResources().getString(R.string.main_cancel),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
			break;
		case R.id.main_set_visctend_login:
		{
			// The button shows an in-progress label until MyHandler restores the normal label for
			// any result from 0 to 3.
			mEnter.setText(getResources().getString(R.string.main_set_visctend_logining));

			String user = mUser.getText().toString();
			String pwd = mPwd.getText().toString();
			// A new thread is created for each press, so the network request runs off the main
			// thread.
			subThread = new loginThread(user,pwd);
			subThread.start();
		}
		break;
		}
	}

	/**
	 * Runs on the login thread. It reads the current field text, posts it as a UTF-8 form with the
	 * keys account and password, and on a 200 reply parses the body as JSON and sends the integer
	 * in its result field to mHandler as msg.what.
	 */
	private void postServer()
	{
		// Records whether a result was delivered. Any failure before that point leaves it false: a
		// bad URI, no response, a non-200 status, an unreadable body, or a missing or non-numeric
		// result. In that case exactly one code-3 message is sent at the end instead.
		boolean sent = false;
		URI uri;
		try {
			uri = new URI(SERVER_PATH+post_path);
			HttpPost request = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String user = mUser.getText().toString();
			String pwd = mPwd.getText().toString();

			params.add(new BasicNameValuePair("account", user));
			params.add(new BasicNameValuePair("password", pwd));

			HttpEntity httpentity = null;
			try {
				httpentity = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			request.setEntity(httpentity);

			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse res = null;
			try {
				res = httpClient.execute(request);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (res != null && res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				try
				{
					InputStream imageStream = res.getEntity().getContent();
					try
					{
						String result = Main_HomePage.readStream(imageStream);
						JSONObject jsonObject = new JSONObject(result);
						// The field is read as a string and then parsed, so a reply of
						// {"result":"2"} gives 2; a number outside 0 to 3 is still delivered but
						// matches no case in MyHandler.
						int state = Integer.valueOf(jsonObject.getString("result"));

						Message msg = new Message(); 
						msg.what = state;  
						if(mHandler!=null)
						{
							mHandler.sendMessage(msg);
							sent = true;
						} 
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		} 
		catch (URISyntaxException e1) 
		{
			e1.printStackTrace();
		}
		if(!sent && mHandler!=null)
		{
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}
	}

	// Login results: 0 unknown user, 1 wrong password, 2 success, 3 no network
	class MyHandler extends Handler 
	{  
		@Override  
		public void handleMessage(Message msg) 
		{
			// msg.what carries the result code sent by postServer or loginThread.
			int key = msg.what;

			// The default notification sound plays for every result, before the switch runs.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);  
			r.play();

			switch (key) 
			{
			case 0:
			{
				Toast.makeText(context, getResources().getString(R.string.main_en_dock_usernotexist), Toast.LENGTH_LONG).show();
				
				mEnter.setText(getResources().getString(R.string.main_set_visctend_login));
			}
			break;
			case 1:
			{
				Toast.makeText(context, getResources().getString(R.string.main_en_pwderror), Toast.LENGTH_LONG).show();
											
				mEnter.setText(getResources().getString(R.string.main_set_visctend_login));
			}
			break;
			case 2:
			{
				// On success, the typed credentials and a signed-in flag are saved so a later
				// visit can pre-fill them. The signed-in panel is then shown, Main_Setting is sent
				// code 0 and the screen closes.
				String user = mUser.getText().toString();
				String pwd = mPwd.getText().toString();
				edit.putString("visctend_id", user);
				edit.putString("visctend_pwd", pwd);
				edit.putBoolean("visctend_islogin", true);
				edit.commit();

				Main_HomePage.isLogin = true;
				mEnter.setText(getResources().getString(R.string.main_set_visctend_login));
				mUnsubscribe.setText(visctendid+user);

				mBefore.setVisibility(View.INVISIBLE);
				mAfter.setVisibility(View.VISIBLE);
				
				Toast.makeText(context, getResources().getString(R.string.main_en_dock_loadsucceed), Toast.LENGTH_LONG).show();
											
				if(Main_Setting.updatehandler != null)
				{
					Message message = new Message();
					message.what=0;
					Main_Setting.updatehandler.sendMessage(message);
				}
				finish();
			}
			break;
			case 3:
			{
				Toast.makeText(context, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG).show();
				
				mEnter.setText(getResources().getString(R.string.main_set_visctend_login));
			}
			break;
			}
			super.handleMessage(msg);  
		}  
	}  

	/**
	 * A worker started once per login press; it uses Main_HomePage.isIntentConnect to decide
	 * whether to attempt the request at all.
	 */
	public class loginThread extends Thread
	{
		String user;
		String pwd;
		
		public loginThread(String user,String pwd)
		{
			this.user = user;
			this.pwd = pwd;
		}
		
		@Override
		public void run() 
		{
			boolean isNetworkOK;
			// Only the cached connectivity flag is checked; when it is false, code 3 goes straight
			// to the handler and no request is made.
			isNetworkOK = Main_HomePage.isIntentConnect;

			if(isNetworkOK)
			{
				System.out.println("网络可用");
				postServer();
			}
			else 
			{
				System.out.println("网络不可用");
				
				Message msg = new Message(); 
				msg.what = 3;
				if(mHandler!=null)
				{
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Colour list for the enabled login button, loaded in onCreate.
	 */
	ColorStateList csl;
}
