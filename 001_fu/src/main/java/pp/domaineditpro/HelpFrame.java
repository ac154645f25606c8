/*
 * Shows one page of online help in its own frame, choosing the page by matching the frame title
 * against a fixed list of titles. Three parallel static arrays share one index: titles names each
 * page, centred picks a compact or a full-size layout, and content holds the HTML that a JLabel
 * renders inside a scroll pane. The constructor does all the work: it sets the system look and
 * feel, looks up the page, lays out the scroll pane above a Close button, then sizes and shows the
 * frame. The Close button's action hides and disposes the frame.
 */
package pp.domaineditpro;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * This class implements a frame for the online help. 
 * It displays a static document via JLabel.
 * 
 */
public class HelpFrame extends JFrame implements ActionListener {

    /**
     * Fixed serialization version for this Serializable JFrame subclass.
     */
    private static final long serialVersionUID = 1L;

    // GUI elements
    private JLabel helpText;	// Currently viewed page
    /**
     * Scroll pane wrapping helpText; it takes the top grid row and all spare space in both
     * directions.
     */
    private JScrollPane helpView;
    /**
     * Only component whose actions this frame reacts to; actionPerformed compares the event source
     * against it by reference.
     */
    private JButton closeButton;

    /**
     * Page titles; the position of a title is the index into centred and content, so all three
     * arrays must keep the same length and order. A HelpFrame opened with a title not in this list
     * shows a fallback page.
     */
    public static final String[] titles = {
        "About the application",			// 0
        "How to edit polyones",			// 1
        "How to edit line collections",		// 2
        "How to edit point-like areas",		// 3
        "How to select a domain",		// 4
        "Hall of fame"				// 5
    };
    /**
     * Per-page layout flag: true keeps the label at its natural size in a 300 by 300 frame, false
     * stretches it in a 1000 by 750 frame.
     */
    public static final boolean[] centred = {
        true,					// 0
        false,					// 1
        false,					// 2
        false,					// 3
        false,					// 4
        false					// 5
    };
    /**
     * HTML source for each page, rendered through JLabel's built-in HTML support; entry i belongs
     * to titles[i].
     */
    public static final String[] content = {
        // 0: About the application
        "<HTML><BODY><CENTER><H1>&nbsp;&nbsp;&nbsp;Domainedit Pro&nbsp;&nbsp;&nbsp;</H1>" +
        "<H2>Version 0.94beta (18.11.2007)</H2>" +
        "<H3>by Alex Demo</H3><H3>(C) 2007</H3>" +
        "</CENTER></BODY></HTML>",

        //  1: How to edit polygones
        "<HTML><BODY><H1>How to edit polygones</H1><P><H2>" +
        "Polygonal domains are multipolygones with holes.</H2><BR>" +
        "This means:<UL><LI>A domain consists of one or multiple shells (i.e. the outer border of an area)</LI>" +
        "<LI>Each shell may have an arbitrary number of holes</LI></UL>" +
        "This leads to a two layered tree that fully describes the geometric structure of a domain. " +
        "In particular, there cannot be a third layer (e.g. shells inside holes).<BR>" +
        "The domain editor ensures this structure after each editing step. " +
        "If, e.g. two shells overlap as a result of dragging a point, these shells are fusioned " +
        "and the <BR>tree will be reorganized.</P><P><H2>How to...</H2><UL>" +
        "<LI><B>...add a shell</B>: context menu (right click) anywhere on the map except for drag points or lines. " +
        "Then use <I>Add shell</I>.</LI>" +
        "<LI><B>...add a hole</B>: select a shell (using the structure tree) - then context menu " +
        "(right click) anywhere<BR>on the map except for drag points or lines. Then use <I>Add hole</I>.</LI>" +
        "<LI><B>...remove a shell or hole</B>: select a shell or hole (using the structure tree) - then " +
        "context menu (right click)<BR>anywhere on the map except for drag points or lines. " +
        "Then use <I>Delete shell</I> or <I>Delete hole</I>. " +
        "Note: removing a shell means to remove all of its holes.</LI>" +
        "<LI><B>...drag a polygon point</B>: select a shell or hole (using the structure tree) - then " +
        "hold and drag a point using the left key.</LI>" +
        "<LI><B>...select multiple polygon points</B>: use a rectangle selection area (left click to mark " +
        "one corner; then hold, drag and release to mark a second corner). " +
        "<BR>Or use shift + left click to toggle the selection of polygon points.</LI>" +
        "<LI><B>...drag multiple points</B>: select multiple points and click on one selected point and drag.</LI>" +
        "<LI><B>...remove point(s)</B>: right click on one point (or multiple selection) - then use " +
        "context menu <I>Delete</I>.</LI>" +
        "<LI><B>...add point</B>: left click on a polygon line.</LI></UL></P><P><H2>How to use the clipboard...</H2><UL>" +
        "<LI><B>...for points</B>: select or multiple select and use context menu (right click) <I>Cut</I> or <I>Copy</I></LI>" +
        "<LI><B>...paste points</B>: context menu (right click) on a polygon line. " +
        "The clipboard will be added between the corresponding points. " +
        "Note: there are two<BR> ways to paste. " +
        "<I>Paste</I> puts the points in the order they were cut or copied. " +
        "<I>Paste reverse</I> uses the reverse order.</LI>" +
        "<LI><B>...paste polygones</B>: context menu (right click) anywhere on the map except for lines. " +
        "Then use <I>Paste shell</I> or <I>Paste hole</I> to paste.</UL></P>" +
        "<H2>Summary of actions:</H2><TABLE BORDER=\"2\"><TR><TD></TD><TD><B>left click</B></TD>" +
        "<TD><B>right click (context menu)</B></TD><TD><B>shift + left click</B></TD></TR>" +
        "<TR><TD><B>on drag point</B></TD><TD>select a polygon point e.g., to drag</TD>" +
        "<TD>context delete, cut, copy</TD><TD>toggle multiselection of points</TD></TR>" +
        "<TR><TD><B>on a line between drag points</B></TD><TD>add point to polygon</TD>" +
        "<TD>context paste, paste reverse</TD><TD>-</TD></TR>" +
        "<TR><TD><B>anywhere else</B></TD><TD>start open a selection rectangle</TD>" +
        "<TD>context add, paste, delete of polygones (shell or hole)</TD><TD>-</TD></TR></TABLE></BODY></HTML>",

        //  2: How to edit line collections
        "<HTML><BODY><H1>How to edit line collections</H1><P><H2>" +
        "Domains with a line structure are sets of lines. The actual area is a buffer around all lines with a certain distance.</H2></P><P>" +
        "<H2>How to...</H2><UL><LI><B>...add a line</B>: context menu (right click) anywhere on the " +
        "map except for drag points or lines. Then use <I>Add line</I>.</LI>" +
        "<LI><B>...remove a line</B>: select a line (using the structure tree) - then " +
        "context menu (right click)<BR>anywhere on the map except for drag points or lines. " +
        "Then use <I>Delete line</I>.</LI>" +
        "<LI><B>...drag a line point</B>: select a line (using the structure tree) - then " +
        "hold and drag a point using the left key.</LI>" +
        "<LI><B>...select multiple line points</B>: use a rectangle selection area (left click to mark " +
        "one corner; then hold, drag and release to mark a second corner). " +
        "<BR>Or use shift + left click to toggle the selection of line points.</LI>" +
        "<LI><B>...drag multiple points</B>: select multiple points and click on one selected point and drag.</LI>" +
        "<LI><B>...remove point(s)</B>: right click on one point (or multiple selection) - then use " +
        "context menu <I>Delete</I>.</LI>" +
        "<LI><B>...add point</B>: left click on a line.</LI>" +
        "<LI><B>...set the buffer distance</B>: edit the entry <I>buffer distance</I>, the press enter or use " +
        "the <I>update</I> button.</LI></UL></P><P><H2>How to use the clipboard...</H2><UL>" +
        "<LI><B>...for points</B>: select or multiple select and use context menu (right click) <I>Cut</I> or <I>Copy</I></LI>" +
        "<LI><B>...paste points</B>: context menu (right click) on a line. " +
        "The clipboard will be added between the corresponding points. " +
        "Note: there are two<BR> ways to paste. " +
        "<I>Paste</I> puts the points in the order they were cut or copied. " +
        "<I>Paste reverse</I> uses the reverse order.</LI>" +
        "<LI><B>...paste lines</B>: context menu (right click) anywhere on the map except for lines. " +
        "Then use <I>Paste line</I> to paste.</UL></P>" +
        "<H2>Summary of actions:</H2><TABLE BORDER=\"2\"><TR><TD></TD><TD><B>left click</B></TD>" +
        "<TD><B>right click (context menu)</B></TD><TD><B>shift + left click</B></TD></TR>" +
        "<TR><TD><B>on drag point</B></TD><TD>select a line point e.g., to drag</TD>" +
        "<TD>context delete, cut, copy</TD><TD>toggle multiselection of points</TD></TR>" +
        "<TR><TD><B>on a line between drag points</B></TD><TD>add point to line</TD>" +
        "<TD>context paste, paste reverse</TD><TD>-</TD></TR>" +
        "<TR><TD><B>anywhere else</B></TD><TD>start open a selection rectangle</TD>" +
        "<TD>context add, paste, delete of lines</TD><TD>-</TD></TR></TABLE></BODY></HTML>",

        //  3: How to edit point-like areas
        "<HTML><BODY><H1>How to edit point-like areas</H1><P>" +
        "<H2>Domains with a point like-areas have a center and a radius (i.e. buffer distance).</H2></P><P>" +
        "<H2>How to...</H2><UL><LI><B>...move the center</B>: hold and drag a point using the left key.</LI>" +
        "<LI><B>...set the radius</B>: edit the entry <I>buffer distance</I>, the press enter or use " +
        "the <I>update</I> button.</LI></UL></P></BODY></HTML>",

        //  4: How to select a domain
        "<HTML><BODY><H1>How to select a domain</H1><P>" +
        "<H2>Domains can be selected (to, e.g. edit) in four ways</H2>" +
        "<UL><LI><B>Structure tree</B>: " +
        "Use the stucture tree on the left side to browse to the required domain and select using the left mouse button.</LI>" +
        "<LI><B>Search test</B>: Use the <I>search</I> menu and enter a text. " +
        "A list of all domains that contain the text (e.g. in their name) appears.<BR>" +
        "Select one domain and click on <I>select</I>.</LI>" +
        "<LI><B>Click on map</B>: Click on the map. A list of all domains that contain the point appears.<BR>" +
        "If you edit a geometry (e.g. a polygone), be sure not to click on a drag point, " +
        "as this selects the point rather than perfomrs a domain search.</LI>" +
        "<LI><B>Drag a rectangle on the map:</B>: Drag a rectangle on the map. " +
        "A list of all domains that are completely inside this rectangle appears.<BR>" +
        "If you edit a geometry, be sure not to select drag points.</LI></UL></P></BODY></HTML>",

        //  5: Hall of fame
        "<HTML><BODY><H1>&nbsp;&nbsp;&nbsp;Hall of fame&nbsp;&nbsp;&nbsp;</H1><HR>" +
        "<H2>Main classes, idea and structure:<UL>" +
        "<LI>Alex Demo</LI></UL></H2><HR>" +
        "<H2>Geometry, coordinates, map rendering and a lot of programming: The &quot;Hagen crew&quot;<UL>" +
        "<LI>Ben Example</LI><LI>Carl Sample</LI><LI>Dora Test</LI></UL></H2><HR>" +
        "<H2>Plug-in interface framework and the topology, statistic, refactoring, import/export plug-ins:" +
        "<UL><LI>Eva Muster</LI><LI>Finn Dummy</LI><LI>Gina Fake</LI>" +
        "<LI>Hugo Mock</LI><LI>Ida Stub</LI>" +
        "<HR><H2>OV2 import:<UL><LI>Alex Demo</LI></BODY></HTML>"};

