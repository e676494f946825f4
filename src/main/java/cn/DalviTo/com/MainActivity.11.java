package cn.DalviTo.com;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.ImageObj;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MainActivity extends ActivityGroup implements OnTouchListener,
		OnClickListener {
	private Resources resources;
	private ButtonObj currentBtn;
	private View view;
	private TextView mLight_title;
	private Button mlight_close;
	private Button mLight_back;
	private Button mLight_waring;
	private Button mLight_shadow;
	private Button mLight_flcker;
	private ImageObj mLight_image;
	private SeekBar mLight_white;
	private SeekBar mLight_delay;
	private LinearLayout mLight_layout;
	private Bitmap mLight_map;

	private TextView mSocket_title;
	private TextView mSocket_btnText;
	private Button mSocket_btn;
	private Button mSocket_back;
	private int mBtnID;

	private LayoutInflater layoutInflater;

	private int x;
	private int y;

	public static myHandler myhandler;

	private Timer mLight_timer;
	private boolean isCanSendData;
	private int circleX;
	private int circleY;
	private int circleR;

	private boolean isCanInit;

	private boolean isOpen = false;

	/**
	 * 灯泡界面（包括灯光和声光）
	 */
	private View inflaterView_light(final ButtonObj buttonobj) {
		isCanInit = true;
		view = layoutInflater.inflate(R.layout.main_smartlight, null);
		mLight_title = (TextView) view.findViewById(R.id.main_light_title);
		mlight_close = (Button) view.findViewById(R.id.main_light_close);
		mLight_shadow = (Button) view.findViewById(R.id.main_light_shadow);
		mLight_waring = (Button) view.findViewById(R.id.main_light_warning);
		mLight_flcker = (Button) view.findViewById(R.id.main_light_flicker);
		mLight_back = (Button) view.findViewById(R.id.main_light_back);
		mLight_image = (ImageObj) view.findViewById(R.id.main_light_image);
		mLight_white = (SeekBar) view.findViewById(R.id.main_light_lightbar);
		mLight_delay = (SeekBar) view.findViewById(R.id.main_light_colorbar);
		mLight_layout = (LinearLayout) view
				.findViewById(R.id.main_light_imagelayout);
		mLight_title.setText(buttonobj.getText());
		mLight_title.setTextSize(getTextSize(4));
		ViewTreeObserver vto = mLight_image.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// onPreDraw runs before every frame, so the centre and radius follow the measured
				// size. The radius is half the width.
				circleY = mLight_image.getMeasuredHeight() / 2;
				circleX = mLight_image.getMeasuredWidth() / 2;
				circleR = circleX;
				// While isCanInit is true, message 203 is posted on every pre-draw. It is dropped
				// if no handler is registered.
				if (isCanInit) {
					Message msg = new Message();
					msg.what = 203;
					if (myhandler != null) {
						myhandler.sendMessage(msg);
					}
				}
				return true;
			}
		});

		mLight_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going back re-arms isCanInit so the next pre-draw posts message 203 again.
				dismissWindow(2);
				isCanInit = true;
			}
		});

		mLight_image.setIsAlphaChange(true);
		// The overlay alpha is 70% of white, rounded down. White 255 gives 178 and white 100 gives
		// 70.
		mLight_image.setBmpAplah(buttonobj.getWhite() * 70 / 100);
		mLight_image.invalidate();

		// 类型1：白光与亮度合在一个进度条上（0-510）
		if (buttonobj.getType() == 1) {
			// Type 1 shares one bar between two values: 0-255 is brightness with white off, and
			// 256-510 is full brightness plus white. For example, white 100 and brightness 255
			// give progress 355, which the bar listener splits back into brightness 255 and white
			// 100.
			mLight_white.setMax(510);
			mLight_white.setProgress(buttonobj.getWhite()
					+ buttonobj.getBrightness());
			((DataApplication) getApplication()).setLightWhite(mLight_white
					.getProgress());
		}
		// 类型19：设置seekbar进度为亮度
		else if (buttonobj.getType() == 19) {
			// Type 19 uses the bar for brightness only, so progress never passes 255. Other types
			// keep the bar's layout maximum and initial progress.
			mLight_white.setMax(255);
			mLight_white.setProgress(buttonobj.getBrightness());
		}

		// 是否打开
		if (buttonobj.getLitState() == 0) {
			mlight_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.mainoff_u));
			setLisghtIsOpen(false);
			mLight_layout.setVisibility(View.INVISIBLE);
			mLight_flcker.setVisibility(View.INVISIBLE);
			mLight_shadow.setVisibility(View.INVISIBLE);
			mLight_waring.setVisibility(View.INVISIBLE);
		} else {
			setLisghtIsOpen(true);
			mlight_close.setBackgroundDrawable(resources
					.getDrawable(R.drawable.main_open));
			mLight_layout.setVisibility(View.VISIBLE);
			mLight_flcker.setVisibility(View.VISIBLE);
			mLight_shadow.setVisibility(View.VISIBLE);
			mLight_waring.setVisibility(View.VISIBLE);
			// Modes 1, 2 and 3 highlight flicker, shadow and warning. Any other value, such as 0
			// after a colour touch, leaves the layout backgrounds unchanged.
			switch (buttonobj.getWorkMode()) {
			case 1:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				break;
			case 2:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				break;
			case 3:
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				break;
			}
		}
		mLight_flcker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				System.out.println("延时时间是:" + time);
				// Each mode button sends its own command code with a delay of 0, then shows itself
				// as the selected button and records its mode.
				SendMessage.lightFlickerData(buttonobj.getType(),
						16, mBtnID, time, 0);
				mLight_flcker
						.setBackgroundDrawable(resources
								.getDrawable(R.drawable.main_btn_d));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				buttonobj.setWorkMode(1);
			}
		});

		mLight_shadow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				SendMessage.lightFlickerData(buttonobj.getType(),
						17, mBtnID, time, 0);
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				buttonobj.setWorkMode(2);
			}
		});

		mLight_waring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int time = 0;
				SendMessage.lightFlickerData(buttonobj.getType(),
						20, mBtnID, time, 0);
				mLight_flcker.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_shadow.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_u));
				mLight_waring.setBackgroundDrawable(resources
						.getDrawable(R.drawable.main_btn_d));
				buttonobj.setWorkMode(3);
			}
		});

		mlight_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This local isOpen comes from getLightIsOpen, not from the field that the socket
				// view uses.
				boolean isOpen = getLightIsOpen();
				if (isOpen) {
					// Switching power resends the current work mode along with the on/off value.
					SendMessage.sendLightpower(buttonobj.getType(), 0, mBtnID,
							buttonobj.getWorkMode());
					mlight_close
							.setBackgroundDrawable(resources
									.getDrawable(R.drawable.mainoff_u));
					setLisghtIsOpen(false);
					mLight_layout.setVisibility(View.INVISIBLE);
					mLight_flcker.setVisibility(View.INVISIBLE);
					mLight_shadow.setVisibility(View.INVISIBLE);
					mLight_waring.setVisibility(View.INVISIBLE);
				} else {
					SendMessage.sendLightpower(buttonobj.getType(), 1, mBtnID,
							buttonobj.getWorkMode());
					setLisghtIsOpen(true);
					mlight_close.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_open));
					mLight_layout.setVisibility(View.VISIBLE);
					mLight_flcker.setVisibility(View.VISIBLE);
					mLight_shadow.setVisibility(View.VISIBLE);
					mLight_waring.setVisibility(View.VISIBLE);
				}
			}
		});

		mLight_image.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int x_temp = (int) arg1.getX();
				int y_temp = (int) arg1.getY();
				int x1 = circleR - x_temp;
				int y1 = circleR - y_temp;
				// Only touches closer than circleR to the centre are handled. With circleR 100, a
				// touch at (30,30) gives x1 = y1 = 70 and sqrt(9800) = 98, so it is accepted.
				int sqrt = (int) Math.sqrt(x1 * x1 + y1 * y1);
				if (sqrt < circleR) {
					mLight_image.setBmpX(x_temp);
					mLight_image.setBmpY(y_temp);
					mLight_image.invalidate();
					// getPixel reads mLight_map at view coordinates, so the bitmap must be set and
					// cover every accepted point, or the call throws.
					int color = mLight_map.getPixel(x_temp, y_temp);
					((DataApplication) getApplication()).setLightColor(color);
					int white = buttonobj.getWhite();
					int bre = buttonobj.getBrightness();
					// 当前工作状态为0
					buttonobj.setWorkMode(0);
					// Sends are throttled to one per 250 ms. Touches inside that window still move
					// the marker and update state, but send nothing. The timer task cancels itself
					// and nulls the field so the next send can start a new timer.
					if (isCanSendData) {
						SendMessage.sendLightColor(buttonobj.getType(), mBtnID,
								bre, color, white);
						isCanSendData = false;
						if (mLight_timer == null) {
							mLight_timer = new Timer();
							mLight_timer.schedule(new TimerTask() {
								@Override
								public void run() {
									isCanSendData = true;
									mLight_timer.cancel();
									mLight_timer = null;
								}
							}, 250);
						}
					}
					mLight_flcker.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
					mLight_shadow.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
					mLight_waring.setBackgroundDrawable(resources
							.getDrawable(R.drawable.main_btn_u));
				}
				return true;
			}
		});

		mLight_delay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				((DataApplication) getApplication()).setLightDelay(mLight_delay
						.getProgress());
				// The delay is always stored, but it is only sent while Main_HomePage.isConnect is
				// true.
				if (Main_HomePage.isConnect) {
					SendMessage.lightAutoChangeTime(buttonobj.getType(),
							mLight_delay.getProgress(), mBtnID);
				}
			}
		});

		mLight_white
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {

						// 发送白光
						if (arg1 > 255) {
							mLight_image.setIsAlphaChange(true);
							mLight_image.setBmpAplah((arg1 - 255) * 70 / 100);
							mLight_image.invalidate();
							((DataApplication) getApplication())
									.setLightWhite(arg1 - 255);
							buttonobj.setBrightness(255);
							buttonobj.setWhite(arg1 - 255);
							int color = ((DataApplication) getApplication())
									.getLightColor();
							if (isCanSendData) {
								SendMessage.sendLightColor(buttonobj.getType(),
										mBtnID, 255, color, (arg1 - 255));
								isCanSendData = false;
								if (mLight_timer == null) {
									mLight_timer = new Timer();
									mLight_timer.schedule(new TimerTask() {
										@Override
										public void run() {
											isCanSendData = true;
											mLight_timer.cancel();
											mLight_timer = null;
										}
									}, 250);
								}
							}
						} else {
							// 改变界面并发送亮度
							mLight_image.setIsAlphaChange(true);
							mLight_image.setBmpAplah(0);
							mLight_image.invalidate();
							((DataApplication) getApplication())
									.setLightWhite(0);
							buttonobj.setBrightness(arg1);
							buttonobj.setWhite(0);
							int color = ((DataApplication) getApplication())
									.getLightColor();
							if (isCanSendData) {
								SendMessage.sendLightColor(buttonobj.getType(),
										mBtnID, arg1, color, 0);
								isCanSendData = false;
								if (mLight_timer == null) {
									mLight_timer = new Timer();
									mLight_timer.schedule(new TimerTask() {
										@Override
										public void run() {
											isCanSendData = true;
											mLight_timer.cancel();
											mLight_timer = null;
										}
									}, 250);
								}
							}
						}
					}
				});
		return view;
	}

	/**
	 * 插座界面
	 */
	private View inflaterView_socket() {
		view = layoutInflater.inflate(R.layout.main_socket, null);
		mSocket_title = (TextView) view.findViewById(R.id.main_socket_title);
		mSocket_title.setText(currentBtn.getText());
		mSocket_title.setTextSize(getTextSize(4));
		mSocket_btnText = (TextView) view.findViewById(R.id.main_socket_btntext);
		// The power label is the string resource followed by the raw power value and "W".
		String power = getResources().getString(R.string.main_en_socket_power)
				+ currentBtn.getPower() + "W";
		mSocket_btnText.setText(power);
		mSocket_btnText.setTextSize(getTextSize(5));
		mSocket_btn = (Button) view.findViewById(R.id.main_socket_btn);
		mSocket_back = (Button) view.findViewById(R.id.main_socket_back);
		int state = currentBtn.getLitState();
		// The switch image and isOpen are set only while connected and only for state 0 or 1.
		// Otherwise the layout default image stays and isOpen keeps its last value.
		if (Main_HomePage.isConnect) {
			if (state == 1) {
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_on1));
				isOpen = true;
			} else if (state == 0) {
				mSocket_btn.setBackgroundDrawable(resources
						.getDrawable(R.drawable.info_main_switch_off));
				isOpen = false;
			}
		}
		// Both socket buttons are handled by this activity's own onClick.
		mSocket_btn.setOnClickListener(this);
		mSocket_back.setOnClickListener(this);
		return view;
	}

}
