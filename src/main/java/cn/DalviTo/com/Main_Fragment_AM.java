/*
 * Fragment screen with a 22-button keypad whose clicks, when Main_HomePage reports a connection,
 * build fixed-layout byte frames and hand them to Main_HomePage.TcpCilent. onActivityCreated must
 * run before any click: it looks up the buttons by MyData.amBtnID, loads the two frame ID bytes
 * from DataApplication.getBtnID(), and optionally prepares a click sound. onClick maps each button
 * ID either to sendCMD1, which puts two caller bytes in a 26-byte frame, or to sendCMD2, which
 * puts one index from 1 to 16 in a 27-byte frame. Both builders clear Main_HomePage.isResend just
 * before sending.
 */
package cn.DalviTo.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import cn.DalviTo.com.Data.MyData;

import java.util.ArrayList;

public class Main_Fragment_AM extends Fragment implements OnClickListener {
	/**
	 * Filled from MyData.amBtnID by index, so that array needs at least 22 entries or the lookup
	 * loop throws.
	 */
	private Button[] btns = new Button[22];
	private SoundPool sp;
	private int btnMusic;
	SharedPreferences settings;
	/**
	 * Replaced in onActivityCreated by the application's button ID pair; elements 0 and 1 become
	 * frame bytes 14 and 15.
	 */
	private int[] id = new int[2];

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		id = ((DataApplication) getActivity().getApplication()).getBtnID();

