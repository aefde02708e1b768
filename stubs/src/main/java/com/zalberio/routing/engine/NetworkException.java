/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when a network error, with an engine error code.
 */
public class NetworkException extends Exception {

    private final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
