/*
 * Drives the settings screens of a started home with Robolectric and checks their effect on a
 * DockStandIn dock, on the shared preferences and on the home itself. Each test opens the settings
 * through the home's settings tile, walks rows with row(), and waits with AppHarness.idle so that
 * dock replies and toasts arrive before the checks. Frames the dock received are counted by two
 * header bytes to prove that a refused entry sent nothing. Tests that start a dock close it in a
 * finally block, and the test that widens discovery restores the address there too, so the next
 * test sees neither change.
 */
package cn.DalviTo;

import static cn.DalviTo.AppHarness.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.DalviTo.SettingActivity.Main_Setting_Dock_Binding;
import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.Main_Setting;
import cn.DalviTo.com.R;
import cn.DalviTo.com.Data.MyData;
import standin.DockStandIn;

/** Settings: dock choice, dock name and password, SmartConfig, look and sound, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void media() {
		// Every media source reports 300 ms of length and no preparation delay, so played sounds
		// can complete.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));// every sound plays
	}

	/** Taps the home screen's settings tile (type 7, id 50000 with a dock and in the demo) and returns the settings screen it opens. */
	static Main_Setting settings(MainActivity home) throws Exception {
		return (Main_Setting) AddingTest.tap(home, 50000);
	}

	/** Clicks row pos of the list listId and returns the screen it opens (AccountTest uses it too). */
	static <T extends Activity> T row(Activity a, int listId, int pos) throws Exception {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return AppHarness.next(a, 3000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Counts received frames whose byte 6 is c6 and whose byte 8, read unsigned, is c8; the tests
	 * use 3 with 0x11 for a rename and 3 with 0x1B for a password change.
	 */
	static int count(DockStandIn dock, int c6, int c8) {
		int n = 0;
		for (byte[] f : dock.getFrames())
			if (f[6] == c6 && (f[8] & 0xff) == c8)
				n++;
		return n;
	}

	@Test
	public void theDockListShowsEachLocalDockAndChoosingOneOpensItsHome() throws Exception {
		// Starts with no dock; the two docks are created afterwards and are found only by the dock
		// list's search.
		MainActivity home = AppHarness.home(null, null);
		DockStandIn other = AppHarness.dock(), dock = AppHarness.dock();
		dock.name = "Upstairs";
		dock.mac = "00:11:22:33:44:66";
		// The password stored under the MAC plus "pwd" lets the chosen dock connect without asking
		// for one.
		prefs().edit().putString(dock.mac + "pwd", "1234").commit();
		System.setProperty("smarthome.discovery", "127.255.255.255");// every local dock answers
		try {
			// Row 1 of the network list opens the dock list; 3000 ms of idling lets the search
			// collect the answers.
			Activity docks = row(settings(home), R.id.main_set_netlistview, 1);
			AppHarness.idle(3000);
			ListView lv = (ListView) docks.findViewById(R.id.main_set_docks_listview);
			List<String> names = new ArrayList<String>();
			// The last row is the demo row, so it is left out of the names.
			for (int i = 0; i < lv.getAdapter().getCount() - 1; i++)// the docks, then the demo row
				names.add(text(lv.getAdapter().getView(i, null, lv), R.id.main_dock_listitem_text));
			int pos = names.indexOf(dock.name);
			// Both docks must be listed; the row holding Upstairs is looked up instead of assumed.
			assertTrue(names.contains(other.name) && pos >= 0);
			lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
			AppHarness.idle(3000);
			assertTrue(Main_HomePage.isConnect);
			DataApplication app = (DataApplication) home.getApplication();
			assertFalse(app.getIsMode());
			assertEquals(dock.mac, app.getCurrentDock().getMac());
			// Connected, not in demo mode, with the chosen dock's MAC, its devices loaded and its
			// name in the title.
			assertTrue(HomePageTest.names(app.getDevices()).contains("Light"));
			assertEquals(dock.name, text(home.getWindow().getDecorView(), R.id.main_tair));
			// the connected dock's row now has the binding button, which opens the binding screen
			View connected = lv.getAdapter().getView(pos, null, lv);
			assertEquals(View.VISIBLE, connected.findViewById(R.id.main_dock_listitem_btn).getVisibility());
			connected.findViewById(R.id.main_dock_listitem_btn).performClick();
			assertTrue(AppHarness.next(docks, 3000) instanceof Main_Setting_Dock_Binding);
		} finally {
			// Restores the discovery address even on failure, because a system property outlives
			// this test.
			System.setProperty("smarthome.discovery", AppHarness.ADDRESS);
			other.close();
			AppHarness.close(dock);
		}
	}

	@Test
	public void theDemoRowLeavesTheDockForTheDemoHome() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity docks = row(settings(home), R.id.main_set_netlistview, 1);
			ListView lv = (ListView) docks.findViewById(R.id.main_set_docks_listview);
			lv.performItemClick(null, 1, 1);
			AppHarness.idle(1500);
			DataApplication app = (DataApplication) home.getApplication();
			// Leaving the dock ends the connection, turns demo mode on and stores the demo name as
			// the dock name.
			assertFalse(Main_HomePage.isConnect);
			assertTrue(app.getIsMode());
			assertEquals(home.getString(R.string.main_set_docks_mode), prefs().getString("setting_dockname", null));
			// the same demo home as a start with no dock
			assertEquals("Demo dock", text(home.getWindow().getDecorView(), R.id.main_tair));
			assertNotNull(HomeTest.tile(home, home.getString(R.string.main_light)));
			assertTrue(settings(home) != null);// the home still leads to the settings
			AppHarness.idle(2600);// the dock search it started ends
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void renamingTheDockRenamesItAndTheTitleFollows() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// Row 0 of the dock list opens the rename screen.
			Activity name = row(settings(home), R.id.main_set_docklistview, 0);
			type(name, R.id.main_set_name_text, "Kitchen dock");
			name.findViewById(R.id.main_set_name_enter).performClick();
			AppHarness.idle(1000);
			// The name changes on the dock itself, and the home's title follows it.
			assertEquals("Kitchen dock", dock.name);
			assertEquals("Kitchen dock", text(home.getWindow().getDecorView(), R.id.main_tair));
			assertEquals(home.getString(R.string.main_en_changename_succeed), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aTooLongNameIsNotSentAndAnEmptyOneIsRefused() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity name = row(settings(home), R.id.main_set_docklistview, 0);
			type(name, R.id.main_set_name_text, "\u5ba2\u5385\u5ba2\u5385\u5ba2\u5385\u5ba2\u5385\u5ba2\u5385\u5ba2");// 33 bytes
			name.findViewById(R.id.main_set_name_enter).performClick();
			AppHarness.idle(500);
			// The long name is stopped in the app: the out-of-range toast shows and no rename
			// frame (3, 0x11) reaches the dock.
			assertEquals(home.getString(R.string.main_en_outofrange), AppHarness.toast());
			assertEquals(0, count(dock, 3, 0x11));
			// A blank name is sent as one frame, but the dock's name stays the same and the
			// failure toast shows.
			type(name, R.id.main_set_name_text, "  ");
			name.findViewById(R.id.main_set_name_enter).performClick();
			AppHarness.idle(1000);
			assertEquals(1, count(dock, 3, 0x11));
			assertEquals("Stand-in", dock.name);
			assertEquals(home.getString(R.string.main_en_changename_failure), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	/**
	 * Fills the old, new and confirmation fields and presses enter; each test checks the outcome
	 * afterwards.
	 */
	static void changePwd(Activity pwd, String old, String new_, String check) {
		type(pwd, R.id.main_set_password_oldword, old);
		type(pwd, R.id.main_set_password_newword, new_);
		type(pwd, R.id.main_set_password_checkword, check);
		pwd.findViewById(R.id.main_set_password_enter).performClick();
	}

	@Test
	public void changingThePasswordChangesItOnTheDockAndInPrefs() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			// Row 1 of the dock list opens the password screen.
			changePwd(row(settings(home), R.id.main_set_docklistview, 1), "1234", "5678", "5678");
			AppHarness.idle(1000);
			assertEquals("5678", dock.password);
			// The new password is also stored under the MAC plus "pwd", the same key the dock-list
			// test sets before it connects.
			assertEquals("5678", prefs().getString(dock.mac + "pwd", null));
			assertEquals(home.getString(R.string.main_en_changepwd_succeed), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndBadNewOnesAreNotSent() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			Activity pwd = row(settings(home), R.id.main_set_docklistview, 1);
			changePwd(pwd, "1234", "0123456789abcdef", "0123456789abcdef");// 16 characters: too long
			changePwd(pwd, "1234", "5678", "5679");// confirmation differs
			AppHarness.idle(500);
			// Neither bad entry sends a password frame (3, 0x1B), and the last dialog's title
			// names the mismatch.
			assertEquals(0, count(dock, 3, 0x1B));
			assertEquals(pwd.getString(R.string.main_en_changepwd_different),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// A wrong old password passes the app's checks and is sent once; the dock and the
			// prefs keep 1234, and the failure toast shows.
			changePwd(pwd, "0000", "5678", "5678");
			AppHarness.idle(1000);
			assertEquals(1, count(dock, 3, 0x1B));
			assertEquals("1234", dock.password);
			assertEquals("1234", prefs().getString(dock.mac + "pwd", null));
			assertEquals(home.getString(R.string.main_en_changepwd_failure), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	/** The phone on Wi-Fi; the access point (the gateway, where SmartConfig sends) is the stand-ins' address. */
	static void wifi() throws Exception {
		shadowOf((ConnectivityManager) AppHarness.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DhcpInfo dhcp = new DhcpInfo();
		byte[] gw = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")).getAddress();
		dhcp.gateway = ByteBuffer.wrap(gw).order(ByteOrder.LITTLE_ENDIAN).getInt();
		shadowOf((WifiManager) AppHarness.app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	@Test
	public void smartConfigSendsTheWifiAndReportsTheDocksAnswer() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			MainActivity home = AppHarness.home(dock, "1234");
			wifi();
			// The dock answers with success only for "secret", so the first attempt below must
			// fail.
			dock.wifiPassword = "secret";
			Activity net = row(settings(home), R.id.main_set_netlistview, 0);
			type(net, R.id.main_set_network_edit, "wrong");
			net.findViewById(R.id.main_set_network_connect).performClick();
			// 2500 ms lets the SmartConfig exchange and its answer finish before the toast is
			// read.
			AppHarness.idle(2500);
			assertEquals(net.getString(R.string.main_en_matching_failure), AppHarness.toast());
			type(net, R.id.main_set_network_edit, "secret");
			net.findViewById(R.id.main_set_network_connect).performClick();
			AppHarness.idle(2500);
			// The received text starts with a fixed first line and ends with the typed password;
			// the assertion message shows the whole text on failure.
			assertTrue(dock.smartConfig, dock.smartConfig.startsWith("visctend\n") && dock.smartConfig.endsWith("\nsecret"));
			assertEquals(net.getString(R.string.main_en_matching_succeed), AppHarness.toast());
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aChosenKeySoundIsStoredPlayedAndUsedByTheNextHome() throws Exception {
		MainActivity home = AppHarness.home(null, null);
		// Row 1 of the look-and-sound list opens the sounds, and row 0 there opens the key sound
		// list; position 3 picks its fourth entry.
		Activity sound = row(settings(home), R.id.main_set_soundlistview, 1);
		Activity item = row(sound, R.id.main_set_sound_listview, 0);
		ListView lv = (ListView) item.findViewById(R.id.main_set_sound_item_listview);
		lv.performItemClick(null, 3, 3);
		AppHarness.idle(700);
		// Choice 3 is stored as "sound0".
		assertEquals(3, prefs().getInt("sound0", 0));
		// the next start plays it on each key
		MainActivity next = AppHarness.home(null, null);
		// Opening the settings taps a key, so the new home plays its key sound.
		settings(next);
		Field keys = MainActivity.class.getDeclaredField("serSP");
		keys.setAccessible(true);
		// The private SoundPool serSP is read by reflection; the stored choice 3 plays
		// MyData.btnSound[2].
		assertTrue(shadowOf((SoundPool) keys.get(next)).wasResourcePlayed(MyData.btnSound[2]));
	}

	@Test
	public void theHideSettingMakesTheSceneBarHideOrStay() throws Exception {
		MainActivity home = AppHarness.home(null, null);
		// Row 2 of the same list opens the hide setting; each click of its switch flips both the
		// stored preference and the static flag.
		Activity hide = row(settings(home), R.id.main_set_soundlistview, 2);
		View sw = hide.findViewById(R.id.main_set_sence_switch);
		sw.performClick();
		AppHarness.idle(300);
		assertTrue(prefs().getBoolean("isCanHideSenceLayout", false));
		assertTrue(MainActivity.isCanHideSenceLayout);
		sw.performClick();
		AppHarness.idle(300);
		assertFalse(prefs().getBoolean("isCanHideSenceLayout", true));
		assertFalse(MainActivity.isCanHideSenceLayout);
	}

	@Test
	public void theWallpaperScreensShowTheHomeAndPreviewTheChosenWallpaper() throws Exception {
		MainActivity home = AppHarness.home(null, null);
		Activity wall = row(settings(home), R.id.main_set_soundlistview, 0);
		// The top image is the very Bitmap object the application holds, as assertSame requires.
		BitmapDrawable shot = (BitmapDrawable) ((ImageView) wall.findViewById(R.id.main_set_wallpage_image)).getDrawable();
		assertSame(((DataApplication) home.getApplication()).getBmp(), shot.getBitmap());// the home's screenshot
		Activity grid = row(wall, R.id.main_set_wallpage_listview, 0);
		// Row 0 opens the wallpaper grid; its third image opens a preview whose background is made
		// from mainbg3.
		grid.findViewById(R.id.main_setting_wallpaper_new_image3).performClick();
		Activity preview = AppHarness.next(grid, 3000);
		View image = preview.findViewById(R.id.main_set_wallpaper_preview_image);
		assertEquals(R.drawable.mainbg3, shadowOf(image.getBackground()).getCreatedFromResId());
	}

	@Test
	public void helpOpensTheFeedbackFormAndAboutShowsTheVersion() throws Exception {
		MainActivity home = AppHarness.home(null, null);
		Main_Setting set = settings(home);
		// Help row 1 opens the feedback form with a mail field; its back button finishes that
		// screen.
		Activity feedback = row(set, R.id.main_set_helplistview, 1);
		assertTrue(feedback.findViewById(R.id.main_set_feedback_mail) instanceof EditText);
		feedback.findViewById(R.id.main_set_feedback_back).performClick();
		assertTrue(feedback.isFinishing());
		Activity about = row(set, R.id.main_set_helplistview, 2);
		// Help row 2 shows the version label followed by 1.0.
		assertEquals(about.getString(R.string.version) + "1.0",
				text(about.getWindow().getDecorView(), R.id.main_set_about_version));
	}
}
