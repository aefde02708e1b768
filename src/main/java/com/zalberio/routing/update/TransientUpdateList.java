package com.zalberio.routing.update;

import com.zalberio.routing.RoadType;
import com.zalberio.routing.RoutePoint;
import com.zalberio.unit.Velocity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Maintains a list of object representing real-time updates to be applied to the route engine
 * server's routing networks. These updates are transient, in that they apply only to the current
 * routing request, and are not used by subsequent requests.
 */
public class TransientUpdateList {

	/**
	 * Updates are kept in insertion order with duplicates. Every getter preserves this order, and
	 * the speed and road type lookups depend on it.
	 */
	private List updates = new ArrayList();

	/**
	 * Create a new TransientUpdateList with no updates.
	 */
	public TransientUpdateList() {
	}

	/**
	 * Add an update.
	 *
	 * @param update the update to add. This may be one of the following classes:
	 * <ul>
	 *  <li>PointExclude</li>
	 * 	<li>PointExcludeReset</li>
	 *  <li>PointSpeedReset</li>
	 *  <li>PointSpeedUpdate</li>
	 *  <li>PointSpeedPercentageUpdate</li>
	 * 	<li>RoadTypeSpeedUpdate</li>
	 * 	<li>RoadTypeSpeedPercentageUpdate</li>
	 * 	<li>SegmentExclude</li>
	 * 	<li>SegmentExcludeReset</li>
	 * 	<li>SegmentRoadTypeReset</li>
	 * 	<li>SegmentRoadTypeUpdate</li>
	 * 	<li>SegmentSpeedReset</li>
	 * 	<li>SegmentSpeedUpdate</li>
	 * 	<li>SegmentSpeedPercentageUpdate</li>
	 * </ul>
	 */
	public void addUpdate(TransientUpdate update) {
		// There is no type check and no de-duplication, so adding the same update twice counts
		// twice in size().
		updates.add(update);
	}

	/**
	 * Clear all the updates from this list.
	 */
	public void clearUpdates() {
		updates.clear();
	}

