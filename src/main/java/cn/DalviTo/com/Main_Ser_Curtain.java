/*
 * Control screen for one device identified by the id extra: its on, off and stop buttons each send
 * a 19-byte frame through Main_HomePage.TcpCilent, but only while Main_HomePage.isConnect is true.
 * The about button opens a popup with three subtype choices, 0, 1 and 2. Choosing one stores it on
 * the application's current ButtonObj and posts message 202 to MainActivity.myhandler, and when
 * connected it also sends a type-change frame. Both frame builders share one layout and differ
 * only in byte 8 and the payload byte.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.DalviTo.Tool.ButtonObj;

import java.util.ArrayList;

public class Main_Ser_Curtain extends Activity implements OnClickListener {
	private TextView mTitle;
	private Button mBack;
	private Button mAbout;
	private ButtonObj mBtn;
	private LayoutInflater layoutInflater;
	private PopupWindow seletWindow = null;
	private Button mOn;
	private Button mOff;
	private Button mStop;
	/**
	 * Device id, written high byte then low byte into frame bytes 14 and 15.
	 */
	private int btnID = 0;
	private String mTitleText = "";
	private int subType = 0;
	private TextView mItemTitle;
	private Button mCurtain;
	private Button mLift;
	private Button mScreen;
	private Button mCancel;
	private View view;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_curtain);
		layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Requires the id, title and subtype extras; getExtras() is null for an Intent without
		// extras.
		btnID = getIntent().getExtras().getInt("id");
		mTitleText = getIntent().getExtras().getString("title");
		subType = getIntent().getExtras().getInt("subtype");
		// Subtype choices from the popup are written into this object obtained from
		// DataApplication.
		mBtn = ((DataApplication) this.getApplication()).getCurrentBtn();
		findview();
	}

	/**
	 * The screen size cancels out, giving 14 for i = 4 and 18 for i = 5, and 0 if both dimensions
	 * are 0.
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

	private void findview() {
		mTitle = (TextView) findViewById(R.id.main_curtain_title);
		mTitle.setText(mTitleText);
		mBack = (Button) findViewById(R.id.main_curtain_back);
		mAbout = (Button) findViewById(R.id.main_curtain_about);
		mOn = (Button) findViewById(R.id.main_curtain_on);
		mOff = (Button) findViewById(R.id.main_curtain_off);
		mStop = (Button) findViewById(R.id.main_curtain_stop);

		mBack.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mOff.setOnClickListener(this);
		mOn.setOnClickListener(this);
		mStop.setOnClickListener(this);
		mTitle.setTextSize(getTextSize(4));
		mAbout.setTextSize(getTextSize(5));
		mOff.setTextSize(getTextSize(5));
		mOn.setTextSize(getTextSize(5));
		mStop.setTextSize(getTextSize(5));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_curtain_back:
			finish();
			break;
		case R.id.main_curtain_about:
			inflaterView_StartSence();
			break;
		// Without a connection the click is silently ignored; payloads 1, 2 and 0 go with on, off
		// and stop.
		case R.id.main_curtain_on:
			if (Main_HomePage.isConnect)
				sendControlCmd(1);
			break;
		case R.id.main_curtain_off:
			if (Main_HomePage.isConnect)
				sendControlCmd(2);
			break;
		case R.id.main_curtain_stop:
			if (Main_HomePage.isConnect)
				sendControlCmd(0);
			break;
		// The subtype is stored and message 202 posted even when not connected; only the frame to
		// the device depends on isConnect. The popup stays open after a choice.
		case R.id.main_curtain_item_curtain:
			subType = 0;
			mBtn.setSubType(subType);
			if (MainActivity.myhandler != null) {
				Message msg = new Message();
				msg.what = 202;
				MainActivity.myhandler.sendMessage(msg);
			}
			if (Main_HomePage.isConnect)
				sendChangeType(subType);
			break;
		case R.id.main_curtain_item_lift:
			subType = 1;
			mBtn.setSubType(subType);
			if (MainActivity.myhandler != null) {
				Message msg = new Message();
				msg.what = 202;
				MainActivity.myhandler.sendMessage(msg);
			}
			if (Main_HomePage.isConnect)
				sendChangeType(subType);
			break;
		case R.id.main_curtain_item_screen:
			subType = 2;
			mBtn.setSubType(subType);
			if (MainActivity.myhandler != null) {
				Message msg = new Message();
				msg.what = 202;
				MainActivity.myhandler.sendMessage(msg);
			}
			if (Main_HomePage.isConnect)
				sendChangeType(subType);
			break;
		// seletWindow is already set when these popup buttons can be clicked, since they exist
		// only inside the inflated popup.
		case R.id.main_curtain_item_cancel:
			if (seletWindow.isShowing())
				seletWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Frame layout: bytes 0 and 1 a fixed header, 5 to 9 fixed fields, 14 and 15 the id as high
	 * and low byte, 16 the command and 18 a checksum; all other bytes stay 0.
	 */
	private void sendControlCmd(int cmd) {
		byte[] message = new byte[19];
		message[0] = (byte) 238;
		message[1] = (byte) 68;
		message[5] = (byte) 12;
		message[6] = (byte) 2;
		message[7] = (byte) 11;
		message[8] = (byte) 2;
		message[9] = (byte) 1;
		message[14] = (byte) (btnID / 256);
		message[15] = (byte) (btnID % 256);
		message[16] = (byte) cmd;

		// The checksum is the sum of bytes 2 to 17, wrapped to 8 bits by the byte compound
		// assignment, and it excludes the header. For btnID 300 and cmd 1, bytes 14 and 15 are 1
		// and 44, and 12+2+11+2+1+1+44+1 = 74.
		for (int k = 2; k < 18; k++) {
			message[18] += message[k];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		// The shared resend flag is cleared before the one-frame list goes to the TCP client.
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	private void sendChangeType(int type) {
		byte[] message = new byte[19];
		message[0] = (byte) 238;
		message[1] = (byte) 68;
		message[5] = (byte) 12;
		message[6] = (byte) 2;
		message[7] = (byte) 11;
		// Differs from sendControlCmd only here (3 instead of 2) and in the payload byte, which
		// carries the subtype; the checksum covers both the same way.
		message[8] = (byte) 3;
		message[9] = (byte) 1;
		message[14] = (byte) (btnID / 256);
		message[15] = (byte) (btnID % 256);
		message[16] = (byte) type;

		for (int k = 2; k < 18; k++) {
			message[18] += message[k];
		}
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(message);
		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	private void inflaterView_StartSence() {
		view = layoutInflater.inflate(R.layout.main_curtain_item, null);
		mItemTitle = (TextView) view.findViewById(R.id.main_curtain_item_title);
		mCurtain = (Button) view.findViewById(R.id.main_curtain_item_curtain);
		mLift = (Button) view.findViewById(R.id.main_curtain_item_lift);
		mScreen = (Button) view.findViewById(R.id.main_curtain_item_screen);
		mCancel = (Button) view.findViewById(R.id.main_curtain_item_cancel);
		mItemTitle.setTextSize(getTextSize(5));
		mCurtain.setTextSize(getTextSize(5));
		mLift.setTextSize(getTextSize(5));
		mScreen.setTextSize(getTextSize(5));
		mCancel.setTextSize(getTextSize(5));
		mCurtain.setOnClickListener(this);
		mLift.setOnClickListener(this);
		mScreen.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		// A new popup is built on each about press and centred over the main layout.
		seletWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		seletWindow.setFocusable(true);
		seletWindow.setOutsideTouchable(true);
		seletWindow.setBackgroundDrawable(new BitmapDrawable());
		seletWindow.showAtLocation(
				(View) findViewById(R.id.main_curtain_layout), Gravity.CENTER, 0, 0);
	}

}
