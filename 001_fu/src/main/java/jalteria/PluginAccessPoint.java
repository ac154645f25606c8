package jalteria;

import fu.edbs.EDBSKeys;
import fu.gps.GPSPosition;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import pp.domaineditpro.datamodel.Connection;
import pp.domaineditpro.datamodel.Domain;
import pp.domaineditpro.pluginhandling.DomainProxy;
import pp.domaineditpro.pluginhandling.IDeproCoreServices;
import pp.domaineditpro.pluginhandling.PluginManager;
import pp.domaineditpro.pluginhandling.SafePlugin;

/**
 * This is the plugin's gateway to the core. Domain data is reached only through proxies cached per
 * data access period, and core events are passed to plugin listeners through one dispatcher.
 */
public class PluginAccessPoint {
    private IDeproCoreServices m_deproServices;
    private SafePlugin m_plugin;
    private PluginManager m_manager;

    private HashMap<Domain, DomainProxy> m_domainProxys;
    private ArrayList<ChangeListener> m_treeRootChangedListeners;
    private ArrayList<TreeSelectionListener> m_treeSelectionListeners;
    private EventDispatcher m_eventDispatcher;

    /**
     * Defines in which Deprotype main menu a plugin item can reside.
     */
    public enum MenuLocation {
        File, Extras, Help
    };

    public PluginAccessPoint(IDeproCoreServices deproServices, PluginManager manager, SafePlugin plugin) {
        // All three collaborators are required. Each later call depends on them without checking
        // for null again.
        if (deproServices == null || plugin == null || manager == null) {
            throw new IllegalArgumentException();
        }

        m_deproServices = deproServices;
        m_plugin = plugin;
        m_manager = manager;
        m_domainProxys = new HashMap<Domain, DomainProxy>();
        m_treeRootChangedListeners = new ArrayList<ChangeListener>();
        m_treeSelectionListeners = new ArrayList<TreeSelectionListener>();
        m_eventDispatcher = new EventDispatcher();
    }

    /**
     * Acquires data access privilege for the executing plugin.
     * <br>
     * Plugins have to acquire data access before they come to manipulate any Domain related
     * data. Failing to acquire data access before any PluginAccessPoint operation that accesses EDBS data
     * yields in IllegalStateException. All previously retrieved DomainProxy objects become invalid.
     * @return True when data access was acquired, otherwise false.
     */
    public boolean acquireDataAccess() {
        // The cache is cleared before the acquire attempt, so proxies from an earlier period
        // become invalid even when acquire returns false.
        clearCachedDomainProxies();
        return m_manager.getDataAccessSemaphore().acquire(m_plugin);
    }

    /**
     * Releases current possessed data access privilege for this plugin.
     */
    public void releaseDataAccess() {
        // Proxies are invalidated while access is still held, and before it passes to another
        // plugin.
        clearCachedDomainProxies();
        m_manager.getDataAccessSemaphore().release(m_plugin);
    }

    /**
     * @return True when this plugin currently possess data access privilege.
     *         Otherwise false.
     */
    public boolean hasDataAccess() {
        return m_manager.getDataAccessSemaphore().hasDataAccess(m_plugin);
    }

   /**
    * Returns access to the root domain.
    * @return Reference to the root domain, or null when no tree model is available.
    */
   public IDomainProxy getRootDomain() {
       assertDataAccess();

       if (m_deproServices.getTreeModel()==null) {
    	   return null;
       } else {
    	   return getDomainProxy(m_deproServices.getTreeModel().getRoot());
       }
       
   }

    /**
     * Retrieves all direct children of a given domain.
     *
     * @param domainProxy
     *            the domain which is considered.
     * @return a vector containing the direct children of the given domain.
     */
    public Vector<IDomainProxy> getChildDomains(IDomainProxy domainProxy) {
        assertDataAccess();
        assertValid(domainProxy);

        Vector<IDomainProxy> domainProxyCol = new Vector<IDomainProxy>();

        // get access to real domain behind domainProxy
        Domain correspondingDomain= ((DomainProxy) domainProxy)
                .getCorrespondingDomain();

        // A proxy without a corresponding Domain yields an empty vector rather than an error.
        if (correspondingDomain != null) { // corresponding Domain available?
            for (Domain child : correspondingDomain.getChildren()) {
                domainProxyCol.add(getDomainProxy(child));
            }
        }

        return domainProxyCol;
    }

