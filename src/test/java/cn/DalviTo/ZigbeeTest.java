/*
 * Tests the ZigBee device screens, the sensor screens and the security screen against a
 * DockStandIn. Each test adds device records to a fresh dock, starts the home screen, and opens a
 * device with open. It then works buttons, list rows, wheels and popups through helpers that idle
 * afterwards, and reads the dock's records back with at. Every test closes the dock in a finally
 * block, so a failed assertion still releases it. ScenesTest also uses spin.
 */
package cn.DalviTo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.*;
import standin.DockStandIn;
import standin.DockStandIn.Device;

/** ZigBee devices, sensors and security: opened from their tiles, their frames change the dock's records. */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeTest {

	/** Taps the device's tile on the home screen and creates the screen it opens. */
	static Activity open(MainActivity home, int id) throws Exception {
		Activity a = AddingTest.tap(home, id);
		AppHarness.idle(500);// the dock's info reply
		return a;
	}

	/**
	 * The decor view holds all of an activity's views, so one View-based finder serves both
	 * activities and popup contents.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void click(View root, int id) throws InterruptedException {
		// performClick returns true only when a click listener ran, so a button with no handler
		// fails here.
		assertTrue(root.findViewById(id).performClick());
		AppHarness.idle(400);
	}

	static void pick(View root, int listId, int pos) throws InterruptedException {
		((ListView) root.findViewById(listId)).performItemClick(row(root, listId, pos), pos, pos);
		AppHarness.idle(400);
	}

	/**
	 * The popup window shown last in the app; callers must have just opened it.
	 */
	static View popup() {
		return shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
	}

	static View row(View root, int listId, int pos) {
		ListView lv = (ListView) root.findViewById(listId);
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Taps the button of row pos (AdapterModel6 / 7 rows). */
	static void tap(View root, int listId, int pos) throws InterruptedException {
		row(root, listId, pos).findViewById(R.id.main_sensor_listview_itemlayout_btn).performClick();
		// Waits 800 ms, longer than the other helpers, for the row button's effect on the dock.
		AppHarness.idle(800);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags the wheel up by n items and lets go (no fling). */
	static void spin(WheelView w, int n) throws InterruptedException {
		// One wheel item is taken as 24 dp. At density 1, n = 2 moves from y 200 to y 152, and a
		// negative n drags down.
		int h = (int) (24 * w.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// The move comes 500 ms after the down and the release 1 s later, so the drag is slow.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200 - n * h, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 200 - n * h, 0));
		AppHarness.idle(400);
	}

	static int at(Device d, int offset) {
		// Record offset 52 is state[0], so at(d, 57) reads state[5]; the mask gives 0 to 255, and
		// 0xff reads as 255.
		return d.state[offset - 52] & 0xff;
	}

	@Test
	public void curtainOpensClosesStopsAndChangesKindAndWallSwitchSidesTurn() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			// The wall switch starts with its left side on (offset 52 = 1) and its right side off.
			Device c = dock.addDevice(11, 0x0201, "Curtain"), w = dock.addDevice(16, 0x0204, "Wall").set(52, 1, 0);
			MainActivity home = AppHarness.home(dock, "1234");
			View v = root(open(home, c.id));
			click(v, R.id.main_curtain_on);
			// On, stop and off leave 1, 0 and 2 at offset 52.
			assertEquals(1, at(c, 52));
			click(v, R.id.main_curtain_stop);
			assertEquals(0, at(c, 52));
			click(v, R.id.main_curtain_off);
			assertEquals(2, at(c, 52));
			click(v, R.id.main_curtain_about);
			click(popup(), R.id.main_curtain_item_lift);
			// The kind change reaches both the dock's record and the app's current button.
			assertEquals(1, c.subType);
			assertEquals(1, ((DataApplication) home.getApplication()).getCurrentBtn().getSubType());
			v = root(open(home, w.id));
			click(v, R.id.main_wallswitch_left);// it was on
			click(v, R.id.main_wallswitch_right);
			// Each side toggles: the left goes from on to off and the right from off to on.
			assertEquals(0, at(w, 52));
			assertEquals(1, at(w, 53));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void downLightShowsTheDocksReplyAndSendsEachChannel() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			// Offsets 52 to 55 hold the four channel levels and 56 to 59 their switches.
			Device d = dock.addDevice(12, 0x0202, "Down").set(52, 100, 100, 100, 100, 1, 1, 1, 1, 0, 0, 0, 0);
			MainActivity home = AppHarness.home(dock, "1234");
			d.set(52, 40, 200, 130, 150, 1, 0, 1, 1);// changed on the dock after the start: the info reply brings it
			View v = root(open(home, d.id));
			int[] level = { 40, 200, 130, 150 }, bar = { R.id.main_downlight_bar1, R.id.main_downlight_bar2,
					R.id.main_downlight_bar3, R.id.main_downlight_bar4 };
			for (int i = 0; i < 4; i++) {// each bar shows its own channel, and the dock keeps it
				assertEquals(level[i], ((SeekBar) v.findViewById(bar[i])).getProgress());
				assertEquals(level[i], at(d, 52 + i));
			}
			click(v, R.id.main_downlight_btn2);// channel 2 was off on the dock: now on
			assertEquals(1, at(d, 57));
			((SeekBar) v.findViewById(R.id.main_downlight_bar3)).setProgress(80);
			AppHarness.idle(300);
			// Bar 3 sends its channel on its own, to offset 54 only.
			assertEquals(80, at(d, 54));
			click(v, R.id.main_downlight_btn1);// the master switch: every channel off
			for (int i = 0; i < 4; i++)
				assertEquals(0, at(d, 56 + i));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void openScreensWorkOnTheDocksReply() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Device k = dock.addDevice(13, 0x0203, "Keys").set(52, 1, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff),
					e = dock.addDevice(14, 0x0205, "Eye").set(52, 0, 0xff, 0xff, 0xff, 0xff, 0xff, 1),
					t = dock.addDevice(15, 0x0206, "TH").set(52, 25, 60, 40, 0xff, 45, 0xff, 5, 0xff, 10, 0xff);
			MainActivity home = AppHarness.home(dock, "1234");
			k.set(52, 0);// changed on the dock after the start: Home on key 1, Away on the start button and on row 1
			e.set(57, 1);
			t.set(57, 1);
			click(root(open(home, k.id)), R.id.main_switch1_one);
			// Key 1 now runs scene 0, not the scene the record held at the start, so the screen
			// used the reply.
			assertTrue(dock.scenes.get(0).started);
			assertFalse(dock.scenes.get(1).started);
			pick(root(open(home, e.id)), R.id.main_ser_light_sensor_infrared_lv, 1);// near: Home; every slot is sent
			pick(popup(), R.id.main_sensor_about_lv, 1);
			assertEquals(1, at(e, 57));
			pick(root(open(home, t.id)), R.id.main_ser_sensor_huniture_lv, 0);// row 0: Home; every row is sent
			pick(popup(), R.id.main_sensor_about_lv, 1);
			assertEquals(1, at(t, 57));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void switchKeysRunTheirSceneOrHomeTheatreActionAndTakeNewOnes() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Device s = dock.addDevice(13, 0x0203, "Keys").set(52, 1, 0x65, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff);
			MainActivity home = AppHarness.home(dock, "1234");
			View v = root(open(home, s.id));
			assertEquals("Away", text(v, R.id.main_switch1_onetext));
			click(v, R.id.main_switch1_one);
			assertTrue(dock.scenes.get(1).started);
			click(v, R.id.main_switch1_two);// HT100 volume up
			// The HT100 is the dock's device at index 7, and its state byte 2 reads 21 after the
			// key press.
			assertEquals(21, dock.devices.get(7).state[2]);
			click(v, R.id.main_switch1_threetext);
			pick(popup(), R.id.main_switch1_about_lv, 0);
			click(popup(), R.id.main_switch1_about_back);
			assertEquals("Home", text(v, R.id.main_switch1_threetext));
			// Key three's scene slot, offset 54, now holds 0, the index of "Home".
			assertEquals(0, at(s, 54));
			// closed by the back key or an outside touch: the list goes back to scenes and the map is sent
			click(v, R.id.main_switch1_fourtext);
			click(popup(), R.id.main_switch1_about_ht);
			shadowOf(AppHarness.app()).getLatestPopupWindow().dismiss();
			click(v, R.id.main_switch1_fivetext);
			pick(popup(), R.id.main_switch1_about_lv, 1);
			shadowOf(AppHarness.app()).getLatestPopupWindow().dismiss();
			AppHarness.idle(300);
			// Key five's pick of row 1 is stored at offset 56 only once the popup closes.
			assertEquals(1, at(s, 56));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void lightSensorSwitchDelayScenesAndItsStartButton() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			// on, near none, leave none, bright none, dark Home, start button Away; 5 min delay
			Device s = dock.addDevice(14, 0x0205, "Eye").set(52, 0, 0xff, 0xff, 0xff, 0, 1, 5);
			MainActivity home = AppHarness.home(dock, "1234");
			View v = root(open(home, s.id));
			assertEquals("Away", text(row(v, R.id.main_ser_light_sensor_btn_lv, 0), R.id.main_sensor_listview_itemlayout_text));
			tap(v, R.id.main_ser_light_sensor_btn_lv, 0);
			// The start button runs Away (scene 1) and leaves Home alone.
			assertTrue(dock.scenes.get(1).started);
			assertFalse(dock.scenes.get(0).started);
			click(v, R.id.main_ser_light_sensor_switch);
			assertEquals(1, at(s, 52));// off
			pick(v, R.id.main_ser_light_sensor_infrared_lv, 1);// near
			pick(popup(), R.id.main_sensor_about_lv, 1);// Home
			assertEquals(0, at(s, 53));
			click(popup(), R.id.main_sensor_about_back);
			pick(v, R.id.main_ser_light_sensor_infrared_lv, 0);// leave, with its delay
			assertEquals(View.VISIBLE, popup().findViewById(R.id.main_sensor_about_delay_layout).getVisibility());
			spin((WheelView) popup().findViewById(R.id.main_sensor_about_delay_wheelview), 2);
			// The leave delay was 5 minutes at offset 58, and dragging the delay wheel up 2 items
			// makes it 7.
			assertEquals(7, at(s, 58));
		} finally {
			AppHarness.close(dock);
		}
	}

	static String th(View v, int pos) {
		return text(row(v, R.id.main_ser_sensor_huniture_lv, pos), R.id.main_ser_sensor_listview_message);
	}

	@Test
	public void humitureThresholdsAndScenesPerCondition() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			// 25 °C, 60 %; (threshold item, scene): none, Away, a scene the dock no longer has, none
			Device s = dock.addDevice(15, 0x0206, "TH").set(52, 25, 60, 40, 0xff, 45, 1, 5, 7, 10, 0xff);
			MainActivity home = AppHarness.home(dock, "1234");
			View v = root(open(home, s.id));
			// Rows 0 to 2 show no scene, the Away name, and the text for a scene the dock no
			// longer has.
			assertEquals(home.getString(R.string.main_sensor_noabout), th(v, 0));
			assertEquals("Away", th(v, 1));
			assertEquals(home.getString(R.string.main_sensor_nonentity), th(v, 2));
			spin((WheelView) row(v, R.id.main_ser_sensor_huniture_lv, 0).findViewById(R.id.main_ser_sensor_listview_wheelview), 2);
			// The first threshold, 40 at offset 54, becomes 42 after a 2-item drag.
			assertEquals(42, at(s, 54));
			pick(v, R.id.main_ser_sensor_huniture_lv, 0);
			pick(popup(), R.id.main_sensor_about_lv, 1);// Home
			// Row 0's scene slot, offset 55, takes Home's index 0.
			assertEquals(0, at(s, 55));
			click(popup(), R.id.main_sensor_about_back);
			assertEquals("Home", th(v, 0));
		} finally {
			AppHarness.close(dock);
		}
	}

	/**
	 * Adds a light sensor and a security record whose offset 52 is armed, and sets the dock's own
	 * armed flag to match.
	 */
	static DockStandIn securityDock(int armed) throws Exception {
		DockStandIn dock = AppHarness.dock();
		dock.addDevice(14, 0x0205, "Eye").set(52, 0, 0xff, 0xff, 0xff, 0xff, 0xff, 1);
		dock.addDevice(17, 0x0207, "Guard").set(52, armed, 0xff, 0xff);
		dock.armed = armed == 1;
		// the phone's notification sound, which the arm and disarm replies play
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		return dock;
	}

	@Test
	public void securityArmsAndLinksScenesToArmingAndDisarming() throws Exception {
		DockStandIn dock = securityDock(0);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			DataApplication app = (DataApplication) home.getApplication();
			assertEquals(3, app.getSecurityState());// the record's 52: not armed
			View v = root(open(home, 0x0207));
			// The button on row 0 arms the system: the dock flag, the app state 2 and the success
			// toast all change.
			tap(v, R.id.main_ser_security_aboutsence_lv, 0);
			assertTrue(dock.armed);
			assertEquals(2, app.getSecurityState());
			assertEquals(home.getString(R.string.main_en_deployment_succeed), AppHarness.toast());
			pick(v, R.id.main_ser_security_aboutsence_lv, 1);// the scene run on disarming
			pick(popup(), R.id.main_sensor_about_lv, 2);// Away
			// The device at index 9 in the dock's list keeps 0xff at offset 53 and takes Away's
			// index 1 at offset 54.
			assertEquals(0xff, at(dock.devices.get(9), 53));
			assertEquals(1, at(dock.devices.get(9), 54));
			assertEquals("Away", text(row(v, R.id.main_ser_security_aboutsence_lv, 1), R.id.main_sensor_listview_itemlayout_text));
		} finally {
			AppHarness.close(dock);
		}
	}

	/**
	 * Types the password into the last dialog and confirms; the 800 ms idle covers the dock's
	 * reply.
	 */
	static void password(String pwd) throws InterruptedException {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.main_changename_edit)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(800);
	}

	@Test
	public void disarmingRefusesAWrongPasswordAndTakesTheDocksOne() throws Exception {
		DockStandIn dock = securityDock(1);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			DataApplication app = (DataApplication) home.getApplication();
			assertEquals(2, app.getSecurityState());
			assertEquals(View.VISIBLE, home.findViewById(R.id.main_security).getVisibility());
			View v = root(open(home, 0x0207));
			tap(v, R.id.main_ser_security_aboutsence_lv, 1);
			password("0000");
			// After the wrong password the dock has received none of the frames checked here and
			// stays armed, and a failure dialog is shown.
			assertTrue(dock.getFrames().stream().noneMatch(f -> f[6] == 3 && f[8] == 0x1F));
			assertTrue(dock.armed);
			assertEquals(home.getString(R.string.main_en_check_failure), shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
			// That dialog also takes a password, and the right one disarms: state 3 and a toast.
			password("1234");
			assertFalse(dock.armed);
			assertEquals(3, app.getSecurityState());
			assertEquals(home.getString(R.string.main_en_disarming_succeed), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	/** Adds a socket action through the scene action editors; on turns its power on. */
	static void addSocketAction(Activity security, boolean on) throws Exception {
		// Row 0 opens the device picker, and row 1 there opens the socket editor; save returns the
		// action to the security screen.
		pick(root(security), R.id.main_ser_security_addaction_lv, 0);
		Activity add = AppHarness.next(security, 3000);
		pick(root(add), R.id.main_addsence_about_lv, 1);// Light, Socket, HT100
		Activity socket = AppHarness.next(add, 3000);
		if (on)
			socket.findViewById(R.id.main_addsence_socket_power).performClick();
		click(root(socket), R.id.main_addsence_socket_save);
	}

	static String action(View v, int pos) {
		return text(row(v, R.id.main_ser_security_action_lv, pos), R.id.main_listview_item_message);
	}

	@Test
	public void securityActionsAreAddedEditedReorderedDeletedAndSavedToTheDock() throws Exception {
		DockStandIn dock = securityDock(0);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity sec = open(home, 0x0207);
			View v = root(sec);
			String on = home.getString(R.string.main_en_on1);
			addSocketAction(sec, true);
			assertTrue(action(v, 0), action(v, 0).endsWith(on));
			pick(v, R.id.main_ser_security_action_lv, 0);
			Activity edit = AppHarness.next(sec, 3000);
			// Five items on the seconds wheel shows up as "0:0:5" in the row's text.
			spin((WheelView) edit.findViewById(R.id.main_addsence_socket_second), 5);// run it 5 s later
			click(root(edit), R.id.main_addsence_socket_save);
			assertTrue(action(v, 0), action(v, 0).contains("0:0:5") && action(v, 0).endsWith(on));
			addSocketAction(sec, false);
			click(v, R.id.main_ser_security_edit);
			View editor = popup();
			pick(editor, R.id.main_addsence_editaction_lv, 1);
			click(editor, R.id.main_addsence_editaction_up);// the "off" action first
			assertTrue(action(v, 0), action(v, 0).endsWith(home.getString(R.string.main_en_off1)));
			click(editor, R.id.main_addsence_editaction_delet);// still checked: the "off" action
			assertEquals(1, ((ListView) v.findViewById(R.id.main_ser_security_action_lv)).getAdapter().getCount());
			click(editor, R.id.main_addsence_editaction_back);
			click(v, R.id.main_ser_security_back);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.idle(800);
			// Save sends the actions only to the dock's security scene, leaving its two scenes
			// alone.
			assertEquals(1, dock.securityScene.actions.size());
			byte[] a = dock.securityScene.actions.get(0);
			assertEquals(3, a[11]);// socket 0x0103, 5 s, on
			assertEquals(0x0103, (a[29] & 0xff) << 8 | a[30] & 0xff);
			// Byte 14 holds the 5 s delay set on the seconds wheel.
			assertEquals(5, a[14]);
			assertEquals(1, a[31]);
			assertEquals(2, dock.scenes.size());// the scene list is untouched
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void withoutALightSensorSecurityTakesNoActions() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			dock.addDevice(17, 0x0207, "Guard").set(52, 0, 0xff, 0xff);
			MainActivity home = AppHarness.home(dock, "1234");
			Activity sec = open(home, 0x0207);
			View v = root(sec);
			// With no light sensor, the screen shows the first message text, and adding an action
			// shows a toast and starts no editor.
			assertEquals(home.getString(R.string.main_ser_security_message1), text(v, R.id.main_ser_security_message));
			pick(v, R.id.main_ser_security_addaction_lv, 0);
			assertEquals(home.getString(R.string.main_en_security_nodevice), AppHarness.toast());
			assertNull(shadowOf(sec).getNextStartedActivity());
			click(v, R.id.main_ser_security_edit);
			click(popup(), R.id.main_addsence_editaction_delet);// nothing to delete, and no list to redraw
		} finally {
			AppHarness.close(dock);
		}
	}
}
