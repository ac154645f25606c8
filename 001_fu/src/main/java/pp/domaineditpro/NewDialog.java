package pp.domaineditpro;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * This class implements a quick edit dialog for a new domain.
 */
public class NewDialog
        extends JDialog
        implements ActionListener {

    private static final long serialVersionUID = 1L;

    // GUI elements
    private JTextField editDomainName;		// To enter name or filename of a new domain
    private JComboBox editPattern;		// Pattern selection (e.g. polygone)
    private JLabel labelFilename;		// Label for a new filename
    private JLabel labelPattern;		// Label for the pattern selection
    private JLabel labelNote;			// Note text
    private JButton buttonOK, buttonCancel;	// The button edit OK / Cancel

    // Fixed domain configuration patterns
    private String[][] patterns = {
        // Name: simple Name for pattern
        //		abstractDomain,geometry,bufferdist,LSIclass,ATKIS class
        //			geometry: 0= area, 1= line, 2= marker
        {"any polygon", "false", "0", "0", "0", "0"},
        {"any line collection", "false", "1", "10", "0", "0"},
        {"any point-like area", "false", "2", "10", "0", "0"},
        {"abstract domain", "true", "-1", "0", "0", "0"},
        {"road", "false", "1", "5", "32614", "3101"},
        {"rail", "false", "1", "3", "32710", "3204"},
        {"bridge(road)", "false", "1", "3", "32622", "3514"},
        {"bridge(rail)", "false", "1", "3", "32623", "3514"},
        {"lake", "false", "0", "0", "41110", "5112"},
        {"river", "false", "0", "0", "41210", "5101"},
        {"district", "false", "0", "0", "14000", "2101"},
        {"building", "false", "0", "0", "20000", "2101"},
        {"park", "false", "0", "0", "31110", "2227"},
        {"forrest", "false", "0", "0", "51100", "4107"}
    };
    /**
     * Index of the confirmed row in patterns, or -1 while nothing is confirmed or after Cancel.
     * Every getter below depends on it.
     */
    private int selection = - 1;

    /**
     * Constructor, creates the new domain dialog.
     */
    public NewDialog(Frame frame) {
        // Modal: setVisible(true) in the constructor blocks until OK or Cancel disposes the
        // dialog. The caller can therefore read the result as soon as construction returns.
        super(frame, "New File", true);
        // The window close box does nothing. The dialog ends only through OK or Cancel, so one of
        // them always sets selection.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        createEditPane();
        setVisible(true);
    }

    /**
     * Creates the edit pane of the dialog.
     */
    private void createEditPane() {
        // Create layout etc.
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component. setConstraints copies it, so each
        // block must reset every field it relies on.
        GridBagConstraints constraints = new GridBagConstraints();
        Container contentPane = getContentPane();
        contentPane.setLayout(layout);

        // Label filename
        labelFilename = new JLabel("<HTML><B>Name of the domain: </B></HTML>");
        // Three-column grid: labels in column 0, inputs spanning columns 1 and 2, OK and Cancel in
        // columns 1 and 2 of row 3.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelFilename, constraints);
        contentPane.add(labelFilename);

        // Edit box to enter the filename
        editDomainName = new JTextField();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(editDomainName, constraints);
        contentPane.add(editDomainName);

        // Label pattern
        labelPattern = new JLabel("<HTML><B>The most appropriate domain configuration:</B></HTML>");
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(labelPattern, constraints);
        contentPane.add(labelPattern);

        // Hint Note
        labelNote = new JLabel("<HTML>Note: choose the most appropriate configuration. "
                + "<BR>You can change each entry of the the domain configuration later.<BR></HTML>");
        // The note spans all three columns of row 2. Its position comes from gridx and gridy, not
        // from the order of the add calls.
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(labelNote, constraints);
        contentPane.add(labelNote);

        // Edit box to change pattern
        editPattern = new JComboBox();
        // Items are added in table order, so the combo index equals the row index in patterns. The
        // first added item becomes selected, so OK never yields -1.
        for (int i = 0; i < patterns.length; i++) {
            editPattern.addItem(patterns[i][0]);
        }
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(editPattern, constraints);
        contentPane.add(editPattern);

        // Edit button OK
        buttonOK = new JButton("OK");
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
            selection = editPattern.getSelectedIndex();
            dispose();
            setVisible(false);
        } else if (event.getSource() == buttonCancel) {
            selection = - 1;
            dispose();
            setVisible(false);
        }
    }

    /**
     * Get the domain name entered by the user.
     *
     * @return the new domain name or null if canceled
     */
    protected String getDomainName() {
        // Cancel gives null. OK gives the text as typed, untrimmed and possibly empty.
        if (selection < 0) {
            return null;
        }
        return editDomainName.getText();
    }

    /**
     * Returns if the edit process was OK (i.e, not canceled)
     */
    protected boolean isOK() {
        if (selection >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if an abstract domain should be created according to the user's selection
     */
    protected boolean isAbstract() {
        // Call only after isOK() is true; with selection -1 the row index is out of range. The
        // same holds for the getters below.
        return patterns[selection][1].equals("true");
    }

    /**
     * Returns the pattern geometry. Could be 0= area, 1= line, 2= marker, or -1, if is an abstract domain.
     */
    protected int getGeometry() {
        try {
            // Column 2 as an int. For example, the "road" row gives 1 (line) and "abstract domain"
            // gives -1. A non-numeric entry is logged and read as 0.
            return (new Integer(patterns[selection][2])).intValue();
        } catch (Exception e) {
            System.out.println("New Dialog: " + patterns[selection][2] + " is not a valid (geometry) number");
            return 0;
        }
    }

    /**
     * Returns the pattern buffer distance
     */
    protected int getBufferdist() {
        try {
            // Column 3. For example, the "road" row gives 5 and the polygon rows give 0.
            return (new Integer(patterns[selection][3])).intValue();
        } catch (Exception e) {
            System.out.println("New Dialog: " + patterns[selection][3] + " is not a valid (bufferdist) number");
            return 0;
        }
    }

    /**
     * Returns the pattern LSI class according to the internal pattern list
     */
    protected int getLSIclass() {
        try {
            // Column 4, parsed and defaulted like the geometry column.
            return (new Integer(patterns[selection][4])).intValue();
        } catch (Exception e) {
            System.out.println("New Dialog: " + patterns[selection][4] + " is not a valid (LSI class) number");
            return 0;
        }
    }

    /**
     * Returns the pattern ATKIS class
     */
    protected int getATKISclass() {
        try {
            // Column 5, parsed and defaulted like the geometry column.
            return (new Integer(patterns[selection][5])).intValue();
        } catch (Exception e) {
            System.out.println("New Dialog: " + patterns[selection][5] + " is not a valid (ATKIS class) number");
            return 0;
        }
    }
}
