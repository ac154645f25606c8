/*
 * Checks how PluginAccessPoint passes tree selection events from the core on to a plug-in's
 * listeners. A proxy implements the core services: it keeps the listener given to
 * addTreeSelectionListener and returns null from every other call, so the test can fire events
 * itself.
 */
package jalteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionListener;

import org.junit.jupiter.api.Test;

import pp.domaineditpro.pluginhandling.IDeproCoreServices;
import pp.domaineditpro.pluginhandling.PluginManager;
import pp.domaineditpro.pluginhandling.SafePlugin;

class PluginAccessPointTest {

	@Test
	void aListenerThatRemovesItselfWhileNotifiedEndsTheNotification() {
		TreeSelectionListener[] dispatcher = new TreeSelectionListener[1];
		IDeproCoreServices core = (IDeproCoreServices) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDeproCoreServices.class },
				(proxy, method, args) -> {
					if (method.getName().equals("addTreeSelectionListener"))
						dispatcher[0] = (TreeSelectionListener) args[0];
					return null;
				});
		List<String> errors = new ArrayList<String>();
		// Errors that the SafePlugin reports are collected in errors, which must stay empty.
		PluginAccessPoint pap = new PluginAccessPoint(core, new PluginManager(), new SafePlugin(null, null, errors::add));
		List<String> notified = new ArrayList<String>();
		TreeSelectionListener[] first = new TreeSelectionListener[1];
		first[0] = e -> {
			notified.add("first");
			pap.removeTreeSelectionListener(first[0]);
		};
		pap.addTreeSelectionListener(first[0]);
		pap.addTreeSelectionListener(e -> notified.add("second"));
		pap.addTreeSelectionListener(e -> notified.add("third"));

		// The first event reaches all three listeners, even though the first one removes itself
		// during it. The timeout fails the test if this dispatch never returns. The second event
		// reaches only the two listeners left.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> dispatcher[0].valueChanged(null));
		dispatcher[0].valueChanged(null);
		assertEquals(List.of("first", "second", "third", "second", "third"), notified);
		assertEquals(List.of(), errors);
	}
}
