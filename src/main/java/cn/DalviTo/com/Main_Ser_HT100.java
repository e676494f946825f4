/*
 * Drives a control screen for a device the code calls HT100, with input-source radio buttons,
 * volume, mute, power, mode and EQ controls, and one of five source fragments. When
 * Main_HomePage.isConnect is true, taps build byte frames and pass them to
 * Main_HomePage.TcpCilent, and the widgets change only when replies come back through myHandler
 * and initHT100. When not connected, taps change the widgets directly. Host state, input, volume,
 * mute and text are mirrored in DataApplication so a new screen can redraw from them, and the
 * selected radio index is kept in the "smarthome_file" preferences under "ht_checkid". onCreate
 * loads the preferences and mCount before initView because initView reads mCount to pick the
 * checked button and fragment.
 */
package cn.DalviTo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Main_Ser_HT100 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index into MyData.htCheckID of the selected input, as stored under "ht_checkid"; the values
	 * 7, 8, 9, 13 and 14 select the USB, SD, iPod, FM and AM fragments.
	 */
	private int mCount = 0;
	private SoundPool sp;
	private int btnMusic;
	private SeekBar mHT_VolBar;
	private RadioGroup mHT_input_group;
	private Button mHT_Mute, mHT_add, mHT_sub, mHT_mode, mHT_eq, mHT_back,
			mHT_close;
	private int[] mId;
	private Resources resources;
	/**
	 * mHT_isClose and mHT_isMute record what the power and mute buttons currently show, and they
	 * decide which command a tap sends. isGetHostData is set by a mute reply in myHandler and read
	 * by the one-second mute timer in onClick.
	 */
	private boolean mHT_isMute, mHT_isClose, isGetHostData = false;
	private TextView mHT_text, mHT_title;
	private SharedPreferences.Editor editor;
	private SharedPreferences settings;
	/**
	 * Holds exactly 15 slots, so MyData.htCheckID must have no more than 15 ids or the loop in
	 * initView goes past the end of the array.
	 */
	private RadioButton[] btns = new RadioButton[15];
	/**
	 * Static so that MainActivity and Main_HomePage, which receive it in onCreate, can post
	 * received frames here; onDestroy sets it back to null.
	 */
	public static myHandler myhandler;
	private FrameLayout mHT_contentLayout;
	private FragmentManager mFm;
	/**
	 * USB and SD are two instances of Main_Fragment_USB, and AM and FM are two instances of
	 * Main_Fragment_AM, all placed in the same container.
	 */
	private Main_Fragment_USB mUsbFragment;
	private Main_Fragment_USB mSDFragment;
	private Main_Fragment_AM mAM_Fragment;
	private Main_Fragment_AM mFM_Fragment;
	private Main_Fragment_Ipod mIpod_Fragment;
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_ht100);

		resources = getResources();
		settings = getSharedPreferences("smarthome_file", 0);
		editor = settings.edit();
		mCount = settings.getInt("ht_checkid", 0);
		// A stored -1 is treated as the first input; values at or past the id count are handled
		// later in initView.
		if (mCount == -1) {
			mCount = 0;
		}

		myhandler = new myHandler();
		MainActivity.setHtHandler(myhandler);
		Main_HomePage.setHtHandler(myhandler);

		// A saved "sound1" index of 0 leaves sp null, which turns off the click sound in onClick;
		// an index n loads MyData.btnSound[n-1].
		int index = settings.getInt("sound1", 0);
		if (index > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(this, MyData.btnSound[index - 1], 5);
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myhandler = null;
	}

	@Override
	public void finish() {
		super.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_aplha_in, R.anim.popup_anim_out);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Scales a base size by width / (width * 0.27), which reduces to about 3.70 whatever the
	 * display size, so 4 becomes 14 and 5 becomes 18 after truncation. In portrait the width is
	 * first replaced by the height, but the ratio stays the same. A width of 0 gives 0/0, which is
	 * NaN, and the cast turns it into 0.
	 */
	private int getTextSize(int value) {
		int new_value = value;
		int width = MainActivity.mDisplayWidth;
		int height = MainActivity.mDisplayHeight;
		if (width <= height) {
			width = height;
		}
		float fmultiple = (float) (width / (width * 0.27));
		new_value = (int) ((float) new_value * fmultiple);
		return new_value;
	}

	private void initView() {
		mFm = getSupportFragmentManager();

		mUsbFragment = new Main_Fragment_USB();
		mSDFragment = new Main_Fragment_USB();
		mAM_Fragment = new Main_Fragment_AM();
		mFM_Fragment = new Main_Fragment_AM();
		mIpod_Fragment = new Main_Fragment_Ipod();

		// All five fragments are added to the same FrameLayout, each in its own transaction, and
		// are then hidden together, so the show methods below only change visibility and never
		// add.
		FragmentTransaction ft1 = mFm.beginTransaction();
		FragmentTransaction ft2 = mFm.beginTransaction();
		FragmentTransaction ft3 = mFm.beginTransaction();
		FragmentTransaction ft4 = mFm.beginTransaction();
		FragmentTransaction ft5 = mFm.beginTransaction();

		ft1.add(R.id.main_ht_contentlayout, mUsbFragment).commitAllowingStateLoss();
		ft2.add(R.id.main_ht_contentlayout, mSDFragment).commitAllowingStateLoss();
		ft3.add(R.id.main_ht_contentlayout, mIpod_Fragment).commitAllowingStateLoss();
		ft4.add(R.id.main_ht_contentlayout, mFM_Fragment).commitAllowingStateLoss();
		ft5.add(R.id.main_ht_contentlayout, mAM_Fragment).commitAllowingStateLoss();

		hideFragment();

		mId = MyData.htCheckID;
		for (int i = 0; i < mId.length; i++) {
			btns[i] = (RadioButton) findViewById(mId[i]);
			btns[i].setOnClickListener(this);
			btns[i].setTextSize(getTextSize(4));
		}
		mHT_back = (Button) findViewById(R.id.main_ht_back);
		mHT_title = (TextView) findViewById(R.id.main_ht_text);
		mHT_add = (Button) findViewById(R.id.main_ht_volume_add);
		mHT_sub = (Button) findViewById(R.id.main_ht_volume_sub);
		mHT_Mute = (Button) findViewById(R.id.main_ht_mute);
		mHT_close = (Button) findViewById(R.id.main_ht_close);
		mHT_mode = (Button) findViewById(R.id.main_ht_mode);
		mHT_eq = (Button) findViewById(R.id.main_ht_eq);
		mHT_text = (TextView) findViewById(R.id.main_ht_title);
		mHT_title.setTextSize(getTextSize(4));
		mHT_mode.setTextSize(getTextSize(5));
		mHT_eq.setTextSize(getTextSize(5));
		mHT_text.setTextSize(getTextSize(5));

		mHT_VolBar = (SeekBar) findViewById(R.id.main_ht_volume);
		mHT_input_group = (RadioGroup) findViewById(R.id.mian_ht_group);

		mHT_contentLayout = (FrameLayout) findViewById(R.id.main_ht_contentlayout);

		mHT_back.setOnClickListener(this);
		mHT_add.setOnClickListener(this);
		mHT_sub.setOnClickListener(this);
		mHT_mode.setOnClickListener(this);
		mHT_eq.setOnClickListener(this);
		mHT_close.setOnClickListener(this);
		mHT_Mute.setOnClickListener(this);
		// When connected, the layout follows the host state last saved in DataApplication;
		// otherwise the powered-on layout is drawn with the saved input.
		if (Main_HomePage.isConnect) {
			int state = ((DataApplication) this.getApplication()).getHostState();
			initHT100(state);
		} else {
			mHT_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_open));
			mHT_text.setVisibility(View.VISIBLE);
			mHT_add.setVisibility(View.VISIBLE);
			mHT_VolBar.setVisibility(View.VISIBLE);
			mHT_sub.setVisibility(View.VISIBLE);
			mHT_Mute.setVisibility(View.VISIBLE);
			mHT_contentLayout.setVisibility(View.VISIBLE);
			mHT_mode.setVisibility(View.VISIBLE);
			mHT_eq.setVisibility(View.VISIBLE);
			mHT_input_group.setVisibility(View.VISIBLE);
			mHT_Mute.setBackgroundDrawable(resources
					.getDrawable(R.drawable.info_main_ht_sound));
			// A saved index past the end of the id table falls back to the first button.
			if (mCount >= mId.length) {
				mHT_input_group.check(mId[0]);
			} else {
				mHT_input_group.check(mId[mCount]);
			}
			// Uses the same mapping from saved index to fragment as initHT100 and the input cases
			// of onClick.
			switch (mCount) {
			case 7:// USB
				showUsbFragment();
				break;
			case 8:// SD
				showSDFrament();
				break;
			case 9:// IPOD
				showIpodFragment();
				break;
			case 13:// FM
				showFMFragment();
				break;
			case 14:// AM
				showAMFragment();
				break;
			default:
				hideFragment();
				break;
			}
		}
		mHT_VolBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						if (Main_HomePage.isConnect) {
							int[] id = ((DataApplication) Main_Ser_HT100.this
									.getApplication()).getBtnID();

							// The frame layout is shared by every sender below. Bytes 0-1 are a
							// fixed header, bytes 14-15 carry the two values from getBtnID, and
							// the command starts at byte 19. The byte after the command holds the
							// sum of the command bytes, the last byte holds the sum of bytes 2 up
							// to it, both wrapped to a byte, and unset bytes stay 0.
							byte[] message = new byte[27];
							message[0] = (byte) 0xee;
							message[1] = (byte) 0x44;
							message[5] = (byte) 0x14;
							message[6] = 2;
							message[7] = 5;
							message[8] = 2;
							message[9] = 1;
							message[14] = (byte) id[0];
							message[15] = (byte) id[1];
							message[16] = (byte) 255;
							message[17] = (byte) 85;
							message[19] = 5;
							message[20] = 1;
							message[21] = 3;
							message[22] = 1;
							message[23] = 1;
							// With a progress of 20, the inner sum in byte 25 is 5+1+3+1+1+20 =
							// 31.
							message[24] = (byte) arg0.getProgress();
							message[25] = (byte) (message[19]
									+ message[24]
									+ message[20]
									+ message[21]
									+ message[22]
									+ message[23]);

							for (int i = 2; i < 26; i++) {
								message[26] += message[i];
							}

							// Each sender clears Main_HomePage.isResend and then hands TcpCilent a
							// list that holds one frame.
							ArrayList<byte[]> list = new ArrayList<byte[]>();
							list.add(message);
							Main_HomePage.isResend = false;
							Main_HomePage.TcpCilent.send(list);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
					}
				});
	}

	/**
	 * Hides all five fragments in one transaction; inputs that have no fragment use this.
	 */
	private void hideFragment() {
		FragmentTransaction ft1 = mFm.beginTransaction();

		ft1.hide(mUsbFragment).hide(mSDFragment).hide(mIpod_Fragment)
				.hide(mFM_Fragment).hide(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Each show method makes one fragment visible and hides the other four in a single
	 * transaction, so at most one source fragment is visible. commitAllowingStateLoss lets the
	 * change run even after the activity state has been saved.
	 */
	private void showUsbFragment() {
		FragmentTransaction ft1 = mFm.beginTransaction();
		ft1.show(mUsbFragment).hide(mSDFragment).hide(mIpod_Fragment)
				.hide(mFM_Fragment).hide(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	private void showSDFrament() {
		FragmentTransaction ft1 = mFm.beginTransaction();
		ft1.hide(mUsbFragment).show(mSDFragment).hide(mIpod_Fragment)
				.hide(mFM_Fragment).hide(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	private void showIpodFragment() {
		FragmentTransaction ft1 = mFm.beginTransaction();
		ft1.hide(mUsbFragment).hide(mSDFragment).show(mIpod_Fragment)
				.hide(mFM_Fragment).hide(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	private void showFMFragment() {
		FragmentTransaction ft1 = mFm.beginTransaction();
		ft1.hide(mUsbFragment).hide(mSDFragment).hide(mIpod_Fragment)
				.show(mFM_Fragment).hide(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	private void showAMFragment() {
		FragmentTransaction ft1 = mFm.beginTransaction();
		ft1.hide(mUsbFragment).hide(mSDFragment).hide(mIpod_Fragment)
				.hide(mFM_Fragment).show(mAM_Fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Redraws the screen for a host state code. Codes 0 and 4 draw the powered-off layout and set
	 * mHT_isClose, and code 1 draws the powered-on layout from values held in DataApplication.
	 * Codes 2 and 3 hide the controls and show fixed text, and any other code changes nothing.
	 * Codes 2 and 3 leave mHT_isClose and the power button image as they were.
	 */
	private void initHT100(int state) {
		if (state == 0) {
			mHT_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.mainoff_u));
			mHT_text.setVisibility(View.INVISIBLE);
			mHT_contentLayout.setVisibility(View.INVISIBLE);
			mHT_add.setVisibility(View.INVISIBLE);
			mHT_VolBar.setVisibility(View.INVISIBLE);
			mHT_sub.setVisibility(View.INVISIBLE);
			mHT_input_group.setVisibility(View.INVISIBLE);
			mHT_Mute.setVisibility(View.INVISIBLE);
			mHT_mode.setVisibility(View.INVISIBLE);
			mHT_eq.setVisibility(View.INVISIBLE);
			mHT_isClose = true;
		} else if (state == 1) {
			mHT_isClose = false;
			mHT_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_open));
			mHT_text.setVisibility(View.VISIBLE);
			mHT_text.setText(((DataApplication) this.getApplication())
					.getHostText());
			int res = ((DataApplication) this.getApplication()).getHostRES();
			mHT_contentLayout.setVisibility(View.VISIBLE);
			mHT_input_group.setVisibility(View.VISIBLE);
			// Host input numbers run from 1 to 15, and anything outside that range is shown as
			// input 1: both 0 and 20 check htCheckID[0].
			if (res > 15) {
				res = 1;
			}
			if (res < 1) {
				res = 1;
			}
			mHT_input_group.check(MyData.htCheckID[res - 1]);
			mHT_Mute.setVisibility(View.VISIBLE);
			mHT_mode.setVisibility(View.VISIBLE);
			mHT_eq.setVisibility(View.VISIBLE);

			// The fragment is chosen from the saved "ht_checkid" index, not from res.
			mCount = settings.getInt("ht_checkid", 0);
			switch (mCount) {
			case 7:// USB
				showUsbFragment();
				break;
			case 8:// SD
				showSDFrament();
				break;
			case 9:// IPOD
				showIpodFragment();
				break;
			case 13:// FM
				showFMFragment();
				break;
			case 14:// AM
				showAMFragment();
				break;
			default:
				hideFragment();
				break;
			}

			mHT_add.setVisibility(View.VISIBLE);
			mHT_sub.setVisibility(View.VISIBLE);
			mHT_VolBar.setVisibility(View.VISIBLE);

			// Mute codes other than 0 and 1 leave both the flag and the button image as they were.
			int mute = ((DataApplication) this.getApplication()).getHostMute();
			if (mute == 0) {
				mHT_isMute = false;
				mHT_Mute.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_ht_sound));
			} else if (mute == 1) {
				mHT_isMute = true;
				mHT_Mute.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_ht_sound1));
			}
			int vol = ((DataApplication) this.getApplication()).getHostVolume();
			mHT_VolBar.setProgress(vol);
		} else if (state == 2) {
			mHT_text.setVisibility(View.VISIBLE);
			mHT_text.setText("Welcom");
			mHT_contentLayout.setVisibility(View.INVISIBLE);
			mHT_add.setVisibility(View.INVISIBLE);
			mHT_VolBar.setVisibility(View.INVISIBLE);
			mHT_sub.setVisibility(View.INVISIBLE);
			mHT_input_group.setVisibility(View.INVISIBLE);
			mHT_Mute.setVisibility(View.INVISIBLE);
			mHT_mode.setVisibility(View.INVISIBLE);
			mHT_eq.setVisibility(View.INVISIBLE);
		} else if (state == 3) {
			mHT_text.setVisibility(View.VISIBLE);
			mHT_text.setText("See You");
			mHT_contentLayout.setVisibility(View.INVISIBLE);
			mHT_add.setVisibility(View.INVISIBLE);
			mHT_VolBar.setVisibility(View.INVISIBLE);
			mHT_sub.setVisibility(View.INVISIBLE);
			mHT_input_group.setVisibility(View.INVISIBLE);
			mHT_Mute.setVisibility(View.INVISIBLE);
			mHT_mode.setVisibility(View.INVISIBLE);
			mHT_eq.setVisibility(View.INVISIBLE);
		} else if (state == 4) {
			mHT_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.mainoff_u));
			mHT_text.setVisibility(View.INVISIBLE);
			mHT_contentLayout.setVisibility(View.INVISIBLE);
			mHT_add.setVisibility(View.INVISIBLE);
			mHT_VolBar.setVisibility(View.INVISIBLE);
			mHT_sub.setVisibility(View.INVISIBLE);
			mHT_input_group.setVisibility(View.INVISIBLE);
			mHT_Mute.setVisibility(View.INVISIBLE);
			mHT_mode.setVisibility(View.INVISIBLE);
			mHT_eq.setVisibility(View.INVISIBLE);
			mHT_isClose = true;
		}
	}

	@Override
	public void onClick(View arg0) {

		// Back makes no click sound; every other control plays it when sp was loaded in onCreate.
		if (sp != null) {
			if (arg0.getId() != R.id.main_ht_back) {
				sp.play(btnMusic, 1, 1, 0, 0, 1);
			}
		}
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);

		// getBtnID supplies the two values that each command frame carries at bytes 14 and 15, or
		// at bytes 10 and 11 in the mute query.
		int[] id = ((DataApplication) this.getApplication()).getBtnID();
		switch (arg0.getId()) {
		case R.id.main_ht_back:
			this.finish();
			break;
		case R.id.main_ht_mode:
			Intent intent = new Intent(Main_Ser_HT100.this,
					Main_HT100_Mode.class);
			startActivityForResult(intent, 0);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;
		case R.id.main_ht_eq:
			Intent eq = new Intent(Main_Ser_HT100.this, Main_HT100_EQ.class);
			startActivityForResult(eq, 0);
			if (version > 5) {
				overridePendingTransition(R.anim.in_from_right,
						R.anim.main_zoom_out);
			}
			break;
		case R.id.main_ht_close:
			System.out.println("是不是关机了" + mHT_isClose);
			// When connected, a power command is sent and the layout waits for the reply through
			// myHandler; when not connected, the layout and the flag are toggled here.
			if (mHT_isClose) {
				if (Main_HomePage.isConnect) {
					sendHostOnOrOff(1);
				} else {
					mHT_close.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_open));
					mHT_text.setVisibility(View.VISIBLE);
					mHT_add.setVisibility(View.VISIBLE);
					mHT_VolBar.setVisibility(View.VISIBLE);
					mHT_sub.setVisibility(View.VISIBLE);
					mHT_Mute.setVisibility(View.VISIBLE);
					mHT_mode.setVisibility(View.VISIBLE);
					mHT_eq.setVisibility(View.VISIBLE);
					mHT_input_group.setVisibility(View.VISIBLE);
					mHT_contentLayout.setVisibility(View.VISIBLE);
					mHT_isClose = !mHT_isClose;
				}
			} else {
				if (Main_HomePage.isConnect) {
					sendHostOnOrOff(2);
				} else {
					mHT_isClose = !mHT_isClose;
					mHT_close.setBackgroundDrawable(resources
							.getDrawable(R.drawable.mainoff_u));
					mHT_text.setVisibility(View.INVISIBLE);
					mHT_add.setVisibility(View.INVISIBLE);
					mHT_VolBar.setVisibility(View.INVISIBLE);
					mHT_sub.setVisibility(View.INVISIBLE);
					mHT_Mute.setVisibility(View.INVISIBLE);
					mHT_mode.setVisibility(View.INVISIBLE);
					mHT_eq.setVisibility(View.INVISIBLE);
					mHT_input_group.setVisibility(View.INVISIBLE);
					mHT_contentLayout.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Each input button saves its radio index, updates the fragment and, when connected, sends
		// input number index + 1. For example, hdmi1 saves 0 and sends 1, and am saves 14 and
		// sends 15. The saved index is what onCreate and initHT100 read later.
		case R.id.main_ht_hdmi1:
			editor.putInt("ht_checkid", 0);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 1);
			}
			break;
		case R.id.main_ht_hdmi2:
			editor.putInt("ht_checkid", 1);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 2);
			}
			break;
		case R.id.main_ht_hdmi3:
			editor.putInt("ht_checkid", 2);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 3);
			}
			break;
		case R.id.main_ht_hdmi4:
			editor.putInt("ht_checkid", 3);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 4);
			}
			break;
		case R.id.main_ht_ypdpr:
			editor.putInt("ht_checkid", 4);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 5);
			}
			break;
		case R.id.main_ht_svideo:
			editor.putInt("ht_checkid", 5);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 6);

			}
			break;
		case R.id.main_ht_cvbs:
			editor.putInt("ht_checkid", 6);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 7);
			}
			break;
		case R.id.main_ht_usb:
			editor.putInt("ht_checkid", 7);
			editor.commit();
			((DataApplication) this.getApplication()).setUsbOrSD(true);
			showUsbFragment();
			// Besides the input number, the USB and SD cases differ only in the setUsbOrSD flag
			// (true or false) and the getSongData argument (1 or 2). The two id bytes are joined
			// as id[0] * 256 + id[1], so {1, 2} gives 258.
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 8);
				// 读取U盘的歌曲列表，供 Main_HT100_USB_MyMusic 显示
				SendMessage.getSongData(id[0] * 256 + id[1], 1);
			}
			break;
		case R.id.main_ht_sd:
			editor.putInt("ht_checkid", 8);
			editor.commit();
			((DataApplication) this.getApplication()).setUsbOrSD(false);
			showSDFrament();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 9);
				// 读取SD卡的歌曲列表
				SendMessage.getSongData(id[0] * 256 + id[1], 2);
			}
			break;
		case R.id.main_ht_ipod:
			editor.putInt("ht_checkid", 9);
			editor.commit();
			showIpodFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 10);
			}
			break;
		case R.id.main_ht_aux:
			editor.putInt("ht_checkid", 10);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 11);
			}
			break;
		case R.id.main_ht_cox:
			editor.putInt("ht_checkid", 11);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 12);
			}
			break;
		case R.id.main_ht_optical:
			editor.putInt("ht_checkid", 12);
			editor.commit();
			hideFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 13);
			}
			break;
		case R.id.main_ht_fm:
			editor.putInt("ht_checkid", 13);
			editor.commit();
			showFMFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 14);
			}
			break;
		case R.id.main_ht_am:
			editor.putInt("ht_checkid", 14);
			editor.commit();
			showAMFragment();
			if (Main_HomePage.isConnect) {
				sendHostInput(id[0], id[1], 15);
			}
			break;
		case R.id.main_ht_mute:
			// Clears the reply flag and starts a one-shot timer. If no mute reply (handler case 8)
			// has arrived within 1000 ms, it sends a 13-byte frame with the id bytes at 10 and 11
			// and the sum of bytes 2-11 in byte 12. The task runs on the Timer's own thread, and
			// each tap creates a new Timer.
			isGetHostData = false;
			Timer mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isGetHostData) {
						System.out.println("静音没收到数据:");
						int[] id = ((DataApplication) getApplication())
								.getBtnID();
						byte[] message = new byte[13];
						message[0] = (byte) 0xee;
						message[1] = (byte) 0x44;

						message[5] = 6;
						message[6] = 6;
						message[7] = 5;
						message[8] = 2;
						message[9] = 1;
						message[10] = (byte) id[0];
						message[11] = (byte) id[1];
						
						for (int i = 2; i < 12; i++) {
							message[12] += message[i];
						}
						ArrayList<byte[]> list = new ArrayList<byte[]>();
						list.add(message);
						Main_HomePage.isResend = false;
						Main_HomePage.TcpCilent.send(list);
					}

				}
			}, 1000);
			// When the screen shows muted, the tap sends 0 (unmute); otherwise it sends 1.
			if (mHT_isMute) {
				if (Main_HomePage.isConnect) {
					sendHostMute(0);
				} else {
					mHT_isMute = !mHT_isMute;
					mHT_Mute.setBackgroundDrawable(resources
							.getDrawable(R.drawable.info_main_ht_sound));
				}
			} else {
				if (Main_HomePage.isConnect) {
					sendHostMute(1);
				} else {
					mHT_isMute = !mHT_isMute;
					mHT_Mute.setBackgroundDrawable(resources
							.getDrawable(R.drawable.info_main_ht_sound1));
				}
			}
			break;
		// When not connected, the bar moves by 1 and is kept within 0 to 60. When connected, code
		// 3 is sent for down and code 2 for up.
		case R.id.main_ht_volume_sub:
			if (Main_HomePage.isConnect) {
				changeHostVol(3);
			} else {
				int value = mHT_VolBar.getProgress() - 1;
				if (value < 0) {
					value = 0;
				}
				mHT_VolBar.setProgress(value);
			}

			break;
		case R.id.main_ht_volume_add:
			if (Main_HomePage.isConnect) {
				changeHostVol(2);
			} else {
				int value = mHT_VolBar.getProgress() + 1;
				if (value > 60) {
					value = 60;
				}
				mHT_VolBar.setProgress(value);
			}
			break;
		}
	}

	/**
	 * Builds a 26-byte frame whose byte 23 is the step code and byte 24 the sum of bytes 19-23, so
	 * code 2 gives 4+1+3+1+2 = 11; byte 25 sums bytes 2-24.
	 */
	private void changeHostVol(int addorsub) {
		int[] id = ((DataApplication) this.getApplication()).getBtnID();
		byte[] message = new byte[26];
		message[0] = (byte) 0xee;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x13;
		message[6] = 2;
		message[7] = 5;
		message[8] = 2;
		message[9] = 1;
		message[14] = (byte) id[0];
		message[15] = (byte) id[1];
		message[16] = (byte) 255;
		message[17] = (byte) 85;
		message[19] = 4;
		message[20] = 1;
		message[21] = 3;
		message[22] = 1;
		message[23] = (byte) addorsub;
		message[24] = (byte) (message[19] + message[20] + message[21]
				+ message[22] + message[23]);

		for (int i = 2; i < 25; i++) {
			message[25] += message[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * Builds the same 26-byte shape with 10 in byte 22 and the mute flag in byte 23. Byte 24 is
	 * written as that inner sum, 4+1+3+10+0 = 18 (0x12) or 19 (0x13), and stays 0 for any other
	 * flag.
	 */
	private void sendHostMute(int onOroff) {

		int[] id = ((DataApplication) Main_Ser_HT100.this.getApplication())
				.getBtnID();
		byte[] message = new byte[26];
		message[0] = (byte) 0xee;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x13;
		message[6] = 2;
		message[7] = 5;
		message[8] = 2;
		message[9] = 1;
		message[14] = (byte) id[0];
		message[15] = (byte) id[1];
		message[16] = (byte) 255;
		message[17] = (byte) 85;
		message[19] = 4;
		message[20] = 1;
		message[21] = 3;
		message[22] = 10;
		message[23] = (byte) onOroff;
		if (onOroff == 0) {
			message[24] = 0x12;
		} else if (onOroff == 1) {
			message[24] = 0x13;
		}
		for (int i = 2; i < 25; i++) {
			message[25] += message[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * Builds a 25-byte input frame. Byte 22 is the input number, and byte 23 is count + 6, the sum
	 * 3+1+2+count of bytes 19-22, so input 8 gives 14. Byte 24 sums bytes 2-23. Unlike the other
	 * senders, this one takes the id bytes as parameters.
	 */
	private void sendHostInput(int id1, int id2, int count) {

		byte[] message = new byte[25];
		message[0] = (byte) 0xee;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x12;
		message[6] = 2;
		message[7] = 5;
		message[8] = 2;
		message[9] = 1;
		message[14] = (byte) id1;
		message[15] = (byte) id2;
		message[16] = (byte) 255;
		message[17] = (byte) 85;
		message[19] = 3;
		message[20] = 1;
		message[21] = 2;// 输入口通道
		message[22] = (byte) count;// 输入口id
		message[23] = (byte) (count + 6);
		for (int i = 2; i < 24; i++) {
			message[24] += message[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * Builds the same 25-byte shape with 1 in byte 21 and the power code in byte 22. Byte 23 is 6
	 * for code 1 and 7 for code 2, matching 3+1+1+code, and stays 0 for any other code. onClick
	 * sends 1 when the screen shows off and 2 when it shows on.
	 */
	private void sendHostOnOrOff(int onOroff) {
		int[] id = ((DataApplication) Main_Ser_HT100.this.getApplication())
				.getBtnID();
		byte[] message =  new byte[25];
		message[0] = (byte) 0xee;
		message[1] = (byte) 0x44;
		message[5] = (byte) 0x12;
		message[6] = 2;
		message[7] = 5;
		message[8] = 2;
		message[9] = 1;
		message[14] = (byte) id[0];
		message[15] = (byte) id[1];
		message[16] = (byte) 255;
		message[17] = (byte) 85;
		message[19] = 3;
		message[20] = 1;
		message[21] = 1;
		message[22] = (byte) onOroff;
		if (onOroff == 1) {
			message[23] = 6;
		} else if (onOroff == 2) {
			message[23] = 7;
		}
		for (int i = 2; i < 24; i++) {
			message[24] += message[i];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * Created in onCreate, so it handles messages on the main thread's Looper and can touch views.
	 * Bytes 6 and 7 select the frame kind; for kind 2/5, byte 22 names the field and byte 24 holds
	 * its value.
	 */
	public class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Bytes up to index 24 are read without a length check, so anything that posts here
			// must send frames of at least 25 bytes.
			byte[] buf = (byte[]) msg.obj;
			switch (buf[6]) {
			case 0x02:
				switch (buf[7]) {
				case 05:
				{
					switch (buf[22]) {
					case 02:
						System.out.println("开关机状态"
								+ "                                                      :"	 + buf[21]);
						// Only power reports whose byte 21 is 1 or 9 are applied; the 0xFF mask
						// compares the byte as unsigned.
						if ((buf[21] & 0xFF) == 1 || (buf[21] & 0xFF) == 9) {
							initHT100(buf[24]);
							((DataApplication) Main_Ser_HT100.this
									.getApplication()).setHostState(buf[24]);
						}
						break;
					case 04:
						int idLength = MyData.htCheckID.length;
						// Input numbers from 1 to the id count are applied, and out-of-range
						// numbers are ignored here, whereas initHT100 maps them to input 1.
						if (buf[24] >= 1 && (buf[24] - 1) < idLength) {
							mHT_input_group.check(MyData.htCheckID[buf[24] - 1]);
							((DataApplication) Main_Ser_HT100.this
									.getApplication()).setHostRES(buf[24]);
						}
						break;
					case 06:
						// The volume byte goes to the bar and to DataApplication without clamping.
						int vol = buf[24];
						((DataApplication) Main_Ser_HT100.this.getApplication())
								.setHostVolume(vol);
						mHT_VolBar.setProgress(vol);

						break;
					case 8:
						// Records that a mute reply arrived, so the pending timer from onClick
						// sends nothing.
						isGetHostData = true;
						int mute = buf[24];
						((DataApplication) Main_Ser_HT100.this.getApplication())
								.setHostMute(mute);
						if (mute == 0) {
							mHT_isMute = false;
							mHT_Mute.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_ht_sound));
						} else if (mute == 1) {
							mHT_isMute = true;
							mHT_Mute.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_ht_sound1));
						}
						break;
					case 0x0E:
						// Needs more than 39 bytes. Bytes 23-38 are decoded as UTF-8, and any zero
						// bytes stay in the string as NUL characters.
						if (buf.length > 39) {
							byte[] text = new byte[16];
							System.arraycopy(buf, 23, text, 0, text.length);
							String Ht100Text = "";
							try {
								Ht100Text = new String(text, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mHT_text.setText(Ht100Text);
							((DataApplication) Main_Ser_HT100.this
									.getApplication()).setHostText(Ht100Text);
						}
						break;

					default:
						break;
					}
					break;
				}
					default:
						break;
				}
				break;
			// Kind 6/5 reads nothing more from buf and redraws from the host state already saved
			// in DataApplication.
			case 0x06:
				switch (buf[7]) {
				case 05:
				{
					int state = ((DataApplication) Main_Ser_HT100.this
							.getApplication()).getHostState();
					initHT100(state);
					break;
				}
				default:
					break;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	}
	
}
