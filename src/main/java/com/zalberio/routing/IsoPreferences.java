package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Velocity;
import com.zalberio.unit.VelocityUnit;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class allows users to specify preferences for ISO calculations.
 * All preferences have default values.  Preferences set in an IsoRequest
 * apply to all ISO definitions in the request.
 */
public class IsoPreferences extends RoutingOptions {
    // number of fraction digits used when describing the preferences
    private static final int MAX_FRACTION_DIGITS = 2;

    /**
     * In miles; resetDefaults wraps it as a Distance in LinearUnit.mile.
     */
    private static final int DEFAULT_MAX_OFF_ROAD_DISTANCE = 60;

    /**
     * Each setter stores its value and marks one of these keys, so the base class records which
     * preferences the caller set explicitly. matches() and describe() test these strings through
     * hasKey, so renaming one changes which preference counts as user-set.
     */
    protected static final String RETURN_ACTUAL_PREFERENCES_KEY = "RETURN_ACTUAL_PREFERENCES_KEY";
    protected static final String MAJOR_ROADS_ONLY_KEY = "MAJOR_ROADS_ONLY_KEY";
    protected static final String DEFAULT_AMBIENT_SPEED_KEY = "DEFAULT_AMBIENT_SPEED_KEY";
    protected static final String AMBIENT_SPEED_OVERRIDE_KEY = "AMBIENT_SPEED_OVERRIDE_KEY";
    protected static final String DEFAULT_PROPAGATION_FACTOR_KEY = "DEFAULT_PROPAGATION_FACTOR_KEY";
    protected static final String PROPAGATION_FACTOR_OVERRIDE_KEY = "PROPAGATION_FACTOR_OVERRIDE_KEY";
    protected static final String MAXIMUM_OFF_ROAD_DISTANCE_KEY = "MAXIMUM_OFF_ROAD_DISTANCE_KEY";

    protected static final String RESULT_TYPE_KEY = "RESULT_TYPE_KEY";
    /**
     * Values for setResultType; resetDefaults uses 0, which is RESULT_TYPE_GEOMETRY.
     */
    public static final int RESULT_TYPE_GEOMETRY = 0;
    public static final int RESULT_TYPE_START_NODES = 1;
    public static final int RESULT_TYPE_ACCESSIBLE_NODES = 2;

    protected static final String SIMPLIFICATION_FACTOR_KEY = "SIMPLIFICATION_FACTOR_KEY";

    protected static final String BANDING_STYLE_KEY = "BANDING_STYLE_KEY";
    /**
     * Values for setBandingStyle; the default 0 is BANDING_STYLE_ENCOMPASSING.
     */
    public static final int BANDING_STYLE_ENCOMPASSING = 0;
    public static final int BANDING_STYLE_DONUT = 1;

    protected static final String RETURN_HOLES_KEY = "RETURN_HOLES_KEY";
    protected static final String RETURN_ISLANDS_KEY = "RETURN_ISLANDS_KEY";

    private boolean returnActualPreferences;

    private boolean majorRoadsOnly;

    private Velocity defaultAmbientSpeed;
    /**
     * Keyed by RoadType, holding Velocity values here and Double values in
     * propagationFactorOverrides. Iteration order of both maps is HashMap order, not insertion
     * order.
     */
    private HashMap ambientSpeedOverrides = new HashMap();

    private double defaultPropagationFactor;
    private HashMap propagationFactorOverrides = new HashMap();

    private Distance maxOffRoadDistance;

    private int resultType;

    private double simplificationFactor;

    private int bandingStyle;

    private boolean returnHoles;
    private boolean returnIslands;

    /** Constructor for the Isochrone Preferences
     */
    public IsoPreferences() {
        // Only direct field assignments and the two clear methods run here, so a new instance
        // starts with no preference marked as user-set.
        resetDefaults();
    }

