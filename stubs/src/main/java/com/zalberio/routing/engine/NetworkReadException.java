/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the network cannot be read, with an engine error code.
 */
public class NetworkReadException extends Exception {

    private final int code;

    public NetworkReadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
