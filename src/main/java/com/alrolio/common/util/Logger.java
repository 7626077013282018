/*
 * Sends log messages to Android's Log at a chosen priority, but only when ConfigData.LOG_MODE is
 * true. Each message is split on newlines, and each resulting line is logged as its own entry
 * under the same tag. The d, i, w and e methods pass their fixed priority to log.
 */
package com.alrolio.common.util;

import android.util.Log;

import com.alrolio.common.ConfigData;

public class Logger {

    /**
     * Priorities other than DEBUG, INFO, WARN and ERROR (VERBOSE, for example) match no case and
     * produce no output. A message "a\nb" becomes two entries, "a" then "b". Because split drops
     * trailing empty strings, "a\n\n" logs only "a".
     */
    public static void log(int priority, String tag, String message) {
        if (ConfigData.LOG_MODE) {
            String[] arr = message.split("\n");
            switch (priority) {
                case Log.DEBUG:
                    for (int i = 0; i < arr.length; i++) {
                        Log.d(tag, arr[i]);
                    }
                    break;
                case Log.ERROR:
                    for (int i = 0; i < arr.length; i++) {
                        Log.e(tag, arr[i]);
                    }
                    break;
                case Log.INFO:
                    for (int i = 0; i < arr.length; i++) {
                        Log.i(tag, arr[i]);
                    }
                    break;
                case Log.WARN:
                    for (int i = 0; i < arr.length; i++) {
                        Log.w(tag, arr[i]);
                    }
                    break;
            }
        }
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }
}
