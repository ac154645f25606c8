/*
 * Swing panel that shows the attributes of one selected Domain in a single column of labelled
 * fields, combo boxes and three trees, and writes edits back into that Domain. select fills every
 * control from a Domain, and deselect blanks and disables them. store compares the field contents
 * with the Domain and copies them over only if something differs. Update buttons, Enter in some
 * fields and the two combo boxes apply a change at once in actionPerformed, which marks the domain
 * with setRequiresSave and repaints the MapComponent. The flags duringUpdate, duringLSITreeSelect
 * and duringATKISTreeSelect make the listeners ignore events fired by the panel's own changes, and
 * clickInform carries a pending map-click request from the click buttons to informClick.
 */
package pp.domaineditpro;

import fu.edbs.EDBSKeys;
import fu.gk.GKPosition;
import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pp.domaineditpro.datamodel.Domain;

/**
 * Panel on the right-hand side, with which the attributes of the 
 * currently loaded map domain can (and must) be edited.
 *
 */
public class EditPanel extends JPanel implements ActionListener, TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * US symbols make the decimal separator always a dot, which is what the Integer and Double
	 * parsing in store and actionPerformed expects. Examples: LSI key 1234 is shown as "01234",
	 * ATKIS key 12 as "0012", a bound of 5.5 as "5.50", and a caption angle of -12.34 as "-12.3".
	 */
	private DecimalFormat 
		lsiclassForm = new DecimalFormat("00000", new DecimalFormatSymbols(Locale.US)),
		atkisclassForm = new DecimalFormat("0000", new DecimalFormatSymbols(Locale.US)),
		boundForm = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US)),
		distForm = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US)),
		angleForm = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Combo item order fixes the indices used elsewhere. Server type index 0 means abstract. For
	 * geometry, select maps PolyArea, LineaArea and PointArea to 0, 1 and 2, while store and
	 * actionPerformed convert with Domain.GeometryType.values() and ordinal(), so these items must
	 * stay in the enum's order. Tree labels get an index appended, such as "Shell 2", and
	 * valueChanged parses that number back after the prefix.
	 */
	private final static String 
		SERVERTYPE_ABSTRACT = "abstract",
		SERVERTYPE_CONCRETE = "concrete",
		AREATYPE_STATIONARY = "stationary",
		AREATYPE_MOBILE = "mobile",
		AREATYPE_TEMPORARY = "temporary",
		GEOMETRYTYPE_POLY = "Polygones",
		GEOMETRYTYPE_LINE = "Line collection",
		GEOMETRYTYPE_POINT = "Point-like",

		// Node labels of the geometry tree; shell, hole and line nodes
		// are recognized by these prefixes in valueChanged
		NO_GEOMETRY = "No geometry",
		POLY_TREE_POLY = "Polgon structure",
		POLY_TREE_EMPTYPOLY = "Empty polgon structure",
		POLY_TREE_SHELL = "Shell ",
		POLY_TREE_HOLE = "Hole ",
		POLY_TREE_LINE = "Line structure",
		POLY_TREE_EMPTYLINE = "Empty line structure",
		POLY_TREE_LINELINE = "Line ",
		POLY_TREE_POINT = "Single point";

	/**
	 * UPDATE_LABEL and MAPCLICK_LABEL are button captions. NO_IMAGE_LABEL is the placeholder that
	 * the image label shows when no image is named.
	 */
	private static final String 
		UPDATE_LABEL = "update",
		MAPCLICK_LABEL = "click",
		NO_IMAGE_LABEL = "<HTML><I>No Image</I><BR></HTML>";

	/**
	 * Buffer distance given to a domain when its geometry is switched to lines or a point. The
	 * string form is what distForm would print for 10.0, so it can be put straight into the buffer
	 * field.
	 */
	private static final double DEFAULT_BUFFERDIST = 10.0;
	private static final String DEFAULT_BUFFERDIST_STR = "10.00";

	// MapComponent, for deselect (when another domain is selected for display) 
	private MapComponent map;
	// Parent frame, for dialogs and the visible map center
	private depro dpro;

	private JTextField // JTextFields 
		editName, editCaptionpoint, editCaptionangle;
	private JComboBox<String> // JComboBoxes
		editAbstract, editType, editGeometry;
	private JTextField 
		editLowerbound, editUpperbound, editBufferdist, editExpiration, 
		editLSIclass, editATKISclass,
		editRealname,
		editImagename, editWeblink,
		editAuthor, editModified, editApproved;

	private JLabel // Labels
		labelName, labelCaptionpoint, labelCaptionangle,
		labelAbstract, labelType, labelGeometry,
		labelLowerbound, labelUpperbound, labelBufferdist, labelExpiration, 
		labelLSIclass, labelATKISclass,
		labelRealname,
		labelImagename, labelWeblink,
		labelAuthor, labelModified, labelApproved,
		labelPolyStructure;

	private JButton // Buttons
		buttonMapclickCaptionpoint, buttonMapclickCaptionangle,
		buttonUpdateImagename,
		buttonUpdateLSIclass, buttonUpdateATKISclass,
		buttonUpdateBufferdist, buttonUpdateRealname, buttonUpdateCaptionpoint, buttonUpdateCaptionangle;

	// Image
	private JLabel imageField;

	// Global data for requested attributes
	private JTree lsiTree;
	private DefaultMutableTreeNode lsiTreetop;
	/**
	 * Filled by EDBSKeys.addLSIclassesToTree. LSITreeSelect uses it to map a class label to its
	 * tree node, casting the raw value to DefaultMutableTreeNode.
	 */
	private Hashtable reverseLSIhash;
	private JTree atkisTree;
	private DefaultMutableTreeNode atkisTreetop;
	/**
	 * Same as reverseLSIhash, but for the ATKIS tree; ATKISTreeSelect reads it.
	 */
	private Hashtable reverseATKIShash;

	// Global data for polygon-structure tree
	private JTree polyTree;
	/**
	 * Replaced by a fresh root every time deselect or polyTreeSelect rebuilds the geometry tree,
	 * so it always belongs to the current model.
	 */
	private DefaultMutableTreeNode polyTreetop;

	// Domain to be edited
	private Domain selectedDomain = null;
	// true while editfields are filled from selectedDomain
	private boolean duringUpdate = false;
	// true while lsiTree/atkisTree is modified from LSITreeSelect() , ATKISTreeSelect()
	private boolean duringLSITreeSelect = false, duringATKISTreeSelect = false;
	// 0 => caption point buttonMapclick has been pressed
	// 1 => caption angle .....
	// -1 => no buttonMapclick
	private int clickInform = -1;


	/**
	 * Builds every widget but loads no domain; selectedDomain stays null until select is called.
	 */
	public EditPanel(depro dpro, MapComponent map) {
		super();
		this.dpro = dpro;
		this.map = map;
		selectedDomain = null;
		createEditPane();
	}




	/**
	 * Two-column GridBagLayout sharing a single GridBagConstraints object. Each widget sets every
	 * constraint again, so nothing carries over from the widget before it. Column 0 holds the wide
	 * fields with weightx 1, and column 1 holds the narrow update and click buttons. Labels and
	 * full-width widgets span both columns, and rows run from 0 to 40 in the order added. Only
	 * some controls get this panel as action listener. Area type, web link, author, modified,
	 * approved, expiration and bounds reach the domain only through store.
	 */
	private void createEditPane() {
		// Layout 
		GridBagLayout gridbag;
		GridBagConstraints c;
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		setLayout(gridbag);

		// First, the Domain name
		labelName = new JLabel("<HTML><B>Domain name: </B></HTML>");
		// Constraints for a header label: left-aligned, and not stretched to fill its cell.
		c.gridx = 0; c.gridy = 0; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelName, c);
		add(labelName);
		editName = new JTextField();
		editName.setEditable(false);
		c.gridx = 0; c.gridy = 1; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editName, c);
		add(editName);

		// Server type 
		labelAbstract = new JLabel("<HTML><BR><B>Server type: </B></HTML>");
		c.gridx = 0; c.gridy = 2; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelAbstract, c);
		add(labelAbstract);
		// Changing the selected index fires an action event, and select sets it while filling
		// fields. actionPerformed handles this combo only when duringUpdate is false.
		editAbstract = new JComboBox<String>();
		editAbstract.addItem(SERVERTYPE_ABSTRACT);
		editAbstract.addItem(SERVERTYPE_CONCRETE);
		editAbstract.addActionListener(this);
		c.gridx = 0; c.gridy = 3; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editAbstract, c);
		add(editAbstract);

		// Type
		labelType = new JLabel("<HTML><BR><B>Area type: </B></HTML>");
		c.gridx = 0; c.gridy = 4; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelType, c);
		add(labelType);
		// No listener is registered here, so a new area type takes effect only when store copies
		// it.
		editType = new JComboBox<String>();
		editType.addItem(AREATYPE_STATIONARY);
		editType.addItem(AREATYPE_MOBILE);
		editType.addItem(AREATYPE_TEMPORARY);
		c.gridx = 0; c.gridy = 5; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editType, c);
		add(editType);

		// Geometry type 
		labelGeometry = new JLabel("<HTML><BR><B>Geometry type: </B></HTML>");
		c.gridx = 0; c.gridy = 6; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelGeometry, c);
		add(labelGeometry);
		editGeometry = new JComboBox<String>();
		editGeometry.addItem(GEOMETRYTYPE_POLY);
		editGeometry.addItem(GEOMETRYTYPE_LINE);
		editGeometry.addItem(GEOMETRYTYPE_POINT);
		editGeometry.addActionListener(this);
		c.gridx = 0; c.gridy = 7; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editGeometry, c);
		add(editGeometry);

		// Realname
		labelRealname = new JLabel("<HTML><BR><B>Real name: </B></HTML>");
		c.gridx = 0; c.gridy = 8; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelRealname, c);
		add(labelRealname);
		editRealname = new JTextField();
		c.gridx = 0; c.gridy = 9; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editRealname, c);
		add(editRealname);
		// Only this button, not Enter in the text field, applies the real name at once.
		buttonUpdateRealname = new JButton(UPDATE_LABEL);
		buttonUpdateRealname.addActionListener(this);
		c.gridx = 1; c.gridy = 9; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateRealname, c);
		add(buttonUpdateRealname);

		// Imagename
		labelImagename = new JLabel("<HTML><BR><B>Image name: </B></HTML>");
		c.gridx = 0; c.gridy = 10; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelImagename, c);
		add(labelImagename);
		editImagename = new JTextField();
		// Enter in the image name field refreshes the preview, just as the update button does.
		editImagename.addActionListener(this);
		c.gridx = 0; c.gridy = 11; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editImagename, c);
		add(editImagename);
		buttonUpdateImagename = new JButton(UPDATE_LABEL);
		buttonUpdateImagename.addActionListener(this);
		c.gridx = 1; c.gridy = 11; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateImagename, c);
		add(buttonUpdateImagename);

		// Image
		imageField = new JLabel(NO_IMAGE_LABEL);
		c.gridx = 0; c.gridy = 12; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(imageField, c);
		add(imageField);

		// Weblink
		labelWeblink = new JLabel("<HTML><BR><B>Web link: </B></HTML>");
		c.gridx = 0; c.gridy = 13; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelWeblink, c);
		add(labelWeblink);
		editWeblink = new JTextField();
		c.gridx = 0; c.gridy = 14; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editWeblink, c);
		add(editWeblink);

		// Author
		labelAuthor = new JLabel("<HTML><BR><B>Author: </B></HTML>");
		c.gridx = 0; c.gridy = 15; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelAuthor, c);
		add(labelAuthor);
		editAuthor = new JTextField();
		c.gridx = 0; c.gridy = 16; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editAuthor, c);
		add(editAuthor);

		// Modified
		labelModified = new JLabel("<HTML><BR><B>Modified by: </B></HTML>");
		c.gridx = 0; c.gridy = 17; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelModified, c);
		add(labelModified);
		editModified = new JTextField();
		c.gridx = 0; c.gridy = 18; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editModified, c);
		add(editModified);

		// Approved
		labelApproved = new JLabel("<HTML><BR><B>Approved by: </B></HTML>");
		c.gridx = 0; c.gridy = 19; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelApproved, c);
		add(labelApproved);
		editApproved = new JTextField();
		c.gridx = 0; c.gridy = 20; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editApproved, c);
		add(editApproved);

		// Expiration
		labelExpiration = new JLabel("<HTML><BR><B>Expiration: </B></HTML>");
		c.gridx = 0; c.gridy = 21; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelExpiration, c);
		add(labelExpiration);
		editExpiration = new JTextField();
		c.gridx = 0; c.gridy = 22; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editExpiration, c);
		add(editExpiration);

		// Lowerbound
		labelLowerbound = new JLabel("<HTML><BR><B>Lower bound (meter): </B></HTML>");
		c.gridx = 0; c.gridy = 23; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelLowerbound, c);
		add(labelLowerbound);
		editLowerbound = new JTextField();
		c.gridx = 0; c.gridy = 24; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editLowerbound, c);
		add(editLowerbound);

		// Upperbound
		labelUpperbound = new JLabel("<HTML><BR><B>Upper bound (meter): </B></HTML>");
		c.gridx = 0; c.gridy = 25; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelUpperbound, c);
		add(labelUpperbound);
		editUpperbound = new JTextField();
		c.gridx = 0; c.gridy = 26; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editUpperbound, c);
		add(editUpperbound);

		// Buffer distance
		labelBufferdist = new JLabel("<HTML><BR><B>Buffer distance (meter): </B></HTML>");
		c.gridx = 0; c.gridy = 27; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelBufferdist, c);
		add(labelBufferdist);
		editBufferdist = new JTextField();
		// Enter in the buffer field recomputes the buffered area at once, the same as the update
		// button.
		editBufferdist.addActionListener(this);
		c.gridx = 0; c.gridy = 28; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editBufferdist, c);
		add(editBufferdist);
		buttonUpdateBufferdist = new JButton(UPDATE_LABEL);
		buttonUpdateBufferdist.addActionListener(this);
		c.gridx = 1; c.gridy = 28; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateBufferdist, c);
		add(buttonUpdateBufferdist);

		// Caption point 
		labelCaptionpoint = new JLabel("<HTML><BR><B>Caption point (click on map to set): </B></HTML>");
		c.gridx = 0; c.gridy = 29; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelCaptionpoint, c);
		add(labelCaptionpoint);
		// Arms a map click: actionPerformed sets clickInform to 0, and the next informClick writes
		// the clicked position into the caption point field.
		buttonMapclickCaptionpoint = new JButton(MAPCLICK_LABEL);
		buttonMapclickCaptionpoint.addActionListener(this);
		c.gridx = 1; c.gridy = 29; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.SOUTH; c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(buttonMapclickCaptionpoint, c);
		add(buttonMapclickCaptionpoint);
		// Typed text must be a GKPosition string, the same form select shows with
		// toStringWoHeight.
		editCaptionpoint = new JTextField();
		editCaptionpoint.addActionListener(this);
		c.gridx = 0; c.gridy = 30; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editCaptionpoint, c);
		add(editCaptionpoint);
		buttonUpdateCaptionpoint = new JButton(UPDATE_LABEL);
		buttonUpdateCaptionpoint.addActionListener(this);
		c.gridx = 1; c.gridy = 30; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateCaptionpoint, c);
		add(buttonUpdateCaptionpoint);

		// Caption angle
		labelCaptionangle = new JLabel("<HTML><BR><B>Caption angle [-90..90] (click on map to set): </B></HTML>");
		c.gridx = 0; c.gridy = 31; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelCaptionangle, c);
		add(labelCaptionangle);
		// Arms a map click for the angle (clickInform 1). informClick turns the direction from the
		// caption point to the clicked point into degrees.
		buttonMapclickCaptionangle = new JButton(MAPCLICK_LABEL);
		buttonMapclickCaptionangle.addActionListener(this);
		c.gridx = 1; c.gridy = 31; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.SOUTH; c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(buttonMapclickCaptionangle, c);
		add(buttonMapclickCaptionangle);
		editCaptionangle = new JTextField();
		editCaptionangle.addActionListener(this);
		c.gridx = 0; c.gridy = 32; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editCaptionangle, c);
		add(editCaptionangle);
		buttonUpdateCaptionangle = new JButton(UPDATE_LABEL);
		buttonUpdateCaptionangle.addActionListener(this);
		c.gridx = 1; c.gridy = 32; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateCaptionangle, c);
		add(buttonUpdateCaptionangle);

		// LSIkey
		labelLSIclass = new JLabel("<HTML><BR><B>LSI class: </B></HTML>");
		c.gridx = 0; c.gridy = 33; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelLSIclass, c);
		add(labelLSIclass);
		editLSIclass = new JTextField();
		editLSIclass.addActionListener(this);
		c.gridx = 0; c.gridy = 34; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editLSIclass, c);
		add(editLSIclass);
		buttonUpdateLSIclass = new JButton(UPDATE_LABEL);
		buttonUpdateLSIclass.addActionListener(this);
		c.gridx = 1; c.gridy = 34; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateLSIclass, c);
		add(buttonUpdateLSIclass);
		lsiTreetop = new DefaultMutableTreeNode("LSI Classes");
		// EDBSKeys adds the class nodes under this root and returns the label-to-node table that
		// LSITreeSelect needs.
		reverseLSIhash = EDBSKeys.addLSIclassesToTree(lsiTreetop);
		// Construct tree control with model
		lsiTree = new JTree();
		lsiTree.addTreeSelectionListener(this);
		lsiTree.setModel(new DefaultTreeModel(lsiTreetop));
		lsiTree.setRootVisible(true);
		// Disable dragging
		lsiTree.setDragEnabled(false);
		// Set single selection mode
		TreeSelectionModel lsiSelectionModel = new DefaultTreeSelectionModel();
		lsiSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		lsiTree.setSelectionModel(lsiSelectionModel);
		// Add to panel
		c.gridx = 0; c.gridy = 35; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(lsiTree, c);
		add(lsiTree);

		// ATKISkey
		labelATKISclass = new JLabel("<HTML><BR><B>ATKIS class: </B></HTML>");
		c.gridx = 0; c.gridy = 36; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelATKISclass, c);
		add(labelATKISclass);
		editATKISclass = new JTextField();
		editATKISclass.addActionListener(this);
		c.gridx = 0; c.gridy = 37; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(editATKISclass, c);
		add(editATKISclass);
		buttonUpdateATKISclass = new JButton(UPDATE_LABEL);
		buttonUpdateATKISclass.addActionListener(this);
		c.gridx = 1; c.gridy = 37; c.gridheight = 1; c.gridwidth = 1;
		c.weightx = 0; c.weighty = 0;			 // Button should be as small as possible
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(buttonUpdateATKISclass, c);
		add(buttonUpdateATKISclass);
		atkisTreetop = new DefaultMutableTreeNode("ATKIS Classes");
		reverseATKIShash = EDBSKeys.addATKISclassesToTree(atkisTreetop);
		// Construct tree control with model
		atkisTree = new JTree();
		atkisTree.addTreeSelectionListener(this);
		atkisTree.setModel(new DefaultTreeModel(atkisTreetop));
		atkisTree.setRootVisible(true);
		// Disable dragging
		atkisTree.setDragEnabled(false);
		// Set single selection mode
		TreeSelectionModel atkisSelectionModel = new DefaultTreeSelectionModel();
		atkisSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		atkisTree.setSelectionModel(atkisSelectionModel);
		// Add to panel
		c.gridx = 0; c.gridy = 38; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(atkisTree, c);
		add(atkisTree);

		// Geometry structure
		labelPolyStructure = new JLabel("<HTML><BR><B>Geometric structure: </B></HTML>");
		c.gridx = 0; c.gridy = 39; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(labelPolyStructure, c);
		add(labelPolyStructure);
		// Before any domain is selected, the geometry tree shows only this root.
		polyTreetop = new DefaultMutableTreeNode(NO_GEOMETRY);
		// Construct tree control with model
		polyTree = new JTree();
		polyTree.addTreeSelectionListener(this);
		polyTree.setModel(new DefaultTreeModel(polyTreetop));
		polyTree.setRootVisible(true);
		// Disable dragging
		polyTree.setDragEnabled(false);
		// Set single selection mode
		TreeSelectionModel polySelectionModel = new DefaultTreeSelectionModel();
		polySelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		polyTree.setSelectionModel(polySelectionModel);
		// Add to panel
		c.gridx = 0; c.gridy = 40; c.gridheight = 1; c.gridwidth = 2;
		c.weightx = 1; c.weighty = 0;	
		c.anchor = GridBagConstraints.CENTER; c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(polyTree, c);
		add(polyTree);
	}



	// TreeSelectionListener
	public void valueChanged(TreeSelectionEvent e) {
		// During select, the fields are filled while the trees are programmatically selected.
		// Returning here keeps those selection events from writing back into the fields being
		// filled.
		if (duringUpdate)
			return;
		if (e.getSource() == lsiTree) {
			// LSITreeSelect moves the selection itself. Without this guard, its own selection
			// events would rewrite editLSIclass from the node it has just chosen.
			if (duringLSITreeSelect)
				return;
			System.out.println("Click on LSITree");
			TreePath path = lsiTree.getSelectionPath();
			if (path == null) {
				System.out.println("Nothing selected");
				return;
			}
			// The last path component is the chosen node. Its user object must be a String, the
			// class label, or the cast fails.
			DefaultMutableTreeNode last = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
			String lastStr = (String) last.getUserObject();
			// A label missing from lsiclasskeyReverse, for instance the root "LSI Classes" if it
			// has no key, leaves the field unchanged. Otherwise the key is written as five digits:
			// 1234 becomes "01234". Only the text field changes here; the domain receives the key
			// when store runs.
			Integer lsikey = EDBSKeys.lsiclasskeyReverse.get(lastStr);
			if (lsikey == null) {
				System.out.println("Selected LSIClassNode not found!");
			} else {
				System.out.println("Selected LSIClassNode " + lsikey + "/" + lastStr);
				StringBuffer lkStr = new StringBuffer();
				lsiclassForm.format(lsikey.intValue(), lkStr, new FieldPosition(0));
				editLSIclass.setText(lkStr.toString());
			}
		} else if (e.getSource() == atkisTree) {
			if (duringATKISTreeSelect)
				return;
			System.out.println("Click on ATKISTree");
			TreePath path = atkisTree.getSelectionPath();
			if (path == null) {
				System.out.println("Nothing selected");
				return;
			}
			DefaultMutableTreeNode last = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
			String lastStr = (String) last.getUserObject();
			// Same flow with hkeyReverse and four digits: key 12 becomes "0012".
			Integer atkiskey = EDBSKeys.hkeyReverse.get(lastStr);
			if (atkiskey == null) {
				System.out.println("Selected ATKISClassNode not found!");
			} else {
				System.out.println("Selected ATKISClassNode " + atkiskey + "/" + lastStr);
				StringBuffer lkStr = new StringBuffer();
				atkisclassForm.format(atkiskey.intValue(), lkStr, new FieldPosition(0));
				editATKISclass.setText(lkStr.toString());
			}
		} else if (e.getSource() == polyTree) {
			System.out.println("Click on PolyTree");
			// Tree clicks mean nothing without a domain. Otherwise the chosen node is translated
			// into a map.selectPoly call, where the second argument is the shell or line index and
			// the third is the hole index, or -1 for none.
			if (selectedDomain == null)
				return;
			TreePath path = polyTree.getSelectionPath();
			switch (selectedDomain.geometry) {
			case PolyArea: {
				// A null path means the selection was cleared. Row 0 is the root, so row 1 is its
				// first child. Selecting it fires this listener again with "Shell 0", and the
				// first shell is highlighted on the map; with no area, the map selection is
				// dropped instead.
				if (path == null) {
					System.out.println("Nothing selected");
					// If selected in another Domain or by Click
					if (selectedDomain != null && selectedDomain.area != null) {
						polyTree.setSelectionRow(1);

						map.selectPoly(selectedDomain, 0, -1);
					} else
						map.deselectPoly();
					return;
				}
				DefaultMutableTreeNode last = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
				// For example "Shell 3" gives substring "3", so selectPoly(domain, 3, -1)
				// highlights shell 3 as a whole. A label that does not parse is only logged.
				if (last.toString().startsWith(POLY_TREE_SHELL)) {
					String lastStr2 = last.toString().substring(POLY_TREE_SHELL.length());
					try {
						int shell = (new Integer(lastStr2)).intValue();
						System.out.println("Selected shell " + shell);
						map.selectPoly(selectedDomain, shell, -1);
					} catch (Exception ew) {
						System.out.println("Unexpected shell selection :" + lastStr2 + " is not a number, " + ew.toString());
					}
				} else if (last.toString().startsWith(POLY_TREE_HOLE)) {
					try {
						String lastStr2 = last.toString().substring(POLY_TREE_HOLE.length());
						int hole = (new Integer(lastStr2)).intValue();
						System.out.println("Selected hole " + hole);
						String lastStr3 = last.getParent().toString().substring(POLY_TREE_SHELL.length());
						int shell = (new Integer(lastStr3)).intValue();
						System.out.println("Selected shell " + shell);
						map.selectPoly(selectedDomain, shell, hole);
					} catch (Exception ew) {
						System.out.println("Unexpected shell/hole selection :" + ew.toString());
					}
				} else {
					// Covers the root "Polgon structure" and any other label: the selection falls
					// back to the first shell.
					System.out.println("Selection neither shell nor hole");
					// If selected in another Domain or by Click
					if (selectedDomain != null && selectedDomain.area != null) {
						polyTree.setSelectionRow(1);

						map.selectPoly(selectedDomain, 0, -1);
					} else
						map.deselectPoly();
				}
				break;
			}
			// Same handling for line collections. A line index travels in the shell argument, and
			// the hole argument is always -1.
			case LineaArea: {
				if (path == null) {
					System.out.println("Nothing selected");
					// If selected in another Domain or by Click
					if (selectedDomain != null && selectedDomain.lineArea != null) {
						polyTree.setSelectionRow(1);

						map.selectPoly(selectedDomain, 0, -1);
					} else
						map.deselectPoly();
					return;
				}
				DefaultMutableTreeNode last = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
				if (last.toString().startsWith(POLY_TREE_LINELINE)) {
					String lastStr2 = last.toString().substring(POLY_TREE_LINELINE.length());
					try {
						int line = (new Integer(lastStr2)).intValue();
						System.out.println("Selected line " + line);
						map.selectPoly(selectedDomain, line, -1);
					} catch (Exception ew) {
						System.out.println("Unexpected line selection :" + lastStr2 + " is not a number, " + ew.toString());
					}
				} else {
					System.out.println("Selection of no line");
					// If selected in another Domain or by Click
					if (selectedDomain != null && selectedDomain.lineArea != null) {
						polyTree.setSelectionRow(1);

						map.selectPoly(selectedDomain, 0, -1);
					} else
						map.deselectPoly();
				}
				break;
			}
			// A point domain has one shape, so any node selects it whole with -1, -1.
			case PointArea: {
				map.selectPoly(selectedDomain, -1, -1);
				break;
			}
			}
		}
	}



	// Mouse events, not used
	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}



	/**
	 *  Deselect domain currently selected in the TreeNavigator 	
	 * 
	 */
	public void deselect() {
		// Deselect Polygone currently selected in MapComponent
		map.setGeometryMode(-1);
		// Drops the map's highlight state before the fields are reset.
		map.invalidatePolys();
		// Cleared before the combos are reset below. Any action event their setSelectedIndex(-1)
		// fires then finds no domain, and the editAbstract and editGeometry branches do nothing.
		selectedDomain = null;
		// Reset editing fields from any domain
		editName.setText("-"); editName.setEnabled(false);
		// edit
		editAbstract.setSelectedIndex(-1); editAbstract.setEnabled(false);
		editType.setSelectedIndex(-1); editType.setEnabled(false);
		editGeometry.setSelectedIndex(-1); editGeometry.setEnabled(false);
		editExpiration.setText("-"); editExpiration.setEnabled(false);
		editLowerbound.setText("-"); editLowerbound.setEnabled(false);
		editUpperbound.setText("-"); editUpperbound.setEnabled(false);
		// The buffer field and its button are switched off together, so no update can reach
		// actionPerformed, which would dereference the now-null selectedDomain.
		editBufferdist.setText("-"); editBufferdist.setEnabled(false); buttonUpdateBufferdist.setEnabled(false);
		editCaptionpoint.setText("-"); editCaptionpoint.setEnabled(false); 
		buttonUpdateCaptionpoint.setEnabled(false); buttonMapclickCaptionpoint.setEnabled(false);
		editCaptionangle.setText("-"); editCaptionangle.setEnabled(false); 
		buttonUpdateCaptionangle.setEnabled(false); buttonMapclickCaptionangle.setEnabled(false);
		editLSIclass.setText("-"); editLSIclass.setEnabled(false); buttonUpdateLSIclass.setEnabled(false);
		editATKISclass.setText("-"); editATKISclass.setEnabled(false); buttonUpdateATKISclass.setEnabled(false);
		editRealname.setText("-"); editRealname.setEnabled(false); buttonUpdateRealname.setEnabled(false);
		editImagename.setText("-"); editImagename.setEnabled(false); buttonUpdateImagename.setEnabled(false);
		// Same placeholder that setImageField shows for an empty name.
		imageField.setText(NO_IMAGE_LABEL);
		editWeblink.setText("-"); editWeblink.setEnabled(false);
		// Delete all Author, Modified, Approved
		editAuthor.setText("-"); editAuthor.setEnabled(false);
		editModified.setText("-"); editModified.setEnabled(false);
		editApproved.setText("-"); editApproved.setEnabled(false);
		// LSIkey
		// Make node selected that has the same user object as the root node 
		lsiTree.setSelectionRow(0);
		// Every level below the root is closed, so the next select starts from the top-level
		// classes; the tree stays visible but disabled.
		collapseAll(lsiTree);
		lsiTree.setEnabled(false);
		// ATKISkey
		// Make node selected that has the same user object as the root node 
		atkisTree.setSelectionRow(0);
		collapseAll(atkisTree);
		atkisTree.setEnabled(false);
		// Polygone
		// Empty tree control
		polyTreetop = new DefaultMutableTreeNode(NO_GEOMETRY);
		polyTree.setModel(new DefaultTreeModel(polyTreetop));
		// Make node selected that has the same user object as the root node 
		polyTree.setSelectionRow(0);
		polyTree.setEnabled(false);
		// Deselect the polygone
		map.deselectPoly();
	}



	/**
	 * Stores any changed fields into the given domain and
	 * sets it to requires save if there is -- to map, not to harddrive! 
	 * supposed: correct fields!
	 * 
	 */
	public void store(Domain d_select) {
		// Extract data
		boolean d_abstract;
		Domain.AreaType d_areatype;
		Domain.GeometryType d_geometry;
		int d_expiration;
		double d_lowerbound, d_upperbound, d_bufferdist;
		GPSPosition d_captionPoint;
		double d_captionAngle;
		int d_lsikey, d_atkiskey;
		String d_realname, d_imagename, d_weblink,
		d_author, d_modified, d_approved;
		// ... and convert to Domain internal types
		d_abstract = (editAbstract.getSelectedIndex() == 0);
		if (editType.getSelectedIndex() == 0)
			d_areatype = Domain.AreaType.Stationary;
		else if (editType.getSelectedIndex() == 1)
			d_areatype = Domain.AreaType.Mobile;
		else
			d_areatype = Domain.AreaType.Temporary;
		// An abstract server always gets PolyArea, whatever the combo shows; its index is -1 for
		// abstract domains, which values() could not index.
		if (d_abstract)
			d_geometry = Domain.GeometryType.PolyArea;
		else
			d_geometry = Domain.GeometryType.values()[editGeometry.getSelectedIndex()];
		try {
			// Example: "15" gives 15, while "-" or "abc" gives 0.
			d_expiration = (new Integer(editExpiration.getText())).intValue();
		} catch (Exception ew) {
			d_expiration = 0;
			System.out.println("Wrong expiration " + editExpiration.getText() + ", " + ew);
		}
		// Domain.NOBOUND marks "no bound". It is stored for abstract servers, empty fields and
		// unparsable text, and select() shows it as an empty field.
		if (d_abstract || editLowerbound.getText().trim().equals(""))
			d_lowerbound = Domain.NOBOUND;
		else
			try {
				// Example: "12.5" gives 12.5, while "abc" gives Domain.NOBOUND.
				d_lowerbound = (new Double(editLowerbound.getText())).doubleValue();
			} catch (Exception ew) {
				d_lowerbound = Domain.NOBOUND;
				System.out.println("Wrong lower bound " + editLowerbound.getText() + ", " + ew);
			}
		if (editCaptionpoint.getText().trim().equals(""))
			d_captionPoint = null;
		else
			try {
				// The text is parsed as a GKPosition and converted to GPSPosition. Blank or
				// unparsable text removes the caption point by storing null.
				d_captionPoint = new GPSPosition(new GKPosition(editCaptionpoint.getText().trim()));
			} catch (Exception ew) {
				d_captionPoint = null;
				System.out.println("Wrong caption point " + editCaptionpoint.getText() + ", " + ew);
			}
		try {
			// An empty or non-numeric angle becomes 0. No range check against the label's -90 to
			// 90 is made here.
			d_captionAngle = (new Double(editCaptionangle.getText())).doubleValue();
		} catch (Exception ew) {
			d_captionAngle = 0;
			System.out.println("Wrong caption angle " + editCaptionangle.getText() + ", " + ew);
		}
		if (d_abstract || editUpperbound.getText().trim().equals(""))
			d_upperbound = Domain.NOBOUND;
		else
			try {
				d_upperbound = (new Double(editUpperbound.getText())).doubleValue();
			} catch (Exception ew) {
				d_upperbound = Domain.NOBOUND;
				System.out.println("Wrong upper bound " + editUpperbound.getText() + ", " + ew);
			}
		// Polygons and abstract servers carry no buffer, so 0 is stored. For lines and points the
		// minimum is 0.1: "0.05" gives 0.1, and "abc" also gives 0.1.
		if (d_abstract || d_geometry == Domain.GeometryType.PolyArea)
			d_bufferdist = 0;
		else
			try {
				d_bufferdist = (new Double(editBufferdist.getText())).doubleValue();
				if (d_bufferdist < 0.1)
					d_bufferdist = 0.1;
			} catch (Exception ew) {
				d_bufferdist = 0.1;
				System.out.println("Wrong buffer distance " + editBufferdist.getText() + ", " + ew);
			}
		try {
			// Integer parsing ignores leading zeros, so "01234" gives 1234. The "-" shown after
			// deselect gives 0, as does any other non-number.
			d_lsikey = (new Integer(editLSIclass.getText())).intValue();
		} catch (Exception ew) {
			d_lsikey = 0;
			System.out.println("Wrong LSIkey " + editLSIclass.getText() + ", " + ew);
		}
		try {
			d_atkiskey = (new Integer(editATKISclass.getText())).intValue();
		} catch (Exception ew) {
			d_atkiskey = 0;
			System.out.println("Wrong ATKISkey " + editATKISclass.getText() + ", " + ew);
		}
		// Strings are taken verbatim. In the comparison that follows, isStringUpdate treats "" and
		// null as equal, and caption points are compared with equalsIgnoreAltitude, so a point
		// differing only in height counts as unchanged. If nothing differs, the method returns
		// without calling setRequiresSave.
		d_realname = editRealname.getText();
		d_imagename = editImagename.getText();
		d_weblink = editWeblink.getText();
		d_author = editAuthor.getText();
		d_modified = editModified.getText();
		d_approved = editApproved.getText();
		// Has anything changed?
		if (d_abstract == d_select.abstractServer &&
				d_areatype == d_select.areatype &&
				d_geometry == d_select.geometry &&
				d_expiration == d_select.expiration &&
				d_upperbound == d_select.upperBound &&
				d_lowerbound == d_select.lowerBound &&
				d_bufferdist == d_select.bufferDist &&
				!(d_captionPoint == null && d_select.captionPoint != null) &&
				!(d_captionPoint != null && d_select.captionPoint == null) &&
				!(d_captionPoint != null && d_select.captionPoint != null && !d_captionPoint.equalsIgnoreAltitude(d_select.captionPoint)) &&
				d_captionAngle == d_select.captionAngle &&
				d_lsikey == d_select.LSIkey &&
				d_atkiskey == d_select.ATKISkey &&
				!isStringUpdate(d_realname, d_select.realname) &&
				!isStringUpdate(d_imagename, d_select.imagename) &&
				!isStringUpdate(d_weblink, d_select.weblink) &&
				!isStringUpdate(d_author, d_select.author) &&
				!isStringUpdate(d_modified, d_select.modified) &&
				!isStringUpdate(d_approved, d_select.approved))
			return;
		// Update
		d_select.abstractServer = d_abstract;
		// Reached only when at least one value differs; then every attribute is overwritten, not
		// only the changed ones.
		d_select.areatype = d_areatype;
		d_select.geometry = d_geometry;
		d_select.expiration = d_expiration;
		d_select.lowerBound = d_lowerbound;
		d_select.upperBound = d_upperbound;
		d_select.bufferDist = d_bufferdist;
		d_select.captionPoint = d_captionPoint;
		d_select.captionAngle = d_captionAngle;
		d_select.LSIkey = d_lsikey;
		d_select.ATKISkey = d_atkiskey;
		// Blank strings are stored as null, which is the form isStringUpdate matches against an
		// empty field next time.
		d_select.realname = doStringUpdate(d_realname);
		d_select.imagename = doStringUpdate(d_imagename);	
		d_select.weblink = doStringUpdate(d_weblink);
		d_select.author = doStringUpdate(d_author);
		d_select.modified = doStringUpdate(d_modified);
		d_select.approved = doStringUpdate(d_approved);
		// Set to requires save
		d_select.setRequiresSave();
		// update areas
		switch (d_select.geometry) {
		// Derived shapes follow the new geometry. A polygon keeps only area. Lines push the buffer
		// distance into lineArea as its radius and recompute the polygon. A point recomputes its
		// buffered polygon. The case for lines expects lineArea to exist, which the geometry
		// switch in actionPerformed ensures by creating one.
		case PolyArea: {
			d_select.pointArea = null;
			d_select.lineArea = null;
			break;
		}
		case LineaArea: {
			d_select.lineArea.setRadius(d_select.bufferDist);
			d_select.computePolyAreaForLines();
			d_select.pointArea = null;
			break;
		}
		case PointArea: {
			d_select.computePolyAreaForPoint();
			d_select.lineArea = null;
			break;
		}
		}
	}



	/**
	 * Checks if field-updated string differs from domain variable
	 * ("" and null count as equal)
	 */
	private boolean isStringUpdate(String field, String variable) {
		// Any null?
		if (field == null && variable == null)
			return false;
		// Only an exactly empty string matches null. A field of "  " against a null variable
		// counts as a change, and doStringUpdate then still writes null.
		if (field == null && variable != null && variable.equals(""))
			return false;
		if (field != null && field.equals("") && variable == null)
			return false;
		// Plain case-sensitive comparison: "Bridge" and "bridge" differ.
		return !field.equals(variable);
	}



	/**
	 * Returns null instead of an empty or blank string
	 */
	private String doStringUpdate(String field) {
		// Example: " " becomes null, while "Tower " is kept with its trailing space.
		if (field == null || field.trim().equals(""))
			return null;
		else
			return field;
	}



	/**
	 * Fills the edit fields from the given domain
	 * 
	 * @param selected
	 */
	public void select(Domain selected) {
		// Deselect Polygone currently selected in MapComponent
		map.deselectPoly();
		// Clears the map highlight of the previously shown domain before another one is loaded.
		map.invalidatePolys();
		// Stays true until the end of the method. The combo and tree events fired while filling
		// are then ignored by actionPerformed and valueChanged, so loading a domain never opens a
		// confirm dialog or rewrites a field.
		duringUpdate = true;
		selectedDomain = selected;
		editName.setText(selected.getCompleteName());
		editName.setEnabled(true);
		// Insert data into edit fields
		if (selected.abstractServer)
			editAbstract.setSelectedIndex(0);
		else
			editAbstract.setSelectedIndex(1);
		editAbstract.setEnabled(true); 
		if (selected.areatype == Domain.AreaType.Stationary)
			editType.setSelectedIndex(0);
		else if (selected.areatype == Domain.AreaType.Mobile)
			editType.setSelectedIndex(1);
		else
			editType.setSelectedIndex(2);
		editType.setEnabled(true); 
		// Abstract servers have no geometry or bounds, so those controls are cleared and disabled,
		// and the map gets geometry mode -1.
		if (selected.abstractServer) {
			editGeometry.setSelectedIndex(-1); editGeometry.setEnabled(false);
			editLowerbound.setText("-"); editLowerbound.setEnabled(false);
			editUpperbound.setText("-"); editUpperbound.setEnabled(false);
			map.setGeometryMode(-1);
		} else {
			// The map's geometry mode uses the enum ordinal, which matches the combo indices 0 to
			// 2 chosen below.
			map.setGeometryMode(selected.geometry.ordinal());
			if (selected.geometry == Domain.GeometryType.PolyArea)
				editGeometry.setSelectedIndex(0);
			else if (selected.geometry == Domain.GeometryType.LineaArea)
				editGeometry.setSelectedIndex(1);
			else
				editGeometry.setSelectedIndex(2);
			editGeometry.setEnabled(true); 
			// NOBOUND is compared with a 0.001 tolerance rather than exactly. A bound equal to it
			// shows as an empty field, which store turns back into NOBOUND. Any other value is
			// shown with two decimals, for example "250.00".
			if (Math.abs(selected.lowerBound - Domain.NOBOUND) > 0.001) {
				StringBuffer lbStr = new StringBuffer(); 
				boundForm.format(selected.lowerBound, lbStr, new FieldPosition(0));
				editLowerbound.setText(lbStr.toString()); 
			} else
				editLowerbound.setText(""); 
			editLowerbound.setEnabled(true); 
			if (Math.abs(selected.upperBound - Domain.NOBOUND) > 0.001) {
				StringBuffer ubStr = new StringBuffer(); 
				boundForm.format(selected.upperBound, ubStr, new FieldPosition(0));
				editUpperbound.setText(ubStr.toString()); 
			} else
				editUpperbound.setText(""); 
			editUpperbound.setEnabled(true); 
		}
		// Only concrete line or point domains use a buffer, so polygons and abstract servers show
		// "-" and cannot edit it.
		if (selected.abstractServer || selected.geometry == Domain.GeometryType.PolyArea) {
			editBufferdist.setText("-"); editBufferdist.setEnabled(false);
			buttonUpdateBufferdist.setEnabled(false);
		} else {
			StringBuffer bdStr = new StringBuffer(); 
			distForm.format(selected.bufferDist, bdStr, new FieldPosition(0));
			editBufferdist.setText(bdStr.toString()); editBufferdist.setEnabled(true); 
			buttonUpdateBufferdist.setEnabled(true);
		}
		editExpiration.setText((new Integer(selected.expiration)).toString());
		editExpiration.setEnabled(true);
		if (selected.captionPoint == null)
			editCaptionpoint.setText("");
		else
			editCaptionpoint.setText(new GKPosition(selected.captionPoint).toStringWoHeight());
		editCaptionpoint.setEnabled(true); 
		buttonUpdateCaptionpoint.setEnabled(true); 
		buttonMapclickCaptionpoint.setEnabled(true);
		StringBuffer cangle = new StringBuffer(); 
		angleForm.format(selected.captionAngle, cangle, new FieldPosition(0));
		editCaptionangle.setText(cangle.toString());
		editCaptionangle.setEnabled(true); 
		buttonUpdateCaptionangle.setEnabled(true); 
		buttonMapclickCaptionangle.setEnabled(true);
		StringBuffer lkStr = new StringBuffer(); 
		lsiclassForm.format(selected.LSIkey, lkStr, new FieldPosition(0));
		editLSIclass.setText(lkStr.toString());
		editLSIclass.setEnabled(true); buttonUpdateLSIclass.setEnabled(true);
		StringBuffer ahkStr = new StringBuffer(); 
		atkisclassForm.format(selected.ATKISkey, ahkStr, new FieldPosition(0));
		editATKISclass.setText(ahkStr.toString());
		editATKISclass.setEnabled(true); buttonUpdateATKISclass.setEnabled(true);
		// A null real name shows as an empty field, since JTextField.setText(null) clears the
		// text; this matches the null-for-blank convention of doStringUpdate.
		editRealname.setText(selected.realname);
		editRealname.setEnabled(true); buttonUpdateRealname.setEnabled(true);
		editImagename.setText(selected.imagename);
		editImagename.setEnabled(true); buttonUpdateImagename.setEnabled(true); 
		// Image
		setImageField();
		editWeblink.setText(selected.weblink);
		editWeblink.setEnabled(true);
		editAuthor.setText(selected.author);
		editAuthor.setEnabled(true);
		editModified.setText(selected.modified);
		editModified.setEnabled(true);
		editApproved.setText(selected.approved);
		editApproved.setEnabled(true);
		// LSIkey
		LSITreeSelect();
		lsiTree.setEnabled(true);
		// ATKISkey
		ATKISTreeSelect();
		atkisTree.setEnabled(true);
		// Polygone
		polyTreeSelect();
		polyTree.setEnabled(true);
		duringUpdate = false;
	}



	protected  void polyTreeSelect() {
		polyTreeSelect(0, -1);
	}



	/**
	 * Rebuilds the whole geometry tree from selectedDomain on every call, selects the node for the
	 * given shell (or line) and hole, and shows the same part on the map. A negative hole selects
	 * the shell node itself. selectedDomain must not be null.
	 */
	protected void polyTreeSelect(int shell, int hole) {
		// Create/update nodes in the tree of shells,
		// (e.g., after update of any geometry, shell or hole
		//  selection)
		DefaultMutableTreeNode shellNode, holeNode, selectNode = null, lineNode;

		switch (selectedDomain.geometry) {
		case PolyArea: {
			// Has any polygone been defined yet?
			if (selectedDomain.area == null) {
				// Empty tree control
				polyTreetop = new DefaultMutableTreeNode(NO_GEOMETRY);
				polyTree.setModel(new DefaultTreeModel(polyTreetop));
				// Make node selected that has the same user object as the root node 
				polyTree.setSelectionRow(0);
				polyTree.setEnabled(false);
				return;
			}
			if (selectedDomain.area.getPolygonCount() == 0) {
				polyTreetop = new DefaultMutableTreeNode(POLY_TREE_EMPTYPOLY);
				polyTree.setModel(new DefaultTreeModel(polyTreetop));
				// Make node selected that has the same user object as the root node 
				polyTree.setSelectionRow(0);
				polyTree.setEnabled(true);
				return;
			}
			// Update TreeControl
			polyTreetop = new DefaultMutableTreeNode(POLY_TREE_POLY);
			// Example: an area of two polygons, the first with one hole, gives root, "Shell 0"
			// with child "Hole 0", and "Shell 1". polyTreeSelect(0, 0) then selects "Hole 0", and
			// polyTreeSelect(1, -1) selects "Shell 1".
			for (int thisshell = 0;
			thisshell < selectedDomain.area.getPolygonCount();
			thisshell ++) {
				shellNode = new DefaultMutableTreeNode(POLY_TREE_SHELL+thisshell);
				polyTreetop.add(shellNode);
				// Get node to be selected (only the shell node, not the hole node)
				if (thisshell == shell && hole < 0)
					selectNode = shellNode;
				int holeCount = selectedDomain.area.getHoleCount(thisshell);
				for (int thishole = 0; thishole < holeCount; thishole ++) {
					holeNode = new DefaultMutableTreeNode(POLY_TREE_HOLE+thishole);
					// Get node to be selected (hole node now)
					if (thisshell == shell && thishole == hole)
						selectNode = holeNode;
					shellNode.add(holeNode);
				}
			}
			polyTree.setModel(new DefaultTreeModel(polyTreetop));
			polyTree.setEnabled(true);
			// selectNode is set only if the shell (and a non-negative hole) exist in the area, so
			// callers must pass existing indices; the default 0, -1 always matches when there is
			// at least one polygon.
			TreePath selectPath = new TreePath(selectNode.getPath());
			// Expanding the node's path opens all its ancestors, so the selected hole is visible
			// under its shell.
			polyTree.expandPath(selectPath);
			polyTree.setSelectionPath(selectPath);
			// Show corresponding Polygone in MapPanel
			map.selectPoly(selectedDomain, shell, hole);
			break;
		}
		case LineaArea: {
			// Has any Linarea been defined yet?
			if (selectedDomain.lineArea == null) {
				// Empty tree control
				polyTreetop = new DefaultMutableTreeNode(NO_GEOMETRY);
				polyTree.setModel(new DefaultTreeModel(polyTreetop));
				// Make node selected that has the same user object as the root node 
				polyTree.setSelectionRow(0);
				polyTree.setEnabled(false);
				return;
			}
			if (selectedDomain.lineArea.getLineCount() == 0) {
				polyTreetop = new DefaultMutableTreeNode(POLY_TREE_EMPTYLINE);
				polyTree.setModel(new DefaultTreeModel(polyTreetop));
				// Make node selected that has the same user object as the root node 
				polyTree.setSelectionRow(0);
				polyTree.setEnabled(true);
				return;
			}
			// Update TreeControl
			polyTreetop = new DefaultMutableTreeNode(POLY_TREE_LINE);
			// Lines are flat children of the root. The shell argument picks the line, and the hole
			// argument is ignored in this case.
			for (int thisline = 0; thisline < selectedDomain.lineArea.getLineCount(); thisline ++) {
				lineNode = new DefaultMutableTreeNode(POLY_TREE_LINELINE+thisline);
				polyTreetop.add(lineNode);
				// Get node to be selected
				if (thisline == shell)
					selectNode = lineNode;
			}
			polyTree.setModel(new DefaultTreeModel(polyTreetop));
			polyTree.setEnabled(true);
			TreePath selectPath = new TreePath(selectNode.getPath());
			polyTree.expandPath(selectPath);
			polyTree.setSelectionPath(selectPath);
			// Show corresponding Polygone in MapPanel
			map.selectPoly(selectedDomain, shell, -1);
			break;
		}
		case PointArea: {
			// A point domain without a point shows the disabled "No geometry" root, like the other
			// cases.
			if (selectedDomain.pointArea == null) {
				// Empty tree control
				polyTreetop = new DefaultMutableTreeNode(NO_GEOMETRY);
				polyTree.setModel(new DefaultTreeModel(polyTreetop));
				// Make node selected that has the same user object as the root node 
				polyTree.setSelectionRow(0);
				polyTree.setEnabled(false);
				return;
			}
			// Update TreeControl
			polyTreetop = new DefaultMutableTreeNode(POLY_TREE_POINT);
			polyTree.setModel(new DefaultTreeModel(polyTreetop));
			// Make node selected that has the same user object as the root node 
			polyTree.setSelectionRow(0);
			polyTree.setEnabled(true);
			// Show corresponding Polygone in MapPanel
			map.selectPoly(selectedDomain, -1, -1);

			break;
		}
		}
	}



	/**
	 * Selects LSI key in LSI tree, depending on the value of the
	 * lsiClasses text field, or selects the root node
	 * 
	 */
	private void LSITreeSelect() {
		// not during auto update! - caused by actionPerformed
		if (duringLSITreeSelect)
			return;
		// Set before any selection change, so the events fired by setSelectionRow and
		// setSelectionPath below are ignored by valueChanged. The check above also stops nested
		// calls, and every return path clears the flag again.
		duringLSITreeSelect = true;
		// Collapsed first, so after expanding only the path to the new class is open.
		collapseAll(lsiTree);
		int lsikey;
		String lastStr;
		try {
			// Text that is not a number, such as "-", selects the root row and leaves the field as
			// it is.
			lsikey = (new Integer(editLSIclass.getText())).intValue();
		} catch (Exception ew) {
			System.out.println("Enter LSIKey: not a number" + ew);
			lsiTree.setSelectionRow(0);
			duringLSITreeSelect = false;
			return;
		}
		// lsiclasskey maps a key to its class label, and reverseLSIhash maps that label to its
		// node in this tree. A key unknown to either selects the root.
		lastStr = EDBSKeys.lsiclasskey.get(new Integer(lsikey));
		if (lastStr == null) {
			System.out.println("Enter LSIKey: "+ new Integer(lsikey) + " not a known LSI key");
			lsiTree.setSelectionRow(0);
			duringLSITreeSelect = false;
			return;
		}
		// Adapt formatting
		StringBuffer keyStr = new StringBuffer();
		// Normalises the field: "1234" becomes "01234".
		lsiclassForm.format(lsikey, keyStr, new FieldPosition(0));
		editLSIclass.setText(keyStr.toString());
		// Tree update
		DefaultMutableTreeNode last = (DefaultMutableTreeNode) reverseLSIhash.get(lastStr);
		if (last == null) {
			System.out.println("Enter LSIKey: key " + lastStr + " not in the tree");
			lsiTree.setSelectionRow(0);
			duringLSITreeSelect = false;
			return;
		}
		// Get node to be selected 
		TreePath selectPath = new TreePath(last.getPath());
		lsiTree.expandPath(selectPath);
		// Selecting the path also scrolls nothing and stores nothing; the key reaches the domain
		// only through store.
		lsiTree.setSelectionPath(selectPath);
		duringLSITreeSelect = false;
	}



	/**
	 * Selects ATKIS key in ATKIS tree, depending on the value of the
	 * atkisClasses text field, or selects the root node
	 * 
	 */
	private void ATKISTreeSelect() {
		// not during auto update! - caused by actionPerformed
		if (duringATKISTreeSelect)
			return;
		// Same guard and flow as LSITreeSelect, using hkey, reverseATKIShash and four-digit
		// formatting.
		duringATKISTreeSelect = true;
		collapseAll(atkisTree);
		int atkiskey;
		String lastStr;
		try {
			atkiskey = (new Integer(editATKISclass.getText())).intValue();
		} catch (Exception ew) {
			System.out.println("Enter ATKISKey: not a number" + ew);
			atkisTree.setSelectionRow(0);
			duringATKISTreeSelect = false;
			return;
		}
		// An unknown ATKIS key selects the root row, and the field text stays as typed.
		lastStr = EDBSKeys.hkey.get(new Integer(atkiskey));
		if (lastStr == null) {
			System.out.println("Enter ATKISKey: "+ new Integer(atkiskey) + " not a known ATKIS key");
			atkisTree.setSelectionRow(0);
			duringATKISTreeSelect = false;
			return;
		}
		// Adapt formatting
		StringBuffer keyStr = new StringBuffer();
		// Normalises the field: "12" becomes "0012".
		atkisclassForm.format(atkiskey, keyStr, new FieldPosition(0));
		editATKISclass.setText(keyStr.toString());
		// Tree update (4 digits)
		DefaultMutableTreeNode last = (DefaultMutableTreeNode) reverseATKIShash.get(lastStr);
		if (last == null) {
			System.out.println("Enter ATKISKey: key " + lastStr + " not in the tree");
			atkisTree.setSelectionRow(0);
			duringATKISTreeSelect = false;
			return;
		}
		// Get node to be selected 
		TreePath selectPath = new TreePath(last.getPath());
		atkisTree.expandPath(selectPath);
		atkisTree.setSelectionPath(selectPath);
		duringATKISTreeSelect = false;
	}



	private void collapseAll(JTree tree) {
		// Walks rows from the bottom up. Collapsing a row removes the rows under it, but those lie
		// below the current index, so the rows still to visit keep their numbers. Rows with path
		// count 1, the root, are skipped so the root stays open. Example rows root, A, A1, B: B,
		// A1 and A are collapsed in that order.
		int row = tree.getRowCount() - 1;
		while (row >= 0) {
			if (tree.getPathForRow(row).getPathCount() > 1)
				tree.collapseRow(row);
			row --;
		}
	}



	// ActionListener interface
	public void actionPerformed (ActionEvent event) {
		int lsikey, atkiskey;
		String newName;

		// The click buttons only record which value the next map click sets; informClick reads
		// clickInform and then resets it.
		if (event.getSource() == buttonMapclickCaptionpoint) {
			clickInform = 0;
			map.setInformClick();
		}
		else if (event.getSource() == buttonMapclickCaptionangle) {
			clickInform = 1;
			map.setInformClick();
		}
		else if (event.getSource() == editRealname || event.getSource() == buttonUpdateRealname) {
			// Applied at once: blank becomes null, the domain is marked for saving, and the map is
			// repainted.
			newName = editRealname.getText();
			selectedDomain.realname = doStringUpdate(newName);
			selectedDomain.setRequiresSave();
			map.repaint();
		} 
		else if (event.getSource() == editCaptionpoint || event.getSource() == buttonUpdateCaptionpoint) {
			// Blank or unparsable text removes the caption point by storing null, mirroring store.
			GPSPosition position;
			if (editCaptionpoint.getText().trim().equals(""))
				position = null;
			else
				try {
					position = new GPSPosition(new GKPosition(editCaptionpoint.getText().trim()));
				} catch (Exception ew) {
					position = null;
					System.out.println("Wrong caption point " + editCaptionpoint.getText() + ", " + ew);
				}
			selectedDomain.captionPoint = position;
			selectedDomain.setRequiresSave();
			map.repaint();
		} 
		else if (event.getSource() == editCaptionangle || event.getSource() == buttonUpdateCaptionangle) {
			// Non-numeric text stores 0. The value is not limited to -90 to 90.
			double captionAngle = 0;
			try {
				captionAngle = (new Double(editCaptionangle.getText())).doubleValue();
			} catch (Exception ew) {
				captionAngle = 0;
				System.out.println("Wrong caption angle " + editCaptionangle.getText() + ", " + ew);
			}
			selectedDomain.captionAngle = captionAngle;
			selectedDomain.setRequiresSave();
			map.repaint();
		} 

		else if (event.getSource() == editBufferdist || 
				event.getSource() == buttonUpdateBufferdist) {
			// Only line and point domains react; for polygons no case matches and nothing changes.
			// A parse failure throws before the assignment, so the domain keeps its old buffer.
			// Values below 0.1 are raised to 0.1, so "0" becomes 0.1.
			switch (selectedDomain.geometry) {
			case LineaArea: {
				try {
					selectedDomain.bufferDist = (new Double(editBufferdist.getText())).doubleValue();
					if (selectedDomain.bufferDist < 0.1) 
						selectedDomain.bufferDist = 0.1;
					// Update polygone
					selectedDomain.lineArea.setRadius(selectedDomain.bufferDist);
					selectedDomain.computePolyAreaForLines();
					selectedDomain.setRequiresSave();
					polyTreeSelect();
					map.invalidatePolys();
					map.repaint();
				} catch (Exception ew) {
					System.out.println("Wrong buffer distance " + editBufferdist.getText() + ", " + event);
				}
				break;
			}
			case PointArea: {
				try {
					selectedDomain.bufferDist = (new Double(editBufferdist.getText())).doubleValue();
					if (selectedDomain.bufferDist < 0.1) 
						selectedDomain.bufferDist = 0.1;
					// Update polygone
					selectedDomain.computePolyAreaForPoint();
					selectedDomain.setRequiresSave();
					map.selectPoly(selectedDomain, -1, -1);
					map.invalidatePolys();
					map.repaint();
				} catch (Exception ew) {
					System.out.println("Wrong buffer distance " + editBufferdist.getText() + ", " + event);
				}
				break;
			}
			}
		}
		else if (event.getSource() == editLSIclass || event.getSource() == buttonUpdateLSIclass) {
			try {
				lsikey = (new Integer(editLSIclass.getText())).intValue();
			} catch (Exception ew) {
				lsikey = -1;
			}
			// Only 0 or a five-digit key between 10000 and 99999 moves the tree. "abc" parses to
			// -1 and "01234" to 1234, so both leave the tree untouched.
			if (lsikey == 0 || (lsikey >= 10000 && lsikey <= 99999))
				LSITreeSelect();
		}
		else if (event.getSource() == editATKISclass || event.getSource() == buttonUpdateATKISclass) {
			try {
				atkiskey = (new Integer(editATKISclass.getText())).intValue();
			} catch (Exception ew) {
				atkiskey = -1;
			}
			// Only 0 or a four-digit key between 1000 and 9999 moves the tree; for example "0012"
			// parses to 12 and is ignored.
			if (atkiskey == 0 || (atkiskey >= 1000 && atkiskey <= 9999))
				ATKISTreeSelect();
		} else if (event.getSource() == editImagename || event.getSource() == buttonUpdateImagename) {
			setImageField();
		} else if (event.getSource() == editAbstract && !duringUpdate) {
			if (selectedDomain != null && (selectedDomain.abstractServer != (editAbstract.getSelectedIndex() == 0))) {
				switch (editAbstract.getSelectedIndex()) {
				case 0: {
					int confirm = JOptionPane.showConfirmDialog(dpro, 
							"Really change server type to '" + 
							SERVERTYPE_ABSTRACT+ "'?" +
							"\nThis means to remove all polygones!",
							"Change server type", JOptionPane.YES_NO_OPTION); 
					if (confirm == JOptionPane.YES_OPTION) {
						// Delete polygones
						selectedDomain.abstractServer = true;
						// The polygon is dropped, and polyTreeSelect, which still sees PolyArea
						// geometry, then shows the disabled "No geometry" root.
						selectedDomain.area = null; 
						polyTreeSelect();
						selectedDomain.setRequiresSave();
						// deselect polygone
						map.setGeometryMode(-1);
						map.repaint();
						// edit
						editGeometry.setSelectedIndex(-1); editGeometry.setEnabled(false);
						editLowerbound.setText("-"); editLowerbound.setEnabled(false);
						editUpperbound.setText("-"); editUpperbound.setEnabled(false);
						editBufferdist.setText("-"); editBufferdist.setEnabled(false);
					} else
						editAbstract.setSelectedIndex(1);
					break;
				}
				case 1: {
					int confirm = JOptionPane.showConfirmDialog(dpro, 
							"Really change server type to '" + 
							SERVERTYPE_CONCRETE + "'?" +
							"\nThis means to create an empty polygon!",
							"Change server type", JOptionPane.YES_NO_OPTION); 
					if (confirm == JOptionPane.YES_OPTION) {
						// Create rectangle
						selectedDomain.abstractServer = false;
						// New square from the visible map center: the center is converted to
						// pixels and the opposite corner lies NEWPOLYSIZE pixels right and down. A
						// center at pixel (300, 200) gives the corner (300 + NEWPOLYSIZE, 200 +
						// NEWPOLYSIZE), converted back to GPS.
						GPSPosition c1 = dpro.getVisibleCenterGPS();
						Point pc = map.gpsToPixel(c1);
						GPSPosition c2 = map.toGPS(pc.x+MapComponent.NEWPOLYSIZE, pc.y+MapComponent.NEWPOLYSIZE);
						selectedDomain.area = new PolyArea(map.getRectangle(c1, c2));
						selectedDomain.geometry = Domain.GeometryType.PolyArea;
						// set to save
						selectedDomain.setRequiresSave();
						// select polygone
						map.setGeometryMode(selectedDomain.geometry.ordinal()); 
						polyTreeSelect();
						map.repaint();
						// edit
						editGeometry.setSelectedIndex(selectedDomain.geometry.ordinal());
						editGeometry.setEnabled(true);
						editLowerbound.setText(""); editLowerbound.setEnabled(true);
						editUpperbound.setText(""); editUpperbound.setEnabled(true);
						editBufferdist.setText("-"); editBufferdist.setEnabled(false);
					} else
						editAbstract.setSelectedIndex(0);
				}
				}
			}
		}   else if (event.getSource() == editGeometry && !duringUpdate) {
			// Index -1, as after deselect or for abstract servers, is excluded, and so is a
			// selection equal to the current geometry, which also ends the event fired by a
			// revert.
			if (selectedDomain  != null && editGeometry.getSelectedIndex() >= 0 &&
					(selectedDomain.geometry != Domain.GeometryType.values()[editGeometry.getSelectedIndex()])) {
				switch (editGeometry.getSelectedIndex()) {
				case 0: {
					int confirm = JOptionPane.showConfirmDialog(dpro, 
							"Really change geometry type to 'polygone'?"  +
							"\nThis means to remove line or point information!",
							"Change geometry", JOptionPane.YES_NO_OPTION); 
					if (confirm == JOptionPane.YES_OPTION) {
						// Line or point data is discarded, but any area already stored is kept, so
						// the tree shows that polygon or "No geometry".
						selectedDomain.geometry = Domain.GeometryType.values()[editGeometry.getSelectedIndex()];
						map.setGeometryMode(selectedDomain.geometry.ordinal());
						selectedDomain.pointArea = null; 
						selectedDomain.lineArea = null;
						// set to save
						selectedDomain.setRequiresSave();
						polyTreeSelect();
						map.repaint();
						editBufferdist.setText("-"); 
						editBufferdist.setEnabled(false);
						buttonUpdateBufferdist.setEnabled(false);
					} else
						editGeometry.setSelectedIndex(selectedDomain.geometry.ordinal());
					break;
				}
				case 1: {
					int confirm = JOptionPane.showConfirmDialog(dpro, 
							"Really change geometry type to 'line collection'?"  +
							"\nThis means to remove polygon or point information!",	
							"Change geometry", JOptionPane.YES_NO_OPTION); 
					if (confirm == JOptionPane.YES_OPTION) {
						// Line from the visible map center 40 pixels eastwards
						selectedDomain.geometry = Domain.GeometryType.values()[editGeometry.getSelectedIndex()];
						map.setGeometryMode(selectedDomain.geometry.ordinal());
						selectedDomain.pointArea = null;
						GPSPosition c1, c2;
						c1 = dpro.getVisibleCenterGPS();
						Point pc = map.gpsToPixel(c1);
						// Same pixel row as the center, so the new line is horizontal. The buffer
						// radius starts at DEFAULT_BUFFERDIST, and the polygon area is derived
						// from the line at once.
						c2 = map.toGPS(pc.x+MapComponent.NEWPOLYSIZE, pc.y);
						selectedDomain.lineArea = new LineArea(map.getLine(c1, c2),DEFAULT_BUFFERDIST);
						selectedDomain.bufferDist = DEFAULT_BUFFERDIST;
						selectedDomain.computePolyAreaForLines();
						// set to save
						selectedDomain.setRequiresSave();
						// Drops cached map shapes before the tree rebuild highlights the new line.
						map.invalidatePolys();
						polyTreeSelect();
						map.repaint();
						// show bufferdist
						editBufferdist.setText(DEFAULT_BUFFERDIST_STR); 
						editBufferdist.setEnabled(true);
						buttonUpdateBufferdist.setEnabled(true);
					} else
						editGeometry.setSelectedIndex(selectedDomain.geometry.ordinal());
					break;
				}
				case 2: {
					int confirm = JOptionPane.showConfirmDialog(dpro, 
							"Really change geometry type to 'point-like'?"  +
							"\nThis means to remove polygon or line information!", 
							"Change geometry", JOptionPane.YES_NO_OPTION); 
					if (confirm == JOptionPane.YES_OPTION) {
						selectedDomain.geometry = Domain.GeometryType.values()[editGeometry.getSelectedIndex()];
						map.setGeometryMode(selectedDomain.geometry.ordinal());
						selectedDomain.lineArea = null;
						// Point at the visible map center
						GPSPosition c1;
						c1 = dpro.getVisibleCenterGPS();
						// The point is placed at the visible map center with the default buffer,
						// and the buffered polygon is computed from it.
						selectedDomain.pointArea = c1;
						selectedDomain.bufferDist = DEFAULT_BUFFERDIST;
						selectedDomain.computePolyAreaForPoint();
						// set to save
						selectedDomain.setRequiresSave();
						map.invalidatePolys();
						polyTreeSelect();
						map.repaint();
						// show bufferdist
						editBufferdist.setText(DEFAULT_BUFFERDIST_STR); 
						editBufferdist.setEnabled(true);
						buttonUpdateBufferdist.setEnabled(true);
					} else
						editGeometry.setSelectedIndex(selectedDomain.geometry.ordinal());
					break;
				}
				}
			} 
		}
	}



	/** 
	 * Shows the image named in the image name field (relative to the
	 * domain's directory), or a placeholder if the field is empty
	 */
	private void setImageField() {
		String imageName = editImagename.getText();
		if (imageName.trim().equals(""))
			imageField.setText("<HTML><I>No Image</I><BR></HTML>");
		else {
			File pathfile = new File(selectedDomain.getParent().getDirPath());
			String absPath = pathfile.getAbsolutePath();
			imageField.setText("<html><img src=\"file:///" + absPath + File.separator + imageName + 
					"\" WIDTH=200  HEIGHT=200><BR></html>");
		}
	}



	/**
	 * Map has been clicked, do, according to clickInform, from either 
	 * everything required for a caption point or a caption angle
	 */
	protected void informClick(int x, int y) {
		// Mode 0: the clicked pixel becomes a GK caption point. The update button's event is then
		// replayed, so it is stored through the same path as a typed entry.
		if (clickInform == 0) {
			// Set caption point and do update changed domain		
			// Set gkPosition
			GKPosition newPosition = map.toGK(new Point(x, y));
			editCaptionpoint.setText(newPosition.toStringWoHeight());
			actionPerformed(new ActionEvent (buttonUpdateCaptionpoint, 0, null));

		} else if (clickInform == 1) {
			// Compute gkposition from click
			GKPosition newPosition = map.toGK(new Point(x, y));
			// get caption point (maybe it has just be changed, therefore read from field)
			GKPosition capt;
			// The caption point is read from the field rather than the domain, so a point just
			// typed but not yet applied is still used as the origin.
			if (editCaptionpoint.getText().trim().equals(""))
				capt = null;
			else
				try {
					capt = new GKPosition(editCaptionpoint.getText().trim());
				} catch (Exception ew) {
					capt = null;
					System.out.println("Wrong caption point " + editCaptionpoint.getText() + ", " + ew);
				}
			// caption point found?
			if (capt == null) {
				// Without a usable caption point, the click becomes the point and the angle is set
				// to 0.
				editCaptionpoint.setText(newPosition.toStringWoHeight());
				editCaptionangle.setText("0");
			} else {
				// Gradient from caption point to clicked point
				double gradient = (newPosition.getNorthing() * 1.0 - capt.getNorthing())/
				(newPosition.getEasting() - capt.getEasting());
				// Compute angle in degree
				gradient = 180 / Math.PI * Math.atan(gradient);
				// The gradient is the northing difference divided by the easting difference; atan
				// turns it into -90 to 90 degrees, rounded to whole degrees. For example, a
				// caption at easting 1000, northing 2000 and a click at 1010, 2010 give gradient
				// 1, so "45". A click straight north gives infinity, so 90, and a click on the
				// point itself gives NaN, which Math.round turns into "0".
				editCaptionangle.setText(new Long(Math.round(gradient)).toString());
			}
			// Replays the angle update button, so the new angle is stored and the map repainted.
			actionPerformed(new ActionEvent (buttonUpdateCaptionangle, 0, null));
		}
		// Resets the request after every call, so later map clicks are ignored until a click
		// button is pressed again.
		clickInform = -1;
	}

}