    /**
     * Retrieves all children of a given domain, this includes children of children and so on.
     *
     * @param domainProxy
     *            the domain which is considered.
     * @return a vector containing all children of the given domain
     *         with their children and so on.
     */
    public Vector<IDomainProxy> getChildDomainsRecursive(IDomainProxy domainProxy) {
        assertDataAccess();
        assertValid(domainProxy);

        Vector<IDomainProxy> domainProxyCol = new Vector<IDomainProxy>();

        // get access to real domain behind domainProxy
        Domain correspondingDomain= ((DomainProxy) domainProxy)
                .getCorrespondingDomain();


        // As above, a proxy without a Domain gives an empty result. The order of the result
        // follows getChildrenRecursive.
        if (correspondingDomain != null) { // corresponding Domain available?
            for (Domain child : correspondingDomain.getChildrenRecursive()) {
                domainProxyCol.add(getDomainProxy(child));
            }
        }

        return domainProxyCol;
    }

    /**
     * @param domainProxy DomainProxy of the given domain.
     * @return the parent domain of the given one or null when the given domain has no parent (root).
     */
    public IDomainProxy getParent(IDomainProxy domainProxy) {
    	assertDataAccess();
    	assertValid(domainProxy);
    	
    	// The root has no parent, so null is returned for the root and no proxy is created.
    	Domain parent = ((DomainProxy) domainProxy).getCorrespondingDomain().getParent();
    	
    	if (parent == null) {
    		return null;
    	} else {
    		return getDomainProxy(parent);
    	}
    }

    /**
     * @param domainProxy DomainProxy of the given domain.
     * @return An ArrayList that contains the DomainProxies of the given domain's TreePath.
     */
    public ArrayList<IDomainProxy> getTreePath(IDomainProxy domainProxy) {
    	assertDataAccess();
    	assertValid(domainProxy);
    	
    	// get the TreePath of the domain
    	Object[] path = ((DomainProxy) domainProxy).getCorrespondingDomain().getTreePath();
    	
    	// store the corresponding DomainProxies in a list
    	ArrayList<IDomainProxy> proxyPath = new ArrayList<IDomainProxy>(path.length);
    	for (int i = 0; i < path.length; i++) {
    		proxyPath.add(getDomainProxy((Domain)path[i]));
    	}
    	
    	return proxyPath;
    }

    /**
     * Retrieves an existing domain denoted by a complete domain name.
     *
     * @param fullDomainName
     *            The full domain name is the domain name separated by dots,
     *            starting with the short name and ending with the topmost
     *            domain below the root, i.e. a domain with short name 'omega'
     *            and parent domain chain 'Germany' -> 'Muenster' -> 'Schlossplatz'
     *            has full domain name 'omega.Schlossplatz.Muenster.Germany'.
     * @return the domain denoted by the given domain name, or null when the given domain name does not exist.
     */
    public IDomainProxy getDomainByName(String fullDomainName) {
        // Data access is checked by getRootDomain and by getChildDomains for each segment.
        IDomainProxy currentDomain = getRootDomain();
        String sName = fullDomainName;

        // Names are resolved from the right, topmost domain first. For example,
        // "omega.Schlossplatz.Muenster.Germany" is matched as Germany, then Muenster, Schlossplatz
        // and omega, each among the children of the previous match. An empty name returns the
        // root.
        while (sName.length()>0) {
            // cut domain name into parts
            String sCurrent = null;

            // With no dot left, the rest of the string is the last segment, and emptying sName
            // ends the loop after this pass.
            int positionOfPoint = sName.lastIndexOf(".");
            if (positionOfPoint < 0) {
                sCurrent = sName;
                sName = "";
            } else {
                sCurrent = sName.substring(positionOfPoint + 1);
                sName = sName.substring(0, positionOfPoint);
            }

            // try to find the named domain
            Vector<IDomainProxy> childrenCol = getChildDomains(currentDomain);
            IDomainProxy bestChild = null;
            // The whole child list is scanned, so if several children share the name, the last one
            // in child order wins.
            for (int iptr = 0; iptr < childrenCol.size(); iptr++) {
                IDomainProxy childProxy = childrenCol.get(iptr);

                if (childProxy.getName().equals(sCurrent)) {
                    bestChild = childProxy;
                }
            }

            // Any segment without a matching child ends the search with null. Partial matches are
            // not returned.
            if (bestChild != null) {
                currentDomain = bestChild;
            } else {
                // the named domain does not exist
                return null;
            }
        }

        return currentDomain;
    }

