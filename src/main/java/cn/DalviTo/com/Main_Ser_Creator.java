/*
 * Screen that sends numbered commands to one device through SendMessage.sendCreatorCmd, each
 * paired with the zigbeeid passed in the launching Intent. onCreate reads the title, the id and
 * the saved sound choice, then initView binds every button to the single onClick handler. onClick
 * plays the click sound and then dispatches on the view id. The pin row and the three light rows
 * each keep a local on/off flag that the row's toggle button flips and its explicit on/off buttons
 * force, and the toggle button's background is swapped to match the flag.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

/**
 * Acts as its own click listener, so every button's action lives in onClick, keyed by view id.
 */
public class Main_Ser_Creator extends Activity implements OnClickListener {

	private TextView mTitle;
	private Button mBack;
	private Button mBtn_lift_up, mBtn_lift_stop, mBtn_lift_down;
	private Button mBtn_screen_up, mBtn_screen_stop, mBtn_screen_down;
	private Button mBtn_pin, mBtn_pin_on, mBtn_pin_off;
	private Button mBtn_light1, mBtn_light1_on, mBtn_light1_off;
	private Button mBtn_light2, mBtn_light2_on, mBtn_light2_off;
	private Button mBtn_light3, mBtn_light3_on, mBtn_light3_off;
	private Button mBtn_key_on;
	/**
	 * These flags belong to this activity instance: they start false and change only on clicks
	 * here, so after the activity is recreated the next toggle press sends the on code whatever
	 * was pressed before.
	 */
	private boolean isPinOn = false;
	private boolean isLight1On = false;
	private boolean isLight2On = false;
	private boolean isLight3On = false;
	private String mTitleText = "";
	private Resources resources;
	/**
	 * Device address sent with every command; getInt returns 0 when the extras bundle has no
	 * zigbeeid.
	 */
	private int zigbeeID = 0;
	/**
	 * Stays null when no click sound is configured, and onClick checks it before playing.
	 */
	private SoundPool sp;
	private int btnMusic;

	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_creator);
		resources = this.getResources();
		// getExtras() returns null for an Intent without extras, so the launcher must supply the
		// title and zigbeeid extras or this line throws.
		mTitleText = getIntent().getExtras().getString("title");
		zigbeeID = getIntent().getExtras().getInt("zigbeeid");
		settings = getSharedPreferences("smarthome_file", MODE_PRIVATE);
		// A value of 0 (also the default when unset) disables click sounds; a stored value n
		// selects MyData.btnSound[n - 1], so 1 maps to the first entry.
		int soundId = settings.getInt("sound1", 0); // 拿到用户配置的音效
		if (soundId > 0) {
			// Allows up to 10 simultaneous streams on the system stream; the pool is created only
			// here, before initView, so it exists before any click can arrive.
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[soundId - 1], 5);
		}
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including the one after finish() from the back button, to apply the
		// exit animation.
		overridePendingTransition(0, R.anim.popup_anim_out);
	}

	/**
	 * Scales a base size i by screenMax / (screenMax * 0.27), which cancels to about 3.7037 for
	 * any non-zero screen, so the result does not depend on the display: i = 4 gives (int) 14.81 =
	 * 14 and i = 5 gives (int) 18.52 = 18. If both dimensions are 0, the division is 0 / 0.0 = NaN
	 * and the cast yields 0.
	 */
	private int getTextSize(int i) {
		int screenMax = 0;
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if (width > height) {
			screenMax = width;
		} else {
			screenMax = height;
		}
		return (int) (i * ((float) (screenMax / (screenMax * 0.27))));
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.main_creator_back);
		mTitle = (TextView) findViewById(R.id.main_creator_title);
		mTitle.setText(mTitleText);
		mTitle.setTextSize(getTextSize(4));
		mBack.setOnClickListener(this);
		mBtn_lift_up = (Button) findViewById(R.id.main_creator_lift_up);
		mBtn_lift_stop = (Button) findViewById(R.id.main_creator_lift_stop);
		mBtn_lift_down = (Button) findViewById(R.id.main_creator_lift_down);
		mBtn_screen_up = (Button) findViewById(R.id.main_creator_screen_up);
		mBtn_screen_stop = (Button) findViewById(R.id.main_creator_screen_stop);
		mBtn_screen_down = (Button) findViewById(R.id.main_creator_screen_down);
		mBtn_pin = (Button) findViewById(R.id.main_creator_pin);
		mBtn_pin_on = (Button) findViewById(R.id.main_creator_pin_on);
		mBtn_pin_off = (Button) findViewById(R.id.main_creator_pin_off);
		mBtn_light1 = (Button) findViewById(R.id.main_creator_light1);
		mBtn_light1_on = (Button) findViewById(R.id.main_creator_light1_on);
		mBtn_light1_off = (Button) findViewById(R.id.main_creator_light1_off);
		mBtn_light2 = (Button) findViewById(R.id.main_creator_light2);
		mBtn_light2_on = (Button) findViewById(R.id.main_creator_light2_on);
		mBtn_light2_off = (Button) findViewById(R.id.main_creator_light2_off);
		mBtn_light3 = (Button) findViewById(R.id.main_creator_light3);
		mBtn_light3_on = (Button) findViewById(R.id.main_creator_light3_on);
		mBtn_light3_off = (Button) findViewById(R.id.main_creator_light3_off);
		mBtn_key_on = (Button) findViewById(R.id.main_creator_key_on);
		// Only these labels are resized; the lift, screen and pin toggle buttons keep their layout
		// text sizes.
		mBtn_pin_on.setTextSize(getTextSize(5));
		mBtn_pin_off.setTextSize(getTextSize(5));
		mBtn_light1.setTextSize(getTextSize(5));
		mBtn_light1_on.setTextSize(getTextSize(5));
		mBtn_light1_off.setTextSize(getTextSize(5));
		mBtn_light2.setTextSize(getTextSize(5));
		mBtn_light2_on.setTextSize(getTextSize(5));
		mBtn_light2_off.setTextSize(getTextSize(5));
		mBtn_light3.setTextSize(getTextSize(5));
		mBtn_light3_on.setTextSize(getTextSize(5));
		mBtn_light3_off.setTextSize(getTextSize(5));
		mBtn_key_on.setTextSize(getTextSize(5));

		mBtn_lift_up.setOnClickListener(this);
		mBtn_lift_stop.setOnClickListener(this);
		mBtn_lift_down.setOnClickListener(this);
		mBtn_screen_up.setOnClickListener(this);
		mBtn_screen_stop.setOnClickListener(this);
		mBtn_screen_down.setOnClickListener(this);
		mBtn_pin.setOnClickListener(this);
		mBtn_pin_on.setOnClickListener(this);
		mBtn_pin_off.setOnClickListener(this);
		mBtn_light1.setOnClickListener(this);
		mBtn_light1_on.setOnClickListener(this);
		mBtn_light1_off.setOnClickListener(this);
		mBtn_light2.setOnClickListener(this);
		mBtn_light2_on.setOnClickListener(this);
		mBtn_light2_off.setOnClickListener(this);
		mBtn_light3.setOnClickListener(this);
		mBtn_light3_on.setOnClickListener(this);
		mBtn_light3_off.setOnClickListener(this);
		mBtn_key_on.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch for every id except back, and only when a sound
		// was configured in onCreate.
		if (sp != null) {
			if (v.getId() != R.id.main_creator_back)
				sp.play(btnMusic, 1, 1, 0, 0, 1);
		}
		switch (v.getId()) {
		case R.id.main_creator_back:
			finish();
			break;

		// Lift and screen buttons send fixed codes and keep no local state, so repeated presses
		// resend the same command.
		case R.id.main_creator_lift_up:
			SendMessage.sendCreatorCmd(1, zigbeeID);
			break;
		case R.id.main_creator_lift_stop:
			SendMessage.sendCreatorCmd(8, zigbeeID);
			break;
		case R.id.main_creator_lift_down:
			SendMessage.sendCreatorCmd(15, zigbeeID);
			break;
		case R.id.main_creator_screen_up:
			SendMessage.sendCreatorCmd(2, zigbeeID);
			break;
		case R.id.main_creator_screen_stop:
			SendMessage.sendCreatorCmd(9, zigbeeID);
			break;
		case R.id.main_creator_screen_down:
			SendMessage.sendCreatorCmd(16, zigbeeID);
			break;
		// The toggle flips the flag first and then sends the code for the new state: starting from
		// false, the first press sends 3 and the second sends 10.
		case R.id.main_creator_pin:
			isPinOn = !isPinOn;
			if (isPinOn) {
				SendMessage.sendCreatorCmd(3, zigbeeID);
				mBtn_pin.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_pin_d));
			} else {
				SendMessage.sendCreatorCmd(10, zigbeeID);
				mBtn_pin.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_pin_u));
			}
			break;
		// Explicit on and off force the flag, which keeps the toggle in step: pressing pin_on and
		// then the pin toggle sends 3 and then 10.
		case R.id.main_creator_pin_on:
			isPinOn = true;
			mBtn_pin.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_pin_d));
			SendMessage.sendCreatorCmd(3, zigbeeID);
			break;
		case R.id.main_creator_pin_off:
			isPinOn = false;
			mBtn_pin.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_pin_u));
			SendMessage.sendCreatorCmd(10, zigbeeID);
			break;
		// Each light follows the pin's pattern with its own flag and on/off code pair: 4/11, 5/12
		// and 6/13 for lights 1 to 3.
		case R.id.main_creator_light1:
			isLight1On = !isLight1On;
			if (isLight1On) {
				mBtn_light1.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_d));
				SendMessage.sendCreatorCmd(4, zigbeeID);
			} else {
				mBtn_light1.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_u));
				SendMessage.sendCreatorCmd(11, zigbeeID);
			}
			break;
		case R.id.main_creator_light1_on:
			isLight1On = true;
			mBtn_light1.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_d));
			SendMessage.sendCreatorCmd(4, zigbeeID);
			break;
		case R.id.main_creator_light1_off:
			isLight1On = false;
			mBtn_light1.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_u));
			SendMessage.sendCreatorCmd(11, zigbeeID);
			break;
		case R.id.main_creator_light2:
			isLight2On = !isLight2On;
			if (isLight2On) {
				mBtn_light2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_d));
				SendMessage.sendCreatorCmd(5, zigbeeID);
			} else {
				mBtn_light2.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_u));
				SendMessage.sendCreatorCmd(12, zigbeeID);
			}
			break;
		case R.id.main_creator_light2_on:
			isLight2On = true;
			mBtn_light2.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_d));
			SendMessage.sendCreatorCmd(5, zigbeeID);
			break;
		case R.id.main_creator_light2_off:
			isLight2On = false;
			mBtn_light2.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_u));
			SendMessage.sendCreatorCmd(12, zigbeeID);
			break;
		case R.id.main_creator_light3:
			isLight3On = !isLight3On;
			if (isLight3On) {
				mBtn_light3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_d));
				SendMessage.sendCreatorCmd(6, zigbeeID);
			} else {
				mBtn_light3.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_creator_light_u));
				SendMessage.sendCreatorCmd(13, zigbeeID);
			}
			break;
		case R.id.main_creator_light3_on:
			isLight3On = true;
			mBtn_light3.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_d));
			SendMessage.sendCreatorCmd(6, zigbeeID);
			break;
		case R.id.main_creator_light3_off:
			isLight3On = false;
			mBtn_light3.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_creator_light_u));
			SendMessage.sendCreatorCmd(13, zigbeeID);
			break;
		// One-shot command with no flag or background change.
		case R.id.main_creator_key_on:
			SendMessage.sendCreatorCmd(7, zigbeeID);
			break;
		default:
			break;
		}
	}
}
