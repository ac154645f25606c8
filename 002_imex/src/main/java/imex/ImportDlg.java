/*
 * Non-modal dialog with one tab per import format (NMEA and OV2) above a Close button. Panes are
 * put in a title-keyed table in the constructor, and initGUI makes a tab of each. The Close button
 * notifies only the selected pane and then disposes the dialog. Because the dialog does not block
 * its caller, it can stay open while the main window is used.
 */
package imex;

import imex.Panels.IImExPane;
import imex.Panels.InNMEAPane;
import imex.Panels.InOV2Pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import jalteria.PluginAccessPoint;

/**
 *         Import Dialog
 */
public class ImportDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JTabbedPane         m_tabbedPane;
	private JButton             m_buttonClose;
	/**
	 * Tab order follows Hashtable key enumeration, so NMEA is not guaranteed to be the first tab.
	 */
	private Hashtable<String, JPanel> m_panels            = new Hashtable<String, JPanel>();

	public ImportDlg(Frame owner, PluginAccessPoint accessPoint) {
		super(owner,"Import Data", false);
		// Closing from the window frame disposes the dialog without calling Close on any pane;
		// only the button path does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		m_panels.put("NMEA", new InNMEAPane(accessPoint));
		m_panels.put("OV2", new InOV2Pane(accessPoint));
		initGUI();
	}

	private void initGUI() {		
		m_tabbedPane = new JTabbedPane();
		m_tabbedPane.setLayout(new GridLayout(2,1));
		
		Enumeration<String> e = m_panels.keys();
		while (e.hasMoreElements()) {
			String title = e.nextElement();
			m_tabbedPane.addTab(title, m_panels.get(title));
		}
		m_tabbedPane.setOpaque(true);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setBorder(new EmptyBorder(5,5,0,5));
		northPanel.add(m_tabbedPane);
		m_tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		m_buttonClose = new JButton("Close");
		m_buttonClose.setPreferredSize(new Dimension(180,
				m_buttonClose.getPreferredSize().height));
		m_buttonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonClosePressed();
			}
		});
		southPanel.add(m_buttonClose);

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(northPanel, BorderLayout.CENTER);
		cp.add(southPanel, BorderLayout.SOUTH);
		// Fixed starting size of 1000 by 800. setLocationByPlatform lets the window system pick
		// the position.
		this.setSize(1000, 800);
		this.setLocationByPlatform(true);
		this.doLayout();
	}

	/**
	 * Only the selected tab gets Close; other tabs are not notified. A tab that is not an
	 * IImExPane, or no selection at all, goes to the catch. The dialog is disposed regardless.
	 */
	protected void buttonClosePressed() {
		try {
			IImExPane pane = (IImExPane)m_tabbedPane.getSelectedComponent();
			pane.Close();
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(null, "Window is not ImEx compatible.", "Severe Error", JOptionPane.ERROR_MESSAGE);
		}
		dispose();
	}

	
}