    /**
     * Restores defaults without marking keys: fields are assigned directly, and the override maps
     * are emptied through methods that unmark their keys. Other keys are left as they were;
     * reset() clears them first.
     */
    protected void resetDefaults() {
        majorRoadsOnly = false;

        defaultAmbientSpeed = new Velocity(15.0, VelocityUnit.MPH);
        clearAmbientSpeedOverrides();

        defaultPropagationFactor = .16;
        clearPropagationFactorOverrides();

        maxOffRoadDistance = new Distance(DEFAULT_MAX_OFF_ROAD_DISTANCE, LinearUnit.mile);
        //0: Geometry
        resultType = RESULT_TYPE_GEOMETRY;

        //5%
        simplificationFactor = .05;
        //0:Encompassing
        bandingStyle = BANDING_STYLE_ENCOMPASSING;

        returnHoles = true;

        returnIslands = true;

        returnActualPreferences = false;

        // Writes the inherited field directly rather than going through setTimeout.
        super.timeout = 600000000;
    }

    /**
     * Clears all key marks, then restores defaults, leaving the instance equivalent to a newly
     * constructed one.
     */
    public void reset() {
        clearKeys();
        resetDefaults();
    }

    /**
     * Method setTimeout. Used to set the time that a client/user sets aside for a
     * server to get a response.
     * @param timeOut The time out value in milliseconds.
     */
    public void setTimeout(int timeOut) {
        super.setTimeout(timeOut);
    }

    /**
     * The timeout value currently in effect.
     */
    public int getTimeout() {
        return super.getTimeout();
    }

    /**
     * Sets whether to have the server return ISO preferences
     * all preferences actually used by the server to generate responses, regardless
     * of user input.
     *
     * @param returnPreferences set on or off.
     */
    public void setReturnActualPreferences(boolean returnPreferences) {
        returnActualPreferences = returnPreferences;
        markKey(RETURN_ACTUAL_PREFERENCES_KEY);
    }

    /** Checks whether the server has been asked to return actual preferences.
     * @return boolean true if preferences have been asked for.
     */
    public boolean getReturnActualPreferences() {
        return returnActualPreferences;
    }

    /**
     * Sets whether to use only major roads for the run. Defaults to false.
     *
     * @param useMajorRoadsOnly
     */
    public void setMajorRoadsOnly(boolean useMajorRoadsOnly) {
        majorRoadsOnly = useMajorRoadsOnly;
        markKey(MAJOR_ROADS_ONLY_KEY);
    }

    /** Checks whether only major roads are used.
     *  Defaults to false.
     *
     * @return boolean true if only major roads are to be used, false otherwise.
     */
    public boolean getMajorRoadsOnly() {
        return majorRoadsOnly;
    }

    /**
     * Sets the default ambient speed preference to the supplied
     * value. This default will be used for travel distance calculations
     * for any unspecified road types.
     * Defaults to 15 mph.
     *
     * @param speed a Velocity value weith a value gretaer than or equal to
     * 0
     *     @throws IllegalArgumentException if speed < 0.0
     */
    public void setDefaultAmbientSpeed(Velocity speed) throws IllegalArgumentException {
        // Zero is accepted; only negative scalar values are rejected. A null speed fails here with
        // NullPointerException before anything is stored.
        if (speed.getScalarValue() < 0.0)
            throw new IllegalArgumentException();
        defaultAmbientSpeed = speed;
        markKey(DEFAULT_AMBIENT_SPEED_KEY);
    }

    /** Gets the default Ambient Speed
     *  Defaults to 15 mph
     */
    public Velocity getDefaultAmbientSpeed() {
        return defaultAmbientSpeed;
    }

    /** Adds an override to the default Ambient Speed for the specified road type.
     * If there is already an Ambient Override Speed defined for this road type,
     * the supplied value replaces it.
     * Defaults to no overrides defined.
     *
     * @param roadType the RoadType to assign the ambient override travel speed to
     * @param speed a Velocity value with a value greater than or equal to 0
     *     @throws IllegalArgumentException if speed < 0.0
     */
    public void addAmbientSpeedOverride(RoadType roadType, Velocity speed) throws IllegalArgumentException {
        if (speed.getScalarValue() < 0.0)
            throw new IllegalArgumentException();
        // Adding the same road type again replaces its earlier speed, so there is at most one
        // override per road type.
        ambientSpeedOverrides.put(roadType, speed);
        markKey(AMBIENT_SPEED_OVERRIDE_KEY);
    }

