package com.ixsatix.olsdk.v3.util;

public class TGDateUtil {
	/**
	 * Now, in milliseconds since the epoch, as a string.
	 */
	public static String getCurrentTimestamp() {
		// Wall-clock time, so it jumps if the device clock is changed.
		return String.valueOf(System.currentTimeMillis());
	}
}
