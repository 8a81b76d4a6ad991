/*
 * Level-gated printing to standard output: each method prints only when its level number is
 * greater than TAG. With TAG at -1, every level from verbose (0) to error (4) prints. A TAG of 2
 * would keep only warn and error.
 */
package com.bratefen.electrotherapy.util;

public class LogUtil {
	private static int TAG = -1;
	private static final String MSG_TAG = "MyApp";
	private static final boolean LogMode = false;
	private static int verboseLevel = 0;
	private static int debugLevel = 1;
	private static int infoLevel = 2;
	private static int warnLevel = 3;
	private static int errorLevel = 4;

	public static void v(String message) {
		if (verboseLevel > TAG) {
			System.out.println(message);
		}
	}

	public static void d(String message) {
		if (debugLevel > TAG) {
			System.out.println(message);
		}
	}

	public static void i(String message) {
		if (infoLevel > TAG) {
			System.out.println(message);
		}
	}

	public static void w(String message) {
		if (warnLevel > TAG) {
			System.out.println(message);
		}
	}

	public static void e(String message) {
		if (errorLevel > TAG) {
			System.out.println(message);
		}
	}

}