    /**
     * Creates a new child domain from a given parent domain.
     *
     * @param shortName the new domain's short name. The parameter must not be null or empty.
     * @param parent
     *            The parent for this new domain.
     * @return a reference to the newly created domain.
     * @throws JalteRiaException when the creation operation fails.
     */
    public IDomainProxy getNewChildDomain(String shortName,
            IDomainProxy parent) throws JalteRiaException {
        assertDataAccess();
        assertValid(parent);

        if (shortName == null || shortName.length() == 0) {
            throw new IllegalArgumentException();
        }

        // The proxy was checked above, so the cast cannot fail. A failure inside the tree model
        // becomes domainCreationFailed, carrying only the cause's message.
        Domain correspondingDomain = ((DomainProxy) parent)
                .getCorrespondingDomain();

        try {
        	Domain newChildDomain = m_deproServices.getTreeModel().getNewChild(shortName, correspondingDomain);
        	
            // create respective DomainProxy object
            return getDomainProxy(newChildDomain);
        } catch (Exception e) {
            throw JalteRiaException.domainCreationFailed(e.getMessage());
        }
    }

    /**
     * Deletes a domain with all its children.
     *
     * @param domainProxy
     *            the domain which is considered.
     * @return a Vector containing the names of domains
     *         that have been deleted from the domain structure (also includes
     *         children).
     * @throws JalteRiaException if the deletion fails.
     */
    public Vector<String> deleteDomainAndChildren(IDomainProxy domainProxy) throws JalteRiaException {
        assertDataAccess();
        assertValid(domainProxy);

        // get access to real domain behind domainProxy
        Domain correspondingDomain = ((DomainProxy) domainProxy)
                .getCorrespondingDomain();

        try {
            // delete the entire branch
            Vector<String> deletedNodeNames = correspondingDomain.deleteRecursive();

            // remove the node from the tree model
            m_deproServices.getTreeModel().removeNodeFromParent(correspondingDomain);

            // From now on, the given domainProxy has become invalid!
            ((DomainProxy) domainProxy).declareInvalid();

            return deletedNodeNames;
        } catch (Exception e) {
            throw new JalteRiaException(e);
        }
    }

    /**
     * Moves a domain node to become child of another parent node.
     * Does nothing when the new parent already is the domain's parent.
     *
     * @param domainMoved The domain to be moved.
     * @param newPredecessor The future predecessor node. After move
     * operation, the moved node will be upcoming child of this node.
     * @throws JalteRiaException if moving fails.
     */
    public void moveDomain(IDomainProxy domainMoved, IDomainProxy newPredecessor) throws JalteRiaException {
        moveDomain(domainMoved, newPredecessor, null);
    }

    /**
     * Moves a domain node to become child of another parent node,
     * reporting the progress to the given listener.
     *
     * @param domainMoved The domain to be moved.
     * @param newPredecessor The future predecessor node. After move
     * operation, the moved node will be upcoming child of this node.
     * @param progressListener An optional progress listener, may be null.
     * @throws JalteRiaException if moving fails.
     */
    public void moveDomain(IDomainProxy domainMoved, IDomainProxy newPredecessor,
    		final IDomainProxy.IProgressListener progressListener)
    		throws JalteRiaException {
    	assertDataAccess();

        assertValid(domainMoved);
        assertValid(newPredecessor);

        Domain moved = ((DomainProxy) domainMoved).getCorrespondingDomain();
        Domain predecessor = ((DomainProxy) newPredecessor).getCorrespondingDomain();

        // This compares identity. Moving to the current parent returns early without calling the
        // tree model or reporting progress.
        if (moved.getParent() == predecessor) {
            return; // no work to do
        }

        try {
            // move the domain inside the tree model
        	m_deproServices.getTreeModel().moveDomain(moved, predecessor, progressListener);
        } catch (Exception e) {
            throw new JalteRiaException(e);
        }
    }

