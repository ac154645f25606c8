/*
 * Checks the statistics plugin's text report. A 600 by 200 metre rectangle is saved under Area,
 * the app is started with the plugin, Area is selected, and the report is generated with text
 * output on. The report must give the north-south and east-west extents to within 2 metres.
 */
package statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pp.domaineditpro.DeproDriver.*;

import java.awt.Window;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pp.domaineditpro.DeproDriver;
import pp.domaineditpro.depro;
import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

class StatisticPluginTest {

	@TempDir
	File dir;

	@AfterEach
	void closeWindows() throws Exception {
		DeproDriver.close();
	}

	/**
	 * Finds "accumulated SIZE size N m" in the report and returns N, failing the test with the
	 * report text if the phrase is absent.
	 */
	private static double metres(String report, String size) {
		Matcher m = Pattern.compile("accumulated " + size + " size ([0-9.]+) m").matcher(report);
		assertTrue(m.find(), report);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void textReportGivesTheNorthSouthAndEastWestExtents() throws Exception {
		File map = DeproDriver.map(dir);
		DeproTreeModel model = DeproDriver.tree(dir);
		Domain area = model.getNewChild("Area", model.getRoot());
		area.saveToFile();
		// East from 3500200 to 3500800 is 600 m and north from 5429500 to 5429700 is 200 m, the
		// two values checked at the end.
		rectangle(model, area, "Strip", 3500200, 5429500, 3500800, 5429700);

		depro app = startWithPlugin("statistic", "statistic.StatisticPlugin", "Statistics", model.getRoot().getDirPath(), map);
		onEdt(() -> app.setSelectedDomain(app.getRootDomain().getChildAt(0)));
		clickLater(menuItem(app, "Extras", "Generate Statistics..."));
		Window dialog = waitForButton("Generate!");
		onEdt(() -> find(dialog, JCheckBox.class, c -> c.getText().equals("Text Output")).setSelected(true));
		clickLater(button(dialog, "Generate!"));
		// The report window is recognised by a text area whose text starts with "Report for
		// Domain".
		Window report = waitForWindow(JTextArea.class, t -> t.getText().startsWith("Report for Domain"));
		JTextArea reportText = find(report, JTextArea.class, t -> true);
		// The text is read only once it mentions Consistency Errors, so the extents are not
		// checked against an incomplete report.
		waitUntil(() -> reportText.getText().contains("Consistency Errors"), "the whole report");
		String text = reportText.getText();
		assertEquals(200, metres(text, "North-South"), 2);
		assertEquals(600, metres(text, "east-west"), 2);
	}
}
