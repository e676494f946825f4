/*
 * Drives the scene editor and the dock's scene list under Robolectric, against a DockStandIn that
 * stores each scene as a header plus byte arrays for its actions. Each test builds a dock, calls
 * start for the home screen, and opens Main_AddSence with addScene or editScene. It steps through
 * the action and condition editors with row and click, commits with saveAction and then save, and
 * checks the stored bytes through name and id. The fields dock, home and started belong to the
 * running test, and close uses started to wait out the discovery the start began.
 */
package cn.DalviTo;

import static cn.DalviTo.AppHarness.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.Tool.WheelView;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_AddSence;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;
import standin.DockStandIn;

/** The scene editor (Main_AddSence and its action and condition editors) and the scene part of the dock. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
	/**
	 * Each test assigns it before calling start, and close shuts it after the test.
	 */
	DockStandIn dock;
	MainActivity home;
	/**
	 * Wall-clock time of the latest start, so close waits only for what remains of that start's
	 * discovery.
	 */
	long started;

	/**
	 * restart calls this again, so started then holds the second start's time and home the new
	 * screen.
	 */
	MainActivity start() throws Exception {
		started = System.currentTimeMillis();
		return home = AppHarness.home(dock, "1234");
	}

	@After
	public void close() throws Exception {
		// the start's dock discovery runs 2.5 s; its end must not reach the next test's start
		AppHarness.idle(Math.max(0, 2700 - (System.currentTimeMillis() - started)));
		// The dock closes only after that wait, so the app's last dock traffic does not meet a
		// closed dock.
		AppHarness.close(dock);
	}

	DataApplication app() {
		return (DataApplication) home.getApplication();
	}

	/**
	 * The row view comes straight from the adapter, so the item click reaches the list's listener
	 * even when the ListView has laid out no children; the position is also passed as the row id.
	 */
	static void tap(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * Opens the activity behind a list row: taps the row, then hands back the activity
	 * AppHarness.next gives for a, with 3000 as its limit.
	 */
	static <T extends Activity> T row(Activity a, int list, int pos) throws Exception {
		tap((ListView) a.findViewById(list), pos);
		return AppHarness.next(a, 3000);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The event is built at time 0, and the point sits 2 px inside the right and bottom edges so
	 * it stays within the view's bounds.
	 */
	static void touch(View v, int action) {// bottom right: edit mode puts a delete button top left
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() - 2, v.getHeight() - 2, 0));
	}

	/**
	 * The bar is taken as the parent of the first scene button, so at least one scene must be
	 * loaded; the last child of the bar is a group, and its first child is the button clicked.
	 */
	Main_AddSence addScene() throws Exception {// "+" at the end of the scene bar
		ViewGroup bar = (ViewGroup) app().getSenceBtns().get(0).getParent();
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		return AppHarness.next(home, 3000);
	}

	/**
	 * Idling the main looper for 1600 ms between down and up holds the press just past the 1.5 s
	 * the app waits for.
	 */
	void editMode() {// a 1.5 s press
		SenceButton first = app().getSenceBtns().get(0);
		touch(first, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		touch(first, MotionEvent.ACTION_UP);
	}

	/**
	 * With edit mode on, a plain down and up on button i opens that scene in the editor; i indexes
	 * the app's scene button list, which the tests read in dock order.
	 */
	Main_AddSence editScene(int i) throws Exception {
		editMode();
		SenceButton btn = app().getSenceBtns().get(i);
		touch(btn, MotionEvent.ACTION_DOWN);
		touch(btn, MotionEvent.ACTION_UP);
		return AppHarness.next(home, 3000);
	}

	/**
	 * Confirms whichever AlertDialog was shown last, so the caller must have just opened one.
	 */
	static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Back asks whether to save; confirming and then idling 600 ms lets the scene frames reach the
	 * dock before the test reads dock.scenes.
	 */
	static void save(Main_AddSence editor) throws Exception {
		editor.findViewById(R.id.main_addsence_back).performClick();
		yes();
		AppHarness.idle(600);
	}

	/**
	 * Looks the id up by name, so saveAction can build each device editor's save button id from a
	 * short device word.
	 */
	static int rid(String name) {
		return AppHarness.app().getResources().getIdentifier(name, "id", AppHarness.app().getPackageName());
	}

	/**
	 * Clicks the first device save button present, in the order listed, and fails the test if the
	 * editor has none; the 100 ms idle lets the editor close and return its action.
	 */
	static void saveAction(Activity editor) throws Exception {
		for (String d : new String[] { "light", "socket", "ht", "curtain", "downlight", "wallswitch", "ac", "der" })
			if (editor.findViewById(rid("main_addsence_" + d + "_save")) != null) {
				editor.findViewById(rid("main_addsence_" + d + "_save")).performClick();
				AppHarness.idle(100);
				return;
			}
		fail("no save button in " + editor);
	}

	/**
	 * The scene name sits in header bytes 11 to 40, padded with zeros: the scan stops at the first
	 * zero or at 41. A 30-byte name such as ten three-byte UTF-8 characters runs from 11 to 41 and
	 * is read whole.
	 */
	static String name(byte[] header) {
		int end = 11;
		while (end < 41 && header[end] != 0)
			end++;
		return new String(header, 11, end - 11, StandardCharsets.UTF_8);
	}

	/**
	 * Reads the device id as a big-endian 16-bit value from action bytes 29 and 30; bytes 0x01 and
	 * 0x01 give 0x0101. The masks keep a byte like 0x80 from turning negative.
	 */
	static int id(byte[] action) {
		return (action[29] & 0xff) << 8 | (action[30] & 0xff);
	}

	// The app ends (the link drops, its memory is gone) and starts again on the same dock
	MainActivity restart() throws Exception {
		dock.dropClient();
		AppHarness.idle(2700);// the first start's discovery ends first
		// The scene buttons live in the application object, so they are cleared before the new
		// start reads the scenes from the dock again.
		app().getSenceBtns().clear();
		return start();
	}

	@Test
	public void aNewSceneWithTwoActionsAndAConditionIsSavedShownAndLoadedAfterARestart() throws Exception {
		dock = AppHarness.dock();
		start();
		Main_AddSence editor = addScene();
		((EditText) editor.findViewById(R.id.main_addsence_sencename)).setText("Night");
		// In the picker's first list, row 0 is the light; one click on power turns it on.
		Activity light = row(click(editor, R.id.main_addsence_about), R.id.main_addsence_about_lv, 0);
		assertEquals("Light", text(light, R.id.main_addsence_light_title));
		light.findViewById(R.id.main_addsence_light_power).performClick();
		saveAction(light);
		Activity picker = click(editor, R.id.main_addsence_about);
		// The IR tab swaps the picker's list, and row 1 there is the TV.
		picker.findViewById(R.id.main_addsence_about_ir).performClick();
		Activity tv = row(picker, R.id.main_addsence_about_lv, 1);
		assertEquals("TV", text(tv, R.id.main_addsence_der_title));
		Activity conditions = row(tv, R.id.main_addsence_der_condition, 0);
		Activity time = row(click(conditions, R.id.main_addsence_action_condition_add),
				R.id.main_addsence_action_condition_add_timelv, 0);
		// Done is pressed without changes, so the condition keeps the time editor's defaults.
		time.findViewById(R.id.main_addsence_action_condition_time_done).performClick();
		saveAction(tv);
		save(editor);

		// The dock starts with two scenes, so a new scene is appended as the third.
		assertEquals(3, dock.scenes.size());
		DockStandIn.Scene night = dock.scenes.get(2);
		assertEquals("Night", name(night.header));
		assertEquals(2, night.actions.size());
		byte[] on = night.actions.get(0), key = night.actions.get(1);
		// Byte 11 holds the action type: 1 for the light and 102 for the TV, as the type list in
		// the device editor test also shows.
		assertEquals(1, on[11]);
		assertEquals(0x0101, id(on));
		assertEquals(1, on[31]);// on
		assertEquals(102, key[11] & 0xff);
		assertEquals(10001, id(key));
		// The condition entries start at byte 62, and byte 62 is the first entry's kind, 0 for
		// time.
		assertEquals(1, key[61]);// one condition: time
		assertEquals(0, key[62]);
		SenceButton shown = app().getSenceBtns().get(2);
		assertEquals("Night", shown.getText());
		// The new button is placed in the same bar as the existing ones, not in a bar of its own.
		assertSame(app().getSenceBtns().get(0).getParent(), shown.getParent());

		// After the restart, the scene, its action ids and its conditions come only from what the
		// dock stored.
		restart();
		SenceButton back = app().getSenceBtns().get(2);
		assertEquals("Night", back.getText());
		assertEquals(2, back.getSenceActions().size());
		assertEquals(10001, back.getSenceActions().get(1).getActionID());
		assertEquals(1, back.getSenceActions().get(1).getConditions().size());
	}

	@Test
	public void anEditedSceneReplacesItselfOnTheDockAndKeepsItsBackground() throws Exception {
		dock = AppHarness.dock();
		start();
		// Row 1 of this scene's action list is the socket, and its power click turns the socket
		// from off to on.
		Main_AddSence editor = editScene(1);// "Away": background 1, light off, socket off
		assertEquals("Away", text(editor, R.id.main_addsence_sencename));
		((EditText) editor.findViewById(R.id.main_addsence_sencename)).setText("Out");
		Activity socket = row(editor, R.id.main_addsence_lv, 1);
		socket.findViewById(R.id.main_addsence_socket_power).performClick();
		saveAction(socket);
		save(editor);

		// The count stays at two: the edited scene takes its old place instead of being appended.
		assertEquals(2, dock.scenes.size());
		DockStandIn.Scene out = dock.scenes.get(1);
		assertEquals("Out", name(out.header));
		// Header byte 41 holds the background, the number getBGID later returns; editing the name
		// and actions leaves it at 1.
		assertEquals(1, out.header[41]);
		assertEquals(2, out.actions.size());
		assertEquals(1, out.actions.get(1)[31]);// socket now on
	}

	@Test
	public void actionsAreReorderedAndDeletedInTheEditPopup() throws Exception {
		dock = AppHarness.dock();
		// Scene "Mix" gets background 2 and three actions of types 1, 3 and 5: light, socket and
		// HT100.
		dock.addScene("Mix", 2).addAction(1, 0x0101, new byte[33]).addAction(3, 0x0103, new byte[33])
				.addAction(5, 0x012C, new byte[33]);
		start();
		Main_AddSence editor = editScene(2);
		editor.findViewById(R.id.main_addsence_edit).performClick();
		View popup = shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
		ListView rows = (ListView) popup.findViewById(R.id.main_addsence_editaction_lv);
		tap(rows, 2);// HT100 up: light, HT100, socket; HT100 stays selected
		popup.findViewById(R.id.main_addsence_editaction_up).performClick();
		tap(rows, 1);
		tap(rows, 0);// delete the light
		popup.findViewById(R.id.main_addsence_editaction_delet).performClick();
		save(editor);

		// Of light, HT100 and socket, the delete removes the light, so the stored order is HT100
		// (type 5) and then socket (type 3).
		DockStandIn.Scene mix = dock.scenes.get(2);
		assertEquals(2, mix.actions.size());
		assertEquals(5, mix.actions.get(0)[11]);
		assertEquals(3, mix.actions.get(1)[11]);
	}

	@Test
	public void aSixteenthSceneIsRefused() throws Exception {
		dock = AppHarness.dock();
		// The dock already holds two scenes, and this adds S3 to S15, another 13, for 15 in all.
		for (int i = 3; i <= 15; i++)
			dock.addScene("S" + i, 0);
		start();
		assertEquals(15, app().getSenceBtns().size());
		int frames = dock.getFrames().size();
		Main_AddSence editor = addScene();
		save(editor);

		assertEquals(home.getString(R.string.main_en_addsencefailure),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertFalse(editor.isFinishing());// the message stays readable
		assertEquals(15, app().getSenceBtns().size());
		// The frame count is unchanged, so the refused scene sends nothing to the dock.
		assertEquals(frames, dock.getFrames().size());
	}

	@Test
	public void theSceneFramesCarryA30ByteNameDelaysAndTwoConditionsThroughSaveAndLoad() throws Exception {
		dock = AppHarness.dock();
		start();
		String name = "一二三四五六七八九十";// 30 bytes
		// The action is built in code and sent through SendMessage directly, bypassing the
		// editors, to test the frame layout itself.
		Main_Addsence_Action ac = new Main_Addsence_Action(home);
		ac.setActionType(101);
		ac.setActionID(10000);
		byte[] data = Arrays.copyOf(new byte[] { 1, 2, 3, 0x40 }, 33);// delay 1:02:03
		ac.setActionData(data);
		// Each condition is six bytes, starting with its kind: 3 for temperature and 4 for
		// humidity, matching the kinds the condition editors save.
		byte[] temp = { 3, 0x01, 0x10, 1, 55, 0 }, hum = { 4, 0x01, 0x10, 0, 70, 0 };
		ac.getConditions().add(temp);
		ac.getConditions().add(hum);
		// Scene slot 2 with background 5, which getBGID gives back after the restart.
		SendMessage.addSenceStart(2, name, 5);
		// Sending the same action twice makes a scene of two actions, and the test checks the
		// second one, at index 1.
		SendMessage.addSenceData(2, ac);
		SendMessage.addSenceData(2, ac);
		AppHarness.idle(400);
		assertEquals(2, dock.scenes.size());// kept back until addSenceOver
		SendMessage.addSenceOver(2);
		AppHarness.idle(400);

		restart();
		SenceButton back = app().getSenceBtns().get(2);
		assertEquals(name, back.getText());
		assertEquals(5, back.getBGID());
		Main_Addsence_Action loaded = back.getSenceActions().get(1);
		assertEquals(10000, loaded.getActionID());
		assertArrayEquals(data, loaded.getActionData());
		assertArrayEquals(temp, loaded.getConditions().get(0));
		assertArrayEquals(hum, loaded.getConditions().get(1));
	}

	@Test
	public void everyDeviceEditorAddsItsActionAndReopensIt() throws Exception {
		dock = AppHarness.dock();
		// 107 and 108 each appear twice, so two devices of the same type differ only by the model
		// set from i % 2.
		int[] more = { 11, 12, 16, 103, 104, 105, 106, 107, 107, 108, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117 };
		for (int i = 0; i < more.length; i++)// model i % 2: Mod / CATV, MiBox / Apple TV
			dock.addDevice(more[i], 0x0200 + i, "D" + i).set(52, 0, 1, 0, i % 2, more[i]);
		start();
		Main_AddSence editor = addScene();
		List<Integer> types = new ArrayList<Integer>();
		List<Class<?>> editors = new ArrayList<Class<?>>();
		// Tab 0 walks the first picker list and tab 1 the IR list. The picker is reopened for each
		// row, and the loop ends once i reaches the list's count, so each row is opened exactly
		// once.
		for (int tab = 0; tab < 2; tab++)
			for (int i = 0;; i++) {
				Activity picker = click(editor, R.id.main_addsence_about);
				if (tab == 1)
					picker.findViewById(R.id.main_addsence_about_ir).performClick();
				if (i >= ((ListView) picker.findViewById(R.id.main_addsence_about_lv)).getCount())
					break;
				Activity device = row(picker, R.id.main_addsence_about_lv, i);
				editors.add(device.getClass());
				saveAction(device);
				// Reads the type of the newest action, at index types.size(), from the scene being
				// edited.
				types.add(app().getSenceBtn().getSenceActions().get(types.size()).getActionType());
			}
		// each action has its device's type (the VCR's is 111, not the tape's 110)
		assertEquals("[1, 3, 5, 11, 12, 16, 101, 102, 103, 104, 105, 106, 107, 107, 108, 108, 109, 110, 111, 112, "
				+ "113, 114, 115, 116, 117]", types.toString());
		for (int i = 0; i < types.size(); i++) {// and reopens in the editor that made it
			Activity again = row(editor, R.id.main_addsence_lv, i);
			assertEquals(editors.get(i), again.getClass());
			saveAction(again);
		}
		save(editor);
		assertEquals(types.size(), dock.scenes.get(2).actions.size());
		// the HT100's untouched input, volume and EQ are saved as "ignore"
		assertArrayEquals(new byte[] { -1, -1, -1 }, Arrays.copyOfRange(dock.scenes.get(2).actions.get(2), 32, 35));
	}

	@Test
	public void anActionGetsATimeAPresenceALightATemperatureAndAHumidityCondition() throws Exception {
		dock = AppHarness.dock();
		dock.addDevice(14, 0x0301, "Body");
		dock.addDevice(15, 0x0302, "TH");
		start();
		Main_AddSence editor = addScene();
		Activity socket = row(click(editor, R.id.main_addsence_about), R.id.main_addsence_about_lv, 1);
		Activity conditions = row(socket, R.id.main_addsence_socket_condition, 0);
		// Light conditions close through the presence editor's done button and humidity through
		// the temperature one, so dones differs from lists at those two places.
		String[] lists = { "time", "body", "ling", "temp", "hun" }, dones = { "time", "body", "body", "temp", "temp" };
		for (int i = 0; i < 5; i++)
			row(click(conditions, R.id.main_addsence_action_condition_add),
					rid("main_addsence_action_condition_add_" + lists[i] + "lv"), 0)
					.findViewById(rid("main_addsence_action_condition_" + dones[i] + "_done")).performClick();
		// back on the list (the editors above it have closed), a condition reopens in its own editor
		new android.app.Instrumentation().callActivityOnResume(conditions);
		Activity temp = row(conditions, R.id.main_addsence_action_condition_listview, 3);
		assertEquals("Main_Addsence_Action_Condition_Temp", temp.getClass().getSimpleName());
		temp.findViewById(R.id.main_addsence_action_condition_temp_done).performClick();
		saveAction(socket);
		save(editor);

		byte[] action = dock.scenes.get(2).actions.get(0);
		// Byte 61 counts the conditions, and each takes six bytes from 62: kind i, then the sensor
		// id in the next two bytes. The fourth sits at 80, with 0x0302 at 81 and 82.
		assertEquals(5, action[61]);
		int[] ids = { 0, 0x0301, 0x0301, 0x0302, 0x0302 };
		for (int i = 0; i < 5; i++) {
			assertEquals(i, action[62 + 6 * i]);
			assertEquals(ids[i], (action[63 + 6 * i] & 0xff) << 8 | (action[64 + 6 * i] & 0xff));
		}
	}

	@Test
	public void aLoadedActionsConditionsOpenInTheirEditorShowTheirValuesAndKeepTheirNamesAfterADelete() throws Exception {
		dock = AppHarness.dock();
		dock.addDevice(15, 0x0302, "TH");
		dock.addDevice(14, 0x0301, "Hall PIR");
		DockStandIn.Scene wet = dock.addScene("Wet", 0).addAction(3, 0x0103, new byte[33]);
		// The action is widened to 75 bytes so that two 6-byte condition entries fit at 62 to 73.
		byte[] a = Arrays.copyOf(wet.actions.get(0), 75);// two conditions: temperature, humidity above 40 %
		a[61] = 2;
		System.arraycopy(new byte[] { 3, 3, 2, 0, 55, 0, 4, 3, 2, 1, 7, 0 }, 0, a, 62, 12);
		wet.actions.set(0, a);
		start();
		Activity conditions = row(row(editScene(2), R.id.main_addsence_lv, 0), R.id.main_addsence_socket_condition, 0);
		ListView rows = (ListView) conditions.findViewById(R.id.main_addsence_action_condition_listview);
		assertEquals(home.getString(R.string.main_condition_above) + "40%",
				((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.setting_list_item1_text2)).getText().toString());
		Activity temp = row(conditions, R.id.main_addsence_action_condition_listview, 0);
		assertEquals("TH", text(temp, R.id.main_addsence_action_condition_temp_title));
		temp.finish();
		// the first row swiped away, a presence condition added: each row keeps its own sensor's name
		((cn.DalviTo.com.Main_Addsence_Action_Condition) conditions).removeItem(null, 0);
		row(click(conditions, R.id.main_addsence_action_condition_add), R.id.main_addsence_action_condition_add_bodylv, 0)
				.findViewById(R.id.main_addsence_action_condition_body_done).performClick();
		// Resuming the list makes it redraw with the new presence row before the rows are opened.
		new android.app.Instrumentation().callActivityOnResume(conditions);
		assertEquals("TH", text(row(conditions, R.id.main_addsence_action_condition_listview, 0),
				R.id.main_addsence_action_condition_temp_title));
		assertEquals("Hall PIR", text(row(conditions, R.id.main_addsence_action_condition_listview, 1),
				R.id.main_addsence_action_condition_body_title));
	}

	@Test
	public void aLoadedACLightAndAmplifierReopenAsStoredAndTheACAndANewTVAreSavedRight() throws Exception {
		dock = AppHarness.dock();
		byte[] ac = new byte[33], light = new byte[33], av = new byte[33];
		ac[3] = 0x16;
		ac[9] = 9;
		ac[10] = 2;// fan speed
		ac[11] = 1;// swing
		// The byte sum of data 3 to 21 goes into byte 22. Here 0x16 + 9 + 2 + 1 = 34, and a larger
		// sum would wrap in the byte.
		for (int i = 3; i < 22; i++)
			ac[22] += ac[i];
		light[4] = (byte) 0xff;// level 255 + 100
		light[8] = 100;
		av[8] = 9;// the amplifier's digit nine, the last of its 42 keys
		dock.addScene("Mix", 0).addAction(101, 10000, ac).addAction(1, 0x0101, light).addAction(114, 10001, av);
		start();
		Main_AddSence editor = editScene(2);
		Activity air = row(editor, R.id.main_addsence_lv, 0);
		assertEquals(2, ((WheelView) air.findViewById(R.id.main_addsence_ac_speed)).getCurrentItem());
		assertEquals(1, ((WheelView) air.findViewById(R.id.main_addsence_ac_dir)).getCurrentItem());
		saveAction(air);
		Activity lamp = row(editor, R.id.main_addsence_lv, 1);
		assertEquals(355, ((SeekBar) lamp.findViewById(R.id.main_addsence_light_vol)).getProgress());
		ListView actions = (ListView) editor.findViewById(R.id.main_addsence_lv);
		TextView shown = (TextView) actions.getAdapter().getView(2, null, actions).findViewById(R.id.main_listview_item_message);
		assertTrue(shown.getText().toString().endsWith(home.getString(R.string.main_addsence_btn_nine)));
		Activity amp = row(editor, R.id.main_addsence_lv, 2);
		WheelView keys = (WheelView) amp.findViewById(R.id.main_addsence_der_input);
		assertEquals(41, keys.getCurrentItem());
		// Dragging back 41 items moves the wheel from the last key to item 0.
		ZigbeeTest.spin(keys, -41);// to power
		saveAction(amp);
		Activity picker = click(editor, R.id.main_addsence_about);
		picker.findViewById(R.id.main_addsence_about_ir).performClick();
		saveAction(row(picker, R.id.main_addsence_about_lv, 1));// the TV: brand 1, model 12
		save(editor);

		List<byte[]> saved = dock.scenes.get(2).actions;
		// Checks that the AC's own checksum byte reaches the dock unchanged, 28 places past its
		// data byte (22 becomes 50, and the amplifier's 8 becomes 36 below).
		assertEquals(ac[22], saved.get(0)[50]);// checksum: data byte 22
		assertEquals(30, saved.get(2)[36]);// the code the amplifier remote sends for power: data byte 8
		assertEquals("1 12", saved.get(3)[33] + " " + saved.get(3)[35]);// brand and model: data bytes 4-7
	}
}
