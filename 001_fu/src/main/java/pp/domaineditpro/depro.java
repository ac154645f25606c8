package pp.domaineditpro;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SpinnerListModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import jalteria.ExampleFileFilter;
import jalteria.PluginAccessPoint;

import pp.domaineditpro.datamodel.Connection;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;
import pp.domaineditpro.pluginhandling.IDeproCoreServices;
import pp.domaineditpro.pluginhandling.PluginManager;

public class depro extends JFrame
	implements	ActionListener,
			 	ItemListener, 
			 	WindowListener,
			 	MouseListener,
			 	MouseMotionListener,
			 	TreeSelectionListener,
			 	ChangeListener,
			 	IDeproCoreServices {
	
	private static final long serialVersionUID = 1L;
	
	/** Name of screen configurtion file */
	private static final String SCREENCONFIGFILE = "depro.cfg";
		
	/** Command line options */
	private static String cmdlineMapName	= null;
	/**
	 * These are set only by main and read once after the frame is built.
	 */
	private static String cmdlineRootName	= null;
	
	/** The menubar */
	private JMenuBar menubar		= null;
	
	/** The file menu of the menubar */
	private JMenu fileMenu			= new JMenu("File");
	/** The fileMenu menuitem "open map" */
	private JMenuItem openMapItem	= new JMenuItem("Open Map...");
	/** The fileMenu menuitem "new" */
	private JMenuItem newItem		= new JMenuItem("New Domain...");
	/** The fileMenu menuitem "open root" */
	private JMenuItem openRootItem	= new JMenuItem("Open Root Directory...");
	/** The fileMenu menuitem "save" */
	private JMenuItem saveItem		= new JMenuItem("Save");
	/** The fileMenu menuitem "save as" */
	private JMenuItem saveAsItem	= new JMenuItem("Save As...");
	/** The fileMenu menuitem "save all" */
	private JMenuItem saveAllItem	= new JMenuItem("Save All");
	/** The fileMenu menuitem "delete" */
	private JMenuItem deleteItem	= new JMenuItem("Delete...");
	/** The fileMenu menuitem "quit" */
	private JMenuItem quitItem		= new JMenuItem("Quit...");
	
	/** The extras menu of the menubar */
	private JMenu extrasMenu			= new JMenu("Extras");
	/** The extrasMenu menuitem "search" */
	private JMenuItem searchItem		= new JMenuItem("Search text...");
	/** The extrasMenu menuitem "options" */
	private JMenuItem optionItem		= new JMenuItem("Edit options...");
	/** The extrasMenu menuitem "pluginForms" */
	private JMenuItem pluginItem		= new JMenuItem("Plug-Ins...");
	
	/** The help menu of the menubar */
	private JMenu helpMenu			= new JMenu("Help");
	/** The helpMenu menuitem "about" */
	private JMenuItem aboutItem		= new JMenuItem(HelpFrame.titles[0]+"...");
	/** The helpMenu menuitem "polygon help" */
	private JMenuItem polyhelpItem	= new JMenuItem(HelpFrame.titles[1]+"...");
	/** The helpMenu menuitem "line help" */
	private JMenuItem linehelpItem	= new JMenuItem(HelpFrame.titles[2]+"...");
	/** The helpMenu menuitem "point help" */
	private JMenuItem pointhelpItem	= new JMenuItem(HelpFrame.titles[3]+"...");
	/** The helpMenu menuitem "search help" */
	private JMenuItem searchhelpItem	= new JMenuItem(HelpFrame.titles[4]+"...");
	/** The helpMenu menuitem "hall of fame" */
	private JMenuItem halloffamehelpItem	= new JMenuItem(HelpFrame.titles[5]+"...");
	
	/** Spinner: Display coordinates as GPS */
	private static final String GPSSPIN = "GPS";
	/** Spinner: Display coordinates as GaussKrueger */
	private static final String GKSPIN  = "GK";
	/** Spinner: Display coordinates as Pixel */
	private static final String PIXSPIN = "Pix";
	/** Spinner: Do not show map */
	private static final String ALPHA_NOMAP   = "    0%";
	/** Spinner: Show map with alpha 0.25 */
	private static final String ALPHA_LOWDENS = "   25%";
	/** Spinner: Show map with alpha 0.5 */
	private static final String ALPHA_HIGHDENS = "   50%";
	/** Spinner: Show map with alpha 1.0 */
	private static final String ALPHA_MAXDENS = " 100%";

	/** The center area of the main frame */
	protected MapComponent map;
	/** The scolling view of the center area */
	private JScrollPane mapView;

	/** The message text area of the info window */
	private JTextArea msgText;
	/** The scrolling view of the msgText */
	private JScrollPane msgView;
	/** The buffer of the msgText */
	private StringBuffer msgBuf = new StringBuffer("*** Message log started ***");
	/** The maximum allowed buffer size */
	private static final int MAXMSGBUF = 64000;
	
	/** The left side tree of the main frame */
	private JScrollPane	treeView;
	/** The vector tree contents */
	private JTree tree;
	/** The vector tree model */
	private DeproTreeModel treeModel;
	
	/** The "+" zoom button */
	private JButton	zoomIn;
	/** The "-" zoom button */
	private JButton	zoomOut;
	/** The current zoom level */
	private JLabel	currentZoom;
	/** The position of the mouse cursor on the map */
	private JLabel	currentPosition;
	/** The format of the "currentPosition" output */
	private JSpinner currentPositionCoord;
	/** The Alpha level of the map */
	private JSpinner currentAlpha;
	/** 
	 * Show the name of the domain or not.
	 * Default: false
	 */
	private JCheckBox showNames;
	/** Fill polygons with color or not */
	private JCheckBox fillPolys;
	/** Show the connection lines or not */
	private JCheckBox showConnections;
	/** The artificial component above the scroller view */
	private JPanel zoomPanel;
	/** The panel holding the zoom panel and the map view */
	private JPanel mapZoomPanel;
	/** Edit view for domain */
	private JScrollPane editView;
	/** The edit Panel */
	private EditPanel editPanel;
	
	/** The major splitter */
	private JSplitPane split1;
	/** The info-map splitter */
	private JSplitPane split2;
	/** The navigation-edit splitter */
	private JSplitPane split3;
	
	/** Formatting zoom factor */
	private DecimalFormat zoomForm = new DecimalFormat("0.00");
	/** Formatting pixels */
	private DecimalFormat pixForm = new DecimalFormat("0000");
	/** Formatting deg */
	private DecimalFormat degForm = new DecimalFormat("00.0000");
	
	/** The current selected domain, null if none. */
	private Domain selectedDomain = null;
	
	/** Some user defined options */
	public Options options = null;
	
	/** Listeners that are interested in
	 * changes of the tree (usually root domain)
	 */
	private ArrayList<ChangeListener> treeRootChangedListeners = new ArrayList<ChangeListener>();
	
	/** Listeners that are interested in
	 * selection of the tree.
	 */
	private ArrayList<TreeSelectionListener> treeSelectionListeners = new ArrayList<TreeSelectionListener>();	
	
	/**
	 * This stays null until the end of the constructor.
	 */
	private PluginManager pluginManager;
	
	/**
	 * The modification trailer of domain names.
	 */
	public static final String MODIFICATION_TRAILER = "*";
	
	/**
	 * Constructor with a title for main frame
	 * @param title title for MAIN frame
	 */
	public depro(String title) {
		super(title);
		
		// Set depro icon
		try {
			// createImageIcon returns null for a missing image; the catch then absorbs the
			// NullPointerException from getImage.
			setIconImage(createImageIcon("depro32.gif").getImage());
		}
		catch (Exception e) {
			System.out.println("Exception setting depro icons: "+e);
		}

		// Set system look & feel
		try {
			javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.out.println("Exception setting system look & feel: "+ex);
		}
		// This setting is static and only affects frames created afterwards; this frame already
		// exists from super(title).
		setDefaultLookAndFeelDecorated(true);
		
		// Listener for window stuff
        addWindowListener(this);
        // Handle close my own way !
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        // Create and fill in menubar	
        menubar = new JMenuBar();
        
        fileMenu.add(openMapItem);
        openMapItem.addActionListener(this);
        fileMenu.addSeparator();
        fileMenu.add(newItem);
        newItem.addActionListener(this);
        newItem.setEnabled(false);
        fileMenu.addSeparator();
        fileMenu.add(openRootItem);
        openRootItem.addActionListener(this);
        fileMenu.addSeparator();
        fileMenu.add(saveItem);
        saveItem.setEnabled(false);
        saveItem.addActionListener(this);
        fileMenu.add(saveAsItem);
        saveAsItem.setEnabled(false);
        saveAsItem.addActionListener(this);
        fileMenu.add(saveAllItem);
        saveAllItem.addActionListener(this);
        fileMenu.addSeparator();
        fileMenu.add(deleteItem);
        deleteItem.setEnabled(false);
        deleteItem.addActionListener(this);
        fileMenu.addSeparator();
        fileMenu.add(quitItem);
        quitItem.addActionListener(this);
        menubar.add(fileMenu);

        extrasMenu.add(searchItem);
        searchItem.addActionListener(this);
        extrasMenu.add(optionItem);
        optionItem.addActionListener(this);
        extrasMenu.add(pluginItem);
        pluginItem.addActionListener(this);
        menubar.add(extrasMenu);

        helpMenu.add(aboutItem);
        aboutItem.addActionListener(this);
        helpMenu.add(polyhelpItem);
        polyhelpItem.addActionListener(this);
        helpMenu.add(linehelpItem);
        linehelpItem.addActionListener(this);
        helpMenu.add(pointhelpItem);
        pointhelpItem.addActionListener(this);
        helpMenu.add(searchhelpItem);
        searchhelpItem.addActionListener(this);
        helpMenu.add(halloffamehelpItem);
        halloffamehelpItem.addActionListener(this);
        menubar.add(helpMenu);
        // Force the use of the current menubar
        SwingUtilities.updateComponentTreeUI(menubar);
        // The menus were created by field initialisers before the look and feel above was set; the
        // preceding updateComponentTreeUI call restyles them.
        setJMenuBar(menubar);

		// Use the DetailFrame as a container
		Container detailFrame = getContentPane();
        // Layout for map frame
        GridBagLayout detailLayout = new GridBagLayout();
        GridBagConstraints detailConstraints = new GridBagConstraints();
        detailFrame.setLayout(detailLayout);

        // Tree panel to the left
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Please open domains...");
        tree = new JTree();
        tree.addTreeSelectionListener(this);
        tree.setModel(new DefaultTreeModel(root));
        tree.setRootVisible(true);
        tree.setDragEnabled(false);
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        tree.setCellRenderer(new DeproTreeCellRenderer());
        // Tooltips work everywhere
        ToolTipManager.sharedInstance().registerComponent(tree);
        
        treeView = new JScrollPane(tree);
        //Enable smooth scrolling
        treeView.getHorizontalScrollBar().setUnitIncrement(100);
        treeView.getVerticalScrollBar().setUnitIncrement(100);
        
        // Center panel with map and zoom panel
        mapZoomPanel = new JPanel();
        GridBagLayout mapZoomLayout = new GridBagLayout();
        GridBagConstraints mapZoomConstraints = new GridBagConstraints();
        mapZoomPanel.setLayout(mapZoomLayout);
        // Panel above the map
        zoomPanel = new JPanel();
        zoomIn = new JButton("+");
        zoomIn.addActionListener(this);
        zoomOut = new JButton("-");
        zoomOut.addActionListener(this);
        currentZoom = new JLabel("Zoom ?.?");
        currentPosition = new JLabel("unknown position");
        currentPosition.setSize(100,10);
        SpinnerListModel posformat = new SpinnerListModel(new String[] {GPSSPIN,GKSPIN,PIXSPIN});
        currentPositionCoord = new JSpinner(posformat);
        SpinnerListModel alphaformat = new SpinnerListModel(new String[] {ALPHA_NOMAP,ALPHA_LOWDENS,ALPHA_HIGHDENS,ALPHA_MAXDENS});
        currentAlpha = new JSpinner(alphaformat);
        // The initial value is set before the listener is attached, so it does not trigger
        // stateChanged or a repaint.
        currentAlpha.setValue(ALPHA_LOWDENS);
        currentAlpha.addChangeListener(this);
        showNames = new JCheckBox("Names");
        showNames.setSelected(false);
        showNames.addItemListener(this);
        fillPolys = new JCheckBox("Fill polys");
        fillPolys.setSelected(true);
        fillPolys.addItemListener(this);
        showConnections = new JCheckBox("Connections");
        showConnections.setSelected(false);
        showConnections.addItemListener(this);

        zoomIn.setEnabled(false);
        zoomOut.setEnabled(false);
        currentZoom.setEnabled(false);
        currentPosition.setEnabled(false);
        currentPositionCoord.setEnabled(false);
        currentAlpha.setEnabled(false);
        showNames.setEnabled(false);
        fillPolys.setEnabled(false);
        showConnections.setEnabled(false);
        
        zoomPanel.add(zoomIn);
        zoomPanel.add(currentZoom);
        zoomPanel.add(zoomOut);
        zoomPanel.add(currentPosition);
        zoomPanel.add(currentPositionCoord);
        zoomPanel.add(new JLabel(" Map"));
        zoomPanel.add(currentAlpha);
        zoomPanel.add(showNames);
        zoomPanel.add(fillPolys);
        zoomPanel.add(showConnections);
    	mapZoomConstraints.gridx = 0; 
    	mapZoomConstraints.gridy = 0;
    	mapZoomConstraints.gridheight = 1;
    	mapZoomConstraints.gridwidth = 1;
    	mapZoomConstraints.weightx = 0.0;
    	mapZoomConstraints.weighty = 0.0;
    	mapZoomConstraints.anchor = GridBagConstraints.WEST;
    	mapZoomConstraints.fill = GridBagConstraints.NONE;
        mapZoomLayout.setConstraints(zoomPanel, mapZoomConstraints);
        mapZoomPanel.add(zoomPanel);
        // Map panel
        map = new MapComponent(this);
        mapView = new JScrollPane(map);
        //Enable smooth scrolling
        mapView.getHorizontalScrollBar().setUnitIncrement(100);
        mapView.getVerticalScrollBar().setUnitIncrement(100);
        mapZoomConstraints.gridx = 0; 
        mapZoomConstraints.gridy = 1;
        mapZoomConstraints.gridheight = 1;
        mapZoomConstraints.gridwidth = 1;
        mapZoomConstraints.weightx = 1.0;
        mapZoomConstraints.weighty = 1.0;
        mapZoomConstraints.anchor = GridBagConstraints.CENTER;
        mapZoomConstraints.fill = GridBagConstraints.BOTH;
        mapZoomLayout.setConstraints(mapView,mapZoomConstraints);
        mapZoomPanel.add(mapView);
      
        // Register myself for mouse movements
        // (on the map only)
        map.addMouseMotionListener(this);
        map.addMouseListener(this);
        
        //----- Edit Panel on the right side
        editPanel = new EditPanel(this,map);
        editPanel.deselect();
        editView = new JScrollPane(editPanel);
        // Enable smooth scrolling
        editView.getHorizontalScrollBar().setUnitIncrement(100);
        editView.getVerticalScrollBar().setUnitIncrement(100);

        // Link editPanel and map together
        map.setEditPanel(editPanel);
        
        // Msg area at the bottom
        msgText = new JTextArea(8,50);
        msgText.setEditable(false);
        msgView = new JScrollPane(msgText);
        // Splitter to separate them
        split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false,treeView,mapZoomPanel);
        split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,false,split1,msgView);
        split3 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false,split2,editView);
        // Put split pane (map+info) into left of edit
    	detailConstraints.gridx = 0; 
    	detailConstraints.gridy = 0;
    	detailConstraints.gridheight = 1;
    	detailConstraints.gridwidth = 1;
    	detailConstraints.weightx = 1.0;
    	detailConstraints.weighty = 1.0;
    	detailConstraints.anchor = GridBagConstraints.CENTER;
    	detailConstraints.fill = GridBagConstraints.BOTH;
        detailLayout.setConstraints(split3,detailConstraints);
        detailFrame.add(split3);
        
        // Read last screen configuration
        loadScreenConfiguration();
        
        // Create user options
        options = new Options();

        // Now layout components before showing frame
        doLayout();
        setVisible(true);
        
        // Update zooms now after components have valid sizes
        updateZoom();
        
        // Load plug-ins 
        pluginManager = new PluginManager();
        // Plug-ins start after the frame is visible and receive this frame as their core services.
        // Every load error is collected into one dialog and startup continues.
        try {
        	pluginManager.initialize(this);
        }
        catch (PluginManager.PluginManagerException e) {
        	StringBuffer msgs = new StringBuffer();
        	for (PluginManager.PluginManagerException.Message msg : e.getMessages()) {
				msgs.append("- "+msg.message+"\n");
			}
        	JOptionPane.showMessageDialog(this, "Error(s) while loading plugins:\n\n"+msgs.toString(),"Plug-In Error",JOptionPane.ERROR_MESSAGE);
        }
		
        addMessage("*** Application started ***");
	} 	
	
	/**
	 * The public root node of the domains, may be null!
	 */
	public Domain getRootDomain() {
		// This is null until a root directory has been opened successfully.
		if (treeModel!=null) {
			return treeModel.getRoot();
		}
		return null;
	}
	
	/**
	 * Helper to update zoom value in zoom label.
	 */
	private void updateZoom() {
		StringBuffer zBuf = new StringBuffer();
		// The zoom is shown with two decimals, e.g. 1.5 appears as "1.50".
		zoomForm.format(map.getZoomFactor(),zBuf,new FieldPosition(0));
		currentZoom.setText(zBuf.toString());
	}

	//
	//---------- Methods of ItemListener interface ---------------------
	//
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource()==showNames) {
			System.out.println("Shownames changed to "+showNames.isSelected());
			map.setShowNames(showNames.isSelected());
            map.repaint();        	
		}
		else
		if (ie.getSource()==fillPolys) {
			System.out.println("Fillpolys changed to "+fillPolys.isSelected());
			// The flag is static, so it applies to every domain at once.
			Domain.fillPolys = fillPolys.isSelected();
            map.repaint();        			
		}
		else
		if (ie.getSource()==showConnections) {
			System.out.println("Showconnections changed to "+showConnections.isSelected());
			Domain.showConnections = showConnections.isSelected();
            map.repaint();        			
		}
	}

	//
	//---------- Methods of ActionListener interface ---------------------
	//
	public void actionPerformed(ActionEvent ae) {
		
		/*
		 * Zoom In
		 */
		if (ae.getSource()==zoomIn) {
			System.out.println("Zoom In selected");
            JScrollBar hsbar = mapView.getHorizontalScrollBar();
            JScrollBar vsbar = mapView.getVerticalScrollBar();
            
			// Save current mid of view scrolls
			double midviewX = 1.0 * (hsbar.getValue()+hsbar.getVisibleAmount()/2)/map.getZoomFactor();
			double midviewY = 1.0 * (vsbar.getValue()+vsbar.getVisibleAmount()/2)/map.getZoomFactor();
			
			map.zoomIn();
									
			map.invalidate();
			mapView.validate();
			mapView.repaint();
			// Update GUI elements
			updateZoom();
			
			// validate() above must run first so that the scroll bars already have the new, larger
			// range; otherwise setValue is clamped to the old maximum.
			hsbar.setValue( (int) Math.round(midviewX*map.getZoomFactor()-hsbar.getVisibleAmount()/2) );
			vsbar.setValue( (int) Math.round(midviewY*map.getZoomFactor()-vsbar.getVisibleAmount()/2) );
		}
		/*
		 * Zoom Out
		 */		
		else
		if (ae.getSource()==zoomOut) {
			System.out.println("Zoom Out selected");
            JScrollBar hsbar = mapView.getHorizontalScrollBar();
            JScrollBar vsbar = mapView.getVerticalScrollBar();
            
			// Save current mid of view scrolls
			double midviewX = 1.0 * (hsbar.getValue()+hsbar.getVisibleAmount()/2)/map.getZoomFactor();
			double midviewY = 1.0 * (vsbar.getValue()+vsbar.getVisibleAmount()/2)/map.getZoomFactor();
			
			map.zoomOut();
									
			map.invalidate();
			mapView.validate();
			mapView.repaint();
			// Update GUI elements
			updateZoom();

			hsbar.setValue((int) Math.round(midviewX*map.getZoomFactor()-hsbar.getVisibleAmount()/2));
			vsbar.setValue((int)  Math.round(midviewY*map.getZoomFactor()-vsbar.getVisibleAmount()/2));
		}
		/*
		 * Open Map
		 */
		else 
		if (ae.getSource()==openMapItem) {
			System.out.println("Open Map menu selected");
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("gif");
			filter.addExtension("tif");
			filter.addExtension("jpg");
			filter.addExtension("png");
			filter.setDescription("Map images");
			fc.setFileFilter(filter);
			if (!options.maproot.equals(""))
				fc.setCurrentDirectory(new File(options.maproot));
			
			int retVal = fc.showOpenDialog(this);
			if (retVal==JFileChooser.APPROVE_OPTION) {
				openMapMenu(fc.getSelectedFile());
			}
		}
		else
		/*
		 * New Domain
		 */
		if (ae.getSource()==newItem) {
			System.out.println("New menu selected");
			if (!map.isMapLoaded()) {
				JOptionPane.showMessageDialog(this, "Please open a map first!", "New Domain...", JOptionPane.WARNING_MESSAGE);
				return; 
			}
			// Without a selected parent the command silently does nothing.
			if (selectedDomain!=null) {
				NewDialog nd = new NewDialog(this);
				String domainname = nd.getDomainName();
				if (domainname != null && !domainname.trim().equals("")) {				  
					domainname = domainname.trim();
					// A trailing ".xml" in any case is stripped, e.g. "Roads.XML" becomes "Roads".
					if (domainname.toLowerCase().endsWith(".xml"))
						domainname = domainname.substring(0, domainname.length()-4);
					try {
						Domain domain = treeModel.getNewChild(domainname,selectedDomain);
						if (!options.username.equals(""))
							domain.author = options.username;
						domain.abstractServer = nd.isAbstract();
						if (!domain.abstractServer) {
							// The dialog's geometry index is used as a position in the
							// GeometryType enum, so the dialog's choices must follow the enum's
							// declaration order.
							domain.geometry = Domain.GeometryType.values()[nd.getGeometry()];
							domain.LSIkey	= nd.getLSIclass();
							domain.ATKISkey	= nd.getATKISclass();
							
							// Initial geometry extends NEWPOLYSIZE pixels from the visible center
							switch (domain.geometry) {
							case PolyArea:
							{
								domain.pointArea = null;
								domain.lineArea  = null;
								GPSPosition center = getVisibleCenterGPS();
								Point p = map.gpsToPixel(center);
								// The corner is offset in both axes, giving a square. The line
								// case below offsets x only, giving a horizontal segment.
								GPSPosition dr = map.toGPS(p.x+MapComponent.NEWPOLYSIZE,p.y+MapComponent.NEWPOLYSIZE);
								domain.area = new PolyArea(map.getRectangle(center,dr));
							}
								break;
							case LineaArea:
							{
								domain.pointArea = null;
								domain.bufferDist = nd.getBufferdist();
								GPSPosition center = getVisibleCenterGPS();
								Point p = map.gpsToPixel(center);
								GPSPosition dr = map.toGPS(p.x+MapComponent.NEWPOLYSIZE,p.y);
								domain.lineArea = new LineArea(map.getLine(center,dr),domain.bufferDist );
								domain.computePolyAreaForLines();
							}
								break;
							case PointArea:
								domain.lineArea  = null;
								domain.bufferDist = nd.getBufferdist();
								domain.pointArea = getVisibleCenterGPS();
								domain.computePolyAreaForPoint();
								break;
							default:
								break;
							}						
						}
						domain.saveToFile();
						addMessage("File created: "+domain.getFilePath());
						// List newly created node and update 
						setSelectedDomain(domain);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, "Error creating xml file: "+e.toString(),"New...",JOptionPane.WARNING_MESSAGE);
						addMessage("Error creating xml file: "+e.toString());
					}
				}
				else 
					System.out.println("User cancelled new operation");
			}			
		}
		else
		/*
		 * Open Root
		 */
		if (ae.getSource()==openRootItem) {
			System.out.println("Open Root menu selected");
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (!options.domainroot.equals(""))
				fc.setCurrentDirectory(new File(options.domainroot));
			
			int retVal = fc.showOpenDialog(this);
			if (retVal==JFileChooser.APPROVE_OPTION) {
				openRootMenu(fc.getSelectedFile());
			}
		}
		/*
		 * Save
		 */		
		else 
		if (ae.getSource()==saveItem) {
			System.out.println("Save menu selected");
			// The edit panel is stored into the domain before writing, so unstored field edits are
			// included.
			storeSelected();			
			if (selectedDomain!=null) {
				try {
					selectedDomain.saveToFile();
					addMessage(""+selectedDomain.getFilePath()+" successfully saved");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Error saving "+selectedDomain.getFilePath()+": "+e.toString(),"Save",JOptionPane.WARNING_MESSAGE);
					addMessage("Error saving "+selectedDomain.getFilePath()+": "+e.toString());
				}
			}
			else
				System.out.println("Nothing to save!");
		}
		/*
		 * Save As
		 */
		else
		if (ae.getSource()==saveAsItem) {
			// Edits in the panel are pushed into the domain first, so the written copy includes
			// them.
			storeSelected();			
			JFileChooser fc = new JFileChooser();
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("xml");
			filter.setDescription("XML files");
			fc.setFileFilter(filter);
			int retVal = fc.showSaveDialog(this);
			File newFile = null;
			if (retVal==JFileChooser.APPROVE_OPTION) {
				newFile = fc.getSelectedFile();
				System.out.println("Save As menu selected with "+newFile.toString());
			}
			if (newFile!=null && selectedDomain!=null) {
				try {
					// A missing extension is appended, e.g. "backup" becomes "backup.xml".
					if (!newFile.getName().toLowerCase().endsWith(".xml"))
						newFile = new File(newFile.getParent(),newFile.getName()+".xml");
					selectedDomain.saveCopyToFile(newFile);
					addMessage(newFile.toString()+" successfully saved");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Error saving "+newFile.toString()+": "+e.toString(),"Save As...",JOptionPane.WARNING_MESSAGE);
					addMessage("Error saving "+newFile.toString()+": "+e.toString());
				}
			}
			else
				System.out.println("Nothing to save!");
		}
		/*
		 * Save All
		 */
		else
		if (ae.getSource()==saveAllItem) {
			System.out.println("Save All menu selected"); 
			storeSelected();
			if (getRootDomain()!=null) {
				if (!saveAllDomains(getRootDomain())) {
					JOptionPane.showMessageDialog(this, "Warnings saving all (see messages).","Save All",JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		/*
		 * Delete
		 */
		else 
		if (ae.getSource()==deleteItem) {
			System.out.println("Delete menu selected");
			if (selectedDomain!=null) {
				Domain selected = selectedDomain;
				String message = "Really remove domain \""+selected.getCompleteName()+"\" ";
				// The child count is taken before deletion, because the message needs it and the
				// children are gone afterwards.
				int count = selected.getChildCountRecursive();
				if (count==1)
					message += "and its child";
				else
				if (count>1)
					message += "and all of its "+count+" children";
				int res = JOptionPane.showConfirmDialog(this, message+" from filesystem?","Delete...",JOptionPane.YES_NO_OPTION);
				if (res==JOptionPane.YES_OPTION) {
					try {
						Vector<String> errors = selected.deleteRecursive();
						// Files are removed first and the node second; if deleteRecursive throws,
						// the tree still shows the domain.
						treeModel.removeNodeFromParent(selected);
						if (getRootDomain()!=null)
							getRootDomain().deselectRecursive();
						addMessage(""+selected.getFilePath()+" successfully removed");
						// Partial failures are logged as warnings one per line; the directory
						// message appears only when there were no errors and there were children.
						if (errors.size()>0) {
							for (String s : errors) {
								addMessage("[Warning] "+s); 
							}
						}
						else 
						if (count>0)
							addMessage(""+selected.getDirPath()+" successfully removed");
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, "Error removing "+selected.getFilePath()+": "+e.toString(),"Save",JOptionPane.WARNING_MESSAGE);
						addMessage("Error removing "+selected.getFilePath()+": "+e.toString());
					}
				}
				else
					System.out.println("User cancelled delete!");
			}
			else
				System.out.println("Nothing to delete!");
		}
		/*
		 * Quit
		 */	
		else 
		if (ae.getSource()==quitItem) {
			System.out.println("Quit menu selected");
			int res = JOptionPane.showConfirmDialog(this, "Really Quit?","Quit...",JOptionPane.YES_NO_OPTION);
			if (res==JOptionPane.YES_OPTION) {
				shutdownApp();
			}
		}
		/*
		 * Options
		 */
		else 
		if (ae.getSource()==optionItem) {
			new OptionDialog(this);
		}
		/*
		 * Plug-In forms 
		 */
		else 
		if (ae.getSource()==pluginItem) {
        	new PluginsDialog(this,pluginManager);
        }
		/*
		 * Search
		 */
		else 
		if (ae.getSource()==searchItem) {
			String searchtext = JOptionPane.showInputDialog(this, "Enter text to search in domains", "Search text...", JOptionPane.QUESTION_MESSAGE);
			if (searchtext!=null) {
				selectSomething(null,null,searchtext);
			}
		}
		/*
		 * Help About
		 */
		else 
		if (ae.getSource()==aboutItem) {
			new HelpFrame(HelpFrame.titles[0]);
		}
		/*
		 * Help Polygon
		 */
		else 
		if (ae.getSource()==polyhelpItem) {
			new HelpFrame( HelpFrame.titles[1] );
		}
		/*
		 * Help Line
		 */
		else 
		if (ae.getSource()==linehelpItem) {
			new HelpFrame( HelpFrame.titles[2] );
		}
		/*
		 * Help Point
		 */
		else 
		if (ae.getSource()==pointhelpItem) {
			new HelpFrame( HelpFrame.titles[3] );
		}
		/*
		 * Help Search
		 */
		else 
		if (ae.getSource()==searchhelpItem) {
			new HelpFrame( HelpFrame.titles[4] );
		}
		/*
		 * Hall of Fame
		 */
		else 
		if (ae.getSource()==halloffamehelpItem) {
			new HelpFrame( HelpFrame.titles[5] );
		}
		
	}
	
	/**
	 * Get me the current center of the screen in GPS coordinates!
	 */
	protected GPSPosition getVisibleCenterGPS() {
		// Without a map there is no centre, and callers get null.
		if (!map.isMapLoaded()) return null;

		JScrollBar hsbar = mapView.getHorizontalScrollBar();
        JScrollBar vsbar = mapView.getVerticalScrollBar();
        
		// Save current mid of view scrolls
		double midviewX = 1.0 * (hsbar.getValue()+hsbar.getVisibleAmount()/2);
		double midviewY = 1.0 * (vsbar.getValue()+vsbar.getVisibleAmount()/2);
		return map.toGPS((int)Math.round(midviewX),(int)Math.round(midviewY));
	}

	/**
	 * Checks all domains against the map boundary and
	 * reports how many domains are outside the map.
	 */
	private void filterBoundary() {
		// This is a no-op until a map with known bounds is loaded; domains are only counted once a
		// root exists too.
		GPSPosition[] bounds = map.getImageBoundaryGPS();
		if (bounds==null) return;
		PolyArea mapArea = new PolyArea(map.getRectangle(bounds[0], bounds[1]));
		int maxoutside = 0;
		if (getRootDomain()!=null)
			maxoutside = getRootDomain().filterBoundaryRecursive(mapArea);
		if (maxoutside>0) {
			addMessage(""+maxoutside+" domains are outside the map (marked red)");
		}
	}
	
	/**
	 * Save all domains recursively in depth first wise.
	 */
	private boolean saveAllDomains(Domain startdomain) {
		boolean isSaved = saveDomain(startdomain);
		for (Domain child : startdomain.getChildren()) {
			// &= does not short-circuit, so every child is still attempted after a failure.
			// Parents are saved before their children.
			isSaved &= saveAllDomains(child);
		}
		return isSaved;
	}
	
	/**
	 * Check if save is necessary. Save if required.
	 * @return true on success false on error
	 */
	private boolean saveDomain(Domain domain) {
		// Domains without pending changes count as success and are not rewritten.
		if (domain.getRequiresSave()) {
			try {
				domain.saveToFile();
				addMessage(""+domain.getFilePath()+" successfully saved");
				return true;
			} catch (Exception e) {
				addMessage("Error saving "+domain.getFilePath()+": "+e.toString());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Opening map file.
	 */
	private void openMapMenu(File newfile) {
		String fname = newfile.toString();
		String tfwname = newfile.toString();
		// The world file name replaces the last extension, e.g. "maps/city.gif" becomes
		// "maps/city.tfw"; a name without a dot just gets ".tfw" appended.
		int mpos = tfwname.lastIndexOf(".");
		if (mpos<0) 
			tfwname = tfwname+".tfw";
		else
			tfwname = tfwname.substring(0,mpos)+".tfw";
		System.out.println("Open map menu selected with "+fname+" and tfw "+tfwname);
		addMessage("Loading map: "+fname);

		// Controls are enabled only after setMap returns normally; a failed load leaves them as
		// they were and skips the boundary check.
		try {
			long t1 = (new Date()).getTime();

			// Read map image
			map.setMap(fname,tfwname);

			// Enable GUI elements
			zoomIn.setEnabled(true);
			zoomOut.setEnabled(true);
			currentZoom.setEnabled(true);
			currentPosition.setEnabled(true);
			currentPositionCoord.setEnabled(true);
			currentAlpha.setEnabled(true);
			showNames.setEnabled(true);
			fillPolys.setEnabled(true);
			showConnections.setEnabled(true);

			map.invalidate();
			mapView.validate();
			mapView.repaint();
			// Zoom stuff etc
			updateZoom();

			long t2 = (new Date()).getTime();
			float duration = (t2 - t1) / 1000f;
			addMessage("Loading map completed (" + duration + " seconds)");
			filterBoundary();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error opening map image or map tfw: "+e.toString(),"Open Map...",JOptionPane.WARNING_MESSAGE);
			e.printStackTrace();
			addMessage("Error opening map image or map tfw: "+e.toString());
		}
		setVisible(true);
	}
	
	/**
	 * Handling menubar loading action
	 * @param newdir New root directory
	 */
	private void openRootMenu(File newdir) {
		System.out.println("Open Root menu selected with "+newdir.toString());
		addMessage("Opening root: "+newdir.toString());
		// starting long job, using indicator dialog
        ProgressDialog progress = new ProgressDialog(this, "Open root...");
        try {
        	long t1 = (new Date()).getTime();
			Domain root = Domain.loadTreeFromFileSystem(newdir.toString());
       		// Scan warnings are copied into the log one by one; their count alone decides whether
       		// the warning dialog appears.
       		Vector<String> messages = root.getScanMessages();
			for (int i=0; i<messages.size(); i++)
				addMessage(messages.elementAt(i).toString());
		
			// treeModel must be replaced before resolving connections, because getDomainForString
			// searches from treeModel's root.
			treeModel = new DeproTreeModel(root);
    		tree.setModel(treeModel);
    		// Now resolve connections in all of the structure
    		addMessage("Checking connections...");
    		if (resolveConnections(root.getChildrenRecursive())) {
    			addMessage("Checking connections completed.");
    		}
    		else {
    			addMessage("Checking connections completed with errors. Affected connections have been removed!");
    		}
			long t2 = (new Date()).getTime();
			float duration = (t2-t1)/1000f;
			addMessage("Opening root completed, "+root.getChildCountRecursive()+" domains found ("+duration+" seconds)");
    		if (messages.size()>0) {
    			JOptionPane.showMessageDialog(this, ""+messages.size()+" warnings opening root (see messages).","Open Root Directory...",JOptionPane.WARNING_MESSAGE);
    		}
		} catch (Exception e) {
			// On failure treeModel and the tree keep their previous contents, yet the root-changed
			// listeners and the boundary check below still run.
			JOptionPane.showMessageDialog(this, "No valid directory found.","Open Root Directory...",JOptionPane.WARNING_MESSAGE);
			addMessage("Error opening root ("+e+")");
		}
		
		fireTreeRootChanged();

		filterBoundary();
		
		progress.setVisible(false);
	}
	
	//
	//---------- Methods of WindowListener interface ---------------------
	//
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	/**
	 * Closing the window only asks for confirmation, because the default close operation is
	 * DO_NOTHING_ON_CLOSE.
	 */
	public void windowClosing(WindowEvent e) {
		int res = JOptionPane.showConfirmDialog(this, "Really Quit?","Close...",JOptionPane.YES_NO_OPTION);
		if (res==JOptionPane.YES_OPTION) {
			shutdownApp();
		}
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowOpened(WindowEvent e) {
	}

	//
	//---------- Methods of TreeSelectionListener interface ---------------------
	//
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getSource()==tree) {
			// Save before deselect to catch dirty flag!
           	storeSelected();
			//Force deselection before setting selectedDomain to null
			if (getRootDomain()!=null)
				getRootDomain().deselectRecursive();

			// Domain may have changed or nothing at all
			selectedDomain = null;
			// Now no node or new
			Object node = null;
			if (tree.getSelectionPath()!=null)
				node = tree.getSelectionPath().getLastPathComponent();
			if (node!=null && node instanceof Domain) {
				Domain domain = (Domain) node;
				boolean domainSelected = (domain!=null);
				// Now there is a "real" selection
				if (domainSelected) {
					System.out.println("Selected Domain: "+domain.getFilePath());
					// The root domain is not editable, so the panel is cleared, but the file menu
					// items are still enabled below.
					if (domain.isRootDomain())
						editPanel.deselect();
					else
						editPanel.select(domain);
					domain.setSelected(true);
				}
				saveItem.setEnabled(domainSelected);
				saveAsItem.setEnabled(domainSelected);
				deleteItem.setEnabled(domainSelected);
				newItem.setEnabled(domainSelected);
				selectedDomain = domain;
			}
			else {
				editPanel.deselect();
				saveItem.setEnabled(false);
				saveAsItem.setEnabled(false);
				deleteItem.setEnabled(false);
				newItem.setEnabled(false);
			}
			// Highlight selected item
            map.repaint();        	        	
            setVisible(true);
            // Plug-ins are notified only after selectedDomain and the panel reflect the new
            // selection.
            fireTreeSelectionChanged();
		}
	}
	
	//
	//---------- Methods of MouseMotionListener interface ---------------------
	//
    public void mouseDragged(MouseEvent me) {
    	// getButton returns a button number, not a bit mask. BUTTON2 is 2, so this test is zero
    	// for button 1 and for NOBUTTON, but non-zero for both button 2 and button 3. Drags,
    	// presses and releases therefore reach the map only when no middle or right button is
    	// reported, and never while shift is held.
    	if (me.getSource() == map && !me.isShiftDown() && ((me.getButton() & MouseEvent.BUTTON2) == 0)) {
    		if (!map.imageLoaded) return;
    		
    		// Map scrolls like one of its components
    		map.drag(me.getX(), me.getY());
    	}
    }
    public void mouseMoved(MouseEvent me) {
        // Cursor priority is: pending inform click, then a point under the mouse, then a line,
        // then default.
        if (me.getSource() == map && map.imageLoaded && map.isInformClick()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else if (me.getSource() == map && map.imageLoaded && map.onPoint(me.getX(), me.getY())) {
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
        else if (me.getSource() == map && map.imageLoaded && map.onLine(me.getX(), me.getY())) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
        else {
            setCursor(Cursor.getDefaultCursor());
        }
    	
			if (me.getSource() == map) {
				if (!map.imageLoaded) return;
				
				// The == comparison works only because the spinner hands back the same String
				// objects its model was built from (GPSSPIN, GKSPIN, PIXSPIN). A model holding
				// equal but distinct strings would match none of these branches, and the label
				// would stop updating.
				if (currentPositionCoord.getValue()==PIXSPIN) {
					double zoom = map.getZoomFactor();
					// Mouse coordinates are in zoomed component pixels; dividing by the zoom gives
					// image pixels. For example, x=500 at zoom 2.0 shows as "0250".
					int mx = (int) Math.round(me.getX()/zoom);
					int my = (int) Math.round(me.getY()/zoom);
					StringBuffer xybuf = new StringBuffer();
					pixForm.format(mx,xybuf,new FieldPosition(0));
					xybuf.append(" / ");
					pixForm.format(my,xybuf,new FieldPosition(0));
					currentPosition.setText(xybuf.toString());
				}
				else
				if (currentPositionCoord.getValue()==GKSPIN){
					int x = me.getX();
					int y = me.getY();
					GKPosition gkp = new GKPosition(GPSPosition.from(map.toGK(new Point(x,y))),false);
					currentPosition.setText(gkp.toStringWoHeight());
				}
				else
				if (currentPositionCoord.getValue()==GPSSPIN){
					int x = me.getX();
					int y = me.getY();
					GPSPosition gps = GKPosition.toGPS(map.toGK(new Point(x,y)));
					StringBuffer buflat = new StringBuffer();
					StringBuffer buflon = new StringBuffer();
					degForm.format(gps.getLatitudeValue(),buflat,new FieldPosition(0));
					degForm.format(-gps.getLongitudeValue(),buflon,new FieldPosition(0));
					buflat.append(" / ");
					buflat.append(buflon);
					currentPosition.setText(buflat.toString());
				}
			}
    }

	//
	//---------- Methods of MouseListener interface ---------------------
	//	
	public void mouseClicked(MouseEvent me) {
		// This is the same number-as-mask test, inverted: buttons 2 and 3 both give a non-zero
		// result and trigger the context action. Shift-clicks go to shiftClick whatever the
		// button, and no map-loaded check is made for either call.
		if (me.getSource() == map && !me.isShiftDown() && ((me.getButton() & MouseEvent.BUTTON2) > 0)) {
			map.contextClick(me.getX(), me.getY());
		}
		else if (me.getSource() == map && me.isShiftDown()) {
			map.shiftClick(me.getX(), me.getY());
		}
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
	public void mousePressed(MouseEvent me) {
		if (me.getSource() == map && !me.isShiftDown() && ((me.getButton() & MouseEvent.BUTTON2) == 0)) {
			if (!map.imageLoaded) return;
			map.click(me.getX(), me.getY());
		}
	}
	public void mouseReleased(MouseEvent me) {
		if (me.getSource() == map && !me.isShiftDown() && ((me.getButton() & MouseEvent.BUTTON2) == 0)) {
			if (!map.imageLoaded) return;
			map.release(me.getX(), me.getY());
		}
	}
	
	//
	//---------- Methods of ChangeListener interface ---------------------
	//
	public void stateChanged(ChangeEvent ce) {
		if (ce.getSource() == currentAlpha) {
			System.out.println("Set Map Alpha");
			// The spinner labels map to map alpha 0, 0.25, 0.5 and 1.0; any other value leaves the
			// alpha unchanged but still repaints.
			if (currentAlpha.getValue().equals(ALPHA_NOMAP)) {
				map.setMapAlpha(0.00f);
			}
			else
			if (currentAlpha.getValue().equals(ALPHA_LOWDENS)) {
				map.setMapAlpha(0.25f);
			}
			else
			if (currentAlpha.getValue().equals(ALPHA_HIGHDENS)) {
				map.setMapAlpha(0.50f);
			}
			else
			if (currentAlpha.getValue().equals(ALPHA_MAXDENS)) {
				map.setMapAlpha(1.00f);
			}
			// Send update to map
            map.repaint();       
		}
	}
	
	/**
	 * Store output fields to selected Domain
	 */
	private void storeSelected() {
		// The root domain is never stored, because the edit panel is deselected while it is
		// selected.
		if (selectedDomain!=null && !selectedDomain.isRootDomain()) {
        	editPanel.store(selectedDomain);
		}
	}
	
	/**
	 * Save screen layout values
	 */
	private void saveScreenConfiguration() {
        try {
			// The file is relative to the working directory. Its five ints must be written in the
			// same order loadScreenConfiguration reads them: three divider locations, then width
			// and height.
			ObjectOutputStream s = new ObjectOutputStream(new FileOutputStream(new File(SCREENCONFIGFILE)));
	        s.writeInt(split1.getDividerLocation());
	        s.writeInt(split2.getDividerLocation());
	        s.writeInt(split3.getDividerLocation());
	        Dimension ds = this.getSize();
	        s.writeInt(ds.width);
	        s.writeInt(ds.height);
	        s.flush();
	        s.close();
		} catch (Exception e) {
			System.out.println("Cannot save screen configurtion ("+e.toString()+")");
		}
	}
	
	/**
	 * Load screen layout values
	 */
	private void loadScreenConfiguration() {
		int sp1,sp2,sp3;
		int dsw, dsh;
		// Any failure, including a missing or short file, falls through to the defaults below.
		try (FileInputStream in = new FileInputStream(new File(SCREENCONFIGFILE)); ObjectInputStream s = new ObjectInputStream(in)) {
	        sp1 = s.readInt();
	        sp2 = s.readInt();
	        sp3 = s.readInt();
	        dsw = s.readInt();
	        dsh = s.readInt();
	        this.setSize(dsw, dsh);
	        split1.setDividerLocation(sp1);
	        split2.setDividerLocation(sp2);
	        split3.setDividerLocation(sp3);
	        split1.setResizeWeight(0.25);
	        split2.setResizeWeight(0.75);
	        split3.setResizeWeight(0.75);
		} catch (Exception e) {
			System.out.println("Cannot load screen configurtion ("+e.toString()+")");
			System.out.println("Using screen defaults");
			// The default dividers are fractions of the split size; the resize weights are the
			// same in both branches.
			this.setSize(1150,990);
	        split1.setDividerLocation(0.2);
	        split2.setDividerLocation(0.85);
	        split3.setDividerLocation(0.8);
	        split1.setResizeWeight(0.25);
	        split2.setResizeWeight(0.75);
	        split3.setResizeWeight(0.75);
		}
	}
	
	/**
	 * Find some domains at this position and display info
	 * @param point point of selection or null
	 */
	protected void selectPoint(GPSPosition point) {
		System.out.println("Point selection");
		selectSomething(null,point,null);
	}
	
	/**
	 * Find some domains in this region and display info
	 * @param area selection area, may be null
	 */
	protected void selectRect(PolyArea area) {
		System.out.println("Rect selection");
		selectSomething(area,null,null);
	}

	/**
	 * Find some domains in this region and display info
	 * @param area selection area, may be null
	 * @param point position, if area is null
	 * @param searchtext name only search, if position and area are null
	 */
	protected void selectSomething(PolyArea area, GPSPosition point, String searchtext) {
		System.out.println("Rect selection");
		Vector<Domain> res = new Vector<Domain>();
		if (getRootDomain()!=null) {
			res.addAll(getRootDomain().searchRecursive(area,point,searchtext));
		}
		// A single match is selected directly and several open a chooser; a null area and point
		// fall back to the text search.
		if (res.size()==0) {
			JOptionPane.showMessageDialog(this, "No domain matched the search.","Search",JOptionPane.WARNING_MESSAGE);
		}
		else
		if (res.size()==1) {
			setSelectedDomain(res.elementAt(0));
		}
		else {
			new SelectDialog(this,res);
		}
 	}
	
	/**
	 * Shut appliction down in a well defined way :-)
	 */
	private void shutdownApp() {
		// The layout is written before System.exit, because nothing runs after it.
		saveScreenConfiguration();
		System.out.println("Good Bye...");
		System.exit(0);
	}
	
	//
	//------ Methods of IDeproCoreServices
	//
	public Frame getMainFrame() {
		return this;
	}
	public DeproTreeModel getTreeModel() {
		return treeModel;
	}

	public void addMessage(String m) {
		// Reduce message buffer to max
		System.out.println(m);
		msgBuf.append("\n");
		msgBuf.append(m);
		// This trims whole lines from the front until the buffer fits. Example: length 64010 with
		// the first line feed at index 30 deletes 31 characters, leaving 63979. A buffer with no
		// line feed at all is cut to exactly MAXMSGBUF characters.
		while (msgBuf.length()>MAXMSGBUF) {
			// Search linefeed to cut off, including the linefeed itself
			int firstlf = msgBuf.indexOf("\n");
			if (firstlf<0)
				firstlf = msgBuf.length()-MAXMSGBUF;
			else
				firstlf++;
			msgBuf.delete(0, firstlf);
		}
		// Display whole string and scroll to end
		msgText.setText(msgBuf.toString());
		// Moving the caret to the end makes the scroll pane follow the newest message.
		msgText.setCaretPosition(msgText.getText().length());
	}
	
	public Domain getSelectedDomain() {
		return selectedDomain;
	}
	
	/**
	 * Setting the selection path triggers valueChanged, which stores the previous domain and
	 * updates selectedDomain; this method itself changes no state.
	 */
	public void setSelectedDomain(Domain domain) {
		TreePath path = new TreePath(domain.getTreePath());
		tree.expandPath(path);
		tree.scrollPathToVisible(path);			
		tree.setSelectionPath(path);
	}

	public void addTreeRootChangedListener(ChangeListener listener) {
		treeRootChangedListeners.add(listener);
	}

	public void removeTreeRootChangedListener(ChangeListener listener) {
		treeRootChangedListeners.remove(listener);
	}

	public void addTreeSelectionListener(TreeSelectionListener listener) {
		treeSelectionListeners.add(listener);
	}

	public void removeTreeSelectionListener(TreeSelectionListener listener) {
		treeSelectionListeners.remove(listener);
	}

	private void fireTreeRootChanged() {
		ChangeEvent e = new ChangeEvent(this);
		// Listeners run in registration order on the calling thread. Adding or removing a listener
		// from inside stateChanged would alter the list during iteration.
		for (ChangeListener cl : treeRootChangedListeners) {
			cl.stateChanged(e);
		}
		// Force the use of the current menubar
		setJMenuBar(menubar);
	}

	private void fireTreeSelectionChanged() {
		// The event carries no paths; listeners read the new selection through getSelectedDomain.
		TreeSelectionEvent e = new TreeSelectionEvent(this,null,true,null,null);
		for (TreeSelectionListener tsl : treeSelectionListeners) {
			tsl.valueChanged(e);
		}
	}
	
	/**
	 * Items combined with the FILE, EXTRAS or HELP menu
	 * @param items Items under menu location
	 */
	public void addMenuItems(PluginAccessPoint.MenuLocation location, JMenuItem[] items) {
		// Plug-in locations are mapped to menus by their current text, so getMenu finds the
		// existing menu rather than creating a new one. An unknown location adds nothing.
		if (location == PluginAccessPoint.MenuLocation.File)
			addMenuItems(new String[]{fileMenu.getText()},items);
		else
		if (location == PluginAccessPoint.MenuLocation.Extras)
			addMenuItems(new String[]{extrasMenu.getText()},items);
		else
		if (location == PluginAccessPoint.MenuLocation.Help)
			addMenuItems(new String[]{helpMenu.getText()},items);
		menubar.validate();
	}
	
	public void addMenuItems(String[] menupath, JMenuItem[] items) {
		// Find or create path of menus
		JMenu[] menus = new JMenu[menupath.length];
		for (int i=0; i<menupath.length; i++) {
			JMenu parent = null;
			if (i>0) parent = menus[i-1];
			// Each level is looked up or created under the one before, so {"Tools","Export"}
			// yields a Tools menu in the bar holding an Export submenu.
			menus[i] = getMenu(parent,menupath[i]);
		}
		// Leaf to add items to
		JMenu leaf = menus[menupath.length-1];
		if (leaf==fileMenu) {
			// Insert items with a separator before "Quit..."
			int quitpos = getIndexOfItem(leaf,quitItem);
			leaf.insertSeparator(quitpos);
			// Items are inserted at quitpos in reverse order, so they end up in their given order.
			// Example: with Quit at 12 and two items, the items land at 12 and 13, the new
			// separator at 14, and Quit at 15.
			for (int i=items.length-1; i>=0; i--) {
				leaf.add(items[i],quitpos);
			}
		}
		else {
			// Find out if separator needed in any case
			if (leaf.getMenuComponentCount()>0) {
				leaf.addSeparator();				
			}
			for (JMenuItem item : items) {
				leaf.add(item);
			}
		}		
	}
	
	private JMenu getMenu(JMenu parent, String name) {
		JMenu found = null;
		if (parent==null) {
			// Search in main menu bar
			for (int i=0; i<menubar.getMenuCount(); i++) {
				JMenu candidate = menubar.getMenu(i);
				// Top-level menus are matched by exact, case-sensitive text.
				if (candidate.getText().equals(name)) {
					found = candidate;
					break;
				}
			}
			if (found==null) {
				found = new JMenu(name);
				// Keep Extras and Help at the end
				menubar.remove(helpMenu);
				menubar.remove(extrasMenu);
				menubar.add(found);
				menubar.add(extrasMenu);
				menubar.add(helpMenu);
				menubar.validate();
			}
		}
		else {
			// Search in components of menu
			for (int i=0; i<parent.getMenuComponentCount(); i++) {
				Component candidate = parent.getMenuComponent(i);
				if (candidate instanceof JMenu) {
					JMenu cmenu = (JMenu) candidate;
					if (cmenu.getText().equals(name)) {
						found = cmenu;
						break;
					}
				}
			}
			if (found==null) {
				found = new JMenu(name);
				// New submenus of the file menu go above Quit behind their own separator, as in
				// addMenuItems.
				if (parent==fileMenu) {
					// Insert with a separator before "Quit..."
					int quitpos = getIndexOfItem(parent,quitItem);
					parent.insertSeparator(quitpos);
					parent.insert(found, quitpos);
				}
				else
					parent.add(found);
			}
		}
		return found;
	}
	
	/**
	 * This returns -1 when the item is not a direct component of the menu.
	 */
	private static int getIndexOfItem(JMenu menu, JMenuItem item) {
		Component[] menucomps = menu.getMenuComponents();
		for (int i=0; i<menucomps.length; i++) {
			Component current = menucomps[i];
			if (current==item)
				return i;
		}
		return -1;
	}
	
	public void centerGPSPosition(GPSPosition gpsPosition) {
		// Get pixel position
		Point p = map.gpsToPixel(gpsPosition);
		// Center area
		Dimension s = mapView.getSize();
		// The point is centred by scrolling to it minus half the view size. Example: point
		// (1000,800) in a 600x400 view gives view position (700,600).
		Point upperleft = new Point(p.x-s.width/2,p.y-s.height/2);
		// Already there?
		Point cur = mapView.getViewport().getViewPosition();
		// If the view is already there, no viewport change is made.
		if (cur.x==upperleft.x && cur.y==upperleft.y) return;
		// Scroll to position
		mapView.getViewport().setViewPosition(upperleft);
	}

	public void setMapZoom(double zoomfactor) {
		JScrollBar hsbar = mapView.getHorizontalScrollBar();
        JScrollBar vsbar = mapView.getVerticalScrollBar();

		// Save current mid of view scrolls
		double midviewX = 1.0 * (hsbar.getValue()+hsbar.getVisibleAmount()/2)/map.getZoomFactor();
		double midviewY = 1.0 * (vsbar.getValue()+vsbar.getVisibleAmount()/2)/map.getZoomFactor();

		// Zoom
		map.setZoomFactor(zoomfactor);

		map.invalidate();
		mapView.validate();
		mapView.repaint();
		// Update GUI elements
		updateZoom();

		hsbar.setValue( (int) Math.round(midviewX*map.getZoomFactor()-hsbar.getVisibleAmount()/2) );
		vsbar.setValue( (int) Math.round(midviewY*map.getZoomFactor()-vsbar.getVisibleAmount()/2) );
	}

	public static void main(String[] args) {
		// Work on arguments
		// 0:options, 1:mapfile, 2:rootfile
		int mode = 0;
		if (args.length > 0) {
			for (int i=0; i<args.length; i++) {
				// Options are matched case-insensitively, while file names keep their case because
				// args[i] is used.
				String s = args[i].toLowerCase();
				if (s.equals("-?") || s.equals("-help") || s.equals("-h")) {
					System.out.println("depro - DomainEdit Pro by P. Miller");
					System.out.println("");
					System.out.println("-?: Show help for options");
					System.out.println("-m: Specify map file (e.g. .gif) and tfw file with the same name");
					System.out.println("-r: Specify xml root");
					System.out.println("");
					System.exit(0);
				}
				else
				if (s.equals("-m") || s.equals("-map")) {
					// Each option must be followed directly by a file name; two options in a row
					// or a name without an option exit with status 1.
					if (mode!=0) {
						System.out.println("Two options without filename");
						System.exit(1);
					}
					mode = 1;
				}
				else
				if (s.equals("-r") || s.equals("-root")) {
					if (mode!=0) {
						System.out.println("Two options without filename");
						System.exit(1);
					}
					mode = 2;
				}
				else
				if (s.startsWith("-")) {
					System.out.println("Unknown option "+s);
					System.exit(1);
				}
				else {
					switch (mode) {
					case 0:
						System.out.println("Filename without option");
						System.out.println("Use -? for help");
						System.exit(1);
						break;
					case 1:
						cmdlineMapName = args[i];
						break;
					case 2:
						cmdlineRootName = args[i];					
					}
					// After a file name the parser expects an option again; an option left at the
					// end without a name is ignored.
					mode = 0;
				}
			}
		}
		depro app = new depro("DomainEdit Pro");
		// The root is opened before the map, so the boundary check run by openMapMenu sees the
		// loaded domains.
		if (cmdlineRootName!=null) {
			app.openRootMenu(new File(cmdlineRootName));
		}
		if (cmdlineMapName!=null) {
			app.openMapMenu(new File(cmdlineMapName));
		}
	}
	
	//----------------------------------------------------------
	// Special Hierarchy tree stuff
	//----------------------------------------------------------

	/** Utility method to create ImageIcons,
	 *  assuming that icons are in images/ ;) */
    public static ImageIcon createImageIcon(String name) {
        // Images are loaded from the classpath under /images/; a missing image returns null
        // instead of throwing.
        URL imgURL = depro.class.getResource("/images/"+name);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: /images/" + name);
            return null;
        }
    }
	
	/**
	 * Tree cell renderer using special icons and dirty markers.
	 */
	private class DeproTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		private ImageIcon iconDomain 					= createImageIcon("domain.png");
		private ImageIcon iconDomainAbstract 			= createImageIcon("domainAbstract.png");
		private ImageIcon iconDomainWithChildren 		= createImageIcon("domainWithChildren.png");
		private ImageIcon iconDomainWithChildrenAbstract= createImageIcon("domainWithChildrenAbstract.png");
		private ImageIcon iconRootDomain 				= createImageIcon("rootDomain.png");
		
		public DeproTreeCellRenderer() {
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// Domains and roots have different marks
			if (value instanceof Domain) {
				Domain domain = (Domain) value;
				String text = domain.getName();
				// Check for modifications
				if (domain.getRequiresSave())
					text += MODIFICATION_TRAILER;
				// The cell shows the plain name, plus MODIFICATION_TRAILER when unsaved, e.g.
				// "Roads*".
				value = text;
				// Check if outside boundary of map
				if (domain.isOutsideBoundary()) {
					// The renderer is one shared instance reconfigured per cell, so both branches
					// must set the colours; otherwise one cell's colour carries over to the next.
					setTextNonSelectionColor(Color.RED);
					setTextSelectionColor(new Color(255,130,130));
				}
				else {
					setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
					setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
				}
				// New leaf icons
				if (domain.isRootDomain()) {
					// Root, abstract and typed domains each set all three icons for the same
					// reason.
					setOpenIcon(iconRootDomain);
					setClosedIcon(iconRootDomain);
					setLeafIcon(iconRootDomain);
					setToolTipText(domain.getDirPath());
				}
				else {
					setToolTipText(domain.getFilePath());
					// Allow abstract and typed
					if (domain.abstractServer) {
						setOpenIcon(iconDomainWithChildrenAbstract);
						setClosedIcon(iconDomainWithChildrenAbstract);
						setLeafIcon(iconDomainAbstract);
					}
					else {
						setOpenIcon(iconDomainWithChildren);
						setClosedIcon(iconDomainWithChildren);
						setLeafIcon(iconDomain);							
					}
				}
			}
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		
	}
	
	/**
	 * Iterative connection resolvement
	 * @param nodes List of domains, to resolve connection from
	 */
	private boolean resolveConnections(Collection<Domain> nodes) {
		boolean resolved = true;
		for (Domain d : nodes) {
			// Connections that already hold a domain reference are skipped, so running this again
			// only retries unresolved names.
			if (d.connections.size()==0) continue;
			// has to be resolved in here!
			Vector<Connection> toRemove = new Vector<Connection>();
			for (Connection con : d.connections) {
				// Resolve name to domain
				if (con.getDomainReference()!=null) continue;
				
				String dstr = con.getDomain();
				Domain dom = getDomainForString(dstr);
				if (dom==null) {
					addMessage("Connected Domain "+ dstr+" was not found. Connection will be removed!");
					toRemove.add(con);
					continue;
				}
				con.setDomainReference(dom);
			}
			// Drop all connection that can't be resolved
			if (toRemove.size()>0) {
				for (Connection con : toRemove) {
					d.connections.remove(con);
				}
				resolved = false;
				// Save changes
				d.setRequiresSave();
			}
		}
		return resolved;
		
	}
	
	private Domain getDomainForString(String dstr) {
		// A string made only of dots splits into no segments and resolves to nothing.
		String[] split = dstr.split("\\.");
		if (split.length==0) return null;
		// Search path. Note order of first and last
		Domain domain = treeModel.getRoot();
		// Segments are walked from last to first, so "a.b.c" resolves as root → child "c" → its
		// child "b" → its child "a". Names must match exactly, and the first segment with no
		// matching child gives null.
		for (int i=split.length-1; i>=0; i--) {								
			// All children of current domain
			Domain nextdom = null;
			for (int j=0; j<treeModel.getChildCount(domain); j++) {
				Domain current = treeModel.getChild(domain, j); 
				if (current.getName().equals(split[i])) {
					nextdom = current;
					break;
				}
			}
			// Not found? remove connection!
			if (nextdom==null) {
				return null;
			}
			domain = nextdom;
		}
		// Final domain found
		return domain;
		
	}

}
