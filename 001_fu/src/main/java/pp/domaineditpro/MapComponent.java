/*
 * Shows a georeferenced map image under the domain geometries and lets the user edit one selected
 * polygon ring, polyline or point with the mouse and a context menu. setMap builds an affine
 * transform from unzoomed image pixels to GK coordinates, and gpsToPixel and toGK convert through
 * it, scaling by zoomFactor to get component pixels. The edited geometry is copied into
 * polyEditingPoints; click must run before drag and release because it sets clickMode, which they
 * read. Changed points are written back to the Domain, then invalidatePolys,
 * editPanel.polyTreeSelect and repaint follow. Drag feedback is drawn in XOR mode on
 * getGraphics(), so a second identical drawing erases the first.
 */
package pp.domaineditpro;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;
import fu.polyarea.PolyArea;
import fu.transform.TransformFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import pp.domaineditpro.datamodel.Domain;

/**
 * This extension of JComponent is used to show a map image with edit functionality for the geometries of domains.
 * 
 */
public class MapComponent extends JComponent implements ActionListener, ClipboardOwner {
	private static final long serialVersionUID = 1L;

	/**
	 * Half-width of the square hit box around a point, the tolerance for hits on a segment, and
	 * half the size of a point marker, which spans p-5 to p+5.
	 */
	private static final int POLYPOINTRAD = 5; // +- pixels of clicked points
	/**
	 * Measured in screen pixels, so at zoom 2 a new 40 pixel square covers 20 image pixels,
	 * because toGPS divides by the zoom factor.
	 */
	protected static final int NEWPOLYSIZE = 40; // size of new square polys when adding

	/**
	 * Set only at the end of a successful setMap; paintComponent and getPreferredSize use it to
	 * choose between the placeholder and the map.
	 */
	protected boolean imageLoaded = false;

	/**
	 * Maps unzoomed image pixel coordinates to GK easting and northing; null until setMap
	 * succeeds, so conversions must wait until isMapLoaded returns true.
	 */
	private AffineTransform pixelToGK = null;

	private Image image;
	/**
	 * GK position of image pixel (0,0), used to place the image when painting.
	 */
	private GKPosition mapOrigin;
	/**
	 * Axis-aligned GK bounding box of the four image corners, computed in setMap.
	 */
	protected Rectangle mapBounds;
	private int width, height;

	/**
	 * Screen pixels per image pixel; toPixel2D multiplies by it and toGK divides by it.
	 */
	private double zoomFactor = 1; // image scale
	private float mapAlpha = 0.25f; // 0-1
	private boolean showNames = false;
	/**
	 * Selects which Domain geometry (area, lineArea or pointArea) selectPoly, release, the menus
	 * and the hit tests work on.
	 */
	private int geometryMode = -1; // 0=poly area, 1=poly line, 2=point area, -1=no selection
	/**
	 * Rubber-band corners in component pixels; click fixes the start, drag and release move the
	 * end, in any direction.
	 */
	private int selectRectStartX, selectRectStartY, selectRectEndX, selectRectEndY;
	/**
	 * Domain whose geometry is being edited; while null no edit outline is drawn and the menu
	 * actions do nothing.
	 */
	private Domain polyEditingDomain = null;
	/**
	 * Shell or line index and hole index of the edited ring; a hole index of -1 means the shell
	 * itself.
	 */
	private int polyEditingShell = -1, polyEditingHole = -1;
	/**
	 * Working copy of the edited points, without a closing duplicate; edits change this vector
	 * first and are then written back with editPoly, editLine or editPointArea.
	 */
	private Vector<GPSPosition> polyEditingPoints = null;
	/**
	 * Index of the point grabbed by click; drag uses its old position as the anchor for moving the
	 * whole selection.
	 */
	private int polyEditingSelectedPoint = -1;
	/**
	 * Distance from the grabbed point's marker center to the mouse, subtracted during drag so the
	 * point does not jump to the cursor.
	 */
	private int polyEditingOffsetX = 0, polyEditingOffsetY = 0;
	/**
	 * Indices into polyEditingPoints of the selected points; drag moves all of them, delete, cut
	 * and copy act on them, and painting fills their markers.
	 */
	private Vector<Integer> polyEditingMultipleSelect = null;
	/**
	 * Rebuilt on every context click.
	 */
	private JPopupMenu popup = null;
	/**
	 * Created once and reused; contextClick rewrites their texts, and actionPerformed tells the
	 * actions apart by comparing the event source with these fields.
	 */
	private JMenuItem deleteItem = new JMenuItem("Delete point"), cutItem = new JMenuItem("Cut point"),
			copyItem = new JMenuItem("Copy point"), pasteItem = new JMenuItem("Paste"),
			pasteReverseItem = new JMenuItem("Paste reverse"), addShellItem = new JMenuItem("Add shell"),
			addHoleItem = new JMenuItem("Add hole"), pasteShellItem = new JMenuItem("Paste shell"),
			pasteHoleItem = new JMenuItem("Paste hole"), deleteSelectedPolyItem = new JMenuItem("Delete selected poly");
	/**
	 * Pixel position of the last context click, used as the corner of shells, holes and lines
	 * added from the menu.
	 */
	private int contextMenuSelectX = 0, contextMenuSelectY = 0;
	/**
	 * Segment start index under the last context click, set by contextClick and read by the paste
	 * actions; -1 means no segment was hit.
	 */
	private int pasteI = -1;
	/**
	 * Set by click and setInformClick, read by drag and release; release resets it to -1.
	 */
	private int clickMode = -1; // 0=rect select, 1=point move, 3=informClick()
	/**
	 * Receives polyTreeSelect after edits and informClick for one-shot clicks; the edit paths call
	 * it without a null check, so it must be set before editing.
	 */
	private EditPanel editPanel = null;

	/**
	 * Supplies the root domain and handles the selectPoint and selectRect requests from rectangle
	 * selection.
	 */
	private depro dpro;

	/**
	 * Registers this component as listener of every context menu item, so actionPerformed handles
	 * all menu actions.
	 */
	public MapComponent(depro dpro) {
		super();

		this.dpro = dpro;

		// context menu callbacks
		deleteItem.addActionListener(this);
		cutItem.addActionListener(this);
		copyItem.addActionListener(this);
		pasteItem.addActionListener(this);
		pasteReverseItem.addActionListener(this);
		addShellItem.addActionListener(this);
		pasteShellItem.addActionListener(this);
		addHoleItem.addActionListener(this);
		pasteHoleItem.addActionListener(this);
		deleteSelectedPolyItem.addActionListener(this);
	}

