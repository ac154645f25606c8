/*
 * Builds a Swing panel that lists the selected domain and all domains below it in a three-column
 * table, and writes the checked entries to a KML file. At construction and after every export, the
 * domain tree is walked depth first into dataarray. Each entry gets one placeholder table row, so
 * row numbers and list indices stay equal, and both the renderer and the model listener depend on
 * that pairing. Execute writes the KML header, then IterateOverFolders nests Folder elements by
 * each entry's dotted path and hands each entry to WriteElementToFile, which emits a point, line
 * or polygon Placemark. When "Create descriptions" is checked, each Placemark also gets an HTML
 * description, and its image is copied into a "_Details" directory beside the KML file.
 */
package imex.Panels;

import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;
import fu.xml.XMLTag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import jalteria.ExampleFileFilter;
import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;

/**
 * The panel registers itself as the listener of its own table model, so edits of the Export
 * checkbox reach tableChanged.
 */
public class OutKMLPane extends JPanel implements IImExPane, TableModelListener {
    
    /**
     * Holds only placeholder Integers. The values shown and edited are kept in dataarray at the
     * same index as the row.
     */
    private KMLOutTableModel m_resultsTableModel;
    private JTable m_resultsTable;
    private JScrollPane scrollPane1;
    private JTextField txtFile;
    private JTextField txtDescription;
    /**
     * Column order must match COLUMN_NAME, COLUMN_PATH and COLUMN_USE, which index into this array
     * and the column model.
     */
    private static final String[] COLUMNS={"Name","Path","Export"};
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JCheckBox chkIncludeImages;
    private JButton btnFileOpen;
    private static final long serialVersionUID = 1L;
    /**
     * Reset at the start of each export. It is set by overwrite prompts, by IO failures and by
     * failed image copies, and it chooses which final message is shown.
     */
    private boolean bFileWriteErrors=false;
    private JButton btnExecute;
    
private static final int COLUMN_NAME = 0;
private static final int COLUMN_PATH =1;
private static final int COLUMN_USE= 2;

/**
 * Index i describes table row i. Use flags are cleared as entries are written, so the list is
 * rebuilt after every export.
 */
private ArrayList<ExportContainer> dataarray=null;    
/**
 * Set by Execute when descriptions are requested. DoHTMLDescription reads it as the destination
 * folder for copied images.
 */
private String DirectoryNameForDetails="";
private String RelativePathToDescriptionFolder="";

/**
 * Never listed in the table. When it is the selection, the export starts from the empty path, the
 * same as when nothing is selected.
 */
private IDomainProxy rootDomain=null;

private PluginAccessPoint m_accessPoint=null;    

/**
 * One table row. path comes from ConvertCompleteNameToPath. use starts true unless the domain is
 * an abstract server, and IterateOverFolders clears it once the entry is written.
 */
private class ExportContainer{
    ExportContainer(IDomainProxy domain, boolean use, String path) {this.domain = domain;this.use = use;this.path=path;};
    public IDomainProxy domain;
    public boolean use;
    public String path;
    }
  
/**
 * initComponents must run first, because it creates the table model that InitDataStorage fills.
 */
public OutKMLPane(PluginAccessPoint m_accessPoint) {
        this.m_accessPoint=m_accessPoint;
        initComponents();
        InitDataStorage();
    }

private class KMLOutTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	
    	@Override
    	public boolean isCellEditable(int rowIndex, int columnIndex) {
    		// Only the Export column can be edited, so tableChanged needs to handle only that
    		// column.
    		if(columnIndex!=COLUMN_USE) return false;
    		return true;
    	}

}

private class KMLOutCellRenderer extends DefaultTableCellRenderer {
    	
	private static final long serialVersionUID = 1L;

