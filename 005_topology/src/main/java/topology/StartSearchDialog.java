/*
 * Asks the user to confirm a connection search over a list of domains, runs it, then lets them
 * close the dialog with the results. The first Start press disables both buttons, shows the
 * progress bar and queues the search on the event thread. The search tests each pair of domains
 * whose polygon areas overlap and proposes a connection at the center of each separate
 * intersection piece not already connected there. When it ends, the button reads Results, pressing
 * it closes the dialog as not canceled, and the caller then reads getPossibleConnections.
 */
package topology;

import fu.polyarea.PolyArea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jalteria.ConnectionProxy;
import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;

public class StartSearchDialog extends JDialog {

	// constants
	private static final long serialVersionUID = 1L;

	// private attributes
	private boolean m_canceled;
	private JButton m_buttonOk;
	private JButton m_buttonCancel;
	private Vector<IDomainProxy> m_domains;
	private JProgressBar m_progressBar;
	private Runnable m_ConnectionFindingRunnable;
	private PluginAccessPoint m_accessPoint;

	// package-private attributes
	Vector<ConnectionSearchResult> m_possibleConnections;

	// ----------- public functions -----------
	public StartSearchDialog(PluginAccessPoint accessPoint, Vector<IDomainProxy> domains) {
		// Modal, so the caller's setVisible(true) blocks until a button hides the dialog.
		super(accessPoint.getParentFrame(), "Connection search results", true);

		m_accessPoint = accessPoint;
		// Starts as canceled, so closing the window without pressing Results reports a cancel.
		m_canceled = true;
		m_domains = domains;

		// Runs later on the event dispatch thread; it stores the results, re-enables both buttons
		// and renames the OK button so that the next press closes the dialog.
		m_ConnectionFindingRunnable = new Runnable() {
			public void run() {
				m_possibleConnections = FindConnections();

				// operation completed
				m_buttonOk.setText("Results");
				m_buttonOk.setEnabled(true);
				m_buttonCancel.setEnabled(true);
			}};

		initGUI();
	}

