/*
 * Checks whether newVersion is newer than oldVersion by comparing the first three dot-separated
 * parts as integers, major first. Equal versions, or any input that cannot be read this way, give
 * false.
 */
package com.meldavan.jisuqingliguanjia.utils;

public class CheckVersionUtils {

    public static boolean needUpdate(String oldVersion, String newVersion) {

        try {
            // split takes a regex, so the dot is escaped; an unescaped "." would match every
            // character. Parts after the third are never compared.
            String[] old_value = oldVersion.split("\\.");
            String[] new_value = newVersion.split("\\.");

            if (Integer.parseInt(old_value[0]) < Integer.parseInt(new_value[0])) {
                return true;
            } else if (Integer.parseInt(old_value[0]) > Integer.parseInt(new_value[0])) {
                return false;
            } else if (Integer.parseInt(old_value[1]) < Integer.parseInt(new_value[1])) {
                return true;
            } else if (Integer.parseInt(old_value[1]) > Integer.parseInt(new_value[1])) {
                return false;
            } else if (Integer.parseInt(old_value[2]) < Integer.parseInt(new_value[2])) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // A null argument, a part that is not a number, or fewer than three parts (for example
            // "1.2" against "1.2.1") all end up here as "no update".
            return false;
        }
    }
}
