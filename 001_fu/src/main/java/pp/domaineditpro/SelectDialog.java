package pp.domaineditpro;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import pp.domaineditpro.datamodel.Domain;

/**
 * This class implements the dialog to choose one of several domains found by a search.
 */
public class SelectDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	// Reference to the main frame
	private depro dpro;

	// GUI elements
	private JList<Domain> domainList;
	private JButton buttonSelect, buttonCancel;

	/**
	 * Constructor, creates and shows the dialog listing the given domains.
	 */
	public SelectDialog(depro dpro, Vector<Domain> domains) {
		super(dpro, "Select domain", true);
		this.dpro = dpro;
		domainList = new JList<Domain>(domains);
		domainList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		domainList.setSelectedIndex(0);
		// A double-click selects like the Select button
		domainList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					select();
			}
		});
		getContentPane().add(new JScrollPane(domainList), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttonSelect = new JButton("Select");
		buttonSelect.addActionListener(this);
		buttons.add(buttonSelect);
		buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(this);
		buttons.add(buttonCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 300);
		setLocationRelativeTo(dpro);
		setVisible(true);
	}

	/**
	 * Selects the chosen domain in the main frame and closes the dialog.
	 */
	private void select() {
		Domain domain = domainList.getSelectedValue();
		if (domain == null)
			return;
		dispose();
		dpro.setSelectedDomain(domain);
	}

	/**
	 * Called if an action was performed, e.g. a button was pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == buttonSelect)
			select();
		else if (event.getSource() == buttonCancel)
			dispose();
	}
}
