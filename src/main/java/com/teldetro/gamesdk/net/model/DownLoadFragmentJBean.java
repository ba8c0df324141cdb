/*
 * Declares no fields or methods, so it holds no data.
 */
package com.teldetro.gamesdk.net.model;

public class DownLoadFragmentJBean {
}