    /**
     * @return The currently selected domain in the EDBS TreeView,
     * or null when nothing is selected.
     */
    public IDomainProxy getSelectedDomain() {
        assertDataAccess();
        // getDomainProxy passes null through, which covers the case where nothing is selected.
        return getDomainProxy(m_deproServices.getSelectedDomain());
    }

    /**
     * Selects a domain in the TreeView.
     * @param domain The domain to be selected. Must not be null!
     */
    public void setSelectedDomain(IDomainProxy domain) {
        assertDataAccess();
        assertValid(domain);
        Domain correspondingDomain = ((DomainProxy)domain).getCorrespondingDomain();
        m_deproServices.setSelectedDomain(correspondingDomain);
    }

    /**
     * Adds a message to the Deprotype output window.
     * @param message The message to be passed.
     */
    public void addMessage(String message) {
        // The plugin's display name is put in front of each message. For example, display name
        // "Grid" and message "done" give "<Grid> - done".
        m_manager.addMessage("<"+m_plugin.getDisplayName()+"> - "+message);
    }

    /**
     * Adds a menu item to the Deprotype main menu.
     * @param location Location (File/Extras/Help)
     * @param newItem A JMenuItem. Use at least a name and an action listener for this menu item.
     */
    public void addMenuItem(MenuLocation location, JMenuItem newItem) {
        // A null item or location is refused here. Otherwise the one-element array built below
        // would reach the array check with a null entry.
        if (newItem == null || location == null) {
            throw new IllegalArgumentException();
        }

        addMenuItems(location, new JMenuItem[] {newItem});
    }

    /**
     * Adds a collection of menu items to the Deprotype main menu.
     * @param location Location (File/Extras/Help)
     * @param newItems JMenuItem Collection, must not be null or empty.
     */
    public void addMenuItems(MenuLocation location, JMenuItem[] newItems) {
        if (location == null || newItems == null || newItems.length == 0) {
            throw new IllegalArgumentException();
        }

        m_deproServices.addMenuItems(location, newItems);
    }

    /**
     * Adds a menu item to the Deprotype main menu at user defined location.
     * @param menuPath Path down to menu item. First is the main menu.
     * @param newItem The menu item to add. This might be real or virtual (another menu!).
     * Use at least a name and an action listener for the menu item (not sub-menu though).
     */
    public void addMenuItem(String[] menuPath, JMenuItem newItem) {
        if (newItem == null) {
            throw new IllegalArgumentException();
        }

        addMenuItems(menuPath, new JMenuItem[] {newItem});
    }

    /**
     * Adds menu items to the Deprotype main menu at user defined location.
     * @param menuPath Path down to menu item. First is the main menu.
     * @param newItems Collection of JMenuItems to be added to menu. These menu items might be real
     * or virtual (another menu!). Use at least a name and an action listener for the menu items
     * (not sub-menus though).
     */
    public void addMenuItems(String[] menuPath, JMenuItem[] newItems) {
        // A null or empty path, or a null or empty item array, is refused before anything reaches
        // the core.
        if (menuPath == null || menuPath.length == 0 || newItems == null || newItems.length == 0) {
            throw new IllegalArgumentException();
        }

        m_deproServices.addMenuItems(menuPath, newItems);
    }

    /**
     *
     * Adds a listener to the TreeRoot. This listener is notified whenever the editable Domain EDBS
     * tree root gets changed. The source of that change is not known.
     * You should alway refresh tree data on notifications.
     */
    public void addTreeRootChangedListener(ChangeListener newListener) {
        // The dispatcher is registered with the core only when the first listener is added. It
        // then fans out to all listeners, so the core holds at most one reference per access
        // point.
        if (m_treeRootChangedListeners.size() == 0) {
            m_deproServices.addTreeRootChangedListener(m_eventDispatcher);
        }
        m_treeRootChangedListeners.add(newListener);
    }

