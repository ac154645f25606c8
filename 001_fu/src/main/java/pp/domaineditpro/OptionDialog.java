/*
 * Shows a modal dialog for editing three text options, the user name, the map root directory and
 * the domain root directory, held in the options object of the depro frame passed in. The
 * constructor stores the frame, builds a GridBagLayout pane prefilled from the current option
 * values, and then shows itself; because the dialog is modal, construction does not finish until
 * OK or Cancel closes it. OK writes the trimmed field texts back into the options and calls
 * saveOptions; Cancel leaves the options untouched.
 */
package pp.domaineditpro;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * This class implements the application's edit option dialog.
 */
public class OptionDialog
        extends JDialog
        implements ActionListener {

    private static final long serialVersionUID = 1L;

    // Reference to the main frame
    private depro dpro;

    // GUI elements
    private JTextField editUsername, editMaproot, editDomainroot;	// Option edit boxes
    private JLabel labelUsername, labelMaproot, labelDomainroot;	// Option labels
    private JButton buttonOK, buttonCancel;			// The buttons

    /**
     * Constructor, creates an option dialog.
     */
    public OptionDialog(depro dpro) {
        // The depro frame is the owner and the true flag makes the dialog modal, blocking input to
        // that frame while it is open.
        super(dpro, "Edit Options", true);
        // The window close box does nothing, so the dialog can only be left through OK or Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Must be assigned before createEditPane, which reads the current option values through
        // dpro.
        this.dpro = dpro;
        createEditPane();
        // Because the dialog is modal, this call blocks until actionPerformed hides it, so the
        // constructor returns only after OK or Cancel.
        setVisible(true);
    }

    /**
     * Creates the edit pane of the dialog.
     */
    private void createEditPane() {
        // Create layout etc.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        Container contentPane = getContentPane();
        contentPane.setLayout(layout);

        // Label username
        labelUsername = new JLabel("<HTML><B>User name: </B></HTML>");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelUsername, constraints);
        contentPane.add(labelUsername);

        // Edit box to enter the username
        editUsername = new JTextField();
        // Prefilled with the stored value, so pressing OK without edits writes back the same text
        // apart from trimming.
        editUsername.setText(dpro.options.username);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        // Labels keep weight 0, so extra width on resize goes to the edit boxes, which span grid
        // columns 1 and 2.
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(editUsername, constraints);
        contentPane.add(editUsername);

        // Label maproot
        labelMaproot = new JLabel("<HTML><B>Map root directory: </B></HTML>");
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelMaproot, constraints);
        contentPane.add(labelMaproot);

        // Edit box to enter the maproot
        editMaproot = new JTextField();
        editMaproot.setText(dpro.options.maproot);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(editMaproot, constraints);
        contentPane.add(editMaproot);

        // Label domainroot
        labelDomainroot = new JLabel("<HTML><B>Domain root directory: </B></HTML>");
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelDomainroot, constraints);
        contentPane.add(labelDomainroot);

        // Edit box to enter the domainroot
        editDomainroot = new JTextField();
        editDomainroot.setText(dpro.options.domainroot);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(editDomainroot, constraints);
        contentPane.add(editDomainroot);

        // Edit button OK
        buttonOK = new JButton("OK");
        // OK sits in column 1 and Cancel in column 2, beneath the two columns spanned by the edit
        // boxes.
        buttonOK.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(buttonOK, constraints);
        contentPane.add(buttonOK);

        // Edit button Cancel
        buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(buttonCancel, constraints);
        contentPane.add(buttonCancel);

        // Init size
        setSize(500, 200);
    }

    /**
     * Called if an action was performed, e.g. a button or key was pressed.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == buttonOK) {
            // Leading and trailing whitespace is stripped before storing, e.g. " maps " becomes
            // "maps".
            dpro.options.username = editUsername.getText().trim();
            dpro.options.maproot = editMaproot.getText().trim();
            dpro.options.domainroot = editDomainroot.getText().trim();
            // Called only after all three fields are assigned, so saveOptions sees the complete
            // new set of values.
            dpro.options.saveOptions();
            dispose();
            setVisible(false);
        } else if (event.getSource() == buttonCancel) {
            // Cancel discards the edits; the options object is not touched.
            dispose();
            setVisible(false);
        }
    }
}
