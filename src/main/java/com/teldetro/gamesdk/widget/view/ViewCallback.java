package com.teldetro.gamesdk.widget.view;

/**
 * A screen whose data arrives later; getResult() shows it.
 */
public interface ViewCallback {
    void getResult();
}
