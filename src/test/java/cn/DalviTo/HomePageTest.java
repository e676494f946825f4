/*
 * Launches the app against a DockStandIn dock through AppHarness and checks what Main_HomePage and
 * DataApplication hold once start-up is done: the static flags isConnect and isCheckPwdRight, demo
 * mode, the device tiles, the scenes, and what was saved to the "smarthome_file" preferences. Each
 * test closes its dock in a finally block, so a failed assertion still releases it.
 */
package cn.DalviTo;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.DalviTo.Tool.ButtonObj;
import cn.DalviTo.Tool.SenceButton;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import standin.DockStandIn;

/** The start: Main_HomePage finds the dock, checks its password, loads it and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Turns a device list into tile texts. getBtnList is handed a fresh copy, so the list
	 * DataApplication holds is never the one passed in.
	 */
	static List<String> names(List<ButtonObj> list) {
		List<String> names = new ArrayList<String>();
		for (ButtonObj b : Main_HomePage.getBtnList(new ArrayList<ButtonObj>(list)))
			names.add(b.getText());
		return names;
	}

	@Test
	public void connectsAndShowsTheDocksTilesScenesAndName() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			DataApplication app = (DataApplication) home.getApplication();
			assertTrue(Main_HomePage.isConnect);
			assertFalse(app.getIsMode());
			// containsAll lets the dock carry devices beyond these five without failing the test.
			assertTrue(names(app.getDevices()).containsAll(java.util.Arrays.asList("Light", "Socket", "AC", "TV", "HT100")));
			assertEquals(2, app.getSenceBtns().size());
			SenceButton first = app.getSenceBtns().get(0);
			assertEquals("Home", first.getText());
			assertEquals(2, first.getSenceActions().size());
			assertEquals(dock.name, ((TextView) home.findViewById(R.id.main_tair)).getText().toString());
			// The dock's name is both shown in the title view and saved under "setting_dockname".
			assertEquals(dock.name, home.getSharedPreferences("smarthome_file", 0).getString("setting_dockname", null));
			assertEquals(dock.m4Version, app.getCurrentDock().getM4Version());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aWrongStoredPasswordAsksAndTheRightOneConnects() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			// "0000" does not match the dock's password, so no devices load until the dialog
			// supplies "1234".
			MainActivity home = AppHarness.home(dock, "0000");
			DataApplication app = (DataApplication) home.getApplication();
			assertFalse(Main_HomePage.isCheckPwdRight);
			assertTrue(app.getDevices().isEmpty());
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			((EditText) dialog.findViewById(R.id.main_changename_edit)).setText("1234");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Gives the app 1.2 s of idling after OK, so it can connect and load the devices.
			AppHarness.idle(1200);
			assertTrue(Main_HomePage.isCheckPwdRight);
			assertTrue(Main_HomePage.isConnect);
			assertTrue(names(app.getDevices()).contains("Light"));
			// The accepted password is saved under the dock's mac followed by "pwd".
			assertEquals("1234", home.getSharedPreferences("smarthome_file", 0).getString(dock.mac + "pwd", null));
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void withNoDockTheDemoHomeOpens() throws Exception {
		// With a null dock and a null password, start-up falls back to demo mode and its own
		// device list.
		MainActivity home = AppHarness.home(null, null);
		DataApplication app = (DataApplication) home.getApplication();
		assertFalse(Main_HomePage.isConnect);
		assertTrue(app.getIsMode());
		assertFalse(app.getModeDevices().isEmpty());
	}
}
