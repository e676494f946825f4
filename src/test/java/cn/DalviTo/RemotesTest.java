/*
 * Opens appliance remotes from their home-screen tiles and checks the IR frames each DockStandIn
 * device record collects and the learn requests the dock receives. The home screen is launched
 * through AppHarness. AddingTest.tap opens the remote's screen, and its buttons are clicked with
 * idling after each click. keys() and learns() turn the received frames into short strings, so one
 * assertEquals covers the class, type, op, key and the ids carried. Learn results are set on the
 * dock through irLearnResult before the key is pressed, and the outcome shows up as the latest
 * toast.
 */
package cn.DalviTo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.DalviTo.com.*;
import standin.DockStandIn;
import standin.DockStandIn.Device;

/** Appliance remotes: opened from their tile, keys reach the dock for the tile's device, IR learning. */
@RunWith(RobolectricTestRunner.class)
public class RemotesTest {

	/**
	 * A previous test's dock discovery (2.5 s, Main_HomePage.findDocks) posts its end (what 7) to the
	 * main looper after that test; taken by the next launch, it opens the demo home. Let it end and
	 * run it before the launch.
	 */
	@Before
	public void letEarlierDiscoveryEnd() throws InterruptedException {
		Thread.sleep(2600);
		AppHarness.idle(100);
	}

	/** An IR device record: brand, model, its type, ZigBee id of the IR blaster. */
	static Device ir(DockStandIn dock, int type, int id, int brand, int model, int zigbee) {
		// Writes, from offset 52, the brand and model as high then low byte, then the type, then
		// the blaster's ZigBee id high then low. For example, 0x0203 is stored as 2, 3.
		return dock.addDevice(type, id, "IR" + id).set(52, brand >> 8, brand, model >> 8, model, type, zigbee >> 8, zigbee);
	}

	/** Taps the device's tile on the home screen (on its page) and creates the screen it opens. */
	static Activity open(MainActivity home, int id) throws Exception {
		return AddingTest.tap(home, id);
	}

	static void click(Activity a, int id) throws InterruptedException {
		// Asserts that the view had a click listener, so a button that does nothing fails here and
		// not later.
		assertTrue(a.findViewById(id).performClick());
		AppHarness.idle(300);
	}

