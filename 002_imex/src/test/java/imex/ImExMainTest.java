/*
 * Drives the import/export plugin through the editor's File menu on a tree saved to disk, then
 * checks the domains or KML file it produces. Before each test a City holding a Park rectangle and
 * a two-point Road line is saved, the app is started with the plugin, and City is selected. Each
 * test opens the Import or Export dialog and finds its pane, picks a file in the chooser, runs the
 * action and dismisses the OK message before checking the result. All windows are closed after
 * each test.
 */
package imex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.*;

import imex.Panels.InNMEAPane;
import imex.Panels.InOV2Pane;
import imex.Panels.OutKMLPane;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.DeproDriver;
import pp.domaineditpro.depro;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

/**
 * The File menu's Import... (NMEA and OV2) and Export... (KML), on a domain opened from disk.
 */
class ImExMainTest {

	@TempDir
	File dir;
	depro app;
	Domain city;

	@BeforeEach
	void startWithACity() throws Exception {
		File map = DeproDriver.map(dir);
		DeproTreeModel model = DeproDriver.tree(dir);
		Domain c = model.getNewChild("City", model.getRoot());
		c.saveToFile();
		rectangle(model, c, "Park", 3500200, 5429400, 3500600, 5429800);
		line(model, c, "Road", 10, gk(3500100, 5429100), gk(3501000, 5429200));
		// The app loads the saved tree itself, so city must be taken from the app's root rather
		// than from the model built here.
		app = startWithPlugin("imex", "imex.ImExMain", "Import/Export", model.getRoot().getDirPath(), map);
		city = app.getRootDomain().getChildAt(0);
		// Imports add their domains under the selected domain, as the assertions below expect.
		onEdt(() -> app.setSelectedDomain(city));
	}

	@AfterEach
	void closeWindows() throws Exception {
		DeproDriver.close();
	}


	/**
	 * Waits for the window holding a pane of the given type and returns that pane, taking the
	 * first match in each search.
	 */
	private static JPanel openPane(Class<? extends JPanel> pane) throws Exception {
		Window dialog = waitForWindow(pane, p -> true);
		return find(dialog, pane, p -> true);
	}

	@Test
	void nmeaImportMakesALineDomainOfEachRunOfValidFixes() throws Exception {
		File log = new File(dir, "track.log");
		// The log holds two valid GGA fixes, then a zero-quality fix, an empty fix and an RMC
		// sentence, then three more valid GGA fixes. The test expects two lines of 2 and 3 points,
		// so the middle three sentences break the run and add no points.
		Files.writeString(log.toPath(), "$GPGGA,010931.494,4911.5188,N,01212.3676,E,1,08,0.9,33.2,M,42.5,M,,*75\n"
				+ "$GPGGA,010932.494,4911.5288,N,01212.3776,E,1,08,0.9,33.2,M,42.5,M,,*75\n"
				+ "$GPGGA,010933.494,4911.5388,N,01212.3876,E,0,08,0.9,33.2,M,42.5,M,,*75\n"
				+ "$GPGGA,010933.994,,,,,0,00,,,M,,M,,*48\n"
				+ "$GPRMC,010934.494,A,4911.5488,N,01212.3976,E,0.0,0.0,010107,,*00\n"
				+ "$GPGGA,010935.494,4911.5588,N,01212.4076,E,1,08,0.9,33.2,M,42.5,M,,*75\n"
				+ "$GPGGA,010936.494,4911.5688,N,01212.4176,E,1,08,0.9,33.2,M,42.5,M,,*75\n"
				+ "$GPGGA,010937.494,4911.5788,N,01212.4276,E,1,08,0.9,33.2,M,42.5,M,,*75\n");
		clickLater(menuItem(app, "File", "Import..."));
		JPanel pane = openPane(InNMEAPane.class);
		clickLater(button(pane, "change..."));
		chooseFile(log);
		// Import stays disabled until the chosen file has been read.
		waitUntil(() -> button(pane, "Import").isEnabled(), "the track to be read");
		clickLater(button(pane, "Import"));
		pressButton("OK");
		Domain imported = child(city, "ImportedNMEA");
		assertEquals(Domain.GeometryType.LineaArea, imported.geometry);
		assertEquals(2, imported.lineArea.getLineCount());
		assertEquals(2, imported.lineArea.getLine(0).length);
		assertEquals(3, imported.lineArea.getLine(1).length);
		// Latitude is degrees plus minutes divided by 60, e.g. 49 + 11.5188/60. The test expects
		// the stored longitude of an eastern fix to be negative.
		assertEquals(49 + 11.5188 / 60, imported.lineArea.getLine(0)[0].getLatitudeValue(), 1e-9);
		assertEquals(-(12 + 12.3676 / 60), imported.lineArea.getLine(0)[0].getLongitudeValue(), 1e-9);
		// The buffered area must cover the line's points.
		assertTrue(imported.area.contains(imported.lineArea.getLine(1)[1]));
		// The new domain exists only in memory and is still marked as needing a save.
		assertTrue(imported.getRequiresSave());
	}