	public void setEditPanel(EditPanel editPanel) {
		this.editPanel = editPanel;
	}

	/**
	 * Checks if the map image and its transformation to GK coordinates is successfully loaded. This is often used before querying coordinates with
	 * {@link #gpsToPixel(GPSPosition)} respectively {@link #toGK(Point)}.
	 * 
	 * @return Returns <code>true</code> if this object has a map, otherwise <code>false</code>.
	 */
	public boolean isMapLoaded() {
		return pixelToGK != null;
	}

	/**
	 * Exceptions from the transform factory, the invertibility check or the image wait go to the
	 * caller.
	 */
	protected void setMap(String imageFile, String transformation) throws Exception {
		invalidatePolys();

		// TransformFactory turns the transformation string into the pixel-to-GK transform; the
		// string format is defined there.
		AffineTransform newPixelToGK = TransformFactory.createTransform(transformation);

		// fails if the linear part of the transformation is not invertible
		AffineTransform t = new AffineTransform(newPixelToGK.getScaleX(), newPixelToGK.getShearX(), newPixelToGK.getShearY(), newPixelToGK.getScaleY(), 0, 0);
		// Only the 2x2 linear part decides invertibility, so the offsets are left at 0. The
		// exception leaves the map as it was, as pixelToGK is set only afterwards.
		t.createInverse();
		pixelToGK = newPixelToGK;

		// The tracker blocks until the image is loaded, so the getWidth and getHeight calls below
		// return real sizes instead of -1.
		MediaTracker mt = new MediaTracker(this);
		image = Toolkit.getDefaultToolkit().getImage(imageFile);
		mt.addImage(image, 0);
		mt.waitForID(0);

		width = image.getWidth(this);
		height = image.getHeight(this);
		// Pixel (0,0) divided by any zoom factor is still (0,0), so the origin does not depend on
		// the current zoom.
		this.mapOrigin = toGK(new Point(0, 0));

		// bounding box of the map corners in GK coordinates
		GKPosition p00 = toGK(new Point(0, 0)), p01 = toGK(new Point(0, height)), p11 = toGK(new Point(width, height)),
				p10 = toGK(new Point(width, 0));
		int minX = Math.min(p00.getEasting(), Math.min(p01.getEasting(), Math.min(p10.getEasting(), p11.getEasting())));
		int maxX = Math.max(p00.getEasting(), Math.max(p01.getEasting(), Math.max(p10.getEasting(), p11.getEasting())));
		int minY = Math.min(p00.getNorthing(), Math.min(p01.getNorthing(), Math.min(p10.getNorthing(), p11.getNorthing())));
		int maxY = Math.max(p00.getNorthing(), Math.max(p01.getNorthing(), Math.max(p10.getNorthing(), p11.getNorthing())));
		mapBounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);

