/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the engine failed while running the query, with an engine error code.
 */
public class EngineFailureException extends Exception {

    private final int code;

    public EngineFailureException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
