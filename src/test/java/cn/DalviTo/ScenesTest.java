package cn.DalviTo;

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
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.DalviTo.Tool.Main_Addsence_Action;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_AddSence;
import cn.DalviTo.com.R;
import cn.DalviTo.com.SendMessage;
import standin.DockStandIn;

/** The scene editor: save, edit, reorder/delete actions, delete scenes, the 15-scene cap, the scene frames. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

	static DataApplication app(Activity a) {
		return (DataApplication) a.getApplication();
	}

	static <T extends Activity> T click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return AppHarness.next(a, 3000);
	}

	// Taps row pos of the list id (with its row view, as a finger would)
	static <T extends Activity> T row(Activity a, int id, int pos) throws Exception {
		ListView lv = (ListView) a.findViewById(id);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return AppHarness.next(a, 3000);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// A touch at the bottom-right corner (the delete button sits at the top left in edit mode)
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() - 2, v.getHeight() - 2, 0));
	}

	// The "+" at the end of the scene bar
	static Main_AddSence addScene(MainActivity home) throws Exception {
		ViewGroup bar = (ViewGroup) app(home).getSenceBtns().get(0).getParent();
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(0).performClick();
		return AppHarness.next(home, 3000);
	}

	// Long-press a scene (1.5 s) puts the bar into edit mode
	static void editMode(MainActivity home) throws Exception {
		SenceButton first = app(home).getSenceBtns().get(0);
		touch(first, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		touch(first, MotionEvent.ACTION_UP);
	}

	// In edit mode, a tap on scene i opens its editor
	static Main_AddSence editScene(MainActivity home, int i) throws Exception {
		editMode(home);
		SenceButton btn = app(home).getSenceBtns().get(i);
		touch(btn, MotionEvent.ACTION_DOWN);
		touch(btn, MotionEvent.ACTION_UP);
		return AppHarness.next(home, 3000);
	}

	// Back, then "save" in the prompt
	static void save(Main_AddSence editor) throws Exception {
		editor.findViewById(R.id.main_addsence_back).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(600);
	}

	static String name(byte[] header) {
		int end = 11;
		while (end < 41 && header[end] != 0)
			end++;
		return new String(header, 11, end - 11, StandardCharsets.UTF_8);
	}

	static int id(byte[] action) {
		return (action[29] & 0xff) << 8 | (action[30] & 0xff);
	}

	// Restarts the app against the same dock: the link drops, the app's memory is lost, it starts again
	static MainActivity restart(DockStandIn dock) throws Exception {
		dock.dropClient();
		AppHarness.idle(400);
		DataApplication app = (DataApplication) AppHarness.app();
		app.getSenceBtns().clear();
		app.getSencenames().clear();
		return AppHarness.home(dock, "1234");
	}

	@Test
	public void aNewSceneWithTwoActionsAndAConditionIsSavedShownAndLoadedAfterARestart() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_AddSence editor = addScene(home);
			((EditText) editor.findViewById(R.id.main_addsence_sencename)).setText("Night");
			// a light, switched on (ZigBee tab)
			Activity light = row(click(editor, R.id.main_addsence_about), R.id.main_addsence_about_lv, 0);
			assertEquals("Light", text(light, R.id.main_addsence_light_title));
			light.findViewById(R.id.main_addsence_light_power).performClick();
			light.findViewById(R.id.main_addsence_light_save).performClick();
			// a TV key (IR tab) that runs only in a time window
			Activity picker = click(editor, R.id.main_addsence_about);
			picker.findViewById(R.id.main_addsence_about_ir).performClick();
			Activity tv = row(picker, R.id.main_addsence_about_lv, 1);
			assertEquals("TV", text(tv, R.id.main_addsence_der_title));
			Activity conditions = row(tv, R.id.main_addsence_der_condition, 0);
			Activity time = row(click(conditions, R.id.main_addsence_action_condition_add),
					R.id.main_addsence_action_condition_add_timelv, 0);
			time.findViewById(R.id.main_addsence_action_condition_time_done).performClick();
			tv.findViewById(R.id.main_addsence_der_save).performClick();
			AppHarness.idle(200);
			assertEquals(2, ((ListView) editor.findViewById(R.id.main_addsence_lv)).getCount());
			save(editor);

			assertEquals(3, dock.scenes.size());
			DockStandIn.Scene night = dock.scenes.get(2);
			assertEquals("Night", name(night.header));
			assertEquals(2, night.header[10]);
			assertEquals(2, night.actions.size());
			byte[] on = night.actions.get(0), key = night.actions.get(1);
			assertEquals(1, on[11]);
			assertEquals(0x0101, id(on));
			assertEquals(1, on[31]);// data[3]: on
			assertEquals(0, on[61]);
			assertEquals(102, key[11] & 0xff);
			assertEquals(10001, id(key));
			assertEquals(1, key[61]);// one condition, type 0 = time
			assertEquals(0, key[62]);
			assertEquals(69 + 6, key.length);
			SenceButton shown = app(home).getSenceBtns().get(2);
			assertEquals("Night", shown.getText());
			assertSame(app(home).getSenceBtns().get(0).getParent(), shown.getParent());

			home = restart(dock);
			SenceButton back = app(home).getSenceBtns().get(2);
			assertEquals("Night", back.getText());
			assertEquals(2, back.getSenceActions().size());
			Main_Addsence_Action tvKey = back.getSenceActions().get(1);
			assertEquals(102, tvKey.getActionType());
			assertEquals(10001, tvKey.getActionID());
			assertEquals(1, tvKey.getConditions().size());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void anEditedSceneReplacesItselfOnTheDockAndKeepsItsBackground() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_AddSence editor = editScene(home, 1);// "Away": bg 1, light off, socket off
			assertEquals("Away", text(editor, R.id.main_addsence_sencename));
			((EditText) editor.findViewById(R.id.main_addsence_sencename)).setText("Out");
			Activity socket = row(editor, R.id.main_addsence_lv, 1);
			socket.findViewById(R.id.main_addsence_socket_power).performClick();
			socket.findViewById(R.id.main_addsence_socket_save).performClick();
			AppHarness.idle(200);
			save(editor);

			assertEquals(2, dock.scenes.size());
			DockStandIn.Scene out = dock.scenes.get(1);
			assertEquals("Out", name(out.header));
			assertEquals(1, out.header[41]);
			assertEquals(2, out.actions.size());
			assertEquals(3, out.actions.get(1)[11]);
			assertEquals(1, out.actions.get(1)[31]);// socket now on
			assertEquals("Home", name(dock.scenes.get(0).header));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void actionsAreReorderedAndDeletedInTheEditPopup() throws Exception {
		DockStandIn dock = AppHarness.dock();
		dock.addScene("Mix", 2).addAction(1, 0x0101, new byte[33]).addAction(3, 0x0103, new byte[33])
				.addAction(5, 0x012C, new byte[33]);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_AddSence editor = editScene(home, 2);
			editor.findViewById(R.id.main_addsence_edit).performClick();
			View popup = shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
			ListView rows = (ListView) popup.findViewById(R.id.main_addsence_editaction_lv);
			tap(rows, 2);// HT100 up: light, HT100, socket (HT100 stays selected)
			popup.findViewById(R.id.main_addsence_editaction_up).performClick();
			tap(rows, 1);
			tap(rows, 0);// delete the light: HT100, socket
			popup.findViewById(R.id.main_addsence_editaction_delet).performClick();
			assertEquals(2, ((ListView) editor.findViewById(R.id.main_addsence_lv)).getCount());
			save(editor);

			DockStandIn.Scene mix = dock.scenes.get(2);
			assertEquals(2, mix.actions.size());
			assertEquals(5, mix.actions.get(0)[11]);
			assertEquals(3, mix.actions.get(1)[11]);
		} finally {
			AppHarness.close(dock);
		}
	}

	static final int[] SAVES = { R.id.main_addsence_light_save, R.id.main_addsence_socket_save,
			R.id.main_addsence_ht_save, R.id.main_addsence_curtain_save, R.id.main_addsence_downlight_save,
			R.id.main_addsence_wallswitch_save, R.id.main_addsence_ac_save, R.id.main_addsence_der_save };

	static void saveAction(Activity editor) {
		for (int id : SAVES)
			if (editor.findViewById(id) != null) {
				editor.findViewById(id).performClick();
				return;
			}
		fail("no save button in " + editor);
	}

	@Test
	public void everyDeviceEditorAddsItsActionAndReopensIt() throws Exception {
		DockStandIn dock = AppHarness.dock();
		int[] more = { 11, 12, 16, 103, 104, 105, 106, 107, 107, 108, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117 };
		for (int i = 0; i < more.length; i++)
			dock.addDevice(more[i], 0x0200 + i, "D" + i).set(52, 0, 1, 0, i % 2, more[i]);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_AddSence editor = addScene(home);
			java.util.List<Integer> types = new java.util.ArrayList<Integer>();
			java.util.List<Class<?>> editors = new java.util.ArrayList<Class<?>>();
			for (int tab = 0; tab < 2; tab++) {
				for (int i = 0;; i++) {
					Activity picker = click(editor, R.id.main_addsence_about);
					if (tab == 1)
						picker.findViewById(R.id.main_addsence_about_ir).performClick();
					ListView lv = (ListView) picker.findViewById(R.id.main_addsence_about_lv);
					if (i >= lv.getCount())
						break;
					Activity device = row(picker, R.id.main_addsence_about_lv, i);
					editors.add(device.getClass());
					saveAction(device);
					AppHarness.idle(100);
					types.add(app(home).getSenceBtn().getSenceActions().get(types.size()).getActionType());
				}
			}
			// each action has its device's type (the VCR's is 111, not the tape's 110)
			assertEquals("[1, 3, 5, 11, 12, 16, 101, 102, 103, 104, 105, 106, 107, 107, 108, 108, 109, 110, 111, 112, "
					+ "113, 114, 115, 116, 117]", types.toString());
			for (int i = 0; i < types.size(); i++) {// the action reopens in the editor that made it
				Activity again = row(editor, R.id.main_addsence_lv, i);
				assertEquals(editors.get(i), again.getClass());
				saveAction(again);
				AppHarness.idle(100);
			}
			save(editor);
			DockStandIn.Scene saved = dock.scenes.get(2);
			assertEquals(types.size(), saved.actions.size());
			for (int i = 0; i < types.size(); i++)
				assertEquals((int) types.get(i), saved.actions.get(i)[11] & 0xff);
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void anActionGetsATimeAPresenceALightATemperatureAndAHumidityCondition() throws Exception {
		DockStandIn dock = AppHarness.dock();
		dock.addDevice(14, 0x0301, "Body");
		dock.addDevice(15, 0x0302, "TH");
		int[] lists = { R.id.main_addsence_action_condition_add_timelv, R.id.main_addsence_action_condition_add_bodylv,
				R.id.main_addsence_action_condition_add_linglv, R.id.main_addsence_action_condition_add_templv,
				R.id.main_addsence_action_condition_add_hunlv };
		int[] dones = { R.id.main_addsence_action_condition_time_done, R.id.main_addsence_action_condition_body_done,
				R.id.main_addsence_action_condition_body_done, R.id.main_addsence_action_condition_temp_done,
				R.id.main_addsence_action_condition_temp_done };
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Main_AddSence editor = addScene(home);
			Activity socket = row(click(editor, R.id.main_addsence_about), R.id.main_addsence_about_lv, 1);
			Activity conditions = row(socket, R.id.main_addsence_socket_condition, 0);
			for (int i = 0; i < lists.length; i++) {
				Activity source = click(conditions, R.id.main_addsence_action_condition_add);
				row(source, lists[i], 0).findViewById(dones[i]).performClick();
			}
			// back on the list (the editors above it have closed), a condition reopens in its own editor
			new android.app.Instrumentation().callActivityOnResume(conditions);
			assertEquals(5, ((ListView) conditions.findViewById(R.id.main_addsence_action_condition_listview)).getCount());
			Activity temp = row(conditions, R.id.main_addsence_action_condition_listview, 3);
			assertEquals("Main_Addsence_Action_Condition_Temp", temp.getClass().getSimpleName());
			temp.findViewById(R.id.main_addsence_action_condition_temp_done).performClick();
			socket.findViewById(R.id.main_addsence_socket_save).performClick();
			AppHarness.idle(200);
			save(editor);

			byte[] action = dock.scenes.get(2).actions.get(0);
			assertEquals(5, action[61]);
			int[] ids = { 0, 0x0301, 0x0301, 0x0302, 0x0302 };
			for (int i = 0; i < 5; i++) {
				assertEquals(i, action[62 + 6 * i]);
				assertEquals(ids[i], (action[63 + 6 * i] & 0xff) << 8 | (action[64 + 6 * i] & 0xff));
			}
		} finally {
			AppHarness.close(dock);
		}
	}

	static void tap(ListView rows, int pos) {
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
	}

	@Test
	public void aDeletedSceneLeavesTheDockAndTheBarRenumbered() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			editMode(home);
			SenceButton homeScene = app(home).getSenceBtns().get(0);
			homeScene.getDelBtn().performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.idle(400);

			assertEquals(1, dock.scenes.size());
			assertEquals("Away", name(dock.scenes.get(0).header));
			assertEquals(1, app(home).getSenceBtns().size());
			assertEquals(0, app(home).getSenceBtns().get(0).getID());
			assertNull(homeScene.getParent());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aSceneStartsAndStopsOnTheDock() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			SenceButton away = app(home).getSenceBtns().get(1);
			touch(away, MotionEvent.ACTION_DOWN);
			touch(away, MotionEvent.ACTION_UP);
			AppHarness.idle(400);
			assertTrue(dock.scenes.get(1).started);
			assertTrue(away.getSenceIsStart());// from the dock's 8,1,7,2
			touch(away, MotionEvent.ACTION_DOWN);
			touch(away, MotionEvent.ACTION_UP);
			shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.main_sence_start_stop)
					.performClick();
			AppHarness.idle(400);
			assertFalse(dock.scenes.get(1).started);
			assertFalse(away.getSenceIsStart());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aSixteenthSceneIsRefused() throws Exception {
		DockStandIn dock = AppHarness.dock();
		for (int i = 3; i <= 15; i++)
			dock.addScene("S" + i, 0);
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			assertEquals(15, app(home).getSenceBtns().size());
			int frames = dock.getFrames().size();
			Main_AddSence editor = addScene(home);
			((EditText) editor.findViewById(R.id.main_addsence_sencename)).setText("Sixteen");
			save(editor);

			assertEquals(home.getString(R.string.main_en_addsencefailure),
					shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
			assertEquals(15, dock.scenes.size());
			assertEquals(15, app(home).getSenceBtns().size());
			assertEquals(frames, dock.getFrames().size());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void theSceneFramesCarryA30ByteNameDelaysAndTwoConditionsThroughSaveAndLoad() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			AppHarness.home(dock, "1234");
			String name = "一二三四五六七八九十";// 30 bytes of UTF-8
			Main_Addsence_Action ac = new Main_Addsence_Action(AppHarness.app());
			ac.setActionType(101);
			ac.setActionID(10000);
			byte[] data = new byte[33];
			data[0] = 1;
			data[1] = 2;
			data[2] = 3;
			data[32] = 0x55;
			ac.setActionData(data);
			byte[] temp = { 3, 0x01, 0x10, 1, 55, 0 }, hum = { 4, 0x01, 0x10, 0, 70, 0 };
			ac.getConditions().add(temp);
			ac.getConditions().add(hum);
			SendMessage.addSenceStart(2, name, 5);
			SendMessage.addSenceData(2, ac);
			SendMessage.addSenceData(2, ac);
			AppHarness.idle(400);
			assertEquals(2, dock.scenes.size());// nothing stored before addSenceOver
			SendMessage.addSenceOver(2);
			AppHarness.idle(400);
			assertEquals(3, dock.scenes.size());

			MainActivity home = restart(dock);
			SenceButton back = app(home).getSenceBtns().get(2);
			assertEquals(name, back.getText());
			assertEquals(5, back.getBGID());
			assertEquals(2, back.getSenceActions().size());
			Main_Addsence_Action loaded = back.getSenceActions().get(1);
			assertEquals(101, loaded.getActionType());
			assertEquals(10000, loaded.getActionID());
			assertArrayEquals(data, loaded.getActionData());
			assertArrayEquals(temp, loaded.getConditions().get(0));
			assertArrayEquals(hum, loaded.getConditions().get(1));
			assertArrayEquals(new byte[] { 1, 2, 3 }, back.getItemData().get(1));
		} finally {
			AppHarness.close(dock);
		}
	}
}
