package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.ImageObj;
import cn.DalviTo.Tool.SenceButton;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity group for the home screen: it reacts to device frames by changing button backgrounds
 * and labels, and handles dragging buttons into a grid of four per row.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements
		View.OnTouchListener, View.OnClickListener {

	public static int mDisplayWidth;
	public static myHandler myhandler;
	private WindowManager.LayoutParams mWindowLayoutParams;
	private WindowManager mWindowManager;
	private ImageView mDragImageView;
	private LinearLayout mSencelayout;
	private Button msenceUpBtn;
	private int mCurrent;
	private int dragPosition;// 拖动的btn位置
	private int movPosition;
	private List<ButtonObj> mButtons;
	private List<List<ButtonObj>> currentbtns;
	private List<List<Rect>> currentXYRects;
	private List<List<Rect>> currentcontainRects;
	private List<List<Rect>> currentexChangeRects;
	private int buttonX, buttonY;
	private ButtonObj currentBtn;
	private boolean isCanAdd = false;
	private boolean isSencelayoutShow;
	private Timer mHideLayoutTimer;
	public static boolean isCanHideSenceLayout = true;
	List<Rect> mXYList;
	List<Rect> mChangeList;
	List<Rect> mContainList;

	private static Handler htHandler = null;
	private int mBtnID;
	private int circleX;
	private int circleY;
	private ImageObj mLight_image;
	private Bitmap mLight_map;
	private Resources resources;
	private boolean isCanInit;
	private boolean isOpen;
	private Button mSwitch_a;
	private Button mSwitch_b;
	private String[] senceText;
	private Button mSocket_btn;
	private int mStartSence_remainingtime;
	private TextView mStartSence_message;
	private String mStartSence_text;

	private ButtonObj lightSensorBtn;
	Runnable changeBtnBgRunnable;

	private void lightSensorHeartBeat(byte[] lightsensorData) {
		// Byte 17 is the sensor type and byte 22 a low-battery flag. The button id is big-endian
		// in bytes 14 and 15, so 0x01, 0x2C gives 300.
		int sensorType = lightsensorData[17] & 0xff;
		int talg = lightsensorData[22] & 0xff;
		int btnid = (lightsensorData[14] & 0xff) * 256
				+ (lightsensorData[15] & 0xff);
		lightSensorBtn = getBtn(btnid);
		// Type 3 swaps in the human picture, then posts changeBtnBgRunnable to run 500 ms later.
		if (sensorType == 3 && lightSensorBtn != null) {
			lightSensorBtn.setBackgroundResource(R.drawable.info_main_human);
			myhandler.postDelayed(changeBtnBgRunnable, 500);
		}
		if (talg == 1 && lightSensorBtn != null) {
			Toast.makeText(
					this,
					"" + lightSensorBtn.getText()
							+ getResources().getString(R.string.main_en_lowbettery),
					Toast.LENGTH_LONG).show();
		}
	}

	private void tempSensorHeartbeat(byte[] buffer) {
		// Humidity is byte 16 and temperature byte 17, both unsigned, so the byte 0xFF reads as
		// 255, not -1.
		int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj tempBtn = getBtn(btnid);
		int hum = buffer[16] & 0xff;
		int temp = buffer[17] & 0xff;
		if (tempBtn.getTempTextView() != null)
			tempBtn.getTempTextView().setText("" + temp + "\u00b0C");
		if (tempBtn.getHumTextView() != null)
			tempBtn.getHumTextView().setText("" + hum + "%");
	}

	/**
	 * len must not exceed data.length. Each byte prints unsigned with a trailing space.
	 */
	private void printData(byte[] data, int len, String text) {
		String str = "";
		for (int i = 0; i < len; i++) {
			str += (data[i] & 0xff) + " ";
		}
		str = text + str;
		System.out.println(str);
	}

	private void changeSwitchBtnBG(final byte[] buffer) {
		final int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj switchBtn = getBtn(btnid);
		int flag = buffer[16] & 0xff;
		if (switchBtn != null) {
			if (flag == 0) {
				switchBtn
						.setBackgroundResource(R.drawable.info_main_switch_left_on);
			} else {
				switchBtn
						.setBackgroundResource(R.drawable.info_main_switch_right_on);
			}
		}

		// Ask the handler to restore the switch background after a second
		Timer timer = new Timer();
		// The task runs on the Timer thread, so it hands the id to the handler as message 250
		// instead of touching the view here.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = myhandler.obtainMessage();
				msg.what = 250;
				msg.obj = btnid;
				if (myhandler != null) {
					myhandler.sendMessage(msg);
				}
			}
		}, 1000);

	}

	private void wallSwitchData(byte[] buffer) {
		int btnid = (buffer[14] & 0xff) * 256 + (buffer[15] & 0xff);
		ButtonObj wallSwitchbtn = getBtn(btnid);
		if (wallSwitchbtn != null) {
			int eight = buffer[8] & 0xff;
			// The only branch is default, so the byte 8 value never changes the result. The
			// picture comes from the two state bytes stored on the button.
			switch (eight) {
			default:
				byte[] wallswitchdata = wallSwitchbtn.getWallSwitchData();
				int left = wallswitchdata[0] & 0xff;
				int right = wallswitchdata[1] & 0xff;
				// The picture follows left/right: 0/0 gives 1, 1/0 gives 2, 0/1 gives 3, and any
				// other pair gives 4.
				if (left == 0 && right == 0) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch1);
				} else if (left == 1 && right == 0) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch2);
				} else if (left == 0 && right == 1) {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch3);
				} else {
					wallSwitchbtn
							.setBackgroundResource(R.drawable.info_main_wallswitch4);
				}
				break;
			}

		}
	}

	private void changeSocketBtnBG() {
		if (currentBtn != null) {
			int resid;
			// Any state other than 1 shows the off picture.
			switch (currentBtn.getLitState()) {
			case 0:
				resid = R.drawable.info_main_socket_off;
				break;
			case 1:
				resid = R.drawable.info_main_socket;
				break;

			default:
				resid = R.drawable.info_main_socket_off;
				break;
			}
			currentBtn.setBackgroundResource(resid);
		}
	}

	private void changCurtainBtnBG() {
		if (currentBtn != null) {
			int resID;
			switch (currentBtn.getSubType()) {
			case 0:
				resID = R.drawable.info_main_curtain;
				break;
			case 1:
				resID = R.drawable.info_main_lift;
				break;
			case 2:
				resID = R.drawable.info_main_screen;
				break;

			default:
				resID = R.drawable.info_main_curtain;
				break;
			}
			currentBtn.setBackgroundResource(resID);
		}
	}

	private void getLightImage() {
		isCanInit = false;
		if (mLight_image != null) {
			mLight_image.setImageWidth(mLight_image.getMeasuredWidth());
			mLight_image.setImageHeight(mLight_image.getMeasuredHeight());
			Drawable drawable = resources.getDrawable(R.drawable.main_light_rgb);
			mLight_map = MainActivity.drawableToBitmap(drawable,
					mLight_image.getMeasuredWidth(),
					mLight_image.getMeasuredHeight());
			mLight_image.setBmpX(circleY);
			mLight_image.setBmpY(circleX);
			mLight_image.invalidate();
		}
	}

	private void deviceBatteryLow(byte[] data) {

		// The length check keeps the 30-byte name at offsets 16 to 45 inside the frame.
		if (data.length > 46) {
			byte[] name = new byte[30];
			System.arraycopy(data, 16, name, 0, name.length);
			String name1 = null;
			try {
				name1 = Main_HomePage.getDockName(name);
			} catch (UnsupportedEncodingException e) {
				System.out.println("error----------:" + e.toString());
				e.printStackTrace();
			}
			// If the name cannot be decoded, the toast shows the generic low-battery text.
			if (name1 == null) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.main_en_lowbettery_btn),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						this,
						"" + name1
								+ getResources().getString(R.string.main_en_lowbettery),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	private void dockData(final byte[] buf) {
		// Only command byte 6 is handled. Byte 7 then selects the sub-kind.
		switch (buf[6] & 0xff) {
		default:
			break;
		case 6:
			switch (buf[7] & 0xff) {
			case 0x00:
				if (buf[9] == 3 && MainActivity.this.isCanAdd) {
					System.out.println("dockData  initview");
					initview(Main_HomePage.isConnect);
				}
				break;
			case 0x02:
				if (buf[9] == 3) {
					initview(true);
				}
				// The length check covers reading bytes 52 and 53, the two scene ids.
				if (buf.length > 53) {
					int btnid = (buf[14] & 0xff) * 256 + (buf[15] & 0xff);
					ButtonObj switchBtn = null;

					ArrayList<ButtonObj> list3 = ((DataApplication) getApplication())
							.getDevices();
					int size = list3.size();
					for (int i = 0; i < size; i++) {
						// No break, so the last device with a matching id wins.
						if (list3.get(i).getID() == btnid) {
							switchBtn = list3.get(i);
						}
					}
					if (switchBtn != null) {
						int[] senceid = { buf[52] & 0xff, buf[53] & 0xff };
						switchBtn.setSwitchSence(senceid);
						if (mSwitch_a != null && mSwitch_b != null
								&& senceText != null) {
							// 0xff means no scene is assigned. An id past the end of senceText is
							// shown as nonexistent, not indexed.
							if (senceid[0] == 0xff) {
								mSwitch_a.setText(getResources().getString(
										R.string.main_aboutaction));
							} else if (senceid[0] >= senceText.length) {
								mSwitch_a.setText(getResources().getString(
										R.string.main_sensor_nonentity));
							} else {
								mSwitch_a.setText(senceText[senceid[0]]);
							}
							if (senceid[1] == 0xff) {
								mSwitch_b.setText(getResources().getString(
										R.string.main_aboutaction));
							} else if (senceid[1] >= senceText.length) {
								mSwitch_b.setText(getResources().getString(
										R.string.main_sensor_nonentity));
							} else {
								mSwitch_b.setText(senceText[senceid[1]]);
							}
						}
					}
				}
				break;
			case 0x03:
				int btnid = (buf[14] & 0xff) * 256 + (buf[15] & 0xff);
				ButtonObj socketBtn = null;
				ArrayList<ButtonObj> list5 = ((DataApplication) getApplication())
						.getDevices();
				int size1 = list5.size();
				// Sockets may sit inside a group, so group members are searched as well as
				// top-level devices.
				for (int i = 0; i < size1; i++) {
					ButtonObj newBtn = list5.get(i);
					if (newBtn.getIsGroup()) {
						for (int j = 0; j < newBtn.getItemList().size(); j++) {
							if (((ButtonObj) newBtn.getItemList().get(j)).getID() == btnid) {
								socketBtn = (ButtonObj) newBtn.getItemList().get(j);
							}
						}
					} else {
						if (btnid == newBtn.getID()) {
							socketBtn = newBtn;
						}
					}
				}
				if (socketBtn != null) {
					socketBtn.setLitState(buf[52] & 0xff);
					// States other than 0 and 1 are stored but leave the picture and isOpen
					// unchanged.
					if (socketBtn.getLitState() == 1) {
						if (mSocket_btn != null)
							mSocket_btn.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_switch_on1));
						isOpen = true;
					} else if (socketBtn.getLitState() == 0) {
						if (mSocket_btn != null)
							mSocket_btn.setBackgroundDrawable(resources
									.getDrawable(R.drawable.info_main_switch_off));
						isOpen = false;
					}
				}
				break;
			case 0x05:
				// The whole frame is forwarded as the message object when a receiver is
				// registered.
				if (htHandler != null) {
					Message msge = new Message();
					msge.obj = buf;
					htHandler.sendMessage(msge);
				}
				break;
			case 101:
				// The length check covers the reads up to byte 72.
				if (buf.length > 82) {
					int[] acdata = new int[13];

					int fun = buf[72] & 0xff;
					// Bits 0, 1 and 5 of byte 72 fill slots 0, 1 and 5. The other slots stay 0
					// unless set below.
					acdata[0] = fun & 0x01;
					acdata[1] = (fun >> 1) & 0x01;
					acdata[5] = (fun >> 5) & 0x01;

					System.out.println("fun:" + fun);
					acdata[8] = buf[62] & 0xff;
					int temp = buf[63] & 0xff;
					// The temperature is sent as an offset from 16, so 8 becomes 24.
					temp = temp + 16;
					acdata[9] = temp;
					acdata[10] = buf[64] & 0xff;
					acdata[11] = buf[65] & 0xff;
					// The model is big-endian in bytes 54 and 55.
					int model = (buf[54] & 0xff) * 256 + (buf[55] & 0xff);
					acdata[12] = model;
					ButtonObj btn = getBtn(mBtnID);
					btn.setModel(model);
					((DataApplication) this.getApplication()).getacData().put(
							mBtnID, acdata);
					initACView();
				}
				break;
			}
			break;
		}
	}

	private void startOrcancelSence(byte[] buffer) {
		// Byte 8 is 7 to start a scene and 8 to stop it. The scene index in byte 10 is ignored
		// when it is past the end of the list.
		switch (buffer[8] & 0xff) {
		case 7:
			int id = buffer[10] & 0xff;
			int[] startTime = { buffer[11] & 0xff, buffer[12] & 0xff,
					buffer[13] & 0xff, buffer[14] & 0xff };

			int size1 = ((DataApplication) getApplication()).getSenceBtns()
					.size();
			if (id < size1) {
				SenceButton btn = (SenceButton) ((DataApplication) getApplication())
						.getSenceBtns().get(id);
				btn.setSenceIsStart(true);
				btn.setSenceStartTime(startTime);
				// The start badge is built once and later only shown or hidden. It is square and
				// sized width / 2.25, so 180 gives 80.
				if (btn.getStartBtn() == null) {
					int paramsWidth = btn.getLayoutParams().width;
					Button startBtn = new Button(this);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
							(int) (paramsWidth / 2.25),
							(int) (paramsWidth / 2.25));
					params1.setMargins(0, 0, 0, 0);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					startBtn.setBackgroundResource(R.drawable.main_sence_start);
					startBtn.setLayoutParams(params1);
					btn.addView(startBtn);
					btn.setSrartBtn(startBtn);
				} else {
					btn.getStartBtn().setVisibility(Button.VISIBLE);
				}

			}
			break;
		case 8:
			int id1 = buffer[10] & 0xff;
			int size2 = ((DataApplication) getApplication()).getSenceBtns()
					.size();
			if (id1 < size2) {
				SenceButton btn = (SenceButton) ((DataApplication) getApplication())
						.getSenceBtns().get(id1);

				btn.setSenceIsStart(false);
				if (btn.getStartBtn() != null) {
					btn.getStartBtn().setVisibility(Button.INVISIBLE);
				}
			}
			break;
		}
	}

	private void senceStartTimeDisplay() {
		// The counter drops before formatting, so 3725 shows as 01:02:04.
		mStartSence_remainingtime--;
		String hour = String.format("%02d", mStartSence_remainingtime / 3600);
		String min = String.format("%02d", mStartSence_remainingtime % 3600
				/ 60);
		String second = String.format("%02d", mStartSence_remainingtime % 3600
				% 60);
		String text = mStartSence_text + hour + ":" + min + ":" + second;
		if (mStartSence_message != null) {
			mStartSence_message.setText(text);
		}
	}

	private void changeSenceStartState() {
		SenceButton btnButton = ((DataApplication) getApplication())
				.getSenceBtn();
		btnButton.setSenceIsStart(false);
		if (btnButton.getStartBtn() != null) {
			btnButton.getStartBtn().setVisibility(Button.INVISIBLE);
		}
		String text1 = mStartSence_text + "00:00:00";
		if (mStartSence_message != null) {
			mStartSence_message.setText(text1);
		}
	}

	private void hideSenceLayout() {
		isSencelayoutShow = false;
		Animation hideAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_sencelayout_out);
		mSencelayout.startAnimation(hideAnim);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hiding waits for the animation to end, so the slide-out stays visible.
				mSencelayout.setVisibility(View.GONE);
				msenceUpBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	private void startHideLayoutTimer() {
		isCanHideSenceLayout = true;
		isSencelayoutShow = true;
		mSencelayout.setVisibility(View.VISIBLE);
		msenceUpBtn.setVisibility(View.GONE);
		// The old timer is cancelled first, so only one hide timer is ever pending.
		if (mHideLayoutTimer != null) {
			mHideLayoutTimer.cancel();
			mHideLayoutTimer = null;
			hideSencelayoutTimer();
		} else {
			hideSencelayoutTimer();
		}
	}

	private void cancelHideLayoutTimer() {
		// This clears the hide flag and drops any pending timer, so the layout stays open.
		isCanHideSenceLayout = false;
		isSencelayoutShow = true;
		mSencelayout.setVisibility(View.VISIBLE);
		msenceUpBtn.setVisibility(View.GONE);
		if (mHideLayoutTimer != null) {
			mHideLayoutTimer.cancel();
			mHideLayoutTimer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowLayoutParams.x = downX;
		mWindowLayoutParams.y = downY;
		mWindowLayoutParams.alpha = 0.55f;
		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through the floating copy to the activity, which
		// keeps receiving the drag moves.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mDragImageView = new ImageView(this);
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	}

	private void removeDragImage() {
		// Clearing the field makes a second call do nothing.
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}

	private boolean pointIn(Rect rect, int x, int y) {
		// Edges count as inside.
		return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);
	}

	private Rect getRect(Rect rect) {
		// This shrinks each side by a quarter of the size: (0,0,100,100) becomes (25,25,75,75).
		// Applied twice it gives (37,37,63,63).
		int left = rect.left + (rect.right - rect.left) / 4;
		int top = rect.top + (rect.bottom - rect.top) / 4;
		int right = rect.right - (rect.right - rect.left) / 4;
		int bottom = rect.bottom - (rect.bottom - rect.top) / 4;
		Rect rect2 = new Rect(left, top, right, bottom);
		return rect2;
	}

	private void changeData() {

		System.out.println("changedata");
		// All lists for the current page must be non-empty. With zero rects, size % 4 is 0 and
		// get(-1) throws.
		mXYList = currentXYRects.get(mCurrent);
		mChangeList = currentexChangeRects.get(mCurrent);
		mContainList = currentcontainRects.get(mCurrent);
		mButtons = currentbtns.get(mCurrent);
		mButtons.add(currentBtn);

		// Cells are square at a quarter of the display width, so 1080 gives 270.
		int btnWidth = mDisplayWidth / 4;
		for (int i = 0; i < mXYList.size(); i++) {
			Rect rect = mXYList.get(i);
		}
		int left, right, top, bottom;
		// Four buttons per row: start a new row or append to the last one
		if (mXYList.size() % 4 == 0) {
			left = 0;
			top = mXYList.get(mXYList.size() - 1).bottom;
		} else {
			left = mXYList.get(mXYList.size() - 1).right;
			top = mXYList.get(mXYList.size() - 1).top;
		}
		right = left + btnWidth;
		bottom = top + btnWidth;
		Rect rect = new Rect(left, top, right, bottom);
		mXYList.add(rect);
		// The exchange rect is one shrink of the cell, and the contain rect shrinks it again.
		rect = getRect(rect);
		mChangeList.add(rect);
		rect = getRect(rect);
		mContainList.add(rect);
		
		currentBtn.setPage(mCurrent);
		currentBtn.setLocation(mButtons.size() - 1);
		// The new cell becomes both the drag and move position, and its top-left is where the
		// button is placed.
		movPosition = mXYList.size() - 1;
		dragPosition = mXYList.size() - 1;
		buttonX = mXYList.get(movPosition).left;
		buttonY = mXYList.get(movPosition).top;
	}
}
