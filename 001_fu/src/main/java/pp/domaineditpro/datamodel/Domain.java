package pp.domaineditpro.datamodel;

import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PointArea;
import fu.polyarea.PolyArea;
import fu.xml.XML;
import fu.xml.XMLTag;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.naming.OperationNotSupportedException;

import jalteria.IDomainProxy;

import pp.domaineditpro.MapComponent;

public class Domain extends Directory
{
	// ==================================================================
	// CONSTANTS
	// ==================================================================

	private static final String  GEOMETRYTYPE_POLY	= "polyarea";
	private static final String  GEOMETRYTYPE_LINE	= "linearea";
	private static final String  GEOMETRYTYPE_POINT	= "pointarea";
	/**
	 * The position of each string must match the ordinal of the GeometryType constant it names,
	 * because saveToFile picks the geometry attribute by geometry.ordinal().
	 */
	private static final String  [] GEOMETRYTYPES =
	{ GEOMETRYTYPE_POLY, GEOMETRYTYPE_LINE, GEOMETRYTYPE_POINT };

	/**
	 * The order of these constants must stay in step with GEOMETRYTYPES. Inserting or moving one
	 * changes which attribute value saveToFile writes.
	 */
	public static enum GeometryType { PolyArea, LineaArea, PointArea };

	private static final String  AREATYPE_STATIONARY= "stationary";
	private static final String  AREATYPE_MOBILE	= "mobile";
	private static final String  AREATYPE_TEMPORARY	= "temporary";
	/**
	 * The position of each string must match the ordinal of the AreaType constant it names,
	 * because saveToFile picks the areatype attribute by areatype.ordinal().
	 */
	private static final String  [] AREATYPES = 
	{ AREATYPE_STATIONARY, AREATYPE_MOBILE, AREATYPE_TEMPORARY };

	/**
	 * The order of these constants must stay in step with AREATYPES.
	 */
	public static enum AreaType 
	{ Stationary, Mobile, Temporary };

	private static final String  SERVER_ABSTRACT	= "abstract";
	private static final String  SERVER_CONCRETE	= "concrete";

	/**
	 * This sentinel means "no bound". It is compared with a tolerance of 0.001, never with ==, and
	 * a bound equal to it is not written.
	 */
	public static final double NOBOUND= -99999.99;

	/**
	 * The first column must be strictly increasing. A key matches row i when it lies in [row i,
	 * row i+1), and the last row has no upper end. Example: LSIkey 31000 falls in [30000, 32000)
	 * and gets (50,150,50).
	 */
	private static final int COLORTAB_LSI[][] = 
	{
		// {min LSIkey, r, g, b}, increasing order
		{0, 10,10,10},
		{10000, 150,70,70},
		{15000, 50,50,50},
		{20000, 200,100,100},
		{30000, 50,150,50},
		{32000, 255,255,50},
		{40000, 50,50,255},
		{50000, 50,255,50},
		{90000, 50,50,50}
	};

	/**
	 * The same lookup as COLORTAB_LSI. Example: ATKISkey 4500 falls in [4000, 5000) and gets
	 * (50,255,50). Any key from 7000 upward uses the last row.
	 */
	private static final int COLORTAB_ATKIS[][] = 
	{
		// {min ATKISkey, r, g, b}, increasing order
		{0, 10,10,10},
		{1000, 50,50,50},
		{2000, 200,100,100},
		{3000, 255,255,50},
		{4000, 50,255,50},
		{5000, 50,50,255},
		{6000, 50,50,50},
		{7000, 50,50,50},
	};

	// ==================================================================
	// STATIC
	// ==================================================================

	private static DecimalFormat  lsiclassForm= new DecimalFormat("00000",new DecimalFormatSymbols(Locale.US));
	/**
	 * Locale.US keeps '.' as the decimal separator, which new Double(...) in loadFromConfigTag
	 * expects. The keys are zero-padded: LSIkey 123 is written "00123" and ATKISkey 12 is written
	 * "0012". Example for bounds: 12.5 is written "12.50".
	 */
	private static DecimalFormat  atkisclassForm= new DecimalFormat("0000",new DecimalFormatSymbols(Locale.US));
	private static DecimalFormat  boundForm = new DecimalFormat("#####0.00",new DecimalFormatSymbols(Locale.US));
	private static Font      mapFont = new Font("SansSerif",Font.PLAIN,20);
	/**
	 * This is measured once from the first Graphics2D that paints a caption, then shared by all
	 * domains.
	 */
	private static FontMetrics mapFontMetrics= null;


	/**
	 * create a new Domain, loading the tree from an exising directory structure
	 * @param dirpath the name of the root directory 
	 */
	public static Domain loadTreeFromFileSystem(String dirpath) throws Exception
	{
		return new Domain(dirpath);
	}

	private static final int POLYALPHA= 100;
	private static final int POLYALPHA_SELECTED= 200;

	/**
	 * returns a color for the given lsiclass and atkisclass.<br>
	 * if lsiclass is specified (>=10000 and not 99999) it is used,<br>
	 * otherwise atkisclass is used.<br>
	 * if no table entry matches, white is returned
	 */
	public static Color getPolyColor(int lsiclass,int atkisclass)
	{
		// LSIkey wins only when it is at least 10000 and not 99999. Otherwise ATKISkey alone
		// decides the colour.
		if ((lsiclass>=10000) && (lsiclass!=99999))
		{
			for (int i= 0; i<COLORTAB_LSI.length; i++)
			{
				// The upper half covers every row but the last with a half-open range. The lower
				// half lets the last row catch all larger keys.
				if ( ( (i<COLORTAB_LSI.length-1)&&
							( (lsiclass>=COLORTAB_LSI[i][0]) && (lsiclass<COLORTAB_LSI[i+1][0]) )
					 )
					|| (i==COLORTAB_LSI.length-1)&&(lsiclass>=COLORTAB_LSI[i][0])
				   )
				{
					return new Color(COLORTAB_LSI[i][1],COLORTAB_LSI[i][2],COLORTAB_LSI[i][3],POLYALPHA);
				}
			}
			return new Color(255,255,255,POLYALPHA);
		}
		else
		{
			for (int i= 0; i<COLORTAB_ATKIS.length; i++)
			{
				if ( ( (i<COLORTAB_ATKIS.length-1)&&
							( (atkisclass>=COLORTAB_ATKIS[i][0]) && (atkisclass<COLORTAB_ATKIS[i+1][0]) )
					 )
					|| (i==COLORTAB_ATKIS.length-1)&&(atkisclass>=COLORTAB_ATKIS[i][0])
				   )
				{
					return new Color(COLORTAB_ATKIS[i][1],COLORTAB_ATKIS[i][2],COLORTAB_ATKIS[i][3],POLYALPHA);
				}
			}
			// This is reached only for a negative ATKISkey, because the first row starts at 0.
			return new Color(255,255,255,POLYALPHA);
		}
	}

	private static final BasicStroke LINE_THICK = 
		new BasicStroke(2.5f);
	private static final BasicStroke LINE_VERYTHICK = 
		new BasicStroke(5.0f);
	private static final Color RULER_COLOR = new Color(0,0,150,230);