    /**
     * Constructor, creates the layout and shows the frame.
     */
    public HelpFrame(String title) {
        // The title is both the window caption and the key for the page lookup below.
        super(title);
        try {
            // Switches the UI to the platform look and feel before any component of this frame is
            // created, so the label, scroll pane and button pick it up.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A failure is only logged; the frame is still built with whatever look and feel was
            // active.
            System.out.println("Exception setting system look & feel: " + e);
        }
        // Static hint for JFrames created from now on, not a setting of this instance alone.
        JFrame.setDefaultLookAndFeelDecorated(true);
        // Define layout
        Container contentPane = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPane.setLayout(layout);
        helpText = new JLabel();
        // -1 means no page was found; it is tested twice below, once for the text and once for the
        // layout and size.
        int index = - 1;
        // Linear scan without a break, so if two titles were equal the later index would win.
        // Matching uses equals and is case-sensitive; a null title matches nothing and leaves
        // index at -1.
        for (int titleIndex = 0; titleIndex < titles.length; titleIndex++) {
            if (titles[titleIndex].equals(title)) {
                index = titleIndex;
            }
        }
        if (index < 0) {
            // Fallback page showing the lookup key, e.g. a title "FAQ" yields the heading "No help
            // found for FAQ".
            helpText.setText("<HTML><BODY><H1>No help found for " + title + "</BODY></HTML>");
        } else {
            helpText.setText(content[index]);
        }
        helpView = new JScrollPane(helpText);
        // One arrow click or wheel step scrolls 100 pixels rather than the small default, which
        // suits the long pages.
        helpView.getHorizontalScrollBar().setUnitIncrement(100);
        helpView.getVerticalScrollBar().setUnitIncrement(100);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        // Weights of 1.0 give the help view all spare space when the frame is resized; the button
        // row below uses 0.0 so it keeps its preferred height.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;
        // Centred pages and the fallback keep the scroll pane at its preferred size in the middle
        // of its cell; other pages fill the whole cell.
        if (index < 0 || centred[index]) {
            constraints.fill = GridBagConstraints.NONE;
        } else {
            constraints.fill = GridBagConstraints.BOTH;
        }
        layout.setConstraints(helpView, constraints);
        contentPane.add(helpView);
        closeButton = new JButton("Close");
        closeButton.addActionListener(this);
        // Second row, directly under the help view.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        // BOTH stretches the button across the full width of its row.
        constraints.fill = GridBagConstraints.BOTH;
        layout.setConstraints(closeButton, constraints);
        contentPane.add(closeButton);
        // Same test as for fill: index 0 (centred true) gives 300 by 300, index 1 gives 1000 by
        // 750, and an unknown title gives 300 by 300.
        if (index < 0 || centred[index]) {
            setSize(300, 300);
        } else {
            setSize(1000, 750);
        }
        // Lay out and show
        doLayout();
        // Callers need no separate show call; constructing a HelpFrame displays it.
        setVisible(true);
    }

    /**
     * Called if an action was performed, e.g. a button or key was pressed.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Events from any other source are ignored.
        if (event.getSource() == closeButton) {
            setVisible(false);
            // After hiding, dispose releases the frame's native window resources.
            dispose();
        }
    }
}
