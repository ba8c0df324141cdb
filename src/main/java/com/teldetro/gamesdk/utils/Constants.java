package com.teldetro.gamesdk.utils;

public class Constants {
    // True while NofPayYybDialog is showing.
    public static boolean TWPAYDIALOGSHOWING = false;
    public static boolean ISPAYCALLBACK = false;
}