	/*
	 * same color as getPolyColor but more opaque
	 */
	private static Color getPolyColorSelected(int lsiclass,int atkisclass)
	{
		Color color= getPolyColor(lsiclass, atkisclass);

		return new Color(color.getRed(),color.getGreen(),color.getBlue(),POLYALPHA_SELECTED);
	}

	/** forbidden characters in domain names */
	public static final String FORBIDDEN_CHARS_IN_NAME = "./\\:*?\"<>|";	//XXX: korrekt?
	/** check a name for forbidden characters */
	public static String checkName(String name) throws Exception {
		// A null name throws a NullPointerException from contains. The name is returned unchanged,
		// so the constructor can call this inside its super(...) argument. '.' is forbidden
		// because complete names join domain names with '.'.
		for (int i = 0; i < FORBIDDEN_CHARS_IN_NAME.length(); ++i) {
			if (name.contains(FORBIDDEN_CHARS_IN_NAME.substring(i,i+1))) {
				throw new Exception("Name contains at least one of the forbidden characters "+FORBIDDEN_CHARS_IN_NAME);
			}
		}
		return name;
	}

	// ==================================================================
	// MEMBERS
	// ==================================================================

	public boolean abstractServer= false;
	public AreaType areatype= AreaType.Stationary;
	public int   expiration= 0;

	public int LSIkey= 0;
	public int ATKISkey= 0;

	public PolyArea area= null;
	public GPSPosition pointArea= null;
	public LineArea lineArea= null;

	public Vector<Connection> connections= new Vector<Connection>();

	public String realname= null;
	public String imagename= null;
	public String weblink= null;
	public String author= null;
	public String modified= null;
	public String approved= null;

	public double lowerBound= NOBOUND;
	public double upperBound= NOBOUND;

	public GPSPosition captionPoint= null;
	public double captionAngle= 0.0;	// deg. (mathematical sense)

	public GeometryType geometry= GeometryType.PolyArea;
	public double bufferDist= 0.0;

	/**
	 * This caches one pixel Area per polygon of area, at the zoom factor in effect when it was
	 * built. It stays null until the first paint, and invalidatePolys clears it. The border fields
	 * hold the bounding box of all shells in the same pixel space.
	 */
	private Area[] poly= null;
	private int borderMaxX= 0;
	private int borderMaxY= 0;
	private int borderMinX= 0;
	private int borderMinY= 0;


	// ==================================================================
	// FILES AND FOLDERS
	// ==================================================================

	private File file;
	/**
	 * the Domain name - saved in Domain.xml and Domain.properties, identical with the base file name<br>
	 * in the base Domain, the name is not in the origin of the 'real' directories. 
	 * That is, you won't be able to access the 'real' corresponding directory from this name<br>
	 * equals super.getName() for the root domain.
	 * in all other cases, equals super.getName without the parent path
	 */
	private String  name;
	/** is the root domain, hence has no corresponding file */
	private boolean isRootDomain= false;

	/**
	 * load domain from XML file
	 */
	protected Domain(File file) throws Exception
	{
		// create the corresponding directory
		super(file.getParentFile().getPath() + File.separator + Domain.getNameWithoutExtension(file));
		// The check can only follow super(...), which must come first. The directory is named
		// after the file without its extension.
		if (!file.exists())
			throw new Exception("File "+file.getPath()+" does not exist!");
		
		this.file = file;
		// This is a placeholder until loadFromFile reads the domain attribute.
		this.name = "not loaded";
	}

	/**
	 * create a new domain
	 */
	protected Domain(String name,Domain parent) throws Exception
	{
		// Create the corresponding directory 
		super(parent.getDirPath() + checkName(name));
		// Reference the XML file for the domain
		file= new File(parent.getDirPath() + name + ".xml");
		// Neither the xml file nor the child directory may exist, so an existing domain is never
		// overwritten.
		if (file.exists())
			throw new Exception("File "+file.getPath()+" already exists");
		if (isDirectoryExisting())
			throw new Exception("Directory " + getDirPath() + " already exists");
		this.name= name;

		// Values for a new domain
		abstractServer= true;
		// A new domain is abstract, so saveToFile does not need an area for it.
		areatype= AreaType.Stationary;
		expiration= 1440;
		LSIkey= 0;
		ATKISkey= 0;
		area= null;
		pointArea= null;
		lineArea= null;
		connections= new Vector<Connection>();
		realname= null;
		imagename= null;
		weblink= null;
		author= null;
		modified= null;
		approved= null;
		lowerBound= NOBOUND;
		upperBound= NOBOUND;
		captionPoint= null;
		captionAngle= 0.0;
		geometry= GeometryType.PolyArea;
		bufferDist= 0.0;
		// Nothing is on disk yet, so the first save must write the file.
		this.requiresSave = true;
	}

	/**
	 * create root domain from complete Directory tree.
	 * goes through the whole subtree and recursivly reads all files
	 * @param dirpath the name of the root directory 
	 */
	private Domain(String dirpath) throws Exception
	{
		// create the corresponding directory
		super(dirpath);
		
		if (!isDirectoryExisting())
			throw new Exception("Directory "+getDirPath()+" does not exist!");

		// The root has no xml file. getFilePath returns null and saveToFile refuses to run.
		file = null;
		isRootDomain= true;	// may have null file

		name= super.getName();

		// Look for sub directories
		scanForChildren();
	}

	/**
	 * check if this domain is the root domain
	 * (which is not actually loaded from an xml file)
	 */
	public boolean isRootDomain()
	{
		return isRootDomain;
	}

	/**
	 * returns the name of this domain, not including the domain path
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * returns all domains which are affected by a rename or move of this domain,
	 * that is: all domains in the moved subtree + all domains having a
	 * connection to that subtree, including the moved domain itself.
	 */
	public Set<Domain> getDomainsAffectedByRenameOrMove() {
		// we need those connections
		Set<Domain> subtree = new HashSet<Domain>();
		// The subtree's complete names change with the move, and so does every connection string
		// pointing into it. The set removes domains reached more than once.
		subtree.add(this);
		subtree.addAll( getChildrenRecursive() );
		
		Set<Domain> result = new HashSet<Domain>();
		for (Domain i: subtree)
			for (Connection j: i.connections)
				result.add(j.getDomainReference());
		result.addAll(subtree);
		
		return result;
	}
	
