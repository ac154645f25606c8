/*
 * Plugin entry point that the host sets up through initialize. It creates one Import and one
 * Export listener sharing the same access point and attaches them to two menu items added to the
 * host's File menu. The getters supply identity strings for the host.
 */
package imex;

import javax.swing.JMenuItem;

import jalteria.IPlugin;
import jalteria.PluginAccessPoint;

public class ImExMain implements IPlugin {
	private PluginAccessPoint m_accessPoint = null;
	private Import ImportWorker=null;
	private Export ExportWorker=null;
	private JMenuItem importItem=null;
	private JMenuItem exportItem=null;
	
	public String getAuthor() {
		return "Alex Sample";
	}

	public String getDescription() {
		return
			"Offers funktionality to import or export several Depro-Data from/to different filetypes";
	}

	public String getDisplayName() {
		return "Import/Export";
	}

	public String getUniqueName() {
		// Joins author and display name with a dot, so changing either string changes the
		// identity.
		return getAuthor() + "." + getDisplayName();
	}

	public String getVersion() {
		return "1.0";
	}

	public void initialize(PluginAccessPoint accessPoint) {		
		this.m_accessPoint = accessPoint;
		
		ImportWorker = new Import(m_accessPoint);
		ExportWorker = new Export(m_accessPoint);

		importItem = new JMenuItem("Import...");
		exportItem = new JMenuItem("Export...");
		importItem.addActionListener(ImportWorker);
		exportItem.addActionListener(ExportWorker);
		
		importItem.setEnabled(true);
		exportItem.setEnabled(true);
		
		JMenuItem[] items = new JMenuItem[] { importItem, exportItem };
		m_accessPoint.addMenuItems(PluginAccessPoint.MenuLocation.File, items);
	}
}
