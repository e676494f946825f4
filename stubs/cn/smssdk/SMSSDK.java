/*
 * Plain stand-in for the SMS verification SDK (cn.smssdk, a sign-in service that texts a code to a
 * phone and later checks it). Only the calls the app makes exist. Nothing leaves the machine:
 * getVerificationCode makes a 4-digit code, keeps it in memory per country and phone, "sends" it
 * by writing it to the log (tag SMSSDK), and a test reads it with getSentCode(country, phone).
 * submitVerificationCode compares the code with the one sent to that phone; a match is used up.
 * Like the real SDK, the results reach every registered EventHandler's afterEvent on the SDK's own
 * thread (the app's handlers post them to a Handler): RESULT_COMPLETE with data null, or
 * RESULT_ERROR with a Throwable whose message is JSON {"status":468,"detail":...}.
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";
	// Error status for a code that does not match the one sent.
	private static final int STATUS_WRONG_CODE = 468;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static final ExecutorService worker = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "SMSSDK");
					t.setDaemon(true);
					return t;
				}
			});

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		sentCodes.put(country + " " + phone, code);
		Log.i(TAG, "SMS to +" + country + " " + phone + ": verification code " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String key = country + " " + phone;
		String sent = sentCodes.get(key);
		// The check is made against an in-memory map with no network call, unlike the real SDK,
		// which verifies the code with its server.
		if (sent != null && sent.equals(code)) {
			sentCodes.remove(key);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(
					"{\"status\":" + STATUS_WRONG_CODE
							+ ",\"detail\":\"The verification code is wrong.\"}"));
		}
	}

	/** The code last texted to this phone and not yet used, or null (for tests). */
	public static String getSentCode(String country, String phone) {
		return sentCodes.get(country + " " + phone);
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		worker.execute(new Runnable() {
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
