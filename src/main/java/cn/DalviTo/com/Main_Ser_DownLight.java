/*
 * Shows and edits four channels for the current ButtonObj that the application holds, where each
 * channel has a level, an on flag and a blink flag, all kept in one 12-byte array. onCreate loads
 * the array and draws the seek bars and buttons from it. Clicks and seek bar moves then change the
 * array, redraw the affected buttons and, while Main_HomePage.isConnect is set, send the changed
 * channels through SendMessage.downLightData. Button 1, its blink button and bar 1 set all four
 * channels at once. The back button writes the array back into the ButtonObj before finishing, and
 * a message with what 1 sent to the static handler reloads the array and redraws every control.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.com.Data.MyData;

/**
 * 顶灯画面
 * 
 */
public class Main_Ser_DownLight extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Public and static so code elsewhere can post messages to this screen. It is null before
	 * onCreate and again after onDestroy, so a sender has to check it first.
	 */
	public static myHander myhandler = null;
	SharedPreferences settings;
	private TextView mTitle;
	private Button mBack;
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn1_blink, mBtn2_blink,
			mBtn3_blink, mBtn4_blink;
	private SeekBar mBar1, mBar2, mBar3, mBar4;

	/**
	 * These flags mirror bytes 4 to 11 of data one to one. initButton draws only from the flags,
	 * so every change below updates a flag and its byte together.
	 */
	private boolean isBtn1On = true, isBtn2On = true, isBtn3On = true,
			isBtn4On = true, isBtn1_blinkOn = false, isBtn2_blinkOn = false,
			isBtn3_blinkOn = false, isBtn4_blinkOn = false;
	private ButtonObj buttonObj = null;
	private Resources resources;
	/**
	 * Layout: bytes 0 to 3 are the levels of channels 0 to 3, bytes 4 to 7 their on flags and
	 * bytes 8 to 11 their blink flags. Channel ch always uses data[ch], data[4 + ch] and data[8 +
	 * ch].
	 */
	private byte[] data = new byte[12];
	/**
	 * Stays 0 when there is no ButtonObj, and is passed as the first argument of every send.
	 */
	private int btnID = 0;
	private SoundPool sp;
	private int btnMusic;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_downlight);
		// May be null; initView, the back button and the handler each check it before using it.
		buttonObj = ((DataApplication) getApplication()).getCurrentBtn();
		myhandler = new myHander();

		settings = getSharedPreferences("smarthome_file", 0);
		// A stored value of 0 or less means no key sound, and sp stays null, which onClick tests.
		// A value n loads entry n - 1 of MyData.btnSound, so 1 loads the first entry.
		int i = settings.getInt("sound1", 0);
		if (i > 0) {
			// 播放按键音
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[i - 1], 5);
		}

		initView();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so posts made after this screen closes find no handler.
		myhandler = null;
	}

	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	/**
	 * 根据分辨率成比例缩放文字大小
	 * 
	 * @param screenFlag
	 */
	private int getTextSize(int screenFlag) {
		// The result does not depend on the screen size, because maxScreen / (maxScreen * 0.27) is
		// about 3.7. For example 4 gives (int) 14.8 = 14 and 5 gives (int) 18.5 = 18. A maxScreen
		// of 0 gives 0 / 0.0 = NaN, which casts to 0.
		int maxScreen = (MainActivity.mDisplayWidth > MainActivity.mDisplayHeight) ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		double scale = maxScreen * 0.27;
		int size = (int) (screenFlag * (float) (maxScreen / scale));
		return size;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		resources = getResources();
		mTitle = (TextView) findViewById(R.id.main_downlight_title);
		if (buttonObj != null) {
			mTitle.setText(buttonObj.getText());
			// Without a ButtonObj, data stays twelve zero bytes, so every bar starts at 0 and
			// every button starts off.
			data = buttonObj.getDownLightData();
			btnID = buttonObj.getID();
		}
		mTitle.setTextSize(getTextSize(4));

		mBack = (Button) findViewById(R.id.main_downlight_back);
		mBtn1 = (Button) findViewById(R.id.main_downlight_btn1);
		mBtn2 = (Button) findViewById(R.id.main_downlight_btn2);
		mBtn3 = (Button) findViewById(R.id.main_downlight_btn3);
		mBtn4 = (Button) findViewById(R.id.main_downlight_btn4);
		mBtn1_blink = (Button) findViewById(R.id.main_downlight_btn1_blink);
		mBtn2_blink = (Button) findViewById(R.id.main_downlight_btn2_blink);
		mBtn3_blink = (Button) findViewById(R.id.main_downlight_btn3_blink);
		mBtn4_blink = (Button) findViewById(R.id.main_downlight_btn4_blink);
		mBtn1_blink.setTextSize(getTextSize(5));
		mBtn2_blink.setTextSize(getTextSize(5));
		mBtn3_blink.setTextSize(getTextSize(5));
		mBtn4_blink.setTextSize(getTextSize(5));

		mBar1 = (SeekBar) findViewById(R.id.main_downlight_bar1);
		mBar2 = (SeekBar) findViewById(R.id.main_downlight_bar2);
		mBar3 = (SeekBar) findViewById(R.id.main_downlight_bar3);
		mBar4 = (SeekBar) findViewById(R.id.main_downlight_bar4);

		// These run before the listeners are attached further down, so loading the saved levels
		// does not call onProgressChanged or send anything. The & 0xff reads a byte as 0 to 255,
		// so a stored -56 shows as 200.
		mBar1.setProgress(data[0] & 0xff);
		mBar2.setProgress(data[1] & 0xff);
		mBar3.setProgress(data[2] & 0xff);
		mBar4.setProgress(data[3] & 0xff);

		// Any nonzero byte counts as on, not only 0x01.
		isBtn1On = ((data[4] & 0xff) == 0) ? false : true;
		isBtn2On = ((data[5] & 0xff) == 0) ? false : true;
		isBtn3On = ((data[6] & 0xff) == 0) ? false : true;
		isBtn4On = ((data[7] & 0xff) == 0) ? false : true;

		isBtn1_blinkOn = ((data[8] & 0xff) == 0) ? false : true;
		isBtn2_blinkOn = ((data[9] & 0xff) == 0) ? false : true;
		isBtn3_blinkOn = ((data[10] & 0xff) == 0) ? false : true;
		isBtn4_blinkOn = ((data[11] & 0xff) == 0) ? false : true;

		// Must run after the flags above are decoded, since it draws only from them.
		initButton();

		mBack.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn1_blink.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn2_blink.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn3_blink.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn4_blink.setOnClickListener(this);

		mBar1.setOnSeekBarChangeListener(this);
		mBar2.setOnSeekBarChangeListener(this);
		mBar3.setOnSeekBarChangeListener(this);
		mBar4.setOnSeekBarChangeListener(this);
	}

	/**
	 * 自定义按钮样式
	 */
	private void initButton() {
		// Each on button shows info_main_open or info_main_off, and each blink button shows
		// main_btn_d when set or main_btn_u when clear.
		if (isBtn1On)
			mBtn1.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_open));
		else
			mBtn1.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_off));

		if (isBtn2On)
			mBtn2.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_open));
		else
			mBtn2.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_off));

		if (isBtn3On)
			mBtn3.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_open));
		else
			mBtn3.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_off));

		if (isBtn4On)
			mBtn4.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_open));
		else
			mBtn4.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_off));

		if (isBtn1_blinkOn)
			mBtn1_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_d));
		else
			mBtn1_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_u));

		if (isBtn2_blinkOn)
			mBtn2_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_d));
		else
			mBtn2_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_u));

		if (isBtn3_blinkOn)
			mBtn3_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_d));
		else
			mBtn3_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_u));

		if (isBtn4_blinkOn)
			mBtn4_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_d));
		else
			mBtn4_blink.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_btn_u));
	}

	/** Sends every channel's brightness, on and blink values, for the master buttons. */
	private void sendAllChannels() {
		// For example ch = 2 sends data[2], data[6] and data[10], the same values the
		// single-channel cases send for channel 2.
		for (int ch = 0; ch < 4; ch++)
			SendMessage.downLightData(btnID, ch, data[ch], data[4 + ch], data[8 + ch]);
	}

	public void onClick(View v) {
		// The key sound plays for every view except back, and only when onCreate loaded one.
		if (sp != null && v.getId() != R.id.main_downlight_back)
			sp.play(btnMusic, 1, 1, 0, 0, 1);

		switch (v.getId()) {
		case R.id.main_downlight_back:
			// Saves the edited levels and flags into the ButtonObj so that they outlast this
			// screen. Without a ButtonObj the edits are discarded.
			if (buttonObj != null)
				buttonObj.setDownLightData(data);
			this.finish();
			break;
		case R.id.main_downlight_btn1:
			// Button 1 is the master for all four on flags, and the choice depends on its own flag
			// alone. All four channels are sent.
			if (isBtn1On) {
				data[4] = 0x00;
				data[5] = 0x00;
				data[6] = 0x00;
				data[7] = 0x00;
				isBtn1On = false;
				isBtn2On = false;
				isBtn3On = false;
				isBtn4On = false;

				mBtn1.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
				mBtn2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
				mBtn3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
				mBtn4.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
			} else {
				data[4] = 0x01;
				data[5] = 0x01;
				data[6] = 0x01;
				data[7] = 0x01;
				isBtn1On = true;
				isBtn2On = true;
				isBtn3On = true;
				isBtn4On = true;
				mBtn1.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
				mBtn2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
				mBtn3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
				mBtn4.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
			}
			if (Main_HomePage.isConnect)
				sendAllChannels();
			break;
		// Master for the four blink flags (bytes 8 to 11). It works like button 1: its own flag
		// alone decides whether all four are cleared or set, and all four channels are sent.
		case R.id.main_downlight_btn1_blink:
			if (isBtn1_blinkOn) {
				data[8] = 0x00;
				data[9] = 0x00;
				data[10] = 0x00;
				data[11] = 0x00;
				isBtn1_blinkOn = false;
				isBtn2_blinkOn = false;
				isBtn3_blinkOn = false;
				isBtn4_blinkOn = false;

				mBtn1_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mBtn2_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mBtn3_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mBtn4_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
			} else {
				data[8] = 0x01;
				data[9] = 0x01;
				data[10] = 0x01;
				data[11] = 0x01;
				isBtn1_blinkOn = true;
				isBtn2_blinkOn = true;
				isBtn3_blinkOn = true;
				isBtn4_blinkOn = true;
				mBtn1_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mBtn2_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mBtn3_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mBtn4_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
			}
			if (Main_HomePage.isConnect)
				sendAllChannels();
			break;
		// Buttons 2 to 4 and their blink buttons change only their own byte and flag and send only
		// their own channel. They leave button 1's flag as it is, so the master can show on while
		// its channels are off.
		case R.id.main_downlight_btn2:
			if (isBtn2On) {
				data[5] = 0x00;
				isBtn2On = false;
				mBtn2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
			} else {
				data[5] = 0x01;
				isBtn2On = true;
				mBtn2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 1, data[1], data[5], data[9]);
			break;
		case R.id.main_downlight_btn2_blink:
			if (isBtn2_blinkOn) {
				data[9] = 0x00;
				isBtn2_blinkOn = false;
				mBtn2_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
			} else {
				data[9] = 0x01;
				isBtn2_blinkOn = true;
				mBtn2_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 1, data[1], data[5], data[9]);
			break;
		case R.id.main_downlight_btn3:
			if (isBtn3On) {
				data[6] = 0x00;
				isBtn3On = false;
				mBtn3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
			} else {
				data[6] = 0x01;
				isBtn3On = true;
				mBtn3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 2, data[2], data[6], data[10]);
			break;
		case R.id.main_downlight_btn3_blink:
			if (isBtn3_blinkOn) {
				data[10] = 0x00;
				isBtn3_blinkOn = false;
				mBtn3_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
			} else {
				data[10] = 0x01;
				isBtn3_blinkOn = true;
				mBtn3_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 2, data[2], data[6], data[10]);
			break;
		case R.id.main_downlight_btn4:
			if (isBtn4On) {
				data[7] = 0x00;
				isBtn4On = false;
				mBtn4.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_off));
			} else {
				data[7] = 0x01;
				isBtn4On = true;
				mBtn4.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_open));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 3, data[3], data[7], data[11]);
			break;
		case R.id.main_downlight_btn4_blink:
			if (isBtn4_blinkOn) {
				data[11] = 0x00;
				isBtn4_blinkOn = false;
				mBtn4_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
			} else {
				data[11] = 0x01;
				isBtn4_blinkOn = true;
				mBtn4_blink.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
			}
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 3, data[3], data[7], data[11]);
			break;
		}
	}

	/**
	 * fromUser is ignored, so changes made by code are stored and sent just like drags.
	 */
	public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
		int i = progress;
		switch (s.getId()) {
		case R.id.main_downlight_bar1:
			// Each of these calls enters this method again through bar 2, 3 or 4 when the value
			// actually changes, and that call stores and sends its own channel. The send below
			// covers only channel 0.
			mBar2.setProgress(i);
			mBar3.setProgress(i);
			mBar4.setProgress(i);
			// The cast keeps the low 8 bits, so progress 200 is stored as -56 and reads back as
			// 200 through & 0xff. Progress values above 255 would wrap.
			data[0] = (byte) i;
			data[1] = (byte) i;
			data[2] = (byte) i;
			data[3] = (byte) i;
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 0, data[0], data[4], data[8]);
			break;
		case R.id.main_downlight_bar2:
			data[1] = (byte) i;
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 1, data[1], data[5], data[9]);
			break;
		case R.id.main_downlight_bar3:
			data[2] = (byte) i;
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 2, data[2], data[6], data[10]);
			break;
		case R.id.main_downlight_bar4:
			data[3] = (byte) i;
			if (Main_HomePage.isConnect)
				SendMessage.downLightData(btnID, 3, data[3], data[7], data[11]);
			break;
		}
	}

	/**
	 * Start and end of tracking need no action, because each step is already handled in
	 * onProgressChanged.
	 */
	public void onStartTrackingTouch(SeekBar s) {
	}

	public void onStopTrackingTouch(SeekBar s) {
	}

	// 读到数据后的处理
	public class myHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled; any other message code does nothing.
			switch (msg.what) {
			// Reloads data from buttonObj and redraws all controls. Bar 1 is set with its listener
			// off, so it does not copy its level to bars 2 to 4; the other setProgress calls still
			// send when connected. Without buttonObj the message is ignored.
			case 1:// 更新数据
				if (buttonObj != null) {
					data = buttonObj.getDownLightData();
					mBar1.setOnSeekBarChangeListener(null);
					mBar1.setProgress(data[0] & 0xff);
					mBar1.setOnSeekBarChangeListener(Main_Ser_DownLight.this);
					mBar2.setProgress(data[1] & 0xff);
					mBar3.setProgress(data[2] & 0xff);
					mBar4.setProgress(data[3] & 0xff);

					// Decoded the same way as in initView, where any nonzero byte counts as set,
					// so the buttons redrawn by initButton match the reloaded array.
					isBtn1On = ((data[4] & 0xff) == 0) ? false : true;
					isBtn2On = ((data[5] & 0xff) == 0) ? false : true;
					isBtn3On = ((data[6] & 0xff) == 0) ? false : true;
					isBtn4On = ((data[7] & 0xff) == 0) ? false : true;

					isBtn1_blinkOn = ((data[8] & 0xff) == 0) ? false : true;
					isBtn2_blinkOn = ((data[9] & 0xff) == 0) ? false : true;
					isBtn3_blinkOn = ((data[10] & 0xff) == 0) ? false : true;
					isBtn4_blinkOn = ((data[11] & 0xff) == 0) ? false : true;

					initButton();
				}
				break;
			}
		}
	}

}