	/** rename the domain directory on disk:
	 */
	protected void move() throws Exception {
		this.move((IDomainProxy.IProgressListener) null);
	}
	/**
	 * Precondition: this.parent already refers to the new parent, while this.file and the
	 * directory still sit at the old place. The xml file is renamed first, then the directory. If
	 * the directory move fails, the file rename is undone.
	 */
	protected void move(IDomainProxy.IProgressListener listener) throws Exception {
		
		/* rename the xml file */
		// avoid the overwriting of an existing file (with the same name) by another file
		// (that may happen for example by renaming Berlin.Airfield -> Berlin.Parking)
		{ // seperate block for definition of internal variables
		File newfile = new File(this.parent.getDirPath(), this.name + ".xml");
		if (newfile.exists())
			throw new Exception("File "+newfile.getPath()+" already exists!");
		File oldfile = new File(this.file.getPath());
		// If the file is not on disk yet, only the directory is moved and this.file keeps its old
		// path.
		if (this.file.exists()) {
			// avoid the creation of an directory with the old filename (by the super-class DirectoryBase)
			if (!this.parent.isDirectoryExisting())
				this.parent.createDirectory();
				
			// rename the file and update our reference to the file (do it "atomar" with the
			// file system, i.e. with success or failure)
			if (!this.file.renameTo(newfile)) {
				throw new Exception("Unknown error renaming "+oldfile.getName()+" to "+newfile.getName()+".\nPerhaps the file is currently in use by another application.");
			} else
				this.file = newfile;
		}
		
		// This is taken before super.move, so the rollback in saveAffectedFilesAfterRenameOrMove
		// can hand the previous directory path back to super.move.
		String oldDirPath = getDirPath();
		try {
			// rename the directories in the file system (do it "atomar" with the
			// file system, i.e. with success or failure)
			super.move(null);
		} catch (Exception ex) {
			//TODO: vielleicht kommt hier ein echter Atomic-Lösungsversuch nach dem DirectoryTree-Vorbild
			
			// try undoing the rename of the file
			if (this.file.exists())
				this.file.renameTo(oldfile);
			// The reference is reset even if renaming back failed, so this.file always points at
			// the path this domain had before the call.
			this.file = oldfile;
			throw ex;
		}
		
		saveAffectedFilesAfterRenameOrMove(false, null, oldfile, oldDirPath, listener);
		} // end-of seperate block for definition of internal variables
	}
	public void setNameAndSaveAffectedDomains(String newName) throws Exception {
		setNameAndSaveAffectedDomains(newName, null);
	}
	public void setNameAndSaveAffectedDomains(String newName, IDomainProxy.IProgressListener listener) throws Exception {
		// Renaming to the identical name is a no-op. A change in case alone is a real rename.
		if (newName.equals(name))
			return; // not an actual rename
		if (isRootDomain)
			throw new Exception ("Root Domain cannot be renamed");
		
		// checks and preparations
		checkName(newName);
		
		/* rename the xml file */
		// avoid the overwriting of an existing file (with the same name) by another file
		// (that may happen for example by renaming Berlin.Airfield -> Berlin.Parking)
		{ // seperate block for definition of internal variables
		File newfile = new File(this.file.getParent(), newName + ".xml");
		// The check is skipped when the names differ only in case. On a case-insensitive file
		// system the target then "exists" as the very file being renamed, and the rename must
		// still go ahead.
		if (newfile.exists() && !newName.equalsIgnoreCase(name))
			throw new Exception("File "+newfile.getPath()+" already exists!");
		File oldfile = new File(this.file.getPath());
		if (this.file.exists()) {
			// rename the file and update our reference to the file (do it "atomar" with the
			// file system, i.e. with success or failure)
			if (!this.file.renameTo(newfile)) {
				throw new Exception("Unknown error renaming "+oldfile.getName()+" to "+newfile.getName()+".\nPerhaps the file is currently in use by another application.");
			} else
				this.file = newfile;
		}
		
		try {
			// rename the directories in the file system (do it "atomar" with the
			// file system, i.e. with success or failure)
			super.setName(newName);
		} catch (Exception ex) {
			//TODO: vielleicht kommt hier ein echter Atomic-Lösungsversuch nach dem DirectoryTree-Vorbild
			
			// try undoing the rename of the file
			if (this.file.exists())
				this.file.renameTo(oldfile);
			this.file = oldfile;
			throw ex;
		}
		
		// The name changes only after both file and directory renames succeeded. The saves that
		// follow therefore write the new complete name.
		String oldName = name;
		this.name = newName;
		// ensure that at least this domain will be saved later
		this.requiresSave = true;
		
		saveAffectedFilesAfterRenameOrMove(true, oldName, oldfile, null, listener);
		} // end of seperate block for definition of internal variables
	}
	
	/**
	 * update internal file reference to the real file system. Must be called if the parent reference was changed before.
	 */
	@Override
	protected void updateFileReferenceRecursive() {
		// The path is rebuilt as parent directory + name + ".xml", the same layout the
		// constructors use.
		this.file = new File(parent.getDirPath() + this.getName() + ".xml");
		super.updateFileReferenceRecursive();
	}

	/**
	 * This joins the own name and then each ancestor's name with '.', and stops below the root, so
	 * the root's name never appears. Example: Airfield under Berlin under the root gives
	 * "Airfield.Berlin". A child of the root gives just "Berlin".
	 */
	public String getCompleteName()
	{
		StringBuffer  sb= new StringBuffer(getName());
		Domain pa= parent;

		while ((pa!=null) && pa.getParent()!=null)
		{
			sb.append("."+pa.getName());
			pa= pa.getParent();
		}
		return sb.toString();
	}

	public String getFilePath()
	{
		if (isRootDomain)
			return null;
		return file.getPath();
	}

	public boolean isOutsideBoundary()
	{
		return outsideBoundary;
	}

	/**
	 * delete associated xml-file and all child-domains
	 * @return a vector kind of list which contains strings that describes all those subdomains whose deletion failed (catched exceptions)
	 */
	public Vector<String> deleteRecursive() throws Exception {
		if (isRootDomain)
			throw new OperationNotSupportedException("Root Domain cannot be deleted!");
		Vector<String> errors = new Vector<String>();
		// Children are deleted before this file. A child that throws stops the whole deletion.
		for (Domain i : getChildren())
			errors.addAll( i.deleteRecursive() );
		if (!this.file.delete())
			throw new Exception("Could not delete "+this.file.getPath()+" for unknown reason");
		// The own children directory is empty now and is removed. If this is the last child of a
		// parent other than the root, the parent's directory is removed too. Failures there are
		// only reported in the returned list.
		try {
		removeDirectory();
		if (this.getParent().getChildCount() == 1 && !this.getParent().isRootDomain())
			this.getParent().removeDirectory();
		} catch (Exception ex) {
			errors.add(ex.getMessage());
		}
		// Back-references in connected domains are removed, and those domains are marked for
		// saving.
		clearConnections();
		
		return errors;
	}
	
	// ==================================================================
	// PERSISTANT
	// ==================================================================

	private boolean requiresSave = false;
	public boolean getRequiresSave()
	{
		return requiresSave;
	}
	public void setRequiresSave()
	{
		// A state change is fired only on the transition to true.
		if ( !(this.requiresSave) ) {
			this.requiresSave = true;
			fireStateChanged();
		}
	}

