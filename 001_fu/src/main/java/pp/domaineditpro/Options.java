package pp.domaineditpro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * User defined options, stored in a file in the working directory.
 */
public class Options {

	/** Name of the options file, beside the screen configuration file */
	private static final String OPTIONSFILE = "options.cfg";

	/** The name written as author of new domains, "" if unset */
	public String username = "";
	/** The directory Open Map... starts in, "" if unset */
	public String maproot = "";
	/** The directory Open Root Directory... starts in, "" if unset */
	public String domainroot = "";

	/**
	 * Constructor, loads the options stored by {@link #saveOptions()}.
	 */
	public Options() {
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(OPTIONSFILE));
			p.load(in);
			in.close();
		} catch (Exception e) {
			System.out.println("Cannot load options (" + e.toString() + ")");
		}
		username = p.getProperty("username", "");
		maproot = p.getProperty("maproot", "");
		domainroot = p.getProperty("domainroot", "");
	}

	/**
	 * Writes the options to the options file.
	 */
	public void saveOptions() {
		Properties p = new Properties();
		p.setProperty("username", username);
		p.setProperty("maproot", maproot);
		p.setProperty("domainroot", domainroot);
		try {
			FileOutputStream out = new FileOutputStream(new File(OPTIONSFILE));
			p.store(out, "DomainEdit Pro options");
			out.close();
		} catch (Exception e) {
			System.out.println("Cannot save options (" + e.toString() + ")");
		}
	}
}
