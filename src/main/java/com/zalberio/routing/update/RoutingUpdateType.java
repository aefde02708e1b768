/*
 * Defines distinct byte codes for routing speed updates, exclusions and resets, plus an abstract
 * base whose subclasses pass one code to the protected constructor for getType to return.
 */
package com.zalberio.routing.update;

public abstract class RoutingUpdateType {

    // Update Types
    public static final byte UPDATE_TYPE_SEGMENT_SPEED = 0;
    /**
     * Codes 0 to 8 run in groups of three, plain, relative and percentage, for segment, point and
     * road type, so each group's first code is a multiple of three.
     */
    public static final byte UPDATE_TYPE_SEGMENT_SPEED_RELATIVE = 1;
    public static final byte UPDATE_TYPE_SEGMENT_SPEED_PERCENTAGE = 2;
    public static final byte UPDATE_TYPE_POINT_SPEED = 3;
    public static final byte UPDATE_TYPE_POINT_SPEED_RELATIVE = 4;
    public static final byte UPDATE_TYPE_POINT_SPEED_PERCENTAGE = 5;
    public static final byte UPDATE_TYPE_ROADTYPE_SPEED = 6;
    public static final byte UPDATE_TYPE_ROADTYPE_SPEED_RELATIVE = 7;
    public static final byte UPDATE_TYPE_ROADTYPE_SPEED_PERCENTAGE = 8;
    public static final byte UPDATE_TYPE_SEGMENT_ROADTYPE = 9;

    // Segment
    public static final byte EXCLUDE_TYPE_SEGMENT = 10;
    // Point
    public static final byte EXCLUDE_TYPE_POINT = 11;

    /**
     * Reset codes continue from 12 to 17, keeping every code in this class unique.
     */
    public static final byte RESET_TYPE_SEGMENT_SPEED = 12;
    public static final byte RESET_TYPE_SEGMENT_EXCLUDE = 13;
    public static final byte RESET_TYPE_POINT_SPEED = 14;
    public static final byte RESET_TYPE_POINT_EXCLUDE = 15;
    public static final byte RESET_TYPE_ROADTYPE_SPEED = 16;
    public static final byte RESET_TYPE_SEGMENT_ROADTYPE = 17;

    private final byte type;

    /**
     * The value is stored without checking that it matches a declared code.
     */
    protected RoutingUpdateType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
