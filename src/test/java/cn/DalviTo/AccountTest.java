/*
 * Tests the account flows by driving the real screens under Robolectric. Each test opens screens
 * through AppHarness, fills fields with type and clicks buttons. It then polls with waitFor until
 * the app's worker threads have reached the shared SERVER (or SMSSDK for texted codes) and posted
 * their results back. Results are read from the prefs file, the latest toast, dialog titles and
 * the static flags on Main_HomePage. Login state is written to prefs before AppHarness.home, so
 * the app reads it when it starts. Dock tests release the dock in finally, so later tests start
 * disconnected.
 */
package cn.DalviTo;

import static cn.DalviTo.AppHarness.click;
import static cn.DalviTo.AppHarness.toast;
import static cn.DalviTo.AppHarness.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.DalviTo.com.DataApplication;
import cn.DalviTo.com.MainActivity;
import cn.DalviTo.com.Main_HomePage;
import cn.DalviTo.com.R;
import cn.smssdk.SMSSDK;
import standin.DockStandIn;
import standin.ServerStandIn;

/** Account: register, log in and out, reset the password, bind the dock, remote docks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Read once from the system property, with the loopback address as the default; only the
	 * online remote-dock case uses it, as the address it records for the dock on the server.
	 */
	static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
	/**
	 * The same server object AppHarness starts during class loading, so accounts, codes and
	 * bindings set here are the ones the app's requests see.
	 */
	static final ServerStandIn SERVER = AppHarness.SERVER;

	/**
	 * Runs before every test: any data source is reported as lasting 300 ms with no preparation
	 * delay, so a sound the app plays completes instead of failing for lack of media info.
	 */
	@Before
	public void media() {// the host's media player: every sound (the notification ringtone) plays
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/**
	 * Sets the text directly, without focus or key events; findViewById returns null, and the cast
	 * call throws, if the activity lacks the id.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls done until it holds or the deadline passes, then asserts one last call, so a timeout
	 * fails the test rather than passing silently; done is called many times and must not change
	 * anything.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time, because the app's worker threads and the server run in
		// real time, not on the looper's fake clock.
		long end = System.currentTimeMillis() + 12000;
		while (!done.call() && System.currentTimeMillis() < end)
			AppHarness.idle(20);
		assertTrue(done.call());
	}

	/** Home screen → settings tile → Network row 2: the account screen. */
	static Activity account(MainActivity home) throws Exception {
		// Opens the settings screen from the home tile, then the network list's row at position 2.
		return SettingsTest.row(SettingsTest.settings(home), R.id.main_set_netlistview, 2);
	}

	static String str(int id) {
		// Resolves the text through the app's context, so assertions compare against exactly the
		// string the app puts in toasts and views.
		return AppHarness.app().getString(id);
	}

	static void login(String account) {
		// commit writes synchronously, so a later AppHarness.home reads the account as logged in
		// when it starts.
		prefs().edit().putString("visctend_id", account).putBoolean("visctend_islogin", true).commit();
	}

	/** Answers the latest password dialog. */
	static void dialog(String pwd) throws Exception {
		// Takes whichever dialog was shown last, so this must follow the click that opens the
		// password dialog, with no other dialog in between.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.main_changename_edit)).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 600 ms lets the password check finish and post its result, whether a failure dialog
		// or the screen closing.
		AppHarness.idle(600);
	}

	/** Register screen → check screen for an account (mail or phone), after the code has gone out. */
	static Activity register(MainActivity home, final String account) throws Exception {
		// The same field takes a mail address or a phone number; the app picks the channel from
		// what is entered.
		Activity reg = click(account(home), R.id.main_set_visctend_register);
		type(reg, R.id.main_set_visctend_register_mail, account);
		reg.findViewById(R.id.main_set_visctend_register_next).performClick();
		// Either channel satisfies the wait, a code recorded by the server for the mail account or
		// one SMSSDK recorded as sent to country code 86, so one helper serves both kinds of
		// account.
		waitFor(() -> SERVER.getMailCode(account) != null || SMSSDK.getSentCode("86", account) != null);
		return AppHarness.next(reg, 3000);
	}

	@Test
	public void registersByMailWithTheMailedCode() throws Exception {
		// The code is read back from the server's record and typed in, then the details screen
		// takes the password twice plus a phone number.
		Activity check = register(AppHarness.home(null, null), "new@example.com");
		type(check, R.id.main_set_visctend_check_code, SERVER.getMailCode("new@example.com"));
		Activity msg = click(check, R.id.main_set_visctend_check_next);
		type(msg, R.id.main_set_visctend_register_msg_pwd, "secret1");
		type(msg, R.id.main_set_visctend_register_msg_checkpwd, "secret1");
		type(msg, R.id.main_set_visctend_register_msg_phonenum, "13812345678");
		msg.findViewById(R.id.main_set_visctend_register_msg_refer).performClick();
		waitFor(() -> prefs().getBoolean("visctend_islogin", false));
		assertEquals("secret1", SERVER.getPassword("new@example.com"));
		assertTrue(Main_HomePage.isLogin);
	}

	@Test
	public void registersByPhoneWithTheTextedCode() throws Exception {
		Activity check = register(AppHarness.home(null, null), "13912345678");
		type(check, R.id.main_set_visctend_check_code, SMSSDK.getSentCode("86", "13912345678"));
		Activity msg = click(check, R.id.main_set_visctend_check_next);
		// A phone account hides the phone-number field, so this path fills only the two password
		// fields.
		assertEquals(View.GONE, msg.findViewById(R.id.main_set_visctend_register_msg_phonenum).getVisibility());
		type(msg, R.id.main_set_visctend_register_msg_pwd, "secret2");
		type(msg, R.id.main_set_visctend_register_msg_checkpwd, "secret2");
		msg.findViewById(R.id.main_set_visctend_register_msg_refer).performClick();
		waitFor(() -> prefs().getBoolean("visctend_islogin", false));
		assertEquals("secret2", SERVER.getPassword("13912345678"));
	}

	@Test
	public void aTakenAccountAndWrongCodesAreRefused() throws Exception {
		// The account exists before registration starts, so the first attempt must stop at the
		// user-exists toast and open nothing.
		SERVER.addAccount("taken@example.com", "x");
		MainActivity home = AppHarness.home(null, null);
		Activity reg = click(account(home), R.id.main_set_visctend_register);
		type(reg, R.id.main_set_visctend_register_mail, "taken@example.com");
		reg.findViewById(R.id.main_set_visctend_register_next).performClick();
		waitFor(() -> str(R.string.main_en_register_userexit).equals(toast()));
		assertNull(shadowOf(reg).getNextStartedActivity());

		Activity check = register(home, "wrong@example.com");
		type(check, R.id.main_set_visctend_check_code, "x");
		check.findViewById(R.id.main_set_visctend_check_next).performClick();
		// Asserted with no wait after the click, so the wrong mail code is refused on the click
		// itself, before any screen opens.
		assertEquals(str(R.string.main_en_code_error), ((TextView) check.findViewById(R.id.main_set_visctend_check_noenpty)).getText().toString());

		Activity sms = register(home, "13712345678");
		type(sms, R.id.main_set_visctend_check_code, "x");
		sms.findViewById(R.id.main_set_visctend_check_next).performClick();
		TextView note = (TextView) sms.findViewById(R.id.main_set_visctend_check_noenpty);
		// The texted-code refusal arrives later, so the note is polled until its text contains the
		// word.
		waitFor(() -> note.getText().toString().contains("wrong"));
		assertNull(shadowOf(check).getNextStartedActivity());
		assertNull(shadowOf(sms).getNextStartedActivity());
		// Neither refused registration may leave a password on the server.
		assertNull(SERVER.getPassword("wrong@example.com"));
	}

	@Test
	public void logsInRefusingAWrongPasswordAndLogsOut() throws Exception {
		SERVER.addAccount("demo@example.com", "123456");
		MainActivity home = AppHarness.home(null, null);
		Activity id = account(home);
		type(id, R.id.main_set_visctend_id, "demo@example.com");
		type(id, R.id.main_set_visctend_pwd, "wrong");
		id.findViewById(R.id.main_set_visctend_login).performClick();
		// The wrong password must end in the password-error toast with the login flag still unset.
		waitFor(() -> str(R.string.main_en_pwderror).equals(toast()));
		assertFalse(prefs().getBoolean("visctend_islogin", false));

		type(id, R.id.main_set_visctend_pwd, "123456");
		id.findViewById(R.id.main_set_visctend_login).performClick();
		waitFor(() -> prefs().getBoolean("visctend_islogin", false));
		// A good login sets the static flag and closes the account screen; both are checked
		// together.
		assertTrue(Main_HomePage.isLogin && id.isFinishing());
		assertEquals("demo@example.com", prefs().getString("visctend_id", null));

		// A second account screen built while logged in shows the logged-in panel with the
		// unsubscribe button.
		Activity again = account(home);
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_set_visctend_after).getVisibility());
		again.findViewById(R.id.main_set_visctend_unsubscribe).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle(200);
		// The pref is read with a default of true, so the assertion holds only if the key is
		// present and false; a removed key would also fail it.
		assertFalse(Main_HomePage.isLogin || prefs().getBoolean("visctend_islogin", true));
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_set_visctend_before).getVisibility());
	}

	@Test
	public void anUnknownAccountCannotLogInOrResetItsPassword() throws Exception {
		MainActivity home = AppHarness.home(null, null);
		Activity id = account(home);
		type(id, R.id.main_set_visctend_id, "nobody@example.com");
		type(id, R.id.main_set_visctend_pwd, "123456");
		id.findViewById(R.id.main_set_visctend_login).performClick();
		waitFor(() -> str(R.string.main_en_dock_usernotexist).equals(toast()));
		assertFalse(prefs().getBoolean("visctend_islogin", false));

		// Clears the earlier identical toast, so the second wait can only match a toast from the
		// reset request.
		ShadowToast.reset();
		Activity find = click(id, R.id.main_set_visctend_loss);
		type(find, R.id.main_set_visctend_find_id, "nobody@example.com");
		find.findViewById(R.id.main_set_visctend_find_next).performClick();
		waitFor(() -> str(R.string.main_en_dock_usernotexist).equals(toast()));
		// The unknown account must not be sent a reset code.
		assertNull(SERVER.getMailCode("nobody@example.com"));
	}

	@Test
	public void resetsAForgottenPasswordByMail() throws Exception {
		SERVER.addAccount("lost@example.com", "old");
		Activity find = click(account(AppHarness.home(null, null)), R.id.main_set_visctend_loss);
		type(find, R.id.main_set_visctend_find_id, "lost@example.com");
		find.findViewById(R.id.main_set_visctend_find_next).performClick();
		Activity check = AppHarness.next(find, 3000);
		type(check, R.id.main_set_visctend_check_code, SERVER.getMailCode("lost@example.com"));
		Activity reset = click(check, R.id.main_set_visctend_check_next);
		type(reset, R.id.main_set_visctend_find_reset_pwd, "new");
		type(reset, R.id.main_set_visctend_find_reset_checkpwd, "new");
		reset.findViewById(R.id.main_set_visctend_find_reset_refer).performClick();
		// Submitting the new password also logs the account in, so the wait is on the login flag.
		waitFor(() -> prefs().getBoolean("visctend_islogin", false));
		assertEquals("new", SERVER.getPassword("lost@example.com"));
	}

	@Test
	public void bindsAndUnbindsTheDockAfterItsPasswordCheck() throws Exception {
		SERVER.addAccount("owner@example.com", "pw");
		// The account exists and is marked logged in before the app starts, so binding runs for
		// this account.
		login("owner@example.com");
		DockStandIn dock = AppHarness.dock();
		try {
			// home stores 1234 under the dock's mac followed by pwd, then row 1 of the network
			// list opens the dock list.
			Activity docks = SettingsTest.row(SettingsTest.settings(AppHarness.home(dock, "1234")), R.id.main_set_netlistview, 1);
			ListView lv = (ListView) docks.findViewById(R.id.main_set_docks_listview);
			// getView builds a fresh row from the adapter; clicking its button runs the listener
			// the adapter attached for row 0.
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.main_dock_listitem_btn).performClick();
			Activity binding = AppHarness.next(docks, 3000);
			binding.findViewById(R.id.main_set_dock_binding_binding).performClick();
			dialog("0000");
			// A wrong password shows a dialog titled with the check-failure text, and the server
			// records no binding.
			assertEquals(str(R.string.main_en_check_failure), shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
			assertFalse(SERVER.isBound("owner@example.com", dock.mac));
			// The right password matches the one home stored for this dock; the binding screen
			// closes once the server has the binding.
			dialog("1234");
			waitFor(() -> binding.isFinishing());
			assertTrue(SERVER.isBound("owner@example.com", dock.mac));

			// With the dock now bound, the same row button opens the screen labelled for
			// unbinding.
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.main_dock_listitem_btn).performClick();
			Activity unbinding = AppHarness.next(docks, 3000);
			assertEquals(str(R.string.main_set_dock_unbinding), ((TextView) unbinding.findViewById(R.id.main_set_dock_binding_binding)).getText().toString());
			unbinding.findViewById(R.id.main_set_dock_binding_binding).performClick();
			dialog("1234");
			waitFor(() -> unbinding.isFinishing());
			assertFalse(SERVER.isBound("owner@example.com", dock.mac));
		} finally {
			AppHarness.close(dock);
		}
	}

	/** A dock on another network: listed from getDocks, reached through the server's UDP relay. */
	static Activity remoteDocks(DockStandIn dock, boolean online) throws Exception {
		// Not discoverable on the local network, the dock reaches the app only through the
		// server's list. The online and offline cases use different macs and accounts, so their
		// records on the shared server do not collide.
		dock.discoverable = false;
		dock.mac = online ? "00:11:22:33:44:66" : "00:11:22:33:44:77";
		String account = online ? "near@example.com" : "far@example.com";
		SERVER.addAccount(account, "pw");
		SERVER.bindDock(account, dock.mac);
		if (online)
			SERVER.putDock(dock.mac, ADDRESS, dock.getPort(), dock.name, 10, 10, 0, 0);
		login(account);
		MainActivity home = AppHarness.home(dock, "1234");
		// Nothing connects at start, since the dock cannot be found locally.
		assertFalse(Main_HomePage.isConnect);
		Activity docks = SettingsTest.row(SettingsTest.settings(home), R.id.main_set_netlistview, 1);
		ListView lv = (ListView) docks.findViewById(R.id.main_set_docks_listview);
		// Waits until the app has filled its dock list from the server's answer.
		waitFor(() -> ((DataApplication) docks.getApplication()).getDockList().size() > 0);
		AppHarness.idle(200);
		// The row shows the dock's name only when the server knows the dock; for the offline case
		// the row text is empty.
		assertEquals(online ? dock.name : "", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.main_dock_listitem_text)).getText().toString());
		// Clicking row 0 starts the connection attempt the two tests then check.
		lv.performItemClick(null, 0, 0);
		return docks;
	}

	@Test
	public void aBoundRemoteDockIsListedAndConnectedThroughTheServer() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			remoteDocks(dock, true);
			waitFor(() -> Main_HomePage.isConnect);
			assertEquals(dock.mac, ((DataApplication) AppHarness.app()).getCurrentDock().getMac());
			// A dock reached through the server is recorded as not native.
			assertFalse(((DataApplication) AppHarness.app()).getCurrentDock().getIsNative());
			assertTrue(SettingsTest.count(dock, 0x10, 0) >= 2);// the server's 05 and the app's 07 poll
		} finally {
			AppHarness.close(dock);
		}
	}

	@Test
	public void aRemoteDockTheServerCannotReachIsNotConnected() throws Exception {
		DockStandIn dock = AppHarness.dock();
		try {
			remoteDocks(dock, false);
			// The app gives up with the connect-failure toast, and the dock receives none of the
			// frames counted in the other test.
			waitFor(() -> str(R.string.main_set_connect1).equals(toast()));
			assertFalse(Main_HomePage.isConnect);
			assertEquals(0, SettingsTest.count(dock, 0x10, 0));
		} finally {
			AppHarness.close(dock);
		}
	}
}
