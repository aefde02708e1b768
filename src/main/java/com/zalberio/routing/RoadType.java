/*
 * Models a fixed set of road classifications as shared constants, each pairing a byte code with a
 * readable name taken from a name table indexed by code. fromCode maps a code back to its
 * constant. getRoadType finds a name's code by scanning the table, then delegates to fromCode.
 * Both lookups return the shared instances, while getRoadTypeList builds fresh ones; equality and
 * hashing use only the code, so fresh and shared instances compare equal. The name table must be
 * initialized before the constants, because each constructor call reads it during class
 * initialization.
 */
package com.zalberio.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances cannot change after construction: both fields are private, have no setters and are set
 * only in the private constructor, so no code outside this class can add a road type.
 */
public class RoadType {
	private String name;
	private byte code;
	
	/**
	 * The limited-access and local-road families step by four per area, from dense urban to rural
	 * (29, 33, 37, 41). The major local, local and minor local families take the three codes after
	 * each limited-access code.
	 */
	protected static final byte LIMITED_ACCESS_DENSE_URBAN_TYPE_CODE 			= 29;
	protected static final byte LIMITED_ACCESS_URBAN_TYPE_CODE 				= 33;
	protected static final byte LIMITED_ACCESS_SUBURBAN_TYPE_CODE 				= 37;
	protected static final byte LIMITED_ACCESS_RURAL_TYPE_CODE 					= 41;
	
	/**
	 * The highway, major, normal and ramp families step by seven per area: primary highway is 1,
	 * 8, 15, 22. Secondary, major, normal and ramp follow at offsets one to four, and footpath and
	 * ferry fill 6 and 7 in the first block.
	 */
	protected static final byte PRIMARY_HIGHWAY_DENSE_URBAN_TYPE_CODE 			= 1;
	protected static final byte PRIMARY_HIGHWAY_URBAN_TYPE_CODE 				= 8;
	protected static final byte PRIMARY_HIGHWAY_SUBURBAN_TYPE_CODE 				= 15;
	protected static final byte PRIMARY_HIGHWAY_RURAL_TYPE_CODE 				= 22;

	protected static final byte SECONDARY_HIGHWAY_DENSE_URBAN_TYPE_CODE 		= 2;
	protected static final byte SECONDARY_HIGHWAY_URBAN_TYPE_CODE 				= 9;
	protected static final byte SECONDARY_HIGHWAY_SUBURBAN_TYPE_CODE 			= 16;
	protected static final byte SECONDARY_HIGHWAY_RURAL_TYPE_CODE 				= 23;
	
	protected static final byte MAJOR_ROAD_DENSE_URBAN_TYPE_CODE 				= 3;
	protected static final byte MAJOR_ROAD_URBAN_TYPE_CODE 						= 10;
	protected static final byte MAJOR_ROAD_SUBURBAN_TYPE_CODE 					= 17;
	protected static final byte MAJOR_ROAD_RURAL_TYPE_CODE 						= 24;

	protected static final byte NORMAL_ROAD_DENSE_URBAN_TYPE_CODE 				= 4;
	protected static final byte NORMAL_ROAD_URBAN_TYPE_CODE 					= 11;
	protected static final byte NORMAL_ROAD_SUBURBAN_TYPE_CODE 					= 18;
	protected static final byte NORMAL_ROAD_RURAL_TYPE_CODE 					= 25;
	
	protected static final byte MAJOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE		 	= 30;
	protected static final byte MAJOR_LOCAL_ROAD_URBAN_TYPE_CODE 				= 34;
	protected static final byte MAJOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE				= 38;
	protected static final byte MAJOR_LOCAL_ROAD_RURAL_TYPE_CODE 				= 42;
	
	protected static final byte LOCAL_ROAD_DENSE_URBAN_TYPE_CODE 				= 31;
	protected static final byte LOCAL_ROAD_URBAN_TYPE_CODE 						= 35;
	protected static final byte LOCAL_ROAD_SUBURBAN_TYPE_CODE 					= 39;
	protected static final byte LOCAL_ROAD_RURAL_TYPE_CODE 						= 43;
	
