package cn.DalviTo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.DalviTo.com.Data.MyData;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.Main_HT100_EQ;
import cn.DalviTo.com.Main_HT100_Mode;
import cn.DalviTo.com.Main_Ser_HT100;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/** The HT100 amplifier (tile type 5, id 0x012C): its front panel, song list, EQ and mode pages. */
@RunWith(RobolectricTestRunner.class)
public class HT100Test {
	static final int HT = 0x012C;

	/** Starts the app on the dock and taps the HT100 tile; returns its screen once its state arrived. */
	static Main_Ser_HT100 openHT100(DockStandIn dock) throws Exception {
		Main_Ser_HT100 ht = (Main_Ser_HT100) AddingTest.tap(AppHarness.home(dock, "1234"), HT);
		AppHarness.idle(400);
		return ht;
	}

	static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppHarness.idle(400);
	}

	static DataApplication app(Activity a) {
		return (DataApplication) a.getApplication();
	}

	static DockStandIn.Device ht100(DockStandIn dock) {
		for (DockStandIn.Device d : dock.devices)
			if (d.id == HT)
				return d;
		return null;
	}

	/** HT100 commands (2,5,2,1) the app sent with this group and parameter. */
	static int sent(DockStandIn dock, int group, int param) {
		// Counts frames whose bytes 6, 7 and 9 are 2, 5 and 1 and whose bytes 21 and 22 hold the
		// group and parameter; frames of 22 bytes or fewer are never counted.
		int n = 0;
		for (byte[] f : dock.getFrames())
			if (f[6] == 2 && f[7] == 5 && f[9] == 1 && f.length > 22 && f[21] == group && f[22] == param)
				n++;
		return n;
	}

	@Test
	public void powerOffAndOnFollowTheDock() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			View vol = ht.findViewById(R.id.main_ht_volume);
			assertEquals(View.VISIBLE, vol.getVisibility());
			// The same button switches the power off and on again; while off, the volume slider is
			// INVISIBLE rather than GONE.
			click(ht, R.id.main_ht_close);
			assertEquals(0, ht100(dock).state[0]);
			assertEquals(0, app(ht).getHostState());
			assertEquals(View.INVISIBLE, vol.getVisibility());
			click(ht, R.id.main_ht_close);
			assertEquals(1, ht100(dock).state[0]);
			assertEquals(View.VISIBLE, vol.getVisibility());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void volumeButtonsAndSliderSetTheDocksVolume() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			SeekBar bar = (SeekBar) ht.findViewById(R.id.main_ht_volume);
			assertEquals(20, bar.getProgress());
			click(ht, R.id.main_ht_volume_add);
			assertEquals(21, ht100(dock).state[2]);
			assertEquals(21, bar.getProgress());
			// setProgress does not reach onStopTrackingTouch, so the test calls it as the end of a
			// drag would, and the value sent is 35.
			bar.setProgress(35);
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			AppHarness.idle(400);
			assertEquals(35, ht100(dock).state[2]);
			// Subtracting one from 35 gives 34, read both from the slider and from the app's
			// stored volume.
			click(ht, R.id.main_ht_volume_sub);
			assertEquals(34, bar.getProgress());
			assertEquals(34, app(ht).getHostVolume());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void muteIsAnsweredAndNeedsNoStateQuery() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			// Counted before the tap, so only state queries sent after it make a difference.
			int queries = queries(dock);
			click(ht, R.id.main_ht_mute);
			assertEquals(1, ht100(dock).state[3]);
			assertEquals(1, app(ht).getHostMute());
			// Long enough for an unanswered command to trigger a state query, as the next test
			// shows; an answered mute must add none.
			AppHarness.idle(1300);
			assertEquals(queries, queries(dock));
			click(ht, R.id.main_ht_mute);
			assertEquals(0, ht100(dock).state[3]);
		} finally {
			AppHarness.close(dock);
		}
	}

	static int queries(DockStandIn dock) {
		int n = 0;
		for (byte[] f : dock.getFrames())
			if (f[6] == 6 && f[7] == 5 && f[8] == 2)
				n++;
		return n;
	}

	@Test
	public void anUnansweredMuteAsksTheDockForTheState() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			int queries = queries(dock);
			ht100(dock).type = 99;// the dock no longer answers HT100 commands for this id
			click(ht, R.id.main_ht_mute);
			AppHarness.idle(1300);
			// Exactly one state query follows the unanswered mute, and the app's mute stays 0
			// since the dock never confirmed it.
			assertEquals(queries + 1, queries(dock));
			assertEquals(0, app(ht).getHostMute());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void anInputChoiceReachesTheDock() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_hdmi3);
			// The HDMI 3 choice is stored as 3 in device byte 1 and echoed in the checked radio
			// button.
			assertEquals(3, ht100(dock).state[1]);
			assertEquals(3, app(ht).getHostRES());
			assertEquals(R.id.main_ht_hdmi3, ((RadioGroup) ht.findViewById(R.id.mian_ht_group)).getCheckedRadioButtonId());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aSongFromTheUsbListPlays() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_usb);
			// USB input is 8 in byte 1; choosing it also loads the dock's USB song names.
			assertEquals(8, ht100(dock).state[1]);
			assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), app(ht).getUsbFileName());
			ht.findViewById(R.id.main_ht_usb_song).performClick();// the USB page (added first)
			Activity music = AppHarness.next(ht, 3000);
			ListView list = (ListView) music.findViewById(R.id.main_ht100_usb_music_listview);
			assertEquals(3, list.getCount());
			// Position 1 is the second song, Bravo; the 8-byte play command the dock records ends
			// with 2, one above the position.
			list.performItemClick(null, 1, 1);
			AppHarness.idle(400);
			assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0, 2 }, dock.playing);
			assertEquals("Bravo", music.getSharedPreferences("smarthome_file", 0).getString("song_name", null));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void usbAndSdListsAreKeptApartAndReplacedOnEachRequest() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_usb);
			click(ht, R.id.main_ht_sd);
			// Dropping Alpha on the dock and asking again must replace the USB lists, not extend
			// them, while the SD names stay as loaded.
			dock.usbSongs.remove(0);
			click(ht, R.id.main_ht_usb);
			assertEquals(Arrays.asList("Bravo", "Charlie"), app(ht).getUsbFileName());
			assertEquals(2, app(ht).getUsbFileList().size());
			assertEquals(Arrays.asList("Delta", "Echo"), app(ht).getSdFileName());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void iPodRandomAndRepeatFramesReachTheDockWhole() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_ipod);
			for (int mode : new int[] { R.id.main_ht_ipod_redom, R.id.main_ht_ipod_repeat }) {
				click(ht, mode);
				shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.main_ser_ht100_ipod_mode_btn3).performClick();
				AppHarness.idle(2600);// the next choice is sent only 2.5 s later
			}
			int n = 0;
			// Only frames of group 4 with parameter 8 or 9 are checked; each must be 26 bytes long
			// and carry 2 in byte 23 after btn3 was chosen.
			for (byte[] f : dock.getFrames())
				if (f[6] == 2 && f[7] == 5 && f.length > 23 && f[21] == 4 && (f[22] == 8 || f[22] == 9)) {// random, repeat
					assertEquals(26, f.length);// the dock reads [5] + 7 bytes
					assertEquals(2, f[23]);
					n++;
				}
			assertEquals(2, n);
		} finally {
			AppHarness.close(dock);
		}
	}

	static ListView popupList() {
		// The app's latest popup window, used both for the EQ preset list and for the save-slot
		// list.
		View v = shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
		return (ListView) v.findViewById(R.id.main_ht100_eq_mode_listview);
	}

	static int[] bars(Activity eq) {
		int[] ids = { R.id.main_ht_eq_seek1, R.id.main_ht_eq_seek2, R.id.main_ht_eq_seek3, R.id.main_ht_eq_seek4,
				R.id.main_ht_eq_seek5, R.id.main_ht_eq_seek6, R.id.main_ht_eq_seek7, R.id.main_ht_eq_seek8,
				R.id.main_ht_eq_seek9, R.id.main_ht_eq_seek10 };
		int[] v = new int[10];
		for (int i = 0; i < 10; i++)
			v[i] = ((SeekBar) eq.findViewById(ids[i])).getProgress();
		return v;
	}

	/**
	 * Reads ten signed bytes starting at from; the device keeps its EQ bands from byte 32.
	 */
	static int[] ints(byte[] b, int from) {
		int[] v = new int[10];
		for (int i = 0; i < 10; i++)
			v[i] = b[from + i];
		return v;
	}

	@Test
	public void anEqPresetIsSentAndReadBack() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_eq);
			Main_HT100_EQ eq = AppHarness.next(ht, 3000);
			click(eq, R.id.main_ht_eq_DIY);
			// Item 2 of the preset list; its ten values are the expected preset below.
			popupList().performItemClick(null, 2, 2);
			AppHarness.idle(400);
			int[] preset = { 8, 7, 5, 4, 5, 7, 8, 9, 9, 9 };
			// The preset must reach the device, the app's host EQ value and all ten sliders.
			assertArrayEquals(preset, ints(ht100(dock).state, 32));
			assertArrayEquals(preset, ints(app(eq).getHostEQValue(), 0));
			assertArrayEquals(preset, bars(eq));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aDiyCurveIsSavedSentAndReadBack() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			click(ht, R.id.main_ht_eq);
			Main_HT100_EQ eq = AppHarness.next(ht, 3000);
			int[] curve = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
			int[] ids = { R.id.main_ht_eq_seek1, R.id.main_ht_eq_seek2, R.id.main_ht_eq_seek3, R.id.main_ht_eq_seek4,
					R.id.main_ht_eq_seek5, R.id.main_ht_eq_seek6, R.id.main_ht_eq_seek7, R.id.main_ht_eq_seek8,
					R.id.main_ht_eq_seek9, R.id.main_ht_eq_seek10 };
			for (int i = 0; i < 10; i++)
				((SeekBar) eq.findViewById(ids[i])).setProgress(curve[i]);
			// Saving stores the current ten slider values into a DIY slot chosen from the popup.
			click(eq, R.id.main_ht_eq_save);
			popupList().performItemClick(null, 0, 0);// DIY slot 1
			AppHarness.idle(300);
			for (int i = 0; i < 10; i++)
				((SeekBar) eq.findViewById(ids[i])).setProgress(6);
			click(eq, R.id.main_ht_eq_DIY);
			popupList().performItemClick(null, 13, 13);// the preset list's DIY 1
			AppHarness.idle(400);
			assertArrayEquals(curve, ints(ht100(dock).state, 32));
			assertArrayEquals(curve, ints(app(eq).getHostEQValue(), 0));
			assertArrayEquals(curve, bars(eq));
		} finally {
			AppHarness.close(dock);
		}
	}

	/**
	 * Kept static so a test can check that the mode menu finishes while a page opened from it is
	 * showing.
	 */
	static Main_HT100_Mode menu;

	/**
	 * Opens the mode menu, taps row `row` there and returns the page that tap started.
	 */
	static Activity openModePage(Main_Ser_HT100 ht, int row) throws Exception {
		click(ht, R.id.main_ht_mode);
		menu = AppHarness.next(ht, 3000);
		((ListView) menu.findViewById(R.id.main_ht100_mode_lv)).performItemClick(null, row, row);
		return AppHarness.next(menu, 3000);
	}

	@Test
	public void surroundSendsItsModeAndFlagsAndShowsTheAnswer() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			ht100(dock).state[24] = 4;// a mode with no button
			Main_Ser_HT100 ht = openHT100(dock);
			Activity page = openModePage(ht, 0);
			// With no button for mode 4, the group shows the id held in MyData.modeGroup[0], and
			// the low-pass text reads 80.
			assertEquals(MyData.modeGroup[0], ((RadioGroup) page.findViewById(R.id.main_mode_modegroup)).getCheckedRadioButtonId());
			assertEquals("80", ((TextView) page.findViewById(R.id.main_mode_lpfvalue)).getText().toString());
			click(page, R.id.main_mode_cinema);
			click(page, R.id.main_mode_elaccheck);
			// Cinema is 3 in device byte 24 and ELAC is 1 in byte 21; getHostMode indexes 4 and 1
			// are the same bytes less 20.
			assertEquals(3, ht100(dock).state[24]);
			assertEquals(1, ht100(dock).state[21]);
			assertEquals(3, app(ht).getHostMode()[4]);
			assertEquals(1, app(ht).getHostMode()[1]);
			assertEquals(R.id.main_mode_cinema, ((RadioGroup) page.findViewById(R.id.main_mode_modegroup)).getCheckedRadioButtonId());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void filterSendsAllSixValuesAndShowsTheAnswer() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			Activity page = openModePage(ht, 2);
			assertEquals(R.id.main_mode_zd_one, ((RadioGroup) page.findViewById(R.id.main_mode_zdgroup)).getCheckedRadioButtonId());
			click(page, R.id.main_mode_zd_three);
			((SeekBar) page.findViewById(R.id.main_mode_dyseekbar)).setProgress(9);
			AppHarness.idle(400);
			assertArrayEquals(new byte[] { 0, 12, 2, 12, 0, 16 }, Arrays.copyOfRange(ht100(dock).state, 26, 32));
			assertArrayEquals(new byte[] { 0, 12, 2, 12, 0, 16 }, Arrays.copyOfRange(app(ht).getHostMode(), 6, 12));
			assertEquals(R.id.main_mode_zd_three, ((RadioGroup) page.findViewById(R.id.main_mode_zdgroup)).getCheckedRadioButtonId());
			assertEquals("4", ((TextView) page.findViewById(R.id.main_mode_dyvalue)).getText().toString());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void frontDisplaySendsItsLevelAndAPowerOffClosesTheModeMenu() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			Main_Ser_HT100 ht = openHT100(dock);
			Activity page = openModePage(ht, 3);
			assertEquals(2, app(ht).getHostMode()[0]);
			((ListView) page.findViewById(R.id.main_ht100_mode_vfd_lv)).performItemClick(null, 3, 3);
			AppHarness.idle(400);
			// Row 3 of the display list sends exactly one group 7, parameter 3 command and sets
			// byte 20, which is getHostMode()[0].
			assertEquals(1, sent(dock, 7, 3));
			assertEquals(3, ht100(dock).state[20]);
			assertEquals(3, app(ht).getHostMode()[0]);
			assertFalse(menu.isFinishing());
			// Powering off from the main screen finishes the mode menu opened earlier.
			click(ht, R.id.main_ht_close);
			assertTrue(menu.isFinishing());
		} finally {
			AppHarness.close(dock);
		}
	}
}
