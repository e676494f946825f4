/*
 * Fragment screen for media transport and mode selection: five transport buttons send 25-byte
 * frames through Main_HomePage.TcpCilent, while the random and repeat buttons open a full-screen
 * popup of three options, each sending a 26-byte mode frame. onActivityCreated must run first,
 * since it wires the buttons, reads the ID pair used as frame bytes 14 and 15, prepares the
 * optional click sound and loads the option labels. The static popupWindows array records up to
 * three popups so the static dismissWindow can close them, and isSendInputData with
 * changeInputState allows one mode frame per 2.5-second window.
 */
package cn.DalviTo.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Main_Fragment_Ipod extends Fragment implements OnClickListener {
	private Button mStop;
	private Button mPrevious;
	private Button mPlay;
	private Button mPause;
	private Button mNext;
	private Button mRedom;
	private Button mRepeat;
	private Button mBack;
	private Button mBtn1;
	private Button mBtn2;
	private Button mBtn3;
	private TextView mTitle;
	private SoundPool sp;
	SharedPreferences settings;
	private int btnMusic;
	private View view;
	/**
	 * Cleared after each mode frame and set back to true by the timer from changeInputState; while
	 * false, option taps still update labels but send nothing.
	 */
	private boolean isSendInputData = true;// 防止重复发发送
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	/**
	 * Static, so shared by every instance of this fragment; showWindow fills slots in order 0, 1,
	 * 2, and dismissing any popup it created clears all three.
	 */
	private static PopupWindow[] popupWindows = new PopupWindow[3];
	/**
	 * text1 holds the random-mode labels and text2 the repeat-mode labels; text points at
	 * whichever set the latest popup uses, and entry i labels option button i + 1.
	 */
	private String[] text1;
	private String[] text2;
	private String[] text;

	byte[] message = new byte[25];
	/**
	 * Null until onActivityCreated assigns the application's button ID pair, which every frame
	 * builder receives as its first two arguments.
	 */
	private int[] id;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mPause = (Button) getView().findViewById(R.id.main_ht_ipod_puase);
		mPlay = (Button) getView().findViewById(R.id.main_ht_ipod_play);
		mPrevious = (Button) getView().findViewById(R.id.main_ht_ipod_previous);
		mNext = (Button) getView().findViewById(R.id.main_ht_ipod_next);

		mStop = (Button) getView().findViewById(R.id.main_ht_ipod_stop);
		mRedom = (Button) getView().findViewById(R.id.main_ht_ipod_redom);
		mRepeat = (Button) getView().findViewById(R.id.main_ht_ipod_repeat);

		mPause.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);

		mStop.setOnClickListener(this);
		mRedom.setOnClickListener(this);
		mRepeat.setOnClickListener(this);

		// getTextSize(4) yields 14 regardless of screen size.
		mRedom.setTextSize(getTextSize(4));
		mRepeat.setTextSize(getTextSize(4));

		id = ((DataApplication) getActivity().getApplication()).getBtnID();

		settings = getActivity().getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		// A stored value n above 0 picks MyData.btnSound[n - 1]; 0 leaves sp null and clicks
		// silent.
		int index = settings.getInt("sound1", 0);
		if (index > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(getActivity().getApplicationContext(),
					MyData.btnSound[index - 1], 5);
		}
		text1 = new String[] {
				getResources().getString(R.string.main_ipod_random_close),
				getResources().getString(R.string.main_ipod_random_song),
				getResources().getString(R.string.main_ipod_random_ep) };
		text2 = new String[] {
				getResources().getString(R.string.main_ipod_repeat_close),
				getResources().getString(R.string.main_ipod_repeat_one),
				getResources().getString(R.string.main_ipod_repeat_all) };
	}

	/**
	 * Returns value / 0.27 truncated, since the display dimension cancels; 4 gives 14 and 5 gives
	 * 18.
	 */
	private int getTextSize(int value) {
		int size = 0;
		float a = 0;
		int b = MainActivity.mDisplayWidth;
		int c = MainActivity.mDisplayHeight;
		if (b <= c) {
			b = c;
		}
		a = (float) (b / (b * 0.27));
		size = (int) (value * a);
		return size;
	}

	/**
	 * Repeat-mode frame, same layout as sendHostInput except byte 22 is 9; bytes 19 to 22 sum to 4
	 * + 1 + 4 + 9 = 18, so byte 24 = count + 0x12 is their sum with count, e.g. count 2 gives
	 * 0x14.
	 */
	private void sendHostInput1(int count1, int count2, int count) {
		// Bytes 2 to 4, 10 to 13 and 18 stay 0 from array initialization, which also gives the
		// checksum byte its starting 0.
		byte[] msgBuffer = new byte[26];
		msgBuffer[0] = (byte) 0xEE;
		msgBuffer[1] = (byte) 0x44;
		msgBuffer[5] = (byte) 0x13;
		msgBuffer[6] = (byte) 0x02;
		msgBuffer[7] = (byte) 0x05;
		msgBuffer[8] = (byte) 0x02;
		msgBuffer[9] = (byte) 0x01;

		msgBuffer[14] = (byte) count1;// 主机ID
		msgBuffer[15] = (byte) count2;// 主机ID
		msgBuffer[16] = (byte) 0xFF;// 接收端ID
		msgBuffer[17] = (byte) 0x55;

		msgBuffer[19] = (byte) 0x04;
		msgBuffer[20] = (byte) 0x01;
		msgBuffer[21] = (byte) 0x04;
		msgBuffer[22] = (byte) 0x09;
		msgBuffer[23] = (byte) count;
		msgBuffer[24] = (byte) (count + 0x12);
		// Byte 25 accumulates bytes 2 through 24 with signed-byte wraparound, so byte 24 must be
		// written first.
		for (int i = 2; i < msgBuffer.length - 1; i++) {
			msgBuffer[25] += msgBuffer[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(msgBuffer);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
		// Blocks further mode frames until the timer started by changeInputState restores the
		// flag.
		isSendInputData = false;
	}

	/**
	 * Random-mode frame; bytes 19 to 22 sum to 4 + 1 + 4 + 8 = 0x11, so byte 24 = count + 0x11
	 * equals the sum of bytes 19 through 23, e.g. count 1 gives 0x12.
	 */
	private void sendHostInput(int count1, int count2, int count) {
		byte[] msgBuffer = new byte[26];
		msgBuffer[0] = (byte) 0xEE;
		msgBuffer[1] = (byte) 0x44;
		msgBuffer[5] = (byte) 0x13;
		msgBuffer[6] = (byte) 0x02;
		msgBuffer[7] = (byte) 0x05;
		msgBuffer[8] = (byte) 0x02;
		msgBuffer[9] = (byte) 0x01;

		msgBuffer[14] = (byte) count1;// 主机ID
		msgBuffer[15] = (byte) count2;// 主机ID
		msgBuffer[16] = (byte) 0xFF;// 接收端ID
		msgBuffer[17] = (byte) 0x55;

		msgBuffer[19] = (byte) 0x04;
		msgBuffer[20] = (byte) 0x01;
		msgBuffer[21] = (byte) 0x04;
		msgBuffer[22] = (byte) 0x08;
		msgBuffer[23] = (byte) count;
		msgBuffer[24] = (byte) (count + 0x11);
		for (int i = 2; i < msgBuffer.length - 1; i++) {
			msgBuffer[25] += msgBuffer[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(msgBuffer);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
		isSendInputData = false;
	}

	/**
	 * Each call starts a new Timer whose task sets isSendInputData to true 2500 ms later on the
	 * timer's thread; it runs after every option tap, even when nothing was sent.
	 */
	private void changeInputState() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isSendInputData = true;
			}
		}, 2500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_ht100_ipod, container, false);
	}

	@Override
	public void onClick(View arg0) {
		// Plays on every click, including popup-opening ones and clicks while disconnected.
		if (sp != null) {
			sp.play(btnMusic, 1f, 1f, 0, 0, 1f);
		}
		switch (arg0.getId()) {
		case R.id.main_ht_ipod_previous:
			if (Main_HomePage.isConnect) {
				sendCMD(id[0], id[1], 4);
			}
			break;

		case R.id.main_ht_ipod_stop:
			if (Main_HomePage.isConnect) {
				sendCMD(id[0], id[1], 2);
			}
			break;

		case R.id.main_ht_ipod_play:
			if (Main_HomePage.isConnect) {
				sendCMD(id[0], id[1], 1);
			}
			break;

		case R.id.main_ht_ipod_puase:
			if (Main_HomePage.isConnect) {
				sendCMD(id[0], id[1], 3);
			}
			break;

		case R.id.main_ht_ipod_next:
			if (Main_HomePage.isConnect) {
				sendCMD(id[0], id[1], 5);
			}
			break;

		case R.id.main_ht_ipod_redom:
			// true builds the random-mode popup, false the repeat-mode one.
			showWindow(inflaterView_model(true));
			break;

		case R.id.main_ht_ipod_repeat:
			showWindow(inflaterView_model(false));
			break;
		}
	}

	/**
	 * Transport frame of 25 bytes; count comes from onClick as 1 to 5, and byte 23 = count + 8
	 * because bytes 19 to 21 sum to 3 + 1 + 4 = 8, e.g. count 4 gives 12.
	 */
	private void sendCMD(int count1, int count2, int count) {
		byte[] msgBuffer = new byte[25];
		msgBuffer[0] = (byte) 0xEE;
		msgBuffer[1] = (byte) 0x44;
		msgBuffer[5] = (byte) 0x12;
		msgBuffer[6] = (byte) 0x02;
		msgBuffer[7] = (byte) 0x05;
		msgBuffer[8] = (byte) 0x02;
		msgBuffer[9] = (byte) 0x01;

		msgBuffer[14] = (byte) count1;// 主机ID
		msgBuffer[15] = (byte) count2;// 主机ID
		msgBuffer[16] = (byte) 0xFF;// 接收端ID
		msgBuffer[17] = (byte) 0x55;

		msgBuffer[19] = (byte) 0x03;
		msgBuffer[20] = (byte) 0x01;
		msgBuffer[21] = (byte) 0x04;
		msgBuffer[22] = (byte) count;
		msgBuffer[23] = (byte) (count + 0x08);
		for (int i = 2; i < msgBuffer.length - 1; i++) {
			msgBuffer[24] += msgBuffer[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(msgBuffer);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * num sets how much to close: 0 dismisses slot 2, 1 dismisses slot 1 and clears slots 1 and 2,
	 * 2 dismisses the root slot 0 and clears all three; other values do nothing. Any dismiss also
	 * runs the listener from showWindow, which clears every slot.
	 */
	public static void dismissWindow(int num) {
		switch (num) {
		case 0:
			if (popupWindows[2] != null) {
				popupWindows[2].dismiss();
			}
			popupWindows[2] = null;
			break;

		case 1:
			if (popupWindows[1] != null) {
				popupWindows[1].dismiss();
			}
			popupWindows[2] = null;
			popupWindows[1] = null;
			break;
		case 2:
			if (popupWindows[0] != null) {
				popupWindows[0].dismiss();
			}
			popupWindows[0] = null;
			popupWindows[1] = null;
			popupWindows[2] = null;
			break;
		}
	}

	private void showWindow(View layout) {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Stores the new popup in the first free slot; if all three are taken it is shown but not
		// recorded, so dismissWindow cannot reach it.
		if (popupWindows[0] == null) {
			popupWindows[0] = popupWindow;
		} else if (popupWindows[0] != null && popupWindows[1] == null) {
			popupWindows[1] = popupWindow;
		} else if (popupWindows[1] != null && popupWindows[2] == null) {
			popupWindows[2] = popupWindow;
		}

		popupWindow.setAnimationStyle(R.style.eqmodepopupStyle);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// a background is needed for touches outside to dismiss the popup
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int x = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth()
				/ 2;
		// Anchored top-right with no offset; the popup is MATCH_PARENT in both directions.
		popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				for (int i = 0; i < popupWindows.length; i++) {
					popupWindows[i] = null;
				}
			}
		});
	}

	/**
	 * Inflates a fresh option view on each call and rebinds mBack, mBtn1 to mBtn3 and mTitle to
	 * it; state picks the title, label set and frame sender, and the listeners capture it.
	 */
	private View inflaterView_model(final boolean state) {
		view = layoutInflater.inflate(R.layout.main_ser_ht100_ipod_mode, null);
		mBack = (Button) view.findViewById(R.id.main_ser_ht100_ipod_mode_cancel);
		mBtn1 = (Button) view.findViewById(R.id.main_ser_ht100_ipod_mode_btn1);
		mBtn2 = (Button) view.findViewById(R.id.main_ser_ht100_ipod_mode_btn2);
		mBtn3 = (Button) view.findViewById(R.id.main_ser_ht100_ipod_mode_btn3);
		mTitle = (TextView) view.findViewById(R.id.main_ser_ht100_ipod_mode_title);

		mTitle.setTextSize(getTextSize(4));
		mBack.setTextSize(getTextSize(5));
		mBtn1.setTextSize(getTextSize(5));
		mBtn2.setTextSize(getTextSize(5));
		mBtn3.setTextSize(getTextSize(5));
		if (state) {
			mTitle.setText(getResources().getString(
					R.string.main_ipod_stochastic_model));
			text = text1;
		} else {
			mTitle.setText(getResources().getString(
					R.string.main_ipod_repeat_mode));
			text = text2;
		}
		mBtn1.setText(text[0]);
		mBtn2.setText(text[1]);
		mBtn3.setText(text[2]);

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismissWindow(2);
			}
		});

		// The three options send mode values 1, 0 and 2 for labels 0, 1 and 2; the main-screen
		// label changes even when disconnected or when the send is blocked, and the popups are
		// then closed from the root.
		mBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state) {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput(id[0], id[1], 1);
					}
					mRedom.setText(text[0]);
				} else {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput1(id[0], id[1], 1);
					}
					mRepeat.setText(text[0]);
				}
				changeInputState();
				dismissWindow(2);
			}
		});

		mBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state) {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput(id[0], id[1], 0);
					}
					mRedom.setText(text[1]);
				} else {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput1(id[0], id[1], 0);
					}
					mRepeat.setText(text[1]);
				}
				changeInputState();
				dismissWindow(2);
			}
		});

		mBtn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state) {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput(id[0], id[1], 2);
					}
					mRedom.setText(text[2]);
				} else {
					if (Main_HomePage.isConnect && isSendInputData) {
						sendHostInput1(id[0], id[1], 2);
					}
					mRepeat.setText(text[2]);
				}
				changeInputState();
				dismissWindow(2);
			}
		});
		return view;
	}
}
