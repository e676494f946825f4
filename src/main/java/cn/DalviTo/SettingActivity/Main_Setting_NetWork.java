/*
 * Lets the user send the phone's current Wi-Fi SSID and a typed password to a device through the
 * FirstTimeConfig library, then waits for the device to answer over UDP. A tap on connect starts
 * the library transmission, shows a spinner, binds UDP port 9999, starts MatchingServerThread to
 * listen and starts a timer that counts toward a timeout. Replies and the timeout both reach
 * myHandler on the main thread. The handler calls dismissConnect, which stops the timer, thread
 * and socket and hides the spinner, and then shows a toast. The socket, thread and timer fields
 * are created once per attempt and set back to null by dismissConnect, so the next tap can
 * recreate them.
 */
package cn.DalviTo.SettingActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;
import cn.DalviTo.utils.CC3XWifiManager;

import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class Main_Setting_NetWork extends Activity implements View.OnClickListener,
		FirstTimeConfigListener {

	private Button main_set_network_back;
	private Button main_set_network_connect;
	private TextView main_set_network_name;
	private TextView main_set_network_title;
	private TextView main_set_network_message;
	private EditText main_set_network_password;
	/**
	 * Raw SSID as WifiManager reports it, which may be wrapped in double quotes.
	 */
	private String wifiId;
	private ProgressDialog progressDialog;
	private CC3XWifiManager mCC3XWifiManager = null;
	private FirstTimeConfig firstConfig = null;
	/**
	 * Trimmed text of the password box, kept current by the TextWatcher; it stays null until the
	 * user types.
	 */
	private String password = null;
	private Timer mConnectTimer = null;
	/**
	 * Set when a connect attempt begins and never cleared; from then on the back button first
	 * posts what=1 to Main_Setting.updatehandler.
	 */
	private boolean isStartConnect = false;
	/**
	 * Bound to port 9999 and used both for receiving replies and for sending broadcasts in
	 * matchingRunnable.
	 */
	private DatagramSocket matchingSocket = null;
	private MatchingServerThread serverThread = null;
	private RelativeLayout mLayout;
	private GestureDetector mGestureDetector; // 这是手势检测类。

	/**
	 * Static so MatchingServerThread and resendTask can post to it; each onCreate replaces it, so
	 * it points at the most recently created screen.
	 */
	public static myHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_network);
		// Created here on the main thread, so its handleMessage runs there and may touch the
		// dialog and show toasts.
		myHandler = new myHandler();
		// wifiId stays null when there is no connection info. findview shows a placeholder for
		// it, and getFirstTimeConfigInstance reads it directly.
		WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		if (wifiinfo != null)
			wifiId = wifiinfo.getSSID();
		else
			wifiId = null;
		findview();
	}

	/**
	 * Looks up the views, sizes their text, fills in the SSID label and wires the listeners;
	 * initDialog runs here so the spinner exists before any connect tap.
	 */
	private void findview() {

		main_set_network_back = (Button) findViewById(R.id.main_set_network_back);
		main_set_network_name = (TextView) findViewById(R.id.main_set_network_name);
		main_set_network_title = (TextView) findViewById(R.id.main_set_network_title);
		main_set_network_connect = (Button) findViewById(R.id.main_set_network_connect);
		main_set_network_message = (TextView) findViewById(R.id.main_set_network_message);
		// getTextSize(5) gives 18 and getTextSize(4) gives 14 for any nonzero screen size.
		main_set_network_back.setTextSize(getTextSize(5));
		main_set_network_name.setTextSize(getTextSize(5));
		main_set_network_title.setTextSize(getTextSize(5));
		main_set_network_connect.setTextSize(getTextSize(5));
		main_set_network_message.setTextSize(getTextSize(4));
		main_set_network_password = (EditText) findViewById(R.id.main_set_network_edit);

		initDialog();

		String name = "";
		if (wifiId == null) {
			name = getResources().getString(R.string.main_set_network_wifiid2);
		} else if (wifiId.charAt(0) == 34){
			name = (String) wifiId.subSequence(1, wifiId.length() - 1);
		} else {
			name = wifiId;
		}
		// Replaces the system's unknown-SSID values with the same placeholder used when there is
		// no connection info.
		if (name.equals("unknown ssid") || name.equals("<unknown ssid>")){
			name = getResources().getString(R.string.main_set_network_wifiid2);
		}
		main_set_network_name.setText(name);
		/***********************
		 * 给各个控件添加事件监听
		 ************************************/
		main_set_network_back.setOnClickListener(this);
		main_set_network_connect.setOnClickListener(this);
		main_set_network_password
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence charSequence,
							int start, int before, int count) {
						// Trimmed on each edit, so leading or trailing spaces never reach the
						// library.
						password = charSequence.toString().trim();
					}

					@Override
					public void beforeTextChanged(CharSequence charSequence,
							int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				});
	}

	private void initDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.main_en_matching));
		// Normal cancelling is off, and the back key is caught below instead, so back ends the
		// whole attempt and not only the spinner; returning true consumes the key.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissConnect();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The screen dimension cancels out: ref / (ref * 0.27) is about 3.7, so 5 becomes (int) 18.5 =
	 * 18. If both display sizes are 0 the division gives NaN and the result is 0.
	 */
	public static int getTextSize(int size) {
		int ref = MainActivity.mDisplayWidth > MainActivity.mDisplayHeight ? MainActivity.mDisplayWidth
				: MainActivity.mDisplayHeight;
		size = (int) (size * (float) (ref / (ref * 0.27)));
		return size;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Adds the slide-out animation after finishing, for every way this screen closes.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.main_zoom_in, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_set_network_back:
			// Once an attempt has started, Main_Setting is sent what=1 before this screen closes.
			if (isStartConnect) {
				if (Main_Setting.updatehandler != null) {
					Message message = Main_Setting.updatehandler
							.obtainMessage();
					message.what = 1;
					Main_Setting.updatehandler.sendMessage(message);
				}
			}
			finish();
			break;
		case R.id.main_set_network_connect:
			// Nothing happens unless the phone is on Wi-Fi. A failure while building or
			// transmitting the FirstTimeConfig is only logged, and the spinner, socket and timer
			// still start.
			if (getWiFiManagerInstance().isWifiConnected()) {
				try {
					firstConfig = getFirstTimeConfigInstance(Main_Setting_NetWork.this);
					firstConfig.transmitSettings();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (progressDialog != null) {
					progressDialog.show();
				}

				// Each resource is created only if it is absent, so repeated taps during an
				// attempt don't bind port 9999 twice or start a second listener or timer. If
				// binding fails, no listener starts and only the timer can end the attempt.
				if (matchingSocket == null) {
					try {
						matchingSocket = new DatagramSocket(9999);
						matchingSocket.setReuseAddress(true);
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}

				if (serverThread == null && matchingSocket != null) {
					serverThread = new MatchingServerThread();
					serverThread.start();
				}
				if (mConnectTimer == null) {
					mConnectTimer = new Timer();
					// The first tick comes at 10 s and later ticks every 2 s; resendTask decides
					// when this becomes a timeout.
					mConnectTimer.schedule(new resendTask(), 10 * 1000, 2 * 1000); // 10秒后开始，以后每2秒执行一次
				}
				isStartConnect = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a 16-byte frame from fixed header and command bytes, the id from
	 * Main_HomePage.getCmdid at offset 10, and a one-byte checksum at index 15.
	 */
	private byte[] matchingNetwork() {
		byte[] order = new byte[16];
		order[0] = (byte) 0xEE;
		order[1] = 0x44;
		// Holds 16 - 7 = 9.
		order[5] = (byte) (order.length - 7);
		order[6] = 0x03;
		order[7] = 0x01;
		order[8] = (byte) 0x17;
		order[9] = 0x01;
		byte[] cmdid = Main_HomePage.getCmdid();
		// getCmdid must return at most six bytes or arraycopy throws; a sixth byte would be
		// overwritten by the checksum.
		System.arraycopy(cmdid, 0, order, 10, cmdid.length);
		int crc = 0;
		// Sums the signed bytes at indices 2 to 14 and keeps the low 8 bits; the fixed bytes alone
		// add 9 + 3 + 1 + 0x17 + 1 = 37, and the id bytes are added to that.
		for (int i = 2; i < order.length - 1; i++) {
			crc += order[i];
		}
		order[15] = (byte) crc;
		return order;
	}

	public CC3XWifiManager getWiFiManagerInstance() {
		// Created lazily and then reused, so isWifiConnected and getGatewayIpAddress share one
		// instance.
		if (mCC3XWifiManager == null) {
			mCC3XWifiManager = new CC3XWifiManager(this);
		}
		return mCC3XWifiManager;
	}

	private FirstTimeConfig getFirstTimeConfigInstance(
			FirstTimeConfigListener apiListener) throws Exception {
		// Drops the surrounding quotes when present, matching the quoted SSID form handled in
		// findview.
		String ssidFieldTxt = wifiId;
		if (wifiId.length() > 1 && wifiId.charAt(0) == 34
				&& wifiId.charAt(wifiId.length() - 1) == 34) {
			ssidFieldTxt = (String) wifiId.subSequence(1,
					wifiId.length() - 1);
		}
		String pass = password;
		// The library gets an empty string rather than null when nothing was typed.
		if (password == null) {
			pass = "";
		}
		String deviceInput = "visctend";
		byte[] totalBytes = "smartconfigAES16".getBytes();
		// Passes the listener for callbacks, the password, a fixed byte array taken from a string
		// in the platform charset, the gateway address from CC3XWifiManager, the unquoted SSID and
		// a fixed device name.
		FirstTimeConfig ftc = new FirstTimeConfig(apiListener, pass, totalBytes,
				getWiFiManagerInstance().getGatewayIpAddress(), ssidFieldTxt,
				deviceInput);
		return ftc;
	}

	/**
	 * Library events are not acted on; an attempt ends only through a UDP reply, the timeout or
	 * the back key.
	 */
	@Override
	public void onFirstTimeConfigEvent(FtcEvent event, Exception exception) {

	}

	/**
	 * Closing the socket is the step that ends the listener: the stop flag and interrupt cannot
	 * wake a thread blocked in DatagramSocket.receive, but close makes receive throw. Every step
	 * checks for null first, so a second call does nothing, for example when a reply and a timeout
	 * both arrive.
	 */
	private void dismissConnect() {
		if (mConnectTimer != null) {
			mConnectTimer.cancel();
			mConnectTimer = null;
		}
		if (serverThread != null) {
			serverThread.stop = true;
			serverThread.interrupt();
			serverThread = null;
		}
		if (matchingSocket != null) {
			matchingSocket.close();
			matchingSocket = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Sends the given bytes as one UDP broadcast to port 8234 through matchingSocket, which must
	 * already be open; address and send errors are only logged.
	 */
	public class matchingRunnable implements Runnable {

		private byte[] data = null;

		public matchingRunnable(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			try {
				InetAddress serverAddr = InetAddress
						.getByName("255.255.255.255");
				DatagramPacket packet = new DatagramPacket(data, data.length,
						serverAddr, 8234);
				try {
					matchingSocket.send(packet);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}

	}

	class myHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a byte array at least 10 bytes long; the senders in this file pass
			// 1024 bytes or 20 bytes.
			byte[] reData = (byte[]) msg.obj;
			// Byte 6 tells the two message kinds apart: 0x03 comes from a device reply forwarded
			// by MatchingServerThread, and 100 is the timeout frame built by resendTask.
			switch (reData[6]) {
			case 0x03:
				int cmdid = reData[8] & 0xFF;
				switch (cmdid) {
				case 0x17:
					dismissConnect();
					// Byte 9 picks the toast: 0x02 shows the succeed string and 0x03 the failure
					// string; any other value ends the attempt without a toast.
					if (reData[9] == 0x02) {
						Toast.makeText(
								Main_Setting_NetWork.this,
								getResources().getString(
										R.string.main_en_matching_succeed),
								Toast.LENGTH_LONG).show();
					} else if (reData[9] == 0x03) {
						Toast.makeText(
								Main_Setting_NetWork.this,
								getResources().getString(
										R.string.main_en_matching_failure),
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
				break;
			case 100:
				dismissConnect();
				Toast.makeText(
						Main_Setting_NetWork.this,
						getResources().getString(
								R.string.main_en_matching_timeout),
						Toast.LENGTH_LONG).show();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Listens on matchingSocket until stop is set or receive throws; dismissConnect normally ends
	 * it by closing the socket.
	 */
	public class MatchingServerThread extends Thread {

		public boolean stop = false;

		@Override
		public void run() {
			// 循环并接收广播消息
			try {
				while (!stop) {
					// A fresh buffer for each packet, because the buffer itself is posted to the
					// handler and must not be overwritten by the next receive.
					byte[] buffer = new byte[1024];
					DatagramPacket datagramPacket = new DatagramPacket(buffer,
							buffer.length);
					matchingSocket.receive(datagramPacket);

					// getData returns buffer; bytes past the packet length stay zero, so short
					// packets fail the checks below instead of throwing.
					byte[] buf = datagramPacket.getData();
					int start0 = buf[0] & 0xFF;
					int start1 = buf[1] & 0xFF;
					// Only frames that start with 0xEE 0x44 and carry 0x03, 0x01, 0x17 at indices
					// 6 to 8 are forwarded; all other traffic on the port is dropped.
					if (start0 == 0xEE
							&& start1 == 0x44) {
						if (buf[6] == 0x03
								&& buf[7] == 0x01
								&& (buf[8] & 0xFF) == 0x17) {
							if (myHandler != null) {
								Message msg = myHandler.obtainMessage();
								msg.obj = buffer;
								myHandler.sendMessage(msg);
							}

							// Main_HomePage is also sent what=5 for every forwarded reply,
							// whatever byte 9 holds.
							if (Main_HomePage.myHandler != null) {
								final Message mssg = new Message();
								mssg.what = 5;
								Main_HomePage.myHandler.sendMessage(mssg);
							}
						}
					}
				}
			} catch (IOException e) {
				// When the socket is closed, receive throws a SocketException, which is an
				// IOException, so it lands here and the thread ends.
				System.out.println("Client----ioerror1" + e.toString());
			}
		}
	}

	/**
	 * Counts ticks and posts the timeout frame from the 31st tick on. With the schedule in
	 * onClick, ticks 1 to 30 fall between 10 s and 68 s, and the first timeout is posted at 70 s;
	 * dismissConnect then cancels the timer.
	 */
	public class resendTask extends TimerTask {

		private int index = 0;

		@Override
		public void run() {
			if (index < 30) {
				index++;
			} else {
				if (myHandler != null) {
					// Only byte 6 of this frame is read; the value 100 sends it to the timeout
					// case in myHandler.
					byte[] temp = new byte[20];
					temp[6] = 100;
					Message msg = myHandler.obtainMessage();
					msg.obj = temp;
					myHandler.sendMessage(msg);
				}
			}
		}
	}

}
