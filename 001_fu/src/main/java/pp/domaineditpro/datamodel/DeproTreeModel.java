package pp.domaineditpro.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jalteria.IDomainProxy;

/**
 *	DeproTreeModel.java -
 *      The <code>DeproTreeModel</code> a <code>TreeModel</code> for use with
 *	JTree objects. It wraps the root of the complete {@link Domain Domain}
 *	tree.
 *	It also fires events in case the domains are modified. In this case
 *	stateChanged(ChangeEvent) is called which fires a TreeModelEvent
 *	itself.
 */
public class DeproTreeModel
    implements TreeModel, ChangeListener
{
    /// contains root domain
    private Domain rootDomain;
    /// listeners to the tree structure
    private ArrayList<TreeModelListener> treeModelListeners;

    /**
     * Constructs the tree model with the given root domain.
     *
     * @param rootDomain is the root domain which will be used
     */
    public DeproTreeModel(Domain rootDomain)
    {
        this.rootDomain = rootDomain;
        // Every domain already in the tree reports changes to this model; domains added later are
        // registered in getNewChild.
        addChangeListeners(rootDomain);
        this.treeModelListeners = new ArrayList<>();
    } // DeproTreeModel()

    /**
     * The standard way to get the root element.
     * @return a <code>Domain</code> value
     */
    @Override
    public Domain getRoot()
    {
        return rootDomain;
    } // getRoot()

    /**
     * Get the child of the given <code>node</code> at index <code>i</code>.
     *
     * @param node an <code>Object</code> value
     * @param i a <code>int</code> value
     * @return a <code>Domain</code> value
     */
    @Override
    public Domain getChild(Object node, int i)
    {
        // Nodes passed in must be DeproTreeNode instances, otherwise the cast throws.
        return ((DeproTreeNode) node).getChildAt(i);
    } // getChild()

    /**
     * Returns the number of children of the given <code>parent</code>.
     *
     * @param parent an <code>Object</code> value
     * @return an <code>int</code> value
     */
    @Override
    public int getChildCount(Object parent)
    {
        return ((DeproTreeNode) parent).getChildCount();
    } // getChildCount()

    /**
     * Returns true if the node <code>node</code> is a leaf. In the sense of
     * this tree model a node is always a leaf if the node does not have any
     * children.
     *
     * @param node an <code>Object</code> value
     * @return a <code>boolean</code> value
     */
    @Override
    public boolean isLeaf(Object node)
    {
        // A domain with no children shows as a leaf even though children can still be added.
        return (((DeproTreeNode) node).getChildCount() == 0);
    } // isLeaf(Object)

    /**
     * This method is called if a value at selected <code>TreePath</code> should
     * be updated. Not supported.
     *
     * @param path a <code>TreePath</code> value
     * @param newValue an <code>Object</code> value
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // In-place editing of tree cells must stay disabled, since any edit reaches this and
        // throws.
        throw new UnsupportedOperationException("valueForPathChanged");
    } // valueForPathChanged()

    /**
     * Returns the index of the given child element <code>c</code> of the
     * parent element <code>p</code>.
     *
     * @param p an <code>Object</code> value
     * @param c an <code>Object</code> value
     * @return an <code>int</code> value
     */
    @Override
    public int getIndexOfChild(Object p, Object c)
    {
        return ((DeproTreeNode) p).getIndexOfChild((Domain) c);
    } // getIndexOfChild()

    /**
     * Adds a tree model listener to the listener list.
     *
     * @param l a <code>TreeModelListener</code> value
     */
    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        this.treeModelListeners.add(l);
    } // addTreeModelListener()

    /**
     * Removes the given listener <code>l</code> from the listener list.
     *
     * @param l a <code>TreeModelListener</code> value
     */
    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        this.treeModelListeners.remove(l);
    } // removeTreeModelListener()

    /**
     * Creates a new element with name <code>name</code> as a child of the
     * domain <code>parent</code>, registers this model as its change listener
     * and tells the tree listeners of the inserted child.
     *
     * @param name the name of the child to be created
     * @param parent a Domain for the parent / superdomain of the
     * new domain
     * @return the created domain
     *
     * @exception Exception if the child could not be created
     */
    public Domain getNewChild(String name, Domain parent)
        throws Exception
    {
        // create new domain
        Domain result = parent.addNewChild(name);
        // Registering lets later changes to the new domain reach tree listeners through
        // stateChanged.
        result.addChangeListener(this);
        // fire tree event; an insertion keeps the tree's selection, also when the parent is the
        // root, whose structure change would clear it
        TreeModelEvent event = new TreeModelEvent(this, parent.getTreePath(),
                                                  new int[] { parent.getIndexOfChild(result) },
                                                  new Object[] { result });
        for (TreeModelListener listener : this.treeModelListeners)
            listener.treeNodesInserted(event);
        return result;
    } // getNewChild()

    /**
     * Removes the given domain <code>domain</code> from the tree.
     * @param domain a <code>Domain</code> value
     */
    public void removeNodeFromParent(Domain domain)
    {
        Domain parent = domain.getParent();
        // The root has no parent and is silently left in place.
        if (parent != null)
        {
            domain.removeNodeFromParent();
            domain.removeChangeListener(this);
            fireTreeStructureChanged(parent);
        } // if
    } // removeNodeFromParent()

    /**
     * Move a domain (relocate in hierarchy) to a new parent. If moving the
     * domain fails, it is put back under its old parent.
     *
     * @param domain a <code>Domain</code> value
     * @param newParent a <code>Domain</code> value
     * @param listener an <code>IProgressListener</code> value
     * @exception Exception if the root domain is given or the domain could
     * not be moved
     * @exception IllegalArgumentException an exception if <code>newParent</code>
     * is in the subtree of the given <code>domain</code>
     */
    public void moveDomain(Domain domain, Domain newParent, IDomainProxy.IProgressListener listener)
        throws Exception
    {
        if (domain.isRootDomain())
            throw new Exception("Root domain cannot be moved");

        if (newParent == domain.getParent())
            return;

        // The path of newParent runs from the root down to newParent. It contains domain when
        // newParent is domain itself or lies below it, so moving there would form a cycle.
        if ( Arrays.asList( newParent.getTreePath() ).contains(domain) )
            throw new IllegalArgumentException("new parent is in subtree of "+
                                               "given domain (or the domain itself)");

        Domain oldParent = domain.getParent();

        // move node
        domain.removeNodeFromParent();
        // The tree is relinked before domain.move, so the move already sees newParent as the
        // parent.
        newParent.addChild(domain);

        try
        {   // try to move at the domain (target directory could exist, ...)
            domain.move(listener);
        }
        catch (Exception e)
        {
            // Restores the old position in the tree and rethrows; no events are fired in that
            // case.
            domain.removeNodeFromParent();
            oldParent.addChild(domain);
            throw e;
        } // catch

        // fire events
        fireTreeStructureChanged(oldParent);
        fireTreeStructureChanged(newParent);
        fireElementChanged(domain);
    } // moveDomain()

    @Override
    public void stateChanged(ChangeEvent ce)
    {
        // The event source must be a Domain, otherwise the cast throws.
        fireElementChanged((Domain) ce.getSource());
    } // stateChanged()

    /**
     * Method which informs all registered <code>TreeModelListener</code> that
     * the node <code>node</code> has been changed.
     *
     * @param node a <code>Domain</code> value
     */
    protected void fireElementChanged(Domain node)
    {
        // retrieve parent (= changed element for root)
        Domain parent = node.getParent();

        // For the root, a path holding only the root with null indices marks the root node itself
        // as changed. Otherwise the node is named by its parent's path and its index in the sorted
        // child list.
        TreeModelEvent event;
        // if root, the root node itself (= the first path element) is
        // changed actually (new name)
        if (parent == null)
            event = new TreeModelEvent(this, node.getTreePath(), null, null);
        else
            event = new TreeModelEvent(this,
                                       parent.getTreePath(),
                                       new int[] { parent.getIndexOfChild(node) },
                                       new Object[] { node });

        // relay event
        for (int i=0;i<this.treeModelListeners.size();i++)
            ((TreeModelListener) this.treeModelListeners.get(i)).treeNodesChanged(event);
    } // fireElementChanged()

    /**
     * Method which informs all registered <code>TreeModelListener</code> that
     * the structure below <code>node</code> has been changed.
     *
     * <i>The event source is this tree model, the path is the tree path
     * to the given node <code>node</code>.</i>
     *
     * @param node the node to be tree-structure-changed
     */
    protected void fireTreeStructureChanged(Domain node)
    {
        // Listeners must re-read the whole subtree below node.
        TreeModelEvent event = new TreeModelEvent(this, node.getTreePath());
        for (int i=0;i<this.treeModelListeners.size();i++)
            ((TreeModelListener) this.treeModelListeners.get(i)).treeStructureChanged(event);
    } // fireTreeStructureChanged()

    /**
     * Add the model as change listener to all domains.
     *
     * @param domain a <code>Domain</code> value
     */
    private void addChangeListeners(Domain domain)
    {
        // Recursion depth equals the depth of the domain tree.
        domain.addChangeListener(this);
        for (Iterator<Domain> i=domain.getChildrenIterator();i.hasNext();)
            addChangeListeners(i.next());
    } // addChangeListeners()

} // DeproTreeModel
