package com.zalberio.routing;

/**
 * This is an abstract data type that serves as the base for the ISO result types.
 * 
 * @see IsoRequest
 * @see IsoResponse
 */
public abstract class IsoResult {
    /** this type can be a polygon */
    public static final int TYPE_POLYGON = 0;

    /** this type can be a node */
    public static final int TYPE_NODE = 1;

    // tag/id
    protected String tag;

    // node/polygon
    protected int type;

    protected IsoResult(String tag, int type) {
        // A null tag is stored as "" so getTag never returns null, and IsoResponse.getIsoResult
        // can call equals on it.
        if (tag != null) {
            this.tag = tag;
        } else {
            this.tag = "";
        }
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }
}