	private void initGUI() {

		// create label
		JLabel mCountLabel = new JLabel(Integer.toString(m_domains.size()) + " domains affected! This may take some time..");
		mCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mCountLabel.setVerticalAlignment(SwingConstants.CENTER);

		JLabel mLabel = new JLabel("Do you really want to start connection search?");
		mLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mLabel.setVerticalAlignment(SwingConstants.CENTER);

		// label panel
		JPanel mLabelPanel = new JPanel(new GridLayout(2, 1));
		mLabelPanel.add(mCountLabel);
		mLabelPanel.add(mLabel);

		// progressbar
		this.m_progressBar = new JProgressBar(0, this.m_domains.size());
		this.m_progressBar.setPreferredSize(new Dimension(200, this.m_progressBar.getPreferredSize().height));
		// Hidden until the search is started.
		this.m_progressBar.setVisible(false);

		// progressbar panel
		JPanel mProgressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		mProgressPanel.add(this.m_progressBar);

		// create ok button
		this.m_buttonOk = new JButton("Start");
		this.m_buttonOk.setPreferredSize(new Dimension(90, m_buttonOk.getPreferredSize().height));
		this.m_buttonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonOkPressed();
			}}
		);

		// create cancel button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		buttonPanel.add(this.m_buttonOk);
		this.m_buttonCancel = new JButton("Cancel");
		this.m_buttonCancel.setPreferredSize(new Dimension(90, this.m_buttonCancel.getPreferredSize().height));
		this.m_buttonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonCancelPressed();
			}}
		);
		buttonPanel.add(this.m_buttonCancel);

		// complete
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(mLabelPanel, BorderLayout.NORTH);
		contentPane.add(mProgressPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		setSize(300, 150);
		setLocationByPlatform(true);
		doLayout();
	}


	/**
	 * True after Cancel or a window close; false only after Results is pressed.
	 */
	public boolean getCanceled() {
		return this.m_canceled;
	}

	/**
	 * Null until the search has finished, and also null when the domain list was empty.
	 */
	public Vector<ConnectionSearchResult> getPossibleConnections() {
		return this.m_possibleConnections;
	}

	private void buttonOkPressed() {

		// start search operation; after it the button reads "Results", also when the search had
		// no domains and left the result null
		if(this.m_possibleConnections == null && this.m_buttonOk.getText().equals("Start")) {
			// update GUI
			this.m_buttonCancel.setEnabled(false);
			this.m_buttonOk.setEnabled(false);
			this.m_progressBar.setStringPainted(true);
			this.m_progressBar.setValue(0);
			this.m_progressBar.setString("0%");
			m_progressBar.setVisible(true);
			// Painting right away shows the disabled buttons and the visible bar before the queued
			// search occupies the event thread.
			Graphics mGraphics = getGraphics();
			paint(mGraphics);
			mGraphics.dispose();

			// invoke runnable
			SwingUtilities.invokeLater(this.m_ConnectionFindingRunnable);

		// close dialog
		} else {
			setVisible(false);
			this.m_canceled = false;
		}
	}

	private void buttonCancelPressed() {
		this.m_canceled = true;
		setVisible(false);
	}

	/**
	 * Pairs each domain with every later one, so each unordered pair is tested once, with the
	 * earlier domain as source; four domains give six pairs.
	 */
	private Vector<ConnectionSearchResult> FindConnections() {
		Vector<ConnectionSearchResult> searchResult = new Vector<ConnectionSearchResult>();

		// find connections

		if(this.m_domains.size() == 0)
			return null;

		// An empty list has already returned null, which also keeps the percentage below from
		// dividing by zero.
		for(int i = 0; i < m_domains.size(); i++) {
			IDomainProxy domain1 = this.m_domains.get(i);
			PolyArea domain1Poly = domain1.getPolygonArea();

			// A domain without a polygon area takes part in no pair, and this continue also skips
			// the progress update for that index.
			if(domain1Poly == null)
				continue;

			// compare with all following domains
			for(int j = i+1; j < this.m_domains.size(); j++) {
				IDomainProxy domain2 = this.m_domains.get(j);
				PolyArea domain2Poly = domain2.getPolygonArea();

				if(domain2Poly == null)
					continue;

				// check overlap
				if(!domain1Poly.overlaps(domain2Poly))
					continue;
				else {

					Vector<PolyArea> intersections = null;

					try {
						// Splits the overlap into its separate pieces, and each piece becomes one
						// candidate. If the computation throws, the error text goes to addMessage
						// and only this pair is skipped.
						intersections = PolyArea.getIsolatedAreas(PolyArea.intersection(domain1Poly, domain2Poly));
					} catch(Exception e) {
						this.m_accessPoint.addMessage(e.toString());
						continue;
					}

					// compute connection center(s) for every intersection polygon
					for(PolyArea inters : intersections) {

						// check if connection already exists
						boolean connectionExists = false;

						// A connection counts as existing only if domain1 holds one whose partner
						// is this same domain2 object and whose position lies at zero distance
						// from the piece's center; only domain1's connections are scanned.
						for(ConnectionProxy cp : domain1.getConnections()) {
							if(cp.getDomain() == domain2) {
								if(cp.getPos().distanceTo(inters.center()) == 0) {
									connectionExists = true;
									break;
								}
							}
						}

						// add to result set
						if(!connectionExists)
							searchResult.add(new ConnectionSearchResult(domain1, domain2, inters.center()));
					}
				}
			}

			// update progress bar
			int donePercent = Math.round((i+1)*100/this.m_domains.size());
			// The percentage uses integer division: with 3 domains, after the first one (i = 0) it
			// is 100/3 = 33.
			this.m_progressBar.setValue(i+1);
			this.m_progressBar.setString(donePercent + "%");
			// Painted directly, as in buttonOkPressed, because the loop holds the event thread
			// while it runs.
			Graphics mGraphics = getGraphics();
			paint(mGraphics);
			mGraphics.dispose();
		}

		// The final values show a full bar even when the last domains were skipped.
		this.m_progressBar.setValue(m_domains.size());
		this.m_progressBar.setString("100%");

		// Returns an empty vector, not null, when there are domains but no new connection was
		// found.
		return searchResult;
	}
}
