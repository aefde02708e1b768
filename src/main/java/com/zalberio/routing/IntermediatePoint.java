/*
 * Pairs a route point with a time spent at that point, and every constructor and setter rejects
 * null for either. The copy constructor builds a new RoutePoint and a new Time with its own
 * TimeUnit, rebuilt from the unit's name, abbreviation and seconds per unit. equals and hashCode
 * both use the point and the duration.
 */
package com.zalberio.routing;

import com.zalberio.unit.Time;
import com.zalberio.unit.TimeUnit;

/**
 * This class represents an intermediate routing point and a 
 * duration used at the location when generating a route.
 */

public class IntermediatePoint
  {
  private RoutePoint point=null;
  private Time duration=null;

  public IntermediatePoint(RoutePoint routePoint)
    {
    // The stop duration defaults to zero seconds.
    this(routePoint, new Time(0.0, TimeUnit.SECOND));
    }

  
  public IntermediatePoint(RoutePoint routePoint, Time duration)
    {
    if (routePoint != null && duration != null) {
      this.point=routePoint;
      this.duration=duration;
    }
    else {
      throw new IllegalArgumentException();
    }
    }
    
   /**
    * The deep copy constructor.
    * 
    * @param intermediatePoint The IntermediatePoint to copy
    */
    public IntermediatePoint(IntermediatePoint intermediatePoint)
      {
    	if (intermediatePoint == null)
    	  throw new IllegalArgumentException();
    	this.point = new RoutePoint(intermediatePoint.getRoutePoint());
    	
    	double scalarVal = intermediatePoint.getDuration().getScalarValue();
    	TimeUnit unit = intermediatePoint.getDuration().getTimeUnit(); 
		this.duration = new Time(scalarVal, new TimeUnit(unit.getName(), unit.getAbbreviation(), unit.getSecondsPerUnit()));
      }

  
  public void setDuration(Time duration)
    {
    if (duration==null) {
      throw new IllegalArgumentException();
    }
    this.duration=duration;
    }
  
  public Time getDuration()
    {
    return (this.duration);
    }
  
  public void setRoutePoint(RoutePoint routePoint)
    {
    if (routePoint==null) {
      throw new IllegalArgumentException();
    }
    this.point=routePoint;
    }
    
    
  public RoutePoint getRoutePoint()
    {
    return (this.point);
    }
    
  public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj instanceof IntermediatePoint) {
          IntermediatePoint ip = (IntermediatePoint)obj;
          // Both fields are kept non-null, so these calls cannot fail on a missing point or
          // duration.
          if (ip.getRoutePoint().equals(this.point) && ip.getDuration().equals(this.duration)) return true;
          }
      return false;
  }
  
  public int hashCode() {
      int result = 17;
      int hash;
      // Folds the 64-bit pattern of the duration value into an int, as Double.hashCode does. It is
      // then combined with the unit and point hashes using the multiplier 37.
      long l = Double.doubleToLongBits(duration.getScalarValue());
      hash = (int)(l ^ (l >>> 32));
      result = 37 * result + hash;
      result = 37 * result + duration.getTimeUnit().hashCode();
      result = 37 * result + point.hashCode();
      
      return result;
      }
  
  public String toString() {
      // Renders as "[point, duration]", using each part's own toString.
      return new StringBuffer().append("[").append(point.toString()).append(", ").append(duration).append("]").toString();
  }
    
  }
