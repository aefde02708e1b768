package com.zalberio.routing;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;
import com.zalberio.unit.Unit;

import java.util.ArrayList;

/** 
 * <p>A <CODE>IsoDefinition</CODE> object holds the information on the Isochrones or Isodistances 
 * attributed to one location.
 * The Isochrone or Isodistance type is determined by the supplied unit:
 * a <CODE>TimeUnit</CODE> indicates an Isochrone, a <CODE>LinearUnit</CODE> an Isodistance.
 * All costs of one IsoDefinition share that type.
 * For example, 30 minutes, 60 minutes, and 90 minutes, etc.
 * {@link IsoClient}
 */

public class IsoDefinition
	{
	/** Identifies an Isochrone definition, one using a time unit. */
	public static final int ISOCHRONE = 0;
	/** Identifies an Isodistance definition, one using a linear distance unit. */
	public static final int ISODISTANCE = 1;

	/**
	 * Coordinates default to 0.0 if never set.
	 */
	private double longitude;
	private double latitude;
	/**
	 * isoType reads ISOCHRONE until setUnit is called. The unit stays null until then, which
	 * IsoClient rejects.
	 */
	private int isoType;
	private Unit unit;
	/**
	 * costs and tags are parallel lists: tag i belongs to cost i. addCost and clearCosts keep them
	 * in step.
	 */
	private ArrayList costs = new ArrayList();
	private ArrayList tags = new ArrayList();


	public IsoDefinition()
		{
		}

    /**
     * This method is used to set the longitude of the network location. 
     */
	public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

	public double getLongitude() {
        return longitude;
    }

    /**
     * This method is used to set the latitude of the network location.
     */
	public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

	public double getLatitude() {
        return latitude;
    }

    /**
     * This method is use to add a single cost value to the isochrone or isodistance 
     * request for the network location.
     */
	public void addCost(int cost) throws IllegalArgumentException {
		addCost(cost, null);
	}

    /**
     * This method is use to add a single cost value and 
     * optionally a tag to associate to this cost to the 
     * isochrone or isodistance request for the network location.
     * The tag value is returned in the response with polygons
     * and node set associated to it.
     */
	public void addCost(int cost, String tag) throws IllegalArgumentException {
    	// Zero is accepted; only negative costs are rejected.
    	if (cost < 0) throw new IllegalArgumentException();
    	// A null tag is stored as "". getTag can then tell "no tag" ("") apart from "no such cost"
    	// (null).
    	if (tag == null) tag = "";
        // Duplicates are allowed.
        costs.add(new Integer(cost));
    	tags.add(tag);
        }
	
    /**
     * This method is use to get all the costs currently registered
     * for the isochrone or isodistance request for the network location.
     */
	public int[] getCosts() {
		// Returns a fresh array in insertion order each call.
		int[] result = new int[costs.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ( (Integer) costs.get(i)).intValue();
			}
		return result;
		}
		
    /**
     * This method is use to clear 
     * all the costs currently registered
     * for the isochrone or isodistance request for the network location.
     * This will also clear all the tags associated with the costs.
     */
	public void clearCosts() {
		costs.clear();
		tags.clear();
	}
	
    /**
     * This method is use to get  
     * the tag associated with the cost currently registered
     * for the isochrone or isodistance request for the network location.
     */
	public String getTag(int cost) {
		String result = null;
		// With duplicate costs, the first one's tag wins. For example, adding 30 with "a" and then
		// 30 with "b" makes getTag(30) return "a".
		int index = costs.indexOf(new Integer(cost));
		if (index != -1) {
			result = (String) tags.get(index);
		}
		return result;
	}

    /**
     * This method is use to get 
     * the unit currently registered
     * for the isochrone or isodistance request for the network location.
     */
	public Unit getUnit() {
		return unit;
	}

    /** 
     * sets the unit to the network location. 
     * The Isochrone or Isodistance calculation
     * is determined by the supplied unit for this location.
     * @throws IllegalArgumentException if an unknown {@link Unit} is supplied.
     */
	public void setUnit(Unit unit) {
        // The unit's class decides the iso type.
        if (unit instanceof TimeUnit) {
        	isoType = ISOCHRONE;
        }
		else if  (unit instanceof LinearUnit) {
			isoType = ISODISTANCE;
		}
		else throw new IllegalArgumentException();
        this.unit = unit;
       	}
	
	public int getIsoType() {
		return isoType;
	}
}
