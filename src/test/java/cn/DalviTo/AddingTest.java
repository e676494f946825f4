/*
 * Tests adding devices from the Appliances tile by tapping home-screen tiles and list rows, then
 * checking the frames the dock recorded and the devices it stored. press sends raw touch events to
 * a tile, and tap, pick, click and confirm advance the main looper so the app's posted work and
 * delayed closes run. category chains the screens from the home tile to one IR category. last and
 * device read back what the app sent. Each dock test closes the dock in finally, so the app sees
 * the link drop before the next test.
 */
package cn.DalviTo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.com.*;
import standin.DockStandIn;

/** Adding devices: the Appliances tile, IR blaster and category, the device screens, VNet. */
@RunWith(RobolectricTestRunner.class)
public class AddingTest {
	/**
	 * The id of the home-screen tile that opens the appliance menu; CamerasTest uses it too.
	 */
	static final int APPLIANCES = 50001;

	/**
	 * Polls up to 50 times, idling 100 ms after each miss (about 5 s), for a tile with this id
	 * that has been placed in a view; returns null if none appears.
	 */
	static ButtonObj tile(MainActivity home, int id) throws InterruptedException {
		for (int i = 0; i < 50; i++, AppHarness.idle(100))
			for (List<ButtonObj> page : ((DataApplication) home.getApplication()).getBtns())
				for (ButtonObj b : page)
					if (b.getID() == id && b.getParent() != null)
						return b;
		return null;
	}

	/** Presses and releases a home-screen tile as a finger does. */
	static void press(MainActivity home, int id) throws Exception {
		ButtonObj btn = tile(home, id);
		assertNotNull("no tile " + id, btn);
		// Switches the pager to the tile's page first, so the tile is the one on screen.
		btn.getViewPager().setCurrentItem(btn.getPage());
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) btn.getLayoutParams();
		// The touch point is the tile's absolute layout position offset by the pager's position on
		// screen.
		float x = btn.getViewPager().getX() + lp.x + lp.width / 2f, y = btn.getViewPager().getY() + lp.y + lp.width / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one point make a short tap; HomeTest.press holds longer to
		// reach edit mode.
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Presses the tile and creates the screen it opens (the other areas open their tiles with it). */
	static Activity tap(MainActivity home, int id) throws Exception {
		press(home, id);
		// Waits up to 3 s for the home screen to start the activity the tile opens.
		return AppHarness.next(home, 3000);
	}

	static void pick(View root, int listId, int position) throws InterruptedException {
		AdapterView<?> lv = (AdapterView<?>) root.findViewById(listId);
		// Clicks a freshly built row view, passing the position as the row id; the 300 ms idle
		// lets the listener show a popup or start a screen.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		AppHarness.idle(300);
	}

	static void click(View root, int id) throws InterruptedException {
		root.findViewById(id).performClick();
		AppHarness.idle(100);
	}

	/**
	 * The content of the most recent popup anywhere in the app, so it must be read right after the
	 * pick that opened that popup.
	 */
	static View popup() {
		return shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
	}

	static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** Confirms the latest dialog and lets the screens' 500 ms close run. */
	static void confirm() throws InterruptedException {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AppHarness.idle(300);
	}

	static String text(int res) {
		return AppHarness.app().getString(res);
	}

	/** Home screen → Appliances tile → IR device → the dock as blaster → the category row. */
	static Activity category(MainActivity home, int row) throws Exception {
		// Appliances menu row 1 opens the IR screen, its row 0 picks the dock as blaster, and the
		// popup row picks the category; the tests use row 0 for AC, 1 for TV, 2 and 3 for set-top
		// boxes, 13 for the video host and 18 for the device they check with Main_Ser_Rote.
		Activity menu = tap(home, APPLIANCES);
		pick(menu.getWindow().getDecorView(), R.id.main_appliance_vnet_listview, 1);
		Activity ir = AppHarness.next(menu, 3000);
		pick(ir.getWindow().getDecorView(), R.id.main_appliance_ir_listview, 0);
		pick(popup(), R.id.main_appliance_ir_brand_listview, row);
		return AppHarness.next(ir, 3000);
	}

