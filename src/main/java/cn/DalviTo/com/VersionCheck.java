/*
 * Runs one blocking GET with a new DefaultHttpClient, parses the body as JSON and passes each
 * firmware file's version and beta numbers to the matching DataApplication setter. Only a 200
 * answer changes anything; any other status leaves the stored numbers as they were. Every
 * exception is printed and swallowed, so the caller cannot tell a failure from an unchanged
 * answer.
 */
package cn.DalviTo.com;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.DalviTo.Remote.Server_Communication;

/**
 * Asks the server which firmware and app versions it offers for download and stores them in
 * DataApplication (the get*_newversion / get*_newbeta numbers and isUpdateApk).
 * The answer is a JSON object keyed by the download file name, e.g.
 * {"m4.bin":{"version":23,"beta":0},"SmartHome.apk":{"version":2,"beta":0}}; a file the server
 * does not hold stays 0. The request runs on the calling thread: call it from a background thread.
 */
public class VersionCheck {
	private static final String version_path = "/vendor/app/version/getVersions.jhtml";

	public static void getVersions(DataApplication app) {
		try {
			HttpGet get = new HttpGet(Server_Communication.SERVER_HTTP + version_path);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(get);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is read as UTF-8 whatever charset the response declares.
				JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				app.setM4_newversion(version(json, "m4.bin"));
				app.setM4_newbeta(beta(json, "m4.bin"));
				app.setM4100_newversion(version(json, "m4_100.bin"));
				app.setM4100_newbeta(beta(json, "m4_100.bin"));
				app.setDockzb_newversion(version(json, "dockzb.bin"));
				app.setDockzb_newbeta(beta(json, "dockzb.bin"));
				app.setDockzb100_newversion(version(json, "dockzb_100.bin"));
				app.setDockzb100_newbeta(beta(json, "dockzb_100.bin"));
				app.setLighting_newversion(version(json, "SmartLight.bin"));
				app.setLighting_newbeta(beta(json, "SmartLight.bin"));
				app.setSocket_newversion(version(json, "SmartSocket.bin"));
				app.setSocket_newbeta(beta(json, "SmartSocket.bin"));
				app.setCurtain_newversion(version(json, "curtain.bin"));
				app.setCurtain_newbeta(beta(json, "curtain.bin"));
				app.setTHsensor_newversion(version(json, "ThSensor.bin"));
				app.setTHsensor_newbeta(beta(json, "ThSensor.bin"));
				app.setHT100mcu_newversion(version(json, "HT100MCU.bin"));
				app.setHT100mcu_newbeta(beta(json, "HT100MCU.bin"));
				app.setHT100dsp_newversion(version(json, "HT100DSP.ldr"));
				app.setHT100dsp_newbeta(beta(json, "HT100DSP.ldr"));
				// The app is updated when the server's SmartHome.apk is newer than the installed one.
				int appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
				// Example: server version 3 against installed versionCode 2 sets true; equal
				// numbers, or a missing entry read as 0, set false for any positive versionCode.
				app.setisUpdateApk(version(json, "SmartHome.apk") > appVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int version(JSONObject json, String fileName) {
		// optJSONObject gives null when the entry is missing or not an object, and optInt gives 0
		// when the field is missing, so both cases yield 0.
		JSONObject file = json.optJSONObject(fileName);
		return file == null ? 0 : file.optInt("version");
	}

	private static int beta(JSONObject json, String fileName) {
		JSONObject file = json.optJSONObject(fileName);
		return file == null ? 0 : file.optInt("beta");
	}
}
