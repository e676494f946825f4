package cn.DalviTo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Timer;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/** Timers: the timer tile opens Main_Timer, which lists, adds, edits, toggles and deletes the dock's timers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimerTest.NoSdkSandbox.class)
public class TimerTest {
	/** Robolectric's package manager cannot answer the SDK-sandbox check of LocalActivityManager.startActivity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false for every intent lets the Repeat and Sence screens that fill looks
			// up through the LocalActivityManager start as plain activities.
			return false;
		}
	}

	/**
	 * Day bits are 1 << d for the tap index d, with Sunday at 0; for example MON | FRI is 2 | 32 =
	 * 34 = 0x22. Tuesday and Thursday have no constant here.
	 */
	static final int SUN = 1, MON = 2, WED = 8, FRI = 32, SAT = 64;
	/**
	 * A new dock is made before each test and closed after it, so records never carry over between
	 * tests.
	 */
	DockStandIn dock;
	/**
	 * Cached by open across calls within one test; setting it to null makes the next open log in
	 * again.
	 */
	MainActivity home;

	@Before
	public void start() throws Exception {
		dock = AppHarness.dock();
	}

	@After
	public void stop() throws Exception {
		AppHarness.close(dock);
	}

	/** Taps the home screen's timer tile (type 9) and returns the Main_Timer it opens, list loaded. */
	Main_Timer open() throws Exception {
		// The password "1234" must match the dock's; ZigbeeTest's disarm test retries with the
		// same value.
		if (home == null)
			home = AppHarness.home(dock, "1234");
		ButtonObj tile = null;
		// Keeps the last device of type 9. With none, tile stays null and the rect lookup below
		// throws a NullPointerException.
		for (ButtonObj b : ((DataApplication) home.getApplication()).getDevices())
			if (b.getType() == 9)
				tile = b;
		Field f = MainActivity.class.getDeclaredField("exChangeRects");
		f.setAccessible(true);
		// exChangeRects is read by reflection and holds, per pager page, one Rect per tile slot;
		// the tile's current page and location pick it. Because the pager's x and y are added, the
		// rect is treated as relative to the pager.
		Rect r = ((List<List<Rect>>) f.get(home)).get(tile.getViewPager().getCurrentItem()).get(tile.getLocation());
		float x = r.centerX() + tile.getViewPager().getX(), y = r.centerY() + tile.getViewPager().getY();
		// Down and up 50 ms apart at the same point, so onTouch sees a tap rather than a drag.
		home.onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		home.onTouch(tile, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		Main_Timer timer = AppHarness.next(home, 3000);
		// The extra idle is given for the list request to go out and its reply to fill the list
		// before a test reads rows.
		AppHarness.idle(800);
		return timer;
	}

	/**
	 * popupWindows is static, hence get(null). Slot 0 is the add/edit window, and slot 1 is
	 * whichever sub-window (repeat, label or scene) is open.
	 */
	static View popup(int slot) throws Exception {
		Field f = Main_Timer.class.getDeclaredField("popupWindows");
		f.setAccessible(true);
		return ((PopupWindow[]) f.get(null))[slot].getContentView();
	}

	/** Fills the add/edit window: time, then the repeat days tapped, the scene row, the label; then saves. */
	static void fill(Main_Timer timer, int hour, int minute, int[] dayTaps, int scene, String label) throws Exception {
		// Assumes slot 0 is already showing, opened either by add's button or by clicking a list
		// row to edit.
		View edit = popup(0);
		((WheelView) edit.findViewById(R.id.main_timer_addtimer_danwei_openh)).setCurrentItem(hour);
		((WheelView) edit.findViewById(R.id.main_timer_addtimer_danwei_openm)).setCurrentItem(minute);
		ListView rows = (ListView) edit.findViewById(R.id.main_timer_addtimer_listview);
		// A null dayTaps leaves the days alone; for a new timer that means no day bits, shown as
		// Never.
		if (dayTaps != null) {
			rows.performItemClick(null, 0, 0);
			ListView days = (ListView) timer.getLocalActivityManager().getActivity("Repeat")
					.findViewById(R.id.main_timer_addtimer_repeat_listview);
			// Each tap toggles one day. Editing a MON timer with taps {1, 2} clears Monday and
			// sets Tuesday, giving mask 0x84 once the enabled bit 0x80 is kept.
			for (int d : dayTaps)
				days.performItemClick(null, d, d);
			popup(1).findViewById(R.id.main_timer_addtimer_repeat_back).performClick();
		}
		// An empty string is still typed in; the last test shows it saved as "Timer".
		if (label != null) {
			rows.performItemClick(null, 1, 1);
			((EditText) popup(1).findViewById(R.id.main_timer_addtimer_label_edit)).setText(label);
			popup(1).findViewById(R.id.main_timer_addtimer_label_back).performClick();
		}
		// A negative scene skips the row. Otherwise the scene is a row position in the scene list,
		// where 0 shows as Home and 1 as Away in the list text.
		if (scene >= 0) {
			rows.performItemClick(null, 2, 2);
			ListView scenes = (ListView) timer.getLocalActivityManager().getActivity("Sence")
					.findViewById(R.id.main_timer_addtimer_sence_listview);
			scenes.performItemClick(null, scene, scene);
			popup(1).findViewById(R.id.main_timer_addtimer_sence_back).performClick();
		}
		edit.findViewById(R.id.main_timer_addtimer_add).performClick();
		// The first idle lets the save frame reach the dock; the looper is then advanced past the
		// window's 1 s close before the list is read.
		AppHarness.idle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the save closes the window after 1 s
		AppHarness.idle(100);
	}

	static void add(Main_Timer timer, int hour, int minute, int[] dayTaps, int scene, String label) throws Exception {
		timer.findViewById(R.id.main_timer_add).performClick();
		fill(timer, hour, minute, dayTaps, scene, label);
	}

	static View row(Main_Timer timer, int i) throws Exception {
		ListView list = (ListView) timer.findViewById(R.id.main_timer_listview);
		// Idling first lets a pending list refresh lay out. getChildAt counts laid-out children,
		// so i is the row position only while the list is unscrolled, and gives null past the last
		// shown row.
		AppHarness.idle(200);
		return list.getChildAt(i);
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.main_timer_listitem_time)).getText() + " "
				+ ((TextView) row.findViewById(R.id.main_timer_listitem_property)).getText().toString().replace("\0", "");
	}

	static String label(byte[] t) {
		// The label occupies bytes 15 to 44, 30 bytes, and ends at the first zero byte. A 4-byte
		// "Wake" followed by a zero reads bytes 15 to 18; a full 30 bytes with no zero reads up to
		// 44.
		int end = 15;
		while (end < 45 && t[end] != 0)
			end++;
		return new String(t, 15, end - 15, StandardCharsets.UTF_8);
	}

	/** id, scene, mask (bit 7 enabled), hour, minute and label of a stored record. */
	static String rec(byte[] t) {
		// Only the mask is masked with 0xff, because the other printed bytes stay below 128. Days
		// {1, 3, 5} enabled give 2 + 8 + 32 + 0x80 = 0xaa, as in "0 1 aa 6:45 Work".
		return t[10] + " " + t[11] + " " + Integer.toHexString(t[12] & 0xff) + " " + t[13] + ":" + t[14] + " " + label(t);
	}

	@Test
	public void theTimerTileListsTheDocksTimers() throws Exception {
		dock.addTimer(1, MON | FRI, true, 7, 5, "Wake");
		dock.addTimer(0, 0, false, 22, 30, "Night");
		Main_Timer timer = open();
		boolean asked = false;
		for (byte[] f : dock.getFrames())
			asked |= f[6] == 7 && f[7] == 2 && f[8] == 4 && f[9] == 1;
		assertTrue(asked);
		assertEquals(2, ((ListView) timer.findViewById(R.id.main_timer_listview)).getCount());
		// The dock's scene 1 shows as Away, and a mask with no day bits shows as Never.
		assertEquals("07:05 Wake,MonFri,Away", text(row(timer, 0)));
		assertEquals("22:30 Night,Never,Home", text(row(timer, 1)));
		assertTrue(((ToggleButton) row(timer, 0).findViewById(R.id.main_timer_listitem_check)).isChecked());
		assertFalse(((ToggleButton) row(timer, 1).findViewById(R.id.main_timer_listitem_check)).isChecked());
	}

	@Test
	public void addsTwoTimersWithTheirDaysScenesAndLabels() throws Exception {
		Main_Timer timer = open();
		add(timer, 6, 45, new int[] { 1, 3, 5 }, 1, "Work");
		add(timer, 9, 0, new int[] { 0, 6 }, 0, "Weekend");
		// Two records only: each save adds one, and the first record's id is 0.
		assertEquals(2, dock.timers.size());
		assertEquals("0 1 aa 6:45 Work", rec(dock.timers.get(0)));
		// Taps {0, 6} set SUN | SAT = 65 = 0x41, plus 0x80 gives 0xc1.
		assertEquals("1 0 c1 9:0 Weekend", rec(dock.timers.get(1)));
		assertEquals("09:00 Weekend,SunSat,Home", text(row(timer, 1)));
	}

	@Test
	public void editsATimerInPlace() throws Exception {
		dock.addTimer(0, SUN, true, 8, 0, "One");
		dock.addTimer(0, MON, true, 9, 0, "Two");
		Main_Timer timer = open();
		((ListView) timer.findViewById(R.id.main_timer_listview)).performItemClick(row(timer, 1), 1, 1);
		fill(timer, 10, 15, new int[] { 1, 2 }, 1, "Later");
		assertEquals(2, dock.timers.size());
		// The untouched record keeps its mask 0x81 (SUN enabled). The edited one keeps id 1 and
		// takes the new scene, time and label.
		assertEquals("0 0 81 8:0 One", rec(dock.timers.get(0)));
		assertEquals("1 1 84 10:15 Later", rec(dock.timers.get(1)));
	}

	@Test
	public void theSwitchDisablesAndEnablesATimer() throws Exception {
		dock.addTimer(1, WED, true, 12, 0, "Lunch");
		Main_Timer timer = open();
		row(timer, 0).findViewById(R.id.main_timer_listitem_check).performClick();
		AppHarness.idle(300);
		// The switch toggles only bit 7: 0x88 (WED enabled) becomes 0x08, and the second tap
		// restores 0x88.
		assertEquals("0 1 8 12:0 Lunch", rec(dock.timers.get(0)));
		row(timer, 0).findViewById(R.id.main_timer_listitem_check).performClick();
		AppHarness.idle(300);
		assertEquals("0 1 88 12:0 Lunch", rec(dock.timers.get(0)));
	}

	@Test
	public void deletingATimerRenumbersTheRestOnBothSides() throws Exception {
		dock.addTimer(0, SUN, true, 8, 0, "One");
		dock.addTimer(1, MON, false, 9, 0, "Two");
		Main_Timer timer = open();
		row(timer, 0).findViewById(R.id.main_timer_listitem_del).performClick();
		AppHarness.idle(300);
		assertEquals(1, dock.timers.size());
		// Two moves from id 1 to id 0 on the dock, and the app's own copy follows. Its mask 2 is
		// MON without the enabled bit, so its switch shows off.
		assertEquals("0 1 2 9:0 Two", rec(dock.timers.get(0)));
		assertEquals(0, ((DataApplication) timer.getApplication()).getTimerData().get(0)[10]);
		assertEquals("09:00 Two,Mon,Away", text(row(timer, 0)));
		assertFalse(((ToggleButton) row(timer, 0).findViewById(R.id.main_timer_listitem_check)).isChecked());
	}

	@Test
	public void afterAddEditDisableDeleteARestartReadsBackExactlyThat() throws Exception {
		Main_Timer timer = open();
		add(timer, 6, 0, new int[] { 1 }, 0, "A");
		add(timer, 7, 0, new int[] { 2 }, 1, "B");
		add(timer, 8, 0, new int[] { 3 }, 0, "C");
		((ListView) timer.findViewById(R.id.main_timer_listview)).performItemClick(row(timer, 1), 1, 1);
		fill(timer, 7, 30, null, -1, null);
		// Row indexes still follow the order before the delete: row 2 is C, and row 0 is A.
		row(timer, 2).findViewById(R.id.main_timer_listitem_check).performClick();
		row(timer, 0).findViewById(R.id.main_timer_listitem_del).performClick();
		AppHarness.idle(300);
		// Dropping the client, clearing the app's timer cache and forgetting home make the next
		// open log in and fetch afresh. The asserts then see only what the dock stored.
		dock.dropClient();
		AppHarness.idle(500);
		((DataApplication) timer.getApplication()).getTimerData().clear();
		home = null;
		timer = open();
		assertEquals(2, ((ListView) timer.findViewById(R.id.main_timer_listview)).getCount());
		// B was edited at 7:30 with its days, scene and label left alone, so it keeps Tue and
		// Away.
		assertEquals("07:30 B,Tue,Away", text(row(timer, 0)));
		assertEquals("08:00 C,Wed,Home", text(row(timer, 1)));
		assertTrue(((ToggleButton) row(timer, 0).findViewById(R.id.main_timer_listitem_check)).isChecked());
		assertFalse(((ToggleButton) row(timer, 1).findViewById(R.id.main_timer_listitem_check)).isChecked());
	}

	@Test
	public void aLabelIsCutAt30BytesAndNoDayMeansNever() throws Exception {
		Main_Timer timer = open();
		// The label is 30 characters but 31 UTF-8 bytes, since ü takes two. The 30-byte cut drops
		// the final '!'.
		add(timer, 5, 5, null, 0, "Wecker für die ganze Familie!!");
		byte[] t = dock.timers.get(0);
		// A stored record is 52 bytes long.
		assertEquals(52, t.length);
		// Enabled with no day bits: 0x80 alone.
		assertEquals(0x80, t[12] & 0xff);
		assertEquals("Wecker für die ganze Familie!", label(t));
		assertEquals("05:05 Wecker für die ganze Familie!,Never,Home", text(row(timer, 0)));
	}

	@Test
	public void editingADisabledTimerKeepsItDisabled() throws Exception {
		dock.addTimer(0, SAT, false, 8, 0, "Off");
		Main_Timer timer = open();
		((ListView) timer.findViewById(R.id.main_timer_listview)).performItemClick(row(timer, 0), 0, 0);
		fill(timer, 9, 0, new int[] { 6, 0 }, -1, null);
		assertEquals("0 0 1 9:0 Off", rec(dock.timers.get(0)));
	}

	@Test
	public void withoutTheDockNothingIsSentOrStored() throws Exception {
		Main_Timer timer = open();
		int before = dock.getFrames().size();
		Main_HomePage.isConnect = false;
		add(timer, 6, 0, new int[] { 1 }, 0, "X");
		// With isConnect false, the save sends no frame, so the frame count is unchanged, and the
		// list gains no row.
		assertEquals(before, dock.getFrames().size());
		assertTrue(dock.timers.isEmpty());
		assertEquals(0, ((ListView) timer.findViewById(R.id.main_timer_listview)).getCount());
	}

	@Test
	public void anEmptiedLabelFallsBackToTheTimerName() throws Exception {
		Main_Timer timer = open();
		add(timer, 6, 0, null, 0, "");
		assertEquals("Timer", label(dock.timers.get(0)));
		assertEquals("06:00 Timer,Never,Home", text(row(timer, 0)));
	}
}
