// Stand-in for the agent API's helpers; the agent's error dialog is written to standard error here.
package com.zenrano.xcommon.utils;

public class CUtils {

	public static String getCurrentLocation() {
		return System.getProperty("user.dir");
	}

	public static void showErrorMessage(Object parent, String title, String message, String hint, int type) {
		System.err.println(title + ": " + message + " " + hint);
	}
}
