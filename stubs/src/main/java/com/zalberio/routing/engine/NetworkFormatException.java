/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the network data has a wrong format, with an engine error code.
 */
public class NetworkFormatException extends Exception {

    private final int code;

    public NetworkFormatException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