    	@Override
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		// The cell value is ignored, since the model holds placeholder Integers. Every call
    		// reads dataarray by row and returns a new component.
    		if( column == COLUMN_NAME)
    			return new JLabel( dataarray.get(row).domain.getName());
    		else if( column == COLUMN_PATH)
    			return new JLabel( dataarray.get(row).path);
    		else if( column == COLUMN_USE) {
    	                JCheckBox c = new JCheckBox();
    	                c.setBackground(Color.white);
    	                c.setSelected(dataarray.get(row).use);
    	                c.setHorizontalAlignment(JCheckBox.CENTER);
    	               
    	                // Only the checkbox column shows the selection background; the name and
    	                // path labels return unstyled.
    	                if(isSelected) setSelectionEffect(c, table);
    	                return c;
    		}else{
    			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                 }
    	}
    	
    	    	private void setSelectionEffect(JCheckBox c, JTable table) {
    	            c.setOpaque(true);
    	            c.setBackground(table.getSelectionBackground());
    	        }
    	
    }

    public void initComponents() {
        m_resultsTableModel= new KMLOutTableModel();
        m_resultsTableModel.setColumnIdentifiers(COLUMNS);
        m_resultsTableModel.addTableModelListener(this);
        
        m_resultsTable=new JTable(m_resultsTableModel);
    	    	    	
        m_resultsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                
        // With auto-resize off, the preferred widths below hold, and a narrow viewport scrolls
        // horizontally.
        m_resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	
        // DefaultTableModel reports Object as the class of every column, so this renderer draws
        // all three columns.
        m_resultsTable.setDefaultRenderer(Object.class, new KMLOutCellRenderer());
	m_resultsTable.setRowHeight(22);
    	m_resultsTable.setIntercellSpacing(new Dimension(3,3));
    	m_resultsTable.getTableHeader().setReorderingAllowed(false);

    	//set column width
       	m_resultsTable.getColumnModel().getColumn(COLUMN_NAME).setPreferredWidth(160);
    	m_resultsTable.getColumnModel().getColumn(COLUMN_PATH).setPreferredWidth(180);
    	m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setPreferredWidth(50);
    		
    	
    	JCheckBox onOffCheckbox=new JCheckBox();
    	onOffCheckbox.setHorizontalAlignment(JCheckBox.CENTER);
    	
    	// Committing this editor stores a Boolean in the model, which fires tableChanged for
    	// COLUMN_USE.
    	m_resultsTable.getColumnModel().getColumn(COLUMN_USE).setCellEditor(new DefaultCellEditor(onOffCheckbox));
    	
    	
    	this.setLayout(new GridBagLayout());
		((GridBagLayout)this.getLayout()).columnWidths = new int[] {30, 5, 80, 5, 300, 5, 0, 100, 0, 5, 5};
		((GridBagLayout)this.getLayout()).rowHeights = new int[] {0, 100, 0, 80, 0, 50, 0, 5, 33, 5, 81, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5};
			
		scrollPane1 =new JScrollPane();
    	scrollPane1.setViewportView(m_resultsTable);
		// The table spans grid columns 4 to 9 and rows 0 to 11. Its weights of 1.0 let it take up
		// extra space.
		this.add(scrollPane1, new GridBagConstraints(4, 0, 6, 12, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));

		label1 = new JLabel();
		label1.setText("Selected Domain(s):");
		this.add(label1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		
                label2 = new JLabel();
		label2.setText("Filename to write:");
		this.add(label2, new GridBagConstraints(2, 17, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

                txtFile = new JTextField();
		txtFile.setColumns(100);
		this.add(txtFile, new GridBagConstraints(4, 17, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

                label3 = new JLabel();
		label3.setText("Description:");
		this.add(label3, new GridBagConstraints(2, 19, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
                
                txtDescription = new JTextField();
		txtDescription.setColumns(100);
		this.add(txtDescription, new GridBagConstraints(4, 19, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
                
                btnFileOpen = new JButton();
		btnFileOpen.setText("change...");
		btnFileOpen.setIcon(UIManager.getIcon("Tree.openIcon"));
		btnFileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnFileOpenActionPerformed(e);
			}
                });
		this.add(btnFileOpen, new GridBagConstraints(7, 17, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
                
                chkIncludeImages = new JCheckBox("Create descriptions");
                this.add(chkIncludeImages, new GridBagConstraints(7, 19, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
                
                btnExecute = new JButton();
		btnExecute.setText("Execute...");
		btnExecute.setIcon(UIManager.getIcon("Tree.leafIcon"));
		btnExecute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExecuteActionPerformed(e);
			}
                });
		this.add(btnExecute, new GridBagConstraints(4, 22, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
    	        
    	            	
    }
    
    
    public void tableChanged(TableModelEvent e) {
            // Row insertions from addRow report all columns, not COLUMN_USE, so only checkbox
            // edits pass the test. Their Boolean is copied into the entry with the same index.
            int row = e.getFirstRow();
    	    int column = e.getColumn();
	    if(column == COLUMN_USE) {
        	    boolean updData = (Boolean)m_resultsTableModel.getValueAt(row, column);
    	    	dataarray.get(row).use=updData;
    	    	}
    }
    public void Close(){
    }
    
    
    /* open files */
    private void btnFileOpenActionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Select File to write");
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (!txtFile.getText().equals("")) {
                    // If the text names a file rather than a directory, the chooser opens in that
                    // file's parent directory.
                    chooser.setCurrentDirectory(new File(txtFile.getText()));
                }
                
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension("kml");
                filter.setDescription("kml files");
                chooser.setFileFilter(filter);
                // An open dialog is used to pick the output. The chosen path is taken as it is,
                // and no ".kml" is appended.
                int returnVal = chooser.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File selFile = chooser.getSelectedFile();
                    txtFile.setText(selFile.toString());
                }
                
            
    }

    
    private void InitDataStorage(){
        // The model and the list are both emptied before reading in, so their indices stay
        // aligned. Rebuilding also restores the use flags that the last export cleared.
        m_resultsTable.removeAll();
        m_resultsTableModel.setRowCount(0);
        dataarray=new ArrayList<ExportContainer>();
        
        readInDomains();
    }
    
/** start working... */
    private void btnExecuteActionPerformed(ActionEvent e) {
        bFileWriteErrors=false;
        if(txtFile.getText().length()==0) {
            JOptionPane.showMessageDialog(this,"Please select a file to write!","File Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        FileWriter fW=null;
        try{
                        
            File kmlFile=new File(txtFile.getText());
            // An existing file only produces a warning, but it still makes the final message
            // report errors/warnings.
            if(kmlFile.exists()){
                bFileWriteErrors=true;
                // A result of 1 is the No answer. Returning here leaves the file untouched and
                // skips the final message and the rebuild.
                if(JOptionPane.showConfirmDialog(this,"File exists. It will be overwritten. Proceed?", "Overwrite existing file?", JOptionPane.YES_NO_OPTION)==1) return; 
            }
            
           
            
            int startSegment=0;
            
            if(this.chkIncludeImages.isSelected()) {
                // For example, "/x/out.kml" gives the directory "/x/out.kml_Details".
                DirectoryNameForDetails=kmlFile.getPath()+"_Details";
                File detailsDirectory=new File(DirectoryNameForDetails);
                
                if(detailsDirectory.exists() && detailsDirectory.isDirectory()) {
                    bFileWriteErrors=true;
                    if(JOptionPane.showConfirmDialog(this,"Directory for additional files (details) exists. Existing files will be overwritten. Proceed?", "Overwrite existing file?", JOptionPane.YES_NO_OPTION)==1) return;
                }else if(!new File(DirectoryNameForDetails).mkdir()) {
                    // If the user goes on after mkdir fails, the checkbox is cleared, so
                    // WriteElementToFile writes no descriptions for this run or later ones.
                    bFileWriteErrors=true;
                    if(JOptionPane.showConfirmDialog(this,"Could not create directory for additional files (details). Maybe a file with the same name exists or you don't have the right to create directorys on selected volume.\nProceed without creating details?", "Overwrite existing file?", JOptionPane.YES_NO_OPTION)==1) return;
                    chkIncludeImages.setSelected(false);
                }
                // This is the details directory relative to the KML file, which lies beside it.
                // Example: "/x/out.kml_Details" gives "out.kml_Details/".
                RelativePathToDescriptionFolder=detailsDirectory.getName()+"/";
            }
            
            // The false argument truncates any existing file instead of appending to it.
            fW=new FileWriter(kmlFile,false);
            fW.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            fW.write("<kml xmlns=\"http://earth.google.com/kml/2.1\">\n");
            fW.write("<Document>\n");
            fW.write("<name>"+XMLTag.escape(this.txtDescription.getText())+"</name>\n");
            String StartDomain="";
            // When the root or nothing is selected, the empty start path matches every entry's path.
            if(m_accessPoint.getSelectedDomain()==null || m_accessPoint.getSelectedDomain()==this.rootDomain) StartDomain=""; else {
                // The start path's segment count becomes startSegment. For example, "d.c" gives 2,
                // so folder names begin at the third segment of each entry's path.
                StartDomain=ConvertCompleteNameToPath(m_accessPoint.getSelectedDomain().getCompleteName());
                String[] split=Pattern.compile("\\.").split(StartDomain);
                if(split!=null) startSegment=split.length;
            }
            IterateOverFolders(fW,StartDomain,startSegment);
            // close kml-document
            fW.write("</Document></kml>\n");
            fW.flush();
            fW.close();
        }catch(IOException ioe) {
            bFileWriteErrors=true;
            // The writer is closed before the dialog, and a second failure while closing is
            // ignored so that the dialog still shows.
            if(fW!=null) try { fW.close(); } catch(IOException ce) {}
            JOptionPane.showMessageDialog(this,"Can't open file for writing! \n"+ioe.getMessage(),"File Error",JOptionPane.ERROR_MESSAGE);
        }
        if(!bFileWriteErrors) JOptionPane.showMessageDialog(this,"File successfully written.","KML Export",JOptionPane.INFORMATION_MESSAGE);
        else JOptionPane.showMessageDialog(this,"File export done with errors/warnings.","KML Export",JOptionPane.INFORMATION_MESSAGE);
        // Runs after success and after failure alike, giving fresh use flags and a reloaded table.
        InitDataStorage();
    }
    
    private void WriteDomainDataToTable(IDomainProxy domain) {
        if(domain==rootDomain) return;
        // The placeholder row is added before the list entry. Its insert event does not name
        // COLUMN_USE, so tableChanged does not yet read the missing entry.
        m_resultsTableModel.addRow(new Object[]{new Integer(0), new Integer(0), new Integer(0)});
        dataarray.add(new ExportContainer(domain,
                                          !domain.isAbstractServer()
                                          ,ConvertCompleteNameToPath(domain.getCompleteName())
                                          ));
    }
    
    /**
     * Adds the domain, then its children in order, recursing into any child that has descendants.
     * The result is a depth-first preorder: each parent comes before its subtree.
     */
    private void FillInDomains(IDomainProxy child) {
        Vector<IDomainProxy> children;
                
        this.WriteDomainDataToTable(child);
        
        
        children=m_accessPoint.getChildDomains(child);
        for(IDomainProxy subDomain:children) {
            
            if(subDomain.getChildDomainsCountRecursive()>0) {
                FillInDomains(subDomain);
            }else{
                WriteDomainDataToTable(subDomain);
            }
        }
        
    }

    
    private void readInDomains(){
        this.rootDomain=m_accessPoint.getRootDomain();
        IDomainProxy child=m_accessPoint.getSelectedDomain();
        
        // With no selection, the table stays empty and Execute writes a document with no
        // Placemarks.
        if(child==null)
            return;
        
        FillInDomains(child);
        
        // Fills in a default document name, which the user can edit before executing.
        this.txtDescription.setText(child.getCompleteName()+" - exported from Depro");
    }
    
    
    /*iterates over all nodes of the rootnode */
    private void IterateOverFolders(FileWriter fW, String LeafName, int startSegment) throws IOException{
        // Each call scans the whole list from the start, so each nesting level re-checks every
        // entry against its LeafName.
        for(int i=0;i<dataarray.size();i++){
            
            ExportContainer container=dataarray.get(i);
            
            // LeafName is matched as whole segments, so "d.c" does not take in "d.cc".
            if(container.use && (LeafName.isEmpty() || container.path.equals(LeafName) || container.path.startsWith(LeafName+"."))){
                // An entry equal to LeafName compares as 0 and is written in the else branch.
                // Entries below it are longer, so they compare greater and get folders.
                if(container.path.compareTo(LeafName)>0){
                    // folder possible
                    String localName=LeafName;
                    String[] ps=Pattern.compile("\\.").split(container.path);
                    int j=startSegment;
                    // The container.use test ends the loop once the recursive call below has written this
                    // entry and cleared its flag. Example: LeafName "" and path "d.c" open folder
                    // "d", then folder "c" inside it, write the element there, and close both
                    // folders.
                    while( localName.compareTo(container.path)!=0 && j<ps.length && container.use  ) {
                        // localName grows by one segment per folder, so it always names the path
                        // of the folder just opened.
                        if(localName.isEmpty()) localName=ps[j]; else localName+="."+ps[j];
                        
                        
                        fW.write("<Folder>\n<name>"+XMLTag.escape(ps[j])+"</name>\n"+"<open>1</open>");
                        
                        j++;
                        
                        // j now equals the number of segments in localName, which is the start
                        // index the nested call needs for its own folder names.
                        IterateOverFolders(fW,localName, j);
                        fW.write("</Folder>\n");
                    }
                
                } else{
                    if(container.use) {    
                        WriteElementToFile(fW,container);
                        // Clearing the flag keeps the entry from being written a second time by
                        // outer loops or later scans, and it stops the caller's while loop.
                        container.use=false;
                    }
                }
                
            }
        }
        
    }
    
    private void WriteElementToFile(FileWriter fW, ExportContainer container) throws IOException{
        
        // Any other geometry, or a null geometry object, writes nothing. The caller still clears
        // the entry's use flag.
        switch (container.domain.getGeometry()) {
            case PointArea:
            {
                GPSPosition gps=container.domain.getPointArea();
                if(gps==null) break;
                fW.write("<Placemark>\n<name>"+XMLTag.escape(container.domain.getName())+"</name>\n"+"<Point>\n"+"<coordinates>\n" );
                // Coordinates are written as longitude with its sign flipped, then latitude, then
                // altitude plus 1. Example: lon 7.5, lat 50.0, alt 100.0 gives "-7.5,50.0,101.0".
                fW.write((-1.0*gps.getLongitudeValue())+","+gps.getLatitudeValue()+","+(gps.getAlt_value()+1f)+"\n");
                fW.write("</coordinates>\n<"+"/Point>");
                if( this.chkIncludeImages.isSelected() )
                    this.DoHTMLDescription (fW, container);
                fW.write("</Placemark>");
                break;
            }
            case LineArea:
            {
                // The points of all lines are concatenated into one coordinate list, so several
                // lines become one connected LineString.
                LineArea l=container.domain.getLineArea();
                if(l==null) break;
                
                // The inline style id is the escaped complete name plus "style". GetColor supplies
                // the line color.
                fW.write("<Placemark>\n<name>"+XMLTag.escape(container.domain.getName())+"</name>\n"+
                "<Style id=\""+XMLTag.escape(container.domain.getCompleteName())+"style\">\n"+
                "<LineStyle>\n"+
                "<color>"+GetColor(container.domain.getLSIKey(),container.domain.getATKISKey())+"</color>\n"+
                "<width>8</width>\n"+"</LineStyle>\n"+
                "</Style>\n"+
                "<LineString>\n"+
                "<tessellate>1</tessellate>\n"+
                "<altitudeMode>relativeToGround</altitudeMode>\n"+
                "<coordinates>\n");
                for(int i=0;i<l.getLineCount();i++){
                    GPSPosition[] ps=l.getLine(i);
                    for(int j=0;j<ps.length;j++)
                        fW.write((-1.0*ps[j].getLongitudeValue())+","+ps[j].getLatitudeValue()+","+(ps[j].getAlt_value()+1f)+"\n");
                }
                
                fW.write("</coordinates>\n</LineString>");
                if( this.chkIncludeImages.isSelected() )
                    this.DoHTMLDescription (fW, container);
                fW.write( "</Placemark>");
                break;
            }
            case PolyArea:
            {
                PolyArea l=container.domain.getPolygonArea();
                if(l==null) break;
                fW.write("<Placemark>\n<name>"+XMLTag.escape(container.domain.getName())+"</name>\n"+
                        "<Style id=\""+XMLTag.escape(container.domain.getCompleteName())+"style\">\n"+ "<PolyStyle>\n"
                        + "<color>"+GetColor(container.domain.getLSIKey(),container.domain.getATKISKey())+"</color>\n"
                        + "</PolyStyle>\n"+ "</Style>\n");
                // Each polygon becomes its own Polygon element, with its shell as the outer
                // boundary and each hole as an inner boundary.
                for(int i=0;i<l.getPolygonCount();i++){
                    fW.write("<Polygon>\n<tessellate>1</tessellate>\n<altitudeMode>relativeToGround</altitudeMode>\n<outerBoundaryIs>\n"
                            +" <LinearRing>\n<coordinates>\n");
                    GPSPosition[] ps=l.getShell(i);
                    for(int j=0;j<ps.length;j++)
                        fW.write((-1.0*ps[j].getLongitudeValue())+","+ps[j].getLatitudeValue()+","+(ps[j].getAlt_value()+1f)+"\n");
                    fW.write("</coordinates>\n</LinearRing>\n</outerBoundaryIs>\n");
                    for(int k=0;k<l.getHoleCount(i);k++){
                        fW.write("<innerBoundaryIs>\n"+" <LinearRing>\n<coordinates>\n");
                        ps=l.getHole(i,k);
                        for(int j=0;j<ps.length;j++)
                            fW.write((-1.0*ps[j].getLongitudeValue())+","+ps[j].getLatitudeValue()+","+(ps[j].getAlt_value()+1f)+"\n");
                        fW.write("</coordinates>\n</LinearRing>\n</innerBoundaryIs>\n");
                    }
                    fW.write("</Polygon>\n");
                }
                if( this.chkIncludeImages.isSelected() )
                    this.DoHTMLDescription (fW, container);
                fW.write("</Placemark>");
                break;
            }
        }
        
        
    }
    
    /**
     * Reverses the dotted name and drops its first segment. Example: "a.b.c.d" splits into
     * [a,b,c,d], giving "d" and then ".c.b", so the result is "d.c.b". A one-segment name such as
     * "a" is returned as it is.
     */
    public String ConvertCompleteNameToPath(String completeName) {
        String path="";
        String[] ps=Pattern.compile("\\.").split(completeName);
        if(ps.length>0) path=ps[ps.length-1];
        for(int i=ps.length-2;i>0;i--)
            path+="."+ps[i];
        return path;
    }

    /** KML color string in aabbggrr order */
    private String GetColor(int LSIKey,int ATKISKey){
        // Formats the color as alpha, blue, green, red, two hex digits each. Example: red 255,
        // green 0, blue 0, alpha 128 gives "800000ff".
        StringBuilder b=new StringBuilder();
        Formatter f=new Formatter(b);
        // getPolyColor is called once for each channel, so all four calls must return the same
        // color for the parts to match.
        f.format("%1$02x%2$02x%3$02x%4$02x",m_accessPoint.getPolyColor(LSIKey, ATKISKey).getAlpha(),m_accessPoint.getPolyColor(LSIKey, ATKISKey).getBlue(),
                                        m_accessPoint.getPolyColor(LSIKey, ATKISKey).getGreen(),m_accessPoint.getPolyColor(LSIKey, ATKISKey).getRed());
        return (b.toString());
        
    }

    /**
     * Overwrites dtFile if it exists. try-with-resources closes both streams even when a read or
     * write fails.
     */
    public void copyFile(String srFile, String dtFile) throws IOException {
        File iF = new File(srFile);
        File oF = new File(dtFile);
        
        try (FileInputStream in = new FileInputStream(iF); FileOutputStream out = new FileOutputStream(oF)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file. The last block may be shorter than 1024 bytes, so
            // only len bytes are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
    
    private void DoHTMLDescription (FileWriter fW, ExportContainer container) throws IOException{
        fW.write("<description><![CDATA[");
        String Title=container.domain.getRealName();
        // Uses the real name when there is one, and falls back to the plain name when it is null.
        if(Title==null) Title=container.domain.getName();
        fW.write("<h1>"+Title+"</h1>");
        
        String PictName=container.domain.getImageName();                    
                    
        // The complete name is added as a prefix so that images of different domains with the same
        // file name do not overwrite each other in the details folder.
        String FullPictName=container.domain.getCompleteName()+"_"+PictName;
        if( PictName!=null) {
            String PictFrom=container.domain.getAbsoluteDirPath()+File.separator+PictName;
            String PictTo=DirectoryNameForDetails+File.separator+FullPictName;
            try{
                this.copyFile(PictFrom, PictTo);

                // The image is referenced relative to the KML file, through the details folder
                // name set in Execute.
                fW.write("<img src='"+this.RelativePathToDescriptionFolder+FullPictName+"'/>");
            }catch(Exception ex) {
                // A failed copy is reported and marked as an error, but the description goes on
                // without the img tag.
                bFileWriteErrors=true;
                JOptionPane.showMessageDialog(this,"Could not copy the image file: \n"+ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // These values go into the CDATA block unescaped, as HTML.
        fW.write("<table border='1'>");
        fW.write("<tr><td>Author:</td><td>" + container.domain.getAuthor()+"</td></tr>");
        fW.write("<tr><td>Modified:</td><td>" + container.domain.getModified()+"</td></tr>");
        fW.write("<tr><td>LSIKey:</td><td>" + container.domain.getLSIKey()+"</td></tr>");
        fW.write("<tr><td>ATKISKey:</td><td>" + container.domain.getATKISKey()+"</td></tr>");
        fW.write("<tr><td>WebLink:</td><td><a href='" + container.domain.getWebLink()+"'>"+ container.domain.getWebLink()+"</a></td></tr>");
        fW.write("</table>");
        fW.write("]]></description>");
    }
    
    
}
