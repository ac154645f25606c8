/*
 * Menu action that opens the modal export dialog for the domain selected in the host. It holds the
 * host's data access the whole time the dialog is shown, and releases it on every return path.
 */
package imex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import jalteria.PluginAccessPoint;

public class Export implements ActionListener {
	private PluginAccessPoint m_accessPoint;

	public Export(PluginAccessPoint accessPoint) {
		m_accessPoint = accessPoint;
	}

	public void actionPerformed(ActionEvent e) {
		if (!m_accessPoint.acquireDataAccess()) {
			JOptionPane.showMessageDialog(null, "Cannot manipulate Data at this moment...", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (m_accessPoint.getSelectedDomain()==null) {
			JOptionPane.showMessageDialog(null, "You have to select a domain first", "Error", JOptionPane.ERROR_MESSAGE);
			m_accessPoint.releaseDataAccess();
			return;
		}

		// The dialog is modal, so setVisible blocks until it is hidden. Only then is it disposed
		// and access released.
		ExportDlg dlg = new ExportDlg(m_accessPoint.getParentFrame(), m_accessPoint);
		dlg.setVisible(true);
		dlg.dispose();

		m_accessPoint.releaseDataAccess();
	}
}