	/**
	 * save this domain into a new file (this does NOT re-associate the domain => do not save)
	 */
	public void saveCopyToFile(File file) throws Exception {
		// Neither this.file nor requiresSave changes.
		saveToFile(file);
	}
	/**
	 * save this domain
	 */
	public void saveToFile() throws Exception {
		if (isRootDomain)
			throw new OperationNotSupportedException("Root domain cannot be saved");
		saveToFile(file);
		// The flag is cleared only after a successful write. If the write throws, the domain stays
		// marked.
		if (this.requiresSave) {
			this.requiresSave = false;
			this.fireStateChanged();
		}
	}
	private void saveToFile(File file) throws Exception
	{
		StringBuffer  buff= new StringBuffer();

		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buff.append("<lsi>\n<config \n");
		buff.append("domain=\""+getCompleteName()+"\""+"\n\t");
		if (abstractServer)
			buff.append("servertype=\"abstract\"\n\t");
		else
			buff.append("servertype=\"concrete\"\n\t");
		// A concrete domain must have a non-null area. Its polyarea is always written, even for
		// line and point geometries, whose area is derived from them.
		if (!abstractServer)
		{
			buff.append("geometry=\""+GEOMETRYTYPES[geometry.ordinal()]+"\""+"\n\t");
			buff.append("polyarea=\""+area.toString()+"\""+"\n\t");
			if (geometry == GeometryType.LineaArea && lineArea != null)
				buff.append("linearea=\""+lineArea.toString()+"\""+"\n\t");
			if (geometry == GeometryType.PointArea && pointArea != null)
				buff.append("pointarea=\""+new PointArea(pointArea,bufferDist)+"\""+"\n\t");	//BUG: Radius-Umrechnung wenn beim Speichern noch im Editmodus....
			if (Math.abs(lowerBound-(Domain.NOBOUND))>0.001)
			{
				buff.append("lowerbound=\"");
				boundForm.format(lowerBound,buff,new FieldPosition(0));
				buff.append("\"\n\t");
			}
			if (Math.abs(upperBound-(Domain.NOBOUND))>0.001)
			{
				buff.append("upperbound=\"");
				boundForm.format(upperBound,buff,new FieldPosition(0));
				buff.append("\"\n\t");
			}
		}
		buff.append("expiration=\""+expiration+"\""+"\n\t");
		buff.append("areatype=\""+AREATYPES[areatype.ordinal()]+"\""+"\n\t");
		if (captionPoint!=null)
			buff.append("captionpoint=\""+captionPoint.toString()+"\""+"\n\t");
		// An angle is also written without a caption point, as long as it is not 0.0.
		if ((captionPoint!=null)||(captionAngle!=0.0))
			buff.append("captionangle=\""+captionAngle+"\""+"\n\t");
		buff.append("lsiclass=\"");
		lsiclassForm.format(LSIkey,buff,new FieldPosition(0));
		buff.append("\"\n\t");
		buff.append("atkisclass=\"");
		atkisclassForm.format(ATKISkey,buff,new FieldPosition(0));
		buff.append("\"\n\t");
		// Empty strings are not written, so they load back as null. Texts are escaped, so quotes,
		// ampersands and angle brackets load back as they were.
		if ((realname!=null)&&(!realname.equals("")))
			buff.append("name=\""+XMLTag.escape(realname)+"\""+"\n\t");
		if ((imagename!=null)&&(!imagename.equals("")))
			buff.append("image=\""+XMLTag.escape(imagename)+"\""+"\n\t");
		if ((weblink!=null)&&(!weblink.equals("")))
			buff.append("link=\""+XMLTag.escape(weblink)+"\""+"\n\t");
		if ((author!=null)&&(!author.equals("")))
			buff.append("author=\""+XMLTag.escape(author)+"\""+"\n\t");
		if ((modified!=null)&&(!modified.equals("")))
			buff.append("modified=\""+XMLTag.escape(modified)+"\""+"\n\t");
		if ((approved!=null)&&(!approved.equals("")))
			buff.append("approved=\""+XMLTag.escape(approved)+"\""+"\n\t");
		if (connections.size()>0)
			buff.append("connection=\""+Connection.toXML(connections)+"\""+"\n\t");
		buff.append("/>\n</lsi>");

		// make sure the corresponding directory exists
		if (!this.parent.isDirectoryExisting())
			this.parent.createDirectory();

		// The UTF8 writer matches the encoding declared in the xml header.
		OutputStreamWriter  fw= new OutputStreamWriter(new FileOutputStream(file),"UTF8");
		fw.write(buff.toString());
		fw.close();
	}

	protected void loadFromFile() throws Exception
	{
		XMLTag tag;
		XML  xml;
		
		xml = new XML(file.getPath());
		// Every config tag is applied, and later values override earlier ones.
		while (xml.hasMoreTags()) {
			tag= xml.nextTag();
			if (tag.tag().equals("config"))
				loadFromConfigTag(tag);
		}
		tag= null;
		xml= null;
		
		// Do Checks
		if (!abstractServer && area==null)
			throw new Exception ("concrete servers require a polyarea");
		if (abstractServer && area!=null)
			throw new Exception ("abstract servers must not have a polyarea");
		if (abstractServer && Math.abs(lowerBound-(Domain.NOBOUND))>0.001)
			throw new Exception ("abstract servers must not have a lower bound");
		if (abstractServer && Math.abs(upperBound-(Domain.NOBOUND))>0.001)
			throw new Exception ("abstract servers must not have an upper bound");
		// A poly geometry needs bufferDist 0. Line and point geometries need a non-zero value,
		// taken from their radius.
		if ((geometry==GeometryType.PolyArea) && (bufferDist>0.0))
			throw new Exception ("polyareas must not have a buffer distance");
		if ((geometry!=GeometryType.PolyArea) && (bufferDist==0.0))
			throw new Exception ("line or point areas must have a buffer distance");
		if ((geometry==GeometryType.LineaArea) && (lineArea==null))
			throw new Exception ("line areas must have a lines");
		if ((geometry==GeometryType.PointArea) && (pointArea==null))
			throw new Exception ("point areas must have a point");
		
		//make sure that the name inside file matches the name of the file
		if (!getName().equalsIgnoreCase(getNameWithoutExtension(file)))
			throw new Exception("Domain name \""+getName()+"\" found in XML file does not match filename \""+file.getName()+"\"");
	}

