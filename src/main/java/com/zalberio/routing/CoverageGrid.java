package com.zalberio.routing;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Arrays;

/**
 * Represents a coverage grid that will be used to create isopolygons. The grid is basically 
 * a 2-dimensional binary array where values of 1 represent the covered areas and values of 
 * 0 represent the non-covered areas.
 */
class CoverageGrid{
	
	// The number of pixels of margin around the coverage area, also the
	// minimum radius in pixels of a drawn oval
	private static int marginPixels = 3;
	
	// constant GRID_SIZE indicates the size of the grid.
    private static int GRID_SIZE = 400;
	
    // constant EMPTY_VALUE indicates a cell that did not get covered
    private static byte EMPTY_VALUE = 0;
    
    // constant FILLED_VALUE indicates a cell that has been covered
    private static byte FILLED_VALUE = 1;
	
    // Size of the grid in cells
    private int size;
    
    // 2-dimensional byte array for storing the coverage area
    private byte[][] cells;
    
    // byte array used to fill in line of the grid with filled values
    private byte[] fillRow;
    
    // Transformation mapping a point from the original reference system into 
    // the coverage grid reference system.
    private AffineTransform forwardTransform;

    // Transformation mapping a point from the coverage grid reference system 
    // into the original reference system .
    private AffineTransform inverseTransform;

    // Minimum x of the coverage area
    private double minX;
    
    // Minimum y of the coverage area
    private double minY;
    
    // Maximum x of the coverage area
    private double maxX;
    
    // Maximum y of the coverage area
    private double maxY;
    
    // True if there is anything filled, false if the whole grid is empty
    private boolean hasFills = false;
	
    /**
     * cells is indexed as [x][y]. Every fill copies from fillRow, which holds only filled values.
     */
    public CoverageGrid(double minX, double minY, double maxX, double maxY) {
        size = GRID_SIZE;
        cells = new byte[size][size];
        fillRow = new byte[size];
        Arrays.fill(fillRow, FILLED_VALUE);

        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        
        updateTransform();
    }
	
    public void fillOval(double xCenter, double yCenter, 
    		             double xRadius, double yRadius) {

    	// If the oval lies outside the current bounds of our grid,
    	// expand our grid bounds until it fits
        double[] inPts = new double[]{
                xCenter, yCenter,
                xCenter + xRadius, yCenter + yRadius
        };
        double[] outPts = new double[4];

        // A grid of a single point has no scale; the first oval gives it its extent.
        if (minX == maxX && minY == maxY) {
            minX -= xRadius;
            minY -= yRadius;
            maxX += xRadius;
            maxY += yRadius;
            updateTransform();
        }

        int transXCenter, transYCenter, transXRadius, transYRadius;
        while (true) {
        	// Transform the coordinates to grid pixel coordinates	
        	forwardTransform.transform(inPts, 0, outPts, 0, 2);

        	// Both the center and the center plus the radii are transformed, and their difference
        	// gives each radius in cells.
        	transXCenter = (int)Math.round(outPts[0]);
        	transYCenter = (int)Math.round(outPts[1]);
        	
        	// Radii below marginPixels are raised to it, so every drawn oval spans at least 3
        	// cells from its center.
        	transXRadius = Math.max(marginPixels, (int)Math.round(outPts[2] - outPts[0]));
        	transYRadius = Math.max(marginPixels, (int)Math.round(outPts[3] - outPts[1]));

        	// drawEllipse writes x from center minus radius to center plus radius, and y up to one
        	// less than center plus radius. The loop repeats until this fits inside 0..size-1, and
        	// each expandBounds halves the scale.
        	if ((transXCenter + transXRadius < size) &&
        			(transXCenter - transXRadius >= 0) &&
        			(transYCenter + transYRadius < size) &&
        			(transYCenter - transYRadius >= 0)) {
        		break;
        	}
        	
        	expandBounds();
        }

        // The cell coordinates are final here because the bounds no longer change.
        drawEllipse(transXCenter, transYCenter, transXRadius, transYRadius);

        hasFills = true;
    }

    public Area getArea(){
        Area result = null;
        // Each run of set cells along x in one row becomes a rectangle one cell high. The Area
        // built from all of them merges adjacent rectangles into one outline.
        class ShapeBuilder{
        	
        	GeneralPath path = new GeneralPath();
        	
        	public void addLine(int startX, int endX, int y){
                path.moveTo(startX, y);
                path.lineTo(endX, y);
                path.lineTo(endX, y + 1);
                path.lineTo(startX, y + 1);
                path.lineTo(startX, y);
            }
            
            public Shape getShape(){
                return path;
            }
        }
        ShapeBuilder shapeBuilder = new ShapeBuilder();

        result = new Area();
        
        int lineStartX = -1;
        for (int y = 0; y < size; y++){
            for (int x = 0; x < size; x++){
                if (isCellSet(x, y)){
                    if (lineStartX < 0){
                        lineStartX = x;
                    }
                }else{
                    if (lineStartX >= 0){
                    	
                        shapeBuilder.addLine(lineStartX, x, y);

                        lineStartX = -1;
                    }
                }
            }
            // A run that reaches the last column ends with its row.
            if (lineStartX >= 0){
                shapeBuilder.addLine(lineStartX, size, y);
                lineStartX = -1;
            }
        }

        result.add(new Area(shapeBuilder.getShape()));
        // Maps cell coordinates back to the input longitude and latitude.
        result.transform(inverseTransform);

        return result;
    }
    
