/*
 * Swing pane that reads $GPGGA lines from an NMEA log, splits the fixes into track segments and
 * previews them. It then writes them as a line-area child domain under the domain selected in the
 * host's tree. StartImportNMEA fills lineAreas and sets successfullNMEA, while setSelectedDomain,
 * driven by tree-selection events, tracks the root domain. setEnabledImport enables the Import
 * button only when both are present. The Import button then builds and commits the new domain from
 * lineAreas and the form fields, holding the host's data access while it does.
 */
package imex.Panels;

import fu.gps.GPSPosition;
import fu.polyarea.LineArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import jalteria.ExampleFileFilter;
import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;
import jalteria.JalteRiaException;

public class InNMEAPane extends JPanel implements IImExPane, TreeSelectionListener {
	private static final long serialVersionUID = 1L;
	private JLabel label1;
	private JTextField txtFile;
	private JButton btnFileOpen;
	private JScrollPane scrollPane1;
	private JTextPane txtOutPreview;
	private JLabel label2;
	private JLabel label3;
	private JScrollPane scrollPane2;
	private JList lstOutFound;
	private JLabel label5;
	private JTextField txtAuthor;
	private JLabel label6;
	private JProgressBar progressBar;
	private JButton btnAcceptButton;
	private JTextField txtNameOfData;
	private JLabel label7;
	private JTextField rootName;
	private PluginAccessPoint m_accessPoint = null;
	/**
	 * Jagged array of segments, one row per run of consecutive fixes with at least two points. It
	 * is replaced on each successful read and read by the Import button.
	 */
	private GPSPosition[][] lineAreas = null;
	/**
	 * Root domain last seen by setSelectedDomain. It only gates the Import button; the import
	 * itself re-reads the selection.
	 */
	private IDomainProxy selectedRootDomain=null;

	/**
	 * True only after the last read produced at least one segment. It is reset at the start of
	 * every read, so a failed read disables Import.
	 */
	private boolean successfullNMEA = false;
	
	public InNMEAPane(PluginAccessPoint accessPoint) {
		m_accessPoint = accessPoint;
		// initComponents must run first, because the listener and setSelectedDomain write to
		// rootName and the Import button.
		initComponents();
		m_accessPoint.addTreeSelectionListener(this);
		setSelectedDomain();
	}

	/**
	 * Called from keyPressed, where getKeyCode is filled in. Pressing Enter in the path field
	 * rereads the file.
	 */
	private void txtFileKeyListenerKeyTyped(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			StartImportNMEA();
	}
	
