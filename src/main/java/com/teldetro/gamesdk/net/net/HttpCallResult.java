/*
 * Mutable status and body pair; toString joins them for log lines.
 */
package com.teldetro.gamesdk.net.net;

public class HttpCallResult {
    public int state;
    public String result;

    @Override
    public String toString() {
        return "state:" + state + "|result:" + result;
    }
}