    /**
     *
     * Removes given listener from the TreeRoot listener colection.
     * The listener is no longer notified on tree changes.
     * Has no effect on listeners that have not been added before.
     */
    public void removeTreeRootChangedListener(ChangeListener listener) {
        m_treeRootChangedListeners.remove(listener);
        // The dispatcher is deregistered once the last listener is gone. The list allows
        // duplicates: a listener added twice is notified twice, and each remove call drops one
        // occurrence.
        if (m_treeRootChangedListeners.size() == 0) {
            m_deproServices.removeTreeRootChangedListener(m_eventDispatcher);
        }
    }

    /**
     *
     * Adds a listener to the TreeSelection. This listener is notified whenever the editable Domain EDBS
     * tree changes selection. You should alway refresh any info/attribute data on notifications.
     */
    public void addTreeSelectionListener(TreeSelectionListener newListener) {
        // As with root listeners, the core sees one dispatcher, registered on the first add.
        if (m_treeSelectionListeners.size() == 0) {
            m_deproServices.addTreeSelectionListener(m_eventDispatcher);
        }
        m_treeSelectionListeners.add(newListener);
    }

    /**
     *
     * Removes given listener from the TreeSelection listener colection.
     * The listener is no longer notified on tree selection changes.
     * Has no effect on listeners that have not been added before.
     */
    public void removeTreeSelectionListener(TreeSelectionListener listener) {
        m_treeSelectionListeners.remove(listener);
        // The dispatcher is deregistered once no selection listener remains.
        if (m_treeSelectionListeners.size() == 0) {
            m_deproServices.removeTreeSelectionListener(m_eventDispatcher);
        }
    }

    /**
     *
     * Returns the main frame of Deprotype.
     * May be useful to get parent frame for dialogues, ...
     */
    public Frame getParentFrame() {
        return m_deproServices.getMainFrame();
    }

    /**
     * Commits changes from a DomainProxy back to the real Domain object.
     *
     * @param domain
     *            The DomainProxy which contains changes in some attributes,
     *            that are to be applied to the corresponding real Domain.
     * @throws JalteRiaException
     */
    public void commitChanges(IDomainProxy domain) throws JalteRiaException {
        commitChanges(domain, null);
    }

    /**
     * Commits changes from a DomainProxy back to the real Domain object
     * and saves that Domain to its file afterwards.
     */
    public void commitChangesAndSaveToFile(IDomainProxy domain) throws JalteRiaException {
        commitChanges(domain, null);

        Domain correspondingDomain = ((DomainProxy) domain)
        .getCorrespondingDomain();

        // The save runs only after the commit succeeded. The failure text uses toString, so it
        // includes the exception's class name as well as its message.
        try {
            correspondingDomain.saveToFile();
        } catch (Exception e) {
            throw JalteRiaException.savingDomainFailed(e.toString());
        }
    }

