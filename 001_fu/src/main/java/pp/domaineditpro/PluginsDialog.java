/*
 * Builds an HTML text with a heading, an author line and a description for each plug-in the
 * PluginManager holds, and shows it in a scrolling label of a modal dialog that the Close button
 * disposes. Because the dialog is modal and setVisible(true) is the constructor's last step, the
 * constructor returns only after the dialog is closed.
 */
package pp.domaineditpro;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import pp.domaineditpro.pluginhandling.PluginManager;
import pp.domaineditpro.pluginhandling.SafePlugin;

/**
 * This class implements the dialog that lists the loaded plug-ins.
 */
public class PluginsDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton buttonClose;

	/**
	 * Constructor, creates and shows the dialog.
	 */
	public PluginsDialog(depro dpro, PluginManager pluginManager) {
		super(dpro, "Plug-Ins", true);
		StringBuffer text = new StringBuffer("<HTML><BODY>");
		// With no plug-ins the loop below adds nothing, so this line keeps the label from being
		// empty.
		if (pluginManager.getPlugins().isEmpty())
			text.append("<P>No plug-in is loaded.</P>");
		for (SafePlugin plugin : pluginManager.getPlugins()) {
			text.append("<H3>" + plugin.getDisplayName() + " " + plugin.getVersion() + "</H3>");
			text.append("<P><I>by " + plugin.getAuthor() + "</I></P>");
			text.append("<P>" + plugin.getDescription() + "</P>");
		}
		JLabel label = new JLabel(text.append("</BODY></HTML>").toString());
		// A JLabel centres its text vertically by default, so without this a short list would
		// float in the middle of the scroll pane.
		label.setVerticalAlignment(SwingConstants.TOP);
		getContentPane().add(new JScrollPane(label), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttonClose = new JButton("Close");
		buttonClose.addActionListener(this);
		buttons.add(buttonClose);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 400);
		setLocationRelativeTo(dpro);
		// Blocks here until dispose() runs, since the dialog is modal.
		setVisible(true);
	}

	/**
	 * Called if an action was performed, e.g. a button was pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == buttonClose)
			dispose();
	}
}