	/**
	 * Appends one OV2 record: a type byte 2, then three little-endian 4-byte ints, then the
	 * ISO-8859-1 name with a zero terminator. The ints are the record length, the eastern
	 * longitude and the latitude, the last two in hundred-thousandths of a degree. The length
	 * counts 1 type byte, 12 bytes of ints, the name and the terminator; for "Kiosk" that is 13 +
	 * 5 + 1 = 19.
	 */
	private static void poi(ByteArrayOutputStream out, double lat, double lonEast, String name) {
		byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
		int[] fields = { 13 + text.length + 1, (int) Math.round(lonEast * 100000), (int) Math.round(lat * 100000) };
		out.write(2);
		for (int v : fields)
			for (int i = 0; i < 4; i++)
				out.write(v >> (8 * i));
		out.writeBytes(text);
		out.write(0);
	}

	@Test
	void ov2ImportMakesAPointDomainOfEachPoiInTheSubdomainHoldingItOrInTheRoot() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		poi(out, 49.0033, 9.0025, "B\u00e4cker-Str.");
		poi(out, 49.0100, 9.0150, "Kiosk");
		// Harbour has a negative latitude and a negative eastern longitude, which checks how the
		// signs of both inputs are handled.
		poi(out, -33.8568, -151.2153, "Harbour");
		File ov2 = new File(dir, "pois.ov2");
		Files.write(ov2.toPath(), out.toByteArray());
		clickLater(menuItem(app, "File", "Import..."));
		JPanel pane = openPane(InOV2Pane.class);
		clickLater(button(pane, "change..."));
		chooseFile(ov2);
		waitUntil(() -> button(pane, "Import").isEnabled(), "the POIs to be read");
		// With this box ticked, a POI that lies inside Park is expected to go under Park, while
		// the other POIs stay under the selected City.
		click(find(pane, JCheckBox.class, c -> c.getText().equals("Distribute to Park")));
		clickLater(button(pane, "Import"));
		pressButton("OK");
		// The domain name is expected to spell the umlaut as "ae" and to turn "-" and "." into
		// "_", while realname keeps the original text.
		Domain bakery = child(child(city, "Park"), "Baecker_Str_");
		assertEquals("B\u00e4cker-Str.", bakery.realname);
		assertEquals(Domain.GeometryType.PointArea, bakery.geometry);
		// Imported points are expected to get a buffer of 10.
		assertEquals(10, bakery.bufferDist);
		assertEquals(49.0033, bakery.pointArea.getLatitudeValue(), 1e-9);
		// As with NMEA, the eastern longitude 9.0025 is expected to be stored as -9.0025, and
		// Harbour's -151.2153 as 151.2153.
		assertEquals(-9.0025, bakery.pointArea.getLongitudeValue(), 1e-9);
		assertTrue(bakery.area.contains(bakery.pointArea));
		assertEquals(Domain.GeometryType.PointArea, child(city, "Kiosk").geometry);
		assertEquals(-33.8568, child(city, "Harbour").pointArea.getLatitudeValue(), 1e-9);
		assertEquals(151.2153, child(city, "Harbour").pointArea.getLongitudeValue(), 1e-9);