    /**
     * Commits changes from a DomainProxy back to the real Domain object,
     * passing the progress listener to a domain name change.
     *
     * @param domain The DomainProxy whose changes are applied to the associated Domain.
     * @param progressListener An optional progress listener, may be null.
     * @throws JalteRiaException if commit fails.
     */
    public void commitChanges(IDomainProxy domain,
    		final IDomainProxy.IProgressListener progressListener)
    		throws JalteRiaException {
        assertDataAccess();
        assertValid(domain);

        DomainProxy modifiedProxy = (DomainProxy) domain;
        Domain correspondingDomain = modifiedProxy.getCorrespondingDomain();

        // The commit is refused before any attribute is touched when the proxy has no Domain
        // behind it.
        if (correspondingDomain == null) {
			throw JalteRiaException.invalidDomainChange(modifiedProxy.getName());
		}

        // Each PerformedChanges flag marks one edited attribute in this bit set. Only flagged
        // attributes are written, so unedited Domain fields keep their current values.
        int changes = modifiedProxy.getPerformedChanges();

        // apply changes to the corresponding real Domain object
        if (DomainProxy.PerformedChanges.approved.hasChanged(changes)) {
            correspondingDomain.approved = modifiedProxy.getApproved();
        }
        if (DomainProxy.PerformedChanges.realName.hasChanged(changes)) {
            correspondingDomain.realname = modifiedProxy.getRealName();
        }
        if (DomainProxy.PerformedChanges.abstractServer.hasChanged(changes)) {
            correspondingDomain.abstractServer = modifiedProxy.isAbstractServer();
        }
        if (DomainProxy.PerformedChanges.areaType.hasChanged(changes)) {
            switch (modifiedProxy.getAreaType()) {
            case Stationary:
                correspondingDomain.areatype = Domain.AreaType.Stationary;
                break;
            case Mobile:
                correspondingDomain.areatype = Domain.AreaType.Mobile;
                break;
            case Temporary:
                correspondingDomain.areatype = Domain.AreaType.Temporary;
                break;
            }
        }
        if (DomainProxy.PerformedChanges.geometry.hasChanged(changes)) {
            switch (modifiedProxy.getGeometry()) {
            case PolyArea:
                correspondingDomain.geometry = Domain.GeometryType.PolyArea;
                break;
            case LineArea:
                correspondingDomain.geometry = Domain.GeometryType.LineaArea;
                break;
            case PointArea:
                correspondingDomain.geometry = Domain.GeometryType.PointArea;
                break;
            }
        }
        if (DomainProxy.PerformedChanges.imageName.hasChanged(changes)) {
            correspondingDomain.imagename = modifiedProxy.getImageName();
        }
        if (DomainProxy.PerformedChanges.webLink.hasChanged(changes)) {
            correspondingDomain.weblink = modifiedProxy.getWebLink();
        }
        if (DomainProxy.PerformedChanges.author.hasChanged(changes)) {
            correspondingDomain.author = modifiedProxy.getAuthor();
        }
        if (DomainProxy.PerformedChanges.modified.hasChanged(changes)) {
            correspondingDomain.modified = modifiedProxy.getModified();
        }
        if (DomainProxy.PerformedChanges.approved.hasChanged(changes)) {
            correspondingDomain.approved = modifiedProxy.getApproved();
        }
        if (DomainProxy.PerformedChanges.expiration.hasChanged(changes)) {
            correspondingDomain.expiration = modifiedProxy.getExpiration();
        }
        if (DomainProxy.PerformedChanges.upperBound.hasChanged(changes)) {
            correspondingDomain.upperBound = modifiedProxy.getUpperBound();
        }
        if (DomainProxy.PerformedChanges.lowerBound.hasChanged(changes)) {
            correspondingDomain.lowerBound = modifiedProxy.getLowerBound();
        }
        if (DomainProxy.PerformedChanges.captionAngle.hasChanged(changes)) {
            correspondingDomain.captionAngle = modifiedProxy.getCaptionAngle();
        }
        if (DomainProxy.PerformedChanges.bufferDistance.hasChanged(changes)) {
            correspondingDomain.bufferDist = modifiedProxy.getBufferDistance();
        }
        if (DomainProxy.PerformedChanges.LSIKey.hasChanged(changes)) {
            correspondingDomain.LSIkey = modifiedProxy.getLSIKey();
        }
        if (DomainProxy.PerformedChanges.ATKISKey.hasChanged(changes)) {
            correspondingDomain.ATKISkey = modifiedProxy.getATKISKey();
        }
        if (DomainProxy.PerformedChanges.connections.hasChanged(changes)) {
            // The list is rebuilt from the proxy and replaces the old one only when every
            // connection has a Domain; otherwise the exception leaves the old list in place.
            Vector<Connection> newConnections = new Vector<Connection>();
            for (ConnectionProxy proxy : modifiedProxy.getConnections()) {
                Domain cDomain = ((DomainProxy)proxy.getDomain()).getCorrespondingDomain();
				if (cDomain == null) {
					throw JalteRiaException.invalidDomainChange("No connected Domain set!");
				}
				Connection newCon = new Connection(proxy.getPos(),cDomain.getCompleteName(), proxy.getNavigable());
                newCon.setDomainReference(cDomain);
                newConnections.add(newCon);
            }
            correspondingDomain.connections.clear();
            correspondingDomain.connections.addAll(newConnections);
        }
        // This runs before the line and point steps, so an area derived below replaces a polygon
        // area set in the same commit.
        if (DomainProxy.PerformedChanges.polygonArea.hasChanged(changes)) {
            correspondingDomain.area = modifiedProxy.getPolygonArea();
        }
        if (DomainProxy.PerformedChanges.lineArea.hasChanged(changes)) {
        	correspondingDomain.lineArea = modifiedProxy.getLineArea();
        	// The polygon area is derived from the line area and copied back into the proxy, so
        	// the proxy shows the derived polygon rather than the one it held before.
        	if (correspondingDomain.lineArea != null) {
		        correspondingDomain.computePolyAreaForLines();
		        modifiedProxy.setPolygonArea(correspondingDomain.area);
        	}
        }
        if (DomainProxy.PerformedChanges.pointArea.hasChanged(changes)) {
        	correspondingDomain.pointArea = modifiedProxy.getPointArea();
        	// Same as for lines: the polygon is derived from the point area and copied back into
        	// the proxy.
        	if (correspondingDomain.pointArea != null) {
		        correspondingDomain.computePolyAreaForPoint();
		        modifiedProxy.setPolygonArea(correspondingDomain.area);
        	}
        }
        if (DomainProxy.PerformedChanges.captionPoint.hasChanged(changes)) {
        	correspondingDomain.captionPoint = modifiedProxy.getCaptionPoint();
        }
        // The Domain is flagged for saving only when something other than the name changed. A
        // rename alone is saved below by setNameAndSaveAffectedDomains.
        if ((changes != 0)&&(changes != DomainProxy.PerformedChanges.domainName.getValue())) {
            correspondingDomain.setRequiresSave();
            modifiedProxy.resetChanges();
        }
        // The name is handled last, after the other attributes have been applied and flagged. If
        // the rename fails, those attributes stay applied to the Domain. Only the proxy's name is
        // reverted and its change flags are cleared.
        if (DomainProxy.PerformedChanges.domainName.hasChanged(changes)) {
            try {
                correspondingDomain.setNameAndSaveAffectedDomains(modifiedProxy.getName(), progressListener);
                modifiedProxy.resetChanges();
            } catch (Exception e) {
                // Assign the old name to the modified proxy, undo all changes
                modifiedProxy.setName(correspondingDomain.getName());
                modifiedProxy.resetChanges();
                throw JalteRiaException.failureOfDomainNameChange(
                        e.getMessage());
            }
        }
    }

