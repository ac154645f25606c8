/*
 * Wraps a single-selection Swing tree of LSI classes in a scroll pane and maps between integer LSI
 * class numbers and tree nodes. EDBSKeys fills the tree during field initialisation and returns a
 * table from key to node. selectClass turns a number into a key through EDBSKeys.lsiclasskey and
 * then finds the node in that table. getSelectedClass goes back from the selected node's label to
 * a number through EDBSKeys.lsiclasskeyReverse.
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

public class LSIClassTree extends JScrollPane
{
    private JTree lsiTree;
    private DefaultMutableTreeNode lsiTreetop = new DefaultMutableTreeNode("LSI Classes");
    /**
     * This initialiser depends on lsiTreetop already being set, so the two field declarations must
     * keep this order. The table is used as key string to tree node.
     */
    private Hashtable reverseLSIhash = EDBSKeys.addLSIclassesToTree(lsiTreetop);

    public LSIClassTree()
    {
      lsiTree = new JTree();

      lsiTree.setModel(new DefaultTreeModel(lsiTreetop));

      // show tree root node
      lsiTree.setRootVisible(true);

      // disable drag and drop in class tree
      lsiTree.setDragEnabled(false);

      // disallow multiple selections
      TreeSelectionModel tsm = new DefaultTreeSelectionModel();
      tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      lsiTree.setSelectionModel(tsm);

      setViewportView(lsiTree);
    }

    // Selects the given LSI class in the tree.
    public void selectClass(int classNo)
    {
        // classNo is autoboxed for the lookup; a missing number or missing node returns without
        // touching the selection.
        String key = EDBSKeys.lsiclasskey.get(classNo);
        if (key == null) return;

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)reverseLSIhash.get(key);
        if (treeNode == null) return;

        TreePath treePath = new TreePath(treeNode.getPath());
        // Expands the path, then selects it.
        lsiTree.expandPath(treePath);
        lsiTree.setSelectionPath(treePath);
    }

    // Returns the selected LSI class, or -1 if none is selected.
    public int getSelectedClass()
    {
        int retval = -1;
        TreePath treePath = lsiTree.getSelectionPath();
        if (treePath == null) return retval;
        // The final path component is the selected node; the cast requires every node's user
        // object to be a String.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getPathComponent(treePath.getPathCount()-1);
        String keyName = (String) treeNode.getUserObject();
        Integer classNo = EDBSKeys.lsiclasskeyReverse.get(keyName);
        // Labels without a reverse entry, such as the root or any grouping node, give -1 just like
        // an empty selection.
        if (classNo == null) return retval;
        retval = classNo.intValue();
        return retval;
    }
}
