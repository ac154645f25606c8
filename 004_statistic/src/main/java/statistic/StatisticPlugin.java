/*
 * Adds a statistics entry to the host's Extras menu and opens a dialog for the domain selected in
 * the host's tree. A click first asks the host for data access, and only if that succeeds is a
 * dialog built and shown. The plugin listens to that dialog's window so that closing it releases
 * the access. While the dialog is visible, tree selection changes push the newly selected domain
 * into it.
 */
package statistic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import jalteria.IPlugin;
import jalteria.PluginAccessPoint;

public class StatisticPlugin implements IPlugin, WindowListener, ActionListener, TreeSelectionListener {

	public static final String VERSION = "1.0";
	
	/**
	 * Set by initialize, and every handler dereferences it, so initialize must run before any
	 * menu, tree or window event arrives.
	 */
	private PluginAccessPoint m_accessPoint = null;
	
	private JMenuItem m_generateStatistics;
	
	/**
	 * Null until the menu item is first used, then replaced by a new dialog on each successful
	 * click.
	 */
	private StatisticDialog m_dialog;
	
	
	public void initialize(PluginAccessPoint accessPoint) {
		m_accessPoint = accessPoint;
		m_generateStatistics = new JMenuItem("Generate Statistics...");
		m_accessPoint.addMenuItem(PluginAccessPoint.MenuLocation.Extras, m_generateStatistics);
		
		m_generateStatistics.addActionListener(this);
		m_accessPoint.addTreeSelectionListener(this);
	}
	
	public String getAuthor() {
		return "Sam Carter";
	}

	public String getDescription() {
		return "The plug-in processes some statistic data over selected (sub)domains";
	}

	public String getDisplayName() {
		return "Statistics";
	}

	public String getUniqueName() {
		// Joins the author and display name with a dot, giving the author string followed by
		// ".Statistics".
		return getAuthor() + "." + getDisplayName();
	}

	public String getVersion() {
		return VERSION;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Selection changes are ignored before any dialog exists and while it is hidden.
		if (m_dialog!=null && m_dialog.isVisible()) {
			m_dialog.setDomain(m_accessPoint.getSelectedDomain());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Data access is held for the dialog's whole lifetime; if it cannot be acquired, no dialog
		// is opened and m_dialog keeps its previous value.
		if (!m_accessPoint.acquireDataAccess()) {
			JOptionPane.showMessageDialog(null, "Could not get Data Access - Blame other Plug-Ins", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		m_dialog = new StatisticDialog(m_accessPoint.getParentFrame(), m_accessPoint.getSelectedDomain(), m_accessPoint);
		// This listener ties the release of data access to the dialog's window events.
		m_dialog.addWindowListener(this);
		m_dialog.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
		// Gives back the access acquired in actionPerformed once the dialog has closed.
		m_accessPoint.releaseDataAccess();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		// Runs when the user asks to close the dialog, and releases data access at that point as
		// well.
		m_accessPoint.releaseDataAccess();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {}
	
}
