/*
 * Stand-in for the routing server's route calculation, which is not part of this code.
 */
package com.zalberio.routing;

import com.zalberio.routing.engine.RoutingEngine;

import java.io.ByteArrayOutputStream;

import org.jdom.Document;

/**
 * Answers the route, multipoint, matrix and routing-data requests on the stand-in engine.
 */
class StandInRouter {

    private final RoutingEngine engine;

    StandInRouter(RoutingEngine engine) {
        this.engine = engine;
    }

    /**
     * Writes the answer to a request of the given kind and returns its parser, whose locale the
     * fault response uses.
     */
    RoutingResponseParser answer(String kind, Document doc, ByteArrayOutputStream body) throws Exception {
        throw new RoutingException(2620, null);
    }
}
