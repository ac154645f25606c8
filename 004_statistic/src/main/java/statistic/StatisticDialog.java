/*
 * Shows a non-modal Swing dialog that computes statistics over the descendants of one selected
 * domain and presents them in a text window, an HTML file, or both. Pressing Generate runs
 * generateStatistics, which resets the result fields and fills them with connection counts, total
 * area, ATKIS and LSI key frequencies, north-south and east-west spans, and name and area
 * consistency violations. It then calls the report writers, which only read those fields. The
 * output file path is kept as the text of a label, and the label's default text marks that no file
 * was chosen. Domain traversal, class names and parents all come from the plugin access point, and
 * Cancel hands data access back to it before disposing the dialog.
 */
package statistic;

import fu.gps.GPSPosition;
import fu.polyarea.PolyArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jalteria.IDomainProxy;
import jalteria.PluginAccessPoint;

/**
 * Acts as its own ActionListener, and actionPerformed tells the buttons apart by comparing the
 * event source. A new button must be registered with addActionListener(this) and given its own
 * branch there.
 */
public class StatisticDialog extends JDialog implements ActionListener{
		

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	/**
	 * Domain the statistics are computed for. setDomain replaces null with the access point's root
	 * domain.
	 */
	private IDomainProxy m_domain;
	/**
	 * Supplies the child lookups, class names and parents used throughout the dialog, and receives
	 * releaseDataAccess on Cancel.
	 */
	private PluginAccessPoint m_accessPoint;
	
	private JCheckBox m_HTMLOutput = null;
	private JButton m_GenerateButton = null;
	private JLabel m_strDomainDescription = null;
	private JTextField m_selectedDomain = null;
	private JCheckBox m_TextOutput = null;
	private JButton m_SetFileButton = null;
	/**
	 * Its text doubles as state. generateStatistics compares it with the literal "No Output File
	 * Selected", so this default text and those comparisons have to stay identical.
	 */
	private JLabel m_OutputFile = null;
	private JButton m_Cancel = null;
	
	/**
	 * Descendant count from getChildDomainsCountRecursive. Every average and percentage in both
	 * reports divides by it, so with zero descendants the double divisions give NaN or Infinity
	 * rather than throwing.
	 */
	private int m_countDomains;
	private int m_countDomainConnections;
	/**
	 * Sum of getAreaMetric over descendants that have a polygon. The reports divide it by
	 * 1,000,000 and label it km², so it is treated as square metres. The two fields after it hold
	 * summed spans in kilometres.
	 */
	private double m_DomainSize=0;
	private double m_NorthSouth=0;
	private double m_EastWest=0;
	
	/**
	 * Domains whose polygon is not completely inside their direct parent's polygon, filled by
	 * checkAreaConsistency. The next field holds domains whose name does not end with the parent's
	 * name. The consistency sections of both reports read both vectors.
	 */
	private Vector<IDomainProxy> checkAreaConsistence;
	private Vector<IDomainProxy> checkNameConsistence;
	
	/**
	 * Key-to-count tables, created on first use by getAtkis and getLSI. They are cleared at the
	 * start of each generateStatistics run, so counts from earlier runs do not add up.
	 */
	private Hashtable<Integer,Integer>ATKISTable;
	private Hashtable<Integer,Integer>LSITable;
	/**
	 * Rows of {key, count} copied from the tables and sorted by ascending count. The reports
	 * iterate these rows, so classes appear least frequent first.
	 */
	private int [] [] ATKISsorted;
	private int [] [] LSIsorted;
	
	
	
	/**
	 * Creates the statistics dialog for the given domain
	 * 
	 */
	public StatisticDialog(Frame owner, IDomainProxy domain, PluginAccessPoint accessPoint) 
	{
		// false makes the dialog non-modal. The title given here is replaced by "Statistics" in
		// initialize.
		super(owner,"Move Domain(s)",false);
		m_domain=domain;
		m_accessPoint=accessPoint;
		// Both fields must be set before this call, because initialize calls setDomain, which may
		// fall back to m_accessPoint.getRootDomain().
		initialize();
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
	    	
	    	// Matches by object identity of the source. The two checkboxes have no listener and
	    	// are only read when Generate is pressed.
	    	if (e.getSource().equals (m_SetFileButton))
	    	{
	    		
	    		// Only files can be picked. The path is not checked here; a write failure appears
	    		// later through the IOException dialog in doHTMLReport.
	    		JFileChooser c = new JFileChooser();
	    		c.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    		int rVal = c.showOpenDialog(this);
	    		if (rVal == JFileChooser.APPROVE_OPTION) {
	    			System.out.println("You chose to open this file: "+
	    					c.getSelectedFile().getName());
	    			// doHTMLReport opens this absolute path. Cancelling the chooser keeps the
	    			// previous path or the default text.
	    			m_OutputFile.setText(c.getSelectedFile().getAbsolutePath());
	    		}
	    	}
	    	
	    	else if (e.getSource().equals (m_GenerateButton)) {		
	    	    System.out.println("actionPerformed(Generate!)");
	    	    // The whole computation and all report writing run synchronously inside the
	    	    // listener, so the dialog does not respond until this returns.
	    	    generateStatistics();
	    	}
	    	else if (e.getSource().equals (m_Cancel)) {

	    		System.out.println("actionPerformed(cancel)");
	    		// Data access is released before dispose. Within this dialog, Cancel is the only
	    		// place that calls releaseDataAccess.
	    		m_accessPoint.releaseDataAccess();
	    	   this.dispose();
	       	}
	    }
		
		private void initialize ()  
		{
	        this.setSize(387, 381);
			this.setTitle("Statistics");
			// The content pane must exist before the setDomain call that follows, because
			// setDomain writes into m_selectedDomain, which getJContentPane creates.
			this.setContentPane(getJContentPane());
			
			 this.setLocation(250, 150);

			 // Set selectet domain
			 setDomain(m_domain);
			
		}
	

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			m_OutputFile = new JLabel();
			m_OutputFile.setBounds(new Rectangle(15, 105, 346, 31));
			m_OutputFile.setHorizontalTextPosition(SwingConstants.TRAILING);
			m_OutputFile.setHorizontalAlignment(SwingConstants.CENTER);
			m_OutputFile.setText("No Output File Selected");
			
