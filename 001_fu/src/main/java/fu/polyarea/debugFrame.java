/*
 * Draws a coordinate ring in a fixed 1000 by 800 pixel window, for debugging. Optional extras are
 * a second closed ring in green, a blue circle, or up to four index-marked points in red. Each
 * constructor stores its inputs and calls postConstruct, which shows the frame, paints once, then
 * blocks the constructing thread in a polling loop. paint fits one shared bounding box around
 * every shape, so all layers use the same scale. windowClosing sets the volatile flag that the
 * loop polls, ending the wait early.
 */
package fu.polyarea;

import com.vividsolutions.jts.geom.Coordinate;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class debugFrame extends Frame implements WindowListener {

	private static final long serialVersionUID = 1L;
	private Coordinate[] coords;
	private Coordinate[] coords2 = null;
	private final static int X_SIZE = 1000;
	private final static int Y_SIZE = 800;
	private Coordinate center = null;
	private double radius = 0.0;
	/**
	 * Indices into coords; -1 matches no index, so nothing turns red. A segment is red only when
	 * its endpoints are the pair nr1/nr2 or the pair nr3/nr4, in either order.
	 */
	private int nr1 = -1;
	private int nr2 = -1;
	private int nr3 = -1;
	private int nr4 = -1;
	/**
	 * Counts remaining 100 ms polls of the wait loop; it is never reset.
	 */
	private int timeout = 100;
	/**
	 * Volatile because windowClosing writes it on the AWT event thread while postConstruct reads
	 * it on the constructing thread.
	 */
	private volatile boolean closed = false;
	

	public debugFrame(String name, Coordinate[] coords, Coordinate center, double radius) {
		super(name);
		this.coords = coords;
		this.center = center;
		this.radius = radius;
		postConstruct();
	}

	public debugFrame(String name, Coordinate[] coords) {
		super(name);
		this.coords = coords;
		postConstruct();
	}
	
	public debugFrame(String name, Coordinate[] coords, Coordinate[] coords2) {
		super(name);
		this.coords = coords;
		this.coords2 = coords2;
		postConstruct();
	}

	public debugFrame(String name, Coordinate[] coords, int nr1, int nr2, int nr3, int nr4) {
		super(name);
		this.coords = coords;
		this.nr1 = nr1;
		this.nr2 = nr2;
		this.nr3 = nr3;
		this.nr4 = nr4;
		postConstruct();
	}
	
	private void postConstruct() {
		this.setSize(X_SIZE, Y_SIZE);
		this.addWindowListener(this);
		this.setVisible(true);
		// Paints directly once through getGraphics so a picture appears before the wait loop
		// starts; AWT may still call paint again on its own.
		Graphics g = this.getGraphics();
		paint(g);
		g.dispose();
		// keep the frame open for about ten seconds or until it is closed
		while((timeout > 0) && (!closed)) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {		
			}
			timeout--;
		}
	}
	
	public void paint(Graphics g) {
		System.out.println("debugFrame:paint");
		int i;
		double minX;
		double maxX;
		double minY;
		double maxY;
		int[] pixelsX;
		int[] pixelsY;
		int[] pixelsX2;
		int[] pixelsY2;
		int centerX;
		int centerY;
		int circleLeft;
		int circleTop;
		int circleRight;
		int circleBottom;
		
		// Bounds start at ±1e20 so the first coordinate replaces them.
		minX = 1.e20;
		maxX = -1.e20;
		minY = 1.e20;
		maxY = -1.e20;
		pixelsX = new int[coords.length];
		pixelsY = new int[coords.length];
		pixelsX2 = coords2 != null ? new int[coords2.length] : null;
		pixelsY2 = coords2 != null ? new int[coords2.length] : null;
		centerX = 0;
		centerY = 0;
		circleLeft = 0;
		circleTop = 0;
		circleRight = 0;
		circleBottom = 0;
		for(i = 0; i < coords.length;i++) {
			if(coords[i].x < minX) minX = coords[i].x;
			if(coords[i].x > maxX) maxX = coords[i].x;
			if(coords[i].y < minY) minY = coords[i].y;
			if(coords[i].y > maxY) maxY = coords[i].y;
		}
		if(coords2 != null) {
			for(i = 0; i < coords2.length;i++) {
				if(coords2[i].x < minX) minX = coords2[i].x;
				if(coords2[i].x > maxX) maxX = coords2[i].x;
				if(coords2[i].y < minY) minY = coords2[i].y;
				if(coords2[i].y > maxY) maxY = coords2[i].y;
			}
		}
		// The circle's bounding square is included so the whole circle fits in the drawing.
		if(center != null) {			
			if((center.x-radius) < minX) minX = center.x-radius;
			if((center.x+radius) > maxX) maxX = center.x+radius;
			if((center.y-radius) < minY) minY = center.y-radius;
			if((center.y+radius) > maxY) maxY = center.y+radius;
		}
		for(i = 0; i < coords.length;i++) {
			// Maps the box onto x 25..975 and y 50..775, without flipping y. For main's data, x
			// spans 10..105, so x=100 gives (90/95)*950+25 = 925. If all x are equal, 0/0 gives
			// NaN and the cast yields 0.
			pixelsX[i] = (int)(((coords[i].x-minX)/(maxX-minX))*(X_SIZE-50) + 25);
			pixelsY[i] = (int)(((coords[i].y-minY)/(maxY-minY))*(Y_SIZE-75) + 50);
		}
		if(coords2 != null) {
			for(i = 0; i < coords2.length;i++) {
				pixelsX2[i] = (int)(((coords2[i].x-minX)/(maxX-minX))*(X_SIZE-50) + 25);
				pixelsY2[i] = (int)(((coords2[i].y-minY)/(maxY-minY))*(Y_SIZE-75) + 50);
			}
		}
		if(center != null) {
			centerX = (int)(((center.x-minX)/(maxX-minX))*(X_SIZE-50) + 25);
			centerY = (int)(((center.y-minY)/(maxY-minY))*(Y_SIZE-75) + 50);
			// Radius is scaled by each axis range separately, so with unequal x and y ranges the
			// circle is drawn as an ellipse.
			circleLeft = (int)((((center.x-minX)-radius)/(maxX-minX))*(X_SIZE-50) + 25);
			circleTop = (int)((((center.y-minY)-radius)/(maxY-minY))*(Y_SIZE-75) + 50);
			circleRight = (int)((((center.x-minX)+radius)/(maxX-minX))*(X_SIZE-50) + 25);
			circleBottom = (int)((((center.y-minY)+radius)/(maxY-minY))*(Y_SIZE-75) + 50);
		}
		
		// coords is drawn as an open polyline; its last point is not joined back to the first.
		for(i = 0; i < coords.length; i++) {
			
			if(i < coords.length-1) {
				if((i==nr1 && i+1==nr2) || (i+1==nr1 && i==nr2) || (i==nr3 && i+1==nr4) || (i+1==nr3 && i==nr4)) {
					g.setColor(Color.red);
				} else {
					g.setColor(Color.black);
				}
				g.drawLine(pixelsX[i], pixelsY[i], pixelsX[i+1], pixelsY[i+1]);
			}
			if(i == nr1 || i == nr2 || i == nr3 || i == nr4) {
				g.setColor(Color.red);
			} else {
				g.setColor(Color.black);
			}
			g.fillOval(pixelsX[i]-2, pixelsY[i]-2, 5, 5);
		}
		
		if(coords2 != null) {
			for(i = 0; i < coords2.length; i++) {
				
				if(i < coords2.length-1) {
					g.setColor(Color.green);
					g.drawLine(pixelsX2[i], pixelsY2[i], pixelsX2[i+1], pixelsY2[i+1]);
				}
				g.setColor(Color.green);
				g.fillOval(pixelsX2[i]-2, pixelsY2[i]-2, 5, 5);
			}
			// Joins the last green point to the first, closing the second ring.
			g.drawLine(pixelsX2[0], pixelsY2[0], pixelsX2[coords2.length-1], pixelsY2[coords2.length-1]);
		}
		
		if(center != null) {
			g.setColor(Color.blue);
			g.fillOval(centerX-1, centerY-1, 3, 3);
			g.drawOval(circleLeft, circleTop, circleRight-circleLeft, circleBottom-circleTop);
		}
		System.out.println("debugFrame:paint finished");
		
	}
	
	/**
	 * Shows a four-point sample and returns once the window is closed or the wait runs out.
	 */
	public static void main(String[] args) {
		Coordinate[] testCoords = new Coordinate[4];
		testCoords[0] = new Coordinate(10,20);
		testCoords[1] = new Coordinate(100,25);
		testCoords[2] = new Coordinate(105,50);
		testCoords[3] = new Coordinate(20,600);
		new debugFrame("Test",testCoords);
	}

	public void windowActivated(WindowEvent arg0) {
	}

	public void windowClosed(WindowEvent arg0) {
	}

	/**
	 * Setting the flag ends the wait in postConstruct; the frame is disposed.
	 */
	public void windowClosing(WindowEvent arg0) {
		closed = true;
		this.dispose();
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}

	public void windowOpened(WindowEvent arg0) {
	}
	
}
