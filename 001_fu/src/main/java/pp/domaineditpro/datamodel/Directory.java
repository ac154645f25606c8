package pp.domaineditpro.datamodel;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import pp.domaineditpro.ProgressDialog;

/**
 *	Directory.java
 */


public abstract class Directory extends DeproTreeNode
{
	/// the domain's base directory
	private File dirFile;
	
	// TODO better class for this messages
	private Vector<String> scanMessages = new Vector<String>();

	/**
	 * Creates a new <code>Directory</code> instance.
	 * @param baseDirectory a <code>String</code> value
	 */
	protected Directory(String baseDirectory)
	{
		// append file seperator if not already done
		if (!baseDirectory.endsWith(File.separator))
			baseDirectory = baseDirectory.concat(File.separator);
		// java.io.File drops the trailing separator again, which is why getDirPath appends it. A
		// path that does not exist yet is accepted.
		dirFile = new File(baseDirectory);
		if (dirFile.exists() && !dirFile.isDirectory())
			throw new IllegalStateException(baseDirectory + " exists but is not a directory");
	} // Directory(String)
	
	/**
	 * Returns whether the directory of this domain is existing in the file system.
	 * @return boolean value 
	 * 
	 */
	protected boolean isDirectoryExisting()
	{
		return dirFile.exists();
	} // isDirectoryExisting()	

	/**
	 * The base directory of the domain. The returned value ends with
	 * {@see File#separator File.separator}.
	 * @return a <code>String</code> value
	 */
	public String getDirPath()
	{
		return dirFile.getPath() + java.io.File.separator;
	} // getDirPath()
	
	/**
	 * The absolute path of the domain's base directory up to (excluding)
	 * its last {@see File#separator File.separator}.
	 * @return a <code>String</code> value
	 */
	public String getAbsoluteDirPath()
	{
		// the substring operation removes the last path element
		int separatorIndex = dirFile.getAbsolutePath().lastIndexOf(java.io.File.separator);
		// Cuts off the last path element, e.g. "/data/world/north" gives "/data/world".
		return dirFile.getAbsolutePath().substring(0, separatorIndex);
	} // getAbsoluteDirPath()
	
	public String getName()
	{
		// the name of this node is just the directory's filename, not
		// including any parent dirs
		return dirFile.getName();
	} // getName()		
	
	/**
	 * The messages occured during the scan.
	 * @return a <code>Vector</code> value
	 */
	public Vector<String> getScanMessages()
	{
		// The live Vector is returned, so callers' changes affect this node's list.
		return scanMessages;
	} // getScanMessages()
	
	protected Domain addNewChild(String name)
		throws Exception
	{
		Domain result = new Domain(name, (Domain) this);
		super.addChild(result);
		return result;
	} // addNewChild()
	
	/**
	 * Create the directory which should host files of this domain. If
	 * the parent directory does not exist yet, this method is also
	 * called on the parent domain to create its directory.
	 */
	protected void createDirectory()
		throws Exception
	{
		if (!isDirectoryExisting())
		{
			// Creation proceeds from the outermost missing ancestor down to this node.
			Domain parent = (Domain) this.parent;
			// create directory of parent
			if (!parent.isDirectoryExisting())
				parent.createDirectory();
			// next, create directory for this domain
			try
			{
				if (!dirFile.mkdir())
					throw new Exception("mkdir failed");
			} // try
			catch (Exception e)
			{
				throw new Exception("Could not create domain directory " +
									dirFile.getPath(), e);
			} // catch
		} // if	
	} // createDirectory()	
	
	/**
	 * Removes the directory of this domain. If the directory does not exists
	 * in the file system, nothing is done.
	 */
	protected void removeDirectory()
		throws Exception
	{
		if ( dirFile.exists() )
			if (!dirFile.delete())
				throw new Exception("Could not remove directory " + dirFile.getPath());
	} // removeDirectory()	

	/**
	 * Move this domain's directory to <code>newPath</code>. If
	 * <code>newPath</code> is <code>null</code>, the directory is moved
	 * below the parent domain's directory, keeping its name. Afterwards the
	 * file references of all child domains are updated.
	 *
	 * @exception Exception if the target directory already exists or the
	 * directory could not be renamed
	 */
	protected void move(String newPath)
		throws Exception
	{
		java.io.File oldDir = null;
		java.io.File newDir;
		// Without a target, the directory goes below the parent's directory under its current
		// name. Only this case checks that the target exists.
		if ( newPath == null )
		{
			Domain superDomain = (Domain) this.parent;
			newDir = new java.io.File(superDomain.getDirPath(), getName() );
			if ( newDir.exists() )
				throw new Exception("Directory "+ newDir.getPath() +" already "+
									"exists!");
		} // if
		else
			newDir = new java.io.File( newPath );
		
		if ( dirFile.exists() )
			if ( !dirFile.renameTo(newDir) )
			{
				throw new Exception("Unknown error renaming "+ dirFile.getName() +
									" to "+ newDir.getName() +".\nPerhaps the " +
									"directory is currently in use by another " +
									"application.");
			} // if
		// The reference is updated even when no directory exists on disk yet. Children then
		// rebuild their paths from it.
		dirFile = newDir;
		
		// update the child domains
		for (Domain child : getChildren() )
			child.updateFileReferenceRecursive();
	} // move()