	/**
	 * Scans every frame the dock recorded and keeps the last whose bytes 6, 7 and 8 match, or
	 * null; the bytes are signed, so the codes passed must be below 128, as all those used here
	 * are.
	 */
	static byte[] last(DockStandIn dock, int c6, int c7, int c8) {
		byte[] found = null;
		for (byte[] f : dock.getFrames())
			if (f[6] == c6 && f[7] == c7 && f[8] == c8)
				found = f;
		return found;
	}

	/**
	 * Looks a device up by id in the dock's device list; null when it is not there.
	 */
	static DockStandIn.Device device(DockStandIn dock, int id) {
		for (DockStandIn.Device d : dock.devices)
			if (d.id == id)
				return d;
		return null;
	}

	@Test
	public void addsATvByBrandAndModelWithAFreeIdAndItsTileOpensTheRemote() throws Exception {
		DockStandIn dock = AppHarness.dock();
		dock.addDevice(116, 10002, "Fan").group = 1; // in a group: its id is taken too
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity tv = category(home, 1);
			assertTrue(tv instanceof Main_Appliance_TV);
			pick(tv.getWindow().getDecorView(), R.id.main_appliance_tv_listview, 0); // Changhong
			pick(popup(), R.id.main_appliance_ac_model_listview, 1); // model 350
			byte[] test = last(dock, 1, 4, 1); // picking the model test-sends its code
			// The model number is read little-endian from bytes 16 and 17: 350 is 0x015E, so byte
			// 16 holds 0x5E and byte 17 holds 0x01.
			assertEquals(350, (test[16] & 0xff) | (test[17] & 0xff) << 8);
			click(popup(), R.id.main_appliance_ac_model_add);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();// not yet
			// The negative answer left the popup open, so Add is clicked again and then confirmed.
			click(popup(), R.id.main_appliance_ac_model_add);
			confirm();

			byte[] add = last(dock, 1, 6, 1);
			assertEquals(60, add.length);
			assertEquals(53, add[5]);
			// The checksum is the byte sum of positions 2 through 58, wrapping modulo 256 on each
			// add, and must equal the last byte.
			byte sum = 0;
			for (int i = 2; i < 59; i++)
				sum += add[i];
			assertEquals(sum, add[59]);
			// The new id is big-endian in bytes 14 and 15. The seeded AC and TV hold 10000 and
			// 10001, and the grouped Fan holds 10002, so the first free id is 10003 (0x2713).
			assertEquals(10003, (add[14] & 0xff) << 8 | (add[15] & 0xff));
			String name = text(R.string.main_appliance_changhong) + text(R.string.main_tv);
			// The name is compared over exactly its UTF-8 length from byte 16, so any padding
			// after it is ignored.
			assertEquals(name, new String(add, 16, name.getBytes("UTF-8").length, "UTF-8"));
			DockStandIn.Device d = device(dock, 10003);
			assertEquals(102, d.type);
			assertEquals(name, d.name);
			// In the stored state the model is big-endian, unlike the test frame: 350 gives bytes
			// 1 and 94, followed by type 102.
			assertArrayEquals(new byte[] { 0, 1, 350 >> 8, 350 & 0xff, 102, 0, 0, 0 }, java.util.Arrays.copyOf(d.state, 8));
			assertTrue(tv.isFinishing());
			assertTrue(tap(home, 10003) instanceof Main_Ser_TV);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void addsAnAcAfterTestSendingTheChosenModel() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity ac = category(home, 0);
			pick(ac.getWindow().getDecorView(), R.id.main_appliance_ac_listview, 1); // Midea: models 25..44
			pick(popup(), R.id.main_appliance_ac_model_listview, 2);
			byte[] test = last(dock, 1, 3, 1);
			// In the AC test frame the model sits one byte earlier than in the TV one, at 15 and
			// 16, still little-endian: model row 2 gives 27.
			assertEquals(27, (test[15] & 0xff) | (test[16] & 0xff) << 8);
			click(popup(), R.id.main_appliance_ac_model_add);
			confirm();
			// No extra device is seeded here, so the AC takes the first free id, 10002.
			DockStandIn.Device d = device(dock, 10002);
			assertEquals(101, d.type);
			assertEquals(27, d.state[55 - 52]);
			assertNotNull(((DataApplication) home.getApplication()).getacData().get(10002));
			// The AC remote opens as a popup rather than a screen, so the tile is pressed and the
			// popup checked instead of waiting for an activity.
			press(home, 10002); // the AC remote is a popup over the home screen
			AppHarness.idle(300);
			assertTrue(shadowOf(AppHarness.app()).getLatestPopupWindow().isShowing());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void addsCatvBoxesAndTheirTilesOpenTheirRemotes() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			for (int row = 0; row < 2; row++) {
				// Each add closes the category screen, so the loop walks the whole chain again;
				// the first box gets 10002 and the second 10003.
				Activity catv = category(home, 2);
				pick(catv.getWindow().getDecorView(), R.id.main_appliance_catv_listview, row);
				click(catv.getWindow().getDecorView(), R.id.main_appliance_catv_add);
				confirm();
			}
			assertEquals(107, device(dock, 10002).type);
			assertEquals(1, device(dock, 10002).state[59 - 52]); // the self-learned box
			assertEquals(4, device(dock, 10003).state[53 - 52]); // the Mod box is brand 4
			assertTrue(tap(home, 10002) instanceof Main_Ser_CATV);
			assertTrue(tap(home, 10003) instanceof Main_Ser_Mod);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aVideoHostIsAddedOnlyWithThePasswordAndHostsAndBoxesKeepTheirRemotes() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity host = category(home, 13);
			View root = host.getWindow().getDecorView();
			pick(root, R.id.main_appliance_catv_listview, 1); // Polycom
			click(root, R.id.main_appliance_catv_add);
			EditText pwd = (EditText) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.main_dialog_edit);
			pwd.setText("wrong");
			confirm();
			// A wrong password ends in the password-error toast, sends no add frame and leaves the
			// screen open.
			assertEquals(text(R.string.main_en_pwderror), AppHarness.toast());
			assertNull(last(dock, 1, 6, 1));
			assertFalse(host.isFinishing());

