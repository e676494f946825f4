/*
 * Static fields shared across screens; null until first set, and opening another camera overwrites
 * all three.
 */
package cn.DalviTo.camera;

/**
 * The camera the user last opened from its tile: id (DID), user name and password. Set by
 * MainActivity just before Main_Ser_Camera starts.
 */
public class SystemValue {
	public static String deviceId = null;
	// The camera's login user name (MainActivity stores getCameraUser() here).
	public static String deviceUser = null;
	public static String devicePass = null;
}
