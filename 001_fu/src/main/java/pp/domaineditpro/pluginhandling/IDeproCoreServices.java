package pp.domaineditpro.pluginhandling;

import fu.gps.GPSPosition;

import java.awt.Frame;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;

import jalteria.PluginAccessPoint;

import pp.domaineditpro.datamodel.DeproTreeModel;
import pp.domaineditpro.datamodel.Domain;

/**
 * Diese Schnittstelle stellt die Dienste des Kernprogramms bereit, die von Plug-Ins
 * genutzt werden koennen.
 */
public interface IDeproCoreServices extends SafePlugin.IMessageLog {

	/**
	 * Erfragt den Frame, ueber den das Hauptprogramm laeuft
	 * @return der MainFrame von DomaineditPro
	 */
	public Frame getMainFrame();

	/**
	 * Fuegt die Nachricht msg an das MessageLog an
	 * @param msg die Nachricht, die an das Log von DomaineditPro angefuegt wird
	 */
	public void addMessage(String msg);

	/**
	 * Erfragt das Baum-Modell der Domaenen-Liste
	 * @return ein Objekt vom Typ DeproTreeModel, das auch von DomaineditPro verwendet wird
	 */
	public DeproTreeModel getTreeModel();

	/**
	 * Erfragt die zur Zeit im Domaenen-Baum selektierte Domaene.
	 * @return die Domaene, die selektiert ist, oder null
	 */
	public Domain getSelectedDomain();

	/**
	 * Setzt die Selektion im Domaenenbaum an die Stelle der uebergebenen Domaene.
	 * @param selectionDomain der Knoten der Domaene wird selektiert
	 */
	public void setSelectedDomain(Domain selectionDomain);

	/**
	 * Diesem Listener werden die Ereignisse zugeordnet, die das Aendern der im Baum dargestellten Domaenenliste beinhalten.
	 * @param listener ein ChangeListener, der jetzt Ereignisse uebergeben bekommt
	 */
	public void addTreeRootChangedListener(ChangeListener listener);

	/**
	 * Der Listener bekommt keine Ereignisse mehr.
	 * @param listener der zu entfernende ChangeListener
	 */
	public void removeTreeRootChangedListener(ChangeListener listener);

	/**
	 * Dem TreeSelectionListener werden die Aenderungen im Selektieren von Domaenen-Repraesentationen in der Baum-Darstellung uebergeben.
	 * @param listener ein TreeSelectionListener, der jetzt die Ereignisse uebergeben bekommt, wenn im Domaenenbaum selektiert wird
	 */
	public void addTreeSelectionListener(TreeSelectionListener listener);

	/**
	 * Dieser TreeSelectionListener bekommt keine Ereignisse mehr uebergeben.
	 * @param listener ein zu entfernender TreeSelectionListener
	 */
	public void removeTreeSelectionListener(TreeSelectionListener listener);

	/**
	 * Anpassen des Hauptmenue-Bands: Dieses um die Elemente der uebergebenen Liste erweitern. Dabei wird jedes
	 * MenuItem-Objekt an der Stelle eingefuegt, die durch menuLocation angegeben ist.
	 * @param menuLocation die Anhang-Position im Hauptmenue-Band
	 * @param menuItemList eine Liste von MenuItem-Objekten, die in das Hauptmenue-Band eingefuegt werden
	 */
	public void addMenuItems(PluginAccessPoint.MenuLocation menuLocation, JMenuItem[] menuItemList);

	/**
	 * Anpassen des Hauptmenue-Bands: Dieses um die Elemente der uebergebenen Liste erweitern. Dabei wird jedes
	 * MenuItem-Objekt an die Stelle eingefuegt, die im Array menuLocation angegeben ist. Die Position wird
	 * ueber die Namen der Menues relativ zum Hauptmenueband angegeben.
	 * @param menuLocation der Pfad der Menuenamen, an dem die Elemente angehaengt werden
	 * @param menuElements eine Liste von MenuItem-Objekten, die in das Hauptmenue-Band eingefuegt werden
	 */
	public void addMenuItems(String[] menuLocation, JMenuItem[] menuElements);

	/**
	 * Setzt den Zoom der Karte.
	 * @param zoom der neue Zoom-Wert
	 */
	public void setMapZoom(double zoom);

	/**
	 * Die Karte wird so bewegt, dass die uebergebene Position im Zentrum der Karte erscheint.
	 * @param pos die zu zentrierende Position
	 */
	public void centerGPSPosition(GPSPosition pos);
}
