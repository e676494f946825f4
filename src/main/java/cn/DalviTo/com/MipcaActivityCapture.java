/*
 * The camera is opened when the preview surface is created and released when it is destroyed, so
 * finishing after a result also frees it. Frames arrive through a one-shot callback: a frame
 * without a readable code re-arms the callback, so only one frame is decoded at a time and frames
 * in between are not delivered.
 */
package cn.DalviTo.com;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a camera's QR code with the phone's camera. Preview frames (NV21, whose first width*height
 * bytes are the luminance) are decoded one at a time with zxing; the first code read is returned
 * as RESULT_OK with the String extra "result". Back returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

	/**
	 * Null whenever no camera is open; closeCamera and the check after opening rely on that.
	 */
	private Camera camera = null;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are what older Android versions require for camera preview; newer
		// versions ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		Button back = (Button) findViewById(R.id.button_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		}
	}

	// The camera is open while the preview surface exists.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when there is no back camera and throws when the camera
			// is busy; both end in the toast and finish below.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (RuntimeException e) {
			closeCamera();
		} catch (IOException e) {
			closeCamera();
		}
		if (camera == null) {
			Toast.makeText(this, getResources().getString(R.string.scan_cameraid_fail),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the full frame as the crop area, unmirrored; only the first width*height luminance
		// bytes are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// No code in this frame: look at the next one.
			camera.setOneShotPreviewCallback(this);
		} finally {
			// Resets the reader after every attempt, successful or not, so no state carries into
			// the next frame.
			reader.reset();
		}
	}
}