	private void loadFromConfigTag(XMLTag tag) throws Exception
	{
		for (int i= 0; i<tag.paramCount(); i++)
		{
			if (tag.paramName(i).equalsIgnoreCase("domain"))
			{
				// must be as checked
				String domainname= tag.paramValue(i);		// complete name, e.g. "Poly.Area.Domain"
				// The first segment of the complete name is this domain's own name. A leading '.'
				// (i2==0) keeps the whole string as the name.
				int i2= domainname.indexOf(".");			// positition of next "."
				if (i2>0)
					name= domainname.substring(0,i2);
				else
					name= domainname;
				// The name must be set before this call, because getCompleteName builds from it.
				// The comparison ignores case, like the file name check in loadFromFile.
				String cn = getCompleteName();
				if (!domainname.equalsIgnoreCase(cn))
					throw new Exception("Found domain name \""+domainname+"\" in XML file, but expected \""+cn+"\"");
			}
			else if (tag.paramName(i).equalsIgnoreCase("servertype"))
			{
				if (tag.paramValue(i).equalsIgnoreCase("abstract"))
					abstractServer= true;
				else if (tag.paramValue(i).equalsIgnoreCase("concrete"))
					abstractServer= false;
				else
					throw new Exception("servertype must be '"+SERVER_ABSTRACT+"' or '"+SERVER_CONCRETE+"' but is "+tag.paramValue(i));
			}
			else if (tag.paramName(i).equalsIgnoreCase("polyarea"))
				area= PolyArea.fromString(tag.paramValue(i));
			else if (tag.paramName(i).equalsIgnoreCase("pointarea"))
			{
				// The point radius is stored as bufferDist and written back through PointArea in
				// saveToFile.
				PointArea pa= PointArea.fromString(tag.paramValue(i));
				pointArea= pa.getCenter();
				bufferDist= pa.getRadius();
			}
			else if (tag.paramName(i).equalsIgnoreCase("linearea"))
			{
				lineArea= LineArea.fromString(tag.paramValue(i));
				bufferDist= lineArea.getRadius();
			}
			else if (tag.paramName(i).equalsIgnoreCase("expiration"))
				expiration= new Integer(tag.paramValue(i)).intValue();
			else if (tag.paramName(i).equalsIgnoreCase("areatype"))
			{
				if (tag.paramValue(i).equalsIgnoreCase(AREATYPE_STATIONARY))
					areatype = AreaType.Stationary;
				else if (tag.paramValue(i).equalsIgnoreCase(AREATYPE_MOBILE))
					areatype = AreaType.Mobile;
				else if (tag.paramValue(i).equalsIgnoreCase(AREATYPE_TEMPORARY))
					areatype = AreaType.Temporary;
				else
					throw new Exception("areatype must be '"+AREATYPE_STATIONARY+"', '"+AREATYPE_MOBILE+"' or '"+AREATYPE_TEMPORARY+"' but is "+tag.paramValue(i));
			}
			else if (tag.paramName(i).equalsIgnoreCase("geometry"))
			{
				if (tag.paramValue(i).equalsIgnoreCase(GEOMETRYTYPE_POLY))
					geometry= GeometryType.PolyArea;
				else if (tag.paramValue(i).equalsIgnoreCase(GEOMETRYTYPE_LINE))
					geometry= GeometryType.LineaArea;
				else if (tag.paramValue(i).equalsIgnoreCase(GEOMETRYTYPE_POINT))
					geometry= GeometryType.PointArea;
				else
					throw new Exception("geometry must be '"+GEOMETRYTYPE_POLY+"', '"+GEOMETRYTYPE_LINE+"' or '"+GEOMETRYTYPE_POINT+"' but is "+tag.paramValue(i));
			}
			else if (tag.paramName(i).equalsIgnoreCase("captionpoint"))
				captionPoint= new GPSPosition(tag.paramValue(i));
			else if (tag.paramName(i).equalsIgnoreCase("captionangle"))
				captionAngle= new Double(tag.paramValue(i)).doubleValue();
			else if (tag.paramName(i).equalsIgnoreCase("upperbound"))
				upperBound= new Double(tag.paramValue(i)).doubleValue();
			else if (tag.paramName(i).equalsIgnoreCase("lowerbound"))
				lowerBound= new Double(tag.paramValue(i)).doubleValue();
			else if (tag.paramName(i).equalsIgnoreCase("lsiclass"))
				LSIkey= new Integer(tag.paramValue(i)).intValue();
			else if (tag.paramName(i).equalsIgnoreCase("atkisclass"))
				ATKISkey= new Integer(tag.paramValue(i)).intValue();
			else if (tag.paramName(i).equalsIgnoreCase("name"))
				realname= new String(tag.paramValue(i).getBytes(),"UTF8");
			else if (tag.paramName(i).equalsIgnoreCase("image"))
				imagename= tag.paramValue(i);
			else if (tag.paramName(i).equalsIgnoreCase("link"))
				weblink= tag.paramValue(i);
			else if (tag.paramName(i).equalsIgnoreCase("author"))
				author= tag.paramValue(i);
			else if (tag.paramName(i).equalsIgnoreCase("modified"))
				modified= tag.paramValue(i);
			else if (tag.paramName(i).equalsIgnoreCase("approved"))
				approved= tag.paramValue(i);
			else if (tag.paramName(i).equalsIgnoreCase("connection"))
				connections= Connection.fromXML(tag.paramValue(i));
		}
	}

	// ==================================================================
	// MAP RELATED
	// ==================================================================

	private boolean outsideBoundary = false;

	/**
	 * paints a polygon on the map, if area is not null
	 * and if outsideBoundary is not true
	 * with caption
	 */
	public void paint(Graphics2D g,MapComponent map,boolean withCaption)
	{
		// Domains marked by filterBoundary are not painted at all: no outline, caption or
		// connections.
		if (outsideBoundary)
			return;

		// paint border
		if (area!=null)
		{
			try
			{
				Stroke sstroke= g.getStroke();

				// paint Area (holes cut out)
				if (poly==null)
				{
					// The bounds start at ±2000000, so the first shell vertex replaces them. They
					// are reset only together with poly and so always describe the cached Areas.
					poly= new Area[area.getPolygonCount()];
					borderMaxX= -2000000;
					borderMaxY= -2000000;
					borderMinX= 2000000;
					borderMinY= 2000000;
				}
				for (int i= 0;i<area.getPolygonCount();i++)
				{
					if (poly[i]==null)
					{
						GPSPosition[]  shell= area.getShell(i);

						int[] x= new int[shell.length];
						int[] y= new int[shell.length];
						Point2D  p2;
						
						for (int j= 0;j<shell.length;j++)
						{
							// avoid using the cached pixelTransformWOZ and pixelTransformWOZ_inv
							// and use really the zoomFactor from the MapComponent
							// => this allows a long time usage of poly[i], 
							// not only while the zoom factor is constant 
							p2= map.gpsToPixelWithoutZoom(shell[j]);
							x[j]= (int)(p2.getX() * map.getZoomFactor());
							y[j]= (int)(p2.getY() * map.getZoomFactor());
							// Only shell vertices feed the bounding box; hole vertices do not.
							if (x[j]>borderMaxX) borderMaxX= x[j];
							if (x[j]<borderMinX) borderMinX= x[j];
							if (y[j]>borderMaxY) borderMaxY= y[j];
							if (y[j]<borderMinY) borderMinY= y[j];
						}
						poly[i]= new Area(new Polygon(x,y,x.length));
						
						for (int k= 0;k<area.getHoleCount(i);k++)
						{
							GPSPosition[]  hole= area.getHole(i,k);
							int[] xx= new int[hole.length];
							int[] yy= new int[hole.length];
							Point2D  p3;
						
							for (int l= 0;l<hole.length;l++)
							{
								p3= map.gpsToPixelWithoutZoom(hole[l]);
								xx[l]= (int)(p3.getX() * map.getZoomFactor());
								yy[l]= (int)(p3.getY() * map.getZoomFactor());
							}
							// Holes are subtracted from the Area, so fill leaves them empty and
							// draw outlines them.
							poly[i].subtract(new Area(new Polygon(xx,yy,xx.length)));
						}
					}
				}

				paintPoly(g);

				// draw selection rulers around the bounding box
				if (selected)
				{
					// The rulers sit 10 px outside the box. A side shorter than 50 px is widened
					// by another 25 px each way. Example: a single point (width 0) becomes 20 px
					// wide, then 70 px.
					int margin= 10;
					int minmargin= 25;
					
					int minx= borderMinX-margin;
					int maxx= borderMaxX+margin;
					int miny= borderMinY-margin;
					int maxy= borderMaxY+margin;
					
					if (maxx-minx<(minmargin*2))
					{
						minx-= minmargin;
						maxx+= minmargin;
					}
					if (maxy-miny<(minmargin*2))
					{
						miny-= minmargin;
						maxy+= minmargin;
					}

					int   rulerArm= 10;
					g.setStroke(LINE_VERYTHICK);
					g.setColor(RULER_COLOR);
					g.drawLine(minx+rulerArm,miny,minx,miny);
					g.drawLine(minx,miny,minx,maxy);
					g.drawLine(minx,maxy,minx+rulerArm,maxy);

					g.drawLine(maxx-rulerArm,miny,maxx,miny);
					g.drawLine(maxx,miny,maxx,maxy);
					g.drawLine(maxx,maxy,maxx-rulerArm,maxy);
				}
				
				// paintPoly may have switched to LINE_THICK and the rulers to LINE_VERYTHICK, so
				// the caller's stroke is restored here.
				g.setStroke(sstroke);
			}
			catch (Exception e) {}
		}

		// draw caption
		if (withCaption)
		{
			Point pxy= getCaptionPoint(map);
			if (pxy!=null)
			{
				String captext= getCaptionText();
			
				g.setFont(mapFont);
				if (mapFontMetrics==null)
					mapFontMetrics= g.getFontMetrics(mapFont);
				int stringWidth = mapFontMetrics.stringWidth(captext);
				int fontHeight  = mapFontMetrics.getHeight();
 
 				g.setColor(Color.black);

				AffineTransform  tform= g.getTransform();
				g.translate(pxy.x,pxy.y);
				// captionAngle counts counter-clockwise in degrees. Screen y grows downward, so it
				// is negated. Example: 90 rotates by -PI/2, and the text reads upward.
				g.rotate(-captionAngle*Math.PI/180);
				// The text is centred on the caption point: half its width to the left, and the
				// baseline lowered by half the height minus the descent.
				g.drawString(captext,-stringWidth/2,(+fontHeight/2 - mapFontMetrics.getDescent())); 
				g.setTransform(tform);
			}
		}

		// draw connections
		// avoid withCaption, because the checkCaptionPoints button has the best view
		// without the connections, but with the captions
		if (showConnections && (connections.size()>0)) {
			for (int i= 0; i<connections.size(); i++) {
				Connection  c= 	connections.get(i);

				// see corulerArmnt in for-block above
				Point2D  p2= map.gpsToPixelWithoutZoom(c.getPos());
				c.paint(g,(int)(p2.getX() * map.getZoomFactor()),(int)(p2.getY() * map.getZoomFactor()), map.getZoomFactor(), getCompleteName());
			}
		}
	}
	
