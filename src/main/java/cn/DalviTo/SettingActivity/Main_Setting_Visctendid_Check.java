/*
 * Checks the verification code entered after registration or a password-reset request, then opens
 * the next step. Intent extras choose the mode. For e-mail, the input is compared with the code
 * saved under "visctend_code". For a phone number, the input is submitted to SMSSDK, and the
 * answer arrives later through the registered EventHandler, which forwards it to mHandler on the
 * main thread. Once the code is accepted on either path, the reset screen opens when isreset is
 * true and the registration details screen opens otherwise.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import org.json.JSONObject;

public class Main_Setting_Visctendid_Check extends Activity implements View.OnClickListener{

	private Button mBack;
	private Button mNext;
	private EditText mCode;
	private TextView mTitle;
	private TextView mMessage;

	//短信验证所需变量
	private String code = "";
	private SharedPreferences settings;
	private boolean isReset = false;			//是否是重置密码
	private int phoneOrMail = 0;        //0:手机    1:邮箱
	private String phoneNumber = "";
	/**
	 * Registered in onCreate and unregistered in onDestroy; it is kept in a field so that the same
	 * instance can be removed.
	 */
	private EventHandler eh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_visctendid_register_check);

		((DataApplication) getApplication()).getActivityList().add(this);
		
		// The launching intent must carry extras, or getExtras() returns null; a missing
		// phoneormail reads as 0, the phone path, and a missing isreset reads as false.
		isReset = getIntent().getExtras().getBoolean("isreset");
		phoneOrMail = getIntent().getExtras().getInt("phoneormail");
		if(phoneOrMail == 0)
		{
			phoneNumber = getIntent().getExtras().getString("phonenumber");
		}
		
		settings = getSharedPreferences("smarthome_file", 0);
		// Read only once here, so a code saved after this screen opens is not seen by the e-mail
		// check.
		code = settings.getString("visctend_code", "");
		eh = new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				//通过handler处理注册和获取验证码请求的结果
				Message msg = new Message();
				// The SDK's event, result and payload are packed into a Message, so mHandler
				// processes them on the main thread rather than in this callback.
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		findView();
	}

	//点击按钮后结束Activity
	@Override
	public void finish() {
		super.finish();
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if(version>5)
		{
			this.overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	//获取自适应的字体大小
	private int getTextSize(int value) 
	{
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if(width <= height)
		{
			width = height;
		}

		// Same scaling as the login screen: the factor width / (width * 0.27) is about 3.7, so 5
		// gives 18 and 4 gives 14.
		float test = (float) (width*0.27);
		float test1 = (float)width/test;
		float a = (float)value;
		float b = a*test1;
		int result = (int) b;
		return result;
	}

	//初始化界面
	private void findView()
	{
		mBack = (Button) findViewById(R.id.main_set_visctend_check_back);
		mNext = (Button) findViewById(R.id.main_set_visctend_check_next);
		mTitle = (TextView) findViewById(R.id.main_set_visctend_check_title);
		mMessage = (TextView) findViewById(R.id.main_set_visctend_check_noenpty);
		mCode = (EditText) findViewById(R.id.main_set_visctend_check_code);

		if(phoneOrMail == 0)
		{
			mTitle.setText(getResources().getString(R.string.main_set_visctend_checkphone));
		}

		mNext.setTextSize(getTextSize(5));
		mTitle.setTextSize(getTextSize(5));
		mMessage.setTextSize(getTextSize(4));
		mCode.setTextSize(getTextSize(4));

		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	//销毁Activity
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		((DataApplication) getApplication()).getActivityList().remove(this);
		SMSSDK.unregisterEventHandler(eh);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.main_set_visctend_check_back:
			finish();
			break;
		case R.id.main_set_visctend_check_next:
		{
			String newCode = mCode.getText().toString();

			// Mode 1 is checked locally; mode 0 only submits the code and leaves navigation to
			// mHandler; mode 2 only logs.
			if(phoneOrMail == 1)			//邮箱
			{
				if(code.equals(newCode))
				{
					int version = Integer.valueOf(android.os.Build.VERSION.SDK);

					Intent intent = new Intent();
					// Only the mode is passed on to the next screen.
					intent.putExtra("phoneormail", phoneOrMail);
					if(isReset)
					{
						intent.setClass(Main_Setting_Visctendid_Check.this, Main_Setting_Visctendid_FindPwd_Reset.class);
					}
					else
					{
						intent.setClass(Main_Setting_Visctendid_Check.this, Main_Setting_Visctendid_Register_Message.class);
					}
					startActivity(intent);
					if(version>5)
					{
						this.overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
					}
				}
				else
				{
					mMessage.setText(getResources().getString(R.string.main_en_code_error));	
				}
			}
			else if(phoneOrMail == 0)		//手机
			{
				// The country code is fixed at 86.
				SMSSDK.submitVerificationCode("86", phoneNumber, newCode);
			}
			else if(phoneOrMail == 2)		//错误格式
			{
				System.out.println("错误的格式");
			}
		}
		break;
		}
	}

	//短信验证回调函数
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// 处理短信请求的执行结果
			super.handleMessage(msg);
			// arg1 and arg2 hold the event and the result copied in afterEvent.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event="+event);
			if (result == SMSSDK.RESULT_COMPLETE){
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){//提交验证码成功,验证通过
					int version = Integer.valueOf(android.os.Build.VERSION.SDK);

					Intent intent = new Intent();
					intent.putExtra("phoneormail", phoneOrMail);
					if(isReset)
					{
						intent.setClass(Main_Setting_Visctendid_Check.this, Main_Setting_Visctendid_FindPwd_Reset.class);
					}
					else
					{
						intent.setClass(Main_Setting_Visctendid_Check.this, Main_Setting_Visctendid_Register_Message.class);
					}
					startActivity(intent);
					if(version>5)
					{
						overridePendingTransition(R.anim.in_from_right, R.anim.main_zoom_out);
					}
				}else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.main_en_code_sended), Toast.LENGTH_SHORT).show();;
				}
			}else{
				// On failure, the payload is treated as a Throwable whose message is JSON. Its
				// detail text, when present, is shown under the input. Any cast or parse error is
				// only logged through SMSLog.
				try {
					((Throwable)data).printStackTrace();
					Throwable throwable = (Throwable) data;

					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");//错误描述
					int status = object.optInt("status");//错误代码
					if (!TextUtils.isEmpty(des)) {
						mMessage.setText(des);

						System.out.println("des:"+des+"   "+"status:"+status);

					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};
}
