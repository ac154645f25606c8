/*
 * Menu action that acquires the host's data access and opens the import dialog.
 */
package imex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import jalteria.PluginAccessPoint;

public class Import implements ActionListener {
	private PluginAccessPoint m_accessPoint;

	public Import(PluginAccessPoint accessPoint) {
		m_accessPoint = accessPoint;
	}

	public void actionPerformed(ActionEvent e) {
		if (!m_accessPoint.acquireDataAccess()) {
			JOptionPane.showMessageDialog(null, "Cannot manipulate Data at this moment...", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
				
		ImportDlg dlg = new ImportDlg(m_accessPoint.getParentFrame(), m_accessPoint);
		// The dialog is non-modal, so setVisible returns at once. Access is released while the
		// dialog stays open.
		dlg.setVisible(true);
		
		m_accessPoint.releaseDataAccess();
	}
}