		// The pane stays open, so a second import with the root selected should add its domains
		// under the root.
		onEdt(() -> app.setSelectedDomain(app.getRootDomain()));
		clickLater(button(pane, "Import"));
		pressButton("OK");
		assertEquals(Domain.GeometryType.PointArea, child(app.getRootDomain(), "Kiosk").geometry);
		// Save All is expected to write the root-level bakery domain as a file directly in the
		// root folder.
		click(menuItem(app, "File", "Save All"));
		assertTrue(new File(app.getRootDomain().getDirPath(), "Baecker_Str_.xml").exists());
	}

	@Test
	void kmlExportWritesAPlacemarkOfEachDomainWithEasternLongitudesAndImageLinksBesideTheFile() throws Exception {
		File kml = new File(dir, "city.kml");
		// The image file goes into City's folder, beside Park's XML, where the exporter is
		// expected to find it.
		domain(app, "Park.City").imagename = "dom.png";
		Files.writeString(new File(app.getRootDomain().getDirPath(), "City/dom.png").toPath(), "image");
		DeproTreeModel model = app.getTreeModel();
		// Gate under Park and Slot under Parking/Bay add nested subdomains. The tree model is
		// changed on the event thread, and checked exceptions are wrapped because the lambda
		// cannot throw them.
		onEdt(() -> {
			try {
				rectangle(model, domain(app, "Park.City"), "Gate", 3500250, 5429450, 3500300, 5429500);
				rectangle(model, model.getNewChild("Bay", model.getNewChild("Parking", city)), "Slot", 3500700, 5429100, 3500750, 5429150);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		clickLater(menuItem(app, "File", "Export..."));
		JPanel pane = openPane(OutKMLPane.class);
		clickLater(button(pane, "change..."));
		// The export chooser must allow picking a file, not only folders.
		assertTrue(find(waitForWindow(JFileChooser.class, c -> true), JFileChooser.class, c -> true).isFileSelectionEnabled());
		chooseFile(kml);
		waitUntil(() -> find(pane, JTextField.class, t -> t.getText().equals(kml.getPath())) != null, "the file name");
		// Replaces the default title ending in "exported from Depro" with text holding &, < and >,
		// which the assertions below expect to be escaped.
		onEdt(() -> find(pane, JTextField.class, t -> t.getText().endsWith("exported from Depro")).setText("City & Park <2>"));
		click(find(pane, JCheckBox.class, c -> c.getText().equals("Create descriptions")));
		clickLater(button(pane, "Execute..."));
		pressButton("OK");
		String text = Files.readString(kml.toPath());
		assertTrue(text.contains("<name>Park</name>") && text.contains("<Polygon>"), text);
		assertTrue(text.contains("<name>Road</name>") && text.contains("<LineString>"), text);
		assertTrue(text.contains("<name>City &amp; Park &lt;2&gt;</name>"), text);
		assertTrue(text.contains("<name>Gate</name>") && text.contains("<name>Slot</name>"), text);
		// Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of Bay folder headings, which must be exactly one.
		assertEquals(1, text.split("<Folder>\n<name>Bay</name>", -1).length - 1, text);
		// The image is expected to be copied into a folder named after the KML file plus
		// "_Details", renamed to the domain name, an underscore and the image name, and linked by
		// a relative path.
		assertTrue(text.contains("<img src='city.kml_Details/Park.City_dom.png'/>"), text);
		assertEquals("image", Files.readString(new File(dir, "city.kml_Details/Park.City_dom.png").toPath()));
		// Matches a coordinate line "lon,lat,1.0" with non-negative numbers. The first number must
		// be near 9.0 and the second near 49.0, so exported longitudes are positive in the east,
		// unlike the stored ones checked in the import tests.
		Matcher m = Pattern.compile("\n([0-9.]+),([0-9.]+),1\\.0\n").matcher(text);
		assertTrue(m.find(), text);
		assertEquals(9.0, Double.parseDouble(m.group(1)), 0.02);
		assertEquals(49.0, Double.parseDouble(m.group(2)), 0.02);
	}
}