	/**
	 * Clear the speed updates (update types 0 to 8) from this list.
	 */
	public void clearSpeedUpdates() {
		// Removal goes through the iterator, because removing from the list directly during the
		// walk would throw ConcurrentModificationException.
		for (Iterator i = updates.iterator(); i.hasNext(); ) {
			byte type = ((TransientUpdate)i.next()).getType();
			// Codes 0 to 8 include the shown speed and percentage updates (0, 2, 5, 6, 8) and type
			// 3, which getSpeedUpdatedPoints casts to PointSpeedUpdate. Resets 12, 14 and 16 lie
			// outside this range and remain.
			if (
				((type == RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED_RELATIVE) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED_PERCENTAGE) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_POINT_SPEED) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_POINT_SPEED_RELATIVE) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_POINT_SPEED_PERCENTAGE) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED_RELATIVE) ||
				 (type == RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED_PERCENTAGE)))
				i.remove();
		}
	}

	/**
	 * Clear the type changes from this list.
	 */
	public void clearTypeUpdates() {
		for (Iterator i = updates.iterator(); i.hasNext(); ) {
			TransientUpdate u = (TransientUpdate)i.next();
			// Only code 9 matches, so road type resets (17) stay in the list.
			if (u.getType() == RoutingUpdateType.UPDATE_TYPE_SEGMENT_ROADTYPE)
				i.remove();
		}
	}

	/**
	 * Clear the excludes and exclude resets (both segments and points) from this list.
	 */
	public void clearExcludes() {
		for (Iterator i = updates.iterator(); i.hasNext(); ) {
			byte type = ((TransientUpdate)i.next()).getType();
			// Excludes (10, 11) and their resets (13, 15) are removed. Speed resets and road type
			// resets are kept.
			if (
				(type == RoutingUpdateType.EXCLUDE_TYPE_POINT) ||
				(type == RoutingUpdateType.EXCLUDE_TYPE_SEGMENT) ||
				(type == RoutingUpdateType.RESET_TYPE_POINT_EXCLUDE) ||
				(type == RoutingUpdateType.RESET_TYPE_SEGMENT_EXCLUDE))
				i.remove();
		}
	}

	/**
	 * Return the number of updates in this list.
	 *
	 * @return the number of updates in this list.
	 */
	public int size() {
		return updates.size();
	}

	/**
	 * Return an array containing all the updates in this list.
	 *
	 * @return an array containing all the updates in this list.
	 */
	public TransientUpdate[] getUpdates() {
		// A new array is built on each call, so changing it leaves the list alone. The update
		// objects themselves are shared.
		return (TransientUpdate[]) updates.toArray(new TransientUpdate[updates.size()]);
	}

	/**
	 * Return an array containing all the speed updated points in this list.
	 *
	 * @return an array containing all the speed updated points in this list.
	 */
	public RoutePoint[] getSpeedUpdatedPoints() {
		// Each typed getter casts by code, so the code must belong to exactly one class. Repeated
		// updates of the same point appear repeatedly.
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_POINT_SPEED);
		RoutePoint[] points = new RoutePoint[result.size()];
		for (int n = 0; n < result.size(); ++n)
			points[n] = ((PointSpeedUpdate)result.get(n)).getPoint();
		return points;
	}

	/**
	 * Return an array containing all the speed updated segments in this list.
	 *
	 * @return an array containing all the speed updated segments in this list.
	 */
	public String[] getSpeedUpdatedSegments() {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED);
		String[] segments = new String[result.size()];
		for (int n = 0; n < result.size(); ++n)
			segments[n] = ((SegmentSpeedUpdate)result.get(n)).getSegmentID();
		return segments;
	}

	/**
	 * Return an array containing all the speed updated road types in the list.
	 *
	 * @return an array containing all the speed updated road types in the list.
	 */
	public RoadType[] getSpeedUpdatedRoadTypes() {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED);
		RoadType[] roadTypes = new RoadType[result.size()];
		for (int n = 0; n < result.size(); ++n)
			roadTypes[n] = ((RoadTypeSpeedUpdate)result.get(n)).getRoadType();
		return roadTypes;
	}

	/**
	 * Return an array containing all the road type updated segments in the list.
	 *
	 * @return an array containing all the road type updated segments in this list.
	 */
	public String[] getRoadTypeUpdatedSegments() {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_SEGMENT_ROADTYPE);
		String[] segments = new String[result.size()];
		for (int n = 0; n < result.size(); ++n)
			segments[n] = ((SegmentRoadTypeUpdate)result.get(n)).getSegmentID();
		return segments;
	}

	/**
	 * Return an array containing all the excluded points in this list.
	 *
	 * @return an array containing all the excluded points in this list.
	 */
	public RoutePoint[] getExcludedPoints() {
		// Excluding the same point twice yields it twice here. Point exclude resets are not
		// subtracted.
		List result = getUpdatesOfType(RoutingUpdateType.EXCLUDE_TYPE_POINT);
		RoutePoint[] points = new RoutePoint[result.size()];
		for (int n = 0; n < result.size(); ++n)
			points[n] = ((PointExclude)result.get(n)).getPoint();
		return points;
	}

	/**
	 * Return an array containing all the excluded segments in this list.
	 *
	 * @return an array containing all the excluded segments in this list.
	 */
	public String[] getExcludedSegments() {
		List result = getUpdatesOfType(RoutingUpdateType.EXCLUDE_TYPE_SEGMENT);
		String[] segments = new String[result.size()];
		for (int n = 0; n < result.size(); ++n)
			segments[n] = ((SegmentExclude)result.get(n)).getSegmentID();
		return segments;
	}

	/**
	 * Return an array containing all the excluded segments and points in this list.
	 *
	 * @return an array containing all the excluded segments and point in this list.
	 */
	public Object[] getExcludes() {
		// The result mixes types: RoutePoint entries for point excludes and String IDs for segment
		// excludes, in insertion order. For example, adding PointExclude p then SegmentExclude "s"
		// gives [p, "s"]. Resets are not included.
		List result = new ArrayList();
		for (int n = 0; n < updates.size(); ++n) {
			RoutingUpdateType update = (RoutingUpdateType)updates.get(n);
			if (update.getType() == RoutingUpdateType.EXCLUDE_TYPE_POINT)
				result.add(((PointExclude)update).getPoint());
			else if (update.getType() == RoutingUpdateType.EXCLUDE_TYPE_SEGMENT)
				result.add(((SegmentExclude)update).getSegmentID());
		}
		return result.toArray(new Object[result.size()]);
}

	/**
	 * Return the updated speed for a point caused by the PointSpeed update. If the speed was updated
	 * more than once, only the last update value is returned.
	 *
	 * @param point a route point previously updated with a PointSpeedUpdate.
	 * @return the updated speed of the point, or <Code>null</Code> if the
	 * specified route point was not speed updated.
	 */
	public Velocity getUpdatedSpeed(RoutePoint point) {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_POINT_SPEED);
		// The scan runs backwards so the latest update wins. For example, if a point is set to 50
		// and then 30, this returns 30. Point speed resets are not consulted.
		for (int n = result.size()-1; n >= 0; --n) {
			PointSpeedUpdate update = (PointSpeedUpdate)result.get(n);
			// A null argument never matches and yields null. Matching follows RoutePoint.equals.
			if (update.getPoint().equals(point))
				return update.getVelocity();
		}
		return null;
	}

	/**
	 * Return the updated speed for a route segment that was result of a speed update.
	 * If the speed was updated more than once, only the last update value is returned.
	 *
	 * @param segmentId the ID of a segment previously updated with a SegmentSpeedUpdate.
	 * @return the velocity of the segment caused by the SegmentSpeedUpdate,
	 * or <Code>null</Code> if the specified segment was not speed updated.
	 */
	public Velocity getUpdatedSpeed(String segmentId) {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_SEGMENT_SPEED);
		// The latest matching update wins. A later SegmentSpeedReset does not make this return
		// null.
		for (int n = result.size()-1; n >= 0; --n) {
			SegmentSpeedUpdate update = (SegmentSpeedUpdate)result.get(n);
			if (update.getSegmentID().equals(segmentId))
				return update.getVelocity();
		}
		return null;
	}

	/**
	 * Return the updated speed for a road type that was result of a speed update.
	 * If the speed was updated more than once, only the last update value is returned.
	 *
	 * @param type the road type previously updated with a RoadTypeSpeedUpdate.
	 * @return the velocity of the road type caused by the RoadTypeSpeedUpdate,
	 * or <Code>null</Code> if the specified road type was not speed updated.
	 */
	public Velocity getUpdatedSpeed(RoadType type) {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_ROADTYPE_SPEED);
		for (int n = result.size()-1; n >= 0; --n) {
			RoadTypeSpeedUpdate update = (RoadTypeSpeedUpdate)result.get(n);
			// Matching follows RoadType.equals. The latest update wins, and RoadTypeSpeedReset is
			// not consulted.
			if (update.getRoadType().equals(type))
				return update.getVelocity();
		}
		return null;
	}

	/**
	 * Return the updated road type for a segment that was the result of a road type update.
	 * If the road type was updated more than once, only the last update value is returned.
	 *
	 * @param segmentId the ID of a segment previously updated with a SegmentRoadTypeUpdate.
	 * @return the road type of the segment caused by the SegmentRoadTypeUpdate,
	 * or <Code>null</Code> if the specified segment was not road type updated.
	 */
	public RoadType getUpdatedRoadType(String segmentId) {
		List result = getUpdatesOfType(RoutingUpdateType.UPDATE_TYPE_SEGMENT_ROADTYPE);
		// The latest road type wins. A later SegmentRoadTypeReset does not make this return null.
		for (int n = result.size()-1; n >= 0; --n) {
			SegmentRoadTypeUpdate update = (SegmentRoadTypeUpdate)result.get(n);
			if (update.getSegmentID().equals(segmentId))
				return update.getRoadType();
		}
		return null;
	}

	/**
	 * A fresh list is built on each call, in insertion order. It is empty when no update has the
	 * code.
	 */
	private List getUpdatesOfType(byte type) {
		List result = new ArrayList();
		for (Iterator i = updates.iterator(); i.hasNext(); ) {
			TransientUpdate u = (TransientUpdate)i.next();
			if (u.getType() == type)
				result.add(u);
		}
		return result;
	}

}
