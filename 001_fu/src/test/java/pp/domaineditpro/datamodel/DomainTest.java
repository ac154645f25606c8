/*
 * Checks that domain definitions survive a round trip through their XML files. The first test
 * builds a polygon, a buffered line and a buffered point domain under one root, saves each one,
 * reloads the whole tree from the root folder and compares them. The second test writes hand-made
 * XML files with bad geometry text. It checks that the loader reports each bad file in the scan
 * messages and keeps only the valid domain. Each test works in its own JUnit temporary folder.
 */
package pp.domaineditpro.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.child;
import static pp.domaineditpro.DeproDriver.gk;

import fu.gps.GPSPosition;

import fu.polyarea.PolyArea;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.DeproDriver;

class DomainTest {

	@TempDir
	File dir;


	@Test
	void geometriesCaptionAndConnectionSurviveSaveAndLoad() throws Exception {
		DeproTreeModel model = DeproDriver.tree(dir);
		Domain root = model.getRoot();
		Domain park = DeproDriver.rectangle(model, root, "Park", 3500200, 5429400, 3500600, 5429800);
		park.captionPoint = gk(3500400, 5429600);
		// The real name, author and web link hold quotes, angle brackets and ampersands, so the
		// equality checks after the reload show that these characters survive being written to XML
		// and read back.
		park.realname = "The \"Green\" <Park> & Lawn";
		park.author = "Smith & Sons";
		park.weblink = "http://park.example/?a=1&b=2";
		park.connections.add(new Connection(gk(3500600, 5429600), "Road", true));
		park.saveToFile();
		Domain road = DeproDriver.line(model, root, "Road", 10, gk(3500100, 5429100), gk(3501000, 5429200), gk(3501400, 5428900));
		Domain tower = model.getNewChild("Tower", root);
		// Tower has no shape helper, so its point geometry is set by hand. computePolyAreaForPoint
		// runs after pointArea and bufferDist are set, so that area is filled before the save and
		// can be compared after the reload.
		tower.abstractServer = false;
		tower.geometry = Domain.GeometryType.PointArea;
		tower.bufferDist = 25;
		tower.pointArea = gk(3501200, 5429500);
		tower.computePolyAreaForPoint();
		tower.saveToFile();

		// Reloads from the same folder the model saved to, which gives a new tree separate from
		// the objects built above.
		Domain loaded = Domain.loadTreeFromFileSystem(root.getDirPath());
		assertEquals(0, loaded.getScanMessages().size(), loaded.getScanMessages().toString());
		Domain park2 = child(loaded, "Park");
		// Areas are compared with a tolerance of one hundredth of the original area, so a 1%
		// difference is allowed.
		assertEquals(park.area.getAreaMetric(), park2.area.getAreaMetric(), park.area.getAreaMetric() / 100);
		assertTrue(park2.captionPoint.equalsIgnoreAltitude(park.captionPoint));
		assertEquals(park.realname, park2.realname);
		assertEquals(park.author, park2.author);
		assertEquals(park.weblink, park2.weblink);
		assertEquals("Road", park2.connections.get(0).getDomain());
		assertTrue(park2.connections.get(0).getPos().equalsIgnoreAltitude(gk(3500600, 5429600)));

		Domain road2 = child(loaded, "Road");
		assertEquals(Domain.GeometryType.LineaArea, road2.geometry);
		assertEquals(10, road2.bufferDist);
		assertEquals(3, road2.lineArea.getLine(0).length);
		assertTrue(road2.lineArea.getLine(0)[2].equalsIgnoreAltitude(gk(3501400, 5428900)));
		assertEquals(road.area.getAreaMetric(), road2.area.getAreaMetric(), road.area.getAreaMetric() / 100);

		Domain tower2 = child(loaded, "Tower");
		assertEquals(25, tower2.bufferDist);
		assertTrue(tower2.pointArea.equalsIgnoreAltitude(gk(3501200, 5429500)));
		assertEquals(tower.area.getAreaMetric(), tower2.area.getAreaMetric(), tower.area.getAreaMetric() / 100);
	}

	/**
	 * Writes a minimal concrete domain file named after the domain. The attribute text is inserted
	 * as it stands, so callers supply its quoting and the space that separates attributes.
	 */
	private static void write(File dir, String name, String attributes) throws Exception {
		Files.writeString(new File(dir, name + ".xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lsi>\n<config domain=\"" + name
				+ "\" servertype=\"concrete\" " + attributes + " />\n</lsi>");
	}

	@Test
	void domainFilesWithBadGeometryTextAreReportedAndSkipped() throws Exception {
		String pos = gk(3500000, 5430000).toString();
		// All four files share this valid three-corner polygon, so any rejection comes from the
		// other attributes.
		String poly = "polyarea=\"" + new PolyArea(new GPSPosition[] { gk(3500000, 5430000), gk(3500100, 5430000), gk(3500100, 5430100) }) + "\" ";
		// Line has "x" where the buffer distance belongs and is expected to fail with
		// NumberFormatException. Point names point geometry but gives no point text. Link's
		// connection position has ",N," replaced by ",Q,". Good is a point with buffer 5.
		write(dir, "Line", poly + "geometry=\"linearea\" linearea=\"L(x;" + pos + "*" + pos + ")\"");
		write(dir, "Point", poly + "geometry=\"pointarea\"");
		write(dir, "Link", poly + "connection=\"" + pos.replace(",N,", ",Q,") + "/Line/true\"");
		write(dir, "Good", poly + "geometry=\"pointarea\" pointarea=\"C(5.0;" + pos + ")\"");
		Domain root = Domain.loadTreeFromFileSystem(dir.getPath());
		// Only Good loads, and each of the three bad files leaves exactly one scan message naming
		// its problem.
		assertEquals(1, root.getChildCount());
		assertEquals("Good", root.getChildAt(0).getName());
		String messages = root.getScanMessages().toString();
		assertEquals(3, root.getScanMessages().size(), messages);
		assertTrue(messages.contains("Line.xml") && messages.contains("NumberFormatException"), messages);
		assertTrue(messages.contains("line or point areas must have a buffer distance"), messages);
		assertTrue(messages.contains("illegal GPS coordinate"), messages);
	}
}