	protected static final byte MINOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE			= 32;
	protected static final byte MINOR_LOCAL_ROAD_URBAN_TYPE_CODE 				= 36;
	protected static final byte MINOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE 			= 40;
	protected static final byte MINOR_LOCAL_ROAD_RURAL_TYPE_CODE 				= 44;

	protected static final byte RAMP_DENSE_URBAN_TYPE_CODE 						= 5;
	protected static final byte RAMP_URBAN_TYPE_CODE 							= 12;
	protected static final byte RAMP_SUBURBAN_TYPE_CODE 						= 19;
	protected static final byte RAMP_RURAL_TYPE_CODE 							= 26;
	/**
	 * These ramps are grouped by road class rather than by area. They occupy 45 to 48, after the
	 * local families, and isRamp counts them as ramps alongside the four area-specific ramp codes.
	 */
	protected static final byte RAMP_LIMITED_ACCESS_CODE 						= 45;
	protected static final byte RAMP_MAJOR_ROAD_CODE		 					= 46;
	protected static final byte RAMP_PRIMARY_HIGHWAY_CODE 						= 47;
	protected static final byte RAMP_SECONDARY_HIGHWAY_CODE	 					= 48;

	/**
	 * These types have no area variants. 6 and 7 complete the first block of seven, and 49 to 51
	 * follow the class-based ramps.
	 */
	protected static final byte FOOTPATH_CODE 									= 6;
	protected static final byte FERRY_CODE 										= 7;
	protected static final byte BACK_ROAD_CODE 									= 49;
	protected static final byte ACCESS_WAY_CODE 								= 50;
	protected static final byte CONNECTOR_CODE 									= 51;
	
	/**
	 * This is the lowest code getRoadType scans, so slot 0 of the name table, which holds no type,
	 * is never tested.
	 */
	private static final byte  MIN_TYPE_CODE 									= 1;
	/**
	 * One past the highest code (51) and equal to the name table's length of 52. Adding a code
	 * means adding a name at that index, a constant, a case in fromCode and raising this limit.
	 */
	protected static final byte TYPE_CODE_LIMIT 								= 52;


	// Indexed by type code; empty entries are unused codes
	private static final String[] ROAD_TYPE_NAMES = new String[]{
			"", // unused
			"primary highway dense urban",
			"secondary highway dense urban",
			"major road dense urban",
			"normal road dense urban",
			"ramp dense urban",
			"footpath",
			"ferry",
			"primary highway urban",
			"secondary highway urban",
			"major road urban",
			"normal road urban",
			"ramp urban",
			"", "", // unused
			"primary highway suburban",
			"secondary highway suburban",
			"major road suburban",
			"normal road suburban",
			"ramp suburban",
			"", "", // unused
			"primary highway rural",
			"secondary highway rural",
			"major road rural",
			"normal road rural",
			"ramp rural",
			"", "", // unused
			"limited access dense urban",
			"major local road dense urban",
			"local road dense urban",
			"minor local road dense urban",
			"limited access urban",
			"major local road urban",
			"local road urban",
			"minor local road urban",
			"limited access suburban",
			"major local road suburban",
			"local road suburban",
			"minor local road suburban",
			"limited access rural",
			"major local road rural",
			"local road rural",
			"minor local road rural",
			"ramp limited access",
			"ramp major road",
			"ramp primary highway",
			"ramp secondary highway",
			"back road",
			"access way",
			"connector"
	};
	
	/**
	 * Each constant's name is the table entry at its code; for example, code 29 reads index 29,
	 * "limited access dense urban". These initializers run in textual order, after the table above
	 * has been built.
	 */
	public static final RoadType LIMITED_ACCESS_DENSE_URBAN 					= new RoadType(LIMITED_ACCESS_DENSE_URBAN_TYPE_CODE);
	public static final RoadType LIMITED_ACCESS_URBAN 							= new RoadType(LIMITED_ACCESS_URBAN_TYPE_CODE);
	public static final RoadType LIMITED_ACCESS_SUBURBAN 						= new RoadType(LIMITED_ACCESS_SUBURBAN_TYPE_CODE);
	public static final RoadType LIMITED_ACCESS_RURAL 							= new RoadType(LIMITED_ACCESS_RURAL_TYPE_CODE);
	