	/**
	 * Rebuilds lineAreas from the file named in the path field. It runs on the event thread,
	 * clears the preview and list first, and keeps Import disabled until the read succeeds.
	 */
	private void StartImportNMEA() {
		File file=new File(txtFile.getText());
		String buf = null;
		Vector<Vector<GPSPosition>> vec = new Vector<Vector<GPSPosition>>();
		Vector<GPSPosition> subvec = new Vector<GPSPosition>();
		boolean foundAtLeastOneNMEA = false;
		txtOutPreview.setText("");
		lstOutFound.setModel(new DefaultListModel<String>());
		String previewText="";
		BufferedReader in = null;
		
		try {
			// Cleared before opening the file, so any failure below leaves Import disabled.
			this.successfullNMEA =false;
			this.setEnabledImport();
			
			in = new BufferedReader(new FileReader(file));
			long filesize=file.length();
			// Files over 65536 bytes ask for confirmation. Answering No closes the reader and
			// returns, leaving the view cleared.
			if (filesize > 65536)
				if (JOptionPane.showConfirmDialog(this, 
						"The selected file is very large. The Operation may take a while. Proceed?", "Proceed on large file?",
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					in.close();
					return;
				}
			
			// The bar counts characters of the lines without their terminators, so it can stop
			// short of the file size.
			progressBar.setMaximum((int)filesize);
			long counter = 0;
			// $GPGGA,153403.399,                    ,4501.5697,N,01310.1815,E,1,09,1.0,114.2,M,44.8,M,,*6B BEISPIEL
			// $GPGGA,010931.494,4911.5188,N,01212.3676,E,1,08,0.9,33.2,M,42.5,M,,*75 BEISPIEL
			while ((buf = in.readLine()) != null) {
				counter += buf.length();
				if (buf.startsWith("$GPGGA")) {
					progressBar.setValue((int)counter);
					// The read runs on the event thread, which cannot process repaint requests
					// until it returns, so the bar is painted directly.
					progressBar.paint(progressBar.getGraphics());
					previewText += buf+"\n";
					foundAtLeastOneNMEA = true;
					// The fix digit is the seventh comma-separated field. A line without a fix,
					// whose position fields may be empty, is not read any further.
					boolean valid = !buf.split(",")[6].equals("0");
					// Fixed columns assume the layout of the second sample line. For it,
					// substring(18, 42) is "4911.5188,N,01212.3676,E". Shorter lines with a fix
					// throw and end the read in the catch.
					GPSPosition g = valid ? new GPSPosition(buf.substring(18, 42) + "000.0M") : null;
					// A valid fix extends the current segment. A no-fix line closes it, keeping it
					// only if it has two or more points. For fixes A, B, no fix, C, no fix, D, E
					// the segments are [A,B] and [D,E], and C is dropped.
					if (valid) {
						subvec.add(g);
					} else {
						if (subvec.size() > 1)
							vec.add(subvec);
						subvec = new Vector<GPSPosition>();
					}
				}
			}
			progressBar.setValue((int)counter);
			in.close();
		} catch (Exception e1) {
			// Any exception, including a malformed $GPGGA line, ends up here. Import stays
			// disabled and lineAreas keeps its earlier contents.
			txtOutPreview.setText("Error reading File...");
			if (in != null) try { in.close(); } catch (Exception e2) {}
			return;
		}
		// Closes the segment still open at end of file, under the same two-point rule.
		if (subvec.size() > 1)
			vec.add(subvec);

		// The two messages separate a file with no $GPGGA lines from one whose fixes never form a
		// two-point segment.
		if (!foundAtLeastOneNMEA) {
			txtOutPreview.setText("File does not contain any $GPGGA line - seems not to be an NMEA log at all");
			return;
		}
		
		if (vec.size() == 0) {
			txtOutPreview.setText("File seems to be an NMEA file but it does not contain any valid pair of positions");
			return;
		}
		
		// Copies the vectors into the jagged array and lists each point as segment:index. The
		// second point of the first segment, for example, shows as 0:1##.
		lineAreas = new GPSPosition[vec.size()][];
		Vector<String> lstItems = new Vector<String>();
		int cntarea = 0, cntpoint;
		for (Vector<GPSPosition> locations: vec) {
			lineAreas[cntarea] = new GPSPosition[locations.size()];
			cntpoint = 0;
			for (GPSPosition pnt: locations) {
				lineAreas[cntarea][cntpoint] = pnt;
				lstItems.addElement(cntarea+":"+cntpoint+"## "+lineAreas[cntarea][cntpoint].toString());
				cntpoint++;
			}
			cntarea++;
		}
		txtOutPreview.setText(previewText);
		lstOutFound.setListData(lstItems);
		
		// Set only after lineAreas and both views are complete.
		this.successfullNMEA =true;
		this.setEnabledImport();
	}

	/**
	 * Creates a child domain, named by the name field, under the domain selected at click time,
	 * fills it from lineAreas and commits it. Every return path releases the data access acquired
	 * at the start.
	 */
	private void btnAcceptChangesActionPerformed(ActionEvent e) {
		if (!m_accessPoint.acquireDataAccess()) {
			JOptionPane.showMessageDialog(this, "Can't access Database. Close another plugin and retry",
					"Access Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		IDomainProxy rootDom = m_accessPoint.getSelectedDomain();
		if (rootDom==null) {
			JOptionPane.showMessageDialog(this, "First select a root domain.", "Import Error",
					JOptionPane.ERROR_MESSAGE);
			m_accessPoint.releaseDataAccess();
			return;
		}
		IDomainProxy nmea=null;		
		try {
			nmea = m_accessPoint.getNewChildDomain(txtNameOfData.getText(), rootDom);
		}
		catch (JalteRiaException e1) {
			JOptionPane.showMessageDialog(this, "Can't access Database. Close another plugin and retry",
					"Access Error", JOptionPane.ERROR_MESSAGE);
			m_accessPoint.releaseDataAccess();
			return;
		}
		nmea.setGeometry(IDomainProxy.GeometryTypes.LineArea);
		nmea.setAreaType(IDomainProxy.AreaTypes.Stationary);
		// The author is set only for non-blank text; blank text leaves setAuthor uncalled.
		if (!txtAuthor.getText().trim().equals(""))
			nmea.setAuthor(txtAuthor.getText());
		nmea.setExpiration(24 * 60);
		
		nmea.setLSIKey(16110);
		nmea.setATKISKey(0);
		
		nmea.setPointArea(null);
		// The buffer distance must be set first, because LineArea is built from getBufferDistance
		// and so receives 10 here.
		nmea.setBufferDistance(10);
		nmea.setLineArea(new LineArea(lineAreas, nmea.getBufferDistance()));
		nmea.setAbstractServer(false);
		try {
			// A failed commit shows the access error but still falls through to the release below.
			m_accessPoint.commitChanges(nmea);
			JOptionPane.showMessageDialog(this, "Data Successfully imported!","NMEA Import",JOptionPane.INFORMATION_MESSAGE);
		} catch (JalteRiaException e1) {
			JOptionPane.showMessageDialog(this, "Can't access Database. Close another plugin and retry",
					"Access Error", JOptionPane.ERROR_MESSAGE);
			e1.printStackTrace();
		}
		m_accessPoint.releaseDataAccess();
		
	}

	/**
	 * Given a file path, JFileChooser opens in that file's parent folder, so the chooser starts
	 * beside the current file. Choosing a file reads it at once.
	 */
	private void btnFileOpenActionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (!txtFile.getText().equals(""))
			fc.setCurrentDirectory(new File(txtFile.getText()));

		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("log");
		filter.setDescription("log files");
		fc.setFileFilter(filter);
		
	    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    	File selfile=fc.getSelectedFile();
			System.out.println("Browse NMEA selected with " + selfile.toString());
			txtFile.setText(selfile.toString());
			StartImportNMEA();
	    }
	}

	/**
	 * Lays out the form on a GridBagLayout whose odd-indexed columns and rows are 5 pixels. Labels
	 * sit in column 2 and fields span columns 4 to 6.
	 */
	private void initComponents() {
		label1 = new JLabel();
		txtFile = new JTextField();
		btnFileOpen = new JButton();
		scrollPane1 = new JScrollPane();
		txtOutPreview = new JTextPane();
		label2 = new JLabel();
		label3 = new JLabel();
		scrollPane2 = new JScrollPane();
		lstOutFound = new JList<String>();
		label5 = new JLabel();
		txtAuthor = new JTextField();
		label6 = new JLabel();
		progressBar = new JProgressBar();
		btnAcceptButton = new JButton();
		txtNameOfData = new JTextField();
		label7 = new JLabel();
		rootName = new JTextField();

		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] { 1, 5, 98, 5,
				192, 5, 0, 5, 0, 0 };
		((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 5, 0, 5, 0, 5,
				0, 5, 83, 5, 81, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5 };

		// ---- label1 ----
		label1.setText("Selected File:");
		add(label1, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- txtFile ----
		txtFile.setColumns(100);
		txtFile.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				txtFileKeyListenerKeyTyped(e);
			}
		});
		add(txtFile, new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));

		// ---- progressBar ----
		progressBar.setMaximum(1500);
		// The initial maximum of 1500 is replaced by the file size on each read.
		add(progressBar, new GridBagConstraints(4, 6, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));

		// ---- btnFileOpen ----
		btnFileOpen.setText("change...");
		btnFileOpen.setIcon(UIManager.getIcon("Tree.openIcon"));
		btnFileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnFileOpenActionPerformed(e);
			}
		});
		add(btnFileOpen, new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));

		// ======== scrollPane1 ========
		{
			txtOutPreview.setText("please open file...");
			scrollPane1.setViewportView(txtOutPreview);
		}
		add(scrollPane1, new GridBagConstraints(4, 7, 3, 2, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- label2 ----
		label2.setText("NMEA content:");
		add(label2, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- label3 ----
		label3.setText("Locations found:");
		add(label3, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ======== scrollPane2 ========
		{
			scrollPane2.setViewportView(lstOutFound);
		}
		add(scrollPane2, new GridBagConstraints(4, 10, 3, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- label5 ----
		label5.setText("Author:");
		add(label5, new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- txtAuthor ----
		add(txtAuthor, new GridBagConstraints(4, 12, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- label6 ----
		label6.setText("Name of new Domain:");
		add(label6, new GridBagConstraints(2, 14, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- btnAcceptButton ----
		btnAcceptButton.setText("Import");
		// Called here, before any file is read or root is known, this leaves Import disabled.
		setEnabledImport();
		btnAcceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAcceptChangesActionPerformed(e);
			}
		});
		add(btnAcceptButton, new GridBagConstraints(2, 20, 6, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- txtNameOfData ----
		txtNameOfData.setColumns(100);
		txtNameOfData.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		// Default name for the new child domain. The Import button reads this field at click time.
		txtNameOfData.setText("ImportedNMEA");
		add(txtNameOfData, new GridBagConstraints(4, 14, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- label7 ----
		label7.setText("Root for imported domain:");
		add(label7, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// ---- rootName ----
		rootName.setEditable(false);
		// Read-only. setSelectedDomain writes either the root's complete name or a prompt here.
		add(rootName, new GridBagConstraints(4, 15, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Nothing to release: the reader is closed within each read, and data access is released
	 * within each operation.
	 */
	public void Close() {
	}

	/**
	 * Any change of selection in the host's tree refreshes the root shown and the Import button.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		setSelectedDomain();
	}

	/**
	 * Needs data access just to read the selection. If access cannot be acquired, the root is
	 * cleared, which disables Import until a later selection event succeeds.
	 */
	private void setSelectedDomain() {
		if (!m_accessPoint.acquireDataAccess()) {
			selectedRootDomain = null;
			rootName.setText("Cannot access data - please close other plugins");
			setEnabledImport();
			return;
		}
		selectedRootDomain = m_accessPoint.getSelectedDomain();
		if (selectedRootDomain == null) {
			rootName.setText("please select root domain for import (in main window's structure tree)...");
		}
		else {
			rootName.setText(selectedRootDomain.getCompleteName());
		}
		m_accessPoint.releaseDataAccess();
		setEnabledImport();
	}
	
	/**
	 * Import is enabled only with both a successful read and a selected root; if either is
	 * missing, it is disabled.
	 */
	private void setEnabledImport() {
		if (successfullNMEA && selectedRootDomain !=null)
			btnAcceptButton.setEnabled(true);
		else
			btnAcceptButton.setEnabled(false);
	}
}
