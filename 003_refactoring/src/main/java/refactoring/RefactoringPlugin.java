/*
 * Registers two entries in a "Refactor" menu and opens a rename or move dialog for the domain
 * selected in the host's tree. Each menu click first passes three checks: data access can be
 * acquired, a domain is selected, and the last dialog opened is no longer visible. Access is held
 * only long enough to read the selection; the opened dialog then acquires it again for its own
 * lifetime.
 */
package refactoring;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jalteria.IDomainProxy;
import jalteria.IPlugin;
import jalteria.PluginAccessPoint;

public class RefactoringPlugin implements IPlugin, ActionListener {

	public static final String VERSION = "1.0";

	private PluginAccessPoint m_accessPoint = null;
	private JMenuItem m_renameDomainMenuItem;
	private JMenuItem m_moveDomainMenuItem;
	/**
	 * Only the most recently opened dialog is kept; it enforces one open dialog at a time.
	 */
	private JDialog m_currentDialog = null;

	public String getAuthor() {
		return "Jane Roe";
	}

	public String getDescription() {
		return "This plug-in provides functionality to refactor domains with ease.";
	}

	public String getDisplayName() {
		return "Refactoring";
	}

	public String getUniqueName() {
		// Joins the author and display name with a dot.
		return getAuthor() + "." + getDisplayName();
	}

	public String getVersion() {
		return VERSION;
	}

	public void initialize(PluginAccessPoint clAccessPoint) {
		m_accessPoint = clAccessPoint;

		m_renameDomainMenuItem = new JMenuItem("Rename domain(s)...");
		m_moveDomainMenuItem = new JMenuItem("Move domain(s)...");

		// Both items share this listener, and actionPerformed tells them apart by event source.
		m_accessPoint.addMenuItems(new String[] { "Refactor" },
				new JMenuItem[] { m_renameDomainMenuItem, m_moveDomainMenuItem });

		m_renameDomainMenuItem.addActionListener(this);
		m_moveDomainMenuItem.addActionListener(this);
	}

	// implement ActionListener
	public void actionPerformed(ActionEvent e) {

		if (m_accessPoint.acquireDataAccess() == false) {
			// not allowed
			JOptionPane.showMessageDialog(null,
					"Currently no data access possible!", "Refactoring",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		IDomainProxy selectedDomain = m_accessPoint.getSelectedDomain();
		// Released right away, because each dialog acquires data access itself in its constructor.
		m_accessPoint.releaseDataAccess();

		if (selectedDomain == null) {
			// not selected
			JOptionPane.showMessageDialog(null,
					"Please select a domain to refactor first.", "Refactoring",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// check if old dialog is still around
		if ((m_currentDialog != null) && (m_currentDialog.isVisible())) {
			// current dialog is visible
			JOptionPane.showMessageDialog(null,
					"Only one refactoring dialog allowed at the same time.",
					"Refactoring", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (e.getSource() == m_renameDomainMenuItem) {
			renameMenuItemSelected();
		} else if (e.getSource() == m_moveDomainMenuItem) {
			moveMenuItemSelected();
		}
	}

	private void renameMenuItemSelected() {
		RenameDialog dlgRename = new RenameDialog(m_accessPoint
				.getParentFrame(), m_accessPoint);
		m_currentDialog = dlgRename;
		dlgRename.setVisible(true);
	}

	private void moveMenuItemSelected() {
		MoveDialog dlgMove = new MoveDialog(m_accessPoint.getParentFrame(),
				m_accessPoint);
		m_currentDialog = dlgMove;
		dlgMove.setVisible(true);
	}
}
