/*
 * Runs the account-lookup step of password recovery: the user enters an email address or a
 * mainland mobile number, and the screen checks it with the server before opening the verification
 * screen. A tap on Next validates the input, stores it, shows a progress dialog and starts a
 * worker thread that posts the account, and every outcome comes back to CheckHandler on the main
 * thread as a message code (0 proceed, 1 no such user, 2 network or request failure, 3
 * verification failed, 4 mail sent). PhoneOrMail is set in onClick and read by the handler to
 * choose between an SMS code and a mail code.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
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

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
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

public class Main_Setting_Visctendid_FindPwd extends Activity implements OnClickListener
{
	private Button mBack;
	private Button mNext;
	private TextView mTitle;
	private TextView mNoenptry;
	private EditText mVisctendID;
	private SharedPreferences settings;
	private Editor edit;
	private ProgressDialog mProgress;
	/**
	 * Both paths are appended to Main_Setting_Visctendid.SERVER_PATH to build the request URI;
	 * this one checks that the account exists.
	 */
	private final String post_path = "/app/member/checkAccount.jhtml";
	/**
	 * Used by checkMail to send the locally generated code to the entered mail address.
	 */
	private final String check_path = "/app/member/checkMail.jhtml";

	// 0: 手机号, 1: 邮箱
	private int PhoneOrMail = 0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_visctendid_findpwd);
		((DataApplication) getApplication()).getActivityList().add(this);
		// The entered id and any mail code are written to this preferences file through edit.
		settings = getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		edit = settings.edit();
		findView();
	};

	/**
	 * The ratio maxscreen / (maxscreen * 0.27) is about 3.7037 whatever the screen size, so
	 * percent 5 gives (int)18.52 = 18 and percent 4 gives 14. A zero display size gives NaN, which
	 * casts to 0.
	 */
	private int getTextSize(int percent)
	{
		int tmpwidth = MainActivity.mDisplayWidth;
		int tmphidgth = MainActivity.mDisplayHeight;
		int maxscreen = (tmpwidth >= tmphidgth ? tmpwidth : tmphidgth);
		float temppercent = (float) (maxscreen / (maxscreen * 0.27));
		int screenpercent = (int) (temppercent * (float) percent);
		return screenpercent;
	}

	public void finish()
	{
		super.finish();
		// Build.VERSION.SDK is a string and is parsed here; the exit animation is applied only
		// above API level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
		{
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/**
	 * 查找控件
	 * */
	private void findView()
	{
		mBack = (Button) findViewById(R.id.main_set_visctend_find_back);
		mNext = (Button) findViewById(R.id.main_set_visctend_find_next);
		mTitle = (TextView) findViewById(R.id.main_set_visctend_find_title);
		mNoenptry = (TextView) findViewById(R.id.main_set_visctend_find_noenpty);
		mVisctendID = (EditText) findViewById(R.id.main_set_visctend_find_id);
		mNext.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mNoenptry.setTextSize(getTextSize(4));
		mVisctendID.setTextSize(getTextSize(4));
		mNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private boolean check(String str)
	{
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private boolean isMobileNO(String mobiles)
	{
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		((DataApplication) getApplication()).getActivityList().remove(this);
	}

	/**
	 * Overwrites the file at spath (append is false) with a JPEG at quality 100; any failure is
	 * printed and swallowed, so callers get no error.
	 */
	public static void saveImage(Bitmap photo, String spath)
	{
		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_set_visctend_find_back:
			finish();
			break;
		case R.id.main_set_visctend_find_next:
			String account = mVisctendID.getText().toString();
			// Empty input only shows the "not null" hint and starts no request.
			if (account.equals("") || account == null)
			{
				mNoenptry.setText(getResources().getString(
						R.string.main_en_findpwd_notnull));
			} else
			{
				// The id is committed before the format check, so input rejected below is still
				// stored under visctend_id.
				edit.putString("visctend_id", account);
				edit.commit();
				progressDialog();
				// Both valid formats start the same account check; PhoneOrMail only changes what
				// the handler does when the reply is 0.
				if (check(account))
				{
					PhoneOrMail = 1;
					new Thread(checkMailRunnable).start();
				} else if (isMobileNO(account))
				{
					PhoneOrMail = 0;
					new Thread(checkMailRunnable).start();
				} else
				{
					// The dialog opened just above is closed here because no thread will report
					// back.
					mProgress.dismiss();
					mNoenptry.setText(getResources().getString(
							R.string.main_en_findpwd_formarterror));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * POST 将用户名 账户id post到服务器
	 * */
	private void postServer()
	{
		// sent becomes true only after a parsed reply has been posted, so any failure sends
		// exactly one code-2 message instead.
		boolean sent = false;
		URI uri;
		try
		{
			uri = new URI(Main_Setting_Visctendid.SERVER_PATH + post_path);
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String user = mVisctendID.getText().toString();
			params.add(new BasicNameValuePair("account", user));
			HttpEntity httpentity = null;
			try
			{
				httpentity = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			httpPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try
			{
				httpResponse = httpclient.execute(httpPost);
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200)
			{
				try
				{
					InputStream content = httpResponse.getEntity().getContent();
					try
					{
						String json = Main_HomePage.readStream(content);
						JSONObject jsonObject = new JSONObject(json);
						// The server's "result" field arrives as a string and is used unchanged as
						// the message code, so 0, 1 and 3 map straight onto the handler cases.
						int result = Integer.valueOf(jsonObject
								.getString("result"));
						Message msg = new Message();
						msg.what = result;
						if (CheckHandler != null)
							CheckHandler.sendMessage(msg);
						sent = true;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e1)
		{
			e1.printStackTrace();
		}
		// Reached after a bad URI, an I/O error, a non-200 status or unparseable JSON, so the
		// dialog is always dismissed.
		if (!sent && CheckHandler != null)
		{
			Message msg = new Message();
			msg.what = 2;
			CheckHandler.sendMessage(msg);
		}
	}

	/**
	 * POST 将邮箱和验证码 post到服务器
	 * */
	private void checkMail()
	{
		boolean sent = false;
		URI uri;
		try
		{
			uri = new URI(Main_Setting_Visctendid.SERVER_PATH + check_path);
			HttpPost httpPost = new HttpPost(uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String user = mVisctendID.getText().toString();
			// The code is generated on the device and committed with the id before the request, so
			// it is stored even if the post then fails.
			String code = getCode();
			params.add(new BasicNameValuePair("toMail", user));
			params.add(new BasicNameValuePair("code", code));
			edit.putString("visctend_code", code);
			edit.putString("visctend_id", user);
			edit.commit();
			HttpEntity httpentity = null;
			try
			{
				httpentity = new UrlEncodedFormEntity(params, "utf8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			httpPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try
			{
				httpResponse = httpclient.execute(httpPost);
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200)
			{
				try
				{
					InputStream content = httpResponse.getEntity().getContent();
					try
					{
						String json = Main_HomePage.readStream(content);
						JSONObject jsonObject = new JSONObject(json);
						int result = Integer.valueOf(jsonObject
								.getString("result"));
						Message msg = new Message();
						// Adding 3 keeps mail replies apart from account replies: result 1 becomes
						// 4, which opens the check screen, and result 0 becomes 3, the
						// verification-failed toast.
						msg.what = result + 3;
						if (CheckHandler != null)
							CheckHandler.sendMessage(msg);
						sent = true;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} catch (URISyntaxException e1)
		{
			e1.printStackTrace();
		}
		if (!sent && CheckHandler != null)
		{
			Message msg = new Message();
			msg.what = 2;
			CheckHandler.sendMessage(msg);
		}
	}

	/**
	 * 用于启动POST线程
	 * */
	private Runnable checkMailRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// This reads a static flag held in Main_HomePage; when it is false, no request is made
			// and code 2 is posted directly.
			if (Main_HomePage.isIntentConnect)
			{
				System.out.println("网络可用");
				postServer();
			} else
			{
				System.out.println("网络不可用");
				Message msg = new Message();
				msg.what = 2;
				if (CheckHandler != null)
					CheckHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Started only from the handler's case 0 when PhoneOrMail is 1, so the mail is sent only after
	 * the account has been confirmed.
	 */
	private Runnable checkMail = new Runnable()
	{
		@Override
		public void run()
		{
			checkMail();
		}
	};

	/**
	 * handler负责和主线程之间的交互
	 * */
	private Handler CheckHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			int result = msg.what;
			// The dialog may already be gone if the user cancelled it with Back, so it is
			// dismissed only while showing; mProgress is always set before any thread starts.
			if (mProgress.isShowing())
			{
				mProgress.dismiss();
			}
			switch (result)
			{
			case 0:
				Intent intent1 = new Intent();
				// 跳到激活验证页面
				if (PhoneOrMail == 0)
				{
					String account = mVisctendID.getText().toString();
					// SMSSDK sends the SMS code with country code 86, and the number travels to
					// the check screen as "phonenumber".
					SMSSDK.getVerificationCode("86", account); // 发送短信
					intent1.putExtra("phonenumber", account);
				} else if (PhoneOrMail == 1)
				{
					// The mail request then runs with no progress dialog, and the check screen
					// opens only when its reply maps to code 4.
					new Thread(checkMail).start();
					break;// the check screen opens once the mail is sent (what 4)
				}
				intent1.putExtra("isreset", true);
				intent1.putExtra("phoneormail", PhoneOrMail);
				intent1.setClass(getApplicationContext(),
						Main_Setting_Visctendid_Check.class);
				startActivity(intent1);
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
				{
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			case 1:
				// Each failure case plays the default notification sound and shows a long toast.
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				r.play();
				Toast.makeText(
						Main_Setting_Visctendid_FindPwd.this,
						getResources().getString(
								R.string.main_en_dock_usernotexist),
						Toast.LENGTH_LONG).show();// 用户不存在
				break;
			case 2:
				Uri notification1 = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r1 = RingtoneManager.getRingtone(
						getApplicationContext(), notification1);
				r1.play();
				Toast.makeText(Main_Setting_Visctendid_FindPwd.this,
						getResources().getString(R.string.main_en_nonetwork),
						Toast.LENGTH_LONG).show();// 无可用网络
				break;
			case 3:
				Uri notification2 = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r2 = RingtoneManager.getRingtone(
						getApplicationContext(), notification2);
				r2.play();
				Toast.makeText(
						Main_Setting_Visctendid_FindPwd.this,
						getResources().getString(
								R.string.main_en_findpwd_parametererror),
						Toast.LENGTH_LONG).show();// 账号验证失败
				break;
			case 4:
				// Unlike case 0, no phone number is passed, because this case is reached only on
				// the mail path.
				Intent intent = new Intent();
				intent.setClass(Main_Setting_Visctendid_FindPwd.this,
						Main_Setting_Visctendid_Check.class);
				intent.putExtra("isreset", true);
				intent.putExtra("phoneormail", PhoneOrMail);
				startActivity(intent);
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5)
				{
					overridePendingTransition(R.anim.in_from_right,
							R.anim.main_zoom_out);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * nextInt(999999) returns 0 to 999998, the modulo by 900000 folds that into 0 to 899999, and
	 * adding 100000 always gives six digits; for example 950000 % 900000 = 50000 gives code
	 * 150000.
	 */
	private String getCode()
	{
		int maxNum = 999999;
		int minNum = 100000;

		Random r = new SecureRandom();
		int tmpInt;
		int count = minNum;
		tmpInt = r.nextInt(maxNum);
		tmpInt = tmpInt % (maxNum - minNum + 1);
		count = minNum + tmpInt;
		return "" + count;
	}

	private void progressDialog()
	{
		// The dialog is indeterminate, and cancelling it does not stop the worker thread, whose
		// reply is still handled later.
		mProgress = ProgressDialog.show(this, " ", getResources().getString(
				R.string.main_en_findpwd_checkemail), true); // 等待dialog
		mProgress.setCancelable(true);// 允许用户按返回键取消

	}

}
