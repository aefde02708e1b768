package com.zalberio.routing;

/**
 * Contains preferences for findRoute for MultiPointRequest.
 */
public class MultiPointPreferences extends com.zalberio.routing.RoutingPreferences {

    /** Key required for get/setStopThreshold */
    protected static final String stopThresholdKey = "STOP_THRESHOLD_KEY";

    /** Key required for get/setOptimizeIntermediatePoints */
    protected static final String optimizeIntermediatePointsKey = "OPTIMIZE_INTERMEDIATE_POINTS_KEY";

    /** The stopThreshold */
    private double stopThreshold = 0.01;

    /** Whether to optimize intermediate points or not, default true */
    private boolean optimizeIntermediatePoints = true;

    /**
     * Constructor initializes fields to default values.
     *
     * Default stopThreshold is 0.01.
     * Default timeout is 10 minutes.
     */
    public MultiPointPreferences() {

        // Defaults are assigned directly rather than through the setters, so no key is marked.
        // describe(true) therefore omits them until a caller sets them.
        stopThreshold = 0.01;
        // 10 * 60 * 1000 = 600000 ms.
        timeout = 10 * 60 * 1000;
    }

    /**
     * Resets the multipoint preferences to the defaults.
     *
     * Default stopThreshold is 0.01.
     * Default timeout is 10 minutes.
     */
    public void reset() {

        // The base reset runs first, so the multipoint defaults below, including the timeout,
        // replace whatever it restores.
        super.reset();

        stopThreshold = 0.01;
        unmarkKey(stopThresholdKey);

        optimizeIntermediatePoints = true;
        unmarkKey(optimizeIntermediatePointsKey);

        timeout = 10 * 60 * 1000;
        unmarkKey(TIMEOUT_KEY);
    }

    /**
     * Copy constructor allows construction from another instance of a
     * this class.
     *
     * @param prefs A preferences of the same type.
     */
    public MultiPointPreferences(com.zalberio.routing.MultiPointPreferences prefs) {

        super(prefs);

        // With a null source, the stop threshold and optimize flag keep their field defaults.
        if (prefs == null)
            return;

        setStopThreshold(prefs.getStopThreshold());

        // setStopThreshold always marks the key. Unmarking restores the source's set/unset state,
        // so describe(true) lists the same values as the source.
        if (!prefs.hasKey(stopThresholdKey))
            unmarkKey(stopThresholdKey);

        setOptimizeIntermediatePoints(prefs.getOptimizeIntermediatePoints());
        if (!prefs.hasKey(optimizeIntermediatePointsKey))
            unmarkKey(optimizeIntermediatePointsKey);
    }

    /**
     * Not supported
     */
    public void setMajorRoadsOnly(boolean bMajorRoadsOnly) {
    }

    /**
     * Not supported
     */
    public boolean getMajorRoadsOnly() {
        // Always false, because the setter ignores its argument.
        return false;
    }

    /**
     * Sets the stop threshold.
     */
    public void setStopThreshold(double stopThreshold) {

        this.stopThreshold = stopThreshold;

        markKey(stopThresholdKey);
    }

    /** Retrieves the stopThreshold. */
    public double getStopThreshold() {
        return stopThreshold;
    }

    /**
     * Used internally to get result of checking whether user prefs
     * have changed.
     */
    protected boolean isUserPrefsOverridden(com.zalberio.routing.RoutingOptions options) {

        // No multipoint field takes part in this check, so the result is exactly the base class's.
        boolean userPrefsOverridden = false;

        if (super.isUserPrefsOverridden(options)) {
            userPrefsOverridden = true;
        }

        return userPrefsOverridden;
    }

    /**
     * Returns a readable version of the contained preference values.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return describe(false);
    }

    /**
     * Returns a readable version of the contained preference values.
     *
     * @param setOnly if true only describe values set
     */
    @Override
    protected String describe(boolean setOnly) {
        StringBuffer s = new StringBuffer(super.describe(setOnly));

        String lineSeparator = System.getProperty("line.separator");

        // With setOnly, a value appears only if its setter has marked it.
        if (!setOnly || hasKey(stopThresholdKey)) {
            s.append(lineSeparator);
            s.append("\tStop threshold: ");
            s.append(getStopThreshold());
        }

        if (!setOnly || hasKey(optimizeIntermediatePointsKey)) {
            s.append(lineSeparator);
            s.append("\tOptimize points: ");
            s.append(getOptimizeIntermediatePoints());
        }

        return s.toString();
    }

    /**
     * Not supported - use setOptimizeIntermediatePoints instead
     */
    public void addInclude(RoutePoint point) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported - use setOptimizeIntermediatePoints instead
     */
    public void addInclude(java.lang.String segmentID) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported - use setOptimizeIntermediatePoints instead
     */
    public java.lang.Object[] getInclude() {
        throw new UnsupportedOperationException();
    }

    public RoutePoint[] getIncludedPoints() {
        throw new UnsupportedOperationException();
    }

    public String[] getIncludedSegmentIds() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported - use setOptimizeIntermediatePoints instead
     */
    public void clearInclude() {
        throw new UnsupportedOperationException();
    }

    /**
     * Set whether the intermediate points should be optimized.
     * @param optimizeIntermediatePoints true if the intermediate points should be optimized.
     */
    public void setOptimizeIntermediatePoints(boolean optimizeIntermediatePoints) {
        this.optimizeIntermediatePoints = optimizeIntermediatePoints;

        // Marking records an explicit choice even when the value equals the default true.
        markKey(optimizeIntermediatePointsKey);
    }

    /** Retrieves value of optimizeIntermediatePoints */
    public boolean getOptimizeIntermediatePoints() {
        return optimizeIntermediatePoints;
    }
}
