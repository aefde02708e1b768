package com.zalberio.routing;

import com.zalberio.routing.engine.EngineStateException;
import com.zalberio.routing.engine.RoutingEngine;

/**
 * Base of the calculators that run queries on a routing engine.
 */
class RoutingCalculator {

    private RoutingEngine engine;

    public RoutingCalculator(RoutingEngine engine) {
        this.engine = engine;
    }

    protected RoutingEngine getEngine() {
        return engine;
    }

    /**
     * An engine that is not ready for queries becomes RoutingException 5004, carrying the
     * engine's code.
     */
    protected RoutingException toRoutingException(EngineStateException e) {
        return new RoutingException(5004, new Object[] {String.valueOf(e.getCode())}, e);
    }
}
