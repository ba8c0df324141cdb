/*
 * Null, empty and whitespace-only strings all count as blank.
 */
package com.teldetro.gamesdk.net.utilss;

public class StringHelper {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