    /**
     *
     * Centers the map on the given position. Must not be null.
     */
    public void centerGPSPosition(GPSPosition pos) {
        if (pos == null) {
            throw new IllegalArgumentException();
        }

        m_deproServices.centerGPSPosition(pos);
    }

    /**
     *
     * Sets the map zoom factor, which must be between 0.05 and 10.0.
     */
    public void setMapZoom(double zoomFactor) {
        // Both bounds are inclusive: 0.05 and 10.0 are accepted, 0.049 is rejected.
        if (zoomFactor < 0.05 || zoomFactor > 10.) {
            throw new IllegalArgumentException("Zoom Factor must be between 0.05 and 10.0");
        }

        m_deproServices.setMapZoom(zoomFactor);
    }

    /**
     *
     * Obtain polygon colors used by Deprotype.
     */
    public Color getPolyColor(int polygon,int count) {
        return Domain.getPolyColor(polygon, count);
    }

    /**
     * Returns the name defined in Deprotype core for given LSI-Class key.
     * @param lsiClassKey The numeric key to be resolved.
     * @return Resolved name, or null when given key is not known to Deprotype core.
     */
    public String getLSIClassName(int lsiClassKey) {
        // The key is boxed to Integer for the lookup. containsKey separates an unknown key from a
        // known one, and unknown keys give null.
        if (EDBSKeys.lsiclasskey.containsKey(lsiClassKey)) {
            return EDBSKeys.lsiclasskey.get(lsiClassKey);
        } else {
            return null;
        }
    }

    /**
     * Returns the name defined in Deprotype core for given ATKIS-Class key.
     * @param atkisClassKey The key to be resolved.
     * @return Resolved name, or null when given key is not known to Deprotype core.
     */
    public String getATKISClassName(int atkisClassKey) {
        if (EDBSKeys.hkey.containsKey(atkisClassKey)) {
            return EDBSKeys.hkey.get(atkisClassKey);
        } else {
            return null;
        }
    }