	/**
	 * paints this and all its child-domains on the map
	 */
	public void paintRecursive(Graphics2D g,MapComponent map,boolean withCaption)
	{
		paint(g, map, withCaption);
		
		// Parents paint before children, so children appear on top.
		for (Domain cd: childDomains)
			cd.paintRecursive(g, map, withCaption);
	}

	/**
	 * These flags are static and apply to every domain.
	 */
	public static boolean fillPolys= true;
	public static boolean showConnections= false;

	/**
	 * paints the polygon
	 */
	private void paintPoly(Graphics2D g)
	{
		// paint polygon
		if (fillPolys)
		{
			if (selected)
				g.setColor(getPolyColorSelected(LSIkey,ATKISkey));
			else
				g.setColor(getPolyColor(LSIkey,ATKISkey));
	
			// This requires poly to be built, which paint ensures before calling.
			for (int i= 0; i<poly.length; i++)
				g.fill(poly[i]);
		}

		// paint outline
		g.setColor(Color.black);
		if (selected)
			g.setStroke(LINE_THICK);
		for (int i= 0; i<poly.length; i++)
			g.draw(poly[i]);
	}

	private boolean selected= false;

	public void setSelected(boolean sel)
	{
		selected= sel;
	}
	public void deselectRecursive()
	{
		setSelected(false);
		for (Domain cd: childDomains)
			cd.deselectRecursive();
	}
	public boolean getSelected()
	{
		return selected;
	}

	/**
	 * filters this domain by boundary.
	 * domains whose area does not overlap the boundary are marked as outside
	 */
	public void filterBoundary(PolyArea boundary)
	{
		outsideBoundary= false;

		// Abstract domains are never outside.
		if (area==null)		// abstract domain
			return;

		// check whether area overlaps the boundary:
		outsideBoundary= !boundary.overlaps(area);
	}
	
	// ==================================================================
	// Connections-related
	// ==================================================================

	/**
	 * clear all connections - for use in deleteRecursive
	 */
	private void clearConnections() {
		while (!connections.isEmpty()) {
			Connection  c= connections.get(0);
			Domain otherDomain = c.getDomainReference();
			for (Connection j: otherDomain.connections) {
				// The back-reference matches when it names this domain and has the same position
				// as c.
				if (j.getDomainReference() == this && j.getPos().equalsIgnoreAltitude(c.getPos())) {
					otherDomain.connections.remove(j);
					break;
				}
			}
			// The other domain's xml holds the removed connection, so it must be rewritten.
			otherDomain.setRequiresSave();
			
			connections.remove(c);
		}
	}
	/**
	 * updates connection domains after a move or rename of our domain
	 */
	private void updateConnections() {
		// This must run after name and parent are updated, because it writes getCompleteName()
		// into each back-reference.
		for (Connection c: connections) {
			Domain otherDomain = c.getDomainReference();
			// update domain reference string (in another xml file)
			for (Connection j: otherDomain.connections) {
				if (j.getDomainReference() == this && j.getPos().equalsIgnoreAltitude(c.getPos())) {
					j.setDomain(getCompleteName());
					break;
				}
			}
			otherDomain.setRequiresSave();
		}
		//XXX: falls zykl. Referenz auf eigene Domain?
		//TODO: in updateFileReference.. einbauen!
	}

	/**
	 * filters all descending domains by boundary
	 * @return number of domains outside the boundary
	 */
	public int filterBoundaryRecursive(PolyArea boundary)
	{
		int  ret= 0;
		filterBoundary(boundary);
		if (outsideBoundary)
			ret++;
		for (Domain cd: childDomains)
			ret+= cd.filterBoundaryRecursive(boundary);
		return ret;
	}

	/**
	 * returns true if this domain contains the point
	 * if searchstring is not null, searchstring has top priority:
	 * It tests wheter this domain matches that string
	 */
	public boolean search(PolyArea modelRegion,GPSPosition point,String searchstring)
	{
		if (searchstring!=null) {
			// The search ignores case and surrounding blanks. A search string overrides the
			// geometric test completely.
			String ss= searchstring.toLowerCase().trim();

			if (getCompleteName().toLowerCase().indexOf(ss)>=0) return true;
			if (realname!=null && realname.toLowerCase().indexOf(ss)>=0) return true;
			if (file != null && file.getName() != null && file.getName().toLowerCase().indexOf(ss)>=0) return true;
			// Matching the parent's directory path makes a directory name find every domain inside
			// it.
			if (parent != null && parent.getDirPath().toLowerCase().indexOf(ss)>=0) return true;
			if (imagename!=null && imagename.toLowerCase().indexOf(ss)>=0) return true;
			if (weblink!=null && weblink.toLowerCase().indexOf(ss)>=0) return true;
			if (author!=null && author.toLowerCase().indexOf(ss)>=0) return true;
			if (modified!=null && modified.toLowerCase().indexOf(ss)>=0) return true;
			if (approved!=null && approved.toLowerCase().indexOf(ss)>=0) return true;
			return false;
		}
			
		// In geometric mode abstract domains never match.
		if (area==null) return false;
		//Notes: since for branches there are no areas, but only the lowest level have areas,
		//to select also a branch, the user needs to select an inner polygon (i.e. no boundary part)
		//of one of its leaves.
		if (modelRegion!=null)	// polygon-based selection
			return modelRegion.completelyContains(area);
		else			// point-based selection
			return area.contains(point);
	}

