/*
 * Moves the domain selected in the main tree under a new parent domain that the user picks from
 * the same tree while this modeless dialog is open. The constructor takes data access and records
 * the current selection as the source, and every later tree selection change flows through
 * valueChanged into setDomain as the candidate destination. OK runs moveDomain and then
 * commitChanges, with the dialog itself as progress listener, and closes the dialog whatever the
 * outcome. Every way of closing ends in windowClosed, which drops the tree listener and releases
 * the data access.
 */
package refactoring;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;
import jalteria.JalteRiaException;

public class MoveDialog extends JDialog implements TreeSelectionListener,
		IDomainProxy.IProgressListener {
	private static final long serialVersionUID = 1L;

	private JLabel m_labelMessage;
	private JLabel m_labelMessageAffectedDomains;
	private JLabel m_labelDestDomain;
	private JButton m_buttonOK;
	private JButton m_buttonCancel;
	private JProgressBar m_progressBar;

	private PluginAccessPoint m_clPluginAccessPoint;
	/**
	 * Fixed at construction from the tree selection of that moment; later selections only change
	 * the destination.
	 */
	private IDomainProxy m_sourceDomain;
	/**
	 * Stays null until the user selects an allowed domain, and OK refuses to go on while it is
	 * null.
	 */
	private IDomainProxy m_destDomain;

	public MoveDialog(Frame owner, PluginAccessPoint clPluginAccessPoint) {
		super(owner, "Move Domain(s)", false);

		m_clPluginAccessPoint = clPluginAccessPoint;
		// Held for the dialog's whole lifetime; it is given back only in windowClosed, which
		// dispose triggers on the OK, Cancel and close-box paths.
		m_clPluginAccessPoint.acquireDataAccess();

		m_sourceDomain = m_clPluginAccessPoint.getSelectedDomain();
		m_destDomain = null;

		initialize();
	}

	private void initialize() {

		// From here on each selection change in the main tree reaches setDomain through
		// valueChanged.
		m_clPluginAccessPoint.addTreeSelectionListener(this);

		m_labelMessage = new JLabel(
				"Please choose a new parent domain for selected domain "
						+ "\"" + m_sourceDomain.getCompleteName() + "\"."
			);
		m_labelMessage.setToolTipText(
				"All affected domains will be moved \"under\" new parent domain."
			);
		m_labelDestDomain = new JLabel("New parent domain: -");
		m_labelDestDomain.setToolTipText(
				"Select the new parent domain within domain tree on the left."
			);
		int affectedDomains = m_sourceDomain.getDomainCountAffectedByRenameOrMove();
		m_labelMessageAffectedDomains = new JLabel("This operation will affect "
				+ affectedDomains + " domain(s).");
		m_labelMessageAffectedDomains.setFont(new Font("Dialog", Font.ITALIC, 10));
		m_labelMessageAffectedDomains.setToolTipText(
				"All " + affectedDomains
						+ " affected domains will be updated due to the given new location."
			);

		m_buttonOK = new JButton("OK");
		m_buttonOK.setPreferredSize(new Dimension(90, m_buttonOK
				.getPreferredSize().height));
		m_buttonOK.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				buttonOkPressed();
			}
		});

		m_buttonCancel = new JButton("Cancel");
		m_buttonCancel.setPreferredSize(new Dimension(90, m_buttonCancel
				.getPreferredSize().height));
		m_buttonCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				buttonCancelPressed();
			}
		});

		// The range matches the affected domain count, so a reported domain number of 2 out of 4
		// fills half the bar.
		m_progressBar = new JProgressBar(0, affectedDomains);
		m_progressBar.setVisible(false);

		JPanel p1 = new JPanel();
		p1.setLayout(new BoxLayout(p1, BoxLayout.PAGE_AXIS));
		p1.add(m_labelMessage);
		p1.add(m_labelDestDomain);
		p1.add(Box.createRigidArea(new Dimension(0, 5)));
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

		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				m_clPluginAccessPoint.removeTreeSelectionListener(MoveDialog.this);
				m_clPluginAccessPoint.releaseDataAccess();
			}

			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// disposing fires windowClosed, which releases the data access once
				dispose();
			}
		});

		pack();

		// Centres the dialog over its parent using integer halves, e.g. a parent 800 wide at x 100
		// and a dialog 300 wide give x = 400 - 150 + 100 = 350.
		setLocation((int) ((getParent().getSize().width / 2) - (getSize().width / 2) + getParent()
				.getLocation().getX()), (int) ((getParent().getSize().height / 2)
				- (getSize().height / 2) + getParent().getLocation().getY()));
		doLayout();

		setVisible(true);
	}

	private void buttonOkPressed() {
		// Covers both no selection yet and a selection that setDomain refused.
		if (m_destDomain == null) {
			JOptionPane.showMessageDialog(m_clPluginAccessPoint
					.getParentFrame(),
					"Please select a new parent domain for domain "
							+ m_sourceDomain.getCompleteName() + ".",
					"Invalid target domain", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		m_progressBar.setVisible(true);
		m_progressBar.setStringPainted(true);

		// disable buttons
		m_buttonOK.setEnabled(false);
		m_buttonCancel.setEnabled(false);
		pack();
		// Draws the revealed progress bar and disabled buttons at once, since the handler stays
		// busy in the calls below until the move ends.
		paint(getGraphics());

		try {
			// The commit runs only after moveDomain returns normally; if either call throws, the
			// error is shown and nothing further is tried.
			m_clPluginAccessPoint.moveDomain(m_sourceDomain, m_destDomain,
					this);
			m_clPluginAccessPoint.commitChanges(m_sourceDomain, this);
		} catch (JalteRiaException e) {
			JOptionPane.showMessageDialog(m_clPluginAccessPoint
					.getParentFrame(), "Moving failed!\n\nReason:\n"
					+ e.getMessage(), "Move domain(s)",
					JOptionPane.ERROR_MESSAGE);
		}

		// Reached after success and after failure alike, so a failed move also closes the dialog.
		dispose();
	}

	private void buttonCancelPressed() {
		dispose();
	}

	public void setDomain(IDomainProxy domain) {
		// Any domain whose tree path contains the source is refused, so a branch cannot be moved
		// under itself; a refused or null selection clears the destination and the label falls
		// back to "-".
		if (domain == null
				|| !m_clPluginAccessPoint.getTreePath(domain).contains(
						m_sourceDomain)) {
			// set new domain
			m_destDomain = domain;
		} else {
			// destination domain is part of source domain branch - invalid
			// destination domain
			m_destDomain = null;
		}

		updateDestDomainLabel();
		doLayout();
	}

	private void updateDestDomainLabel() {
		String parentDomainName = "-";
		if (m_destDomain != null) {
			parentDomainName = m_destDomain.getCompleteName();
		}
		m_labelDestDomain.setText("New parent domain: " + parentDomainName);
	}

	/* implements TreeSelectionListener */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Selection events while the dialog is not visible are ignored.
		if (isVisible())
			setDomain(m_clPluginAccessPoint.getSelectedDomain());
	}

	/* implements IProgressListener */
	@Override
	public void progressChanged(IDomainProxy.ProgressEvent e) {
		m_progressBar.setString(e.getCurrentDomain());
		m_progressBar.setValue(e.getCurrentDomainNo());
		// Painting directly makes each step visible while the move still holds the event thread.
		m_progressBar.paint(m_progressBar.getGraphics());
	}

}
