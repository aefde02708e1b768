package com.zalberio.routing;

import com.zalberio.unit.Angle;
import com.zalberio.unit.AngularUnit;

import java.util.HashSet;
import java.util.Set;

/**
 * The directions preferences for a routing or directions generation request.
 * <P> The <CODE>setReturnDirections()</CODE> method determines whether
 * directions are returned. If <CODE>setReturnDirections</CODE>
 * is true (the default), the request model includes directions information.
 * Otherwise, directions information is not returned as part of the response.
 * The <CODE>setDirectionsStyle()</CODE> method determines the style of directions
 * returned. The <CODE>setFocus()</CODE> method sets the focus option.
 */
public class DirectionsPreferences
	{
	/**
	 * The Constant for the Normal Directions Style.
	 */	  
	public static final byte STYLE_NORMAL = 0;

	/**
	 * The Constant for the Terse Directions Style.
	 */	  
	public static final byte STYLE_TERSE = 1;
	
	/**
	 * The Constant for the <CODE>NONE</CODE> Focus style option.
	 */	  
	public static final byte FOCUS_NONE = 0;

	/**
	 * The Constant for the <CODE>START</CODE> Focus style option.
	 */	  
	public static final byte FOCUS_START = 1;

	/**
	 * The Constant for the <CODE>END</CODE> Focus style option.
	 */	  
	public static final byte FOCUS_END = 2;
	
    private byte directionsStyle;
    private byte focus;
    private Angle directionBreakTurnAngle;
    private boolean returnDirections;
    private boolean showTime;
    private boolean showDistance;
    private boolean showPrimaryNameOnly;
    private String directionsGeneratorName;
    
    protected static final String KEY_SHOW_PRIMARY_NAME_ONLY = "SHOW_PRIMARY_NAME_ONLY";
    protected static final String KEY_SHOW_TIME = "SHOW_TIME";
    protected static final String KEY_SHOW_DISTANCE = "SHOW_DISTANCE";
    protected static final String KEY_RETURN_DIRECTIONS = "RETURN_DIRECTIONS";
    protected static final String KEY_STYLE = "STYLE";
    protected static final String KEY_FOCUS = "FOCUS";
    protected static final String KEY_DIRECTIONS_BREAK_TURN_ANGLE = "DIRECTIONS_BREAK_TURN_ANGLE";
    protected static final String KEY_DIRECTIONS_GENERATOR_NAME = "DIRECTIONS_GENERATOR_NAME";
    
    public DirectionsPreferences()
    	{
    	resetDefaults();
    	}

	/**
	 * Copies only the return-directions flag from the options.
	 */
	protected DirectionsPreferences(RoutingOptions options)
		{
		this();
		
		DirectionsPreferences directionsPrefs = options.getDirectionsPreferences();
		if (directionsPrefs == null)
			return;
			
		// This marks the key as set, so the check below must come after it to undo the mark.
		setReturnDirections(directionsPrefs.getReturnDirections());

		// The key stays marked only if the options carry it explicitly.
		if (!options.hasKey(KEY_RETURN_DIRECTIONS)) {
			markUnset(KEY_RETURN_DIRECTIONS);
		    }	
	    }

	
	/**
	 * Keys the caller set explicitly; describe(true) reports only these. resetDefaults does not
	 * clear it.
	 */
	private Set userSetKeys = new HashSet();

	private void markSet(String key) {
		userSetKeys.add(key);
	}

	private void markUnset(String key) {
		userSetKeys.remove(key);
	}

	protected boolean isSet(String key) {
		return userSetKeys.contains(key);
	}

	protected void clearSetKeys() {
		userSetKeys.clear();
	}

    /**
     * Does not touch the directions generator name, which stays null until set.
     */
    protected void resetDefaults() {
        directionsStyle = STYLE_NORMAL;
        focus = FOCUS_NONE;
        directionBreakTurnAngle = new Angle(45.0d, AngularUnit.degree);
        returnDirections = true;
        showTime = true;
        showDistance = true;
        showPrimaryNameOnly = false;
    }
    
    /**
     * This method applies user preferences to the server preferences.
     * If the user is attempting to do something that is not allowed by
     * the server, this method will indicate an override.
     * @return - boolean - true if one or more user setting was removed.  
     */
    protected boolean applyServerPreferences(DirectionsPreferences serverPrefs) {
    
    	// Only the return-directions flag is enforced. The server can turn it off but never on,
    	// and the user-set marks are left as they were.
    	boolean userPrefsOverridden = false;
    
    	if (!serverPrefs.getReturnDirections()) {
    	    if (returnDirections == true)
    	       userPrefsOverridden = true;
    	    returnDirections = false;
		}
		
		return userPrefsOverridden;
		
    	}
    
    /**
     * Sets the turn angle at which multiple direction segments are joined.
     */
    public void setDirectionBreakTurnAngle(Angle angle) {
        // The range is checked in degrees, so any angular unit works; 0 and 180 are both accepted.
        // A null angle throws NullPointerException here.
        double degrees = angle.getScalarValue(AngularUnit.degree);
        if (degrees < 0 || degrees > 180) throw new IllegalArgumentException();
        // Stored in its own unit, not converted; describe prints that unit.
        directionBreakTurnAngle = angle;
        markSet(KEY_DIRECTIONS_BREAK_TURN_ANGLE);
    }
    
    public Angle getDirectionBreakTurnAngle() {
        return directionBreakTurnAngle;
    }
    
    /**
     * Sets the style of the directions returned.
     * @param style one of {@value STYLE_NORMAL} (default) or {@value STYLE_TERSE}.
     * @throws IllegalArgumentException if style is not one of the known
     * directions style constants.  
     */
    public void setDirectionsStyle(byte style) throws IllegalArgumentException {
        // Rejects an unknown style before any state changes.
        if (style != STYLE_NORMAL && style != STYLE_TERSE) throw new IllegalArgumentException();
        directionsStyle = style;
		markSet(KEY_STYLE);
    }
    
    /**
     * Gets the directions style.
     */
    public byte getDirectionsStyle() {
        return directionsStyle;
    }
    
    /**
     * The focus can be one of {@value FOCUS_NONE} (default),
     * {@value FOCUS_START} or {@value FOCUS_END}.  
     */
    public void setFocus(byte focus) {
        if (focus != FOCUS_NONE && focus != FOCUS_START && focus != FOCUS_END) throw new IllegalArgumentException();
        this.focus = focus;
		markSet(KEY_FOCUS);
    }
    
    public byte getFocus() {
        return focus;
    }
        
    /**
     * Indicates whether or not directions should be returned as part
     * of the route result. If false, the route results do not contain
     * direction information.
     */
    public void setReturnDirections(boolean returnDirections) {
        this.returnDirections = returnDirections;
		markSet(KEY_RETURN_DIRECTIONS);
    }
    
    public boolean getReturnDirections() {
        return returnDirections;
    }
    
    public boolean getShowTime() {
        return showTime;
    }
    
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
		markSet(KEY_SHOW_TIME);
	}
	
	public boolean getShowDistance() {
		return showDistance;
	}
	
	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
		markSet(KEY_SHOW_DISTANCE);
	}
	
	public boolean getShowPrimaryNameOnly() {
		return showPrimaryNameOnly;
	}
	
	public void setShowPrimaryNameOnly(boolean showPrimaryNamesOnly) {
		this.showPrimaryNameOnly = showPrimaryNamesOnly;
		markSet(KEY_SHOW_PRIMARY_NAME_ONLY);
	}
	
    public String toString() {
        return describe(false);
    }

	public void setDirectionsGeneratorName(String name) {
        // Null is rejected with NullPointerException, not IllegalArgumentException.
        if (name == null) throw new NullPointerException();
        this.directionsGeneratorName = name;
		markSet(KEY_DIRECTIONS_GENERATOR_NAME);
    }

	public String getDirectionsGeneratorName() {
        return directionsGeneratorName;
    }
    
    /**
     * When setOnly is true, only explicitly set keys are listed, and the result is "" if none are
     * set. Every entry starts with a line separator, so nonempty output begins with one.
     */
    protected String describe(boolean setOnly){
    	StringBuffer s = new StringBuffer(512);
    	
		String lineSeparator = System.getProperty("line.separator");


		if (!setOnly || isSet(KEY_RETURN_DIRECTIONS)) {
			s.append(lineSeparator);
			s.append("\tReturn directions: ");
			s.append(this.returnDirections);
		}
		
		if (!setOnly || isSet(KEY_STYLE)) {
			s.append(lineSeparator);
			s.append("\tDirections style: ");
			if (this.directionsStyle == DirectionsPreferences.STYLE_NORMAL) {
				s.append("normal");
			}
			else if (this.directionsStyle == DirectionsPreferences.STYLE_TERSE) {
				s.append("terse");
			}
		}

		if (!setOnly || isSet(KEY_FOCUS)) {
			s.append(lineSeparator);
			s.append("\tFocus: ");
			if (this.focus == DirectionsPreferences.FOCUS_NONE) {
				s.append("none");
			}
			else if (this.focus == DirectionsPreferences.FOCUS_START) {
				s.append("start");
			}
			else if (this.focus == DirectionsPreferences.FOCUS_END) {
				s.append("end");
			}
		}

		if (!setOnly || isSet(KEY_DIRECTIONS_BREAK_TURN_ANGLE)) {
			s.append(lineSeparator);
			s.append("\tDirection break turn angle: ");
			s.append(this.directionBreakTurnAngle.getScalarValue());
			s.append(" ");
			s.append(this.directionBreakTurnAngle.getAngularUnit().getAbbreviation());
		}

		if (!setOnly || isSet(KEY_SHOW_TIME)) {
			s.append(lineSeparator);
			s.append("\tShow time: ");
			s.append(this.showTime);
		}

		if (!setOnly || isSet(KEY_SHOW_DISTANCE)) {
			s.append(lineSeparator);
			s.append("\tShow distance: ");
			s.append(this.showDistance);
		}

		if (!setOnly || isSet(KEY_SHOW_PRIMARY_NAME_ONLY)) {
			s.append(lineSeparator);
			s.append("\tShow primary names only: ");
			s.append(this.showPrimaryNameOnly);
		}        

		if (!setOnly || isSet(KEY_DIRECTIONS_GENERATOR_NAME)) {
			s.append(lineSeparator);
			s.append("\tDirections generator name: ");
			if (this.directionsGeneratorName == null) {
				s.append("none specified");
			}
			else {
				s.append(this.directionsGeneratorName);
			}
		}        
    	
    	return s.toString();
    }

}
