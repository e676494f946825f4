/*
 * Drives MainActivity with synthetic touches, popup buttons and dialogs, then checks the frames
 * the DockStandIn dock received and its device and scene records. In the other direction, it
 * builds frames with frame, report and seal and pushes them through dock.send to see what the
 * tiles show. The touch helpers place fingers at raw screen points from centre(). hold advances
 * the main looper's clock, so long-press and other delayed runnables fire. Edit mode pauses the
 * Choreographer, so every test that may leave it paused relies on the @After method to let frames
 * run again.
 */
package cn.DalviTo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/** The home screen (MainActivity) from the app's start against the dock stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@After
	public void unpause() throws Exception {// frames let posted news (a lost link) through
		// At most ten 50 ms holds, so up to 500 ms of clock pass before frames are switched back
		// on.
		for (int i = 0; ShadowChoreographer.isPaused() && i < 10; i++)
			hold(50);
		ShadowChoreographer.setPaused(false);
	}

	static DataApplication app(MainActivity home) {
		return (DataApplication) home.getApplication();
	}

	static ButtonObj tile(MainActivity home, String name) {
		// Searches every page of tiles. Returns null when no tile has that text, which is how
		// deletions are checked.
		for (List<ButtonObj> page : app(home).getBtns())
			for (ButtonObj b : page)
				if (name.equals(b.getText()))
					return b;
		return null;
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The event is dispatched straight to the view with no offset applied, so its raw and
		// local coordinates are both x, y. This is why callers pass screen points from centre().
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Screen point of a tile's centre, as MainActivity.onTouch reads it (raw x/y). */
	static float[] centre(MainActivity home, ButtonObj b) {
		View pager = home.findViewById(R.id.main_view);
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) b.getLayoutParams();
		// Example: a tile at p.x 10 with width 80, on a pager at x 0, gives a centre x of 10 + 40
		// = 50.
		return new float[] { pager.getX() + p.x + p.width / 2f, pager.getY() + p.y + p.height / 2f };
	}

	/** A finger down on the tile, held for ms, then lifted. */
	static void press(MainActivity home, ButtonObj b, long ms) throws Exception {
		float[] c = centre(home, b);
		touch(b, MotionEvent.ACTION_DOWN, c[0], c[1]);
		hold(ms);
		touch(b, MotionEvent.ACTION_UP, c[0], c[1]);
		// Idles after the lift so the popup or dialog the tap opens is in place before the caller
		// reads it.
		AppHarness.idle(300);
	}

	/** Lets ms pass on the main looper's clock (delayed runnables such as the long-press ones run). */
	static void hold(long ms) throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		AppHarness.idle(50);
	}

	static View popup() {
		PopupWindow w = shadowOf(AppHarness.app()).getLatestPopupWindow();
		// Fails the test at once if the latest popup is not showing, rather than returning a
		// closed window's view.
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	static boolean sent(DockStandIn dock, int c6, int c7, int c8) {
		// A frame counts only when bytes 6 to 8 match and byte 9 is 1. Casting to byte lets values
		// such as 0x13 or 0xee compare against Java's signed bytes.
		for (byte[] f : dock.getFrames())
			if (f[6] == (byte) c6 && f[7] == (byte) c7 && f[8] == (byte) c8 && f[9] == 1)
				return true;
		return false;
	}

	static DockStandIn.Device device(DockStandIn dock, int id) {
		for (DockStandIn.Device d : dock.devices)
			if (d.id == id)
				return d;
		return null;
	}

	static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		AppHarness.idle(400);
	}

	@Test
	public void tilesShowAndASocketTapAsksTheDockAndSwitchesIt() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			ButtonObj socket = tile(home, "Socket");
			assertTrue(socket.isShown() && socket.getHeight() > 0);
			press(home, socket, 50);
			// Pressing the tile sends a 6,3,2 request to the dock for the socket before the popup
			// opens.
			assertTrue(sent(dock, 6, 3, 2));
			View v = popup();
			assertEquals("Socket", ((TextView) v.findViewById(R.id.main_socket_title)).getText().toString());
			click(v, R.id.main_socket_btn);
			// The socket starts on, so one click on the popup button writes 0 into the device's
			// state byte 0.
			assertEquals(0, device(dock, 0x0103).state[0]);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void lightPopupSwitchesColoursAndModes() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			press(home, tile(home, "Light"), 50);
			View v = popup();
			// The close button toggles the lamp: the first click turns it off and the second turns
			// it back on.
			click(v, R.id.main_light_close);
			assertEquals(0, device(dock, 0x0101).state[0]);
			click(v, R.id.main_light_close);
			assertEquals(1, device(dock, 0x0101).state[0]);
			((SeekBar) v.findViewById(R.id.main_light_lightbar)).setProgress(100);
			AppHarness.idle(300);
			// State indices are written as record offsets minus 52, matching the set(52, ...)
			// calls. The & 0xff mask reads the byte as unsigned.
			assertEquals(100, device(dock, 0x0101).state[54 - 52] & 0xff);
			assertArrayEquals(new byte[] { -1, -1, -1 }, Arrays.copyOfRange(device(dock, 0x0101).state, 3, 6));// the lamp's colour
			((SeekBar) v.findViewById(R.id.main_light_colorbar)).setProgress(5);
			AppHarness.idle(300);
			byte[] f = AddingTest.last(dock, 2, 1, 0x13);// the colour change time: a whole frame
			// A 24-byte frame, so seal stores 24 - 7 = 17 in byte 5.
			assertEquals(24, f.length);
			// seal runs on a copy and recomputes byte 5 and the checksum. Equality means the app's
			// frame already held both values.
			assertArrayEquals(seal(f.clone()), f);// its length and checksum are right
			click(v, R.id.main_light_flicker);
			click(v, R.id.main_light_shadow);
			click(v, R.id.main_light_warning);
			assertTrue(sent(dock, 2, 1, 0x13) && sent(dock, 2, 1, 16) && sent(dock, 2, 1, 17) && sent(dock, 2, 1, 20));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void acPopupShowsTheDocksStateAndChangesIt() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			press(home, tile(home, "AC"), 50);
			// The app keeps the AC's reported values in getacData under the device id 10000.
			int[] ac = app(home).getacData().get(10000);
			assertEquals(26, ac[9]);
			assertEquals(1, ac[0]);
			View v = popup();
			assertEquals(R.id.main_ac_cool, ((RadioGroup) v.findViewById(R.id.main_ac_group)).getCheckedRadioButtonId());// mode 1
			click(v, R.id.main_ac_add);
			// After one click on add, 26 becomes 27, stored as 27 - 16 = 11 at offset 63.
			assertEquals(27 - 16, device(dock, 10000).state[63 - 52]);
			click(v, R.id.main_ac_hot);
			assertEquals(4, device(dock, 10000).state[62 - 52]);
			click(v, R.id.main_ac_open);
			assertEquals(0, device(dock, 10000).state[72 - 52] & 1);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void sceneSwitchPopupStartsItsSceneAndLinksKeyB() throws Exception {
		DockStandIn dock = AppHarness.dock();
		// Adds a type-2 switch, 0x0102, with bytes 0 and 0xff from offset 52.
		dock.addDevice(2, 0x0102, "Switch").set(52, 0, 0xff);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			press(home, tile(home, "Switch"), 50);
			View v = popup();
			assertEquals("Home", ((TextView) v.findViewById(R.id.main_switch_A_text)).getText().toString());
			click(v, R.id.main_switch_on);
			assertTrue(dock.scenes.get(0).started);
			click(v, R.id.main_switch_B_text);
			ListView list = (ListView) popup().findViewById(R.id.main_switch_aboutsence_listview);
			// Picking row 1 links key B to the scene in that row, so offset 53 becomes 1.
			list.performItemClick(null, 1, 1);
			AppHarness.idle(400);
			assertEquals(1, device(dock, 0x0102).state[53 - 52]);
		} finally {
			AppHarness.close(dock);
		}
	}

	// Edit mode: the tiles shake without end (frames paused, or idling never ends); a traversal's
	// sync barrier then holds posted messages (a dialog's OK) until hold() lets a frame run.
	static void editMode(MainActivity home) throws Exception {
		ShadowChoreographer.setPaused(true);
		// A 1100 ms press counts as a long press and starts edit mode; the next line checks the
		// flag it sets.
		press(home, tile(home, "Light"), 1100);
		assertTrue(tile(home, "Light").getIsLongClick());
	}

	/** Finger down on v at from, held till the drag starts, moved to x, y, lifted. */
	static void drag(View v, float[] from, float x, float y) throws Exception {
		touch(v, MotionEvent.ACTION_DOWN, from[0], from[1]);
		// A tile that is not yet shaking needs the long press first. The 600 ms holds before and
		// after the move give the drag time to start and to settle.
		if (!((ButtonObj) v).getIsLongClick())
			hold(1100);// edit mode first
		hold(600);
		touch(v, MotionEvent.ACTION_MOVE, x, y);
		hold(600);
		touch(v, MotionEvent.ACTION_UP, x, y);
		hold(50);
		// Extra idling after the lift lets group, ungroup and page changes reach the dock.
		AppHarness.idle(200);
	}

	/** A tap on the pager beside the tiles: edit mode ends. */
	static void tap(MainActivity home) throws Exception {
		View v = home.findViewById(R.id.main_view);
		// The point 300, 330 on the pager is expected to hit no tile.
		touch(v, MotionEvent.ACTION_DOWN, 300, 330);
		touch(v, MotionEvent.ACTION_UP, 300, 330);
		hold(50);
	}

	static void rename(String name) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.main_changename_edit)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The hold lets a frame run so the OK's posted message gets past the traversal barrier
		// described above editMode.
		hold(50);
		AppHarness.idle(300);
	}

	/** Asserts that c comes true within 5 s. */
	static void until(java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++)
			AppHarness.idle(50);
		// c is checked once more after the last idle, so the failure reports the final state.
		assertTrue(c.getAsBoolean());
	}

	@Test
	public void editModeRenamesAndDeletesTiles() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			editMode(home);
			ButtonObj light = tile(home, "Light"), tv = tile(home, "TV");
			assertNull(light.getDelBtn());// the delete mark only on types 2, 13 and > 100
			press(home, light, 50);
			// Each of these characters takes 3 bytes in UTF-8, so 11 of them make 33 bytes.
			rename("\u6c49".repeat(11));// 33 B: refused
			assertFalse(sent(dock, 2, 0, 6));
			assertEquals("Light", light.getText());
			press(home, light, 50);
			rename("Lamp");
			until(() -> "Lamp".equals(device(dock, 0x0101).name));
			assertEquals("Lamp", light.getText());
			// The TV's type is 102 (see RemotesTest), which is above 100, so its tile has the
			// delete mark.
			tv.getDelBtn().performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Delete TV?", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			hold(50);
			// The tile goes away only after the dock has dropped record 10001.
			until(() -> device(dock, 10001) == null);
			assertNull(tile(home, "TV"));
			assertFalse(tv.isShown());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void editModeGroupsTwoTilesTakesOneOutAndMovesOneToANewPage() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			editMode(home);
			ButtonObj light = tile(home, "Light"), ac = tile(home, "AC"), s = tile(home, "Socket");
			// Dropping the socket on the light's centre forms a folder. Both dock records then
			// share one group number above zero.
			drag(s, centre(home, s), centre(home, light)[0], centre(home, light)[1]);
			until(() -> device(dock, 0x0103).group > 0);
			assertEquals(device(dock, 0x0101).group, device(dock, 0x0103).group);
			assertTrue(light.getIsGroup() && light.getItemList().size() == 2);
			tap(home);
			press(home, light, 50);// opens the folder
			PopupWindow folder = shadowOf(AppHarness.app()).getLatestPopupWindow();
			ButtonObj socket = light.getItemList().get(1);
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) socket.getLayoutParams();
			// Assumes the folder popup sits centred in a 320 by 470 area, adding the member's own
			// offset. For example, a 200-wide folder gives a left edge at 60.
			int x = (320 - folder.getWidth()) / 2 + p.x + p.width / 2, y = (470 - folder.getHeight()) / 2 + p.y + p.height / 2;
			drag(socket, new float[] { x, y }, 5, 5);// out of the folder for 0.5 s
			until(() -> device(dock, 0x0103).group == 0);
			assertEquals(1, light.getItemList().size());
			assertSame(light.getParent(), socket.getParent());
			// A touch outside the popup's root view closes the folder.
			touch(folder.getContentView().getRootView(), MotionEvent.ACTION_DOWN, -5, -5);// closes the folder
			// Dragging to x 315, near the 320 right edge, pushes the AC onto a second page.
			drag(ac, centre(home, ac), 315, centre(home, ac)[1]);// to the right edge
			assertEquals(2, app(home).getBtns().size());
			assertTrue(app(home).getBtns().get(1).contains(ac) && ac.isShown());
			tap(home);// the shaking ends
			// Frames must run again before the link is dropped, so the news of the lost link gets
			// through before the relaunch.
			unpause();
			dock.dropClient();
			AppHarness.idle(2700);
			// The new launch reads the grouping back from the dock: the folder keeps only the
			// light, and the socket stands alone again.
			home = AppHarness.home(dock, "1234");
			List<ButtonObj> in = tile(home, "Unnamed").getItemList();
			assertTrue(in.size() == 1 && in.get(0).getText().equals("Light"));
			assertNotNull(tile(home, "Socket"));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void sceneBarRunsAScenesAndItsCountdownStopsIt() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			SenceButton away = app(home).getSenceBtns().get(1);
			// One quick down and up on the scene button starts that scene, with no popup.
			touch(away, MotionEvent.ACTION_DOWN, 5, 5);
			touch(away, MotionEvent.ACTION_UP, 5, 5);
			AppHarness.idle(500);
			assertTrue(dock.scenes.get(1).started);
			assertTrue(away.getSenceIsStart());
			// A second tap on a running scene opens its stop popup instead.
			touch(away, MotionEvent.ACTION_DOWN, 5, 5);
			touch(away, MotionEvent.ACTION_UP, 5, 5);
			AppHarness.idle(300);
			View v = popup();
			assertTrue(((TextView) v.findViewById(R.id.main_sence_start_message)).getText().toString().contains("Away"));
			click(v, R.id.main_sence_start_stop);
			AppHarness.idle(300);
			assertFalse(dock.scenes.get(1).started);
			assertFalse(away.getSenceIsStart());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aLongPressOnTheSceneBarDeletesAScene() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			SenceButton first = app(home).getSenceBtns().get(0);
			touch(first, MotionEvent.ACTION_DOWN, 5, 5);
			// 1.6 s of held finger puts the scene bar into delete mode and shows the delete mark.
			hold(1600);
			touch(first, MotionEvent.ACTION_UP, 5, 5);
			first.getDelBtn().performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.idle(400);
			assertEquals(1, dock.scenes.size());
			assertEquals(1, app(home).getSenceBtns().size());
			assertEquals("Away", app(home).getSenceBtns().get(0).getText());
			// The remaining scene's id is renumbered to 0 after the first scene is deleted.
			assertEquals(0, app(home).getSenceBtns().get(0).getID());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void theSceneBarScrollsHidesAndShowsAgain() throws Exception {
		DockStandIn dock = AppHarness.dock();
		// Four extra scenes make the bar wider than the screen, so it can scroll.
		for (int i = 0; i < 4; i++)
			dock.addScene("Scene" + i, 0);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			assertEquals(View.GONE, home.findViewById(R.id.main_senceup).getVisibility());
			HorizontalScrollView scroll = home.findViewById(R.id.main_sencelayout);
			scroll.scrollTo(10000, 0);// the last scenes and the "+" tile come into view
			assertTrue(scroll.getScrollX() > 0);
			View bar = app(home).getSenceBtns().get(0).getParent() instanceof View
					? (View) app(home).getSenceBtns().get(0).getParent() : null;
			// Message 7 goes straight to MainActivity's static handler. After it, the scene bar
			// should be hidden and the up button shown.
			MainActivity.myhandler.sendEmptyMessage(7);
			AppHarness.idle(600);
			assertEquals(View.GONE, bar.getVisibility());
			View up = home.findViewById(R.id.main_senceup);
			assertEquals(View.VISIBLE, up.getVisibility());
			// The up button brings the scene bar back.
			up.performClick();
			AppHarness.idle(600);
			assertEquals(View.VISIBLE, bar.getVisibility());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void theDocksReportsShowOnTheTiles() throws Exception {
		DockStandIn dock = AppHarness.dock();
		// Adds a type-15 climate device, 0x010F, with bytes 20 and 40 from offset 52.
		dock.addDevice(15, 0x010F, "Climate").set(52, 20, 40);
		dock.addDevice(2, 0x0102, "Switch").set(52, 0, 0xff);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// A 47-byte report of type 0 carries a device name from byte 16, here "Door", which is
			// expected to come back as a toast.
			byte[] low = report(0, 0, 47);
			System.arraycopy("Door".getBytes("UTF-8"), 0, low, 16, 4);
			dock.send(seal(low));
			until(() -> AppHarness.toast() != null);
			assertTrue(AppHarness.toast().startsWith("Door"));
			byte[] th = report(15, 0x010F, 19);
			// In a type-15 report, byte 16 is shown as humidity (55%) and byte 17 as temperature
			// (23°C). seal must run after these bytes change.
			th[16] = 55;
			th[17] = 23;
			dock.send(seal(th));
			ButtonObj climate = tile(home, "Climate");
			until(() -> "55%".equals(climate.getHumTextView().getText().toString()));
			assertEquals("23\u00b0C", climate.getTempTextView().getText().toString());
			assertEquals("55%", climate.getHumTextView().getText().toString());
			ButtonObj sw = tile(home, "Switch");
			dock.send(seal(report(2, 0x0102, 19)));
			// A switch report briefly lights the left side of the tile; after a further 1.2 s the
			// plain image returns.
			AppHarness.idle(300);
			assertEquals(R.drawable.info_main_switch_left_on, shadowOf(sw.getBackground()).getCreatedFromResId());
			AppHarness.idle(1200);
			assertEquals(R.drawable.info_main_switch, shadowOf(sw.getBackground()).getCreatedFromResId());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AppHarness.idle(200);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertFalse(home.isFinishing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.idle(200);
			assertTrue(home.isFinishing());
			// Confirming exit also empties the app's device list.
			assertTrue(app(home).getDevices().isEmpty());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void framesForOtherIdsOrTooShortChangeNothingAndAReplyOnlyItsDevice() throws Exception {
		DockStandIn dock = AppHarness.dock();
		// The plug's group 3 puts it into a folder, which is shown as "Unnamed".
		dock.addDevice(3, 0x0104, "Plug").set(52, 1).group = 3;
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			ButtonObj socket = tile(home, "Socket"), plug = tile(home, "Unnamed").getItemList().get(0);
			press(home, socket, 50);
			View btn = popup().findViewById(R.id.main_socket_btn);
			int devices = app(home).getDevices().size();
			dock.send(frame(6, 3, 2, 2, 0x0999, 95));// unknown ids
			dock.send(report(15, 0x0999, 19));
			dock.send(report(2, 0x0999, 19));
			// Every frame above names an unknown id 0x0999 or is too short, so the device count,
			// tile states, popup image and toasts must all stay the same.
			dock.send(report(0, 0, 40));// too short for the low-battery name at 16-45
			// Bytes 2 to 6 sum to 4, but the last byte is 0, so the checksum fails.
			dock.send(new byte[] { (byte) 0xee, 0x44, 0, 0, 0, 1, 3, 0 });// one payload byte, wrong checksum
			AppHarness.idle(400);
			assertEquals(devices, app(home).getDevices().size());
			assertEquals(1, socket.getLitState());
			assertEquals(R.drawable.info_main_switch_on1, shadowOf(btn.getBackground()).getCreatedFromResId());
			assertNull(AppHarness.toast());
			byte[] f = frame(6, 3, 2, 2, 0x0103, 95);
			// Bytes 14 and 15 still hold 0x0103, so only the socket switches off and the light
			// stays at 1.
			f[10] = f[11] = 1;// the light's id, but not at 14-15
			// Bytes were changed after frame() sealed the frame, so it is sealed again to keep the
			// checksum right.
			dock.send(seal(f));
			AppHarness.idle(400);
			assertEquals(0, socket.getLitState());
			assertEquals(R.drawable.info_main_switch_off, shadowOf(btn.getBackground()).getCreatedFromResId());
			assertEquals(1, tile(home, "Light").getLitState());
			assertEquals(1, plug.getLitState());
			// A state frame for a folder member updates that member's tile even though the tile
			// sits inside the folder.
			dock.send(frame(6, 3, 2, 2, 0x0104, 95));// a folder's member
			until(() -> plug.getLitState() == 0);
			// A 50-byte report covers the name field at bytes 16 to 45, unlike the 40-byte one
			// above.
			byte[] low = report(0, 0, 50);
			System.arraycopy("Back door".getBytes(), 0, low, 16, 9);
			dock.send(seal(low));
			until(() -> "Back door has a low battery".equals(AppHarness.toast()));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aNewDevicesRecordBecomesATileAtTheListsEndFrame() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// A 6,3,1 record with its name "Plug" at byte 16. On its own it does not add a tile.
			byte[] plug = frame(6, 3, 1, 2, 0x0104, 95);
			System.arraycopy("Plug".getBytes(), 0, plug, 16, 4);
			dock.send(seal(plug));
			// An 11-byte frame is too short to get an id. Byte 9 is 2 here, while the frame at the
			// end of the list carries 3.
			dock.send(frame(6, 0, 0, 2, 0, 11));// not an end frame
			AppHarness.idle(400);
			assertNull(tile(home, "Plug"));
			dock.send(frame(6, 0, 0, 3, 0, 11));
			until(() -> tile(home, "Plug") != null);
			assertTrue(tile(home, "Plug").isShown());
		} finally {
			AppHarness.close(dock);
		}
	}

	// A dock report 2,type,0x20,3 with the device id at 14-15
	static byte[] report(int type, int id, int length) {
		return frame(2, type, 0x20, 3, id, length);
	}

	static byte[] frame(int c6, int type, int c8, int c9, int id, int length) {
		// Every byte not set below stays 0.
		byte[] f = new byte[length];
		f[0] = (byte) 0xee;
		f[1] = 0x44;
		f[6] = (byte) c6;
		f[7] = (byte) type;
		f[8] = (byte) c8;
		f[9] = (byte) c9;
		// The id needs bytes 14 and 15, so frames of 15 bytes or fewer carry none.
		if (length > 15) {
			f[14] = (byte) (id >> 8);
			f[15] = (byte) id;
		}
		return seal(f);
	}

	static byte[] seal(byte[] f) {
		// Byte 5 holds the length minus 7; for example, a 19-byte report gets 12.
		f[5] = (byte) (f.length - 7);
		byte sum = 0;
		for (int i = 2; i < f.length - 1; i++)
			sum += f[i];
		f[f.length - 1] = sum;
		return f;
	}
}
