package pp.domaineditpro.pluginhandling;

import java.util.Date;

import jalteria.IPlugin;

/**
 * Diese Klasse stellt einen Semaphor für den Datenzugriff auf die Domänendaten dar. Ein Plug-In muss einen
 * Datenzugriff mit acquire() anfordern und anschließend wieder mit release() freigeben.
 *
 */
public class DataAccessSemaphore {
	private IPlugin m_plugin;		//Das Plug-In, das den Datenzugriff besitzt.
	private Date m_date;			//Datum des Datenzugriffs

	public DataAccessSemaphore() {
		//Niemand besitzt den Datenzugriff per Default
		m_plugin = null;
		m_date = null;
	}

	/**
	 * Versucht den Datenzugriff für das übergebene Plug-In zu erteilen.
	 * @param plugin Das Plug-In für das diese Anfrage behandelt wird
	 * @return true, falls Zugriff gewährt wurde, ansonsten false
	 */
	public boolean acquire(IPlugin plugin) {
		// A repeated acquire by the current owner succeeds without renewing the timestamp and is
		// not counted, so one release frees it. A null plugin equals the free state and gets true
		// without taking anything.
		if (m_plugin == plugin) {
			//Das übergebene Plug-In besitzt den Datenzugriff schon.
			return true;
		}
		if (m_plugin != null) {
			//Ein anderes Plug-In besitzt den Zugriff.
			return false;
		}
		// The timestamp is set only when ownership actually changes hands.
		m_date = new Date();
		m_plugin = plugin;
		return true;
	}

	/**
	 * Versucht den Datenzugriff für das übergebene Plug-In freizugeben.
	 * @param plugin Das Plug-In für das diese Anfrage behandelt wird
	 */
	public void release(IPlugin plugin) {
		// A release by a plugin that is not the owner is ignored. m_date is left as it was, so the
		// time of the last grant survives the release.
		if (m_plugin == plugin) {
			m_plugin = null;
		}
	}

	/**
	 * Prüft, ob ein Plug-In den Datenzugriff besitzt.
	 * @param plugin Das Plug-In für das geprüft wird
	 * @return true, falls der Zugriff besteht, ansonsten false
	 */
	public boolean hasDataAccess(IPlugin plugin) {
		return (m_plugin == plugin);
	}

	/**
	 * Prüft, ob irgendein Plug-In den Datenzugriff besitzt.
	 * @return true, falls irgendein Plug-In einen Datenzugriff besitzt, ansonsten false
	 */
	public boolean isAcquired() {
		return (m_plugin != null);
	}

	/**
	 * Gibt den Zeitpunkt zurück, zu dem ein Plug-In zum letzten mal den Datenzugriff bekam.
	 * @return Der Zeitpunkt des letzten erfolgreichen acquire()-Aufrufs
	 */
	public Date getTimeOfLastAcquire() {
		return m_date;
	}
}
