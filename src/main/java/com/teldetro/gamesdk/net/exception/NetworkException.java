/*
 * Checked exception for network request failures that carries only a message.
 */
package com.teldetro.gamesdk.net.exception;

public class NetworkException extends Exception {
    public NetworkException(String msg) {
        super(msg);
    }
}
