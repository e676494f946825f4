/*
 * Collects a password, its confirmation and, in phone mode, a phone number, then registers the
 * account with the server and logs it in on success. A button click checks the input on the UI
 * thread and starts checkMailRunnable on a new thread. postServer posts the form and turns the
 * JSON result into a message for CheckHandler, which runs on the UI thread. A registration result
 * of 1 makes the handler save the password and start loginRunnable, whose result comes back
 * through the same handler shifted by 3. The account name is read from the shared preferences
 * file, and the activity stays in the application's activity list while alive.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 账号注册信息界面
 */
public class Main_Setting_Visctendid_Register_Message extends Activity implements View.OnClickListener{
	/**
	 * Hidden when phoneOrMail is 0, but its text is still read and posted as the "phone" field in
	 * either mode.
	 */
	private EditText mPhone;
	private EditText mPwd;
	private EditText mCheckPwd;
	private Button mBack;
	private Button mDone;
	private TextView mTitle;
	private TextView mText;
	/**
	 * Holds the account id read by both requests, and the password and login flag written by
	 * CheckHandler; edit is its editor, opened once in onCreate and reused by every commit.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor edit;
	
	
	/**
	 * Both paths are appended to Server_Communication.SERVER_HTTP plus "/service" to build the
	 * request URI.
	 */
	private final String post_path = "/app/member/register.jhtml";
	private final String login_path = "/app/member/memberLogin.jhtml";
	/**
	 * 0 selects mail registration, which hides the phone field and skips the phone check; any
	 * other value selects phone registration with checkPhone validation.
	 */
	private int phoneOrMail = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_visctendid_register_message);
		((DataApplication) getApplication()).getActivityList().add(this);
		Bundle bundle = getIntent().getExtras();
		// Precondition: the starting intent must carry extras, since getExtras() is used without a
		// null check; if only the key is absent, getInt returns 0, which means mail mode.
		phoneOrMail = bundle.getInt("phoneormail");
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE); 
		edit = settings.edit();
		// findView reads phoneOrMail, so it must run after the extra is loaded above.
		findView();
	}

	
	/**
	 * 获取字体大小
	 * @param channel 字体基础大小
	 * @return
	 */
	private int getTextSize(int channel)
	{
		// m cancels out, so pianyi is always 1/0.27, about 3.7037, on any screen; channel 5 gives
		// (int)(5 * 3.7037) = 18 and channel 4 gives 14. If both display sizes are 0, the division
		// yields NaN and the int cast returns 0.
		int m = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight)?MainActivity.mDisplayWidth : MainActivity.mDisplayHeight;
		double pianyi = (m / (m * 0.27));  //屏幕像素的偏移值
		
		float temp = channel;      //字体大小
		int sz = (int)(temp * (float)pianyi);    //字体乘以偏移值 = 字体在当前手机屏幕像素下的大小
		return sz;
	}
	
	
	/**
	 * 寻找控件
	 * 
	 */
	private void findView() {
		mBack = (Button) findViewById(R.id.main_set_visctend_register_msg_back);
		mDone = (Button) findViewById(R.id.main_set_visctend_register_msg_refer);
		mTitle = (TextView) findViewById(R.id.main_set_visctend_register_msg_title);
		mText = (TextView) findViewById(R.id.main_set_visctend_register_msg_text);
		mPwd = (EditText) findViewById(R.id.main_set_visctend_register_msg_pwd);
		mCheckPwd = (EditText) findViewById(R.id.main_set_visctend_register_msg_checkpwd);
		mPhone  = (EditText) findViewById(R.id.main_set_visctend_register_msg_phonenum);
		
		if(phoneOrMail == 0){
			mPhone.setVisibility(View.GONE);
		}

		// The button and title use base 5 (18 after scaling); the text and input fields use base 4
		// (14).
		mDone.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mText.setTextSize(getTextSize(4));
		mPwd.setTextSize(getTextSize(4));
		mCheckPwd.setTextSize(getTextSize(4));
		mPhone.setTextSize(getTextSize(4));
		
		mBack.setOnClickListener(this);		
		mDone.setOnClickListener(this);
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((DataApplication) getApplication()).getActivityList().remove(this);
	}


	@Override  
    public void finish() {  
        super.finish(); 
        // Build.VERSION.SDK is a string, so it is parsed. The exit animation is overridden only
        // above API level 5, right after super.finish() so it replaces the default transition.
        if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right );
		}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.main_set_visctend_register_msg_back:
				finish();
				break;
			case R.id.main_set_visctend_register_msg_refer:				
				String pwd = mPwd.getText().toString();
				String checkPwd = mCheckPwd.getText().toString();
				String phoneNum = mPhone.getText().toString();
				
				// Plain string equality, so two empty fields count as matching and go on to the
				// server.
				if(!pwd.equals(checkPwd))
				{
					new AlertDialog.Builder(Main_Setting_Visctendid_Register_Message.this)
					.setTitle(getResources().getString(R.string.main_en_changepwd_different))
				    .setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
				}
				else
				{					
					// Both modes start the same runnable; phone mode only adds the format check
					// first, and a bad number shows a dialog instead of sending anything.
					if(phoneOrMail == 0){
						//邮箱注册
						new Thread(checkMailRunnable).start();
					}else{
						//手机号注册
						if(checkPhone(phoneNum)){
							new Thread(checkMailRunnable).start();
						}else{
							new AlertDialog.Builder(Main_Setting_Visctendid_Register_Message.this)
							.setTitle(getResources().getString(R.string.main_en_register_wrongnumber))
						    .setPositiveButton(getResources().getString(R.string.main_set_enter), null).show();
						}
					}
				}
				break;
		}
	}

	
	
	/**
	 * 判断输入的手机号是否正确
	 * @param phone
	 * @return
	 */
	public boolean checkPhone(String phone) {
		// Accepts exactly 11 digits. The prefix is 13x, 14x, 17x or 18x with any third digit, or
		// 15 followed by any digit except 4, and 8 more digits follow. For example, an 11-digit
		// string starting 138 matches, while one starting 154, or one with only 10 digits, does
		// not. The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
}
	
	
	/**
	 * 通过执行该run，向服务器发送指令
	 */
	private Runnable checkMailRunnable = new Runnable(){

		@Override
		public void run() {
			// Runs on the worker thread. When the Main_HomePage flag is false, no request is made
			// and the handler gets code 2, the main_en_nonetwork toast.
			if(Main_HomePage.isIntentConnect){
				System.out.println("网络可用");
				postServer();
			}else{
				System.out.println("网络不可用");
				Message msg = new Message();
				msg.what = 2;
				if(CheckHandler != null){
					CheckHandler.sendMessage(msg);
				}
			}
		}
		
	};

	
	/**
	 * 通过执行该run，向服务器发送指令
	 */
	private Runnable loginRunnable = new Runnable(){

		@Override
		public void run() {
			login();
		}
		
	};
	
	
	
	/**
	 * 处理注册及登录的结果
	 */
	private Handler CheckHandler = new Handler(){

		// Runs on the UI thread because the Handler was created with the activity, so it may touch
		// views and preferences. Codes 0 to 2 come from postServer, and 3 to 5 come from login as
		// its result plus 3.
		@Override
		public void handleMessage(Message msg) {
			// msg.what   0注册失败 1注册成功，为了方便解析json中result值而设定
			switch (msg.what) {
			case 0:	
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);  
		        r.play();		
				Toast.makeText(Main_Setting_Visctendid_Register_Message.this, getResources().getString(R.string.main_en_register_failure), Toast.LENGTH_LONG).show();
				break;
			case 1:
				notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
				r = RingtoneManager.getRingtone(getApplicationContext(), notification);  
		        r.play();
				Toast.makeText(Main_Setting_Visctendid_Register_Message.this, getResources().getString(R.string.main_en_register_succeed), Toast.LENGTH_LONG).show();
				// The password is saved from the field before login starts; the login thread then
				// reads the same field again for its own request.
				edit.putString("visctend_pwd", mPwd.getText().toString());
				edit.commit();
				new Thread(loginRunnable).start();
				Main_HomePage.isLogin = true;
				// updatehandler is static and may be null, so it is checked before what=0 is sent
				// to it.
				if(Main_Setting.updatehandler != null){
					Message message = new Message();
					message.what = 0;
					Main_Setting.updatehandler.sendMessage(message);
				}
				((DataApplication) getApplication()).exit();
				break;
			case 2:	
				notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
				r = RingtoneManager.getRingtone(getApplicationContext(), notification);  
		        r.play();	
				Toast.makeText(Main_Setting_Visctendid_Register_Message.this, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG).show();
				break;
				
			// Login results 0 and 1 arrive here as 3 and 4, and both show the same load-failure
			// toast.
			case 3:
				Toast.makeText(Main_Setting_Visctendid_Register_Message.this, getResources().getString(R.string.main_en_dock_loadfailure), Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(Main_Setting_Visctendid_Register_Message.this, getResources().getString(R.string.main_en_dock_loadfailure), Toast.LENGTH_LONG).show();
				break;
			// Login result 2 arrives as 5; this is the only path that stores visctend_islogin as
			// true.
			case 5:
				edit.putBoolean("visctend_islogin", true);
				edit.commit();
				Main_HomePage.isLogin = true;
				if(Main_Setting.updatehandler != null){
					Message message = new Message();
					message.what = 0;
					Main_Setting.updatehandler.sendMessage(message);
				}
				((DataApplication) getApplication()).exit();
				break;
			default:
				break;
			}
		}
		
	};
	
	
	
	/**
	 * 实现与服务器的通信服务，提交注册信息
	 */
	private void postServer() {
		// Set only once a parsed result has reached the handler. Any earlier failure (URI,
		// encoding, network, non-200 status or unreadable JSON) leaves it false, so the fallback
		// at the end reports code 2.
		boolean sent = false;
		URI uri;
		try {
			// 设置要请求的url
			uri = new URI(Server_Communication.SERVER_HTTP + "/service" + post_path);
			HttpPost httpPost = new HttpPost(uri);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The account id comes from preferences, not from this screen; when none was saved it
			// is posted as an empty string.
			String user = settings.getString("visctend_id", "");
			String pwd = mPwd.getText().toString();
			String phone = mPhone.getText().toString();
						
			params.add(new BasicNameValuePair("account", user));
			params.add(new BasicNameValuePair("password", pwd));
			params.add(new BasicNameValuePair("phone", phone));
			HttpEntity httpentity = null;
			try {
				httpentity = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// If form encoding failed, no request is sent and the fallback below reports code 2.
			if(httpentity != null){
				httpPost.setEntity(httpentity);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpclient.execute(httpPost);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A null response means execute threw; any status other than 200 is treated the
				// same as no response.
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity;
					try {
						entity = httpResponse.getEntity();
						InputStream content = entity.getContent();
						try {
							String json = Main_HomePage.readStream(content);
							JSONObject jsonObject = new JSONObject(json);
							// "result" is read as a string and parsed to an int that becomes
							// msg.what unchanged, so 0 means failure and 1 success. A non-numeric
							// value throws and lands in the catch below.
							final int result = Integer.valueOf(jsonObject.getString("result"));			
							Message msg = new Message();
							msg.what = result;
							if(CheckHandler != null){
								CheckHandler.sendMessage(msg);
								sent = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
				}
			}
						
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Ensures the UI gets exactly one message per request: code 2 whenever no parsed result
		// was delivered.
		if(!sent && CheckHandler != null){
			Message msg = new Message();
			msg.what = 2;
			CheckHandler.sendMessage(msg);
		}
	}
	
	
	private void login() 
	{
		// Same request flow as postServer, but it posts only account and password and shifts the
		// result by 3 before it reaches the handler.
		boolean sent = false;
		URI uri;
		try {
			// 设置要请求的url
			uri = new URI(Server_Communication.SERVER_HTTP + "/service" + login_path);
			HttpPost httpPost = new HttpPost(uri);

			List<NameValuePair> params = new ArrayList<NameValuePair>();


			String user = settings.getString("visctend_id", "");
			String pwd = mPwd.getText().toString();
		
		
			params.add(new BasicNameValuePair("account", user));
			params.add(new BasicNameValuePair("password", pwd));
			HttpEntity httpentity = null;
			try {
				httpentity = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			httpPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity;
				try {
					entity = httpResponse.getEntity();
					InputStream content = entity.getContent();
					try {
						String json = Main_HomePage.readStream(content);
						JSONObject jsonObject = new JSONObject(json);
						final int result = Integer.valueOf(jsonObject.getString("result"));			
						Message msg = new Message();
						// 登录结果偏移3，与注册结果区分
						msg.what = result + 3;
						if(CheckHandler != null){
							CheckHandler.sendMessage(msg);
							sent = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Login failures reuse code 2, so a failed login after a successful registration shows the
		// no-network toast.
		if(!sent && CheckHandler != null){
			Message msg = new Message();
			msg.what = 2;
			CheckHandler.sendMessage(msg);
		}
	}
	

}