    /** Gets a list of RoadType objects identifying which road types have overridden ambient
     * speeds.
     */
    public RoadType[] getAmbientOverriddenRoadTypes() {
        // Order follows HashMap iteration, not the order overrides were added. A new array is
        // returned each call, empty when there are no overrides.
        RoadType[] roadTypes = new RoadType[ambientSpeedOverrides.size()];
        roadTypes = (RoadType[]) ambientSpeedOverrides.keySet().toArray(roadTypes);
        return roadTypes;
    }

    /** Clears out any Ambient Speed Overrides that may have been set.
     */
    public void clearAmbientSpeedOverrides() {
        // Unmarking the key lets matches() replace the overrides with the ones from options again.
        ambientSpeedOverrides.clear();
        unmarkKey(AMBIENT_SPEED_OVERRIDE_KEY);
    }

    /** Gets the Ambient Speed for a specified road type. 
     * @param roadType the road type to get the Ambient Speed for.
     * 
     * @returns the road's override Ambient Speed, if it has one, otherwise the
     * default Ambient Speed
     */
    public Velocity getAmbientSpeed(RoadType roadType) {
        // An override wins over the default; a road type without one falls back to
        // defaultAmbientSpeed.
        Velocity speed = (Velocity) ambientSpeedOverrides.get(roadType);
        Velocity result;
        if (speed != null) {
            result = speed;
        } else {
            result = defaultAmbientSpeed;
        }

        return result;
    }

    /**
     * Sets the default propagation factor to a value between 0 and 1, inclusive. 
     * Defaults to .16.
     *
     * @param factor the default propagation factor to use.
     * 
     * @throws IllegalArgumentException if factor is < 0.0 or > 1.0.
     */
    public void setDefaultPropagationFactor(double factor) throws IllegalArgumentException {
        // Both bounds are inclusive: 0.0 and 1.0 are accepted.
        if (factor < 0.0 || factor > 1.0)
            throw new IllegalArgumentException();
        defaultPropagationFactor = factor;
        markKey(DEFAULT_PROPAGATION_FACTOR_KEY);
    }

    /** Gets the default propagation factor
     * Defaults to .16
     */
    public double getDefaultPropagationFactor() {
        return defaultPropagationFactor;
    }

    /** Adds an override to the default propagnation factor
     * for the specified road type.
     * Defaults to no overrides defined.
     *
     * @param roadType the road type to override the propagation factor for
     * @param factor the propagtion factor to use for the specified road type
     * 
     * @throws IllegalArgumentException if the factor < 0.0 or > 1.0
     */
    public void addPropagationFactorOverride(RoadType roadType, double factor) throws IllegalArgumentException {
        if (factor < 0.0 || factor > 1.0)
            throw new IllegalArgumentException();
        // Boxed as Double so matches() can compare the override maps value by value.
        propagationFactorOverrides.put(roadType, new Double(factor));
        markKey(PROPAGATION_FACTOR_OVERRIDE_KEY);

    }

    /** Gets a list of RoadType objects identifying which road types have overridden propagation
     * factors.
     */
    public RoadType[] getPropagationOverriddenRoadTypes() {
        RoadType[] roadTypes = new RoadType[propagationFactorOverrides.size()];
        roadTypes = (RoadType[]) propagationFactorOverrides.keySet().toArray(roadTypes);
        return roadTypes;
    }

    /** Clears out all Propagation factor overridesn that may have been set.
     */
    public void clearPropagationFactorOverrides() {
        propagationFactorOverrides.clear();
        unmarkKey(PROPAGATION_FACTOR_OVERRIDE_KEY);
    }

    /** Gets the Propagation factor for a specified road type.
     * @param roadType the road type to get the Propagation factor for
     * @returns the road's override Propagation factor, if it has one, otherwise the
     * default Propagation factor
     */
    public double getPropagationFactor(RoadType roadType) {
        Double factor = (Double) propagationFactorOverrides.get(roadType);
        double result;
        if (factor != null) {
            result = factor.doubleValue();
        } else {
            result = defaultPropagationFactor;
        }

        return result;
    }

