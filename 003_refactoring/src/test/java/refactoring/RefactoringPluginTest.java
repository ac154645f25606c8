/*
 * Checks the Refactor menu's rename and move on a tree saved to disk by reading the files they
 * leave behind. Before each test City and Town are saved under the root. Park and Lake in City are
 * connected to each other by their dotted names Park.City and Lake.City. The app then starts with
 * the refactoring plugin on that folder, and all windows are closed after each test.
 */
package refactoring;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.DeproDriver;
import pp.domaineditpro.depro;
import pp.domaineditpro.datamodel.Connection;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

/**
 * Rename and move, as the Refactor menu does them on domains opened from disk.
 */
class RefactoringPluginTest {

	@TempDir
	File dir;
	/**
	 * Root folder of the saved tree, used to find the domain files after each action.
	 */
	File root;
	depro app;

	@BeforeEach
	void startWithConnectedDomains() throws Exception {
		File map = DeproDriver.map(dir);
		DeproTreeModel model = DeproDriver.tree(dir);
		Domain city = model.getNewChild("City", model.getRoot());
		city.saveToFile();
		model.getNewChild("Town", model.getRoot()).saveToFile();
		Domain park = rectangle(model, city, "Park", 3500200, 5429400, 3500600, 5429800);
		Domain lake = rectangle(model, city, "Lake", 3500500, 5429300, 3500900, 5429700);
		// Each connection names its target by domain name and parent, so rename and move must
		// rewrite it in the other domain's file.
		park.connections.add(new Connection(gk(3500550, 5429600), "Lake.City", true));
		lake.connections.add(new Connection(gk(3500550, 5429600), "Park.City", true));
		park.saveToFile();
		lake.saveToFile();
		root = new File(model.getRoot().getDirPath());
		app = startWithPlugin("refactoring", "refactoring.RefactoringPlugin", "Refactoring", root.getPath(), map);
	}

	@AfterEach
	void closeWindows() throws Exception {
		DeproDriver.close();
	}


	/**
	 * Reads Lake.xml as text from the given folder under the root.
	 */
	private String lakeFile(String folder) throws Exception {
		return Files.readString(new File(root, folder + "/Lake.xml").toPath());
	}

	@Test
	void renameRenamesTheFileAndTheConnectionsToIt() throws Exception {
		select(app, "Park.City");
		clickLater(menuItem(app, "Refactor", "Rename domain(s)..."));
		Window dialog = waitForButton("OK");
		// The dialog's first text field takes the new name.
		onEdt(() -> find(dialog, JTextField.class, t -> true).setText("Garden"));
		click(button(dialog, "OK"));
		assertTrue(new File(root, "City/Garden.xml").exists());
		assertFalse(new File(root, "City/Park.xml").exists());
		// The connection text stored in Lake.xml must now name the new domain Garden.City.
		assertTrue(lakeFile("City").contains("/Garden.City/true"), lakeFile("City"));
	}

	@Test
	void moveMovesTheFileAndUpdatesTheConnectionsToIt() throws Exception {
		select(app, "Lake.City");
		clickLater(menuItem(app, "Refactor", "Move domain(s)..."));
		Window dialog = waitForButton("OK");
		// The target is picked by selecting Town in the main tree while the dialog is still open.
		select(app, "Town");
		click(button(dialog, "OK"));
		assertTrue(new File(root, "Town/Lake.xml").exists());
		// The moved file's own domain attribute and Park's connection to it must both carry the
		// new name Lake.Town.
		assertTrue(lakeFile("Town").contains("domain=\"Lake.Town\""));
		assertTrue(Files.readString(new File(root, "City/Park.xml").toPath()).contains("/Lake.Town/true"));
	}
}