	static void flingLeft(View pad) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// Moves 200 pixels left within 40 ms along a constant y, for the pad to read as a left
		// fling.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		AppHarness.idle(300);
	}

	/** The device's IR key frames as "class,type,op,key" plus the ids they carry. */
	static String keys(Device d) {
		StringBuilder s = new StringBuilder();
		// Reads irKeys under its own lock, since frames are added to it outside the test's call
		// path.
		synchronized (d.irKeys) {
			for (byte[] f : d.irKeys)
				s.append(f[6]).append(',').append(f[7]).append(',').append(f[8]).append(',')
						.append(f[7] == 7 ? f[9] : f[7] == 4 ? f[18] : f[12]).append(' ');
		}
		return s.toString().trim();
	}

	/** The IR learn requests 1,1,1,1 the dock received, as "id/key/zigbee". */
	static String learns(DockStandIn dock) {
		StringBuilder s = new StringBuilder();
		for (byte[] f : dock.getFrames())
			if (f[6] == 1 && f[7] == 1 && f[8] == 1 && f[9] == 1)
				s.append(((f[10] & 0xff) << 8 | f[11] & 0xff) + "/" + f[12] + "/" + ((f[13] & 0xff) << 8 | f[14] & 0xff) + " ");
		return s.toString().trim();
	}

	@Test
	public void tvWithAModelSendsTvCodesAndOffersNoLearning() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Device tv = null;
			for (Device d : dock.devices)
				if (d.type == 102)
					tv = d;// the seeded TV: brand 1, model 12
			MainActivity home = AppHarness.home(dock, "1234");
			Activity a = open(home, tv.id);
			assertTrue(a instanceof Main_Ser_TV);
			// A TV with a stored model hides its control group, which is the learning controls.
			assertEquals(View.INVISIBLE, a.findViewById(R.id.main_tv_controlgroup).getVisibility());
			click(a, R.id.main_ser_item_one);
			assertEquals("1,4,1,24", keys(tv));
			byte[] f = tv.irKeys.get(0);
			assertEquals(12, (f[16] & 0xff) | (f[17] & 0xff) << 8);// model, low byte first
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void dvdKeysAndPadGesturesGoToTheTilesDeviceAndBlaster() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Device player = ir(dock, 105, 10005, 0, 0, 0x0107);
			MainActivity home = AppHarness.home(dock, "1234");
			Activity a = open(home, 10005);
			assertTrue(a instanceof Main_Ser_DVD);
			click(a, R.id.main_dvd_power);
			flingLeft(a.findViewById(R.id.main_dvd_arrowlayout));
			// Both the power key and the left fling go out as 1,1,3 frames for the tile's device.
			assertEquals("1,1,3,24 1,1,3,83", keys(player));
			assertEquals(0x0107, (player.irKeys.get(0)[13] & 0xff) << 8 | player.irKeys.get(0)[14] & 0xff);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aLearnedCodeIsReportedOnTheRemote() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Device bd = ir(dock, 104, 10004, 0, 0, 0x0203);
			MainActivity home = AppHarness.home(dock, "1234");
			Activity a = open(home, 10004);
			// Opening a remote sets Main_HomePage.currentIR to that device's type.
			assertEquals(104, Main_HomePage.currentIR);
			click(a, R.id.main_bd_readline);
			click(a, R.id.main_bd_item_one);
			assertEquals("10004/1/515", learns(dock));
			assertEquals("", keys(bd));// learning sends no key
			// 1.5 s of idling lets the dock's learn result come back and show its toast.
			AppHarness.idle(1500);
			assertEquals(a.getString(R.string.main_en_lear_succeed), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aFailedLearnReachesTheRemoteCurrentIRNames() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			ir(dock, 106, 10006, 0, 0, 0);
			ir(dock, 116, 10016, 0, 0, 0);
			// A result of 3 from the dock is expected to end as the failure toast.
			dock.irLearnResult = 3;
			MainActivity home = AppHarness.home(dock, "1234");
			// The first remote is opened and closed, so currentIR must follow the later one, 116.
			open(home, 10006).finish();
			Activity fan = open(home, 10016);
			assertEquals(116, Main_HomePage.currentIR);
			click(fan, R.id.main_fan_readline);
			click(fan, R.id.main_fan_power);
			AppHarness.idle(1500);
			assertEquals("10016/1/0", learns(dock));
			assertEquals(fan.getString(R.string.main_en_lear_failure), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	/** One learn at a time; a result ends the wait (no later timeout); no answer times out after 10 s. */
	@Test
	public void anUnansweredLearnTimesOutAndTakesOneKeyAtATime() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			ir(dock, 109, 10009, 0, 0, 0);
			MainActivity home = AppHarness.home(dock, "1234");
			Activity cd = open(home, 10009);
			click(cd, R.id.main_cd_readline);
			click(cd, R.id.main_cd_power);// learned after 1 s
			// One toast so far: the power key's learn result.
			assertEquals(1, ShadowToast.shownToastCount());
			// With the result set to 0, the dock is expected not to answer the play key's learn.
			dock.irLearnResult = 0;
			cd.findViewById(R.id.main_cd_play).performClick();
			cd.findViewById(R.id.main_cd_stop).performClick();// ignored while play is being learned
			Thread.sleep(500);
			// Only two learn requests reach the dock; stop sent none.
			assertEquals("10009/51/0 10009/65/0", learns(dock));
			// 11 s of idling outlasts the 10 s wait.
			AppHarness.idle(11000);// the remote blinks until its 10 s timer ends the wait
			// The second toast is the timeout for play; the power key adds no second toast after
			// it.
			assertEquals(2, ShadowToast.shownToastCount());// the power key's timer was cancelled
			assertEquals(cd.getString(R.string.main_en_lear_timeout), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	/** Types 107 / 108 / 118 choose the remote by brand or model; key-only remotes send 1,7,kind,key. */
	@Test
	public void eachTypeOpensItsRemoteWhichSendsItsOwnFrames() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Object[][] rows = { // type, brand, model, screen, key, expected frame
					{ 107, 4, 0, Main_Ser_Mod.class, R.id.main_mod_item_one, "1,7,3,1" },
					{ 107, 1, 0, Main_Ser_CATV.class, R.id.main_ser_item_one, "1,1,3,24" },
					{ 108, 0, 0, Main_Ser_MiBox.class, R.id.main_mibox_power, "1,7,2,1" },
					{ 108, 0, 1, Main_Ser_AppleTV.class, R.id.main_appletv_menu, "1,7,1,6" },
					{ 117, 0, 0, Main_Ser_BusTV.class, R.id.main_bustv_power, "1,7,5,1" },
					{ 115, 0, 0, Main_Ser_Creator.class, R.id.main_creator_lift_up, "1,7,4,1" },
					{ 118, 0, 0, Main_Ser_VideoHost_Cisco.class, R.id.main_video_cisco_item_one, "1,7,6,1" },
					{ 118, 1, 0, Main_Ser_VideoHost_Polycom.class, R.id.main_video_polycom_item_one, "1,7,7,1" },
					{ 118, 2, 0, Main_Ser_VideoHost_LifeSize.class, R.id.main_video_lifesize_item_one, "1,7,8,1" } };
			Device[] devices = new Device[rows.length];
			// Device ids run from 10100 and blasters from 0x0300, one per row, so each frame can
			// be matched to its row.
			for (int i = 0; i < rows.length; i++)// each on its own blaster
				devices[i] = ir(dock, (Integer) rows[i][0], 10100 + i, (Integer) rows[i][1], (Integer) rows[i][2], 0x0300 + i);
			MainActivity home = AppHarness.home(dock, "1234");
			for (int i = 0; i < rows.length; i++) {
				// Each remote is opened, clicked and finished in turn, and its own record is
				// checked for the expected frame.
				Activity a = open(home, 10100 + i);
				assertEquals(rows[i][3], a.getClass());
				click(a, (Integer) rows[i][4]);
				a.finish();
				assertEquals(rows[i][5], keys(devices[i]));
				if (rows[i][0].equals(108))// MiBox and Apple TV: byte 10 is the blaster's ZigBee ID, high byte
					assertEquals(3, devices[i].irKeys.get(0)[10]);
			}
		} finally {
			AppHarness.close(dock);
		}
	}
}
