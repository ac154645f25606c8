package jalteria;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for file choosers that accepts directories and files with one of the given
 * extensions, in any case.
 */
public class ExampleFileFilter extends FileFilter {

	private Vector<String> extensions = new Vector<String>();
	private String description = "";

	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	/**
	 * Returns the description followed by the extensions, e.g. "Map images (.gif, .png)".
	 */
	@Override
	public String getDescription() {
		StringBuffer res = new StringBuffer(description + " (");
		for (int i = 0; i < extensions.size(); i++)
			res.append((i > 0 ? ", ." : ".") + extensions.get(i));
		return res.append(")").toString();
	}
}