		imageLoaded = true;
	}

	// paint image, area outlines, editPoly
	@Override
	protected void paintComponent(Graphics g) {
		// Without a map, draws a red cross and a prompt centered in a white box with a 5 pixel
		// margin.
		if (!imageLoaded) {
			g.setColor(Color.red);
			g.drawLine(0, 0, getWidth(), getHeight());
			g.drawLine(getWidth(), 0, 0, getHeight());
			String str = "Please open map...";
			Font f = new Font("SansSerif", Font.PLAIN, 30);
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics(f);
			int w = fm.stringWidth(str), h = fm.getHeight();
			g.setColor(Color.white);
			g.fillRect((getWidth() - w) / 2 - 5, (getHeight() - h) / 2 - 5, w + 10, h + 10);
			g.setColor(Color.black);
			// Baseline at the vertical center plus half the font height minus the descent, which
			// centers the text vertically.
			g.drawString(str, (getWidth() - w) / 2, (getHeight() + h) / 2 - fm.getDescent());
		} else {
			Graphics2D g2d = (Graphics2D) g; // alphapaint and xor mode

			// image
			AffineTransform scaleAT = new AffineTransform();
			scaleAT.setToScale(zoomFactor, zoomFactor);
			// mapOrigin maps back to about (0,0), so upperLeft is the component origin up to
			// rounding.
			Point2D p = toPixel2D(new Point2D.Double(mapOrigin.getRealEasting(), mapOrigin.getRealNorthing()));
			Point upperLeft = new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
			AffineTransform imgAT = new AffineTransform();
			// Translate, then scale: image pixel (x,y) lands at upperLeft plus zoom times (x,y),
			// matching what gpsToPixel computes for geometries.
			imgAT.setToTranslation(upperLeft.x, upperLeft.y);
			imgAT.concatenate(scaleAT);
			// Only the image is blended with mapAlpha; the composite is reset to opaque so domains
			// and the edit outline are drawn at full strength.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mapAlpha));
			g2d.drawImage(image, imgAT, this);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

			// areas
			if (dpro.getRootDomain() != null) {
				dpro.getRootDomain().paintRecursive(g2d, this, showNames);
			}

			// edit polygon
			if (polyEditingDomain != null) {
				drawEditingPoly(g2d, false);
			}
		}
	}

	/**
	 * Filled markers are drawn as 11 horizontal lines from y1 to y2; hollow ones as an outline of
	 * the same square.
	 */
	private void drawEditingPolyPoint(Graphics2D g2d, Point p, boolean filled) {
		int x1 = p.x - POLYPOINTRAD, y1 = p.y - POLYPOINTRAD;
		int x2 = p.x + POLYPOINTRAD, y2 = p.y + POLYPOINTRAD;
		if (filled) {
			for (int y = y1; y <= y2; y++) {
				g2d.drawLine(x1, y, x2, y);
			}
		} else {
			g2d.drawRect(x1, y1, x2 - x1, y2 - y1);
		}
	}

	/**
	 * In XOR mode against white, drawing the same outline twice restores the pixels, which click
	 * and drag use to erase and redraw; non-XOR draws plain white lines. Needs at least one point
	 * and a non-null polyEditingMultipleSelect.
	 */
	private void drawEditingPoly(Graphics2D g2d, boolean xor) {
		if (xor) {
			g2d.setXORMode(Color.white);
		} else {
			g2d.setColor(Color.white);
		}

		Point first = gpsToPixel(polyEditingPoints.elementAt(0));
		Point last = first;
		int minX = last.x, minY = last.y, maxX = last.x, maxY = last.y;
		// Connects consecutive points and tracks their pixel bounding box for the density test
		// below.
		for (int i = 1; i < polyEditingPoints.size(); i++) {
			Point p = gpsToPixel(polyEditingPoints.elementAt(i));
			g2d.drawLine(last.x, last.y, p.x, p.y);
			last = p;
			if (last.x > maxX) {
				maxX = last.x;
			}
			if (last.x < minX) {
				minX = last.x;
			}
			if (last.y > maxY) {
				maxY = last.y;
			}
			if (last.y < minY) {
				minY = last.y;
			}
		}
		if (geometryMode == 0) { // close the polygon
			g2d.drawLine(last.x, last.y, first.x, first.y);
		}

		// draw point markers only if the points are not too dense
		int l = maxX - minX;
		if (maxY - minY > l) {
			l = maxY - minY;
		}
		if (geometryMode == 2 || l / polyEditingPoints.size() > 8) {
			for (int i = 0; i < polyEditingPoints.size(); i++) {
				Point p = gpsToPixel(polyEditingPoints.elementAt(i));
				if (polyEditingMultipleSelect.contains(new Integer(i))) {
					drawEditingPolyPoint(g2d, p, true);
				} else {
					drawEditingPolyPoint(g2d, p, false);
				}
			}
		}
	}

	/**
	 * Like gpsToPixel but keeps unzoomed, unrounded image pixels; going through GKPosition drops
	 * the altitude.
	 */
	public Point2D gpsToPixelWithoutZoom(GPSPosition position) {
		GKPosition removeAltitude = new GKPosition(position);
		Point2D.Double gk = new Point2D.Double(removeAltitude.getRealEasting(), removeAltitude.getRealNorthing());
		Point2D p = new Point2D.Double();
		try {
			pixelToGK.inverseTransform(gk, p);
			p.setLocation(p.getX(), p.getY());
			return p;
		} catch (Exception e) {
			throw new RuntimeException("Inreversible matrix!");
		}
	}

	/**
	 * Rounds to the nearest component pixel, for example 12.5 to 13.
	 */
	public Point gpsToPixel(GPSPosition position) {
		GKPosition removeAltitude = new GKPosition(position);
		Point2D p = toPixel2D(new Point2D.Double(removeAltitude.getRealEasting(), removeAltitude.getRealNorthing()));
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	/**
	 * The inverse transform gives image pixels, and the zoom scales them to component pixels:
	 * image pixel (100,50) at zoom 1.5 becomes (150,75). A non-invertible transform is reported as
	 * a RuntimeException.
	 */
	private Point2D toPixel2D(Point2D gk) {
		Point2D p = new Point2D.Double();
		try {
			pixelToGK.inverseTransform(gk, p);
			p.setLocation(p.getX() * zoomFactor, p.getY() * zoomFactor);
			return p;
		} catch (Exception e) {
			throw new RuntimeException("Inreversible matrix!");
		}
	}

	public GPSPosition toGPS(int x, int y) {
		return new GPSPosition(toGK(new Point(x, y)));
	}

	/**
	 * Inverse of toPixel2D: component pixel (150,75) at zoom 1.5 becomes image pixel (100,50)
	 * before the forward transform; doubles keep fractional pixels.
	 */
	public GKPosition toGK(Point p) {
		double x = p.x / zoomFactor;
		double y = p.y / zoomFactor;
		Point2D q = new Point2D.Double();
		pixelToGK.transform(new Point2D.Double(x, y), q);
		GKPosition gk = new GKPosition();
		gk.setRealEasting(q.getX());
		gk.setRealNorthing(q.getY());
		return gk;
	}

	// ##### INTERFACE METHODS TO DEPRO #####

	public void setMapAlpha(float mapAlpha) {
		this.mapAlpha = mapAlpha;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Invalidates the domain polygon caches, as every zoom change does; unlike zoomIn and zoomOut
	 * there is no range limit.
	 */
	public void setZoomFactor(double zoomFactor) {
		invalidatePolys();
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Steps of 0.05 below about 0.25, 0.25 up to 5, then 1: 0.2 becomes 0.25, 0.25 becomes 0.5,
	 * 5.0 becomes 6.0. Stops once the factor reaches 50. The thresholds sit between step
	 * boundaries, so small float drift from repeated additions does not change the step.
	 */
	public void zoomIn() {
		invalidatePolys();
		if (zoomFactor <= 0.24) {
			zoomFactor += 0.05;
		} else if (zoomFactor < 4.99) {
			zoomFactor += 0.25;
		} else if (zoomFactor < 50) {
			zoomFactor += 1;
		}
	}

	/**
	 * Mirrors zoomIn: 6 becomes 5, 5 becomes 4.75, 0.5 becomes 0.25, 0.25 becomes 0.2. Stops at
	 * about 0.1, since values at or below 0.1 match no branch.
	 */
	public void zoomOut() {
		invalidatePolys();
		if (zoomFactor > 0.1 && zoomFactor <= 0.26) {
			zoomFactor -= 0.05;
		} else if (zoomFactor > 5.01) {
			zoomFactor -= 1;
		} else if (zoomFactor > 0.25) {
			zoomFactor -= 0.25;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		if (imageLoaded) {
			return new Dimension((int) Math.round(width * zoomFactor), (int) Math.round(height * zoomFactor));
		} else {
			return new Dimension(400, 300);
		}
	}

	// invalidate the cached polygons of all domains on manipulating actions
	public void invalidatePolys() {
		if (dpro.getRootDomain() != null) {
			dpro.getRootDomain().invalidatePolysRecursive();
		}
	}

	/**
	 * Orders the corners so a drag in any direction works; k = -1 and 0 draw two nested rectangles
	 * for a 2 pixel outline. In XOR mode, a second call with the same corners erases it.
	 */
	private void drawSelectRect(Graphics g) {
		int minX, maxX, minY, maxY;
		if (selectRectStartX <= selectRectEndX) {
			minX = selectRectStartX;
			maxX = selectRectEndX;
		} else {
			minX = selectRectEndX;
			maxX = selectRectStartX;
		}
		if (selectRectStartY <= selectRectEndY) {
			minY = selectRectStartY;
			maxY = selectRectEndY;
		} else {
			minY = selectRectEndY;
			maxY = selectRectStartY;
		}
		for (int k = -1; k < 1; k++) {
			g.drawRect(minX + k, minY + k, maxX - minX - k - k, maxY - minY - k - k);
		}
	}

	/**
	 * Toggles the selection state of the first point whose hit box contains the click and ignores
	 * clicks elsewhere.
	 */
	protected void shiftClick(int offsetX, int offsetY) {
		System.out.println("shiftClick");

		if (polyEditingPoints != null) {
			for (int i = 0; i < polyEditingPoints.size(); i++) {
				Point p = gpsToPixel(polyEditingPoints.elementAt(i));
				if (Math.abs(offsetX - p.x) <= POLYPOINTRAD && Math.abs(offsetY - p.y) <= POLYPOINTRAD) {
					if (polyEditingMultipleSelect == null) {
						polyEditingMultipleSelect = new Vector<Integer>();
					}
					// toggle the selection state of the clicked point
					Vector<Integer> newSelection = new Vector<Integer>();
					for (int j = 0; j < polyEditingPoints.size(); j++) {
						// Keeps index j if it is the clicked point and was not selected, or if it
						// is another point that was selected.
						if (i == j != polyEditingMultipleSelect.contains(new Integer(j))) {
							newSelection.add(new Integer(j));
						}
					}
					polyEditingMultipleSelect = newSelection;
					repaint();
					return;
				}
			}
		}
	}

	protected boolean isInformClick() {
		return clickMode == 3;
	}

	/**
	 * Makes only the next click go to editPanel.informClick instead of editing; click then resets
	 * the mode.
	 */
	protected void setInformClick() {
		clickMode = 3;
	}

	/**
	 * Order of checks: pending inform click, hit on a point (start moving), hit on a segment
	 * (insert a point), otherwise start a rectangle selection.
	 */
	protected void click(int offsetX, int offsetY) {
		System.out.println("click");
		// move point, select multiple points
		if (clickMode == 3 && editPanel != null) { // informClick
			editPanel.informClick(offsetX, offsetY);
			clickMode = -1;
			return;
		}

		polyEditingSelectedPoint = -1;
		if (polyEditingPoints != null) {
			// Unlike hasClickedOnPoint, this loop keeps the last matching point when hit boxes
			// overlap.
			for (int i = 0; i < polyEditingPoints.size(); i++) {
				Point p = gpsToPixel(polyEditingPoints.elementAt(i));
				if (Math.abs(offsetX - p.x) <= POLYPOINTRAD && Math.abs(offsetY - p.y) <= POLYPOINTRAD) {
					polyEditingSelectedPoint = i;
					polyEditingOffsetX = offsetX - p.x;
					polyEditingOffsetY = offsetY - p.y;
				}
			}

			// A grabbed point outside the selection becomes the only selected point; the outline
			// is erased with the old markers and redrawn with the new ones in XOR.
			if (!polyEditingMultipleSelect.contains(new Integer(polyEditingSelectedPoint))) {
				Graphics2D g2d = (Graphics2D) getGraphics();
				g2d.setXORMode(Color.white);
				drawEditingPoly(g2d, true);
				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingMultipleSelect.add(new Integer(polyEditingSelectedPoint));
				drawEditingPoly(g2d, true);
				g2d.dispose();
			}
		}

		// Mode 1 makes drag move the selection and release write it back.
		if (polyEditingSelectedPoint >= 0) {
			clickMode = 1;
			return;
		}

		// add point to line
		int newPointIndex = hasClickedOnLine(offsetX, offsetY);
		if (newPointIndex >= 0) {
			polyEditingMultipleSelect = new Vector<Integer>();
			polyEditingSelectedPoint = -1;

			// The new point goes after the segment start, wrapping for a polygon's closing
			// segment: on a 5-point ring, a hit on segment 4 gives index 5 and the point is
			// inserted at 0, the same place in the ring.
			newPointIndex++;
			if (newPointIndex >= polyEditingPoints.size()) {
				newPointIndex = 0;
			}
			polyEditingPoints.insertElementAt(toGPS(offsetX, offsetY), newPointIndex);

			// Point areas never get here, because hasClickedOnLine returns -1 in mode 2.
			switch (geometryMode) {
				case 0:
					polyEditingDomain.editPoly(polyEditingShell, polyEditingHole, polyEditingPoints);
					break;
				case 1:
					polyEditingDomain.editLine(polyEditingShell, polyEditingPoints);
					break;
			}
			invalidatePolys();
			editPanel.polyTreeSelect(polyEditingShell, polyEditingHole);
			repaint();

			clickMode = -1;
			return;
		}

		// clicks on empty field: start rectangle selection
		selectRectStartX = offsetX;
		selectRectStartY = offsetY;
		selectRectEndX = offsetX;
		selectRectEndY = offsetY;
		Graphics2D g2d = (Graphics2D) getGraphics();
		g2d.setXORMode(Color.white);
		drawSelectRect(g2d);
		g2d.dispose();
		clickMode = 0;
	}

	protected void drag(int offsetX, int offsetY) {
		Graphics2D g2d = (Graphics2D) getGraphics();
		// Erase the old rectangle by drawing it again, move the end corner, then draw the new one.
		if (clickMode == 0) { // rectangle selection
			g2d.setXORMode(Color.white);
			drawSelectRect(g2d);
			selectRectEndX = offsetX;
			selectRectEndY = offsetY;
			drawSelectRect(g2d);
		} else if (clickMode == 1) { // edit poly
			drawEditingPoly(g2d, true);
			GPSPosition lastSelectedGps = polyEditingPoints.elementAt(polyEditingSelectedPoint);
			// Every selected point moves by the grabbed point's latitude and longitude change: if
			// the grabbed point goes from latitude 50.000 to 50.001, each selected point gains
			// 0.001. Moved points get altitude 0.
			GPSPosition draggedGps = toGPS(offsetX - polyEditingOffsetX, offsetY - polyEditingOffsetY);
			for (int i = 0; i < polyEditingMultipleSelect.size(); i++) {
				int pointIndex = polyEditingMultipleSelect.elementAt(i).intValue();
				GPSPosition oldGps = polyEditingPoints.elementAt(pointIndex);
				GPSPosition newGps = new GPSPosition(oldGps.getLatitudeValue() + draggedGps.getLatitudeValue() - lastSelectedGps.getLatitudeValue(),
						oldGps.getLongitudeValue() + draggedGps.getLongitudeValue() - lastSelectedGps.getLongitudeValue(),
						0);
				polyEditingPoints.set(pointIndex, newGps);
			}
			drawEditingPoly(g2d, true);
		}
		g2d.dispose();
	}

	protected void release(int offsetX, int offsetY) {
		System.out.println("release");

		if (clickMode == 0) { // rectangle selection
			Graphics g = getGraphics();
			// The rectangle is erased before the end corner is updated, because the XOR drawing
			// needs the exact corners it was drawn with.
			g.setXORMode(Color.white);
			drawSelectRect(g);
			g.dispose();
			selectRectEndX = offsetX;
			selectRectEndY = offsetY;
			int minX, maxX, minY, maxY;
			if (selectRectStartX <= selectRectEndX) {
				minX = selectRectStartX;
				maxX = selectRectEndX;
			} else {
				minX = selectRectEndX;
				maxX = selectRectStartX;
			}
			if (selectRectStartY <= selectRectEndY) {
				minY = selectRectStartY;
				maxY = selectRectEndY;
			} else {
				minY = selectRectEndY;
				maxY = selectRectStartY;
			}

			// select all selected points
			boolean selectedSomePoints = false;
			if (polyEditingPoints != null) {
				// The rectangle replaces the previous point selection with the points inside it,
				// in ascending index order.
				polyEditingMultipleSelect = new Vector<Integer>();
				for (int i = 0; i < polyEditingPoints.size(); i++) {
					Point p = gpsToPixel(polyEditingPoints.elementAt(i));
					if (p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY) {
						polyEditingMultipleSelect.add(new Integer(i));
						selectedSomePoints = true;
					}
				}
			}

			// if none, select all cutting polys
			if (selectedSomePoints) {
				repaint();
			} else {
				// A rectangle of at most 1 pixel each way counts as a plain click and selects by
				// point; a larger one selects domains through a polygon from its corners. Both
				// happen only when no edit point was inside.
				if (Math.abs(minX - maxX) <= 1 && Math.abs(minY - maxY) <= 1) {
					dpro.selectPoint(toGPS(minX, minY));
				} else {
					dpro.selectRect(new PolyArea(getRectangle(toGPS(minX, minY), toGPS(maxX, maxY))));
				}
			}
		} else if (clickMode == 1) { // edit poly
			switch (geometryMode) {
				case 0:
					polyEditingDomain.editPoly(polyEditingShell, polyEditingHole, polyEditingPoints);
					invalidatePolys();
					// If the edited shell and hole still exist after writing back, they stay
					// selected in the tree; otherwise the tree falls back to shell 0.
					if (polyEditingShell < polyEditingDomain.area.getPolygonCount() && polyEditingHole < polyEditingDomain.area.getHoleCount(polyEditingShell)) {
						editPanel.polyTreeSelect(polyEditingShell, polyEditingHole);
					} else {
						editPanel.polyTreeSelect(0, -1);
					}
					break;
				case 1:
					polyEditingDomain.editLine(polyEditingShell, polyEditingPoints);
					invalidatePolys();
					if (polyEditingShell < polyEditingDomain.lineArea.getLineCount()) {
						editPanel.polyTreeSelect(polyEditingShell, polyEditingHole);
					} else {
						editPanel.polyTreeSelect(0, -1);
					}
					break;
				case 2:
					polyEditingDomain.editPointArea(polyEditingPoints.elementAt(0));
					invalidatePolys();
					break;
			}
			repaint();
		}

		clickMode = -1;
	}

	/**
	 * Clears every part of the editing state; geometryMode stays as it is.
	 */
	protected void deselectPoly() {
		polyEditingDomain = null;
		polyEditingShell = -1;
		polyEditingHole = -1;
		polyEditingPoints = null;
		polyEditingSelectedPoint = -1;
		polyEditingOffsetX = 0;
		polyEditingOffsetY = 0;
		polyEditingMultipleSelect = null;
	}

	/**
	 * Loads a copy of the chosen ring, line or point. The previous selection is kept only when the
	 * new point list has the same size as the old one, so selecting the same ring again keeps the
	 * selected points.
	 */
	protected void selectPoly(Domain domain, int shell, int holeOrEdge) {
		switch (geometryMode) {
			case 0:
				int oldcount = 0;
				if (polyEditingPoints != null) {
					oldcount = polyEditingPoints.size();
				}
				polyEditingDomain = domain;
				polyEditingShell = shell;
				polyEditingHole = holeOrEdge;
				polyEditingPoints = null;

				if (polyEditingDomain != null) {
					// A shell index beyond the polygon count leaves polyEditingPoints null, so
					// nothing can be edited.
					if (shell > domain.area.getPolygonCount()) {
						polyEditingMultipleSelect = null;
						repaint();
						return;
					}
					if (holeOrEdge >= 0) {
						if (holeOrEdge > domain.area.getHoleCount(shell)) {
							repaint();
							return;
						}
						polyEditingPoints = new Vector<GPSPosition>();
						// Removing the repeated closing point lists each vertex once; editPoly
						// later receives this open ring.
						GPSPosition[] points = openClosed(domain.area.getHole(shell, holeOrEdge));
						for (int i = 0; i < points.length; i++) {
							polyEditingPoints.add(points[i]);
						}
						if (oldcount != polyEditingPoints.size()) {
							polyEditingMultipleSelect = new Vector<Integer>();
						}
					} else {
						polyEditingPoints = new Vector<GPSPosition>();
						GPSPosition[] points = openClosed(domain.area.getShell(shell));
						for (int i = 0; i < points.length; i++) {
							polyEditingPoints.add(points[i]);
						}
						if (oldcount != polyEditingPoints.size()) {
							polyEditingMultipleSelect = new Vector<Integer>();
						}
					}
				}
				repaint();
				break;
			case 1:
				oldcount = 0;
				if (polyEditingPoints != null) {
					oldcount = polyEditingPoints.size();
				}
				polyEditingDomain = domain;
				polyEditingShell = shell;
				polyEditingHole = -1;
				polyEditingPoints = null;

				if (polyEditingDomain != null) {
					if (shell > domain.lineArea.getLineCount()) {
						polyEditingMultipleSelect = null;
						repaint();
						return;
					}
					polyEditingPoints = new Vector<GPSPosition>();
					GPSPosition[] points = domain.lineArea.getLine(shell);
					for (int i = 0; i < points.length; i++) {
						polyEditingPoints.add(points[i]);
					}
					if (oldcount != polyEditingPoints.size()) {
						polyEditingMultipleSelect = new Vector<Integer>();
					}
				}
				repaint();
				break;
			// A point area is edited as a one-point list, and its selection is always reset.
			case 2:
				polyEditingDomain = domain;
				polyEditingShell = shell;
				polyEditingHole = holeOrEdge;
				polyEditingPoints = new Vector<GPSPosition>();
				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingPoints.add(polyEditingDomain.pointArea);
				repaint();
				break;
		}
	}

	// removes the closing point if the last point repeats the first one
	private GPSPosition[] openClosed(GPSPosition[] p) {
		// For example [A, B, C, A] becomes a new array [A, B, C]; altitude is ignored in the
		// comparison, and an open ring is returned unchanged.
		if (p[0].equalsIgnoreAltitude(p[p.length - 1])) {
			GPSPosition[] np = new GPSPosition[p.length - 1];
			System.arraycopy(p, 0, np, 0, p.length - 1);
			return np;
		}
		return p;
	}

	/**
	 * The popup depends on what is under the cursor: a point offers delete, cut and copy; a
	 * segment offers paste into it; empty space offers adding or pasting a shell, hole or line and
	 * deleting the current one.
	 */
	protected void contextClick(int x, int y) {
		switch (geometryMode) {
			case 0:
				if (polyEditingDomain != null && polyEditingDomain.area != null) {
					contextMenuSelectX = x;
					contextMenuSelectY = y;
					pasteI = -1;

					polyEditingSelectedPoint = hasClickedOnPoint(x, y);
					if (polyEditingSelectedPoint >= 0) {
						// Right-clicking a point outside the selection makes it the only selected
						// point; clicking a selected point keeps a multiple selection.
						if (polyEditingMultipleSelect == null || !polyEditingMultipleSelect.contains(new Integer(polyEditingSelectedPoint))) {
							polyEditingMultipleSelect = new Vector<Integer>();
							polyEditingMultipleSelect.add(new Integer(polyEditingSelectedPoint));
							repaint();
						}

						popup = new JPopupMenu();
						if (polyEditingMultipleSelect != null && polyEditingMultipleSelect.size() > 1) {
							deleteItem.setText("Delete points");
							cutItem.setText("Cut points");
							copyItem.setText("Copy points");
						} else {
							deleteItem.setText("Delete point");
							cutItem.setText("Cut point");
							copyItem.setText("Copy point");
						}
						popup.add(deleteItem);
						popup.add(cutItem);
						popup.add(copyItem);
						popup.show(MapComponent.this, x, y);
					} else if ((pasteI = hasClickedOnLine(x, y)) >= 0) {
						popup = new JPopupMenu();
						popup.add(pasteItem);
						popup.add(pasteReverseItem);
						popup.show(MapComponent.this, x, y);
					} else if (polyEditingDomain != null) {
						popup = new JPopupMenu();
						// The label shows the current count, which is the index the new shell
						// gets.
						addShellItem.setText("Add shell " + polyEditingDomain.area.getPolygonCount());
						pasteShellItem.setText("Paste shell " + polyEditingDomain.area.getPolygonCount());
						popup.add(addShellItem);
						popup.add(pasteShellItem);

						// Hole items appear only while a shell, not a hole, is being edited.
						if (polyEditingShell >= 0 && polyEditingHole < 0) {
							addHoleItem.setText("Add hole " + polyEditingDomain.area.getHoleCount(polyEditingShell) + " to shell " + polyEditingShell);
							pasteHoleItem.setText("Paste hole " + polyEditingDomain.area.getHoleCount(polyEditingShell) + " to shell " + polyEditingShell);
							popup.add(addHoleItem);
							popup.add(pasteHoleItem);
						}
						// A shell can be deleted only while more than one shell exists.
						if (polyEditingShell >= 0 && polyEditingHole < 0 && polyEditingDomain.area.getPolygonCount() > 1) {
							deleteSelectedPolyItem.setText("Delete shell " + polyEditingShell);
							popup.add(deleteSelectedPolyItem);
						}
						if (polyEditingShell >= 0 && polyEditingHole >= 0) {
							deleteSelectedPolyItem.setText("Delete hole " + polyEditingHole + " of shell " + polyEditingShell);
							popup.add(deleteSelectedPolyItem);
						}
						popup.show(MapComponent.this, x, y);
					}
				}
				break;
			case 1:
				if (polyEditingDomain != null && polyEditingDomain.area != null) {
					contextMenuSelectX = x;
					contextMenuSelectY = y;
					pasteI = -1;

					polyEditingSelectedPoint = hasClickedOnPoint(x, y);
					if (polyEditingSelectedPoint >= 0) {
						if (polyEditingMultipleSelect == null || !polyEditingMultipleSelect.contains(new Integer(polyEditingSelectedPoint))) {
							polyEditingMultipleSelect = new Vector<Integer>();
							polyEditingMultipleSelect.add(new Integer(polyEditingSelectedPoint));
							repaint();
						}

						popup = new JPopupMenu();
						if (polyEditingMultipleSelect != null && polyEditingMultipleSelect.size() > 1) {
							deleteItem.setText("Delete points");
							cutItem.setText("Cut points");
							copyItem.setText("Copy points");
						} else {
							deleteItem.setText("Delete point");
							cutItem.setText("Cut point");
							copyItem.setText("Copy point");
						}
						popup.add(deleteItem);
						popup.add(cutItem);
						popup.add(copyItem);
						popup.show(MapComponent.this, x, y);
					} else if ((pasteI = hasClickedOnLine(x, y)) >= 0) {
						popup = new JPopupMenu();
						popup.add(pasteItem);
						popup.add(pasteReverseItem);
						popup.show(MapComponent.this, x, y);
					} else if (polyEditingDomain != null) {
						popup = new JPopupMenu();
						addShellItem.setText("Add line " + polyEditingDomain.lineArea.getLineCount());
						pasteShellItem.setText("Paste line " + polyEditingDomain.lineArea.getLineCount());
						popup.add(addShellItem);
						popup.add(pasteShellItem);

						// As for shells, a line can be deleted only while more than one line
						// exists.
						if (polyEditingShell >= 0 && polyEditingDomain.lineArea.getLineCount() > 1) {
							deleteSelectedPolyItem.setText("Delete line " + polyEditingShell);
							popup.add(deleteSelectedPolyItem);
						}
						popup.show(MapComponent.this, x, y);
					}
				}
				break;
			case 2:
				break;
		}
	}

	/**
	 * Writes one position per line using toString, from the last selection entry to the first;
	 * this component becomes the clipboard owner.
	 */
	private void selectedToClipboard() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		String str = "";
		for (int i = polyEditingMultipleSelect.size() - 1; i >= 0; i--) {
			int pointIndex = polyEditingMultipleSelect.elementAt(i).intValue();
			GPSPosition lastGps = polyEditingPoints.get(pointIndex);
			str += lastGps.toString() + "\n";
		}
		StringSelection ss = new StringSelection(str);
		clipboard.setContents(ss, this);
	}

	/**
	 * Pastes after the segment that starts at pasteI, wrapping to index 0 after the last point.
	 */
	private void pasteClipboard(int pasteI, boolean paste_reverse) {
		try {
			pasteI++;
			if (pasteI >= polyEditingPoints.size()) {
				pasteI = 0;
			}
			// The clipboard is read before any insertion, so an unreadable clipboard leaves the
			// points unchanged.
			GPSPosition[] s = getClipboard();
			// Plain paste inserts every point at the same index, which reverses the clipboard
			// order; with reverse the index advances and keeps it. Clipboard [P,Q,R] at index 3
			// gives R,Q,P or P,Q,R. Since a copy writes the highest index first, for an ascending
			// selection such as the rectangle selection plain Paste restores the original order.
			for (int i = 0; i < s.length; i++) {
				polyEditingPoints.insertElementAt(s[i], pasteI);
				if (paste_reverse) {
					pasteI++;
				}
			}

			if (geometryMode == 0) {
				polyEditingDomain.editPoly(polyEditingShell, polyEditingHole, polyEditingPoints);
			} else if (geometryMode == 1) {
				polyEditingDomain.editLine(polyEditingShell, polyEditingPoints);
			}
			invalidatePolys();
			editPanel.polyTreeSelect(polyEditingShell, polyEditingHole);
			repaint();

			pasteI = -1;
		} catch (Exception e) {
			// Empty clipboards and parse errors are shown as a warning dialog.
			JOptionPane.showMessageDialog(MapComponent.this, "Unsupported clipboard content (" + e.toString() + ")", "Paste", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Dispatches on the event source; each branch checks its own preconditions and does nothing
	 * when they are not met.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == deleteItem || e.getSource() == cutItem) {
			if (geometryMode == 2) {
				return;
			}
			System.out.println("Selected Context Delete/Cut");
			if (polyEditingPoints != null && polyEditingMultipleSelect != null) {
				if (e.getSource() == cutItem) {
					selectedToClipboard();
				}

				// Removes from the end of the selection vector, so with ascending indices each
				// removal leaves the lower indices still to be removed in place.
				for (int i = polyEditingMultipleSelect.size() - 1; i >= 0; i--) {
					int pointIndex = polyEditingMultipleSelect.elementAt(i).intValue();
					polyEditingPoints.removeElementAt(pointIndex);
				}
				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingSelectedPoint = -1;
				if (geometryMode == 0) {
					polyEditingDomain.editPoly(polyEditingShell, polyEditingHole, polyEditingPoints);
				} else if (geometryMode == 1) {
					polyEditingDomain.editLine(polyEditingShell, polyEditingPoints);
				}
				invalidatePolys();
				editPanel.polyTreeSelect(polyEditingShell, polyEditingHole);
				repaint();
			}
		}
		if (e.getSource() == copyItem) {
			System.out.println("Selected Context Copy");
			if (polyEditingPoints != null && polyEditingMultipleSelect != null) {
				selectedToClipboard();
			}
		}
		if (e.getSource() == pasteItem || e.getSource() == pasteReverseItem) {
			System.out.println("Selected Context Paste (reverse)");
			if (pasteI >= 0) {
				pasteClipboard(pasteI, e.getSource() == pasteReverseItem);
			}
		}
		// Adds a NEWPOLYSIZE square shell or a horizontal line at the click point, or whatever the
		// clipboard holds, and then selects the last shell or line in the tree, where the new one
		// is expected.
		if (e.getSource() == addShellItem || e.getSource() == pasteShellItem) {
			System.out.println("Selected Context Add/Paste Shell");
			if (polyEditingDomain != null) {
				if (e.getSource() == pasteShellItem) {
					try {
						if (geometryMode == 0) {
							polyEditingDomain.addShell(getClipboard());
						} else if (geometryMode == 1) {
							polyEditingDomain.addLine(getClipboard());
						}
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(MapComponent.this, "Unsupported clipboard content (" + ex.toString() + ")", "Paste shell",
								JOptionPane.WARNING_MESSAGE);
					}
				} else {
					if (geometryMode == 0) {
						polyEditingDomain.addShell(getRectangle(toGPS(contextMenuSelectX, contextMenuSelectY), toGPS(contextMenuSelectX + NEWPOLYSIZE, contextMenuSelectY + NEWPOLYSIZE)));	
					} else if (geometryMode == 1) {
						polyEditingDomain.addLine(getLine(toGPS(contextMenuSelectX, contextMenuSelectY), toGPS(contextMenuSelectX + NEWPOLYSIZE, contextMenuSelectY)));
					}
				}
				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingSelectedPoint = -1;
				invalidatePolys();
				if (geometryMode == 0) {
					editPanel.polyTreeSelect(polyEditingDomain.area.getPolygonCount() - 1, -1);
				} else if (geometryMode == 1) {
					editPanel.polyTreeSelect(polyEditingDomain.lineArea.getLineCount() - 1, -1);
				}
				repaint();
			}
		}
		// A new hole goes to the edited shell, and the tree selects that shell's last hole.
		if (e.getSource() == addHoleItem || e.getSource() == pasteHoleItem) {
			System.out.println("Selected Context Add/Paste Hole");
			if (polyEditingDomain != null) {
				if (e.getSource() == pasteHoleItem) {
					try {
						polyEditingDomain.addHole(polyEditingShell, getClipboard());
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(MapComponent.this, "Unsupported clipboard content (" + ex.toString() + ")", "Paste hole",
								JOptionPane.WARNING_MESSAGE);
					}
				} else {
					polyEditingDomain.addHole(polyEditingShell, getRectangle(toGPS(contextMenuSelectX, contextMenuSelectY), toGPS(contextMenuSelectX
							+ NEWPOLYSIZE, contextMenuSelectY + NEWPOLYSIZE)));
				}
				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingSelectedPoint = -1;

				invalidatePolys();
				editPanel.polyTreeSelect(polyEditingShell, polyEditingDomain.area.getHoleCount(polyEditingShell) - 1);
				repaint();
			}
		}
		// After deleting a hole the tree returns to its shell; after deleting a shell or line it
		// shows shell 0.
		if (e.getSource() == deleteSelectedPolyItem) {
			System.out.println("Selected Context Delete Selected Poly");
			if (polyEditingDomain != null) {
				if (geometryMode == 0) {
					polyEditingDomain.deletePoly(polyEditingShell, polyEditingHole);
				} else if (geometryMode == 1) {
					polyEditingDomain.deleteLine(polyEditingShell);
				}

				polyEditingMultipleSelect = new Vector<Integer>();
				polyEditingSelectedPoint = -1;

				invalidatePolys();
				if (polyEditingHole >= 0) {
					editPanel.polyTreeSelect(polyEditingShell, -1);
				} else {
					editPanel.polyTreeSelect(0, -1);
				}
				repaint();
			}
		}

	}

	/**
	 * Corners in ring order, without a closing point: from, (from latitude, to longitude), to, (to
	 * latitude, from longitude); the two new corners get altitude 0.
	 */
	public GPSPosition[] getRectangle(GPSPosition from, GPSPosition to) {
		GPSPosition[] p = new GPSPosition[4];
		p[0] = from;
		p[1] = new GPSPosition(from.getLatitudeValue(), to.getLongitudeValue(), 0);
		p[2] = to;
		p[3] = new GPSPosition(to.getLatitudeValue(), from.getLongitudeValue(), 0);
		return p;
	}

	public GPSPosition[] getLine(GPSPosition from, GPSPosition to) {
		GPSPosition[] p = new GPSPosition[2];
		p[0] = from;
		p[1] = to;
		return p;
	}

	/**
	 * Reads the clipboard as text and parses each token with GPSPosition's string constructor; any
	 * exception from it goes to the caller.
	 */
	public GPSPosition[] getClipboard() throws Exception {
		Vector<GPSPosition> gpsv = new Vector<GPSPosition>();
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
		if (contents == null) {
			throw new Exception("Empty clipboard");
		}

		// positions are separated by line breaks, tabs or blanks
		String source = (String) contents.getTransferData(DataFlavor.stringFlavor);
		source = source.trim();
		// Newlines are searched first, so while line breaks remain each whole line is one token;
		// tabs and blanks split only after the last break. "A\nB C" gives the tokens A, B and C.
		while (!source.equals("")) {
			int separator = source.indexOf("\n");
			if (separator < 0) {
				separator = source.indexOf("\r");
			}
			if (separator < 0) {
				separator = source.indexOf("\t");
			}
			if (separator < 0) {
				separator = source.indexOf(" ");
			}
			String token;
			if (separator < 0) {
				token = source.trim();
				source = "";
			} else {
				token = source.substring(0, separator).trim();
				source = source.substring(separator + 1).trim();
			}
			gpsv.add(new GPSPosition(token));
		}

		GPSPosition[] g = new GPSPosition[gpsv.size()];
		for (int j = 0; j < g.length; j++) {
			g[j] = gpsv.get(j);
		}
		return g;
	}

	/**
	 * True when the pixel lies in the hit box of an edit point.
	 */
	protected boolean onPoint(int x, int y) {
		if (hasClickedOnPoint(x, y) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when the pixel lies near a segment of the edit geometry.
	 */
	protected boolean onLine(int x, int y) {
		if (hasClickedOnLine(x, y) >= 0) {
			return true;
		}
		return false;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		System.out.println("Inhalt der Zwischenablage ersetzt");
	}

	// returns the index of the segment start point near (x, y), or -1
	private int hasClickedOnLine(int x, int y) {
		// A line (mode 1) skips the segment from its last point back to the first, while a polygon
		// wraps to close the ring.
		if (geometryMode == 2) {
			return -1;
		}
		if (polyEditingPoints != null) {
			int m = polyEditingPoints.size();
			if (geometryMode == 1) {
				m--;
			}
			for (int i = 0; i < m; i++) {
				Point np, lp = gpsToPixel(polyEditingPoints.elementAt(i));
				if (i == polyEditingPoints.size() - 1) {
					np = gpsToPixel(polyEditingPoints.elementAt(0));
				} else {
					np = gpsToPixel(polyEditingPoints.elementAt(i + 1));
				}
				// The expected coordinate is taken along the segment's longer axis, which keeps
				// the divisor as large as possible. For the segment (0,0)-(100,10), a click at
				// (50,7) expects y = 5, is 2 pixels off and lies in the x range, so it hits.
				if (Math.abs(np.x - lp.x) > Math.abs(np.y - lp.y)) { // dx>dy
					// The range test accepts either direction of the segment and allows
					// POLYPOINTRAD beyond its ends.
					if (Math.abs(y - (lp.y + 1.0 * (x - lp.x) * (np.y - lp.y) / (np.x - lp.x))) <= POLYPOINTRAD
							&& (x >= lp.x - POLYPOINTRAD && x <= np.x + POLYPOINTRAD || x >= np.x - POLYPOINTRAD && x <= lp.x + POLYPOINTRAD)) {
						return i;
					}
				} else { // dx<=dy
					if (Math.abs(x - (lp.x + 1.0 * (y - lp.y) * (np.x - lp.x) / (np.y - lp.y))) <= POLYPOINTRAD
							&& (y >= lp.y - POLYPOINTRAD && y <= np.y + POLYPOINTRAD || y >= np.y - POLYPOINTRAD && y <= lp.y + POLYPOINTRAD)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the first point, in index order, whose square hit box contains the pixel, or -1.
	 */
	private int hasClickedOnPoint(int x, int y) {
		if (polyEditingPoints != null) {
			for (int i = 0; i < polyEditingPoints.size(); i++) {
				Point p = gpsToPixel(polyEditingPoints.elementAt(i));
				if (Math.abs(x - p.x) <= POLYPOINTRAD && Math.abs(y - p.y) <= POLYPOINTRAD) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Only stores the mode; points already loaded stay as they are until selectPoly runs again.
	 */
	protected void setGeometryMode(int i) {
		geometryMode = i;
	}

	protected void setShowNames(boolean b) {
		showNames = b;
	}

	/**
	 * Returns the image's top-left and bottom-right corners as GPS positions, or null before a map
	 * is loaded.
	 */
	protected GPSPosition[] getImageBoundaryGPS() {
		if (!imageLoaded) {
			return null;
		}

		GPSPosition gps[] = new GPSPosition[2];
		gps[0] = toGPS(0, 0);
		// The far corner is taken in image pixels, since toGPS divides by the zoom factor.
		Point2D corner = pixelToGK.transform(new Point2D.Double(width, height), null);
		gps[1] = new GPSPosition(new GKPosition(corner.getX(), corner.getY(), 0));

		return gps;
	}

}
