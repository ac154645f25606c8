/*
 * Drives the running program through its menus, dialogs and map mouse events, then checks the
 * domains, the files written and the message log. Each test starts on a fresh temporary root and
 * map and closes all windows afterwards. The map is 800 x 600 pixels of 2 m, with its upper left
 * corner at easting 3500000, northing 5430000. So at zoom 1, pixel (x, y) is easting 3500000 + 2x,
 * northing 5430000 - 2y, and the pixel positions below are traced with this rule.
 */
package pp.domaineditpro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.*;

import fu.gps.GPSPosition;
import fu.polyarea.PolyArea;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.datamodel.Connection;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

/**
 * The core's menu commands, dialogs and map actions, driven through the running program.
 */
class DeproTest {

	/**
	 * JUnit gives each test a new temporary folder, and the map and domain tree are written into
	 * it.
	 */
	@TempDir
	File dir;
	File root, map;

	/**
	 * Writes City with four rectangles and a road line with a 10 m buffer. Park and Lake overlap
	 * between eastings 3500500 and 3500600 and are connected at a point inside that overlap, and
	 * Far lies well east of the map. Park and Lake are saved again because the connections are
	 * added after rectangle has saved them.
	 */
	@BeforeEach
	void writeMapAndDomains() throws Exception {
		map = DeproDriver.map(dir);
		DeproTreeModel model = DeproDriver.tree(dir);
		root = new File(model.getRoot().getDirPath());
		Domain city = model.getNewChild("City", model.getRoot());
		city.saveToFile();
		Domain park = rectangle(model, city, "Park", 3500200, 5429400, 3500600, 5429800);
		Domain lake = rectangle(model, city, "Lake", 3500500, 5429300, 3500900, 5429700);
		rectangle(model, city, "Corner", 3501400, 5428900, 3501500, 5429000);
		rectangle(model, city, "Far", 3510000, 5430000, 3510100, 5430100);
		line(model, city, "Road", 10, gk(3500100, 5429000), gk(3501100, 5429000));
		park.connections.add(new Connection(gk(3500550, 5429600), "Lake.City", true));
		lake.connections.add(new Connection(gk(3500550, 5429600), "Park.City", true));
		park.saveToFile();
		lake.saveToFile();
	}

	@AfterEach
	void closeWindows() throws Exception {
		DeproDriver.close();
	}



	/**
	 * The event is dispatched synchronously to the map's listeners, so callers run this on the
	 * event thread. Only button 1 sets a button-down modifier, so drags passed NOBUTTON carry
	 * none.
	 */
	private static void mouse(MapComponent m, int id, int x, int y, int button) {
		m.dispatchEvent(new MouseEvent(m, id, System.currentTimeMillis(), button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, button));
	}

	/**
	 * Opens the map's context menu at the given pixel and chooses the item of the given text.
	 */
	private static void contextMenu(depro app, int x, int y, String item) throws Exception {
		// A right click opens the map's context menu. The item is then looked up among the showing
		// menu items, and clicking it waits until the click is handled.
		onEdt(() -> mouse(app.map, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3));
		click(find(app, JMenuItem.class, i -> i.getText().equals(item) && i.isShowing()));
	}

