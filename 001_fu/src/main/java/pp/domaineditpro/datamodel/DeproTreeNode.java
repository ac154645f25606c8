package pp.domaineditpro.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is a data structure in het non-visual tier of the model-view-controller
 * concept. It holds data and references of subdomains. 
 */
public abstract class DeproTreeNode implements Comparator<DeproTreeNode>
{
	/// the parent domain
	protected Domain parent = null;
	/// children elements of domain
	protected ArrayList<Domain> childDomains = new ArrayList<Domain>();
	private ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	
	
	public Domain getParent()
	{
		return parent;
	} // getParent()
	
	/**
	 * Subclasses must be Domain instances, since addChild and removeNodeFromParent cast this to
	 * Domain.
	 */
	protected DeproTreeNode() {};
	
	public Iterator<Domain> getChildrenIterator()
	{
		return childDomains.iterator();
	} // getChildrenIterator()
	
	public Domain getChildAt(int index)
	{
		return childDomains.get(index);
	} // getChildAt()
	
	public int getChildCount()
	{
		return childDomains.size();
	} // getChildCount()
	
	public int getIndexOfChild(Domain child)
	{
		return childDomains.indexOf(child);
	} // getIndexOfChild(Domain)
	
	/** 
	 * Get the path to this node. The root element of the
	 * tree is on index 0.
	 * @return a <code>Object[]</code> value
	 */
	public Object[] getTreePath()
	{
		ArrayList<Object> path = new ArrayList<Object>();
		// Parents are inserted at the front, so root, a, b yields [root, a, b] for b.
		path.add(this);
		for (DeproTreeNode currentNode = this;currentNode.getParent() != null;currentNode = currentNode.getParent())
		{
			path.add(0, currentNode.getParent());
		} // for 
		return path.toArray();
	} // getTreePath()
	
	/**
	 * Returna  collection of the all children of this domain.
	 *
	 * @return a <code>Collection<Domain></code> value
	 */
	public Collection<Domain> getChildren()
	{
		// A read-only live view that reflects later changes. Removing children while iterating it
		// fails, so callers iterate a copy.
		return Collections.unmodifiableCollection(childDomains);
	} // getChildren()
	
	public Collection<Domain> getChildrenRecursive()
	{
		// Direct children come first, then each child's descendants, e.g. children a and b with a1
		// under a give [a, b, a1].
		Vector<Domain> result = new Vector<Domain>( childDomains );
		for (Domain child : childDomains)
			result.addAll( child.getChildrenRecursive() );
		return result;
	} // getChildrenRecursive()

	public int getChildCountRecursive()
	{
		int result = childDomains.size();
		for (DeproTreeNode child : childDomains)
			result += child.getChildCountRecursive();
		return result;
	} // getChildCountRecursive()
	
	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.add(listener);
	} // addChangeListener()
	
	public void removeChangeListener(ChangeListener listener)
	{
		changeListeners.remove(listener);
	} // removeChangeListener()
	
	protected void fireStateChanged()
	{
		for (ChangeListener current : changeListeners)
		{
			current.stateChanged(new ChangeEvent(this));
		} // for
	} // fireStateChanged
	
	protected void addChild(Domain child)
	{
		// A node may have only one parent; it must be detached before it is added elsewhere.
		if (child.parent != null)
			throw new IllegalArgumentException("given element is already child of " +
											   "an element");
		// Sorting by name after every insert keeps indexes name-ordered but can shift the index of
		// existing children.
		childDomains.add(child);
		// sort nodes
		Collections.sort(childDomains, this);
		// set parent reference of child
		child.parent = (Domain) this;
	} // addChild()
	
	protected void removeNodeFromParent()
	{
		if (parent == null)
			return;
		// The node keeps its own children, so a whole subtree is detached.
		parent.childDomains.remove( (Domain) this);
		parent = null;
	} // removeNodeFromParent()
	
	public abstract String getName();
	
	public String toString()
	{
		return getName();
	} // toString()

	public int compare(DeproTreeNode first, DeproTreeNode second)
	{
		// Case-sensitive ordering, so "B" sorts before "a".
		return first.getName().compareTo(second.getName());
	} // compare()
	
} // DeproTreeNode