	/**
	 * searches for domains.
	 * returns a vector of domains that are found.
	 * either use polygon or gps point
	 */
	public Vector<Domain> searchRecursive(PolyArea modelRegion,GPSPosition point,String searchstring)
	{
		// check this domain
		Vector<Domain> retval= new Vector<Domain>();
		if (search(modelRegion,point,searchstring))
			retval.add(this);

		// check children
		for (Domain cd: childDomains)
			retval.addAll(cd.searchRecursive(modelRegion,point,searchstring));

		return retval;
	}	
	
	/**
	 * returns the complete name, followed by the real name if there is one
	 */
	public String toString()
	{
		if ( (realname != null) && (!realname.equals("")) )
			return getCompleteName()+"    ("+realname+")";
		
		return getCompleteName();
	}

	// ==================================================================
	// Caption-related
	// ==================================================================
	/**
	 * returns name or realname for the caption.
	 * The name starts with an UpperCase character
	 */
	private String getCaptionText()
	{
		if(realname!=null)
			return realname;
		// This requires a non-empty name, since substring(0,1) throws on "". A realname of ""
		// yields an empty caption.
		return (name.substring(0,1).toUpperCase()+name.substring(1));
	}

	private Point getCaptionPoint(MapComponent map)
	{
		if ((captionPoint==null) && (area==null))
			return null;

		GPSPosition position;

		// Without a caption point the caption goes to the centre of the area.
		if (captionPoint==null)
			position= area.center();
		else
			position= captionPoint;

		// compute caption-Point in zoomed map,
		// and do the rotation in paint() via transform
		// because getCaptionPoint is not used invertedly anywhere
		// but in paint() to paint the caption => whats guaranteed?
 		return map.gpsToPixel(position);
	}

	// ==================================================================
	//
	// ==================================================================

	/**
	 * resets polygon cache, forcing a recomputation
	 */
	public void invalidatePolys()
	{
		poly= null;
	}
	public void invalidatePolysRecursive()
	{
		invalidatePolys();
		for (Domain cd: childDomains)
			cd.invalidatePolysRecursive();
	}

	// ******************************************************************
	// interactively edit point
	// ******************************************************************

	public void editPointArea(GPSPosition pos)
	{
		pointArea= pos;

		// area follows the point, because saveToFile writes it as polyarea.
		computePolyAreaForPoint();
		this.setRequiresSave();
	}
	public void computePolyAreaForPoint()
	{
		PointArea  pa= new PointArea(pointArea,bufferDist);
		
		area= pa.getPolyArea();
	}
	public void computePolyAreaForLines()
	{
		area= lineArea.getPolyArea();
	}

	// ******************************************************************
	// interactively edit line
	// ******************************************************************

	public void editLine(int lineIdx,Vector<GPSPosition> cpVec)
	{
		LineArea  la= null;
		
		GPSPosition[]  ss= new GPSPosition[cpVec.size()];
		for (int i= 0; i<cpVec.size(); i++)
			ss[i]= cpVec.elementAt(i);

		try
		{
			for (int i= 0; i<lineArea.getLineCount(); i++)
			{
				GPSPosition[]  line;
				// A lineIdx outside 0..getLineCount()-1 replaces nothing.
				if (lineIdx==i)
					line= ss;
				else
					line= lineArea.getLine(i);

				// Every line is rebuilt with the current bufferDist.
				LineArea  la2= new LineArea(line,bufferDist);
				if (i==0)
					la= la2;
				else
					la.union(la2);
			}
			// A rejected or failed update keeps the old lineArea. The area is still recomputed and
			// the domain still marked.
			if (!consistencyCheckLine(la))
				System.out.println("Inconsistent Lines - ignoring update");
			else
				lineArea= la;
		}
		catch (Exception e)
		{
			System.out.println("Inconsistent lines - ignoring update ("+e.toString()+")");
		}

		computePolyAreaForLines();
		setRequiresSave();
	}

	// ******************************************************************
	// interactively edit polygon outline
	// ******************************************************************

	public void editPoly(int shellIdx,int holeIdx,Vector<GPSPosition> cpVec)
	{
		PolyArea  pa= null;

		GPSPosition[]  ss= new GPSPosition[cpVec.size()];
		for (int i= 0; i<cpVec.size(); i++)
			ss[i]= cpVec.elementAt(i);

		try
		{
			for (int i= 0; i<area.getPolygonCount(); i++)
			{
				GPSPosition[]  shell;
				// holeIdx<0 replaces shell shellIdx. Otherwise hole holeIdx of that shell is
				// replaced.
				if (shellIdx==i && holeIdx<0)
					shell= ss;
				else
					shell= area.getShell(i);
				
				PolyArea  paS= new PolyArea(shell);

				PolyArea  ha= null;
				for (int j= 0; j<area.getHoleCount(i); j++)
				{
					GPSPosition[]  hole;
					if (shellIdx==i && holeIdx==j)
						hole= ss;
					else
						hole= area.getHole(i,j);
				
					PolyArea  paH= new PolyArea(hole);
					if (ha==null)
						ha= paH;
					else
						ha.union(paH);
				}

				// The holes are unioned first and then cut from their shell.
				if (ha!=null)
					paS.difference(ha);

				if (i==0)
					pa= new PolyArea(paS);
				else
					pa.union(paS);
			}
			// A rejected or failed update keeps the old area, but the domain is marked for saving
			// anyway.
			if (!consistencyCheckPoly(pa))
				System.out.println("Inconsistent Polygon - ignoring update");
			else
				area= pa;
		}
		catch (Exception e)
		{
			System.out.println("Inconsistent Polygon - ignoring update ("+e.toString()+")");
		}
		setRequiresSave();
	}

	/**
	 * add the given polygon to the given polygon of this domain
	 * @param ss new polygon
	 * @param idx index of old polygon to be added to; if idx is negative then idx denotes a new shell
	 */
	public void addPoly(int idx,GPSPosition[] ss)
	{
		PolyArea  pa= null;

		PolyArea  np= new PolyArea(ss);

		try
		{
			for (int i= 0; i<area.getPolygonCount(); i++)
			{
				GPSPosition[]  shell= area.getShell(i);
				
				PolyArea  paS= new PolyArea(shell);

				for (int j= 0; j<area.getHoleCount(i); j++)
				{
					GPSPosition[]  hole= area.getHole(i,j);
					
					PolyArea  paH= new PolyArea(hole);
					
					paS.difference(paH);
				}
			
				// add to existing for correct overlap handling
				if (i == idx)
					paS.difference(np);
			
				if (i==0)
					pa= new PolyArea(paS);
				else
					pa.union(paS);
			}
			// With idx<0 the new polygon becomes a separate shell. With idx in range it was cut
			// from shell idx above, forming a hole. An idx beyond the last shell changes nothing.
			if (idx < 0)
				pa.union(np);
			if (!consistencyCheckPoly(pa))
				System.out.println("Inconsistent Polygon - ignoring update");
			else
				area= pa;
		}
		catch (Exception e)
		{
			System.out.println("Inconsistent Polygon - ignoring update ("+e.toString()+")");
			e.printStackTrace();
		}
		setRequiresSave();
	}

