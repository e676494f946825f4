/*
 * Drives the firmware and app update screens against a DockStandIn. hold writes fake server files
 * into FILES. A test then opens a settings row or the start screen, confirms the offered version,
 * and polls with waitFor for a toast or dialog. Finally it checks what the dock stored and the
 * frames it recorded, picked out by bytes 6 to 8. Each test gets a fresh held list, and clean
 * deletes those files and idles until the dock search started by settings has ended.
 */
package cn.DalviTo;

import static cn.DalviTo.AppHarness.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.DalviTo.SettingActivity.Main_Setting_DeviceUpdate;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/** Firmware and app update: versions from the server, files pushed to the dock, resets. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	/**
	 * Relative to the working directory; hold creates it on first use and names each file
	 * BASE-VERSION.EXT.
	 */
	static final File FILES = new File("target/server-files");
	/**
	 * Every file hold wrote in the current test, deleted again by clean.
	 */
	private final List<File> held = new ArrayList<File>();

	/** A file the server holds as name (BASE-VERSION.EXT); firmware gets its head: 0-3 length, 4-7 sum past byte 256. */
	byte[] hold(String name, int dataLength, boolean firmware) throws Exception {
		// A 256-byte head, then the data: for dataLength 600 the file is 856 bytes.
		byte[] b = new byte[256 + dataLength];
		int sum = 0;
		for (int i = 0; i < b.length; i++) {
			// The fill depends on the name's length, so files whose names differ in length carry
			// different bytes.
			b[i] = (byte) (i * 7 + name.length());
			// Only bytes from 256 on are summed, each read unsigned; with these sizes the int sum
			// cannot overflow.
			sum += i >= 256 ? b[i] & 0xff : 0;
		}
		if (firmware)
			for (int i = 0; i < 4; i++) {
				// Big-endian: i = 0 takes bits 24 to 31, so 600 (0x258) is stored as 0, 0, 2,
				// 0x58. The head is written after the sum loop and lies below byte 256, so it
				// never enters the sum.
				b[i] = (byte) (dataLength >> (24 - 8 * i));
				b[4 + i] = (byte) (sum >> (24 - 8 * i));
			}
		FILES.mkdirs();
		File f = new File(FILES, name);
		Files.write(f.toPath(), b);
		held.add(f);
		return b;
	}

	@After
	public void clean() throws Exception {
		for (File f : held)
			f.delete();
		// In tests that never call settings, searchEnds stays 0 and the time passed here is
		// negative.
		AppHarness.idle(searchEnds - System.currentTimeMillis());// else its end reaches the next test's start
	}

	private long searchEnds;

	/** Opens the settings; they start a 2.5 s dock search. */
	Activity settings(MainActivity home) throws Exception {
		// 2.7 s leaves 200 ms beyond the 2.5 s search before clean stops waiting.
		searchEnds = System.currentTimeMillis() + 2700;
		return SettingsTest.settings(home);
	}

	/**
	 * Polls done after each 50 ms of idling until it holds or ms have passed; it never fails
	 * itself, so callers assert the condition again afterwards.
	 */
	static void waitFor(Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.call() && System.currentTimeMillis() < end)
			AppHarness.idle(50);
	}

	/** Opens row `row` of the settings' firmware list: 0 the dock, then the devices (Light, Socket, HT100). */
	Main_Setting_DeviceUpdate updateScreen(MainActivity home, int row) throws Exception {
		return SettingsTest.row(settings(home), R.id.main_set_btnlistview, row);
	}

	/** Taps the offered new version and confirms. */
	static void update(Main_Setting_DeviceUpdate screen) {
		ListView lv = (ListView) screen.findViewById(R.id.main_set_update_item_lv);
		// Row 0 is taken as the new version; getView with no recycled view builds the row passed
		// to the click.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Keeps the dock's recorded frames whose bytes 6, 7 and 8 equal the given values, in the order
	 * they were sent.
	 */
	static List<byte[]> frames(DockStandIn dock, int c6, int c7, int c8) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (byte[] f : dock.getFrames())
			if (f[6] == c6 && f[7] == c7 && f[8] == c8)
				list.add(f);
		return list;
	}

	static byte[] past256(byte[] file) {
		return Arrays.copyOfRange(file, 256, file.length);
	}

	@Test
	public void theDocksM4AndZigBeeFilesArePushedAndTheUpdateSucceeds() throws Exception {
		// Version 12 for the M4 file and 11 for the ZigBee file; row 0 of the list is the dock
		// itself.
		byte[] m4 = hold("m4-12.bin", 600, true);
		byte[] zb = hold("dockzb-11.bin", 300, true);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			final Main_Setting_DeviceUpdate screen = updateScreen(home, 0);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.main_set_update_item_lv).getVisibility());
			update(screen);
			final String done = home.getString(R.string.main_en_deviceupdate_update_succeed);
			waitFor(() -> done.equals(toast()), 8000);
			assertEquals(done, toast());
			// Keys 1 and 3 get the M4 and ZigBee data without their heads, while the M4 head's
			// first 20 bytes are kept apart under key 1.
			assertArrayEquals(past256(m4), dock.firmware.get(1).toByteArray());
			assertArrayEquals(past256(zb), dock.firmware.get(3).toByteArray());
			assertArrayEquals(Arrays.copyOf(m4, 20), dock.firmwareHead.get(1));
			byte[] start = frames(dock, 5, 2, 1).get(0);
			assertEquals(Arrays.asList(1, 1, 3), Arrays.asList((int) start[10], (int) start[13], (int) start[14]));
			assertEquals("1.2.1.1 Beta0", ((TextView) screen.findViewById(R.id.main_set_update_item_version_text)).getText().toString());
			// The dock's M4 version now equals the 12 from the file name.
			assertEquals(12, ((DataApplication) home.getApplication()).getCurrentDock().getM4Version());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aDevicesFileIsPushedAndALostChunkReplyIsResent() throws Exception {
		byte[] light = hold("SmartLight-3.bin", 520, true);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_Setting_DeviceUpdate screen = updateScreen(home, 1);
			// Set only after the screen opened, so just the first chunk reply of the update is
			// dropped and chunk 0 is sent again.
			dock.lostChunkReplies = 1;
			update(screen);
			final String done = home.getString(R.string.main_en_deviceupdate_update_succeed);
			waitFor(() -> done.equals(toast()), 9000);
			assertEquals(done, toast());
			assertArrayEquals(past256(light), dock.firmware.get(4).toByteArray());
			List<byte[]> chunks = frames(dock, 5, 1, 3);
			assertEquals(4, chunks.size());// chunk 0 twice, then 1 and 2
			assertArrayEquals(chunks.get(0), chunks.get(1));
			byte[] start = frames(dock, 5, 2, 1).get(0);
			assertEquals(Arrays.asList(4, 1, 1), Arrays.asList((int) start[10], (int) start[11], (int) start[12]));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void chunkRepliesLostThreeRetriesLaterTheCodeAsksToCheckTheConnection() throws Exception {
		hold("SmartSocket-2.bin", 400, true);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_Setting_DeviceUpdate screen = updateScreen(home, 2);
			// More drops than any retry count, so no chunk reply ever arrives.
			dock.lostChunkReplies = 100;
			update(screen);
			final String check = home.getString(R.string.main_en_deviceupdate_checkconnect);
			waitFor(() -> check.equals(toast()), 13000);
			assertEquals(check, toast());
			List<byte[]> chunks = frames(dock, 5, 1, 3);
			assertEquals(4, chunks.size());// the first send and three retries of chunk 0
			for (byte[] c : chunks)
				assertArrayEquals(chunks.get(0), c);
			// After giving up, neither a 5,1,5 frame nor a 5,2,1 start frame was sent.
			assertTrue(frames(dock, 5, 1, 5).isEmpty());
			assertTrue(frames(dock, 5, 2, 1).isEmpty());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aFileFailingTheDocksCheckStartsNoUpdate() throws Exception {
		byte[] mcu = hold("HT100MCU-5.bin", 300, true);
		// Raises the lowest byte of the stored sum by one.
		mcu[7]++;// the head's sum no longer matches
		// hold already wrote the file, so it is rewritten; held.get(0) is this file because JUnit
		// gives each test a new instance with an empty list.
		Files.write(held.get(0).toPath(), mcu);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			update(updateScreen(home, 3));
			waitFor(() -> !frames(dock, 5, 1, 5).isEmpty(), 5000);
			// Extra idle time so that a second 5,1,5 frame or a start frame would have been
			// recorded by now.
			AppHarness.idle(500);
			assertEquals(1, frames(dock, 5, 1, 5).size());
			assertTrue(frames(dock, 5, 2, 1).isEmpty());
			assertNotEquals(home.getString(R.string.main_en_deviceupdate_update_succeed), toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void theDockAndADeviceAreReset() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity settings = settings(home);
			String ok = home.getString(R.string.main_en_deviceupdate_reset_succeed);
			Main_Setting_DeviceUpdate screen = SettingsTest.row(settings, R.id.main_set_btnlistview, 0);
			screen.findViewById(R.id.main_set_update_item_reset).performClick();
			waitFor(() -> dock.dockResets == 1 && ok.equals(toast()), 3000);
			assertEquals(1, dock.dockResets);
			assertEquals(ok, toast());
			// Clears the first toast so the next wait cannot be satisfied by it.
			ShadowToast.reset();
			screen = SettingsTest.row(settings, R.id.main_set_btnlistview, 1);// the light 0x0101
			screen.findViewById(R.id.main_set_update_item_reset).performClick();
			waitFor(() -> ok.equals(toast()), 3000);
			assertEquals(ok, toast());
			byte[] reset = frames(dock, 2, 0, 7).get(0);
			// Bytes 14 and 15 carry the device id high byte first: 0x01, 0x01 give 0x0101.
			assertEquals(0x0101, (reset[14] & 0xff) << 8 | (reset[15] & 0xff));
			for (DockStandIn.Device d : dock.devices)
				if (d.id == 0x0101)
					assertEquals(0, d.state[0]);// the light is off after its reset
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aNewerAppIsOfferedAtStartAndDownloaded() throws Exception {
		// Not firmware, so no head is written and the whole file is what the app should save.
		byte[] apk = hold("SmartHome-2.apk", 3000, false);
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(offer);
			assertEquals(home.getString(R.string.main_en_update_isupdate), shadowMessage(offer));
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final String downloaded = home.getString(R.string.main_en_down_ifinstall);
			waitFor(() -> downloaded.equals(shadowMessage(ShadowAlertDialog.getLatestAlertDialog())), 5000);
			assertEquals(downloaded, shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
			// The download is compared byte for byte with the held file under the fixed name
			// SmartHome.apk.
			assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SmartHome.apk").toPath()));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void versionsNoNewerThanTheInstalledOnesOfferNothing() throws Exception {
		hold("m4-10.bin", 10, true);// the dock's own M4 version, a release
		hold("SmartLight-0.bin", 10, true);
		hold("SmartHome-1.apk", 10, false);// the app's versionCode
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// No offer at start, and in settings neither the dock row nor the light row lists a
			// version.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			Activity settings = settings(home);
			for (int row = 0; row < 2; row++) {
				Main_Setting_DeviceUpdate screen = SettingsTest.row(settings, R.id.main_set_btnlistview, row);
				assertEquals(View.GONE, screen.findViewById(R.id.main_set_update_item_lv).getVisibility());
			}
		} finally {
			AppHarness.close(dock);
		}
	}

	static String shadowMessage(AlertDialog d) {
		// Null-tolerant so waitFor can poll before any dialog exists.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
