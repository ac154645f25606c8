package pp.domaineditpro.pluginhandling;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

import jalteria.IPlugin;
import jalteria.PluginAccessPoint;

/**
 * Diese Klasse verwaltet die auf dem System vorhandenen Plug Ins zur Laufzeit und schützt
 * das System vor Fehlverhalten der Plugins.
 *
 */
public class PluginManager implements Thread.UncaughtExceptionHandler {

	/**
	 * Sämtliche geladenen Plug Ins. Der String ist die eindeutige ID
	 * des Plug-Ins.
	 */
	private Map<String, SafePlugin> m_loadedPlugins;

	/**
	 * Der Semaphor für den Datenzugriff auf die Domänen.
	 */
	private DataAccessSemaphore m_dataAccessSemaphore;

	/**
	 * Die Message-Log für Meldungen des Plug-In-Managers.
	 */
	private SafePlugin.IMessageLog m_messageLog;

	/**
	 * Verzeichnis, in dem die Plug-In-Unterordner liegen.
	 */
	private static final String PLUGIN_DIR = "./plugins";

	/**
	 * Standard-Dateiname des Manifests innerhalb des Plug In Unterordners
	 */
	private static final String PLUGIN_MANIFEST_FILE = "manifest.mf";

	public PluginManager() {
		m_loadedPlugins = new HashMap<String, SafePlugin>();
		m_dataAccessSemaphore = new DataAccessSemaphore();

		// This handler applies to every thread in the JVM. A second PluginManager replaces the
		// first one as handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Lädt die Plug-Ins und initialisiert sie mit dem Zugriff auf Kernkomponenten.
	 * @param coreServices Die Schnittstelle, mit denen Plug-Ins auf Dienste des
	 * DomäenEditorProfessionals zugreifen können.
	 * @throws PluginManagerException
	 */
	public void initialize(IDeproCoreServices coreServices) throws PluginManagerException {
		// m_messageLog is null until this point, so addMessage or an uncaught exception before
		// initialize ends in a NullPointerException.
		m_messageLog = coreServices;

		//Plug Ins laden
		PluginManagerException pme = null;
		// Load errors are held back so that the plugins that did load are still initialized. They
		// are rethrown only at the end.
		try {
			loadPlugins();
		} catch (PluginManagerException e) {
			pme = e;
		}

		//Exceptions treten innerhalb der Initialize-Methoden auf
		Vector<SafePlugin> unloadablePlugins = new Vector<SafePlugin>();
		// Failed plugins are collected and removed after the loop, because removing from the map
		// while iterating over its values would throw ConcurrentModificationException.
		for (SafePlugin plugin : m_loadedPlugins.values()) {

			//PluginAccessPoint fuer das plugin referenzieren
			PluginAccessPoint accessPoint = new PluginAccessPoint(coreServices, this, plugin);

			try {
				plugin.initialize(accessPoint);
				coreServices.addMessage("Plug-In \"" + plugin.getDisplayName() + "\" successfully initialized.");
			} catch (Throwable e) {
				//Fehler bei init(), Plug-In aus Liste raushauen
				unloadablePlugins.add(plugin);
				coreServices.addMessage("Plug-In \"" + plugin.getDisplayName() + "\" FAILED to initialize.");
				JOptionPane.showMessageDialog(coreServices.getMainFrame(), "Error(s) while initializing Plug-In \"" + plugin.getDisplayName() + "\"!\n\nDetails:\n" + e.toString() + "\n" + e.getStackTrace()[0].toString(), "Plug-In Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		//Fehlerhafte Plug Ins entladen
		for(SafePlugin plugin: unloadablePlugins){
			m_loadedPlugins.values().remove(plugin);
		}

		//Falls beim Laden Fehler aufgetreten sind, muss dies gemeldet werden.
		if (pme != null) throw pme;
	}

	/**
	 * Gibt alle geladenen Plug Ins zurück.
	 * @return Eine Liste mit Plug Ins
	 */
	public Collection<SafePlugin> getPlugins() {
		return m_loadedPlugins.values();
	}

	public DataAccessSemaphore getDataAccessSemaphore() {
		return m_dataAccessSemaphore;
	}

	public void addMessage(String msg) {
		m_messageLog.addMessage(msg);
	}

	/**
	 * Lädt alle Plugins im Startpfad-\plugins-Verzeichnis,
	 */
	private void loadPlugins() throws PluginManagerException {
		// The exception holds the live values view, so getLoadedPlugins() also reflects plugins
		// added later and those removed in initialize.
		PluginManagerException pme = new PluginManagerException(m_loadedPlugins.values()); //Alle Fehler hier drin speichern
		File rootFolder = new File(PLUGIN_DIR);

		//Falls das Verzeichnis nicht exisitert, brechen wir hier einfach ab.
		if (!rootFolder.exists()) return;

		//Alle Unterordner durchsuchen
		File[] pluginFolders = rootFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});

		for (File pluginFolder : pluginFolders) {
			//manifest.mf im aktuellen Ordner finden:
			File manifest = new File(pluginFolder, PLUGIN_MANIFEST_FILE);
			// A subfolder without a manifest is skipped silently and is not reported.
			if (!manifest.exists()) continue;

			//Attribute auslesen
			FileInputStream in = null;
			try {
				in = new FileInputStream(manifest);
				Attributes attr = new Manifest(in).getMainAttributes();
				String mainClassName = attr.getValue(Attributes.Name.MAIN_CLASS);
				// Class-Path is taken as one path relative to the plugin folder. If it is missing,
				// new File(folder, null) throws, and this is reported as an unreadable manifest.
				String classPath = attr.getValue(Attributes.Name.CLASS_PATH);

				//Plugin über eigenen ClassLoader Laden und Instanz erzeugen
				URLClassLoader classLoader = createJarClassLoader(new File(pluginFolder, classPath));
				// Each plugin gets its own URLClassLoader. Its classes are therefore invisible to
				// the core loader, which uncaughtException relies on.
				Class<?> clazz;
				try {
					clazz = classLoader.loadClass(mainClassName);
					try {
						// This needs a public no-argument constructor. A main class that does not
						// implement IPlugin fails the cast and is reported here as well.
						IPlugin iPlugin = (IPlugin)clazz.newInstance();
						SafePlugin plugin = new SafePlugin(iPlugin, classLoader, m_messageLog);
						addPlugin(plugin, pme);
						// A duplicate is dropped together with its loader.
						if (!m_loadedPlugins.containsValue(plugin)) classLoader.close();
					} catch (Exception e) {
						pme.addMessage("Could not instantiate main class \"" + mainClassName + "\" (plugin folder \"" + pluginFolder.getName() + "\")", e);
						classLoader.close();
						continue;
					}
				} catch (Throwable e) {
					pme.addMessage("Could not load main class defined in " + PLUGIN_MANIFEST_FILE + ": \"" + mainClassName + "\" (plugin folder \"" + pluginFolder.getName() + "\")", e);
					classLoader.close();
					continue;
				}
			} catch (Throwable e) {
				pme.addMessage("Could not read manifest file in plugin folder \"" + pluginFolder.getName() + "\"", e);
			} finally {
				if (in != null) try {in.close();} catch (IOException ioe) {}
			}
		}


		// Any message makes loading throw, including a mere duplicate notice. The plugins already
		// loaded stay in the map.
		if (pme.getMessages().size() > 0) {
			throw pme;						//Es sind Fehler aufgetreten
		}
	}

	/**
	 * Fügt ein geladenes Plug In der Liste aller geladenen Plug Ins hinzu. Falls ein Plug In dieser Art
	 * schon geladen wurde, wird es nicht hinzugefügt.
	 * @param plugin
	 */
	private void addPlugin(SafePlugin plugin, PluginManagerException pme) {
		String pluginId = plugin.getUniqueName();

		//Doppelte Plugins verhindern
		if (!m_loadedPlugins.containsKey(pluginId)) {
			m_loadedPlugins.put(pluginId, plugin);
		} else {
			pme.addMessage("Plug-In \"" + pluginId + "\" exists more than one time - only first one found is loaded.", null);
		}
	}

	private URLClassLoader createJarClassLoader(File file) throws MalformedURLException {
		return new URLClassLoader(new URL[] { file.toURI().toURL() });
	}


	public class PluginManagerException extends Exception {

		public class Message {
			public String message;
			public Throwable cause;
			public Message(String message, Throwable cause) {
				this.message = message;
				this.cause = cause;
			}
		}

		private static final long serialVersionUID = 1L;
		private ArrayList<PluginManagerException.Message> m_messages;
		private Collection<SafePlugin> m_plugins;

		public PluginManagerException(Collection<SafePlugin> plugins) {
			m_plugins = plugins;
			m_messages = new ArrayList<Message>();
		}

		public void addMessage(String message, Throwable cause) {
			m_messages.add(new Message(message, cause));
		}

		public Collection<Message> getMessages() {
			return Collections.unmodifiableCollection(m_messages);
		}

		public Collection<SafePlugin> getLoadedPlugins() {
			return Collections.unmodifiableCollection(m_plugins);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Nicht abgefangene Exceptions aller Threads landen hier

		ClassLoader defaultCL = PluginManager.class.getClassLoader();
		// Ermittle Klasse der Exception und finde Quelle heraus
		for (StackTraceElement ste : e.getStackTrace()) {
			try {
				// Classes are resolved with the core loader and without initialization. Frames run
				// from innermost outward, so the first class the core cannot find marks the
				// innermost plugin frame.
				Class.forName(ste.getClassName(), false, defaultCL);
			} catch (ClassNotFoundException e1) {
				// Verursacher gefunden
				System.out.println("Exception caused by plugin!");
				for (SafePlugin plugin : m_loadedPlugins.values()) {
					if (plugin.isClassOfThisPlugin(ste.getClassName())) {
						// Exception wurde von diesem Plug-in verursacht.
						plugin.uncaughtException(e);
						return;
					}
				}
				// The class is unknown to the core and to every loaded plugin, for example one
				// dropped after a failed initialize.
				m_messageLog.addMessage("UNCAUGHT EXCEPTION in unknown territory (thread " + t.getName() + "): " + e.toString());
				e.printStackTrace();
				return;
			}
		}

		// Dann wird es wohl der Kern gewesen sein
		m_messageLog.addMessage("UNCAUGHT EXCEPTION in depro core (thread " + t.getName() + "): " + e.toString());
		e.printStackTrace();
	}

}