			m_strDomainDescription = new JLabel();
			m_strDomainDescription.setBounds(new Rectangle(62, 10, 266, 23));
			m_strDomainDescription.setText("Selected Domain to generate Statistics for:");
			jContentPane = new JPanel();
			// With a null layout, each component sits at the absolute bounds set in its getter, so
			// resizing the dialog does not move anything.
			jContentPane.setLayout(null);
			jContentPane.add(getM_bHTMLOutput(), null);
			jContentPane.add(getM_GenerateButton(), null);
			jContentPane.add(m_strDomainDescription, null);
			jContentPane.add(getM_selectedDomain(), null);
			jContentPane.add(getM_TextOutput(), null);
			jContentPane.add(getM_SetFileButton(), null);
			jContentPane.add(m_OutputFile, null);
			jContentPane.add(getM_Cancel(), null);
		}
		return jContentPane;
	}
	
	/**
	 * Equatorial radius in kilometres, so calcDistance returns kilometres. EARTHFLATTENING is the
	 * ellipsoid flattening used in its correction terms, and G2R is pi/180, which turns degrees
	 * into radians.
	 */
	private static final double EQUATORRADIUS=6378.14;
	private static final double EARTHFLATTENING=0.0033528106647474805;
	private static final double G2R = 0.017453292519943295;


	/**
	 * This method initializes m_bHTMLOutput	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getM_bHTMLOutput() {
		if (m_HTMLOutput == null) {
			m_HTMLOutput = new JCheckBox();
			m_HTMLOutput.setText("HTML Output");
			m_HTMLOutput.setBounds(new Rectangle(15, 225, 148, 27));
		}
		return m_HTMLOutput;
	}
	/**
	 * This method initializes m_GenerateButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getM_GenerateButton() {
		if (m_GenerateButton == null) {
			m_GenerateButton = new JButton();
			m_GenerateButton.setBounds(new Rectangle(29, 320, 91, 25));
			m_GenerateButton.setText("Generate!");
			m_GenerateButton.addActionListener(this);
		}
		return m_GenerateButton;
	}
	
	/**
	 * Resets all result fields, gathers data only when some output will follow, then dispatches to
	 * the reports. Traced through the branches, reports only run in a call that has just gathered
	 * data. HTML needs both its checkbox and a chosen file, and text needs its checkbox. With HTML
	 * checked and no file chosen, the error dialog replaces both reports, even if text is also
	 * checked.
	 */
	private void generateStatistics()
	{
		m_countDomainConnections=0;
		m_countDomains=0;
		m_DomainSize=0;
		m_NorthSouth=0;
		m_EastWest=0;
		
		// The tables persist between runs, so they are emptied here. getAtkis and getLSI create
		// them on the first run.
		if(ATKISTable!=null)
			ATKISTable.clear();
		if(LSITable!=null)
		 LSITable.clear();
				
		if(m_TextOutput.isSelected()||(!m_OutputFile.getText().equals ("No Output File Selected")&&m_HTMLOutput.isSelected()))
		{
			// Each helper below walks the descendants again through the access point. None uses
			// another's result, but all must finish before the report calls further down.
			m_countDomains=m_domain.getChildDomainsCountRecursive();
			m_countDomainConnections = countConnections(m_domain);
	 		System.out.println(m_domain.getCompleteName()+"name, "+m_countDomains+"Domains und "+m_countDomainConnections+"Connections");
	 		
	 		getAtkis(m_domain);
	 		getLSI(m_domain);
	 		m_NorthSouth=calculateNorthSouth(m_domain);
	 		m_EastWest=this.calculateEastWest(m_domain);
	 		m_DomainSize=getDomainAreas(m_domain);
	 		
			// The check methods add to the vector they receive and return that same vector, so
			// tmp_Name and checkNameConsistence refer to one object.
			Vector<IDomainProxy>tmp_Name = new Vector<IDomainProxy>();
	 		checkNameConsistence=this.checkNameConsistency(tmp_Name, m_domain);			
			System.out.println("***** Name Errors "+tmp_Name.toString()+"End of Name Errors ***** ");
			
	 		Vector<IDomainProxy>tmp_Area = new Vector<IDomainProxy>();
			checkAreaConsistence=this.checkAreaConsistency(tmp_Area, m_domain);
			System.out.println("***** Area Errors: "+checkAreaConsistence.toString()+" End of Area Errors ***** ");

			System.out.println("Generated! Domains affected: "+m_countDomains+" Connection Count: "+m_countDomainConnections);
			System.out.println("Done for Domain "+m_domain.getCompleteName());			
		}
		else
			System.out.println("No data gathered - no need to");
		
		// Same sentinel comparison as above. With HTML requested and no file chosen, an error is
		// shown and no report is produced.
		if(m_OutputFile.getText().equals("No Output File Selected")&& m_HTMLOutput.isSelected())
		{
			System.out.println("You have to set an output File.");
	    	JOptionPane.showMessageDialog(null, "You have to set an output File.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
		
			if(m_HTMLOutput.isSelected())
			{
				System.out.println("Generate htmlOutput");
				doHTMLReport();
			}
			// The text report does not depend on the HTML one. The else-if fires only when neither
			// box is ticked, which also means no data was gathered in this call.
			if(m_TextOutput.isSelected())
			{
				System.out.println("Generate TextOutput");
				doTextReport();
			}
			else if (!m_TextOutput.isSelected()&&!m_HTMLOutput.isSelected())
			{
				System.out.println("No Output Method selected");
		    	JOptionPane.showMessageDialog(null, "No Output Method selected", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}

	/**
	 * Sums getConnections().size() over the access point's recursive child list. For example,
	 * children with 2, 0 and 3 connections give 5.
	 */
	private int countConnections(IDomainProxy domain)
	{
		int iCount = 0;
		Vector<IDomainProxy> countVector = m_accessPoint.getChildDomainsRecursive(domain);
		Iterator<IDomainProxy> it = countVector.iterator();
		while (it.hasNext()) //for every child domain
		{
			IDomainProxy child = it.next();
			iCount += child.getConnections().size(); //count it's connections
		}

		return iCount; 
	}
	
	  /**
	   * Takes longitude and then latitude for each point, in degrees, and returns kilometres on an
	   * ellipsoid. A spherical half-angle W is built from the half-sum F, the half-difference G
	   * and the half longitude difference l, scaled by the equator radius, then corrected by two
	   * flattening terms. Example: same longitude at latitudes 50 and 51 gives l=0, S=sin²G,
	   * W=G=0.00873 rad, and D=111.32 km before the correction.
	   */
	  static double calcDistance(double L1, double B1, double L2, double B2)
		{
		  System.out.println("L1: "+L1+" B1: "+B1+"\nL2: "+L2+" B2: "+B2);
			
			double F = (B1+B2) * G2R/2;
			double G = (B1-B2) * G2R/2;
			double l = (L1-L2) * G2R/2;
			
			double S = Math.sin(G)*Math.sin(G)*Math.cos(l)*Math.cos(l)+Math.cos(F)*Math.cos(F)*Math.sin(l)*Math.sin(l);
			double C = 1 - S;
			
			// W is the half central angle in radians. Taking atan of sqrt(S/C) keeps it between 0
			// and pi/2.
			double W = Math.atan(Math.sqrt(S/C));
			double R = Math.sqrt(S*C)/W;
			
			double H1 = (3*R-1)/(2*C);
			double H2 = (3*R+1)/(2*S);
			
			// D is the spherical arc length in km. The return line scales it by the flattening
			// terms weighted with H1 and H2.
			double D = 2 * W * EQUATORRADIUS;
			
			return D * (1 + EARTHFLATTENING * H1 * Math.sin(F)*Math.sin(F)*Math.cos(G)*Math.cos(G) 
					- EARTHFLATTENING * H2 * Math.cos(F)*Math.cos(F)*Math.sin(G)*Math.sin(G));
		}

		/**
		 * Sums one span per descendant domain that has a polygon area, in kilometres. The span
		 * runs from the smallest to the largest latitude of the convex hull's first shell,
		 * measured along the longitude of that shell's first point. Domains without an area add
		 * nothing, but they still count in the averages the reports take over m_countDomains.
		 */
		private double calculateNorthSouth(IDomainProxy domain)
	{
	
		// Each descendant with a polygon is measured on its own and the spans are added, so the
		// result is a total, not a maximum or an average.
		Vector<IDomainProxy> tmpVector;
		tmpVector=m_accessPoint.getChildDomainsRecursive (domain);
		double dNorthSouth=0.0;
		
	
		double dLong=0;
		// 400 and -400 lie outside any latitude in degrees, so the first shell point always
		// replaces both. They are reset after each domain so one domain's extremes do not carry
		// into the next.
		double d1=400;
		double d2=-400;
		
		
		
		 
		for (IDomainProxy dom:tmpVector){ 
			
			PolyArea domainArea= dom.getPolygonArea();
			
			GPSPosition [] Shell;
		
			
			if (domainArea!=null)
			{
			// Only shell 0 of the convex hull is examined for extremes.
			Shell = domainArea.getConvexHull().getShell(0);
			
				System.out.println("********"+dom.getCompleteName()+"************");
				 
				for(int i=0;i<Shell.length;i++)
				{

					if (Shell[i].getLatitudeValue()<d1){
						d1=Shell[i].getLatitudeValue();
					}
					if (Shell[i].getLatitudeValue()>d2)
					{
						d2=Shell[i].getLatitudeValue();
					}
				}
				
				
				dLong=0.0;
				// Both ends share Shell[0]'s longitude, so this is a pure meridian span. Example:
				// latitudes from 50.0 to 50.1 give about 11.1 km.
				dLong=calcDistance(Shell[0].getLongitudeValue(),d1,Shell[0].getLongitudeValue(),d2);
				System.out.println("Distance North/South:"+Math.rint(dLong*1000)+"m" );
				
				dNorthSouth+=dLong;
				d1=400;
				d2=-400;
				
			}
			
		}
		// Only the printed value is rounded to two decimals; the returned sum is unrounded.
		System.out.println("Overall Distance North/South: "+Math.rint(dNorthSouth*100)/100+"km" );
		
		return dNorthSouth;
		
	
	}
	 
	 /*
	  * calculates distance east-west of GPS-Pairs
	  * */
	private double calculateEastWest(IDomainProxy domain)
	{
	
		// Mirrors calculateNorthSouth, but measures the longitude extremes along the latitude of
		// the first shell point. A degree of longitude shrinks with latitude: 0.1 degrees is about
		// 11.1 km at latitude 0 and roughly half that at latitude 60.
		Vector<IDomainProxy> tmpVector;
		tmpVector=m_accessPoint.getChildDomainsRecursive (domain);
		double dEastWest=0.0;
	
		double dLong=0;
		// Same out-of-range sentinels as in calculateNorthSouth. Any longitude in degrees replaces
		// them on the first point.
		double d1=400;
		double d2=-400;
		
		
		
		 
		for (IDomainProxy dom:tmpVector){ 
			
			PolyArea domainArea= dom.getPolygonArea();
			GPSPosition [] Shell;
		
			
			if (domainArea!=null)
			{
			Shell = domainArea.getConvexHull().getShell(0);
			
				System.out.println("********"+dom.getCompleteName()+"************");
				 
				for(int i=0;i<Shell.length;i++)
				{

					if (Shell[i].getLongitudeValue()<d1){
						d1=Shell[i].getLongitudeValue();
					}
					if (Shell[i].getLongitudeValue()>d2)
					{
						d2=Shell[i].getLongitudeValue();
					}
				}
			
				
				dLong=0.0;
				// calcDistance takes (longitude, latitude) pairs, so the extremes go in the
				// longitude slots and Shell[0]'s latitude is repeated.
				dLong=calcDistance(d1,Shell[0].getLatitudeValue(),d2,Shell[0].getLatitudeValue());
				System.out.println("Distance East/West :"+Math.rint(dLong*1000)+"m" );
				
				dEastWest+=dLong;
				d1=400;
				d2=-400;
				
			}
			
		}
		System.out.println("Overall Distance East/West: "+Math.rint(dEastWest*100)/100+"km" );
		
		return dEastWest;
		
	
	}



	/**
	 * Adds getAreaMetric for each descendant with a polygon. Domains without one add nothing but
	 * still count in the per-domain averages.
	 */
	private double getDomainAreas(IDomainProxy domain) 
	{
		double dCount=0;
		Vector<IDomainProxy> countVector = m_accessPoint.getChildDomainsRecursive(domain);
		for(IDomainProxy dom: countVector)
		{
			PolyArea area = dom.getPolygonArea();
			if(area!=null)
			dCount+=area.getAreaMetric();		
		}
		System.out.println("Domain "+domain.getCompleteName()+"includes domains of the size: "+dCount);
		return dCount;
	}

	/**
	 * Counts how many descendants carry each ATKIS key, then copies the table into ATKISsorted
	 * ordered by count. Example: keys 5, 7, 5 give {5:2, 7:1}, sorted to rows {7,1}, {5,2}.
	 */
	private void getAtkis(IDomainProxy domain) 
	{
		Vector<IDomainProxy>countVector=m_accessPoint.getChildDomainsRecursive(domain);
		Iterator<IDomainProxy> it = countVector.iterator();
		
		// Created lazily and kept across runs. generateStatistics clears it beforehand, so a
		// second call within one run would double the counts.
		if(ATKISTable==null)
			ATKISTable = new Hashtable<Integer,Integer>();	
		
		while(it.hasNext())
		{
			int key=it.next().getATKISKey();
			
			if(ATKISTable.containsKey(key))	
			{
				// get cannot return null here, because containsKey was checked just before.
				ATKISTable.put(key,ATKISTable.get(key).intValue()+1);
			}
			else 
				ATKISTable.put(key, 1);						
		}
		
		//get all values from hashmaps put into arrays in order to sort them
		ATKISsorted= new int [ATKISTable.size()][2];
		int ind = 0;
		for (Map.Entry<Integer, Integer> mapE : ATKISTable.entrySet()) 
		{
			ATKISsorted[ind][0] = mapE.getKey();
			ATKISsorted[ind][1] = mapE.getValue();
			ind++;
		}
		// Sorts ascending by count only. Arrays.sort on objects is stable, so rows with equal
		// counts keep Hashtable iteration order, which is unspecified.
		Arrays.sort(ATKISsorted, new Comparator<int[]>() 
			{
				public int compare(int[] data, int[] data1) 
			{
				Integer n1 = new Integer(data[1]);
				Integer n2 = new Integer(data1[1]);						
				return n1.compareTo(n2);
			}
			});		
		
	}
	
	/**
	 * Same counting and sorting as getAtkis, applied to getLSIKey, with results in LSITable and
	 * LSIsorted.
	 */
	private void getLSI(IDomainProxy domain) 
	{
		Vector<IDomainProxy>countVector=m_accessPoint.getChildDomainsRecursive(domain);
		Iterator<IDomainProxy> it = countVector.iterator();
		
		if(LSITable==null)
			LSITable = new Hashtable<Integer,Integer>();	
		
		while(it.hasNext())
		{
			int key=it.next().getLSIKey();
			
			if(LSITable.containsKey(key))	
			{
				LSITable.put(key,LSITable.get(key).intValue()+1);
			}
			else 
				LSITable.put(key, 1);						
		}
		
		//get all values from hashmaps put into arrays in order to sort them
		LSIsorted= new int [LSITable.size()][2];
		int ind = 0;
		for (Map.Entry<Integer, Integer> mapE : LSITable.entrySet()) 
		{
			LSIsorted[ind][0] = mapE.getKey();
			LSIsorted[ind][1] = mapE.getValue();
			ind++;
		}
		Arrays.sort(LSIsorted, new Comparator<int[]>() 
			{
				public int compare(int[] data, int[] data1) 
			{
				Integer n1 = new Integer(data[1]);
				Integer n2 = new Integer(data1[1]);						
				return n1.compareTo(n2);
			}
			});		
		
	}	

	
	/**
	 * Compares each direct child's polygon with this domain's polygon, then recurses into children
	 * that have descendants, so every parent-child pair below the start domain is checked once. A
	 * pair is skipped when either polygon is null. Flagged children are appended to vec
	 * depth-first, each before its own subtree.
	 */
	private Vector<IDomainProxy> checkAreaConsistency(Vector<IDomainProxy> vec, IDomainProxy domain)
	{
		Vector<IDomainProxy> children=m_accessPoint.getChildDomains(domain);
	
		
		Iterator<IDomainProxy> it=children.iterator();
		
		IDomainProxy mainDomain=domain;
		
		IDomainProxy sub;
		PolyArea poly,subPoly;
		 
		poly=mainDomain.getPolygonArea();
		
		while (it.hasNext())
		{
			sub=it.next();
			subPoly=sub.getPolygonArea();
			
			
			if(subPoly!=null && poly!=null)
			{
				if(!poly.completelyContains(subPoly))
				{
					System.out.println("The Domain "+sub.getCompleteName()+" is not completley in "+mainDomain.getCompleteName());
					vec.add(sub);
				}
			}
			
			// A leaf has no pairs beneath it, so the recursive call is skipped.
			if(sub.getChildDomainsCountRecursive()!=0)
			{
				vec=checkAreaConsistency(vec,sub);       //recursive call of this function if the domain has children
			}
		}			
		return vec;
		
	}
	
	/**
	 * Flags each direct child whose complete name does not end with its parent's complete name,
	 * recursing the same way as checkAreaConsistency. It is a plain suffix test: under parent
	 * "b.c", the child "a.b.c" passes, "a.x" is flagged, and any text ending in "b.c" passes too.
	 */
	private Vector<IDomainProxy> checkNameConsistency(Vector<IDomainProxy> vec, IDomainProxy domain) 
	{
		Vector<IDomainProxy> children=m_accessPoint.getChildDomains(domain);
		
		Iterator<IDomainProxy> it=children.iterator();
		
		
		
		IDomainProxy mainDomain=domain;
		IDomainProxy subDomain;
		
		String parName=mainDomain.getCompleteName();
		
		String subName;
		
//		dieser Teil des Codes überprüft die Namenskonsistenz
		
		System.out.println("Domain "+mainDomain.getCompleteName()+" hat folgende Konsistenzverletzungen: ");
		
		while(it.hasNext())
		{
			subDomain=it.next();
			subName=subDomain.getCompleteName();
			
			// A parent with a null name skips the test for its children, but the recursion below
			// still runs.
			if (parName!=null)
			{
				if(!subName.endsWith(parName))
				{
					
					System.out.println("The Domain "+subName+" does NOT match his Parent "+parName);
					
					vec.add(subDomain);
				}
			}

			if(subDomain.getChildDomainsCountRecursive()!=0)
			{
				vec=checkNameConsistency(vec,subDomain); 
			}
					
		}
		return vec;
	
	}

	/**
	 * This method is used to generate a text output
	 */
	private void doTextReport()
	{
		// Each run opens a new window that is disposed when closed. Windows from earlier runs stay
		// open.
		JDialog dialog=new JDialog();
		dialog.setName("Text Report");
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setSize(new java.awt.Dimension(743, 442));
		
		JTextArea text=new JTextArea();
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JScrollPane sp=new JScrollPane(text);
		dialog.add(sp);		
		dialog.setVisible(true);	

		// Sections appear in the window in this order. Each printer only reads fields filled by
		// generateStatistics.
		printTextHead(text);
		printTextDomainConnections(text);
		printTextDomainArea(text);
		printTextATKIS(text);
		printTextLSI(text);
		printTextDimensions(text);
		printTextConsistency(text);
	}
	
	private void printTextHead(JTextArea text)
	{
		if(text!=null)
		{
			// Uses the text field, which setDomain filled with the domain's complete name.
			text.append ("Report for Domain: ".concat(m_selectedDomain.getText())+System.getProperty("line.separator"));
		}
	}		
	
	/**
	 * Write Statistics for Domain Connections
	 */
	private void printTextDomainConnections(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"Domain Connections"+System.getProperty("line.separator")+System.getProperty("line.separator"));
			
			text.append("Checked " +m_countDomains+" domains and found " +m_countDomainConnections+" domain connections"+System.getProperty("line.separator"));
			
			// rint(x*100)/100 keeps two decimals. Example: 17 connections over 6 domains is
			// 2.8333, times 100 is 283.33, rint gives 283, and the report shows 2.83.
			text.append("That is an average count of "+Math.rint((double)m_countDomainConnections/m_countDomains*100)/100+" connections per domain"+System.getProperty("line.separator"));
		}
	}
	
	/**
	 * Write Domain area statistics 
	 */
	private void printTextDomainArea(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"Domain Area"+System.getProperty("line.separator")+System.getProperty("line.separator"));
			
			// Dividing by 1,000,000 turns square metres into km². Example: 2,345,678 gives
			// 2.345678, times 100 is 234.5678, rint gives 235, and the report shows 2.35.
			text.append("Checked " +m_countDomains+" domains of a total size of "+Math.rint((m_DomainSize/1000000)*100)/100+"km\u00b2"+System.getProperty("line.separator"));
			
			text.append("That is an average size of "+Math.rint(m_DomainSize/1000000/m_countDomains*100)/100+" km\u00b2 per domain"+System.getProperty("line.separator"));
		}
	}
	
	/**
	 * Write ATKIS classes statistics
	 */
	private void printTextATKIS(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"ATKIS Classes"+System.getProperty("line.separator")+System.getProperty("line.separator"));
			
			for(int j=0; j< ATKISsorted.length;j++)
			{
				// The percentage is the count over m_countDomains, to two decimals. Example: 3 of
				// 8 domains gives 37.50%.
				text.append(m_accessPoint.getATKISClassName(ATKISsorted[j][0])+" Count: "+ATKISsorted[j][1]+" = "+String.format("%.2f%%", (ATKISsorted[j][1] *100.0)/ m_countDomains)+System.getProperty("line.separator"));	
			}
		}
	}
	
	/**
	 * Write LSI classes statistics
	 */
	private void printTextLSI(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"LSI Classes"+System.getProperty("line.separator")+System.getProperty("line.separator"));
			
			for(int j=0; j< LSIsorted.length;j++)
			{
				// Class names come from m_accessPoint.getLSIClassName for each key, in the
				// ascending-count order of LSIsorted.
				text.append(m_accessPoint.getLSIClassName(LSIsorted[j][0])+" Count: "+LSIsorted[j][1]+" = "+String.format("%.2f%%", (LSIsorted[j][1] *100.0)/ m_countDomains)+System.getProperty("line.separator"));	
			}
		}
	}
		
	/**
	 * write statistics for domain dimension
	 */
	private void printTextDimensions(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"Domaindimensions"+System.getProperty("line.separator"));
			text.append(System.getProperty("line.separator")+"Average north-South size"+System.getProperty("line.separator"));
			
			// An exact zero is read as no data. This happens, for instance, when no descendant has
			// a polygon area.
			if(m_NorthSouth==0)
				text.append(System.getProperty("line.separator")+"Could not gather data for north/south size"+System.getProperty("line.separator"));
			else
			{
				// m_NorthSouth is in km: multiplying by 1000 gives metres kept to two decimals,
				// and the km figure is rounded to a whole number.
				text.append("Searched Domains: "+m_countDomains+" accumulated North-South size "+Math.rint(m_NorthSouth*1000*100)/100+" m or "+Math.rint(m_NorthSouth)+" km" +System.getProperty("line.separator"));
				text.append(System.getProperty("line.separator")+"This is an avarage of "+Math.rint((m_NorthSouth*1000/m_countDomains)*100)/100+" m or "+Math.rint((m_NorthSouth/m_countDomains)*100)/100+" km per domain"+System.getProperty("line.separator"));
			}
			text.append(System.getProperty("line.separator")+"Average east-west size"+System.getProperty("line.separator"));

			if(m_EastWest==0)
			{
				text.append(System.getProperty("line.separator")+"Could not get data"+System.getProperty("line.separator"));
			}
			else
			{
				text.append(System.getProperty("line.separator")+"Searched Domains: "+m_countDomains+" accumulated east-west size "+Math.rint(m_EastWest*1000*100)/100+" m or "+Math.rint(m_EastWest)+" km" +System.getProperty("line.separator"));
				// Unlike the north-south average, the metre average here is rounded to whole
				// metres, while the km average keeps two decimals. Example: 12.3456 km over 4
				// domains gives 3086 m and 3.09 km.
				text.append(System.getProperty("line.separator")+"This is an avarage of "+Math.rint(m_EastWest*1000/(double)(m_countDomains))+" m or "+Math.rint(m_EastWest*100/(double)(m_countDomains))/100+" km per domain"+System.getProperty("line.separator"));
			}
		}
	}
	
	/**
	 * Write Domain consistency Errors
	 */
	private void printTextConsistency(JTextArea text)
	{
		if(text!=null)
		{
			text.append(System.getProperty("line.separator")+"Consistency Errors"+System.getProperty("line.separator"));
			text.append(System.getProperty("line.separator")+"Name does not match Parent"+System.getProperty("line.separator")+System.getProperty("line.separator"));
			
			IDomainProxy subDomain = null;
			
			// Parent names are looked up again through m_accessPoint.getParent; the check methods
			// store only the flagged child.
			Iterator<IDomainProxy> it = checkNameConsistence.iterator();
			
			while(it.hasNext())
			{
				subDomain=it.next();
				
				text.append("The Name of "+subDomain.getCompleteName()+" does not match parent "+m_accessPoint.getParent(subDomain).getCompleteName()+System.getProperty("line.separator"));
			}
			
			text.append(System.getProperty("line.separator")+"Area not completely in Parent"+System.getProperty("line.separator"));					
		
			it = checkAreaConsistence.iterator();
			
			while(it.hasNext())
			{
				subDomain=it.next();
					
				text.append(System.getProperty("line.separator")+"The area of "+subDomain.getCompleteName()+" does not completely reside inside "+m_accessPoint.getParent(subDomain).getCompleteName()+System.getProperty("line.separator"));
			}
			
		}
	}
	
	/**
	 * This is the entry method for the HTML Output
	 */
	private void doHTMLReport()
	{
		
		FileWriter fw=null;
		System.out.println("doHTMLReport");
		try
		{

			System.out.println(m_OutputFile.getText());
			File f=new File(m_OutputFile.getText());
			// false overwrites any existing file. printHTMLHead opens html and body and
			// printHTMLfooter closes them, so they must stay first and last. An IOException is
			// shown in a message.
			fw=new FileWriter(f,false);
			
			//print the different HTML parts
			printHTMLHead(fw);
			// Any section writer can throw IOException, which skips the remaining sections, the
			// footer and close, and jumps to the catch below.
			printHTMLDomainConnections(fw);
			printHTMLDomainArea(fw);
			printHTMLATKIS(fw);
			printHTMLLSI(fw);
			printHTMLDimensions(fw);
			printHTMLConsistency(fw);
			printHTMLfooter(fw);
			
			fw.flush();
			
			fw.close();
			
			
		}
		catch(IOException e)
		{
			System.out.println("Can't Open File!");
			JOptionPane.showMessageDialog(this, "Can't write the report file!\n" + e.getMessage(), "Statistics", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Print the html css definitions
	 */
	private void printHTMLCss(FileWriter fw)throws IOException
	{
		// Called from printHTMLHead inside the head element. firstcol and secondcol colour the
		// histogram cells, while bezeichner, anzahl and histogramm set the column widths.
		fw.write("<style type=\"text/css\">"+System.getProperty("line.separator"));
		fw.write("<!--"+System.getProperty("line.separator"));
		fw.write("body { font: 11px verdana, arial, helvetica, sans-serif; background-color: #FFFFFF; margin-top: 0; margin-bottom: 0; }"+System.getProperty("line.separator"));
		fw.write(".firstcol {height:20px; background-color: \t#D9D9F3}"+System.getProperty("line.separator"));
		fw.write(".secondcol {height:20px; background-color: #38B0DE}"+System.getProperty("line.separator"));
		fw.write(".bezeichner{width:150px;}"+System.getProperty("line.separator"));
		fw.write(".anzahl{width:50px;}"+System.getProperty("line.separator"));
		fw.write(".histogramm{width:600px;}"+System.getProperty("line.separator"));
		fw.write("//-->");
		fw.write("</style>");
	}
	
	/**
	 * Print the HTML Header
	 */
	private void printHTMLHead(FileWriter fw)throws IOException
	{
		fw.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">"+System.getProperty("line.separator"));
		fw.write("<html>"+System.getProperty("line.separator"));
		fw.write("<head>"+System.getProperty("line.separator"));
		fw.write("<title>Depro Report</title>"+System.getProperty("line.separator"));
		this.printHTMLCss(fw);
		fw.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=ISO-8859-1\" >"+System.getProperty("line.separator"));
		fw.write("</head>"+System.getProperty("line.separator"));
		fw.write("<body>"+System.getProperty("line.separator"));
		
		// Uses m_domain's complete name directly, whereas the text report reads it from the text
		// field. setDomain sets both to the same name.
		fw.write("<h1>Depro Report for Domain "+m_domain.getCompleteName()+"</h1>"+System.getProperty("line.separator"));
	}
	
	/**
	 * Write the HTML Footer
	 */
	private void printHTMLfooter(FileWriter fw)throws IOException
	{
		fw.write("</body>"+System.getProperty("line.separator"));
		fw.write("</html>"+System.getProperty("line.separator"));
	}
	
	private void printHTMLDomainConnections(FileWriter fw)throws IOException
	{
		fw.write("<h2>Domain Connections</h2>"+System.getProperty("line.separator"));
		fw.write("<p>Checked  " +m_countDomains+" domains and found " +m_countDomainConnections+" connections </p>"+System.getProperty("line.separator"));
		// Same two-decimal rounding and m_countDomains divisor as printTextDomainConnections.
		fw.write("<p>This is an average of <em>"+Math.rint((double)m_countDomainConnections/m_countDomains*100)/100+"</em> connections per domain</p>"+System.getProperty("line.separator"));
	}
	
	private void printHTMLDomainArea(FileWriter fw)throws IOException
	{
		fw.write("<h2>Domain Size</h2>"+System.getProperty("line.separator"));
		fw.write("<p>Checked  " +m_countDomains+" domains of a total size of "+Math.rint((m_DomainSize/1000000)*100)/100+"km<SUP>2</SUP> </p>"+System.getProperty("line.separator"));
		fw.write("<p>This is an average size of <em>"+Math.rint(m_DomainSize/1000000/m_countDomains*100)/100+" km<SUP>2</SUP> </em>per domain</p>"+System.getProperty("line.separator"));
	}
	
	/**
	 * Print the diagramm for the distribution of the LSI classes
	 */
	private void printHTMLLSI(FileWriter fw)throws IOException
	{
		fw.write("<h2>Distribution of LSI classes</h2>"+System.getProperty("line.separator"));
		fw.write("<table width=\"800px\">"+System.getProperty("line.separator"));
		fw.write("<tr><th>Classnumber</th><th>Count</th><th></th></tr>"+System.getProperty("line.separator"));
		
		// max is the largest count in LSITable. Every stored count is at least 1, so max is at
		// least 1 whenever LSIsorted has a row; with no rows, the loop below never divides.
		int max=0;
		
		Iterator<Integer> it = LSITable.values().iterator();
		int tmp;
		
		while(it.hasNext())
		{
			tmp=it.next().intValue();
			if(tmp>max)
				max=tmp;
		}
		
		System.out.println("Max LSI ="+max);
		
		for(int j=0; j< LSIsorted.length;j++)
		{
			// Each row draws a 600 px bar split into two cells: count*600/max in integer
			// arithmetic, and the rest. Example: count 3 with max 7 gives 257 px and 343 px, and
			// the class with the maximum count fills all 600 px.
			fw.write("<tr class=\"firstcol\">"+System.getProperty("line.separator")
					+"<td class=\"bezeichner\">"+m_accessPoint.getLSIClassName(LSIsorted[j][0])+"</td>"+System.getProperty("line.separator")
					+"<td class=\"anzahl\">"+LSIsorted[j][1]+"</td>"+System.getProperty("line.separator")
					+"<td><table class=\"histogramm\">"+System.getProperty("line.separator")
					+"<tr>"+System.getProperty("line.separator")
					+"<td class=\"secondcol\" style=\"width:"+(LSIsorted[j][1]*600)/max+"px;\"></td>"+System.getProperty("line.separator")
					+"<td class=\"firstcol\" style=\"width:"+(600-(LSIsorted[j][1]*600)/max)+"px;\"></td>"+System.getProperty("line.separator")
					+"</tr></table>"+System.getProperty("line.separator")
					+"</td></tr>");
		}
		fw.write("</table> "+System.getProperty("line.separator"));
	}
	
	/**
	 * This method writes the diagram for the distribution of the ATKIS classes
	 */
	private void printHTMLATKIS(FileWriter fw)throws IOException
	{
		fw.write("<h2>Distribution of ATKIS Classes</h2>"+System.getProperty("line.separator"));
		fw.write("<table width=\"800px\">"+System.getProperty("line.separator"));
		fw.write("<tr><th>Classnumber</th><th>Count</th><th></th></tr>"+System.getProperty("line.separator"));
		
		// Same maximum and bar scheme as printHTMLLSI, over ATKISTable and ATKISsorted.
		int max=0;
		Iterator<Integer> it = ATKISTable.values().iterator();
		int tmp;
		while(it.hasNext())
		{
			tmp=it.next().intValue();
			if(tmp>max)
				max=tmp;
		}
		System.out.println("Max ="+max);
		for(int j=0; j< ATKISsorted.length;j++)
		{
			fw.write("<tr class=\"firstcol\">"+System.getProperty("line.separator")
					+"<td class=\"bezeichner\">"+m_accessPoint.getATKISClassName(ATKISsorted[j][0])+"</td>"+System.getProperty("line.separator")
					+"<td class=\"anzahl\">"+ATKISsorted[j][1]+"</td>"+System.getProperty("line.separator")
					+"<td><table class=\"histogramm\">"+System.getProperty("line.separator")
					+"<tr>"+System.getProperty("line.separator")
					+"<td class=\"secondcol\" style=\"width:"+(ATKISsorted[j][1]*600)/max+"px\"></td>"+System.getProperty("line.separator")
					+"<td class=\"firstcol\" style=\"width:"+(600-(ATKISsorted[j][1]*600)/max)+"px;\"></td>"+System.getProperty("line.separator")
					+"</tr></table>"+System.getProperty("line.separator")
					+"</td></tr>");
		}
		fw.write("</table> "+System.getProperty("line.separator"));
	}
		
	/**
	 * This method gives the statistics for the domain size
	 */
	private void printHTMLDimensions(FileWriter fw)throws IOException
	{
		fw.write("<h2>Domain size</h2>"+System.getProperty("line.separator"));
		fw.write("<h3>Average North-South size</h3>"+System.getProperty("line.separator"));
		
		// An exact zero again means no polygon data, as in printTextDimensions.
		if(m_NorthSouth==0.0)
			fw.write("<p>Could not geht data</p>"+System.getProperty("line.separator"));
		else
		{
			fw.write("Searched Domains: "+m_countDomains+" accumulated North-South size "+Math.rint(m_NorthSouth*1000*100)/100+" m or "+Math.rint(m_NorthSouth)+" km.</p>" +System.getProperty("line.separator"));
			fw.write("<p>This is an avarage of <em>"+Math.rint((m_NorthSouth*1000/m_countDomains)*100)/100+" m</em> or <em>"+Math.rint((m_NorthSouth/m_countDomains)*100)/100+" km </em>per Domain</p>"+System.getProperty("line.separator"));
		}
		fw.write("<h3>Average East-West size</h3>"+System.getProperty("line.separator"));

		if(m_EastWest==0)
		{
			fw.write("<p>Could not geht data</p>"+System.getProperty("line.separator"));
		}
		else
		{
			fw.write("<p>Searched Domains: "+m_countDomains+" accumulated East-West size "+Math.rint(m_EastWest*1000*100)/100+" m or "+Math.rint(m_EastWest)+" km.</p>" +System.getProperty("line.separator"));
			// Rounds the metre average to whole metres and the km average to two decimals, as the
			// text report does.
			fw.write("<p>This is an avarage of <em>"+Math.rint(m_EastWest*1000/(m_countDomains*1.0))+" m</em> bzw. <em>"+Math.rint(m_EastWest*100/(m_countDomains*1.0))/100+" km </em>per Domain</p>"+System.getProperty("line.separator"));
		}
	}
	
	/**
	 * This method generates a report on the domain consistency
	 */
	private void printHTMLConsistency(FileWriter fw)throws IOException
	{
		fw.write("<h2>Consistency Errors</h2>"+System.getProperty("line.separator"));
		fw.write("<h3>Name does not match Parent</h3>"+System.getProperty("line.separator"));
		
		IDomainProxy subDomain = null;
		
		Iterator<IDomainProxy> it = checkNameConsistence.iterator();
		// An empty vector still produces an empty ul element, so both headings always appear.
		fw.write("<ul>"+System.getProperty("line.separator"));
		
		while(it.hasNext())
		{
			subDomain=it.next();
			
			fw.write("<li> the Name of "+subDomain.getCompleteName()+" does not match parent "+m_accessPoint.getParent(subDomain).getCompleteName()+"</li>"+System.getProperty("line.separator"));
		}
		
		fw.write("</ul>"+System.getProperty("line.separator"));
		fw.write("<h3>Area not completely in Parent</h3>"+System.getProperty("line.separator"));					
	
		it = checkAreaConsistence.iterator();
		
		fw.write("<ul>"+System.getProperty("line.separator"));

		while(it.hasNext())
		{
			subDomain=it.next();
				
			fw.write("<li> the Area of "+subDomain.getCompleteName()+" does not completely reside inside "+m_accessPoint.getParent(subDomain).getCompleteName() +"</li>" + System.getProperty("line.separator"));
		}
		
			fw.write("</ul>"+System.getProperty("line.separator"));
		
	}
	
	
	/** Sets the Domain on which the plugin should be applied
	 */
	public void setDomain(IDomainProxy dom)
	{
		 // A null domain falls back to the access point's root domain, which is also made its
		 // selected domain. A non-null domain is not passed to the access point.
		 m_domain=dom;
		 if(m_domain==null) 
		 {
			 m_domain=m_accessPoint.getRootDomain();
			 m_accessPoint.setSelectedDomain(m_domain);
		 }
		 // Needs m_selectedDomain, which getJContentPane creates, so this runs only after the
		 // content pane is built.
		 m_selectedDomain.setText(m_domain.getCompleteName());
		 
		 System.out.println("m_domain gesetzt auf"+m_domain.getCompleteName());
		 this.validate();
	}
	/**
	 * This method initializes m_selectedDomain	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getM_selectedDomain() {
		if (m_selectedDomain == null) {
			// Read-only display. The domain changes only through setDomain.
			m_selectedDomain = new JTextField();
			m_selectedDomain.setBounds(new Rectangle(15, 36, 350, 38));
			m_selectedDomain.setText("No Domain selected");
			m_selectedDomain.setHorizontalAlignment(SwingConstants.CENTER);
			m_selectedDomain.setBackground(Color.white);
			m_selectedDomain.setFont(new Font("Dialog", Font.BOLD, 12));
			m_selectedDomain.setEditable(false);
		}
		return m_selectedDomain;
	}

	/**
	 * This method initializes m_TextOutput	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getM_TextOutput() {
		// Has no listener; its state is read only when Generate is pressed.
		if (m_TextOutput == null) {
			m_TextOutput = new JCheckBox();
			m_TextOutput.setBounds(new Rectangle(15, 195, 148, 27));
			m_TextOutput.setText("Text Output");
		}
		return m_TextOutput;
	}
	/**
	 * This method initializes m_SetFileButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getM_SetFileButton() {
		if (m_SetFileButton == null) {
			m_SetFileButton = new JButton();
			m_SetFileButton.setBounds(new Rectangle(120, 150, 151, 31));
			// actionPerformed matches on the event source, so this command string plays no part in
			// dispatch.
			m_SetFileButton.setActionCommand("Set Output File");
			m_SetFileButton.setText("Set Output File");
			m_SetFileButton.addActionListener(this);
		}
		return m_SetFileButton;
	}

	/**
	 * This method initializes m_Cancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getM_Cancel() {
		if (m_Cancel == null) {
			m_Cancel = new JButton();
			m_Cancel.setBounds(new Rectangle(257, 320, 91, 25));
			m_Cancel.setText("Cancel");
			m_Cancel.addActionListener(this);
		}
		return m_Cancel;
	}

}