			click(root, R.id.main_appliance_catv_add);
			pwd.setText("DEFAULT_PASSWORD_PLACEHOLDER"); // the constant as written in the screen
			confirm();
			assertEquals(118, device(dock, 10002).type);
			// After the accepted password the app records the flag in its prefs file.
			assertTrue(host.getSharedPreferences("smarthome_file", 0).getBoolean("VideoHostPw", false));
			assertTrue(tap(home, 10002) instanceof Main_Ser_VideoHost_Polycom);
			Activity box = category(home, 3);
			pick(box.getWindow().getDecorView(), R.id.main_appliance_catv_listview, 1); // Apple TV
			click(box.getWindow().getDecorView(), R.id.main_appliance_catv_add);
			confirm();
			assertTrue(tap(home, 10003) instanceof Main_Ser_AppleTV);
			// After the dock drops the client and the app restarts, both tiles are rebuilt from
			// the dock's records and must still open the same remotes.
			dock.dropClient();// the app starts again and reads the dock's records
			AppHarness.idle(2700);
			home = AppHarness.home(dock, "1234");
			assertTrue(tap(home, 10002) instanceof Main_Ser_VideoHost_Polycom);
			assertTrue(tap(home, 10003) instanceof Main_Ser_AppleTV);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void theSeventeenthIrDeviceIsRefused() throws Exception {
		DockStandIn dock = AppHarness.dock(); // AC 10000 and TV 10001
		// With the seeded AC and TV, ids 10002 to 10014 make 15 IR devices, so the self-learned TV
		// below is the 16th and takes 10015.
		for (int i = 2; i < 15; i++)
			dock.addDevice(200, 10000 + i, "IR" + i);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity tv = category(home, 1); // the 16th, self-learned
			((View) tv.findViewById(R.id.main_appliance_tv_switch)).performClick();
			click(tv.getWindow().getDecorView(), R.id.main_appliance_tv_add);
			confirm();
			assertEquals(102, device(dock, 10015).type);

			// Frames recorded before the refused attempts are skipped, so the check below sees
			// only what those attempts sent.
			int frames = dock.getFrames().size();
			Activity ac = category(home, 0);
			pick(ac.getWindow().getDecorView(), R.id.main_appliance_ac_listview, 0);
			pick(popup(), R.id.main_appliance_ac_model_listview, 0);
			click(popup(), R.id.main_appliance_ac_model_add);
			assertEquals(text(R.string.main_en_ac_addfailure), message());
			Activity catv = category(home, 2);
			pick(catv.getWindow().getDecorView(), R.id.main_appliance_catv_listview, 0);
			click(catv.getWindow().getDecorView(), R.id.main_appliance_catv_add);
			assertEquals(text(R.string.main_en_ac_addfailure), message());
			AppHarness.idle(300);
			for (byte[] f : dock.getFrames().subList(frames, dock.getFrames().size()))
				assertFalse(f[6] == 1 && f[7] == 6);
			// Neither refusal adds a device to the dock's list.
			assertEquals(22, dock.devices.size());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void offlineTheDeviceGoesIntoTheDemoList() throws Exception {
		// With no dock, the added device goes to the app's demo list, not its device list.
		MainActivity home = AppHarness.home(null, null);
		DataApplication app = (DataApplication) home.getApplication();
		int before = app.getModeDevices().size();
		Activity rote = category(home, 18);
		pick(rote.getWindow().getDecorView(), R.id.main_appliance_catv_listview, 0);
		click(rote.getWindow().getDecorView(), R.id.main_appliance_catv_add);
		confirm();
		assertEquals(before + 1, app.getModeDevices().size());
		// The new device is appended to the demo list, so its index is the size before adding.
		ButtonObj added = app.getModeDevices().get(before);
		assertEquals(200, added.getType());
		assertTrue(app.getDevices().isEmpty());
		assertTrue(tap(home, added.getID()) instanceof Main_Ser_Rote);
	}

	@Test
	public void vnetDevicesAreFoundAndAdded() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity menu = tap(home, APPLIANCES);
			pick(menu.getWindow().getDecorView(), R.id.main_appliance_vnet_listview, 0);
			Activity vnet = AppHarness.next(menu, 3000);
			AppHarness.idle(500);
			// With no devices waiting, Add shows the nothing-found message and sends no frame.
			click(vnet.getWindow().getDecorView(), R.id.main_appliance_vnet_add); // nothing found
			assertEquals(text(R.string.main_en_nofind), message());
			assertNull(last(dock, 3, 1, 0x19));
			vnet.finish();

			dock.addDevice(3, 0x0201, "Plug A");
			// addDevice appends to the dock's device list, so removing the last entry and putting
			// it in dock.vnet makes the device one still waiting to be found.
			dock.vnet.add(dock.devices.remove(dock.devices.size() - 1));
			dock.addDevice(1, 0x0202, "Lamp B");
			dock.vnet.add(dock.devices.remove(dock.devices.size() - 1));
			pick(menu.getWindow().getDecorView(), R.id.main_appliance_vnet_listview, 0);
			vnet = AppHarness.next(menu, 3000);
			AppHarness.idle(500);
			AdapterView<?> list = (AdapterView<?>) vnet.findViewById(R.id.main_appliance_vnet_listview);
			// Both waiting devices are listed in the order they were added, so row 1 is the lamp.
			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("Lamp B", ((android.widget.TextView) row.findViewById(R.id.textview)).getText().toString());
			click(vnet.getWindow().getDecorView(), R.id.main_appliance_vnet_add);
			AppHarness.idle(500);
			// Adding moves every waiting device into the dock's device list and puts a tile for
			// each on the home screen.
			assertTrue(dock.vnet.isEmpty());
			assertNotNull(device(dock, 0x0202));
			assertNotNull(tile(home, 0x0201));
			assertEquals("Lamp B", tile(home, 0x0202).getText());
		} finally {
			AppHarness.close(dock);
		}
	}
}