    public static final RoadType PRIMARY_HIGHWAY_DENSE_URBAN 					= new RoadType(PRIMARY_HIGHWAY_DENSE_URBAN_TYPE_CODE);
    public static final RoadType PRIMARY_HIGHWAY_URBAN 							= new RoadType(PRIMARY_HIGHWAY_URBAN_TYPE_CODE);
    public static final RoadType PRIMARY_HIGHWAY_SUBURBAN 						= new RoadType(PRIMARY_HIGHWAY_SUBURBAN_TYPE_CODE);
    public static final RoadType PRIMARY_HIGHWAY_RURAL 							= new RoadType(PRIMARY_HIGHWAY_RURAL_TYPE_CODE);
    
    public static final RoadType SECONDARY_HIGHWAY_DENSE_URBAN 					= new RoadType(SECONDARY_HIGHWAY_DENSE_URBAN_TYPE_CODE);
    public static final RoadType SECONDARY_HIGHWAY_URBAN 						= new RoadType(SECONDARY_HIGHWAY_URBAN_TYPE_CODE);
    public static final RoadType SECONDARY_HIGHWAY_SUBURBAN 					= new RoadType(SECONDARY_HIGHWAY_SUBURBAN_TYPE_CODE);
    public static final RoadType SECONDARY_HIGHWAY_RURAL 						= new RoadType(SECONDARY_HIGHWAY_RURAL_TYPE_CODE);
	
	public static final RoadType MAJOR_ROAD_DENSE_URBAN 						= new RoadType(MAJOR_ROAD_DENSE_URBAN_TYPE_CODE);
	public static final RoadType MAJOR_ROAD_URBAN 								= new RoadType(MAJOR_ROAD_URBAN_TYPE_CODE);
	public static final RoadType MAJOR_ROAD_SUBURBAN 							= new RoadType(MAJOR_ROAD_SUBURBAN_TYPE_CODE);
	public static final RoadType MAJOR_ROAD_RURAL 								= new RoadType(MAJOR_ROAD_RURAL_TYPE_CODE);
    
	public static final RoadType NORMAL_ROAD_DENSE_URBAN 						= new RoadType(NORMAL_ROAD_DENSE_URBAN_TYPE_CODE);
	public static final RoadType NORMAL_ROAD_URBAN 								= new RoadType(NORMAL_ROAD_URBAN_TYPE_CODE);
	public static final RoadType NORMAL_ROAD_SUBURBAN 							= new RoadType(NORMAL_ROAD_SUBURBAN_TYPE_CODE);
	public static final RoadType NORMAL_ROAD_RURAL 								= new RoadType(NORMAL_ROAD_RURAL_TYPE_CODE);

	public static final RoadType MAJOR_LOCAL_ROAD_DENSE_URBAN 					= new RoadType(MAJOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE);
	public static final RoadType MAJOR_LOCAL_ROAD_URBAN 						= new RoadType(MAJOR_LOCAL_ROAD_URBAN_TYPE_CODE);
	public static final RoadType MAJOR_LOCAL_ROAD_SUBURBAN 						= new RoadType(MAJOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE);
	public static final RoadType MAJOR_LOCAL_ROAD_RURAL 						= new RoadType(MAJOR_LOCAL_ROAD_RURAL_TYPE_CODE);
	