		for (int i = 0; i < btns.length; i++) {
			btns[i] = (Button) getView().findViewById(MyData.amBtnID[i]);
			btns[i].setOnClickListener(this);
			// Only the first and fourth buttons get a computed size; getTextSize(4) returns 14 on
			// any screen.
			if (i == 0 || i == 3) {
				btns[i].setTextSize(getTextSize(4));
			}
		}
		settings = getActivity().getSharedPreferences("smarthome_file",
				Context.MODE_PRIVATE);
		// A stored value n above 0 selects MyData.btnSound[n - 1], so 2 picks entry 1; 0 or a
		// missing key leaves sp null and clicks stay silent.
		int index = settings.getInt("sound1", 0);
		if (index > 0) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			btnMusic = sp.load(getActivity().getApplicationContext(),
					MyData.btnSound[index - 1], 5);

		}
	}

	/**
	 * The display dimension cancels out: b / (b * 0.27) is about 3.7037 for any nonzero b, so
	 * value 4 gives 14.81, truncated to 14, and 5 gives 18. If both dimensions are 0 the division
	 * yields NaN and the cast returns 0.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_ht100_am, container, false);
	}

	@Override
	public void onClick(View arg0) {

		// The sound plays on every click, even when no frame is sent because the connection is
		// down.
		if (sp != null) {
			sp.play(btnMusic, 1f, 1f, 0, 0, 1f);
		}
		switch (arg0.getId()) {
		case R.id.main_ht100_am_findchannelr:
			if (Main_HomePage.isConnect) {
				sendCMD1(1, 1);
			}
			break;
		case R.id.main_ht100_am_rewind:
			if (Main_HomePage.isConnect) {
				sendCMD1(4, 2);
			}
			break;

		case R.id.main_ht100_am_wind:
			if (Main_HomePage.isConnect) {
				sendCMD1(4, 1);
			}
			break;

		case R.id.main_ht100_am_keepchannelr:
			if (Main_HomePage.isConnect) {
				sendCMD1(5, 2);
			}
			break;

		case R.id.main_ht100_am_previous:
			if (Main_HomePage.isConnect) {
				sendCMD1(3, 3);
			}
			break;

		case R.id.main_ht100_am_next:
			if (Main_HomePage.isConnect) {
				sendCMD1(3, 2);
			}
			break;

		case R.id.main_ht100_am_rect1:
			if (Main_HomePage.isConnect) {
				sendCMD2(1);
			}
			break;

		case R.id.main_ht100_am_rect2:
			if (Main_HomePage.isConnect) {
				sendCMD2(2);
			}
			break;

		case R.id.main_ht100_am_rect3:
			if (Main_HomePage.isConnect) {
				sendCMD2(3);
			}
			break;

		case R.id.main_ht100_am_rect4:
			if (Main_HomePage.isConnect) {
				sendCMD2(4);
			}
			break;

		case R.id.main_ht100_am_rect5:
			if (Main_HomePage.isConnect) {
				sendCMD2(5);
			}
			break;

		case R.id.main_ht100_am_rect6:
			if (Main_HomePage.isConnect) {
				sendCMD2(6);
			}
			break;

		case R.id.main_ht100_am_rect7:
			if (Main_HomePage.isConnect) {
				sendCMD2(7);
			}
			break;

		case R.id.main_ht100_am_rect8:
			if (Main_HomePage.isConnect) {
				sendCMD2(8);
			}
			break;

		case R.id.main_ht100_am_rect9:
			if (Main_HomePage.isConnect) {
				sendCMD2(9);
			}
			break;

		case R.id.main_ht100_am_rect10:
			if (Main_HomePage.isConnect) {
				sendCMD2(10);
			}
			break;

		case R.id.main_ht100_am_rect11:
			if (Main_HomePage.isConnect) {
				sendCMD2(11);
			}
			break;

		case R.id.main_ht100_am_rect12:
			if (Main_HomePage.isConnect) {
				sendCMD2(12);
			}
			break;

		case R.id.main_ht100_am_rect13:
			if (Main_HomePage.isConnect) {
				sendCMD2(13);
			}
			break;

		case R.id.main_ht100_am_rect14:
			if (Main_HomePage.isConnect) {
				sendCMD2(14);
			}
			break;

		case R.id.main_ht100_am_rect15:
			if (Main_HomePage.isConnect) {
				sendCMD2(15);
			}
			break;

		case R.id.main_ht100_am_rect16:
			if (Main_HomePage.isConnect) {
				sendCMD2(16);
			}
			break;
		}
	}

	/**
	 * Builds a 26-byte frame: fixed header bytes, the ID pair at 14 and 15, the caller's two
	 * values at 22 and 23, then two checksum bytes.
	 */
	private void sendCMD1(int count1, int count2) {
		byte[] msgBuffer = new byte[26];
		msgBuffer[0] = (byte) 0xEE;
		msgBuffer[1] = (byte) 0x44;
		msgBuffer[2] = (byte) 0x00;
		msgBuffer[3] = (byte) 0x00;
		msgBuffer[4] = (byte) 0x00;
		msgBuffer[5] = (byte) 0x13;
		msgBuffer[6] = (byte) 0x02;
		msgBuffer[7] = (byte) 0x05;
		msgBuffer[8] = (byte) 0x02;
		msgBuffer[9] = (byte) 0x01;
		msgBuffer[10] = (byte) 0x00;
		msgBuffer[11] = (byte) 0x00;
		msgBuffer[12] = (byte) 0x00;
		msgBuffer[13] = (byte) 0x00;
		msgBuffer[14] = (byte) id[0];
		msgBuffer[15] = (byte) id[1];
		msgBuffer[16] = (byte) 0xFF;// 接收端ID
		msgBuffer[17] = (byte) 0x55;
		msgBuffer[18] = (byte) 0x00;
		msgBuffer[19] = (byte) 0x04;
		msgBuffer[20] = (byte) 0x01;
		msgBuffer[21] = (byte) 0x06;
		msgBuffer[22] = (byte) count1;
		msgBuffer[23] = (byte) count2;
		// Byte 24 sums bytes 19 through 23 with byte wraparound; for sendCMD1(4, 2) that is 4 + 1
		// + 6 + 4 + 2 = 17 (0x11).
		msgBuffer[24] = (byte) (msgBuffer[19] + msgBuffer[20] + msgBuffer[21]
				+ msgBuffer[22] + msgBuffer[23]);
		// Byte 25 starts at 0 from array initialization and accumulates bytes 2 through 24, so
		// byte 24 must already be set; each addition wraps within a signed byte.
		for (int i = 2; i < msgBuffer.length - 1; i++) {
			msgBuffer[25] += msgBuffer[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(msgBuffer);

		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}

	/**
	 * Same layout as sendCMD1 but one byte longer; byte 5 and byte 19 both rise by one along with
	 * the length, and the single index sits at byte 24.
	 */
	private void sendCMD2(int count) {
		byte[] msgBuffer = new byte[27];
		msgBuffer[0] = (byte) 0xEE;
		msgBuffer[1] = (byte) 0x44;
		msgBuffer[2] = (byte) 0x00;
		msgBuffer[3] = (byte) 0x00;
		msgBuffer[4] = (byte) 0x00;
		msgBuffer[5] = (byte) 0x14;
		msgBuffer[6] = (byte) 0x02;
		msgBuffer[7] = (byte) 0x05;
		msgBuffer[8] = (byte) 0x02;
		msgBuffer[9] = (byte) 0x01;
		msgBuffer[10] = (byte) 0x00;
		msgBuffer[11] = (byte) 0x00;
		msgBuffer[12] = (byte) 0x00;
		msgBuffer[13] = (byte) 0x00;
		msgBuffer[14] = (byte) id[0];
		msgBuffer[15] = (byte) id[1];
		msgBuffer[16] = (byte) 0xFF;// 接收端ID
		msgBuffer[17] = (byte) 0x55;
		msgBuffer[18] = (byte) 0x00;
		msgBuffer[19] = (byte) 0x05;
		msgBuffer[20] = (byte) 0x01;
		msgBuffer[21] = (byte) 0x06;
		msgBuffer[22] = (byte) 0x03;
		msgBuffer[23] = (byte) 0x01;
		msgBuffer[24] = (byte) count;
		// Sum of bytes 19 through 24; for count 16 that is 5 + 1 + 6 + 3 + 1 + 16 = 32 (0x20).
		msgBuffer[25] = (byte) (msgBuffer[19] + msgBuffer[20] + msgBuffer[21]
				+ msgBuffer[22] + msgBuffer[23] + msgBuffer[24]);
		for (int i = 2; i < msgBuffer.length - 1; i++) {
			msgBuffer[26] += msgBuffer[i];
		}

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(msgBuffer);

		Main_HomePage.isResend = false;
		Main_HomePage.TcpCilent.send(list);
	}
}