    /**
     * Invalidates all DomainProxy objects used by this interface, all entities
     * previously retrieved (getDomain..) become unusable.
     */
    private void clearCachedDomainProxies() {
        // Every cached proxy is marked invalid before the map is emptied, so proxies still held by
        // plugin code fail on their next use instead of working on stale domains.
        for (DomainProxy proxy : m_domainProxys.values()) {
            proxy.declareInvalid();
        }

        m_domainProxys.clear();
    }

    /**
     * Returns the cached DomainProxy object that corresponds to given Domain,
     * creating it when not yet known.
     * @param domain The Domain to be represented.
     * @return Referencing DomainProxy object, or null if the given Domain is null.
     */
    private DomainProxy getDomainProxy(Domain domain) {
        if (domain == null) {
            return null;
        }

        // Within one data access period each Domain maps to exactly one proxy instance, so changes
        // made through one lookup are seen by every other lookup of the same domain.
        if (m_domainProxys.containsKey(domain)) {
            return m_domainProxys.get(domain);
        }

        // The proxy goes into the cache before its connections are copied, so a connection that
        // leads back to this domain, directly or through a cycle, finds this proxy instead of
        // recursing without end.
        DomainProxy newProxy = new DomainProxy(domain);
        m_domainProxys.put(domain, newProxy);

        // Initially copy connections to the new proxy.
        for (Connection con : domain.connections) {
            Domain cDomain = con.getDomainReference();
            if (cDomain == null) {
				continue;
			}
			newProxy.addConnection(new ConnectionProxy(con.getPos(), getDomainProxy(cDomain), con.getNavigable()));
        }

        return newProxy;
    }

    /**
     * Asserts that the plugin has currently data access and tells in case of
     * violation.
     */
    private void assertDataAccess() {
        // This is checked at the start of each data operation, so a plugin without access fails
        // before any Domain is read or changed.
        if (!m_manager.getDataAccessSemaphore().hasDataAccess(m_plugin)) {
            throw new IllegalStateException(
                    "Plugin has currently no data access acquired (required for called operation)");
        }
    }

    /**
     * Asserts that the given global Domain proxy reference is valid and tells
     * in case of violation.
     */
    private void assertValid(IDomainProxy proxy) {
        // Only proxies created by this access point are DomainProxy instances. Foreign
        // implementations and null are rejected before the proxy's own validity check.
        if (proxy==null || !(proxy instanceof DomainProxy)) {
            throw new IllegalArgumentException(
                    "invalid IDomainProxy object");
        }

        ((DomainProxy)proxy).assertValid();
    }

    /**
     *
     * Event Dispatcher class, dispatches events received from the Deprotype Core to its sub-listeners.
     * Handles exceptions misbehaving listeners may show on invocation due to custom code.
     *
     */
    private class EventDispatcher implements ChangeListener, TreeSelectionListener {
        public void stateChanged(ChangeEvent e) {
            // A copy is iterated, so a listener may add or remove listeners while it is notified.
            Iterator<ChangeListener> iterator = new ArrayList<ChangeListener>(m_treeRootChangedListeners).iterator();

            while (iterator.hasNext()) {
                // Each listener gets its own try block, so a throwing listener is reported to the
                // plugin and the rest are still notified.
                try {
                    iterator.next().stateChanged(e);
                } catch (Throwable t) {
                    // report the misbehaving listener to the plugin and go on
                    m_plugin.uncaughtException(t);
                }
            }
        }

        public void valueChanged(TreeSelectionEvent e) {
            Iterator<TreeSelectionListener> iterator = new ArrayList<TreeSelectionListener>(m_treeSelectionListeners).iterator();

            while (iterator.hasNext()) {
                // A failing selection listener is reported the same way and does not stop delivery
                // to the remaining listeners.
                try {
                    iterator.next().valueChanged(e);
                } catch (Throwable t) {
                    // report the misbehaving listener to the plugin and go on
                    m_plugin.uncaughtException(t);
                }
            }
        }
    }
}
