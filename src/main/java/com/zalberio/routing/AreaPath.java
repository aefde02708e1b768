/*
 * Stores path segments in three parallel arrays (types, x, y) that double in size when full, and
 * exposes them through the Shape interface so that a java.awt.geom.Area can be built from them.
 * Segments are appended one at a time with add, or the RoutePoint constructor lays out a whole
 * closed ring at once. Of the Shape methods, only the two getPathIterator methods work; each
 * returns an iterator that walks the stored segments in insertion order.
 */
package com.zalberio.routing;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A growable list of path segments that can be turned into an area.
 */

class AreaPath implements Shape {

    /**
     * Starting length of each array; grow doubles it, so lengths go 10, 20, 40 and so on.
     */
    private static final int INITIAL_CAPACITY = 10;

    /**
     * Entry i of types, x and y together describe one segment; only indices below count hold data.
     */
    private int types[] = new int[INITIAL_CAPACITY];
    private double x[] = new double[INITIAL_CAPACITY], y[] = new double[INITIAL_CAPACITY];
    /**
     * Number of stored segments, which is also the index the next add writes to.
     */
    private int count = 0;

    public AreaPath() {
    }

    /**
     * Longitude becomes x and latitude becomes y. For three distinct points A, B, C this stores
     * MOVETO A, LINETO B, LINETO C, LINETO A, CLOSE, which is five segments. The array needs at
     * least one point, because points[0] is read unconditionally.
     */
    public AreaPath (RoutePoint[] points) {
        add(PathIterator.SEG_MOVETO, points[0].getLongitude(), points[0].getLatitude());
        for (int i = 1; i < points.length; i++) {
            add(PathIterator.SEG_LINETO, points[i].getLongitude(), points[i].getLatitude());
        }
        // The extra line back to the start is added only when the ring is not already closed, so a
        // ring given as A, B, C, A gets no duplicate closing edge.
        if (!points[0].equals(points[points.length-1])) {
            add(PathIterator.SEG_LINETO, points[0].getLongitude(), points[0].getLatitude());
        }
        // A close segment carries no coordinates for PathIterator consumers, so the zeros stored
        // here are never read as a point.
        add(PathIterator.SEG_CLOSE, 0, 0);
    }

    public void add(int type, double xValue, double yValue) {
        // The check runs before the write, so the 11th add on a fresh path grows the arrays to 20
        // and then stores at index 10.
        if(count >= types.length) {
            grow();
        }
        types[count] = type;
        x[count] = xValue;
        y[count] = yValue;
        count++;
    }

    /**
     * All three arrays are replaced together so that their indices stay aligned.
     */
    private void grow() {
        int newSize = types.length * 2;
        int newTypes[] = new int[newSize];
        System.arraycopy(types, 0, newTypes, 0, types.length);
        types = newTypes;
        double newX[] = new double[newSize];
        System.arraycopy(x, 0, newX, 0, x.length);
        x = newX;
        double newY[] = new double[newSize];
        System.arraycopy(y, 0, newY, 0, y.length);
        y = newY;
    }

    /**
     * This method and the other bounds and containment queries down to getPathIterator all throw
     * UnsupportedOperationException; callers may only iterate the path.
     */
    public Rectangle getBounds() {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getBounds2D() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(double x, double y) {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Point2D p1) {
        throw new UnsupportedOperationException();
    }

    public boolean intersects(double x, double y, double w, double h) {
        throw new UnsupportedOperationException();
    }

    public boolean intersects(Rectangle2D r) {
        throw new UnsupportedOperationException();
    }

    public boolean contains(double x, double y, double w, double h) {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Rectangle2D r) {
        throw new UnsupportedOperationException();
    }

    /**
     * Non-zero winding is reported, and only coords[0] and coords[1] are filled, which covers a
     * single move or line endpoint.
     */
    public PathIterator getPathIterator(AffineTransform at) {
        return new PathIterator() {
            private int index = 0;
            final private AreaPath path = AreaPath.this;

            public int getWindingRule() {
                return PathIterator.WIND_NON_ZERO;
            }

            public boolean isDone() {
                return index == path.count;
            }

            public void next() {
                index++;
            }

            public int currentSegment(float[] coords) {
                coords[0] = (float) path.x[index];
                coords[1] = (float) path.y[index];
                return path.types[index];
            }

            public int currentSegment(double[] coords) {
                coords[0] = path.x[index];
                coords[1] = path.y[index];
                return path.types[index];
            }
        };
    }

    /**
     * Returns the same iteration as the one-argument version; flatness does not change the
     * segments that are returned.
     */
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new PathIterator() {
            private int index = 0;
            final private AreaPath path = AreaPath.this;

            public int getWindingRule() {
                return PathIterator.WIND_NON_ZERO;
            }

            public boolean isDone() {
                return index == path.count;
            }

            public void next() {
                index++;
            }

            public int currentSegment(float[] coords) {
                coords[0] = (float) path.x[index];
                coords[1] = (float) path.y[index];
                return path.types[index];
            }

            public int currentSegment(double[] coords) {
                coords[0] = path.x[index];
                coords[1] = path.y[index];
                return path.types[index];
            }
        };
    }


    /**
     * Produces text of the form [(type,x,y)(type,x,y)...], for example [(0,1.0,2.0)(4,0.0,0.0)]
     * for a move followed by a close.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[");
        for(int i = 0; i < count; i++) {
            result.append("(");
            result.append(types[i]);
            result.append(",");
            result.append(x[i]);
            result.append(",");
            result.append(y[i]);
            result.append(")");
        }
        result.append("]");
        return result.toString();
    }
}
