/*
 * Checks the topology plugin: Find connections should link overlapping domains in both directions,
 * and Clear connections should remove those links. Park and Lake are overlapping rectangles and
 * Tower lies apart from both. After Start, Results and Commit, Park and Lake must each hold one
 * connection to the other at a point inside both areas. Tower must hold none, and both changed
 * domains must need a save.
 */
package topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.*;

import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.DeproDriver;
import pp.domaineditpro.depro;
import pp.domaineditpro.datamodel.Connection;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

class TopologyPluginTest {

	@TempDir
	File dir;

	@AfterEach
	void closeWindows() throws Exception {
		DeproDriver.close();
	}


	@Test
	void findConnectionsConnectsOverlappingDomainsAndClearRemovesThem() throws Exception {
		File map = DeproDriver.map(dir);
		DeproTreeModel model = DeproDriver.tree(dir);
		Domain city = model.getNewChild("City", model.getRoot());
		city.saveToFile();
		rectangle(model, city, "Park", 3500200, 5429400, 3500600, 5429800);
		rectangle(model, city, "Lake", 3500500, 5429300, 3500900, 5429700);
		// Park and Lake overlap from east 3500500 to 3500600 and north 5429400 to 5429700, while
		// Tower shares no ground with either.
		rectangle(model, city, "Tower", 3501200, 5429200, 3501300, 5429300);

		depro app = startWithPlugin("topology", "topology.TopologyMain", "Topology", model.getRoot().getDirPath(), map);
		Domain city2 = app.getRootDomain().getChildAt(0);
		onEdt(() -> app.setSelectedDomain(city2));
		clickLater(menuItem(app, "Extras", "Find connections..."));
		pressButton("Start");
		pressButton("Results");
		JTable results = find(waitForButton("Commit"), JTable.class, t -> true);
		// A row is selected and the selection is then cleared, so Commit runs with no row selected
		// and the test still expects the connection to be made.
		onEdt(() -> results.setRowSelectionInterval(0, 0));
		onEdt(() -> results.clearSelection());
		pressButton("Commit");
		Domain park = child(city2, "Park"), lake = child(city2, "Lake"), tower = child(city2, "Tower");
		// The commit is checked by waiting for Park's connection to appear rather than checking
		// straight away.
		waitUntil(() -> park.connections.size() == 1, "the connection to be committed");
		Connection c = park.connections.get(0);
		assertEquals("Lake.City", c.getDomain());
		// The connection point must lie inside both areas, that is, in their overlap.
		assertTrue(park.area.contains(c.getPos()) && lake.area.contains(c.getPos()), c.getPos().toString());
		assertEquals("Park.City", lake.connections.get(0).getDomain());
		assertEquals(0, tower.connections.size());
		assertTrue(park.getRequiresSave() && lake.getRequiresSave());

		// The menu label is written with two dots, exactly as the menu shows it.
		clickLater(menuItem(app, "Extras", "Clear connections.."));
		pressButton("Yes");
		pressButton("OK");
		// Clearing must empty the connection lists of both domains.
		waitUntil(() -> park.connections.isEmpty() && lake.connections.isEmpty(), "the connections to be cleared");
	}
}
