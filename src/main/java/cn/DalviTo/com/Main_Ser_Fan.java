/*
 * An activity that sends fan remote-control keys, or teaches (learns) them, depending on which of
 * two radio buttons was last tapped. onClick maps each key to a code and calls sendCmd. In
 * learning mode, sendCmd starts one learning request and a blink animation, and arms a 10-second
 * timer. The timer, or a result message delivered to the static mHandler, ends the learning.
 * mIsReadLine, isReading, mNeedShake and mReadLineTimer are shared between the click path, the
 * timer thread and the handler.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.com.Data.MyData;

import java.util.Timer;
import java.util.TimerTask;

public class Main_Ser_Fan extends Activity implements View.OnClickListener {

	private Button mBack, mPower, mBtn_sub, mBtn_add, mBtn_1, mBtn_2, mBtn_3,
			mBtn_4, mBtn_5, mBtn_6;
	private TextView mTitle;
	private RadioButton mControl, mReadLine;
	private Timer mReadLineTimer;
	/**
	 * Keeps the two alpha animations handing off to each other; set when learning starts, cleared
	 * by the timeout task or by result messages 2 and 3.
	 */
	private boolean mNeedShake = false;
	/**
	 * True after the learning radio button is tapped, false after the control one; decides which
	 * branch sendCmd takes.
	 */
	private boolean mIsReadLine = false;
	private int btnID = 0;
	private String mTitleText = "";
	/**
	 * Guards against starting a second learning while one is pending; reset by the timeout task or
	 * by result messages 2 and 3.
	 */
	private boolean isReading = false;
	private int zigbeeID = 0;
	// 声音资源
	private int btnMusic;
	private SoundPool sp;
	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fan);

		Main_HomePage.currentIR = 116;
		// getExtras() returns null for an intent without extras, so the starting intent has to
		// carry "zigbeeid", "id" and "title".
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		mHandler = new myHandler();

		// 获取声音设置信息
		settings = getSharedPreferences("smarthome_file", 0);
		// A stored value of 0 means silence and leaves sp null; a value n plays MyData.btnSound[n
		// - 1].
		int sound_id = settings.getInt("sound1", 0);
		if (sound_id > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[sound_id - 1], 5);
		}

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dropping the static reference lets the timeout task see null and skip posting to a
		// finished activity.
		mHandler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	// 根据屏幕大小调整字体大小
	private int getTextSize(int fontSize) {
		int max_width = MainActivity.mDisplayWidth;
		int max_height = MainActivity.mDisplayHeight;
		if (max_width <= max_height)
			max_width = max_height;
		// max_width cancels out, so the result is fontSize / 0.27 truncated, e.g. 4 gives 14 at
		// any screen size.
		int textsize = (int) ((float) fontSize * (float) (max_width / (max_width * 0.27)));

		return textsize;
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_fan_back);
		mTitle = (TextView) findViewById(R.id.main_fan_title);
		mTitle.setText(mTitleText);
		mTitle.setTextSize(getTextSize(4));

		mPower = (Button) findViewById(R.id.main_fan_power);
		mControl = (RadioButton) findViewById(R.id.main_fan_control);
		mReadLine = (RadioButton) findViewById(R.id.main_fan_readline);
		mControl.setTextSize(getTextSize(4));
		mReadLine.setTextSize(getTextSize(4));
		mBtn_sub = (Button) findViewById(R.id.main_fan_sub);
		mBtn_add = (Button) findViewById(R.id.main_fan_add);
		mBtn_1 = (Button) findViewById(R.id.main_fan_1);
		mBtn_2 = (Button) findViewById(R.id.main_fan_2);
		mBtn_3 = (Button) findViewById(R.id.main_fan_3);
		mBtn_4 = (Button) findViewById(R.id.main_fan_4);
		mBtn_5 = (Button) findViewById(R.id.main_fan_5);
		mBtn_6 = (Button) findViewById(R.id.main_fan_6);

		mBack.setOnClickListener(this);
		mPower.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);
		mBtn_sub.setOnClickListener(this);
		mBtn_add.setOnClickListener(this);
		mBtn_1.setOnClickListener(this);
		mBtn_2.setOnClickListener(this);
		mBtn_3.setOnClickListener(this);
		mBtn_4.setOnClickListener(this);
		mBtn_5.setOnClickListener(this);
		mBtn_6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every key except back plays the chosen click sound when one is loaded.
		if (sp != null && v.getId() != R.id.main_fan_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);
		switch (v.getId()) {
		case R.id.main_fan_back:
			finish();
			break;
		case R.id.main_fan_control:
			mIsReadLine = false;
			break;
		case R.id.main_fan_readline:
			mIsReadLine = true;
			break;
		case R.id.main_fan_power:
			// Each key passes its own code from 1 to 9, so a key is learned and later sent under
			// the same code.
			sendCmd(mPower, 1);
			break;
		case R.id.main_fan_sub:
			sendCmd(mBtn_sub, 2);
			break;
		case R.id.main_fan_add:
			sendCmd(mBtn_add, 3);
			break;
		case R.id.main_fan_1:
			sendCmd(mBtn_1, 4);
			break;
		case R.id.main_fan_2:
			sendCmd(mBtn_2, 5);
			break;
		case R.id.main_fan_3:
			sendCmd(mBtn_3, 6);
			break;
		case R.id.main_fan_4:
			sendCmd(mBtn_4, 7);
			break;
		case R.id.main_fan_5:
			sendCmd(mBtn_5, 8);
			break;
		case R.id.main_fan_6:
			sendCmd(mBtn_6, 9);
			break;
		}
	}

	/**
	 * In learning mode, this sends a learning request for this key; otherwise it sends the key's
	 * command. Both are sent only while Main_HomePage.isConnect is true.
	 */
	private void sendCmd(View view, int btn_id) {
		if (mIsReadLine) {
			// Taps that arrive while a learning is pending are ignored until success, failure or
			// the timeout resets isReading.
			if (!isReading) {
				isReading = true;
				mNeedShake = true;
				shakeAnimation(view);
				if (Main_HomePage.isConnect)
					SendMessage.IRLearning(btnID, btn_id, zigbeeID);
				// A new Timer per learning; after 10000 ms its thread clears both flags and posts
				// message 0, which shows the timeout toast.
				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// the activity may already be destroyed
						myHandler handler = mHandler;
						if (handler != null)
							handler.sendMessage(msg);
					}
				}, 10000L);
			}
		} else {
			if (Main_HomePage.isConnect)
				SendMessage.sendDVDCmd(btnID, btn_id, zigbeeID);
		}
	}

	/**
	 * Blinks the view: a 400 ms fade-out, then a 400 ms fade-in, each one starting the other when
	 * it ends. One cycle is therefore 800 ms, repeated until mNeedShake goes false.
	 */
	private void shakeAnimation(final View view) {
		final AlphaAnimation animation1 = new AlphaAnimation(1, 0);
		final AlphaAnimation animation2 = new AlphaAnimation(0, 1);
		animation1.setDuration(400);
		animation2.setDuration(400);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is only checked at an animation end, so clearing it stops the blink
				// after the current 400 ms half-cycle.
				if (mNeedShake) {
					animation1.reset();
					view.startAnimation(animation2);
				}
			}
		});
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});
		view.startAnimation(animation1);
	}

	/**
	 * Public and static so code outside this activity can post learning results here; null before
	 * onCreate and after onDestroy.
	 */
	public static myHandler mHandler;

	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Learning succeeded: the flags are cleared and the pending timer is cancelled, so no
			// timeout toast follows.
			case 2: {
				Toast.makeText(
						Main_Ser_Fan.this,
						getResources().getString(R.string.main_en_lear_succeed),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
			}
				break;
			case 3: {
				Toast.makeText(
						Main_Ser_Fan.this,
						getResources().getString(R.string.main_en_lear_failure),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
			}
				break;
			// The flags need no reset here, because the timer task already cleared them before
			// posting this message.
			case 0: {
				Toast.makeText(
						Main_Ser_Fan.this,
						getResources().getString(R.string.main_en_lear_timeout),
						Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
