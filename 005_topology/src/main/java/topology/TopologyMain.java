/*
 * Adds three items to the host's Extras menu, each acting on the selected domain and the list of
 * its child domains. Finding connections runs the search dialog, shows the results dialog, and for
 * each result left checked connects the two domains and commits both. Clearing removes every
 * connection of the affected domains after a confirmation, committing each cleared domain and its
 * former partners. Each action holds the host's data access, which the finally block releases.
 */
package topology;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jalteria.ConnectionProxy;
import jalteria.IDomainProxy;
import jalteria.IPlugin;
import jalteria.PluginAccessPoint;
import jalteria.JalteRiaException;

public class TopologyMain implements IPlugin, ActionListener {

	/**
	 * Returned by getVersion.
	 */
	public final static String VERSION = "1.3";

	// private attributes
	private PluginAccessPoint m_accessPoint = null;
	/**
	 * All three items share this object as listener; actionPerformed tells them apart by the event
	 * source.
	 */
	private JMenuItem m_findConnectionsItem = new JMenuItem("Find connections...");
	private JMenuItem m_clearConnectionsItem = new JMenuItem("Clear connections..");
	private JMenuItem m_editConnectionsItem = new JMenuItem("Edit connections..");

	public TopologyMain() {
		this.m_findConnectionsItem.addActionListener(this);
		this.m_clearConnectionsItem.addActionListener(this);
		this.m_editConnectionsItem.addActionListener(this);
	}

	@Override
	public void initialize(PluginAccessPoint accessPoint) {
		// initialize must run before any menu item fires, because actionPerformed uses
		// m_accessPoint first.
		this.m_accessPoint = accessPoint;
		JMenuItem[] menuItems = new JMenuItem[] { this.m_findConnectionsItem, this.m_editConnectionsItem, this.m_clearConnectionsItem };
		this.m_accessPoint.addMenuItems(PluginAccessPoint.MenuLocation.Extras, menuItems);
	}

	@Override
	public String getAuthor() {
		return "Alex Example";
	}

	@Override
	public String getDisplayName() {
		return "Topology";
	}

	@Override
	public String getUniqueName() {
		// Joins the author and the display name with a dot.
		return getAuthor() + "." + getDisplayName();
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public String getDescription() {
		return "Plug-in to connect intersecting domains";
	}

	// ---------------- event handlers ----------------
	@Override
	public void actionPerformed(ActionEvent e) {

		// acquire data access
		if(!this.m_accessPoint.acquireDataAccess()) {
			JOptionPane.showMessageDialog(null, "Can not perform operation because data access was denied!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Every action starts from the selected domain; without one, access is released and
		// nothing else happens.
		IDomainProxy searchStartDomain = this.m_accessPoint.getSelectedDomain();

		if(searchStartDomain == null) {
			JOptionPane.showMessageDialog(null, "You have to select a domain first", "Error", JOptionPane.ERROR_MESSAGE);
			this.m_accessPoint.releaseDataAccess();
			return;
		}

		try {
			if(e.getSource() == this.m_findConnectionsItem) {
				// The list order decides which domain of each found pair becomes the source: the
				// earlier one.
				Vector<IDomainProxy> affectedDomains = this.m_accessPoint.getChildDomainsRecursive(searchStartDomain);
	
				// start search dialog
				StartSearchDialog findConnectionsDialog = new StartSearchDialog(this.m_accessPoint, affectedDomains);
				// Blocks until the modal dialog is hidden.
				findConnectionsDialog.setVisible(true);
	
				// check for cancel
				if(findConnectionsDialog.getCanceled())
					return;
	
				Vector<ConnectionSearchResult> possibleConnections = findConnectionsDialog.getPossibleConnections();
	
				// no domains were searched
				if(possibleConnections == null) {
					this.m_accessPoint.releaseDataAccess();
					return;
				}
	
				// no new connections found
				if(possibleConnections.size() == 0) {
					JOptionPane.showMessageDialog(null,
							"No new connections found!",
							"Info",
							JOptionPane.INFORMATION_MESSAGE);
					this.m_accessPoint.releaseDataAccess();
					return;
				}
	
				// show results dialog
				ResultsDialog mResultsDialog = new ResultsDialog(this.m_accessPoint, possibleConnections);
				// Modal; the user's edits land in the same ConnectionSearchResult objects held in
				// possibleConnections, which the loop below reads.
				mResultsDialog.setVisible(true);
	
				// cancel
				if(!mResultsDialog.getCommitChanges()) {
					this.m_accessPoint.releaseDataAccess();
					return;
				}
	
				// commit changes
				for(ConnectionSearchResult searchResult : possibleConnections) {
	
					if(!searchResult.useForCommit)
						continue;
	
					// The source is connected to the destination with the direction chosen in the
					// dialog, then both are committed, so a domain that appears in several results
					// is committed once per result.
					IDomainProxy domain1 = searchResult.source;
					IDomainProxy domain2 = searchResult.dest;
	
					// make connection
					domain1.connectWith(domain2, searchResult.position, searchResult.direction);
	
					// commit domain changes
					this.m_accessPoint.commitChanges(domain1);
					this.m_accessPoint.commitChanges(domain2);
				}
			} else if(e.getSource() == this.m_editConnectionsItem) {
				JOptionPane.showMessageDialog(null, "This feature has not been implemented yet!\n\nSelect \"clear connections\" and \"Find connections..\" to edit the connections!", "Info", JOptionPane.INFORMATION_MESSAGE);
				this.m_accessPoint.releaseDataAccess();
				return;
			} else if(e.getSource() == this.m_clearConnectionsItem) {
	
				// show confirm prompt
				if(JOptionPane.showConfirmDialog(null, "All Connections will be deleted! Continue?", "Warning", JOptionPane.YES_NO_OPTION) == 0) {
	
					// Confirmation result 0 is JOptionPane.YES_OPTION; any other answer releases
					// access without changes.
					Vector<IDomainProxy> affectedDomains = this.m_accessPoint.getChildDomainsRecursive(searchStartDomain);
	
					// clear all domains connections recursively
					for(IDomainProxy domain : affectedDomains) {
	
						// Domains without connections need no clearing and no commit.
						if(domain.getConnections().isEmpty())
							continue;
	
						// the connected domains lose their counterparts, so they are committed too
						Vector<IDomainProxy> connectedDomains = new Vector<IDomainProxy>();
						for(ConnectionProxy connection : domain.getConnections())
							connectedDomains.add(connection.getDomain());
						domain.clearConnections();
						this.m_accessPoint.commitChanges(domain);
						for(IDomainProxy connectedDomain : connectedDomains)
							this.m_accessPoint.commitChanges(connectedDomain);
					}
	
					JOptionPane.showMessageDialog(null, "Connections successfully deleted!", "Info", JOptionPane.INFORMATION_MESSAGE);
				} else
					this.m_accessPoint.releaseDataAccess();
			}
		} catch(JalteRiaException jalteRiaEx) {
			// Host exceptions are rethrown unchecked because actionPerformed cannot declare
			// checked exceptions; the finally block still releases access.
			throw new IllegalStateException(jalteRiaEx);
		} finally {
			// Runs on every exit path, including the early returns inside the try.
			this.m_accessPoint.releaseDataAccess();
		}
	}
}
