/*
 * Shows and edits the settings of three filters on a connected host: for each one a selection
 * index and a gain, picked with radio buttons and a SeekBar. On creation the screen is filled from
 * the mode bytes the application holds, and only after that are the listeners attached. Each user
 * change, while Main_HomePage.isConnect is set, rebuilds one 31-byte packet with all six current
 * values and hands it to Main_HomePage.TcpCilent. Packets the host sends back reach the static
 * mHandler, which checks the values are in range and redraws the controls. The six int fields are
 * the state shared by these paths.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;

public class Main_HT100_Mode_Filter extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup mGd_group, mZd_group, mDd_group;
	// 通道音量SeekBar和显示框
	private TextView mGy_TextView, mZy_TextView, mDy_TextView;
	private SeekBar mGy_SeekBar, mZy_SeekBar, mDy_SeekBar;
	// 滤波器模式返回、完成按钮;标题
	private Button mBack, mFinish;
	private TextView mTitle;
	/**
	 * Two values from the application; sendFilderData copies them unchanged into bytes 14 and 15
	 * of every packet.
	 */
	private int[] id = new int[2];

	/**
	 * Selections are 0–1 (gd) or 0–2 (zd, dd) and index MyData's group id arrays. Gains are kept
	 * as 7–17: the SeekBar shows gain−7 (0–10) and the label shows gain−12 (−5..5), so a stored 12
	 * is progress 5 and shows "0".
	 */
	private int gd, zd, dd, gy, zy, dy;
	private RadioButton[] mgdBtns = new RadioButton[2];
	private RadioButton[] mzdBtns = new RadioButton[3];
	private RadioButton[] mddBtns = new RadioButton[3];
	private TextView gdtext, gytext, zdtext, zytext, ddtext, dytext;
	// 进度条显示的音量值
	private String mVolue;
	/**
	 * 接收主机返回的滤波器参数并刷新界面
	 */
	public static myHandler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ht100_mode_setfilter);
		// Created before findview runs, and cleared in onDestroy, so code outside this activity
		// sees null whenever the screen is not alive.
		mHandler = new myHandler();
		// Must be loaded before any send, because every packet built by sendFilderData reads id.
		id = ((DataApplication) getApplication()).getBtnID();
		findview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a numeric string, so it is parsed before the comparison; the custom
		// exit animation is only applied above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
		}
	}

	/**
	 * Scales a base text size by a fixed factor, returning the result truncated to an int.
	 */
	private int getTextSize(int size) {
		int displayWidth = MainActivity.mDisplayWidth;
		int displayHeight = MainActivity.mDisplayHeight;
		// 根据横屏、竖屏，求最大边
		int bigerDisplay;
		bigerDisplay = displayWidth > displayHeight ? displayWidth
				: displayHeight;
		float rate;
		// The screen size cancels out, so rate is always 1/0.27 ≈ 3.70 when the larger side is
		// non-zero: size 5 gives 18 and size 4 gives 14. A zero side makes 0/0.0 NaN, and the int
		// cast then turns it into 0.
		rate = (float) (bigerDisplay / (bigerDisplay * 0.2700));
		size = (int) (rate * size);
		return size;
	}

	private void findview() {
		// 获取各个id值
		mTitle = (TextView) findViewById(R.id.main_ht100_mode_setfilter_title);
		mBack = (Button) findViewById(R.id.main_ht100_mode_setfilter_back);
		mFinish = (Button) findViewById(R.id.main_ht100_mode_setfilter_finish);
		// 设置字体
		mTitle.setTextSize(getTextSize(5));
		mFinish.setTextSize(getTextSize(5));
		// 添加事件监听
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		// 选择过滤器单选按钮组1
		for (int i = 0; i < mgdBtns.length; i++) {
			mgdBtns[i] = (RadioButton) this.findViewById(MyData.gdGroup[i]);
			mgdBtns[i].setOnClickListener(this);
			mgdBtns[i].setTextSize(getTextSize(4));
		}
		// 选择过滤器单选按钮组2
		for (int i = 0; i < mzdBtns.length; i++) {
			mzdBtns[i] = (RadioButton) this.findViewById(MyData.zdGroup[i]);
			mzdBtns[i].setOnClickListener(this);
			mzdBtns[i].setTextSize(getTextSize(4));
		}
		// 选择过滤器单选按钮组3
		for (int i = 0; i < mddBtns.length; i++) {
			mddBtns[i] = (RadioButton) this.findViewById(MyData.ddGroup[i]);
			mddBtns[i].setOnClickListener(this);
			mddBtns[i].setTextSize(getTextSize(4));
		}
		gdtext = (TextView) findViewById(R.id.main_mode_gd);
		gytext = (TextView) findViewById(R.id.main_mode_gy);
		zdtext = (TextView) findViewById(R.id.main_mode_zd);
		zytext = (TextView) findViewById(R.id.main_mode_zy);
		ddtext = (TextView) findViewById(R.id.main_mode_dd);
		dytext = (TextView) findViewById(R.id.main_mode_dy);

		gdtext.setTextSize(getTextSize(4));
		gytext.setTextSize(getTextSize(4));
		zdtext.setTextSize(getTextSize(4));
		zytext.setTextSize(getTextSize(4));
		ddtext.setTextSize(getTextSize(4));
		dytext.setTextSize(getTextSize(4));

		// 选择过滤器单选按钮组1
		mGd_group = (RadioGroup) findViewById(R.id.main_mode_gdgroup);
		// 选择过滤器单选按钮组2
		mZd_group = (RadioGroup) findViewById(R.id.main_mode_zdgroup);
		// 选择过滤器单选按钮组3
		mDd_group = (RadioGroup) findViewById(R.id.main_mode_ddgroup);
		// 通道音量seekbar
		mGy_SeekBar = (SeekBar) findViewById(R.id.main_mode_gyseekbar);
		mZy_SeekBar = (SeekBar) findViewById(R.id.main_mode_zyseekbar);
		mDy_SeekBar = (SeekBar) findViewById(R.id.main_mode_dyseekbar);
		// 通道音量显示框
		mGy_TextView = (TextView) findViewById(R.id.main_mode_gyvalue);
		mZy_TextView = (TextView) findViewById(R.id.main_mode_zyvalue);
		mDy_TextView = (TextView) findViewById(R.id.main_mode_dyvalue);

		mGy_TextView.setTextSize(getTextSize(4));
		mZy_TextView.setTextSize(getTextSize(4));
		mDy_TextView.setTextSize(getTextSize(4));

		// 实现过滤器模式下数据显示
		if (Main_HomePage.isConnect) {
			// Bytes 6 to 11 of the stored host mode are read in the same order the packet sends
			// them: selection then gain for filters 1, 2 and 3.
			byte[] Mode = ((DataApplication) getApplication()).getHostMode();

			// An out-of-range byte falls back to selection 0 or gain 7. This keeps the MyData
			// index and the SeekBar progress inside their bounds.
			if (Mode[6] <= 1 && Mode[6] >= 0) {
				gd = Mode[6];
			} else {
				gd = 0;
			}

			if (Mode[7] <= 17 && Mode[7] >= 7) {
				gy = Mode[7];

			} else {
				gy = 7;
			}

			mGd_group.check(MyData.gdGroup[gd]);

			// For example, a stored gain of 15 gives progress 8 and the label "3".
			mGy_SeekBar.setProgress(gy - 7);
			mGy_TextView.setText(String.valueOf(gy - 12));
			if (Mode[8] <= 2 && Mode[8] >= 0) {
				zd = Mode[8];
			} else {
				zd = 0;
			}
			if (Mode[9] <= 17 && Mode[9] >= 7) {
				zy = Mode[9];
			} else {
				zy = 7;
			}

			mZd_group.check(MyData.zdGroup[zd]);
			mZy_SeekBar.setProgress(zy - 7);
			mZy_TextView.setText(String.valueOf(zy - 12));
			if (Mode[10] <= 2 && Mode[10] >= 0) {
				dd = Mode[10];
			} else {
				dd = 0;
			}
			if (Mode[11] <= 17 && Mode[11] >= 7) {
				dy = Mode[11];
			} else {
				dy = 7;
			}

			mDd_group.check(MyData.ddGroup[dd]);

			mDy_SeekBar.setProgress(dy - 7);
			mDy_TextView.setText(String.valueOf(dy - 12));

		} else {
			// When there is no connection only the fields are reset; the radio groups and SeekBars
			// keep whatever state the layout gives them.
			dd = 0;
			zd = 0;
			gd = 0;
			dy = 7;
			zy = 7;
			gy = 7;

		}

		// Listeners are attached only after the restore above, so setting the initial progress
		// here does not trigger onProgressChanged and send a packet.
		mGd_group.setOnCheckedChangeListener(this);
		mZd_group.setOnCheckedChangeListener(this);
		mDd_group.setOnCheckedChangeListener(this);
		// 为seekbar添加事件监听
		mGy_SeekBar.setOnSeekBarChangeListener(this);
		mZy_SeekBar.setOnSeekBarChangeListener(this);
		mDy_SeekBar.setOnSeekBarChangeListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_ht100_mode_setfilter_back:
			this.finish();
			break;

		// Radio clicks are handled here through onClick rather than onCheckedChanged. Without a
		// connection the field is left unchanged, even though the button still shows as checked.
		case R.id.main_mode_gd_one:

			if (Main_HomePage.isConnect) {
				gd = 0;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;
		case R.id.main_mode_gd_two:

			if (Main_HomePage.isConnect) {
				gd = 1;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;
		case R.id.main_mode_zd_one:

			if (Main_HomePage.isConnect) {
				zd = 0;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}

			break;
		case R.id.main_mode_zd_two:

			if (Main_HomePage.isConnect) {
				zd = 1;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		case R.id.main_mode_zd_three:

			if (Main_HomePage.isConnect) {
				zd = 2;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		case R.id.main_mode_dd_one:

			if (Main_HomePage.isConnect) {
				dd = 0;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;
		case R.id.main_mode_dd_two:

			if (Main_HomePage.isConnect) {
				dd = 1;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}

			break;
		case R.id.main_mode_dd_three:

			if (Main_HomePage.isConnect) {
				dd = 2;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		case R.id.main_ht100_mode_setfilter_finish:
			// The finish button closes this screen, then notifies Main_HT100_Mode with what = 0 if
			// its handler exists.
			Message Msg = new Message();
			Msg.what = 0;
			this.finish();
			if (Main_HT100_Mode.handler != null)
				Main_HT100_Mode.handler.sendMessage(Msg);
			break;
		default:
			break;
		}

	}

	/**
	 * 发送滤波器的参数
	 * 
	 * @param gd
	 *            滤波器1选项
	 * @param gy
	 *            滤波器1增益：7到17，界面显示为-5到5
	 * @param zd
	 *            滤波器2选项
	 * @param zy
	 *            滤波器2增益
	 * @param dd
	 *            滤波器3选项
	 * @param dy
	 *            滤波器3增益
	 */
	private void sendFilderData(int gd, int gy, int zd, int zy, int dd, int dy) {

		// 31 bytes: a 6-byte header, 2 bytes, a 22-byte body, and one trailing checksum at index
		// 30.
		byte[] mByte = new byte[6 + 2 + 22 + 1];
		mByte[0] = (byte) (0xee);
		mByte[1] = (byte) 0x44;
		mByte[2] = (byte) 0x00;
		mByte[3] = (byte) 0x00;
		mByte[4] = (byte) 0x00;
		mByte[5] = (byte) 24;

		mByte[6] = (byte) (0x02);
		mByte[7] = (byte) 0x05;
		mByte[8] = (byte) 0x02;
		mByte[9] = (byte) 0x01;

		mByte[10] = (byte) 0x00;
		mByte[11] = (byte) 0x00;
		mByte[12] = (byte) 0x00;
		mByte[13] = (byte) 0x00;
		// The int values are narrowed to byte, so only their low 8 bits are sent.
		mByte[14] = (byte) id[0];
		mByte[15] = (byte) id[1];

		// 参数代码为00 09，后面为三组滤波器的选项和增益。
		mByte[16] = (byte) (0xff);
		mByte[17] = (byte) (0x55);
		mByte[18] = (byte) (0x00);
		mByte[19] = (byte) (0x09);
		mByte[20] = (byte) (0x01);
		mByte[21] = (byte) (0x03);

		mByte[22] = (byte) 0x08;
		mByte[23] = (byte) gd;
		mByte[24] = (byte) gy;
		mByte[25] = (byte) zd;
		mByte[26] = (byte) zy;
		mByte[27] = (byte) dd;
		mByte[28] = (byte) dy;

		// 参数段校验和，再加上整包校验和
		int b = 0;
		// 0x15 is the sum of the fixed bytes 18–22 (0x00+0x09+0x01+0x03+0x08), so byte 29 is the
		// sum of bytes 18 to 28 truncated to a byte. For example, selections 0, 0, 0 with gains
		// 12, 12, 12 give 36+21 = 57.
		b = gd + gy + zd + zy + dd + dy + 0x15;
		mByte[29] = (byte) b;
		// Adds bytes 2 to 29 into byte 30, which starts at 0; byte arithmetic wraps, so the result
		// is the sum modulo 256.
		for (int i = 2; i < 30; i++) {
			mByte[30] += mByte[i];
		}

		ArrayList<byte[]> mList = new ArrayList<byte[]>();
		mList.add(mByte);

		// This shared flag is cleared before every send from this screen.
		Main_HomePage.isResend = false;

		Main_HomePage.TcpCilent.send(mList);

	}

	/**
	 * Empty, so checks made with RadioGroup.check, whether during the restore or in myHandler,
	 * send nothing.
	 */
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	/**
	 * 当SeekBar的值发生变化时这个方法就会被触发,当值改变时就改变前面显示音量的TextView的值
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		switch (seekBar.getId()) {

		case R.id.main_mode_gyseekbar:
			// Progress 0–10 is shown as −5..5; this matches gain−12, which is used elsewhere,
			// because gain = progress+7.
			mVolue = String.valueOf(progress - 5);
			mGy_TextView.setText(mVolue);
			if (Main_HomePage.isConnect) {
				// Every progress change, including each step of a drag, sends a complete packet
				// while connected.
				gy = progress + 7;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		case R.id.main_mode_zyseekbar:
			mVolue = String.valueOf(progress - 5);
			mZy_TextView.setText(mVolue);
			if (Main_HomePage.isConnect) {
				zy = progress + 7;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		case R.id.main_mode_dyseekbar:
			mVolue = String.valueOf(progress - 5);
			mDy_TextView.setText(mVolue);
			if (Main_HomePage.isConnect) {
				dy = progress + 7;
				sendFilderData(gd, gy, zd, zy, dd, dy);
			}
			break;

		default:
			break;

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 根据主机返回的数据更新滤波器设置的显示
	 */
	public class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// msg.obj must be a byte[]; only replies whose byte 22 is 0x20 and that are at least
			// 30 bytes long change anything.
			byte[] mByte = (byte[]) msg.obj;

			switch (mByte[22]) {
			case (byte) 0x20:

				if (mByte.length >= 30) {
					// Bytes 24 to 29 hold the six values in packet order, and each is clamped the
					// same way as in findview.
					if (mByte[24] <= 1 && mByte[24] >= 0) {
						gd = mByte[24];
					} else {
						gd = 0;
					}
					if (mByte[25] <= 17 && mByte[25] >= 7) {
						gy = mByte[25];

					} else {
						gy = 7;
					}
					if (mByte[26] <= 2 && mByte[26] >= 0) {
						zd = mByte[26];

					} else {
						zd = 0;
					}

					if (mByte[27] <= 17 && mByte[27] >= 7) {
						zy = mByte[27];

					} else {
						zy = 7;
					}

					if (mByte[28] <= 2 && mByte[28] >= 0) {
						dd = mByte[28];
					} else {
						dd = 0;
					}

					if (mByte[29] <= 17 && mByte[29] >= 7) {
						dy = mByte[29];
					} else {
						dy = 7;
					}
					// The SeekBar listeners are attached by now, so a setProgress that changes the
					// value runs onProgressChanged, and while connected that sends the received
					// values back to the host.
					mGd_group.check(MyData.gdGroup[gd]);
					mGy_SeekBar.setProgress(gy - 7);
					mGy_TextView.setText(String.valueOf(gy - 12));

					mZd_group.check(MyData.zdGroup[zd]);
					mZy_SeekBar.setProgress(zy - 7);
					mZy_TextView.setText(String.valueOf(zy - 12));

					mDd_group.check(MyData.ddGroup[dd]);
					mDy_SeekBar.setProgress(dy - 7);
					mDy_TextView.setText(String.valueOf(dy - 12));

				}

				break;
			}

			super.handleMessage(msg);
		}
	}

}