	/**
	 * add the given line to the lines of this domain
	 * @param ss line GPS positions
	 */
	public void addLine(GPSPosition[] ss)
	{
		// The new line takes the current radius, so every line shares one buffer distance.
		LineArea la = new LineArea(ss, lineArea.getRadius());
		lineArea.union(la);
		
		computePolyAreaForLines();
		setRequiresSave();
	}
	
	public void deleteLine(int lineIdx)
	{
		lineArea.deleteLine(lineIdx);
		
		computePolyAreaForLines();
		setRequiresSave();
	}
	
	public void addShell(GPSPosition[] ss)
	{
		addPoly(-1, ss);
	}
	/**
	 * add the given polygon to the given polygon of this domain
	 */
	public void addHole(int idx,GPSPosition[] ss)
	{
		addPoly(idx, ss);
	}

	public void deletePoly(int shellIdx,int holeIdx)
	{
		PolyArea  pa= null;

		try
		{
			for (int i= 0; i<area.getPolygonCount(); i++)
			{
				GPSPosition[]  shell= area.getShell(i);
				PolyArea  paS= new PolyArea(shell);

				for (int j= 0; j<area.getHoleCount(i); j++)
				{
					GPSPosition[]  hole= area.getHole(i,j);	
					PolyArea  paH= new PolyArea(hole);
					// Skipping the chosen hole fills it back in.
					if (shellIdx!=i || holeIdx!=j)
						paS.difference(paH);
				}

				// holeIdx<0 drops shell shellIdx together with its holes. If no shell remains, pa
				// stays null and the check rejects it.
				if (shellIdx!=i || holeIdx>=0)
				{
					if (pa==null)
						pa= new PolyArea(paS);
					else
						pa.union(paS);
				}
			}
			if (!consistencyCheckPoly(pa))
				System.out.println("Inconsistent Polygon - ignoring update");
			else
				area= pa;
		}
		catch (Exception e)
		{
			System.out.println("Inconsistent Polygon - ignoring update ("+e.toString()+")");
			e.printStackTrace();
		}
		setRequiresSave();
	}

	private boolean consistencyCheckLine(LineArea la)
	{
		if (la==null)
			return false;
		// Valid lines need at least one line with 2 or more points each.
		if (la.getLineCount()<=0)
			return false;

		for (int i= 0;i<la.getLineCount();i++)
		{
			GPSPosition[]  line= la.getLine(i);
			if (line.length<2)
				return false;
		}
		return true;
	}
	private boolean consistencyCheckPoly(PolyArea pa)
	{
		if (pa==null)
			return false;
		// A valid polygon needs at least one shell, and every shell and hole needs 3 or more
		// vertices.
		if (pa.getPolygonCount()<=0)
			return false;

		for (int i= 0;i<pa.getPolygonCount();i++)
		{
			GPSPosition[]  shell= pa.getShell(i);
			if (shell.length<3)
				return false;
			for (int j= 0;j<pa.getHoleCount(i);j++)
			{
				GPSPosition[]  hole= pa.getHole(i,j);
				if (hole.length<3)
					return false;
			}
		}
		return true;
	}

	/**
	 * save associated domains and this domain, if a move or rename of this domain was done.
	 * This method assumes, that the move or rename was already executed on the file system.
	 * On an interrupt, it rollback the move or rename.
	 */
	private void saveAffectedFilesAfterRenameOrMove(boolean renamed, String oldName, File oldfile, String oldDirPath, IDomainProxy.IProgressListener listener) throws Exception {
		// The Vector fixes one order for the set, so the undo loop below can walk back over
		// exactly the indices already saved. Progress is reported 1-based; with 3 affected domains
		// the listener sees 1/3, 2/3 and 3/3.
		Vector<Domain> affectedDomains = new Vector<Domain>(getDomainsAffectedByRenameOrMove());
		// update domain reference strings (in other xml files) before any of them is saved
		for (Domain affectedDomain : affectedDomains)
			affectedDomain.updateConnections();
		for (int i = 0; i < affectedDomains.size(); ++i) {
			Domain affectedDomain = affectedDomains.get(i);
			
			/* inform the listeners about the progress of the rename/move */
			if (listener != null) {
				// Exceptions thrown by the listener are only logged. A failing listener never
				// aborts the save loop.
				IDomainProxy.ProgressEvent event = new IDomainProxy.ProgressEvent(affectedDomain.getCompleteName(), i+1, affectedDomains.size());
				try {
					listener.progressChanged(event);
				} catch (Exception ex) {
					System.out.println("Exception in ProgressListener: "+ex.toString());
					ex.printStackTrace();
				}
			}
			
			// save the affected domain to its xml file
			try {
				// Any failure here rolls back the whole operation: the xml file, then the name or
				// the directory, then every domain saved before index i.
				affectedDomain.saveToFile();
			} catch (Exception ex) {
				String errors = "";
				// undo all our changes
				try {
					// undo the rename of the file
					// - first, avoid the overwriting of an existing file (with the same name) by another file
					// (that may happen for example by renaming Berlin.Airfield -> Berlin.Parking)
					if (this.file.exists())
						this.file.renameTo(oldfile);
					// - after that, update local file reference 
					this.file = oldfile;
					
					// undo the rename of the directories
					if (renamed) {
						// Both branches need the matching argument. A rename passes oldName with
						// oldDirPath null, and a move passes oldDirPath with oldName null.
						this.name = oldName;
						// ensure that at least this domain will be saved later
						this.requiresSave = true;
						super.setName(oldName);
					}
					else
						super.move(oldDirPath);
					
					// undo the xml files
					for (int j = i-1; j >= 0; --j) {
						/* inform the listeners about the progress of the rename/move */
						if (listener != null) {
							IDomainProxy.ProgressEvent event = new IDomainProxy.ProgressEvent(affectedDomains.get(j).getCompleteName(), j+1, affectedDomains.size());
							try {
								listener.progressChanged(event);
							} catch (Exception ex2) {
								System.out.println("Exception in ProgressListener: "+ex2.toString());
								ex2.printStackTrace();
							}
						}
						
						// undo this
						try {
							// The re-save runs after the name or directory has been restored, so
							// its domain attribute carries the restored complete name again.
							Domain alreadyOkDomain = affectedDomains.get(j);
							//TODO: evtl. auch andere alreadyOkDomain.connections auf die alte Domain auf den orig. Namen setzen?!
							alreadyOkDomain.saveToFile();
						} catch (Exception ex1) {
							// Undo errors are collected rather than thrown, so the remaining files
							// are still restored. All of them end up in the final message.
							errors += "\n\t"+ex1.toString();
						}
					}
				} catch (Exception ex1) {
					errors += "\n\t"+ex1.toString();
				}
				
				//XXX: neue Connection-Referenz wieder auf alte zurücksetzen?
				//and do NOT set this.requiresSave (the above for-loop has restored all .xml files as the old one, and this is this domain itself)
				this.requiresSave = false;
				
				String message = "Could not save domain "+affectedDomain.getCompleteName()+": "+ex.toString();
				if (errors.length() > 0)
					message += "\n\tUndo error(s):"+errors;
				throw new Exception(message);
			}
		}
	}
}
