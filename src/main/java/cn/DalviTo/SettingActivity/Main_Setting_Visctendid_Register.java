/*
 * Runs the first registration step: the user types an email address or mobile number, the text is
 * saved to shared preferences, checked against two patterns, and sent on a worker thread to the
 * server's account check. The server's JSON result becomes the what code of a message to
 * CheckHandler on the UI thread. Any network or parsing failure sends code 2 instead. Code 1
 * starts verification, by SMS for a phone or by a worker thread that mails a generated six-digit
 * code, then opens Main_Setting_Visctendid_Check; codes 0 and 2 play the notification sound and
 * show a toast. PhoneOrMail must be set before the worker starts because the handler reads it.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import cn.smssdk.SMSSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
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
 * 注册1，输入邮箱
 *
 */
public class Main_Setting_Visctendid_Register extends Activity implements OnClickListener {
	private TextView mTitle,mVisctend,mMessage;
	private EditText mMail;
	private Button mBack,mNext;
	private ProgressDialog mProgress;
	/**
	 * Both paths are appended to Main_Setting_Visctendid.SERVER_PATH: the first is the account
	 * check whose result drives CheckHandler, the second carries the generated code in checkMail.
	 */
	private final String post_path = "/app/member/checkAccount.jhtml";
	private final String check_path = "/app/member/checkMail.jhtml";
	/**
	 * 0 means the input matched the mobile pattern and 1 the mail pattern; onClick sets it on the
	 * UI thread before starting the worker, and CheckHandler reads it to choose SMS or mail.
	 */
	private int PhoneOrMail= 0;
	/**
	 * Private preferences file holding the keys visctend_id and visctend_code, written both in
	 * onClick and in checkMail.
	 */
	private SharedPreferences  settings;
	private SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_visctendid_register);
		((DataApplication)getApplication()).getActivityList().add(this);
		settings = getSharedPreferences("smarthome_file", Context.MODE_PRIVATE);
		edit = settings.edit();
		findView();
	}
	
	private int getTextSize(int size){
		int rate;
		int displayWidth = MainActivity.mDisplayWidth;
		int displayHeight = MainActivity.mDisplayHeight;
		// When width is the larger side, height is replaced by it, so displayHeight ends up as the
		// longer side.
		if((displayWidth > displayHeight ? displayWidth : displayHeight) == displayWidth ){
			displayHeight = displayWidth;
		}
		// The ratio reduces to 1/0.27, about 3.70, whenever displayHeight is not zero, so size 5
		// becomes 18 and size 4 becomes 14 after the int cast.
		double density = (displayHeight/(displayHeight *0.27));
		rate = (int)(size * density);
		return rate;
	}
	
	@Override
	public void finish() {
		// The transition is applied after finishing; the SDK string is parsed, and animations are
		// only set above level 5.
		super.finish();
		/*
		 * two activity's adjust animation
		 */
		if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}
	
	private void findView(){
		mBack = (Button) findViewById(R.id.main_set_visctend_register_back);
		mNext = (Button) findViewById(R.id.main_set_visctend_register_next);
		mTitle = (TextView) findViewById(R.id.main_set_visctend_register_title);
		mVisctend  = (TextView) findViewById(R.id.main_set_visctend_register_visctendid);
		mMessage = (TextView) findViewById(R.id.main_set_visctend_register_noenpty);
		mMail = (EditText) findViewById(R.id.main_set_visctend_register_mail);
		mNext.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mVisctend.setTextSize(getTextSize(4));
		mMessage.setTextSize(getTextSize(4));
		mMail.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((DataApplication)getApplication()).getActivityList().remove(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_set_visctend_register_back:
			finish();
			break;
		case R.id.main_set_visctend_register_next:
			String name = mMail.getText().toString();
			if(name.equals("") || name== null){
				mMessage.setText(getResources().getString(R.string.main_en_findpwd_notnull));
			}
			else{
				// The raw input is saved before it is classified, so it is stored even when it
				// then fails both patterns.
				edit.putString("visctend_id", name);
				edit.commit();
				// The dialog is shown before the branch; the no-match branch dismisses it at once,
				// otherwise CheckHandler dismisses it when the worker reports.
				progressDialog();
				// The mail pattern is tried first; text matching neither pattern gets the format
				// error and no thread is started.
				if(check(name)){
					PhoneOrMail = 1;
					new Thread(checkMailRunnable).start();
				}else if(isMobileNO(name)){
					PhoneOrMail = 0;
					new Thread(checkMailRunnable).start();
				}else{
					mProgress.dismiss();
					mMessage.setText(getResources().getString(R.string.main_en_findpwd_formarterror));
				}
			}
			break;
		default:
			break;
		}

	}
	
	private boolean check(String mail){
		String regex = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$"; 
	   Pattern p = Pattern.compile(regex); 
		Matcher m = p.matcher(mail); 
		return m.matches();
	}
	
	private boolean isMobileNO(String mobiles){
		// Requires exactly 11 digits starting with 13, 14, 15, 17 or 18; after 15 the third digit
		// may be anything but 4, so 15512345678 passes and 15412345678 fails.
		String regex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$"; 
	      Pattern p = Pattern.compile(regex);
	      Matcher m = p.matcher(mobiles);
	      System.out.println(m.matches()+"---");
	      return m.matches();
	    }

	/**
	 * Runs on a worker thread; if Main_HomePage.isIntentConnect is false it skips the request and
	 * reports code 2 directly.
	 */
	private Runnable checkMailRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(Main_HomePage.isIntentConnect){
				System.out.println("网络可用");
				postServer();
			}else{
				System.out.println("网络不可用");
				Message msg = new Message();
				msg.what = 2;
				if(CheckHandler!=null){
					CheckHandler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Started only from CheckHandler case 1 for mail input, on its own thread.
	 */
	private Runnable checkMail = new Runnable() {
		
		@Override
		public void run() {
			checkMail();
		}
	};
	private void postServer(){
		// Set only once the server's result has been posted; a bad URI, a failed request, a
		// non-200 status or bad JSON leave it false, so the fallback below sends code 2 and the
		// dialog still gets dismissed.
		boolean sent = false;
		try {
			URI uri = new URI(Main_Setting_Visctendid.SERVER_PATH+post_path);
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String user = mMail.getText().toString();
			params.add(new BasicNameValuePair("account", user));
			HttpEntity httpentity = null;
			try {
				httpentity = new UrlEncodedFormEntity(params, "utf8");	
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}                                             //使用了UrlEncodedFormEntity类对请求参数进行了URL编码
			httpPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try {
				httpResponse =  httpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}                     
			if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
				try {
					InputStream content = httpResponse.getEntity().getContent();//从HttpResponse获取服务器返回的数据
					try {
						String json = Main_HomePage.readStream(content);
						JSONObject jsonObject = new JSONObject(json);
						// The result field is read as a string and parsed, so a non-numeric value
						// throws and falls through to code 2; otherwise the number is passed on
						// unchanged as msg.what.
						int result = Integer.valueOf(jsonObject.getString("result"));
						Message msg = new Message();
						msg.what = result;
						if(CheckHandler!=null){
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
		if(!sent && CheckHandler!=null){
			Message msg = new Message();
			msg.what = 2;
			CheckHandler.sendMessage(msg);
		}
	}
	/**
	 * 向邮箱发送带验证码的邮件
	 */
	private void checkMail(){
		try {
			URI uri = new URI(Main_Setting_Visctendid.SERVER_PATH+check_path);
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String user = mMail.getText().toString();
			params.add(new BasicNameValuePair("toMail", user));
			// A fresh code is stored in preferences together with the address before the request
			// is made, so it is saved even if sending fails.
			String code = getCode();
			edit.putString("visctend_code", code);
			edit.putString("visctend_id", user);
			edit.commit();
			params.add(new BasicNameValuePair("code", code));
			HttpEntity httpentity = null;
			try {
				httpentity = new UrlEncodedFormEntity(params, "utf8");	
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}                                             //使用了UrlEncodedFormEntity类对请求参数进行了URL编码
			httpPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try {
				httpResponse =  httpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}                     
			if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
				try {
					InputStream  is= httpResponse.getEntity().getContent();
					try {
						String json = Main_HomePage.readStream(is);
						JSONObject jsonObject = new JSONObject(json);
						int result = Integer.valueOf(jsonObject.getString("result"));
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
	}
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there and may
	 * touch views; it dismisses the progress dialog first for every code, including ones it
	 * ignores.
	 */
	private Handler CheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;

			if(mProgress!=null && mProgress.isShowing()){
				mProgress.dismiss();
			}
			switch(result){
			case 0:
				Uri notification0 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r0 = RingtoneManager.getRingtone(getApplicationContext(), notification0);
				r0.play();
				Toast toast0 = Toast.makeText(Main_Setting_Visctendid_Register.this, getResources().getString(R.string.main_en_register_userexit), Toast.LENGTH_LONG);
				toast0.show();
				break;
			case 1:
				Intent intent = new Intent();
				//发送验证码（短信）
				if(PhoneOrMail == 0){
					String phone = mMail.getText().toString();
					// SMS path: the code is requested through SMSSDK with country code 86, and the
					// number is passed to the next screen.
					SMSSDK.getVerificationCode("86", phone);
					intent.putExtra("phonenumber", phone);
				}
				//发送验证码（邮件）
				else if (PhoneOrMail == 1) {
					//发送邮件
					new Thread(checkMail).start();
				}
				// For mail input checkMail has only been started in the background, so the check
				// screen opens without waiting for its response; isreset is false here.
				intent.putExtra("isreset", false);
				intent.putExtra("phoneormail", PhoneOrMail);
				intent.setClass(Main_Setting_Visctendid_Register.this, Main_Setting_Visctendid_Check.class);
				startActivity(intent);
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5)
					overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
				break;
			// Code 2 covers no connection, a failed request, a non-200 status and unparsable JSON
			// alike, as well as a server result of 2.
			case 2:
				Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r2 = RingtoneManager.getRingtone(getApplicationContext(), notification2);
				r2.play();
				Toast toast2 = Toast.makeText(Main_Setting_Visctendid_Register.this, getResources().getString(R.string.main_en_nonetwork), Toast.LENGTH_LONG);
				toast2.show();
				break;
			default:
				break;
			}
		}
	};
	private String getCode(){
		int max=999999;
        int min=100000;
        Random random = new Random();
        // nextInt(999999) yields 0 to 999998; taking it modulo 900000 and adding 100000 keeps the
        // code within 100000 to 999999, for example 950000 gives 50000 and then 150000.
        int s = random.nextInt(max)%(max-min+1) + min;
        return String.valueOf(s);
	}
	
	private void progressDialog(){
		// Cancelable, so the user can close it early; CheckHandler only dismisses it if it is
		// still showing.
		mProgress = ProgressDialog.show(Main_Setting_Visctendid_Register.this," ", getResources().getString(R.string.main_en_register_sendcode), true);
		mProgress.setCancelable(true);
	}
}
