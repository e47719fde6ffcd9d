/*
 * Reads and writes single ints in two private SharedPreferences files. "Position" holds a
 * position, and "audio" holds a play mode and a sleep play mode under separate keys. Every getter
 * returns 0 when nothing has been stored.
 */
package com.meldavan.jisuqingliguanjia.utils;

import android.content.Context;

public class SpUtils {

    public static void putCurrentPosition(Context context, int position) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        context.getSharedPreferences("Position", Context.MODE_PRIVATE).edit().putInt("Position", position).apply();
    }

    public static int getCurrentPosition(Context context) {
        return context.getSharedPreferences("Position", Context.MODE_PRIVATE).getInt("Position", 0);
    }

    public static int getPlayMode(Context context) {
        return context.getSharedPreferences("audio", Context.MODE_PRIVATE).getInt("playMode", 0);
    }

    public static int getSleepPlayMode(Context context) {
        // A separate key in the same file, so the two modes do not overwrite each other.
        return context.getSharedPreferences("audio", Context.MODE_PRIVATE).getInt("shuimianPlayMode", 0);
    }

    public static void putPlayMode(Context context, int playMode) {
        context.getSharedPreferences("audio", Context.MODE_PRIVATE).edit().putInt("playMode", playMode).apply();
    }

    public static void putSleepPlayMode(Context context, int shuimianPlayMode) {
        context.getSharedPreferences("audio", Context.MODE_PRIVATE).edit().putInt("shuimianPlayMode", shuimianPlayMode).apply();
    }


}
