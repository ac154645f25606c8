package pp.domaineditpro;

import fu.gk.GKPosition;
import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.RootPaneContainer;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

/**
 * Drives the program as a user would: starts it through main, clicks menu items and buttons, and
 * answers the dialogs they open. Also writes a map and domain trees for the tests to open.
 */
public class DeproDriver {

	/** Easting and northing of the map's upper left corner; the map is 800 x 600 pixels of 2 m */
	public static final double MAP_EAST = 3500000, MAP_NORTH = 5430000;

	/**
	 * Starts the program with the given command line, as the start command does, and returns its
	 * main frame.
	 */
	public static depro start(String... args) throws Exception {
		depro.main(args);
		depro app = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof depro && f.isDisplayable())
				app = (depro) f;
		return app;
	}

	/**
	 * Lays out the plug-in of this module as the program reads it: ./plugins/name/manifest.mf,
	 * whose class path is the module's class folder, as tests run in target/run. Then starts the
	 * program on the given root and map and checks that the plug-in of the given display name was
	 * initialized.
	 */
	public static depro startWithPlugin(String name, String mainClass, String displayName, String root, File map) throws Exception {
		File folder = new File("plugins", name);
		Files.createDirectories(folder.toPath());
		Files.writeString(new File(folder, "manifest.mf").toPath(), "Main-Class: " + mainClass + "\nClass-Path: ../../../classes/\n");
		depro app = start("-r", root, "-m", map.getPath());
		if (!log(app).contains("Plug-In \"" + displayName + "\" successfully initialized."))
			throw new AssertionError("Plug-In " + displayName + " not initialized");
		return app;
	}

	/**
	 * Closes the program's windows without ending the test run.
	 */
	public static void close() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Returns the text of the message log.
	 */
	public static String log(depro app) {
		return find(app, JTextArea.class, t -> t.getText().startsWith("*** Message log started")).getText();
	}

	/**
	 * Returns the item of the given text from the given menu of the frame's menu bar.
	 */
	public static JMenuItem menuItem(JFrame frame, String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getText().equals(menu))
				for (Component c : m.getMenuComponents())
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
						return (JMenuItem) c;
		}
		throw new AssertionError("No menu item " + menu + " > " + item);
	}

	/**
	 * Clicks the button on the event thread without waiting, since it may open a modal dialog.
	 */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Clicks the button on the event thread and waits for the click to be handled.
	 */
	public static void click(AbstractButton button) throws Exception {
		onEdt(button::doClick);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Waits up to 20 seconds for the condition; a condition that fails to find a component is
	 * not met yet.
	 */
	public static void waitUntil(BooleanSupplier condition, String what) throws Exception {
		for (int i = 0; i < 200; i++) {
			try {
				if (condition.getAsBoolean())
					return;
			} catch (AssertionError notYet) {
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	/**
	 * Waits for a showing window that holds a component matching the given predicate.
	 */
	public static <T extends Component> Window waitForWindow(Class<T> type, Predicate<T> p) throws Exception {
		Window[] found = new Window[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && findOrNull(w, type, p) != null)
					found[0] = w;
			return found[0] != null;
		}, "a window holding a " + type.getSimpleName());
		return found[0];
	}

	/**
	 * Waits for a showing window with a button of the given text, such as an option pane. Only
	 * the content is searched, not the buttons of a decorated title bar.
	 */
	public static Window waitForButton(String text) throws Exception {
		return waitForWindow(AbstractButton.class, b -> text.equals(b.getText()) && SwingUtilities.getRootPane(b) != null
				&& SwingUtilities.getRootPane(b).getContentPane().isAncestorOf(b));
	}

	/**
	 * Presses the button of the given text in a showing window, for example "OK" in a message.
	 */
	public static void pressButton(String text) throws Exception {
		clickLater(button(waitForButton(text), text));
	}

	public static AbstractButton button(Container c, String text) {
		if (c instanceof RootPaneContainer)
			c = ((RootPaneContainer) c).getContentPane();
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Answers the next file chooser with the given file.
	 */
	public static void chooseFile(File file) throws Exception {
		Window w = waitForWindow(JFileChooser.class, fc -> true);
		JFileChooser fc = find(w, JFileChooser.class, x -> true);
		SwingUtilities.invokeLater(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		T t = findOrNull(c, type, p);
		if (t == null)
			throw new AssertionError("No " + type.getSimpleName() + " found");
		return t;
	}

	private static <T extends Component> T findOrNull(Container c, Class<T> type, Predicate<T> p) {
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (type.isInstance(child) && p.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T t = findOrNull((Container) child, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * Returns the WGS84 position of the given Gauss-Krueger metres.
	 */
	public static GPSPosition gk(double easting, double northing) {
		return GKPosition.toGPS(new GKPosition(easting, northing, 0));
	}

	/**
	 * Writes the map image and its world file into the folder and returns the image.
	 */
	public static File map(File dir) throws Exception {
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		File image = new File(dir, "map.png");
		ImageIO.write(img, "png", image);
		try (PrintWriter w = new PrintWriter(new File(dir, "map.tfw"))) {
			w.print("2.0\n0.0\n0.0\n-2.0\n" + MAP_EAST + "\n" + MAP_NORTH + "\n");
		}
		return image;
	}

	/**
	 * Creates an empty domain tree in a new folder below dir and returns its model.
	 */
	public static DeproTreeModel tree(File dir) throws Exception {
		File root = new File(dir, "domains");
		Files.createDirectories(root.toPath());
		return new DeproTreeModel(Domain.loadTreeFromFileSystem(root.getPath()));
	}

	/**
	 * Returns the direct child of the given name.
	 */
	public static Domain child(Domain parent, String name) {
		for (Domain d : parent.getChildren())
			if (d.getName().equals(name))
				return d;
		throw new AssertionError("no domain " + name);
	}

	/**
	 * Returns the program's domain of the given complete name, such as "Park.City".
	 */
	public static Domain domain(depro app, String completeName) {
		for (Domain d : app.getRootDomain().getChildrenRecursive())
			if (d.getCompleteName().equals(completeName))
				return d;
		throw new AssertionError("no domain " + completeName);
	}

	/**
	 * Selects the domain of the given complete name in the program's tree.
	 */
	public static void select(depro app, String completeName) throws Exception {
		onEdt(() -> app.setSelectedDomain(domain(app, completeName)));
	}

	/**
	 * Adds and saves a concrete polygon domain covering the given GK rectangle.
	 */
	public static Domain rectangle(DeproTreeModel model, Domain parent, String name, double west, double south, double east, double north)
			throws Exception {
		Domain d = model.getNewChild(name, parent);
		d.abstractServer = false;
		d.area = new PolyArea(new GPSPosition[] { gk(west, north), gk(east, north), gk(east, south), gk(west, south) });
		d.saveToFile();
		return d;
	}

	/**
	 * Adds and saves a concrete line domain of the given buffer radius through the given points.
	 */
	public static Domain line(DeproTreeModel model, Domain parent, String name, double radius, GPSPosition... points) throws Exception {
		Domain d = model.getNewChild(name, parent);
		d.abstractServer = false;
		d.geometry = Domain.GeometryType.LineaArea;
		d.bufferDist = radius;
		d.lineArea = new LineArea(points, radius);
		d.computePolyAreaForLines();
		d.saveToFile();
		return d;
	}
}