	public static final RoadType LOCAL_ROAD_DENSE_URBAN 						= new RoadType(LOCAL_ROAD_DENSE_URBAN_TYPE_CODE);
	public static final RoadType LOCAL_ROAD_URBAN 								= new RoadType(LOCAL_ROAD_URBAN_TYPE_CODE);
	public static final RoadType LOCAL_ROAD_SUBURBAN 							= new RoadType(LOCAL_ROAD_SUBURBAN_TYPE_CODE);
	public static final RoadType LOCAL_ROAD_RURAL 								= new RoadType(LOCAL_ROAD_RURAL_TYPE_CODE);
	
	public static final RoadType MINOR_LOCAL_ROAD_DENSE_URBAN 					= new RoadType(MINOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE);
	public static final RoadType MINOR_LOCAL_ROAD_URBAN 						= new RoadType(MINOR_LOCAL_ROAD_URBAN_TYPE_CODE);
	public static final RoadType MINOR_LOCAL_ROAD_SUBURBAN 						= new RoadType(MINOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE);
	public static final RoadType MINOR_LOCAL_ROAD_RURAL 						= new RoadType(MINOR_LOCAL_ROAD_RURAL_TYPE_CODE);

    public static final RoadType RAMP_DENSE_URBAN								= new RoadType(RAMP_DENSE_URBAN_TYPE_CODE);
    public static final RoadType RAMP_URBAN										= new RoadType(RAMP_URBAN_TYPE_CODE);
    public static final RoadType RAMP_SUBURBAN									= new RoadType(RAMP_SUBURBAN_TYPE_CODE);
    public static final RoadType RAMP_RURAL 									= new RoadType(RAMP_RURAL_TYPE_CODE);
    public static final RoadType RAMP_LIMITED_ACCESS 							= new RoadType(RAMP_LIMITED_ACCESS_CODE);
    public static final RoadType RAMP_PRIMARY_HIGHWAY 							= new RoadType(RAMP_PRIMARY_HIGHWAY_CODE);
    public static final RoadType RAMP_SECONDARY_HIGHWAY 						= new RoadType(RAMP_SECONDARY_HIGHWAY_CODE);
    public static final RoadType RAMP_MAJOR_ROAD 								= new RoadType(RAMP_MAJOR_ROAD_CODE);
    
    public static final RoadType FOOTPATH 										= new RoadType(FOOTPATH_CODE);
    public static final RoadType FERRY 											= new RoadType(FERRY_CODE);
    public static final RoadType BACK_ROAD 										= new RoadType(BACK_ROAD_CODE);
    public static final RoadType ACCESS_WAY 									= new RoadType(ACCESS_WAY_CODE);
    public static final RoadType CONNECTOR										= new RoadType(CONNECTOR_CODE);

	/**
	 * typeCode must lie between 0 and 51, or the array access throws
	 * ArrayIndexOutOfBoundsException. A code at an unused slot would get the empty name; callers
	 * in this class pass only defined codes.
	 */
	private RoadType(byte typeCode){
		this.name = ROAD_TYPE_NAMES[typeCode];
		this.code = typeCode;
	}