	@Test
	void openRootMenuShowsProgressAndLoadsTheTree() throws Exception {
		File empty = new File(dir, "empty");
		Files.createDirectories(empty.toPath());
		depro app = start("-r", empty.getPath(), "-m", map.getPath());
		List<ProgressDialog> progress = new CopyOnWriteArrayList<ProgressDialog>();
		// Records every progress dialog that raises a window event. The listener is removed in
		// finally so that it does not outlive the test.
		AWTEventListener listener = e -> {
			if (e.getSource() instanceof ProgressDialog)
				progress.add((ProgressDialog) e.getSource());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		try {
			clickLater(menuItem(app, "File", "Open Root Directory..."));
			chooseFile(root);
			waitUntil(() -> log(app).contains("Opening root completed, 6 domains found"), "the root to open");
			waitUntil(() -> progress.stream().anyMatch(d -> find(d, JLabel.class, l -> true).getText().endsWith(".xml")), "the progress window showing a file");
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
		assertEquals(1, app.getTreeModel().getChildCount(app.getRootDomain()));
		ProgressDialog dialog = progress.stream().filter(d -> find(d, JLabel.class, l -> true).getText().endsWith(".xml")).findFirst().get();
		assertEquals("Open root...", dialog.getTitle());
		assertFalse(dialog.isShowing());
	}

	@Test
	void openMapAfterZoomingMarksOnlyTheDomainsOutsideTheMap() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		assertTrue(domain(app, "Far.City").isOutsideBoundary());
		for (int i = 0; i < 4; i++)
			click(button(app, "+"));
		assertEquals(2.0, app.map.getZoomFactor());
		clickLater(menuItem(app, "File", "Open Map..."));
		chooseFile(map);
		// "Loading map completed" is logged once at start and again after the reload. Splitting
		// gives more than two parts only after the second time.
		waitUntil(() -> log(app).split("Loading map completed").length > 2, "the map to load again");
		assertTrue(domain(app, "Far.City").isOutsideBoundary());
		// Corner spans pixels 700 to 750 by 500 to 550, inside the 800 x 600 map, so it stays
		// inside the boundary although the view was zoomed.
		assertFalse(domain(app, "Corner.City").isOutsideBoundary());
		assertFalse(domain(app, "Park.City").isOutsideBoundary());
	}

	@Test
	void newDomainIsCreatedAsChosenAndSaved() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "City");
		clickLater(menuItem(app, "File", "New Domain..."));
		Window dialog = waitForButton("OK");
		onEdt(() -> {
			find(dialog, JTextField.class, t -> true).setText("Square.xml");
			// The first text field takes the file name. The .xml ending is dropped from the domain
			// name, as the wait below shows.
			find(dialog, JComboBox.class, c -> true).setSelectedItem("any point-like area");
		});
		click(button(dialog, "OK"));
		waitUntil(() -> app.getSelectedDomain() != null && app.getSelectedDomain().getName().equals("Square"), "the new domain");
		Domain square = app.getSelectedDomain();
		assertEquals(Domain.GeometryType.PointArea, square.geometry);
		// A point-like domain gets a 10 m buffer, which is also written into the pointarea
		// attribute.
		assertEquals(10, square.bufferDist);
		String xml = Files.readString(new File(root, "City/Square.xml").toPath());
		assertTrue(xml.contains("domain=\"Square.City\"") && xml.contains("pointarea=\"C(10.0;"), xml);
	}

	@Test
	void deleteRemovesTheConnectionFromTheConnectedDomainAndTheChildrenFolder() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Lake.City");
		clickLater(menuItem(app, "File", "Delete..."));
		pressButton("Yes");
		waitUntil(() -> !new File(root, "City/Lake.xml").exists(), "Lake.xml to be deleted");
		// Removing Lake drops Park's connection to it, so Park needs saving. Save All then writes
		// Park with no connection attribute.
		assertTrue(domain(app, "Park.City").getRequiresSave());
		click(menuItem(app, "File", "Save All"));
		assertFalse(Files.readString(new File(root, "City/Park.xml").toPath()).contains("connection="));

		select(app, "City");
		clickLater(menuItem(app, "File", "Delete..."));
		pressButton("Yes");
		File city = new File(root, "City");
		// The log names the folder path with a trailing separator.
		waitUntil(() -> log(app).contains(city.getPath() + File.separator + " successfully removed"), "the City folder to be removed");
		assertFalse(city.exists());
		assertTrue(root.isDirectory());
	}

	@Test
	void saveAsWritesACopyAndSaveWritesTheDomain() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Park.City");
		Domain park = domain(app, "Park.City");
		// A three-point outline replaces Park's area, and Save must write its text form as the
		// polyarea attribute.
		park.area = new PolyArea(new GPSPosition[] { gk(3500200, 5429500), gk(3500300, 5429500), gk(3500300, 5429400) });
		click(menuItem(app, "File", "Save"));
		assertTrue(Files.readString(new File(root, "City/Park.xml").toPath()).contains("polyarea=\"" + park.area + "\""));
		clickLater(menuItem(app, "File", "Save As..."));
		// Save As is given a name with no extension. The copy appears as copy.xml with the same
		// content as Park.xml.
		chooseFile(new File(dir, "copy"));
		waitUntil(() -> new File(dir, "copy.xml").exists(), "the copy");
		waitUntil(() -> log(app).contains("copy.xml successfully saved"), "the copy to be written");
		assertEquals(Files.readString(new File(root, "City/Park.xml").toPath()), Files.readString(new File(dir, "copy.xml").toPath()));
	}

	@Test
	void searchWithSeveralMatchesSelectsTheChosenDomain() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		clickLater(menuItem(app, "Extras", "Search text..."));
		Window input = waitForButton("OK");
		// "ar" matches Park and Far, so a selection list of two opens.
		onEdt(() -> find(input, JTextField.class, t -> true).setText("ar"));
		click(button(input, "OK"));
		Window select = waitForButton("Select");
		JList<?> list = find(select, JList.class, l -> true);
		assertEquals(2, list.getModel().getSize());
		onEdt(() -> list.setSelectedValue(domain(app, "Far.City"), false));
		click(button(select, "Select"));
		assertEquals("Far.City", app.getSelectedDomain().getCompleteName());
	}

	@Test
	void optionsAreStoredForTheNextStart() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		clickLater(menuItem(app, "Extras", "Edit options..."));
		Window dialog = waitForButton("Cancel");
		onEdt(() -> {
			// The blanks around the name are trimmed when it is stored. A new Options reads the
			// stored value, which shows the name survives to the next start.
			find(dialog, JTextField.class, t -> true).setText(" Jane ");
		});
		click(button(dialog, "OK"));
		assertEquals("Jane", new Options().username);
		assertEquals("Jane", app.options.username);
	}

	@Test
	void pluginsDialogSaysWhenNoPlugInIsLoaded() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		clickLater(menuItem(app, "Extras", "Plug-Ins..."));
		Window dialog = waitForButton("Close");
		String text = find(dialog, JLabel.class, l -> true).getText();
		assertTrue(text.contains("No plug-in is loaded."), text);
		click(button(dialog, "Close"));
		assertFalse(dialog.isShowing());
	}

	@Test
	void clickOnTheMapSelectsTheDomainThere() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		MapComponent m = app.map;
		onEdt(() -> {
			// Pixel (150, 150) is easting 3500300, northing 5429700, which is inside Park only, so
			// Park is selected at once.
			mouse(m, MouseEvent.MOUSE_PRESSED, 150, 150, MouseEvent.BUTTON1);
			mouse(m, MouseEvent.MOUSE_RELEASED, 150, 150, MouseEvent.BUTTON1);
		});
		assertEquals("Park.City", app.getSelectedDomain().getCompleteName());
		SwingUtilities.invokeLater(() -> {
			// Pixel (275, 200) is easting 3500550, northing 5429600, inside both Park and Lake, so
			// a selection list opens. invokeLater is used because that dialog is modal, and Cancel
			// keeps Park selected.
			mouse(m, MouseEvent.MOUSE_PRESSED, 275, 200, MouseEvent.BUTTON1);
			mouse(m, MouseEvent.MOUSE_RELEASED, 275, 200, MouseEvent.BUTTON1);
		});
		Window select = waitForButton("Select");
		assertEquals(2, find(select, JList.class, l -> true).getModel().getSize());
		click(button(select, "Cancel"));
		assertEquals("Park.City", app.getSelectedDomain().getCompleteName());
	}

	@Test
	void draggingAVertexMovesItOnTheMap() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Park.City");
		MapComponent m = app.map;
		Domain park = domain(app, "Park.City");
		double before = park.area.getAreaMetric();
		onEdt(() -> {
			// Pixel (300, 300) is Park's south-east corner, at 3500600, 5429400. Dragging to (320,
			// 320) moves it to 3500640, 5429360, which enlarges Park and brings 3500630, 5429370
			// inside.
			mouse(m, MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON1);
			mouse(m, MouseEvent.MOUSE_DRAGGED, 320, 320, MouseEvent.NOBUTTON);
			mouse(m, MouseEvent.MOUSE_RELEASED, 320, 320, MouseEvent.BUTTON1);
		});
		assertTrue(park.getRequiresSave());
		assertNotEquals(before, park.area.getAreaMetric(), 100);
		assertTrue(park.area.contains(gk(3500630, 5429370)));
	}

	@Test
	void captionPointIsSetByAClickOnTheMap() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Park.City");
		click(button(find(app, EditPanel.class, p -> true), "click"));
		onEdt(() -> {
			mouse(app.map, MouseEvent.MOUSE_PRESSED, 200, 200, MouseEvent.BUTTON1);
			mouse(app.map, MouseEvent.MOUSE_RELEASED, 200, 200, MouseEvent.BUTTON1);
		});
		Domain park = domain(app, "Park.City");
		// Pixel (200, 200) is easting 3500400, northing 5429600, the middle of Park.
		assertTrue(park.captionPoint.equalsIgnoreAltitude(gk(3500400, 5429600)), park.captionPoint.toString());
		assertTrue(park.getRequiresSave());
	}

	@Test
	void bufferDistanceOfALineDomainIsUpdatedFromTheEditPanel() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Road.City");
		Domain road = domain(app, "Road.City");
		double before = road.area.getAreaMetric();
		JTextField buffer = find(app, JTextField.class, t -> t.getText().equals("10.00"));
		onEdt(() -> {
			buffer.setText("20");
			buffer.postActionEvent();
		});
		assertEquals(20, road.lineArea.getRadius());
		// Two 40 m wide bands along the 1000 m road, plus a half disc of radius 20 at each end,
		// making one full disc of π·400. At radius 10 the area was 20000 + π·100, so it about
		// doubles.
		assertEquals(2 * 20 * 1000 + Math.PI * 400, road.area.getAreaMetric(), 50);
		assertTrue(road.area.getAreaMetric() > 1.9 * before);
	}

	@Test
	void contextMenuCopiesPointsPastesThemAsShellAndAddsAndDeletesShells() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		select(app, "Park.City");
		onEdt(() -> {
			// The drag from pixel (90, 90) to (310, 310) spans eastings 3500180 to 3500620 and
			// northings 5429820 to 5429380, which encloses all four of Park's corners for copying.
			mouse(app.map, MouseEvent.MOUSE_PRESSED, 90, 90, MouseEvent.BUTTON1);
			mouse(app.map, MouseEvent.MOUSE_DRAGGED, 310, 310, MouseEvent.NOBUTTON);
			mouse(app.map, MouseEvent.MOUSE_RELEASED, 310, 310, MouseEvent.BUTTON1);
		});
		contextMenu(app, 100, 100, "Copy points");
		select(app, "Lake.City");
		Domain lake = domain(app, "Lake.City");
		// Pasting the copied points as Lake's first shell gives Lake Park's outline. So 3500250,
		// 5429750, a point in Park but outside the old Lake, becomes part of Lake.
		contextMenu(app, 700, 500, "Paste shell 1");
		assertEquals(1, lake.area.getPolygonCount());
		assertTrue(lake.area.contains(gk(3500250, 5429750)));

		// Pixel (700, 500) is easting 3501400, northing 5429000. The added shell contains a point
		// 20 m east and 20 m south of it.
		contextMenu(app, 700, 500, "Add shell 1");
		assertEquals(2, lake.area.getPolygonCount());
		assertTrue(lake.area.contains(gk(3501420, 5428980)));
		contextMenu(app, 600, 400, "Delete shell 1");
		assertEquals(1, lake.area.getPolygonCount());
		assertFalse(lake.area.contains(gk(3501420, 5428980)));
	}

	@Test
	void helpMenuShowsTheChosenPage() throws Exception {
		depro app = start("-r", root.getPath(), "-m", map.getPath());
		// The menu item's text is the page title followed by three dots.
		click(menuItem(app, "Help", HelpFrame.titles[4] + "..."));
		Window help = waitForButton("Close");
		assertEquals(HelpFrame.titles[4], ((HelpFrame) help).getTitle());
		assertTrue(find(help, JLabel.class, l -> true).getText().contains("How to select a domain"));
	}
}
