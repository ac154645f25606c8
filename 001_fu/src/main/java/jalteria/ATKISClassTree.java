/*
 * Wraps a single-selection Swing tree of ATKIS classes in a scroll pane and converts between
 * integer class numbers and tree nodes. The tree is filled once, at field initialisation, by
 * EDBSKeys, which also returns a key-to-node table. selectClass goes from number to key through
 * EDBSKeys.hkey and then to a node through that table. getSelectedClass goes back from the node's
 * label to a number through EDBSKeys.hkeyReverse.
 */
package jalteria;

import fu.edbs.EDBSKeys;

import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ATKISClassTree extends JScrollPane
{
    private JTree atkisTree;
    private DefaultMutableTreeNode atkisTreetop = new DefaultMutableTreeNode("ATKIS Classes");
    /**
     * Field initialisers run in textual order, so atkisTreetop must stay declared above this line
     * or a null root would be passed in. The returned table is read as key string to tree node.
     */
    private Hashtable reverseATKIShash = EDBSKeys.addATKISclassesToTree(atkisTreetop);

    public ATKISClassTree()
    {
        atkisTree = new JTree();

      	atkisTree.setModel(new DefaultTreeModel(atkisTreetop));

      	// show tree root node
      	atkisTree.setRootVisible(true);

        // disable drag and drop in class tree
      	atkisTree.setDragEnabled(false);

      	// disallow multiple selections
      	TreeSelectionModel tsm = new DefaultTreeSelectionModel();
      	tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      	atkisTree.setSelectionModel(tsm);

      	this.setViewportView(atkisTree);
    }

    // Selects the given ATKIS class in the tree.
    public void selectClass(int classNo)
    {
        // An unknown class number or key leaves the current selection unchanged.
        String key = EDBSKeys.hkey.get(classNo);
        if (key == null) return;

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)reverseATKIShash.get(key);
        if (treeNode == null) return;

        // getPath yields the nodes from the root down to this node, which is what TreePath needs.
        TreePath treePath = new TreePath(treeNode.getPath());
        atkisTree.expandPath(treePath);
        atkisTree.setSelectionPath(treePath);
    }

    // Returns the selected ATKIS class, or -1 if none is selected.
    public int getSelectedClass()
    {
        int retval = -1;
        TreePath treePath = atkisTree.getSelectionPath();
        if (treePath == null) return retval;
        // The last path component is the selected node; its user object is cast to String, so
        // every node label must be a String.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getPathComponent(treePath.getPathCount()-1);
        String keyName = (String) treeNode.getUserObject();
        Integer classNo = EDBSKeys.hkeyReverse.get(keyName);
        // A label with no entry in hkeyReverse, such as a grouping node or the root, also yields
        // -1.
        if (classNo == null) return retval;
        retval = classNo.intValue();
        return retval;
    }
}