	/**
	 * Maps each of the 45 defined codes to its shared constant. Any other byte throws
	 * IllegalArgumentException with no message, including 0, the unused slots 13, 14, 20, 21, 27
	 * and 28, negative values and values from 52 up.
	 */
	protected static RoadType fromCode(byte typeCode) throws IllegalArgumentException{
		switch(typeCode){
			case PRIMARY_HIGHWAY_DENSE_URBAN_TYPE_CODE:		return PRIMARY_HIGHWAY_DENSE_URBAN;
			case PRIMARY_HIGHWAY_URBAN_TYPE_CODE:			return PRIMARY_HIGHWAY_URBAN;
			case PRIMARY_HIGHWAY_SUBURBAN_TYPE_CODE:		return PRIMARY_HIGHWAY_SUBURBAN;
			case PRIMARY_HIGHWAY_RURAL_TYPE_CODE:			return PRIMARY_HIGHWAY_RURAL;

			case SECONDARY_HIGHWAY_DENSE_URBAN_TYPE_CODE:	return SECONDARY_HIGHWAY_DENSE_URBAN;
			case SECONDARY_HIGHWAY_URBAN_TYPE_CODE:			return SECONDARY_HIGHWAY_URBAN;
			case SECONDARY_HIGHWAY_SUBURBAN_TYPE_CODE:		return SECONDARY_HIGHWAY_SUBURBAN;
			case SECONDARY_HIGHWAY_RURAL_TYPE_CODE:			return SECONDARY_HIGHWAY_RURAL;
			
			case LIMITED_ACCESS_DENSE_URBAN_TYPE_CODE:		return LIMITED_ACCESS_DENSE_URBAN;
			case LIMITED_ACCESS_URBAN_TYPE_CODE:			return LIMITED_ACCESS_URBAN;
			case LIMITED_ACCESS_SUBURBAN_TYPE_CODE:			return LIMITED_ACCESS_SUBURBAN;
			case LIMITED_ACCESS_RURAL_TYPE_CODE:			return LIMITED_ACCESS_RURAL;
			
			case MAJOR_ROAD_DENSE_URBAN_TYPE_CODE:			return MAJOR_ROAD_DENSE_URBAN;
			case MAJOR_ROAD_URBAN_TYPE_CODE:				return MAJOR_ROAD_URBAN;
			case MAJOR_ROAD_SUBURBAN_TYPE_CODE:				return MAJOR_ROAD_SUBURBAN;
			case MAJOR_ROAD_RURAL_TYPE_CODE:				return MAJOR_ROAD_RURAL;
			
			case MAJOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE:	return MAJOR_LOCAL_ROAD_DENSE_URBAN;
			case MAJOR_LOCAL_ROAD_URBAN_TYPE_CODE:			return MAJOR_LOCAL_ROAD_URBAN;
			case MAJOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE:		return MAJOR_LOCAL_ROAD_SUBURBAN;
			case MAJOR_LOCAL_ROAD_RURAL_TYPE_CODE:			return MAJOR_LOCAL_ROAD_RURAL;
			
			case NORMAL_ROAD_DENSE_URBAN_TYPE_CODE:			return NORMAL_ROAD_DENSE_URBAN;
			case NORMAL_ROAD_URBAN_TYPE_CODE:				return NORMAL_ROAD_URBAN;
			case NORMAL_ROAD_SUBURBAN_TYPE_CODE:			return NORMAL_ROAD_SUBURBAN;
			case NORMAL_ROAD_RURAL_TYPE_CODE:				return NORMAL_ROAD_RURAL;
			
			case LOCAL_ROAD_DENSE_URBAN_TYPE_CODE:			return LOCAL_ROAD_DENSE_URBAN;
			case LOCAL_ROAD_URBAN_TYPE_CODE:				return LOCAL_ROAD_URBAN;
			case LOCAL_ROAD_SUBURBAN_TYPE_CODE:				return LOCAL_ROAD_SUBURBAN;
			case LOCAL_ROAD_RURAL_TYPE_CODE:				return LOCAL_ROAD_RURAL;
			
			case MINOR_LOCAL_ROAD_DENSE_URBAN_TYPE_CODE:	return MINOR_LOCAL_ROAD_DENSE_URBAN;
			case MINOR_LOCAL_ROAD_URBAN_TYPE_CODE:			return MINOR_LOCAL_ROAD_URBAN;
			case MINOR_LOCAL_ROAD_SUBURBAN_TYPE_CODE:		return MINOR_LOCAL_ROAD_SUBURBAN;
			case MINOR_LOCAL_ROAD_RURAL_TYPE_CODE:			return MINOR_LOCAL_ROAD_RURAL;
			
			case RAMP_DENSE_URBAN_TYPE_CODE:				return RAMP_DENSE_URBAN;
			case RAMP_URBAN_TYPE_CODE:						return RAMP_URBAN;
			case RAMP_SUBURBAN_TYPE_CODE:					return RAMP_SUBURBAN;
			case RAMP_RURAL_TYPE_CODE:						return RAMP_RURAL;
			case RAMP_LIMITED_ACCESS_CODE:					return RAMP_LIMITED_ACCESS;
			case RAMP_MAJOR_ROAD_CODE:	 					return RAMP_MAJOR_ROAD;
			case RAMP_PRIMARY_HIGHWAY_CODE:					return RAMP_PRIMARY_HIGHWAY;
			case RAMP_SECONDARY_HIGHWAY_CODE:				return RAMP_SECONDARY_HIGHWAY;

			case FOOTPATH_CODE:								return FOOTPATH;
			case FERRY_CODE:								return FERRY;
			case BACK_ROAD_CODE:							return BACK_ROAD;
			case ACCESS_WAY_CODE:							return ACCESS_WAY;
			case CONNECTOR_CODE:							return CONNECTOR;
			
			default: throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Linear scan over codes 1 to 51 using exact, case-sensitive String.equals, so "Ferry" does
	 * not match "ferry", and a null name matches nothing and ends in the exception below. Example:
	 * "ramp rural" is found at code 26, and fromCode(26) returns the shared RAMP_RURAL constant.
	 */
	public static RoadType getRoadType(String roadTypeName) throws IllegalArgumentException{
		for (byte typeCode=MIN_TYPE_CODE; typeCode < TYPE_CODE_LIMIT; typeCode++)
			if (ROAD_TYPE_NAMES[typeCode].equals(roadTypeName))
				return fromCode(typeCode);
		throw new IllegalArgumentException();
	}

	public String getName(){
		return this.name;
	}

	protected byte getCode(){
		return code;
	}
	
	/**
	 * True for the four area ramps (5, 12, 19, 26) and the four class-based ramps (45 to 48);
	 * false for every other code.
	 */
	protected boolean isRamp(){
		switch(this.code){
			case RAMP_DENSE_URBAN_TYPE_CODE:
			case RAMP_URBAN_TYPE_CODE:
			case RAMP_SUBURBAN_TYPE_CODE:
			case RAMP_RURAL_TYPE_CODE:
			case RAMP_LIMITED_ACCESS_CODE:
			case RAMP_MAJOR_ROAD_CODE:
			case RAMP_PRIMARY_HIGHWAY_CODE:
			case RAMP_SECONDARY_HIGHWAY_CODE:
				return true;
			default:
				return false;
		}
	}
	/**
	 * True only for the four area-specific primary highway codes (1, 8, 15, 22).
	 * RAMP_PRIMARY_HIGHWAY (47) returns false here and true from isRamp.
	 */
	protected boolean isPrimaryHighway(){
		switch(this.code){
			case PRIMARY_HIGHWAY_DENSE_URBAN_TYPE_CODE:
			case PRIMARY_HIGHWAY_URBAN_TYPE_CODE:
			case PRIMARY_HIGHWAY_SUBURBAN_TYPE_CODE:
			case PRIMARY_HIGHWAY_RURAL_TYPE_CODE:
				return true;
			default:
				return false;
		}
	}
	/**
	 * Builds a new list on each call by skipping empty names, giving 45 new instances in ascending
	 * code order. Each element equals the matching constant under equals but is a different
	 * object, so == comparisons against the constants fail. The raw List holds RoadType objects.
	 */
	public static List getRoadTypeList(){
		List result = new ArrayList();
		for(int i=0; i < ROAD_TYPE_NAMES.length; i++)
			if(ROAD_TYPE_NAMES[i].length() != 0)
				result.add(new RoadType((byte) i));
		return result;
	}
	public String toString(){
		return name;
	}
	/**
	 * Compares codes only. The name is derived from the code, so equal codes always mean equal
	 * names as well.
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof RoadType)) return false;
		RoadType other = (RoadType) obj;
		if (this.code != other.code) return false;
		return true;
	}
	/**
	 * Depends only on the code, matching equals: the result is 37 * 17 + code, so FERRY (code 7)
	 * hashes to 636.
	 */
	public int hashCode(){
		int result = 17;
		result = 37 * result + this.code;
		return result;
	}
}
