/*
 * Robolectric tests of the camera features, driven through the real screens. Before the app
 * starts, each test primes NativeCaller with cameras, snapshots or Wi-Fi scan results, and may
 * write stored cameras into prefs. It then opens AppHarness.home on a DockStandIn and taps through
 * screens with the static helpers. Assertions check the stored keys (cameraN name/did/user/ps/id
 * and cameracount), the home tile of type 201 with its online flag and background, toasts, and
 * what NativeCaller recorded. Every test closes the dock in a finally block.
 */
package cn.DalviTo;

import static cn.DalviTo.AppHarness.toast;
import static cn.DalviTo.AppHarness.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import cn.DalviTo.SettingActivity.Main_Setting_Camera_Intnet;
import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.com.*;
import standin.DockStandIn;
import vstc2.nativecaller.NativeCaller;

/** IP cameras: adding one as a tile, its online state, its view, its Wi-Fi, the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

	@After
	public void unpause() {
		// This undoes the global choreographer pause set in
		// deletingACameraTileRewritesTheStoredCameras. It runs even when that test fails while
		// paused, so frames are not left stopped for later tests.
		ShadowChoreographer.setPaused(false);
	}

	/** The home screen's tile of camera did, once it is on a page. */
	static ButtonObj tile(MainActivity home, String did) throws InterruptedException {
		// The update clause idles 100 ms after each full pass, so the search takes at most about
		// 30 passes, roughly 3 s. A match on the first pass returns without idling. getParent() !=
		// null keeps only tiles already placed in a layout. did.equals(...) also tolerates a
		// button whose camera id is null.
		for (int i = 0; i < 30; i++, AppHarness.idle(100))
			for (List<ButtonObj> page : ((DataApplication) home.getApplication()).getBtns())
				for (ButtonObj b : page)
					if (b.getType() == 201 && did.equals(b.getCameraID()) && b.getParent() != null)
						return b;
		// Null comes back only after all passes have failed. assertNull(tile(...)) therefore
		// always waits the full time.
		return null;
	}

	/**
	 * Returns the drawable resource the background was created from. The tests compare it with
	 * info_main_camera when the camera is online and info_main_camera1 when it is offline.
	 */
	static int background(ButtonObj tile) { return shadowOf(tile.getBackground()).getCreatedFromResId(); }

	/** Lets ms pass on the main looper's clock (the screens' delayed closes run), then idles. */
	static void later(long ms) throws InterruptedException {
		// idleFor advances the main looper's clock, so any runnable posted with a delay of up to
		// ms now runs. The 400 ms idle that follows lets what those runnables start finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppHarness.idle(400);
	}

	/** Home screen → Appliances tile → Camera row. */
	static Main_Appliance_Camera addScreen(MainActivity home) throws Exception {
		Activity menu = AddingTest.tap(home, AddingTest.APPLIANCES);
		// Row 2 of the appliance list is the row that leads to the camera add screen.
		AddingTest.pick(menu.getWindow().getDecorView(), R.id.main_appliance_vnet_listview, 2);
		// next waits up to 3000 ms for the activity started from menu, and its generic return is
		// typed from the caller's variable.
		return AppHarness.next(menu, 3000);
	}

	/** Fills user, id and password (null leaves a field as it is) and taps Add. */
	static void add(Activity a, String user, String did, String pwd) throws InterruptedException {
		// A null argument skips setText, so the field keeps its text; the QR test relies on this
		// to keep the scanned id. An empty string, unlike null, clears the field, which is how the
		// no-user case is provoked. The password is set in every case.
		if (user != null)
			((EditText) a.findViewById(R.id.main_appliance_camera_name)).setText(user);
		if (did != null)
			((EditText) a.findViewById(R.id.main_appliance_camera_id)).setText(did);
		((EditText) a.findViewById(R.id.main_appliance_camera_ps)).setText(pwd);
		// The add screen's name and id fields are filled just before Add, so what is validated is
		// exactly what was typed.
		AddingTest.click(a.getWindow().getDecorView(), R.id.main_appliance_camera_add);
		// Gives the screen's delayed close and its toast time to happen before callers check
		// isFinishing or toast().
		later(600);
	}

	/** A camera stored as the add screen stores it, before the app starts. */
	static void store(int i, String name, String did, String user, String pwd, int id) {
		// Keys are the prefix plus a suffix: i = 1 gives camera1name, camera1did, camera1user,
		// camera1ps and camera1id.
		String key = "camera" + i;
		// cameracount becomes i + 1, so cameras must be stored in order 0, 1, …. Storing only
		// index 1 would still claim two cameras. commit writes synchronously, so the app sees the
		// values as soon as it starts.
		prefs().edit().putString(key + "name", name).putString(key + "did", did).putString(key + "user", user)
				.putString(key + "ps", pwd).putInt(key + "id", id).putInt("cameracount", i + 1).commit();
	}

	/** Settings: the camera's row → its popup's Wi-Fi row. */
	static Activity wifiRow(Activity set, int row) throws Exception {
		ListView cameras = (ListView) set.findViewById(R.id.main_set_cameralistview);
		// Clicks with the adapter's own view for that row, as a real tap would, so the settings
		// screen's item listener runs.
		cameras.performItemClick(cameras.getAdapter().getView(row, null, cameras), row, row);
		AppHarness.idle(200);
		// The camera's popup is found as the application's latest PopupWindow, which is why the
		// 200 ms idle before it is needed.
		ListView lv = (ListView) shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_set_camera_lv);
		// Row 1 of the popup list is the Wi-Fi row.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		AppHarness.idle(300);
		// Returns set so a caller can either pass it to AppHarness.next to get the Wi-Fi screen or
		// check that nothing was started.
		return set;
	}

	/** Picks network row of the camera's scan, enters pwd and confirms. */
	static void join(Activity wifi, int row, String pwd) throws InterruptedException {
		ListView networks = (ListView) wifi.findViewById(R.id.main_set_camera_intnet_lv2);
		// Picking a network opens the password dialog that getLatestDialog then returns.
		networks.performItemClick(networks.getAdapter().getView(row, null, networks), row, row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.main_dlg_pwd)).setText(pwd);
		// Confirming sends the password through the screen's own check, so an empty one can be
		// refused.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(600);
	}

	/**
	 * Resolves the string through the application, so assertions compare against the same text the
	 * screens show.
	 */
	static String text(int res) { return AppHarness.app().getString(res); }

	@Test
	public void addsACameraAsATileThatGoesOnline() throws Exception {
		// The camera must exist in NativeCaller before the app starts, with these credentials, or
		// the tile could not come online.
		NativeCaller.addCamera("VSTC-01", "admin", "888888");
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_Appliance_Camera add = addScreen(home);
			add(add, "admin", "VSTC-01", "888888");
			// A finishing add screen shows the input was accepted.
			assertTrue(add.isFinishing());
			assertEquals(1, prefs().getInt("cameracount", 0));
			assertEquals("VSTC-01", prefs().getString("camera0did", ""));
			assertEquals("888888", prefs().getString("camera0ps", ""));
			ButtonObj tile = tile(home, "VSTC-01");
			assertNotNull(tile);
			// The tile's label is the main_camera1 string, not the "admin" typed into the name
			// field.
			assertEquals(text(R.string.main_camera1), tile.getText());
			// The connection comes up asynchronously, so the online flag is checked only after
			// idling.
			AppHarness.idle(500);
			assertTrue(tile.getCameraIsOnline());
			assertTrue(NativeCaller.isOnline("VSTC-01"));
			assertEquals(R.drawable.info_main_camera, background(tile));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aDuplicateIdOrNoUserIsRefusedAndAWrongPasswordShowsTheTileOffline() throws Exception {
		NativeCaller.addCamera("VSTC-02", "admin", "secret");
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// With a wrong password the camera is still stored and given a tile.
			add(addScreen(home), "admin", "VSTC-02", "wrong");
			ButtonObj tile = tile(home, "VSTC-02");
			AppHarness.idle(500);
			assertFalse(tile.getCameraIsOnline());
			assertFalse(NativeCaller.isOnline("VSTC-02"));
			// The offline background differs from the online one used in the first test.
			assertEquals(R.drawable.info_main_camera1, background(tile));

			Main_Appliance_Camera again = addScreen(home);
			// Reusing an id that is already stored is refused even with the right password.
			add(again, "admin", "VSTC-02", "secret");
			assertEquals(text(R.string.input_camera_exit), toast());
			assertFalse(again.isFinishing());// the input stays to be corrected
			// An empty user with a new id is refused on the user check.
			add(again, "", "VSTC-03", "secret");
			assertEquals(text(R.string.input_camera_user), toast());
			assertFalse(again.isFinishing());
			// Neither refusal stored anything, and only one camera device of type 201 exists.
			assertEquals(1, prefs().getInt("cameracount", 0));
			int cameras = 0;
			for (ButtonObj b : ((DataApplication) home.getApplication()).getDevices())
				cameras += b.getType() == 201 ? 1 : 0;
			assertEquals(1, cameras);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void scanningTheCamerasQrCodeFillsItsId() throws Exception {
		NativeCaller.addCamera("VSTC-04", "admin", "888888");
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_Appliance_Camera add = addScreen(home);
			AddingTest.click(add.getWindow().getDecorView(), R.id.main_appliance_camera_scan);
			MipcaActivityCapture scan = AppHarness.next(add, 3000);
			SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
			SurfaceHolder holder = preview.getHolder();
			// Calling each registered callback's surfaceCreated is what makes the capture screen
			// open the camera and start the preview.
			for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
				c.surfaceCreated(holder); // the window gives the preview its surface
			// Reads the screen's private camera field to reach the Camera whose preview callback
			// it registered.
			Camera camera = ReflectionHelpers.getField(scan, "camera"); // the one it opened
			assertTrue(shadowOf(camera).isPreviewing());
			Camera.Size size = camera.getParameters().getPreviewSize();
			// NV21 holds w*h luma bytes plus half as many chroma bytes. A 640×480 preview would
			// take 307200 + 153600 = 460800 bytes.
			byte[] blank = new byte[size.width * size.height * 3 / 2];
			Arrays.fill(blank, (byte) 0xff);
			// The all-white frame is decoded without a result, and the screen keeps running.
			shadowOf(camera).invokePreviewCallback(blank); // nothing to read yet: waits for the next frame
			assertFalse(scan.isFinishing());
			shadowOf(camera).invokePreviewCallback(qrFrame("VSTC-04", size.width, size.height));
			assertTrue(scan.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
			// The result is handed back to the add screen explicitly so its onActivityResult fills
			// the id field.
			shadowOf(add).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
			assertEquals("VSTC-04", ((EditText) add.findViewById(R.id.main_appliance_camera_id)).getText().toString());
			// A null did keeps the scanned id, proving the scan alone filled it.
			add(add, "admin", null, "888888");
			assertEquals("VSTC-04", prefs().getString("camera0did", ""));
			assertNotNull(tile(home, "VSTC-04"));
		} finally {
			AppHarness.close(dock);
		}
	}

	/** An NV21 preview frame showing text's QR code on white. */
	static byte[] qrFrame(String text, int w, int h) throws Exception {
		// The code takes three quarters of the shorter edge: 480 × 3 / 4 = 360 for a 640×480
		// frame.
		int side = Math.min(w, h) * 3 / 4;
		// QRCodeWriter may return a matrix wider than side, so placement below uses m's own size.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		// Bytes from w*h onward are the chroma plane, set to 128 so the frame carries no colour.
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		// This centres the code; for 640×480 with a 360-wide matrix the offsets are x0 = 140 and
		// y0 = 60.
		int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					frame[(y0 + y) * w + x0 + x] = 0;
		return frame;
	}

	@Test
	public void tappingTheTileShowsTheCamerasPicture() throws Exception {
		NativeCaller.addCamera("VSTC-05", "admin", "888888");
		// A small JPEG snapshot gives the camera screen an image to show.
		Bitmap bmp = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		NativeCaller.setSnapshot("VSTC-05", jpeg.toByteArray());
		// The camera is stored before start-up, so its tile must be rebuilt from prefs rather than
		// from the add screen.
		store(0, "Door", "VSTC-05", "admin", "888888", 10005);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			ButtonObj tile = tile(home, "VSTC-05");
			assertNotNull("a stored camera comes back as a tile", tile);
			Activity view = AddingTest.tap(home, tile.getID());
			assertTrue(view instanceof Main_Ser_Camera);
			// The view fills its title, status text and image asynchronously.
			AppHarness.idle(800);
			assertEquals("Door", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(text(R.string.pppp_status_online), ((TextView) view.findViewById(R.id.textosd)).getText().toString());
			// A drawable being present shows that the snapshot was received and shown.
			assertNotNull(((ImageView) view.findViewById(R.id.vedioview)).getDrawable());
			AddingTest.click(view.getWindow().getDecorView(), R.id.back);
			assertTrue(view.isFinishing());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void movesACameraToAnotherWifiAndRestartsIt() throws Exception {
		NativeCaller.addCamera("VSTC-06", "admin", "888888");
		// Two networks are scanned, in order, so list row 1 is Home5G.
		NativeCaller.addScanResult("VSTC-06", "Office", "00:11:22:33:44:55", 0, 60, 1);
		NativeCaller.addScanResult("VSTC-06", "Home5G", "00:11:22:33:44:66", 4, 80, 6);
		store(0, "Door", "VSTC-06", "admin", "888888", 10006);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			assertNotNull(tile(home, "VSTC-06"));
			AppHarness.idle(300);
			Main_Setting_Camera_Intnet wifi = AppHarness.next(wifiRow(SettingsTest.settings(home), 0), 3000);
			AppHarness.idle(500);
			assertEquals(2, ((ListView) wifi.findViewById(R.id.main_set_camera_intnet_lv2)).getAdapter().getCount());
			// Joins row 1 (Home5G) with a new password.
			join(wifi, 1, "s3cret-pass");
			String[] set = NativeCaller.getWifi("VSTC-06");
			assertEquals("Home5G", set[0]);
			assertEquals("s3cret-pass", set[5]);
			// The stored value "4" matches the fourth argument given for Home5G in addScanResult.
			assertEquals("4", set[6]);
			// The camera being offline after the change is taken as the sign that it restarted.
			assertFalse("restarted", NativeCaller.isOnline("VSTC-06"));
			assertEquals(text(R.string.wifi_set_success), toast());
			assertTrue(wifi.isFinishing());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void deletingACameraTileRewritesTheStoredCameras() throws Exception {
		NativeCaller.addCamera("VSTC-09", "admin", "888888");
		store(0, "Gate", "VSTC-09", "admin", "888888", 10009);
		// VSTC-10 is stored but not added to NativeCaller; it still gets a tile.
		store(1, "Door", "VSTC-10", "guest", "1111", 10010);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			ButtonObj gate = tile(home, "VSTC-09");
			ShadowChoreographer.setPaused(true); // edit mode's shaking never ends
			// A 1100 ms press enters edit mode and shows the tile's delete button.
			HomeTest.press(home, gate, 1100);
			gate.getDelBtn().performClick();
			HomeTest.hold(50);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			HomeTest.hold(50);
			// A tap outside ends edit mode, which is when the deletion takes effect.
			HomeTest.tap(home); // edit mode ends
			HomeTest.hold(200);
			// The pause is lifted before the checks so that tile() can idle normally.
			ShadowChoreographer.setPaused(false);
			HomeTest.hold(100);
			assertNull(tile(home, "VSTC-09"));
			assertNotNull(tile(home, "VSTC-10"));
			assertEquals(1, prefs().getInt("cameracount", 0));
			// The remaining camera moved from index 1 to 0, keeping its name and its id 10010, and
			// the count dropped to 1.
			assertEquals("VSTC-10", prefs().getString("camera0did", ""));
			assertEquals("Door", prefs().getString("camera0name", ""));
			assertEquals(10010, prefs().getInt("camera0id", 0));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void wifiNeedsTheCameraOnlineAndAPasswordForASecuredNetwork() throws Exception {
		NativeCaller.addCamera("VSTC-07", "admin", "888888");
		NativeCaller.addCamera("VSTC-08", "admin", "888888");
		NativeCaller.addScanResult("VSTC-08", "Home5G", "00:11:22:33:44:66", 4, 80, 6);
		// Gate's wrong password keeps it offline, which is the state the Wi-Fi row must refuse.
		store(0, "Gate", "VSTC-07", "admin", "wrong", 10007);
		store(1, "Door", "VSTC-08", "admin", "888888", 10008);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			assertNotNull(tile(home, "VSTC-08"));
			AppHarness.idle(300);
			Main_Setting set = SettingsTest.settings(home);
			wifiRow(set, 0);
			assertEquals(text(R.string.device_not_on_line), toast());
			// The refusal starts no Wi-Fi screen.
			assertNull(shadowOf(set).getNextStartedActivity());

			Main_Setting_Camera_Intnet wifi = AppHarness.next(wifiRow(set, 1), 3000);
			AppHarness.idle(500);
			// Network row 0 is Home5G, joined with an empty password.
			join(wifi, 0, "");
			assertEquals(text(R.string.pwd_no_empty), toast());
			// An empty ssid shows nothing was sent to the camera.
			assertEquals("", NativeCaller.getWifi("VSTC-08")[0]);
			assertTrue(NativeCaller.isOnline("VSTC-08"));
			// The screen stays open so the password can be entered again.
			assertFalse(wifi.isFinishing());
		} finally {
			AppHarness.close(dock);
		}
	}
}
