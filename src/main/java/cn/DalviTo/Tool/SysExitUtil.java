/*
 * exit() finishes every registered Activity, then empties the static list so later registrations
 * start fresh.
 */
package cn.DalviTo.Tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//退出程序时统一关闭已登记的界面
public class SysExitUtil {

	//登记的界面（主界面在 onCreate 中加入）
	public static List<Activity> activityList = new ArrayList<Activity>();

	//关闭所有登记的界面（不结束进程）
	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
