/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the query is not valid, with an engine error code.
 */
public class InvalidQueryException extends Exception {

    private final int code;

    public InvalidQueryException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
