/*
 * Drives a CD player remote screen in which each transport button either sends its command code
 * through SendMessage.sendDVDCmd or, in read-line mode, starts IR learning for that code through
 * SendMessage.IRLearning. A learning session blinks the pressed button and arms a 10-second timer.
 * The static handler takes result messages (what 2 or 3) that stop the blinking and cancel the
 * timer, and the timer itself posts what 0 to show a timeout. An optional click sound is chosen
 * from shared preferences.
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

public class Main_Ser_CD extends Activity implements View.OnClickListener {

	private TextView mTitle;
	private Button mBack;
	private RadioButton mControl, mReadLine;
	private Button mPower;
	private Button mPrevious;
	private Button mPlay;
	private Button mNext;
	private Button mRewind;
	private Button mStop;
	private Button mPause;
	private Button mWind;
	/**
	 * Keeps the blink loop in shakeAnimation going; clearing it stops the loop once the current
	 * 400 ms half-cycle ends.
	 */
	private boolean mNeedShake = false;
	private boolean mIsReadLine = false;

	/**
	 * Public and static so other code can post learning results here; onDestroy sets it to null,
	 * and the timer task checks for null before posting.
	 */
	public static myHandler mHandler;
	
	private Timer mReadLineTimer;
	private int btnID = 0;
	private String mTitleText = "";

	SharedPreferences settings;
	/**
	 * Allows only one learning session at a time; sendCmd ignores read-line presses while it is
	 * true.
	 */
	private boolean isReading = false;

	private int zigbeeID = 0;
	private int btnMusic;
	private SoundPool sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_cd);

		
		Main_HomePage.currentIR = 109;
		// Assumes the launching intent carries extras; getExtras() returning null would throw
		// here.
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");

		mHandler = new myHandler();

		settings = getSharedPreferences("smarthome_file", 0);
		// A stored value of 0 means no click sound, leaving sp null; a value n selects
		// MyData.btnSound[n-1].
		int btnMusicID = (settings.getInt("sound1", 0));
		if (btnMusicID > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(Main_Ser_CD.this, MyData.btnSound[btnMusicID-1], 5);
		}

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	/**
	 * The ratio width / (width * 0.27) is about 3.7037 for any nonzero width, so size 4 gives
	 * (int) 14.81 = 14; a zero width yields NaN, which casts to 0.
	 */
	private int getTextSize(int size) {
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if (width <= height) {
			width = height;
		}

		float type = (float) (width / (width * 0.27));
		int Th1 = (int) (size * type);

		return Th1;
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.main_cd_title);
		mBack = (Button) findViewById(R.id.main_cd_back);
		mPower = (Button) findViewById(R.id.main_cd_power);
		mPrevious = (Button) findViewById(R.id.main_cd_previous);
		mPlay = (Button) findViewById(R.id.main_cd_play);
		mNext = (Button) findViewById(R.id.main_cd_next);
		mRewind = (Button) findViewById(R.id.main_cd_rewind);
		mStop = (Button) findViewById(R.id.main_cd_stop);
		mPause = (Button) findViewById(R.id.main_cd_pause);
		mWind = (Button) findViewById(R.id.main_cd_wind);

		mControl = (RadioButton) findViewById(R.id.main_cd_control);
		mReadLine = (RadioButton) findViewById(R.id.main_cd_readline);

		mTitle.setText(mTitleText);
		mTitle.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		mControl.setOnClickListener(this);
		mReadLine.setOnClickListener(this);
		mPower.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mRewind.setOnClickListener(this);
		mStop.setOnClickListener(this);
		mPause.setOnClickListener(this);
		mWind.setOnClickListener(this);
	}

	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				Toast.makeText(
						Main_Ser_CD.this,
						Main_Ser_CD.this.getResources().getString(
								R.string.main_en_lear_succeed),
						Toast.LENGTH_LONG).show();
				// Clearing the flags stops the blink, and cancelling the timer keeps a timeout
				// toast from following this result.
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			case 3:
				Toast.makeText(
						Main_Ser_CD.this,
						Main_Ser_CD.this.getResources().getString(
								R.string.main_en_lear_failure),
						Toast.LENGTH_LONG).show();
				isReading = false;
				mNeedShake = false;
				if (mReadLineTimer != null) {
					mReadLineTimer.cancel();
					mReadLineTimer = null;
				}
				break;
			// No state is reset here because the timer task already cleared isReading and
			// mNeedShake before posting.
			case 0:
				Toast.makeText(
						Main_Ser_CD.this,
						Main_Ser_CD.this.getResources().getString(
								R.string.main_en_lear_timeout),
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * In read-line mode the timer and blink start even when Main_HomePage.isConnect is false, so
	 * an offline learning attempt still ends with the timeout toast after 10 s.
	 */
	private void sendCmd(View v, int command) {
		if (mIsReadLine) {

			if (!isReading) {
				isReading = true;
				mNeedShake = true;
				shakeAnimation(v);
				if (Main_HomePage.isConnect) {
					SendMessage.IRLearning(btnID, command, zigbeeID);
				}

				mReadLineTimer = new Timer();
				mReadLineTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, so these fields are written off the UI
						// thread, and the toast is routed through the handler.
						isReading = false;
						mNeedShake = false;
						Message msg = new Message();
						msg.what = 0;
						// the activity may already be destroyed when the timeout fires
						myHandler handler = mHandler;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}, 10000);
			}
		} else {
			if (Main_HomePage.isConnect) {
				SendMessage.sendDVDCmd(btnID, command, zigbeeID);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every button except back, and only when a sound was loaded in
		// onCreate.
		if (null != sp) {
			if((v.getId() != R.id.main_cd_back))
				sp.play(btnMusic, 1, 1, 0, 0, 1);		
		}
		
		switch (v.getId()) {
		case R.id.main_cd_back:
			finish();
			break;
		case R.id.main_cd_control:
			mIsReadLine = false;
			break;
		case R.id.main_cd_readline:
			mIsReadLine = true;
			break;
		case R.id.main_cd_power:
			// Each transport button maps to a fixed command code that sendCmd passes on unchanged
			// in both modes.
			sendCmd(mPower, 0x33);
			break;
		case R.id.main_cd_previous:
			sendCmd(mPrevious, 0x3e);
			break;
		case R.id.main_cd_play:
			sendCmd(mPlay, 0x41);
			break;
		case R.id.main_cd_next:
			sendCmd(mNext, 0x44);
			break;
		case R.id.main_cd_rewind:
			sendCmd(mRewind, 0x3f);
			break;
		case R.id.main_cd_stop:
			sendCmd(mStop, 0x40);
			break;
		case R.id.main_cd_pause:
			sendCmd(mPause, 0x42);
			break;
		case R.id.main_cd_wind:
			sendCmd(mWind, 0x43);
			break;

		default:
			break;
		}
	}

	/**
	 * Alternates a 400 ms fade-out and a 400 ms fade-in, each starting the other when it ends, so
	 * one full blink takes 800 ms and repeats until mNeedShake is false.
	 */
	private void shakeAnimation(final View view) {

		final AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		final AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);

		animation1.setDuration(400);
		animation2.setDuration(400);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mNeedShake) {
					animation1.reset();
					view.startAnimation(animation2);
				}
			}
		});
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mNeedShake) {
					animation2.reset();
					view.startAnimation(animation1);
				}
			}
		});

		view.startAnimation(animation1);
	}

}