    /**
     * Sets the maximum distance within which the server may seek a road to associate
     * with an off-road location.
     * Defaults to 60 miles.
     * 
     * @param distance distance from an off-road point within which to look for a road the point is associated with.
     * 
     * @throws IllegalArgumentException if distance < 0.
     */
    public void setMaxOffRoadDistance(Distance distance) throws IllegalArgumentException {
        // A zero distance is allowed; a null distance throws NullPointerException here.
        if (distance.getScalarValue() < 0.0)
            throw new IllegalArgumentException();

        maxOffRoadDistance = distance;
        markKey(MAXIMUM_OFF_ROAD_DISTANCE_KEY);
    }

    /** Gets the maximum distance from an off-road location within which the server may seek
     * a road to associate the location with.
     * @return Distance
     */
    public Distance getMaxOffRoadDistance() {
        return maxOffRoadDistance;
    }

    /**
      * Sets whether geometry or nodes should be returned. Defaults to geometry.
      *
     * @param resultType one of RESULT_TYPE_GEOMETRY, RESULT_TYPE_START_NODES or RESULT_TYPE_ACCESSIBLE_NODES.
      */
    public void setResultType(int resultType) {
        // Any int is stored; the value is not checked against the RESULT_TYPE constants.
        this.resultType = resultType;
        markKey(RESULT_TYPE_KEY);

    }

    /** Checks whether geometry or nodes should be returned.
     * @returns RESULT_TYPE_GEOMETRY, RESULT_TYPE_START_NODES or RESULT_TYPE_ACCESSIBLE_NODES
     */
    public int getResultType() {
        return resultType;
    }

    /** Sets the degree of simplification of the ISO polygon.
     * This preference has no effect when the resultType
     * is RESULT_TYPE_START_NODES/RESULT_TYPE_ACCESSIBLE_NODES
     * Defaults to 5%.
     *
     * @param factor the degree of simplification of polygons.
     * Must be a value greater than 0 and at most 1
     * 
     * @throws IllegalArgumentException if factor is outside 0 < factor <= 1
     */
    public void setSimplificationFactor(double factor) throws IllegalArgumentException {
        // Lower bound exclusive, upper bound inclusive: 0.0 is rejected, 1.0 is accepted.
        if (factor <= 0.0 || factor > 1.0)
            throw new IllegalArgumentException();
        simplificationFactor = factor;
        markKey(SIMPLIFICATION_FACTOR_KEY);
    }

    /**
     * Gets the degree of simplification of polygons.
     */
    public double getSimplificationFactor() {
        return simplificationFactor;
    }

    /** Sets the banding style to be used for hierarchical polygons.
     *  The style used will be one of BANDING_STYLE_ENCOMPASSING or
     *  BANDING_STYLE_DONUT.
     *  Defaults to BANDING_STYLE_ENCOMPASSING.
     * 
     * @param style one of BANDING_STYLE_ENCOMPASSING or
     *  BANDING_STYLE_DONUT.
     * 
     */
    public void setBandingStyle(int style) {
        bandingStyle = style;
        markKey(BANDING_STYLE_KEY);
    }

    /** Gets the banding style used for calculating polygons for hrierarchical thresholds.
     */
    public int getBandingStyle() {
        return bandingStyle;
    }

    /** Sets whether any holes that exist in an isodefinition output should
     * be returned or not.
     *
     * @param returnHoles to be returned, otherwise don't return them.
     */
    public void setReturnHoles(boolean returnHoles) {
        this.returnHoles = returnHoles;
        markKey(RETURN_HOLES_KEY);

    }

    /** Gets whether holes should be returned or not.
     * The defalut is to return the holes.
     */
    public boolean getReturnHoles() {
        return returnHoles;
    }

    /** Sets whether any small polygons that result from disconnected isoline segments should be returned or not.
     * An island is a polygon which is completely disconnected from the polygon that
     * contains the origin location.
     *
     * @param returnIslands to be returned, otherwise don't
     * 
     */
    public void setReturnIslands(boolean returnIslands) {
        this.returnIslands = returnIslands;
        markKey(RETURN_ISLANDS_KEY);
    }

    /** Gets whether islands (small discreet polygons) should be returned or not.
     * Defaults to returning them.
     */
    public boolean getReturnIslands() {
        return returnIslands;
    }

