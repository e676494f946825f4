/*
 * Registers with BridgeService, starts the P2P session on a worker thread, and turns the SDK
 * callbacks into handler messages so every view change runs on the main thread. Reaching online
 * starts a loop: getSnapshot sends a CGI request, BSSnapshotNotify decodes the picture and posts
 * it, and showing it schedules MSG_REFRESH a second later, which asks again. onDestroy stops the
 * loop and unregisters.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.DalviTo.camera.BridgeService;
import cn.DalviTo.camera.SystemValue;

import vstc2.nativecaller.NativeCaller;

/**
 * View of one IP camera, opened from its tile. The camera (id, user, password) comes through
 * SystemValue, its name as the extra "title". It connects over P2P, shows the connection status,
 * and once online shows the camera's picture, asking for a new snapshot a second after each one
 * arrives.
 */
public class Main_Ser_Camera extends Activity implements View.OnClickListener,
		BridgeService.IpcamClientInterface {

	/**
	 * Message codes for mHandler: a status text update, a decoded picture to show, and a timed
	 * request for the next picture.
	 */
	private static final int MSG_STATUS = 0;
	private static final int MSG_SNAPSHOT = 1;
	private static final int MSG_REFRESH = 2;

	private Button mBack;
	private TextView mTitle;
	private TextView mStatus;
	private ImageView mPicture;
	private String did;

	@Override
	public void finish() {
		super.finish();
		// Build.VERSION.SDK is a string, so it is parsed; the exit animation is applied only on
		// levels above 5, and only after super.finish().
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.main_aplha_in, R.anim.popup_anim_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_camera);
		mBack = (Button) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mStatus = (TextView) findViewById(R.id.textosd);
		mPicture = (ImageView) findViewById(R.id.vedioview);
		mTitle.setText(getIntent().getStringExtra("title"));
		mBack.setOnClickListener(this);

		did = SystemValue.deviceId;
		// Registered before the session is started, so the status callbacks the session produces
		// reach this activity.
		BridgeService.setIpcamClientInterface(this);
		new Thread(new Runnable() {
			public void run() {
				NativeCaller.StartPPPP(did, SystemValue.deviceUser,
						SystemValue.devicePass, 1, "");
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending refresh so that no snapshot request is sent after the screen is gone.
		mHandler.removeMessages(MSG_REFRESH);
		BridgeService.setIpcamClientInterface(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private void getSnapshot() {
		String cmd = "snapshot.cgi?loginuse=" + SystemValue.deviceUser
				+ "&loginpas=" + SystemValue.devicePass + "&user="
				+ SystemValue.deviceUser + "&pwd=" + SystemValue.devicePass;
		NativeCaller.TransferMessage(did, cmd, 1);
	}

	// Callbacks come on the SDK's thread; the views are changed in mHandler.
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Only type 0 is handled; its param is the connection status code that MSG_STATUS turns
		// into text.
		if (did.equals(this.did) && type == 0) {
			mHandler.obtainMessage(MSG_STATUS, param, 0).sendToTarget();
		}
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		if (did.equals(this.did)) {
			// Decoding runs on the callback thread; if the bytes do not form a picture nothing is
			// posted, so no MSG_REFRESH follows from this frame.
			Bitmap bmp = BitmapFactory.decodeByteArray(bImage, 0, len);
			if (bmp != null) {
				mHandler.obtainMessage(MSG_SNAPSHOT, bmp).sendToTarget();
			}
		}
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}

	@Override
	public void CameraStatus(String did, int status) {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STATUS:
				int resId;
				// Maps the status code to a string, e.g. 8 shows the password error and any code
				// outside 0..8 shows unknown.
				switch (msg.arg1) {
				case 0:
					resId = R.string.pppp_status_connecting;
					break;
				case 1:
					resId = R.string.pppp_status_initialing;
					break;
				case 2:
					resId = R.string.pppp_status_online;
					getSnapshot();
					break;
				case 3:
					resId = R.string.pppp_status_connect_failed;
					break;
				case 4:
					resId = R.string.pppp_status_disconnect;
					break;
				case 5:
					resId = R.string.pppp_status_invalid_id;
					break;
				case 6:
					resId = R.string.device_not_on_line;
					break;
				case 7:
					resId = R.string.pppp_status_connect_timeout;
					break;
				case 8:
					resId = R.string.pppp_status_pwd_error;
					break;
				default:
					resId = R.string.pppp_status_unknown;
				}
				mStatus.setText(getResources().getString(resId));
				break;
			case MSG_SNAPSHOT:
				mPicture.setImageBitmap((Bitmap) msg.obj);
				// The next request is scheduled one second after this picture arrives, so requests
				// never overlap; none is scheduled once the activity is finishing.
				if (!isFinishing()) {
					sendEmptyMessageDelayed(MSG_REFRESH, 1000);
				}
				break;
			case MSG_REFRESH:
				getSnapshot();
				break;
			}
		}
	};
}
