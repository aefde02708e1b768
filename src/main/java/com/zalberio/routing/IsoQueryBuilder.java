package com.zalberio.routing;

import com.zalberio.routing.engine.IsoQuery;

/**
 * Turns an iso definition into an engine query.
 */
class IsoQueryBuilder {

    private int timeout;

    public IsoQueryBuilder(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @param cost the cost in whole seconds (iso type 0) or meters (iso type 1).
     */
    public IsoQuery buildIsoQuery(IsoDefinition isoDefinition, int cost, boolean majorRoadsOnly) {
        return new IsoQuery(
            isoDefinition.getLongitude(),
            isoDefinition.getLatitude(),
            isoDefinition.getIsoType(),
            cost,
            majorRoadsOnly,
            timeout);
    }
}