    /**
     * Fills every preference the caller did not mark with the value from options, and returns true
     * if any value changed as a result. options must be an IsoPreferences, or the cast throws
     * ClassCastException. Each copy goes through a setter, so the copied preference becomes marked
     * and its range check runs again on the incoming value.
     */
    protected boolean matches(RoutingOptions options) {
        boolean result = false;

        IsoPreferences defPrefs = (IsoPreferences) options;

        //Banding Style
        if (!hasKey(BANDING_STYLE_KEY)) {
            if (defPrefs.getBandingStyle() != getBandingStyle())
                result = true;
            setBandingStyle(defPrefs.getBandingStyle());
        }

        //Default Ambient Speed
        if (!hasKey(DEFAULT_AMBIENT_SPEED_KEY)) {
            // Compared with equals, so the two speeds count as unchanged only if Velocity.equals
            // says so.
            if (!defPrefs.getDefaultAmbientSpeed().equals(getDefaultAmbientSpeed()))
                result = true;
            setDefaultAmbientSpeed(defPrefs.getDefaultAmbientSpeed());
        }

        //Ambient Speed Overrides
        if (!hasKey(AMBIENT_SPEED_OVERRIDE_KEY)) {
            // Map equality compares every road type and its Velocity, so any added, missing or
            // different entry counts as a change.
            if (!defPrefs.ambientSpeedOverrides.equals(ambientSpeedOverrides))
                result = true;
            // Cleared first so that road types present here but absent from options do not survive
            // the copy.
            clearAmbientSpeedOverrides();
            Iterator iterator = defPrefs.ambientSpeedOverrides.keySet().iterator();
            while (iterator.hasNext()) {
                RoadType roadType = (RoadType) iterator.next();
                // The key comes from the override map, so this always returns that road type's
                // override, never the default.
                Velocity speed = defPrefs.getAmbientSpeed(roadType);
                addAmbientSpeedOverride(roadType, speed);
            }
        }

        //Default Propagation Factor
        if (!hasKey(DEFAULT_PROPAGATION_FACTOR_KEY)) {
            if (defPrefs.getDefaultPropagationFactor() != getDefaultPropagationFactor())
                result = true;
            setDefaultPropagationFactor(defPrefs.getDefaultPropagationFactor());
        }

        //Propagation Factor  Overrides
        if (!hasKey(PROPAGATION_FACTOR_OVERRIDE_KEY)) {
            if (!defPrefs.propagationFactorOverrides.equals(propagationFactorOverrides))
                result = true;
            clearPropagationFactorOverrides();

            Iterator iterator = defPrefs.propagationFactorOverrides.keySet().iterator();
            while (iterator.hasNext()) {
                RoadType roadType = (RoadType) iterator.next();
                double factor = defPrefs.getPropagationFactor(roadType);
                addPropagationFactorOverride(roadType, factor);
            }
        }

        // When the caller set major-roads-only, options can still turn it on, but a caller's true
        // is never turned off.
        if (!hasKey(MAJOR_ROADS_ONLY_KEY)) {
            if (defPrefs.getMajorRoadsOnly() != getMajorRoadsOnly())
                result = true;
            setMajorRoadsOnly(defPrefs.getMajorRoadsOnly());
        } else {
            if (defPrefs.getMajorRoadsOnly() && (!getMajorRoadsOnly())) {
                setMajorRoadsOnly(defPrefs.getMajorRoadsOnly());
                result = true;
            }
        }

        //Maximum Off Road
        if (!hasKey(MAXIMUM_OFF_ROAD_DISTANCE_KEY)) {
            if (!defPrefs.getMaxOffRoadDistance().equals(getMaxOffRoadDistance()))
                result = true;
            setMaxOffRoadDistance(defPrefs.getMaxOffRoadDistance());
        }

        //Result Type
        if (!hasKey(RESULT_TYPE_KEY)) {
            if (defPrefs.getResultType() != getResultType())
                result = true;
            setResultType(defPrefs.getResultType());
        }

        //Return Actual Preferences?
        if (!hasKey(RETURN_ACTUAL_PREFERENCES_KEY)) {
            if (defPrefs.getReturnActualPreferences() != getReturnActualPreferences())
                result = true;
            setReturnActualPreferences(defPrefs.getReturnActualPreferences());
        }

        //Return Holes ?
        if (!hasKey(RETURN_HOLES_KEY)) {
            if (defPrefs.getReturnHoles() != getReturnHoles())
                result = true;
            setReturnHoles(defPrefs.getReturnHoles());
        }

        if (!hasKey(RETURN_ISLANDS_KEY)) {
            if (defPrefs.getReturnIslands() != getReturnIslands())
                result = true;
            setReturnIslands(defPrefs.getReturnIslands());
        }

        //Simplification Factor
        if (!hasKey(SIMPLIFICATION_FACTOR_KEY)) {
            if (defPrefs.getSimplificationFactor() != getSimplificationFactor())
                result = true;
            setSimplificationFactor(defPrefs.getSimplificationFactor());
        }
        // when a timeout has been set here, the effective timeout is the
        // smaller of the server's timeout and the one set here
        int serverTimeout = defPrefs.getTimeout();
        // The timeout key is tested by its literal name. For example, caller 5000 and options 3000
        // gives 3000; caller 3000 and options 5000 keeps 3000 and leaves result unchanged.
        if (!hasKey("TIMEOUT_KEY")) {
            if (getTimeout() != serverTimeout)
                result = true;
            setTimeout(serverTimeout);
        } else {
            if (serverTimeout < getTimeout()) {
                setTimeout(serverTimeout);
                result = true;
            }
        }

        return result;
    }
    public String toString() {
        return describe(false);
    }

