// Stand-in for the ad SDK (not rebuilt here): its debug logger.
package com.jh.utils;

import android.util.Log;

public class DAULogger {
    public static void LogDByDebug(String msg) {
        Log.d("DAULogger", msg);
    }
}
