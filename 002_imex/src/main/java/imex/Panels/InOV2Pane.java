/*
 * Builds a Swing panel that reads an OV2 point file, lists its points in an editable table, and
 * creates one point domain for each checked row under a root domain chosen in the main window's
 * tree. Reading starts from the file chooser or from Enter in the path field. StartImportOV2 fills
 * the table model and dataarray in the same order, so table row i and dataarray entry i describe
 * the same point. Tree selection changes and the distribute checkbox rerun setRootDomains, which
 * fills the Root domain column, optionally with the subdomain whose polygon contains each point.
 * Domain data is read between acquireDataAccess and releaseDataAccess calls on the access point.
 */
package imex.Panels;

import fu.gps.GPSPosition;
import fu.polyarea.PolyArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import jalteria.ATKISClassTree;
import jalteria.ExampleFileFilter;
import jalteria.IDomainProxy;
import jalteria.LSIClassTree;
import jalteria.PluginAccessPoint;
import jalteria.JalteRiaException;

/**
 * Acts as its own progress listener for file reading, as the listener for main-window tree
 * selection, and as the single action listener for every button and the distribute checkbox.
 */
public class InOV2Pane extends JPanel 
	implements IImExPane,
	IImExProgressListener,
				TreeSelectionListener,
				ActionListener 
{
	private static final long	serialVersionUID	= 1L;

	// Variables declaration
	private DefaultTableModel m_resultsTableModel;

	private JTable m_resultsTable;

	private JLabel label1;

	private JTextField txtFile;

	private JButton btnFileOpen;

	private JScrollPane scrollPane1;

	private JTextPane txtOutPreview;

	private JLabel label2;

	private JLabel label3;

	private JScrollPane scrollPane2;

	private JButton btnSelAll;

	private JButton btnDeselAll;

	private JButton btnSelInDomain;

	private JLabel label5;

	private JTextField txtAuthor;

	private JLabel label6;

	private JProgressBar progressBar;

	private JButton btnImportButton;

	private JTextField rootName;

	private JCheckBox checkDistributeToSubs;
	private JLabel label7;
	private LSIClassTree lsiClassTree;

	private ATKISClassTree atkisClassTree;

	// End of variables declaration

	private static final String[] COLUMNS =
	{ "Import", "Domain name", "Description", "Root domain", "Position" };
	/**
	 * Indexed by column: only Import, Domain name and Description can be edited, so the root and
	 * position cells stay read-only.
	 */
	private static final boolean[] CellEditable =
	{ true, true, true, false, false };
	/**
	 * Declaring Boolean for the Import column makes JTable draw that column as checkboxes instead
	 * of as text.
	 */
	private static final Class[] ColumnClass =
	{ Boolean.class, String.class, String.class, String.class, String.class };
	public final static int COLUMN_USE = 0;
	public final static int COLUMN_DOMAINNAME = 1;
	public final static int COLUMN_NAME = 2;
	public final static int COLUMN_ROOTDOMAIN = 3;
	public final static int COLUMN_POS = 4;

	/**
	 * Background colour for the editable text columns, so the user can see which cells can be
	 * changed.
	 */
	public static final Color editableColor = new Color(200, 200, 255);

	/**
	 * Parsed points, in the same order as the table rows; the import and selection code read row i
	 * and dataarray.get(i) together.
	 */
	private ArrayList<OV2Poi> dataarray = null;
	/**
	 * Set only after a read that yields at least one point; together with a selected root it
	 * enables the Import button.
	 */
	private boolean successfullOV2 = false;

	private PluginAccessPoint m_accessPoint = null;

	/**
	 * Refreshed from the access point by setSelectedDomain, selInDomain and setRootDomains, and
	 * null when nothing is selected or data access failed.
	 */
	private IDomainProxy selectedRootDomain = null;
	/**
	 * Filtered child domains of the root from getSubs; setRootDomains and selInDomain test points
	 * against their polygons.
	 */
	private Vector<IDomainProxy> selectedRootSubdomains = null;

	/**
	 * Creates a new OV2 import panel.
	 *
	 * @param _accessPoint gives access to the domain data and the selected domain.
	 */
	public InOV2Pane(PluginAccessPoint _accessPoint)
	{
		// The components must exist before the tree listener is registered and before
		// setSelectedDomain writes to rootName and the buttons.
		m_accessPoint = _accessPoint;
		dataarray = new ArrayList<OV2Poi>();

		initComponents();

		m_accessPoint.addTreeSelectionListener(this);
		setSelectedDomain();
	}

	private void txtFileKeyListenerKeyTyped(KeyEvent e)
	{
		// Wired to keyPressed, so pressing Enter in the path field rereads the file at once.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			StartImportOV2();
		}
	}

	/** Callback function from IImExProgressListener */
	public void setProgress(int value)
	{
		// Painting straight away makes the bar move while the file is still being read on the
		// calling thread, before a normal repaint could run.
		progressBar.setValue(value);
		progressBar.paint(progressBar.getGraphics());
	}

	private void StartImportOV2()
	{
		// Clears the previous points and rebuilds the table model, so a failed read leaves an
		// empty table.
		dataarray = new ArrayList<OV2Poi>();
		initTable();
		Vector<OV2Poi> records = null;

		File f = new File(txtFile.getText());
		FileInputStream is = null;
		String result = null;

		txtOutPreview.setText("");
		try {
			// Import is disabled before reading, so it stays off if the read fails or the user
			// cancels.
			successfullOV2 = false;
			setEnabledImport();
			long fileSize = f.length();
			// Files over 64 KiB ask for confirmation first; only an explicit No cancels, and any
			// other answer goes ahead.
			if ((fileSize > 65536) && (JOptionPane.showConfirmDialog(this, "The selected file is very large. The Operation may take a while. Proceed?",
					"Proceed on large file?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
				return;
			}
			is = new FileInputStream(f);
			// The bar's range is the file size in bytes, so the final setValue(fileSize) below
			// fills it.
			progressBar.setMaximum((int) fileSize);

			StringBuffer result_sb = new StringBuffer();

			// Read the file
			records = OV2Poi.readFile(is, this, result_sb);
			result = result_sb.toString();

			for (int i = 0; i < records.size(); i++) {
				Object[] o = new Object[5];
				OV2Poi nrecord = records.get(i);
				o[COLUMN_USE] = nrecord.use;
				o[COLUMN_DOMAINNAME] = nrecord.domainname;
				o[COLUMN_NAME] = nrecord.name;
				// Placeholder until setRootDomains below writes the real root or subdomain name
				// into this column.
				o[COLUMN_ROOTDOMAIN] = "???";
				o[COLUMN_POS] = nrecord.pos.toLatLongString();
				m_resultsTableModel.addRow(o);
				dataarray.add(nrecord);
			}
			progressBar.setValue((int) fileSize);
			is.close();

			setRootDomains();
		} catch (Exception e) {
			txtOutPreview.setText("Error reading OV2 File: " + e.toString());
			// Closes the stream on failure and returns, leaving successfullOV2 false and Import
			// disabled.
			if (is != null) try { is.close(); } catch (Exception e2) {}
			return;
		}
		// records is not null here, because every exception path has already returned.
		if (records.size() == 0) {
			txtOutPreview.setText("File maybe an OV2 file but it does not contain any valid POI");
			return;
		}
		// Shows the summary text that readFile collected and then enables Import if a root is also
		// selected.
		txtOutPreview.setText(result);
		successfullOV2 = true;
		setEnabledImport();
	}

	private void btnImportActionPerformed()
	{
		// Every return after a successful acquire, including the missing-root case, releases
		// access first.
		if (!m_accessPoint.acquireDataAccess()) {
			showDBAccessError();
			return;
		}
		if (selectedRootDomain == null) {
			m_accessPoint.releaseDataAccess();
			JOptionPane.showMessageDialog(this, "First select a root domain.", "Import Error", JOptionPane.ERROR_MESSAGE);
			return;

		}

		int fields_imported = 0;
		// Starting an edit on an invalid cell makes JTable stop any edit in progress, which writes
		// the pending text into the model before it is read below.
		m_resultsTable.editCellAt(-1, -1);
		for (int i = 0; i < dataarray.size(); i++) {
			try {
				OV2Poi item = dataarray.get(i);
				// Copies the user's edits from table row i back into the matching point, relying
				// on rows and dataarray sharing one order.
				item.use = (Boolean) m_resultsTableModel.getValueAt(i, COLUMN_USE);
				item.domainname = (String) m_resultsTableModel.getValueAt(i, COLUMN_DOMAINNAME);
				item.name = (String) m_resultsTableModel.getValueAt(i, COLUMN_NAME);
				String rootDomain = (String) m_resultsTableModel.getValueAt(i, COLUMN_ROOTDOMAIN);

				if (item.use) {
					// The root is looked up by the complete name shown in the root column, not by
					// the domain object held in this pane. The tree root's complete name is its
					// folder name, which getDomainByName does not resolve, so it is matched here.
					IDomainProxy parent = m_accessPoint.getDomainByName(rootDomain);
					if (parent == null && rootDomain.equals(m_accessPoint.getRootDomain().getCompleteName()))
						parent = m_accessPoint.getRootDomain();
					if (parent == null) {
						JOptionPane.showMessageDialog(this, "Can't find the domain " + rootDomain + " anymore", "Import Error", JOptionPane.WARNING_MESSAGE);
						// Skips only this point; the loop goes on and this point is not counted in
						// fields_imported.
						continue;
					}
					IDomainProxy newDomain = m_accessPoint.getNewChildDomain(item.domainname, parent);
					newDomain.setGeometry(IDomainProxy.GeometryTypes.PointArea);
					newDomain.setAreaType(IDomainProxy.AreaTypes.Stationary);
					// A blank or whitespace-only author field leaves the new domain's author
					// unset.
					if (!txtAuthor.getText().trim().equals(""))
						newDomain.setAuthor(txtAuthor.getText());
					newDomain.setRealName(item.name);
					newDomain.setExpiration(60 * 24);
					// A negative class from the tree is stored as key 0, and the same rule applies
					// to the ATKIS key below.
					int lsi = lsiClassTree.getSelectedClass();
					if (lsi < 0)
						newDomain.setLSIKey(0);
					else
						newDomain.setLSIKey(lsi);
					int atkis = atkisClassTree.getSelectedClass();
					if (atkis < 0)
						newDomain.setATKISKey(0);
					else
						newDomain.setATKISKey(atkis);
					newDomain.setBufferDistance(10);
					newDomain.setPointArea(item.pos);
					newDomain.setLineArea(null);
					newDomain.setAbstractServer(false);
					m_accessPoint.commitChanges(newDomain);
					fields_imported++;
				}
			} catch (JalteRiaException jalteRiaEx) {
				// A failing record shows its error and the loop goes on with the next row.
				JOptionPane.showMessageDialog(this, jalteRiaEx.toString(), "Import Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		m_accessPoint.releaseDataAccess();
		// The count covers only committed rows, for example 5 checked rows with 1 missing root
		// give "4 records successfully imported!".
		JOptionPane.showMessageDialog(this, "" + fields_imported + " records successfully imported!", "OV2 Import", JOptionPane.INFORMATION_MESSAGE);
	}

	private void btnFileOpenActionPerformed()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// When the path names a file, JFileChooser opens in that file's parent folder.
		if (!txtFile.getText().equals(""))
			fc.setCurrentDirectory(new File(txtFile.getText()));
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("ov2");
		filter.setDescription("OV2 files");
		fc.setFileFilter(filter);
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			System.out.println("Browse OV2 selected with " + file.toString());
			txtFile.setText(file.toString());
			// Choosing a file reads it right away; cancelling leaves the path and table unchanged.
			StartImportOV2();
		}
	}

	private void initTable()
	{
		// A fresh model is created for each read, replacing all rows and column settings.
		m_resultsTableModel = new DefaultTableModel()
		{
			private static final long	serialVersionUID	= 1L;

			public boolean isCellEditable(int i, int j)
			{
				// Edit rights depend only on the column index; the row index is ignored.
				return CellEditable[j];
			}

			public Class getColumnClass(int column)
			{
				return ColumnClass[column];
			}
		};
		// create column header
		m_resultsTableModel.setColumnIdentifiers(COLUMNS);
		// attach model to table
		m_resultsTable.setModel(m_resultsTableModel);
		m_resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Auto-resize is off so the preferred widths below take effect and the table scrolls
		// sideways instead of squeezing columns.
		m_resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_resultsTable.setRowHeight(26);
		m_resultsTable.setIntercellSpacing(new Dimension(3, 3));
		m_resultsTable.getTableHeader().setReorderingAllowed(false);
		m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setPreferredWidth(50);
		m_resultsTable.getColumnModel().getColumn(COLUMN_DOMAINNAME).setPreferredWidth(200);
		m_resultsTable.getColumnModel().getColumn(COLUMN_NAME).setPreferredWidth(200);
		m_resultsTable.getColumnModel().getColumn(COLUMN_ROOTDOMAIN).setPreferredWidth(200);
		m_resultsTable.getColumnModel().getColumn(COLUMN_POS).setPreferredWidth(110);
		DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
		// Only the Domain name and Description columns get the tinted renderer.
		rend.setBackground(editableColor);
		m_resultsTable.getColumnModel().getColumn(COLUMN_DOMAINNAME).setCellRenderer(rend);
		m_resultsTable.getColumnModel().getColumn(COLUMN_NAME).setCellRenderer(rend);

		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		DefaultCellEditor cellEditor = new DefaultCellEditor(checkBox);
		m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setCellEditor(cellEditor);
		
		DefaultCellEditor domainNameEditor = new DefaultCellEditor(new JTextField());
		// A click count of 0 starts editing on the first click rather than on a double click.
		domainNameEditor.setClickCountToStart(0);
		m_resultsTable.getColumnModel().getColumn(COLUMN_DOMAINNAME).setCellEditor(domainNameEditor);
		DefaultCellEditor nameEditor = new DefaultCellEditor(new JTextField());
		nameEditor.setClickCountToStart(0);
		m_resultsTable.getColumnModel().getColumn(COLUMN_NAME).setCellEditor(nameEditor);
		
	}

	private void initComponents()
	{
		// The model is still null here, so JTable first builds a default one; initTable then
		// installs the real model and column setup.
		m_resultsTable = new JTable( m_resultsTableModel );
		initTable();
		label1 = new JLabel();
		txtFile = new JTextField();
		btnFileOpen = new JButton();
		scrollPane1 = new JScrollPane();
		txtOutPreview = new JTextPane();
		label2 = new JLabel();
		label3 = new JLabel();
		scrollPane2 = new JScrollPane();
		label5 = new JLabel();
		txtAuthor = new JTextField();
		label6 = new JLabel();
		progressBar = new JProgressBar();
		btnImportButton = new JButton();
		btnSelAll = new JButton();
		btnDeselAll = new JButton();
		btnSelInDomain = new JButton();
		label7 = new JLabel();
		lsiClassTree = new LSIClassTree();
		atkisClassTree = new ATKISClassTree();
		rootName = new JTextField();
		checkDistributeToSubs = new JCheckBox();

		//======== this ========
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {1, 5, 98, 5, 192, 5, 0, 5, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {0, 5, 0, 5, 0, 5, 0, 5, 83, 5, 81, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5};

		//---- label1 ----
		label1.setText("Selected File:");
		add(label1, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- txtFile ----
		txtFile.setColumns(100);
		txtFile.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {} 
			public void keyReleased(KeyEvent e) {} 
			public void keyPressed(KeyEvent e) {txtFileKeyListenerKeyTyped(e);} 
		});
		add(txtFile, new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		
		// Temporary range; StartImportOV2 resets the maximum to the file size before each read.
		progressBar.setMaximum(1500);
		add(progressBar, new GridBagConstraints(4, 6, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- btnFileOpen ----
		btnFileOpen.setText("change...");
		btnFileOpen.setIcon(UIManager.getIcon("Tree.openIcon"));
		btnFileOpen.addActionListener(this);
		add(btnFileOpen, new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//======== scrollPane1 ========
		{

			//---- txtOutPreview ----
			txtOutPreview.setEditable(false);
			txtOutPreview.setText("please open file...");
			scrollPane1.setViewportView(txtOutPreview);
		}
		add(scrollPane1, new GridBagConstraints(4, 7, 3, 2, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- label2 ----
		label2.setText("OV2 Records:");
		add(label2, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- label3 ----
		label3.setText("<HTML>POIs found:<BR>(edit <I>Import</I>, <I>Domain name</I> and <I>Description</I>)");
		add(label3, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//======== scrollPane2 ========
		{
			scrollPane2.setViewportView(m_resultsTable);
		}
		add(scrollPane2, new GridBagConstraints(4, 10, 3, 4, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- btnSelAll ----
		btnSelAll.setText("Select all");
		btnSelAll.addActionListener(this);
		add(btnSelAll, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- btnDeselAll ----
		btnDeselAll.setText("Deselect all");
		btnDeselAll.addActionListener(this);
		add(btnDeselAll, new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- btnSelInDomain ----
		btnSelInDomain.setText("Select matching");
		btnSelInDomain.addActionListener(this);
		add(btnSelInDomain, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- label5 ----
		label5.setText("Author:");
		add(label5, new GridBagConstraints(2, 16, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- txtAuthor ----
		txtAuthor.setText("Imported from TomTom OV2");
		add(txtAuthor, new GridBagConstraints(4, 16, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- label6 ----
		label6.setText("Root for imported domains:");
		add(label6, new GridBagConstraints(2, 14, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- rootName ----
		rootName.setEditable(false);
		add(rootName, new GridBagConstraints(4, 14, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- checkDistributeToSubs ----
		checkDistributeToSubs.addActionListener(this);
		checkDistributeToSubs.setSelected(false);
		// Stays disabled until setRootDomains finds at least one usable subdomain under the root.
		checkDistributeToSubs.setEnabled(false);
		checkDistributeToSubs.setText("Distribute to subdomains");
		add(checkDistributeToSubs, new GridBagConstraints(5, 14, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- label7 ----
		label7.setText("LSI and ATKIS class:");
		add(label7, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- lsiClassTree ----
		add(lsiClassTree, new GridBagConstraints(4, 17, 1, 1, 1.0, 0.7,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		// Sets the starting class selection in each tree, which the import later reads as that
		// domain's class key.
		lsiClassTree.selectClass(0);

		//---- atkisClassTree ----
		add(atkisClassTree, new GridBagConstraints(5, 17, 2, 1, 1.0, 0.7,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		atkisClassTree.selectClass(2114);

		//---- btnImportButton ----
		btnImportButton.setText("Import");
		// Enabled only by setEnabledImport once a file has been read and a root is selected.
		btnImportButton.setEnabled(false);
		btnImportButton.addActionListener(this);
		add(btnImportButton, new GridBagConstraints(2, 20, 6, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
	}
	
	// Unregisters this pane's tree selection listener from the access point
	public void Close()
	{
		// Must be called when the pane is discarded, or the access point keeps calling
		// valueChanged on it.
		m_accessPoint.removeTreeSelectionListener(this);
	}

	public void valueChanged(TreeSelectionEvent arg0)
	{
		// Runs when the selection in the main window's tree changes, refreshing the root field,
		// the buttons and the Root domain column.
		setSelectedDomain();
	}

	private void setSelectedDomain()
	{
		// Without data access the root becomes null, which disables Import and Select matching.
		if (!m_accessPoint.acquireDataAccess()) {
			selectedRootDomain = null;
			rootName.setText("Cannot access data - please close other plugins");
			setEnabledImport();
			return;
		}

		selectedRootDomain = m_accessPoint.getSelectedDomain();

		if (selectedRootDomain == null)
			rootName.setText("please select root for import (main window's structure tree)...");
		else
			rootName.setText(selectedRootDomain.getCompleteName());

		// Access is released before setRootDomains, which acquires it again for itself.
		m_accessPoint.releaseDataAccess();
		setEnabledImport();
		setRootDomains();
	}

	private void setEnabledImport()
	{
		// Import needs both a successfully read file and a root; Select matching needs only a
		// root.
		if ((successfullOV2 == false) || (selectedRootDomain == null))
			btnImportButton.setEnabled(false);
		else
			btnImportButton.setEnabled(true);
		if (selectedRootDomain != null)
			btnSelInDomain.setEnabled(true);
		else
			btnSelInDomain.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Dispatches on the source component, since this one listener serves the three selection
		// buttons, Import, the file button and the checkbox.
		if (e.getSource() == btnFileOpen) {
			btnFileOpenActionPerformed();
		}
		else if (e.getSource() == btnImportButton) {
			btnImportActionPerformed();
		}
		else if (e.getSource() == btnSelAll) {
			selAll(true);
		}
		else if (e.getSource() == btnDeselAll) {
			selAll(false);
		}
		else if (e.getSource() == btnSelInDomain) {
			selInDomain();
		}
		else if (e.getSource() == checkDistributeToSubs) {
			setRootDomains();
		}
	}

	/**
	 * Returns the children of the root that are stationary PolyArea domains and not abstract
	 * servers; a null root yields an empty list.
	 */
	private Vector<IDomainProxy> getSubs(IDomainProxy rootDomain)
	{
		Vector<IDomainProxy> subs = new Vector<IDomainProxy>();
		if (rootDomain == null) return subs;
		subs = m_accessPoint.getChildDomains(rootDomain);
		// Walking backwards means a removal shifts only entries that were already checked.
		for (int i = subs.size() - 1; i >= 0; i--) {
			IDomainProxy p = subs.get(i);
			if (p.isAbstractServer() ||
					(p.getAreaType() != IDomainProxy.AreaTypes.Stationary) ||
					(p.getGeometry() != IDomainProxy.GeometryTypes.PolyArea))
				subs.removeElementAt(i);
		}
		return subs;
	}

	private void selAll(boolean select)
	{
		for (int i = 0; i < m_resultsTableModel.getRowCount(); i++) {
			// Writes to the model, so the checkboxes update without the user editing them.
			m_resultsTableModel.setValueAt(new Boolean(select), i, COLUMN_USE);
		}
	}

	private void selInDomain()
	{
		if (!m_accessPoint.acquireDataAccess()) {
			showDBAccessError();
			return;
		}

		// Reads the current tree selection again instead of trusting the cached root.
		selectedRootDomain = m_accessPoint.getSelectedDomain();

		if (selectedRootDomain == null) {
			m_accessPoint.releaseDataAccess();
			JOptionPane.showMessageDialog(this, "First select a root domain.", "Selection Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// In distribute mode a point is checked when any subdomain polygon contains it; otherwise
		// the root's own polygon decides.
		if (checkDistributeToSubs.isSelected()) {

			selectedRootSubdomains = getSubs(selectedRootDomain);
			for (int i = 0; i < m_resultsTableModel.getRowCount(); i++) {
				OV2Poi o = dataarray.get(i);
				GPSPosition pos = o.pos;
				boolean contained = false;
				for (int s = 0; s < selectedRootSubdomains.size(); s++) {
					IDomainProxy subdom = selectedRootSubdomains.get(s);
					if (subdom.getPolygonArea().contains(pos)) {
						contained = true;
					}
				}
				m_resultsTableModel.setValueAt(new Boolean(contained), i, COLUMN_USE);
			}
		} else {

			PolyArea pa = selectedRootDomain.getPolygonArea();
			// A root without a polygon cannot be matched, so access is released and the checkboxes
			// stay unchanged.
			if (pa == null) {
				m_accessPoint.releaseDataAccess();
				JOptionPane.showMessageDialog(this, selectedRootDomain.getCompleteName() + " does not have a poly area.", "Selection Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			for (int i = 0; i < m_resultsTableModel.getRowCount(); i++) {
				OV2Poi o = dataarray.get(i);
				GPSPosition pos = o.pos;
				m_resultsTableModel.setValueAt(new Boolean(pa.contains(pos)), i, COLUMN_USE);
			}
		}

		m_accessPoint.releaseDataAccess();
	}

	private void showDBAccessError()
	{
		JOptionPane.showMessageDialog(this, "Can't access Database. Close another plugin and retry.", "Access Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Refreshes the distribute checkbox and writes each row's root name; it is called after a
	 * read, after a root change and when the checkbox is toggled.
	 */
	public void setRootDomains()
	{
		if (!m_accessPoint.acquireDataAccess()) {
			showDBAccessError();
			// On access failure the checkbox is reset and disabled, and the Root domain column
			// keeps its old values.
			checkDistributeToSubs.setSelected(false);
			checkDistributeToSubs.setEnabled(false);
			checkDistributeToSubs.setText("Distribute to subdomains");
			return;
		}

		selectedRootDomain = m_accessPoint.getSelectedDomain();

		String rootDomainName = null;
		if (selectedRootDomain == null) {
			// Rows show "???" while no root is selected, and the import then reports that name as
			// not found.
			rootDomainName = "???";
			checkDistributeToSubs.setSelected(false);
			checkDistributeToSubs.setEnabled(false);
			checkDistributeToSubs.setText("Distribute to subdomains");
		} else {
			rootDomainName = selectedRootDomain.getCompleteName();
			selectedRootSubdomains = getSubs(selectedRootDomain);
			if ((selectedRootSubdomains == null) || (selectedRootSubdomains.size() <= 0)) {
				checkDistributeToSubs.setSelected(false);
				checkDistributeToSubs.setEnabled(false);
				checkDistributeToSubs.setText("Distribute to subdomains");
			} else {
				checkDistributeToSubs.setEnabled(true);
				StringBuffer subdomainsList = new StringBuffer();
				int len = selectedRootSubdomains.size();
				// The label lists at most two names, for example subdomains A, B and C give
				// "Distribute to A, B...".
				if (len > 2)
					len = 2;
				for (int i = 0; i < len; i++) {
					if (i > 0)
						subdomainsList.append(", ");
					subdomainsList.append(selectedRootSubdomains.get(i).getName());
				}
				if (len < selectedRootSubdomains.size())
					subdomainsList.append("...");
				checkDistributeToSubs.setText("Distribute to " + subdomainsList);
			}
		}

		for (int i = 0; i < m_resultsTableModel.getRowCount(); i++) {
			if (checkDistributeToSubs.isSelected() &&
					(selectedRootSubdomains != null)) {

				OV2Poi o = dataarray.get(i);
				GPSPosition pos = o.pos;
				// Each row starts with the root name and is overwritten by every containing
				// subdomain in turn, so the last match in the list wins and points outside all of
				// them stay on the root.
				m_resultsTableModel.setValueAt(rootDomainName, i, COLUMN_ROOTDOMAIN);
				for (int s = 0; s < selectedRootSubdomains.size(); s++) {
					IDomainProxy subdom = selectedRootSubdomains.get(s);
					if (subdom.getPolygonArea().contains(pos)) {
						m_resultsTableModel.setValueAt(subdom.getCompleteName(), i, COLUMN_ROOTDOMAIN);
					}
				}

			} else {
				m_resultsTableModel.setValueAt(rootDomainName, i, COLUMN_ROOTDOMAIN);
			}
		}

		// Reached after the table loop on every path that acquired access, releasing it for other
		// users.
		m_accessPoint.releaseDataAccess();
	}

}