    /**
     * Builds a tab-indented listing. With setOnly true, only preferences whose key is marked
     * appear; toString passes false and lists them all. Numbers use the default locale with at
     * most two fraction digits, so 0.16 prints as 0.16 and 0.12345 as 0.12.
     */
    protected String describe(boolean setOnly) {

        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);

        String lineSeparator = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();

        sb.append(lineSeparator);

        // The user locale key is tested by its literal name.
        if (!setOnly || hasKey("USER_LOCALE_SET_KEY")) {
            sb.append("\tUser locale: ");
            sb.append(getUserLocale());
            sb.append(lineSeparator);
        }

        if (!setOnly || hasKey(MAJOR_ROADS_ONLY_KEY)) {
            sb.append("\tMajor roads only: ");
            sb.append(getMajorRoadsOnly());
            sb.append(lineSeparator);

        }

        if (!setOnly || hasKey(SIMPLIFICATION_FACTOR_KEY)) {
            sb.append("\tSimplification factor: ");
            sb.append(format.format(getSimplificationFactor()));
            sb.append(lineSeparator);

        }

        // Only the road type names are listed, not their speeds; an empty override map prints
        // "none".
        if (!setOnly || hasKey(AMBIENT_SPEED_OVERRIDE_KEY)) {
            sb.append("\tNon ambient travel road types: ");
            sb.append(lineSeparator);
            RoadType[] overridenRoadTypes = getAmbientOverriddenRoadTypes();
            for (int i = 0; i < overridenRoadTypes.length; i++) {
                sb.append("\t\t");
                sb.append(overridenRoadTypes[i].getName());
                sb.append(lineSeparator);
            }
            if (overridenRoadTypes.length == 0) {
                sb.append("\t\tnone");
                sb.append(lineSeparator);
            }
        }

        if (!setOnly || hasKey(DEFAULT_PROPAGATION_FACTOR_KEY)) {
            sb.append("\tDefault propagation factor: ");
            sb.append(format.format(getDefaultPropagationFactor()));
            sb.append(lineSeparator);
        }

        if (!setOnly || hasKey(DEFAULT_AMBIENT_SPEED_KEY)) {
            sb.append("\tDefault ambient speed: ");
            sb.append(format.format(getDefaultAmbientSpeed().getScalarValue()));
            // Only two labels are produced: a unit equal to VelocityUnit.MPH prints " mph", and
            // every other unit prints " kph".
            if (getDefaultAmbientSpeed().getVelocityUnit().equals(VelocityUnit.MPH)) {
                sb.append(" mph");
            } else {
                sb.append(" kph");
            }
            sb.append(lineSeparator);
        }

        if (!setOnly || hasKey("TIMEOUT_KEY")) {
            sb.append("\tTimeout: ");
            sb.append(getTimeout());
            sb.append(" ms");
        }

        return sb.toString();
    }
}
