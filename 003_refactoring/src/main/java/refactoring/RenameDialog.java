/*
 * Renames the domain selected in the main tree through a modeless dialog prefilled with its
 * current name. The constructor takes data access and records the selected domain; Enter triggers
 * OK and Escape triggers Cancel. OK applies the name with setName, then commits with the dialog as
 * progress listener, updating a progress bar sized to the affected domain count. A failure is
 * reported and the dialog stays open for another try; success, Cancel and the close box all
 * dispose it, and windowClosed releases the data access.
 */
package refactoring;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;
import jalteria.JalteRiaException;

public class RenameDialog extends JDialog implements IDomainProxy.IProgressListener {

	private static final long serialVersionUID = 1L;

	private JTextField m_editNewDomainName;
	private JLabel m_labelMessage;
	private JLabel m_labelMessageAffectedDomains;
	private JButton m_buttonOK;
	private JButton m_buttonCancel;
	private JProgressBar m_progressBar;

	private PluginAccessPoint m_clPluginAccessPoint;
	private IDomainProxy m_sourceDomain;

	public RenameDialog(Frame owner, PluginAccessPoint clPluginAccessPoint) {
		super(owner, "Rename Domain(s)", false);

		m_clPluginAccessPoint = clPluginAccessPoint;
		// Held until windowClosed; every close path goes through dispose, which fires that event.
		m_clPluginAccessPoint.acquireDataAccess();
		m_sourceDomain = m_clPluginAccessPoint.getSelectedDomain();

		initialize();
	}

	private void initialize() {
		m_labelMessage = new JLabel(
				"Please enter new name for the selected domain " + "\""
						+ m_sourceDomain.getName() + "\":"
			);
		// Prefilling the current name lets OK without edits close the dialog with nothing changed.
		m_editNewDomainName = new JTextField(m_sourceDomain.getName());
		m_editNewDomainName.setToolTipText(
				"The new domain name must not contain spaces or dots(.)"
			);
		int affectedDomains = m_sourceDomain.getDomainCountAffectedByRenameOrMove();
		m_labelMessageAffectedDomains = new JLabel("This operation will affect "
				+ affectedDomains + " domain(s).");
		m_labelMessageAffectedDomains.setFont(new Font("Dialog", Font.ITALIC, 10));
		m_labelMessageAffectedDomains.setToolTipText(
				"All " + affectedDomains
						+ " affected domains will be updated due to the given new name."
			);

		m_buttonOK = new JButton("OK");
		m_buttonOK.setPreferredSize(new Dimension(90, m_buttonOK
				.getPreferredSize().height));
		m_buttonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				buttonOkPressed();
			}
		});

		m_buttonCancel = new JButton("Cancel");
		m_buttonCancel.setPreferredSize(new Dimension(90, m_buttonCancel
				.getPreferredSize().height));
		m_buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				buttonCancelPressed();
			}
		});

		// Reported domain numbers fill this range, e.g. number 3 of 6 affected domains shows half.
		m_progressBar = new JProgressBar(0, affectedDomains);
		m_progressBar.setVisible(false);

		JPanel p1 = new JPanel();
		p1.setLayout(new BoxLayout(p1, BoxLayout.PAGE_AXIS));
		p1.add(m_labelMessage);
		p1.add(Box.createRigidArea(new Dimension(0, 5)));
		p1.add(m_editNewDomainName);
		p1.add(m_labelMessageAffectedDomains);
		p1.add(m_progressBar);
		p1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel p2 = new JPanel();
		p2.setLayout(new BoxLayout(p2, BoxLayout.LINE_AXIS));
		p2.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		p2.add(Box.createHorizontalGlue());
		p2.add(m_buttonOK);
		p2.add(Box.createRigidArea(new Dimension(20, 0)));
		p2.add(m_buttonCancel);

		Container c = getContentPane();
		c.add(p1, BorderLayout.CENTER);
		c.add(p2, BorderLayout.PAGE_END);

		// Makes Enter in the text field act as OK.
		getRootPane().setDefaultButton(m_buttonOK);

		getRootPane().getActionMap().put("ESC_ACTION_KEY",
				new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(java.awt.event.ActionEvent e) {
						buttonCancelPressed();
					}
				});

		// The ancestor-of-focused condition lets Escape cancel while the text field or either
		// button has focus.
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC_ACTION_KEY");

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				m_clPluginAccessPoint.releaseDataAccess();
			}

			public void windowClosing(java.awt.event.WindowEvent e) {
				// disposing fires windowClosed, which releases the data access once
				dispose();
			}
		});

		pack();

		setLocation((int) ((getParent().getSize().width / 2) - (getSize().width / 2) + getParent()
				.getLocation().getX()), (int) ((getParent().getSize().height / 2)
				- (getSize().height / 2) + getParent().getLocation().getY()));
		doLayout();

		setVisible(true);
	}

	private void buttonOkPressed() {
		String newName = m_editNewDomainName.getText();
		// The comparison is exact and case-sensitive, so "Sales" to "sales" counts as a change and
		// is committed.
		if (newName.equals(m_sourceDomain.getName())) {
			/* close window if input field content did not change */
			dispose();
			return;
		}

		m_progressBar.setVisible(true);
		m_progressBar.setStringPainted(true);

		// disable buttons
		m_buttonOK.setEnabled(false);
		m_buttonCancel.setEnabled(false);
		pack();
		// Draws the revealed progress bar and disabled buttons immediately, before the commit
		// keeps the handler busy.
		paint(getGraphics());

		try {
			// The text is not checked here; a JalteRiaException from setName or commitChanges
			// lands in the catch below.
			m_sourceDomain.setName(newName);
			m_clPluginAccessPoint.commitChanges(m_sourceDomain, this);
		} catch (JalteRiaException e) {
			JOptionPane.showMessageDialog(null, "Renaming failed!\n\nReason:\n"
					+ e.getMessage(), "Rename domain(s)",
					JOptionPane.ERROR_MESSAGE);
			// Puts the dialog back in its editable state so the user can correct the name and
			// press OK again; it is disposed only after success.
			m_progressBar.setVisible(false);
			m_progressBar.setStringPainted(false);

			// enable buttons
			m_buttonOK.setEnabled(true);
			m_buttonCancel.setEnabled(true);
			pack();
			paint(getGraphics());
			return;
		}

		dispose();
	}

	private void buttonCancelPressed() {
		dispose();
	}

	/* implements IProgressListener */
	public void progressChanged(IDomainProxy.ProgressEvent e) {
		// Shows the name and number of the domain currently being updated.
		m_progressBar.setString(e.getCurrentDomain());
		m_progressBar.setValue(e.getCurrentDomainNo());
		// Painting directly makes each step visible while the commit still holds the event thread.
		m_progressBar.paint(m_progressBar.getGraphics());
	}

}
