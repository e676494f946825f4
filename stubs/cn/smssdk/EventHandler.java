/*
 * Plain stand-in for the SMS verification SDK's event callback (cn.smssdk.EventHandler): see
 * SMSSDK. Subclasses override afterEvent.
 */
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