    private void updateTransform(){
        double xDiff = Math.abs(maxX - minX);
        double yDiff = Math.abs(maxY - minY);
    	// Using the same scale on both axes keeps proportions. The larger span maps to size minus
    	// twice the margin, for example 394 cells for a span of 0.1, giving 3940 cells per unit.
    	double maxDiff = Math.max(xDiff, yDiff);
    	
        // The margin shift, scale and translate compose so that a point is translated first, then
        // scaled, then shifted by the margin. The shorter axis is shifted by half its shortfall so
        // it sits in the middle of the longer one.
        forwardTransform = new AffineTransform();
        forwardTransform.translate(marginPixels, marginPixels);
        
    	// Scale the grid to the maximum appropriate size
    	forwardTransform.scale((this.size - 2 * marginPixels)/maxDiff, (this.size - 2 * marginPixels)/maxDiff);
        
        // Center the coverage area in the grid
    	forwardTransform.translate(-(minX - (maxDiff - xDiff)/2), -(minY - (maxDiff - yDiff)/2));
        
        try {
            // With only scaling and translation, the inverse exists whenever the scale is finite
            // and nonzero.
            inverseTransform = forwardTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            // can't get here, given that we are scaling and translating only
        }
    }
    
    private void expandBounds(){
        // The old inverse is kept before updateTransform replaces it, so old cell indexes can
        // still be mapped back to coordinates.
        AffineTransform oldToOriginal = inverseTransform;
        
        double xDiff = maxX - minX;
        double yDiff = maxY - minY;
        
        // Each span doubles around its center, for example from 0.2 to 0.4. The scale therefore
        // halves, and the existing coverage shrinks toward the grid center.
        minX = minX - xDiff/2;
        minY = minY - yDiff/2;
        maxX = maxX + xDiff/2;
        maxY = maxY + yDiff/2;
        
        updateTransform();
        
        // When nothing is filled, the empty cells need no remapping.
        if (hasFills){
            byte newBuffer[][] = new byte[GRID_SIZE][GRID_SIZE];
            double[] oldPt, origPt, newPt;
            oldPt = new double[2];
            origPt = new double[2];
            newPt = new double[2];
            for (int i=0; i<cells.length; i++){
                for (int j=0; j<cells[i].length; j++){
                    if (cells[i][j] == FILLED_VALUE){
                        oldPt[0] = i;
                        oldPt[1] = j;

                        oldToOriginal.transform(oldPt, 0, origPt, 0, 1);
                        forwardTransform.transform(origPt, 0, newPt, 0, 1);

                        // Truncation to int can map several old cells onto the same new cell.
                        newBuffer[(int)newPt[0]][(int)newPt[1]] = FILLED_VALUE;
                    }
                }
            }

            cells = newBuffer;
        }
    }
    
    /**
     * Draws a filled ellipse with given center and radii. Each line of the 
     * ellipse is filled by copying from a row of filled values into the grid.
     */
    private void drawEllipse(int xCenter, int yCenter, int xRadius, int yRadius){
        // Integer-only tracing of the ellipse from the top (x=0, y=yRadius) down to y=0. S and T
        // are error terms that decide whether the next step moves x, y or both. Each step fills
        // the mirrored columns for the new (x, y).
        int xRadius2 = xRadius * xRadius;
        int yRadius2 = yRadius * yRadius;
        
        int x = 0;
        int y = yRadius;
        int S = xRadius2 * (1 - 2 * yRadius) + 2 * yRadius2;
        int T = yRadius2 - 2 * xRadius2 * (2 * yRadius - 1);

        fillMirroredRows(xCenter, yCenter, x, y);
        
        do{
            if (S < 0){
                S += 2 * yRadius2 * (2 * x + 3);
                T += 4 * yRadius2 * (x + 1);
                x++;
            }else if (T < 0){
                S += 2 * yRadius2 * (2 * x + 3) - 4 * xRadius2 * (y - 1);
                T += 4 * yRadius2 * (x + 1) - 2 * xRadius2 * (2 * y - 3);
                x++;
                y--;
            }else{
                S -= 4 * xRadius2 * (y - 1);
                T -= 2 * xRadius2 * (2 * y - 3);
                y--;
            }
            
            fillMirroredRows(xCenter, yCenter, x, y);
            
        }while(y > 0);
    }
    
    /**
     * Fills lines in the grid. Because of the symmetry of ellipses, this 
     * method fills the two lines mirrored around the center.
     */
    private void fillMirroredRows(int xCenter, int yCenter, int x, int y){
        int firstX = xCenter - x;
        int secondX = xCenter + x;
        int startY = yCenter - y;
        // Copies 2*y cells starting at yCenter-y, which covers yCenter-y through yCenter+y-1. When
        // y is 0, nothing is copied.
        int lineLength = 2 * y;
        
        System.arraycopy(fillRow, 0, cells[firstX], startY, lineLength);
        System.arraycopy(fillRow, 0, cells[secondX], startY, lineLength);
    }
    
    private boolean isCellSet(int x, int y){
        return (cells[x][y] != EMPTY_VALUE);
    }    
}
