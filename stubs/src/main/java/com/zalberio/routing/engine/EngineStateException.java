/*
 * Stand-in for the routing engine, which is not part of this code.
 */
package com.zalberio.routing.engine;

/**
 * Thrown when the engine is not in a state to run the query, with an engine error code.
 */
public class EngineStateException extends Exception {

    private final int code;

    public EngineStateException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
