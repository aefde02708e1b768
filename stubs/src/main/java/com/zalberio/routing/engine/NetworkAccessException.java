/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the network cannot be accessed, with an engine error code.
 */
public class NetworkAccessException extends Exception {

    private final int code;

    public NetworkAccessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