	// TODO document
	protected void setName(String name)
		throws Exception
	{
		java.io.File newDir = new java.io.File( this.dirFile.getParent(), name );
		// A target that differs only in case is allowed, so renaming "north" to "North" works
		// where the file system ignores case.
		if ( newDir.exists() && !name.equalsIgnoreCase(dirFile.getName()) )
			throw new Exception("Directory "+ newDir.getPath() +" already "+
								"exists!");
		
		if ( dirFile.exists() )
			if ( !dirFile.renameTo(newDir) )
			{
				throw new Exception("Unknown error renaming "+ dirFile.getName() +
									" to "+ newDir.getName() +".\nPerhaps the " +
									"directory is currently in use by another " +
									"application.");
			} // if		
		dirFile = newDir;

		// update the child domains
		for (Domain child : getChildren() )
			child.updateFileReferenceRecursive();
	} // setName()

	protected void updateFileReferenceRecursive()
	{
		// getDirPath of the parent ends with a separator, so this yields parent directory plus
		// name.
		dirFile = new File(parent.getDirPath() + getName());
		for ( Domain child : getChildren() )
			child.updateFileReferenceRecursive();
	} // updateFileReferenceRecursive()
	
	protected void scanForChildren()
	{
		// first remove existing domains (iterate over a copy, removal modifies the child list)
		for (Domain child : new Vector<Domain>(getChildren()))
		{
			child.removeNodeFromParent();
		} // for
		// A missing directory leaves this node with no children.
		if (!isDirectoryExisting())
			return;
		
		// collect all *.xml files in directory
		File[] xmlFiles = dirFile.listFiles(new FileFilter()
			{
				public boolean accept(File file)
				{
					return (file.isFile() && file.getName().endsWith(".xml"));
				} // accept()
			} );
		// xmlFiles now contains all ".xml" files in current directory
		
		for (File currentFile : xmlFiles)
		{
			Domain newChild = null;
			try
			{
				newChild = new Domain(currentFile);
				// The child is attached before loading, so a failure must detach it again in the
				// catch block.
				addChild(newChild);
				newChild.loadFromFile();
				newChild.scanForChildren();
				
				// add scan messages collected by this node to current list
				// note that recursive call already took place
				scanMessages.addAll( newChild.getScanMessages() );
				ProgressDialog.staticProgress(currentFile.getPath());
			} // try
			catch (Exception e)
			{
				String message;
				// if newChild is not <code>null</code>, the element remains
				// as child which does not exists in the file system
				if (newChild != null)
					newChild.removeNodeFromParent();
				String prefix = "Exception reading "+ currentFile.getPath() +": ";
				// Plain Exception messages are self-describing. Subclasses also show their class
				// name through toString.
				if (e.getClass().equals(Exception.class))
				{
					// plain exceptions only contribute their message
					message = prefix + e.getMessage();
				} // if
				else
				{
					message = prefix + e.toString();
				} // else
				scanMessages.add(message);
			} // catch
		} // for currentFile
		
		// next collect all non-hidden subdirectories
		File[] subDirectories = dirFile.listFiles(new FileFilter()
			{
				public boolean accept(File file)
				{
					// Hidden directories are neither scanned nor reported.
					return (file.isDirectory() && !file.isHidden());
				} // accept()
			} );
		// check all directories for a corresponding filesname without
		// file extension in xml file sub folder name
		for (File currentDirectory : subDirectories)
		{
			String dirName = currentDirectory.getName();
			// perform double check if no directory without corresponding
			// xml file stored is remained
			boolean foundDirectory = false;
			for (File currentXML : xmlFiles)
			{
				String tempDirName = getNameWithoutExtension(currentXML);
				// The match ignores case, e.g. "north.xml" accounts for a directory "North".
				if (tempDirName.equalsIgnoreCase(dirName))
				{
					foundDirectory = true;
					break;
				} // if tempDirName.equalsIgnoreCase(dirName)
			} // for currentXML
			if (!foundDirectory)
			{
				String message = "Directory "+ currentDirectory.getPath() 
					+" found but no " +
					"corresponding XML file exists - "
					+"directory ignored.";
				scanMessages.add(message);
			} // if !foundDirectory
		} // for currentDirectory
	} // scanForChildren()
	
	protected static String getNameWithoutExtension(File file)
	{
		int position = file.getName().lastIndexOf(".");
		// Precondition: the name contains a '.'. Only the last extension is removed, e.g.
		// "a.b.xml" gives "a.b".
		return file.getName().substring(0, position);
	} // getNameWithoutExtension(File)	
	
} // Directory
