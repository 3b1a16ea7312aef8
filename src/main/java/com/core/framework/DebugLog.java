/*
 * Prints messages to standard output only while debugEnabled is set, which starts as false.
 */
package com.core.framework;

/**
 * 调试开关打开时输出日志
 *
 */
public class DebugLog {

	public static boolean debugEnabled = false;

	public static void log(String str) {
		if (debugEnabled) {
			System.out.println(str);
		}
	}
}
