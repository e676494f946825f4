/*
 * Plain stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib): the callback
 * of FirstTimeConfig. See FirstTimeConfig for what the stand-in does.
 */
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {

	/**
	 * Only FTC_ERROR here; the library's FtcEvent also has FTC_SUCCESS and FTC_TIMEOUT, which this
	 * stub never reports.
	 */
	enum FtcEvent {
		// The settings could not be sent (the exception says why).
		FTC_ERROR
	}

	void onFirstTimeConfigEvent(FtcEvent event, Exception exception);
}
