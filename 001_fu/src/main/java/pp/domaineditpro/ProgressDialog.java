package pp.domaineditpro;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * A small non-modal window that shows the file being read during a long job.
 */
public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** The open progress window, null if none */
	private static ProgressDialog current = null;

	/** The path of the file being read */
	private JLabel progressText = new JLabel(" ");

	/**
	 * Constructor, creates and shows the window.
	 */
	public ProgressDialog(Frame frame, String title) {
		super(frame, title, false);
		progressText.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(progressText, BorderLayout.CENTER);
		setSize(500, 80);
		setLocationRelativeTo(frame);
		setVisible(true);
		current = this;
		showProgress(" ");
	}

	/**
	 * Shows the given path and paints at once, since the job runs on the event thread.
	 */
	private void showProgress(String path) {
		progressText.setText(path);
		JComponent content = (JComponent) getContentPane();
		content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
	}

	/**
	 * Shows the given path in the open progress window; does nothing if none is open.
	 */
	public static void staticProgress(String path) {
		if (current != null)
			current.showProgress(path);
	}

	/**
	 * Hiding the window closes it, so that later progress is not shown any more.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			if (current == this)
				current = null;
			dispose();
		}
	}
}
