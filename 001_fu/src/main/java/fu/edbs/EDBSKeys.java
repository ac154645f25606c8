/*
 * Holds four static code tables that map integer keys to display texts, each paired with a reverse
 * table from text back to key, all filled once in the static initializer. Each reverse table is
 * built by reverse only after its forward table is complete, so entries put into a forward table
 * afterwards never reach it. Two tree builders read the hierarchical tables at call time and
 * derive the hierarchy purely from the decimal digits of each key. addATKISclassesToTree walks
 * hkey by thousands, hundreds, tens and units, and addLSIclassesToTree walks lsiclasskey from
 * ten-thousands down to units. Both hand parent selection to addLowestNode and return the created
 * nodes keyed by their text.
 */
package fu.edbs;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every member is static, so all tables are filled when the class is first initialized, before any
 * method here can run.
 */
public class EDBSKeys {
	/**
	 * Four-digit keys read by addATKISclassesToTree, where the thousands digit picks the category
	 * and the lower digits pick deeper levels. Key 0 has its own entry, so it becomes a top-level
	 * node of its own in that tree.
	 */
	public final static Hashtable<Integer, String> hkey = new Hashtable<Integer, String>();
	/**
	 * Two-digit keys with gaps; within this class only reverse reads this table, and neither tree
	 * builder uses it.
	 */
	public final static Hashtable<Integer, String> layerkey = new Hashtable<Integer, String>();
	/**
	 * Six keys in the 40s; like layerkey, within this class it is read only by reverse.
	 */
	public final static Hashtable<Integer, String> inftypekey = new Hashtable<Integer, String>();
	/**
	 * Five-digit keys read by addLSIclassesToTree. The ten-thousands digit picks the category,
	 * then thousands, hundreds, tens and units pick group, subgroup, item and leaf.
	 */
	public final static Hashtable<Integer, String> lsiclasskey = new Hashtable<Integer, String>();

	/**
	 * Text-to-key maps filled by reverse from the forward table with the same prefix. A later put
	 * into a forward table is not reflected here, since reverse runs only once.
	 */
	public final static Hashtable<String, Integer> hkeyReverse = new Hashtable<String, Integer> ();
	public final static Hashtable<String, Integer> layerkeyReverse = new Hashtable<String, Integer> ();
	public final static Hashtable<String, Integer> inftypekeyReverse = new Hashtable<String, Integer> ();
	public final static Hashtable<String, Integer> lsiclasskeyReverse = new Hashtable<String, Integer> ();

	static {
		// Key Field << Name >>
		hkey.put(new Integer(0), "nicht belegt");

		// 1000 Praesentation
		hkey.put(new Integer(1000), "Praesentation"); // 1000
		// In the ATKIS tree, 1001 to 1004 hang directly under 1000, because the hundreds and tens
		// probes at 1000 return the category's own String and are skipped.
		hkey.put(new Integer(1001), "Textfoermiges Praesentationsobjekt");
		hkey.put(new Integer(1002), "Punktfoermiges Praesentationsobjekt");
		hkey.put(new Integer(1003), "Linienfoermiges Praesentationsobjekt");
		hkey.put(new Integer(1004), "Flaechenfoermiges Praesentationsobjekt");

		// 2000 Siedlung
		hkey.put(new Integer(2000), "Siedlung");
		// As a hundreds key, 2100 becomes a group under 2000. With no 2110, 2120 or 2130 entries,
		// every key from 2101 to 2135 ends up directly under this group.
		hkey.put(new Integer(2100), "Baulich gepraegte Flaeche");
		hkey.put(new Integer(2101), "Ortslage");
		hkey.put(new Integer(2102), "Wohnplatz");
		hkey.put(new Integer(2111), "Wohnbauflaeche");
		hkey.put(new Integer(2112), "Industrie- und Gewerbeflaeche");
		hkey.put(new Integer(2113), "Flaeche gemischter Nutzung");
		hkey.put(new Integer(2114), "Flaeche besonderer funktionaler Praegung");
		hkey.put(new Integer(2116), "Siedlungsflaeche");
		hkey.put(new Integer(2121), "Bergbaubetrieb");
		hkey.put(new Integer(2122), "Deponie");
		hkey.put(new Integer(2123), "Raffinerie");
		hkey.put(new Integer(2124), "Werft");
		hkey.put(new Integer(2125), "Lager, Depot");
		hkey.put(new Integer(2126), "Kraftwerk");
		hkey.put(new Integer(2127), "Umspannstation");
		hkey.put(new Integer(2128), "Foerderanlage");
		hkey.put(new Integer(2129), "Klaeranlage, Klaerwerk");
		hkey.put(new Integer(2131), "Ausstellungsgelaende, Messegelaende");
		hkey.put(new Integer(2132), "Gaertnerei");
		hkey.put(new Integer(2133), "Heizwerk");
		hkey.put(new Integer(2134), "Wasserwerk");
		hkey.put(new Integer(2135), "Abfallbehandlungsanlage");
		// Group for 2201 to 2230. 2230 ends in 0, so it becomes a tens-level node under 2200, not
		// a leaf.
		hkey.put(new Integer(2200), "Siedlungsfreiflaechen");
		hkey.put(new Integer(2201), "Sportanlage");
		hkey.put(new Integer(2202), "Freizeitanlage");
		hkey.put(new Integer(2211), "Freilichttheater");
		hkey.put(new Integer(2212), "Freilichtmuseum");
		hkey.put(new Integer(2213), "Friedhof");
		hkey.put(new Integer(2221), "Stadion");
		hkey.put(new Integer(2222), "Sportplatz");
		hkey.put(new Integer(2223), "Schiessstand");
		hkey.put(new Integer(2224), "Schwimmbad, Freibad");
		hkey.put(new Integer(2225), "Zoo");
		hkey.put(new Integer(2226), "Freizeitpark, Safaripark, Wildgehege");
		hkey.put(new Integer(2227), "Gruenanlage");
		hkey.put(new Integer(2228), "Campingplatz");
		hkey.put(new Integer(2229), "Autokino, Freilichtkino");
		hkey.put(new Integer(2230), "Golfplatz");
		// Group for the 23xx keys. Most of them have no tens entry and land directly under it;
		// 2320 is the exception.
		hkey.put(new Integer(2300), "Bauwerke und sonstige Einrichtungen");
		hkey.put(new Integer(2301), "Tagebau, Grube, Steinbruch");
		hkey.put(new Integer(2302), "Halde, Aufschuettung");
		hkey.put(new Integer(2304), "Rieselfeld");
		hkey.put(new Integer(2311), "Gradierwerk");
		hkey.put(new Integer(2313), "Vorratsbehaelter, Speicherbauwerk");
		hkey.put(new Integer(2314), "Absetzbecken, Schlammteich, Erdfaulbecken");
		hkey.put(new Integer(2315), "Gebaeude");
		hkey.put(new Integer(2316), "Turm");
		hkey.put(new Integer(2317), "Schornstein, Schlot, Esse");
		hkey.put(new Integer(2318), "Durchfahrt");
		hkey.put(new Integer(2319), "Brunnen");
		// As a tens key, 2320 becomes a subgroup under 2300, so addATKISclassesToTree hangs 2322
		// to 2328 beneath this node rather than beneath 2300. The concatenation of literals is a
		// compile-time constant and is stored as one String.
		hkey.put(new Integer(2320), "Stollenmundloch, Keller-, " +
		        "Hoehleneingang, " + "Schachtoeffnung");
		hkey.put(new Integer(2322), "Hochofen");
		hkey.put(new Integer(2323), "Dock");
		hkey.put(new Integer(2324), "Kran");
		hkey.put(new Integer(2325), "Pumpe, Pumpstelle");
		hkey.put(new Integer(2326), "Wasserrad");
		hkey.put(new Integer(2327), "Windrad");
		hkey.put(new Integer(2328), "Solarzellen");
		hkey.put(new Integer(2331), "Archaeologische Fundstaette");
		hkey.put(new Integer(2332), "Denkmal, Denkstein, Standbild");
		hkey.put(new Integer(2333), "Bildstock, Wegekreuz, Gipfelkreuz");
		hkey.put(new Integer(2334), "Meilenstein");
		hkey.put(new Integer(2342), "Spielfeld, Spielflaeche");
		hkey.put(new Integer(2343), "Zuschauertribuene");
		hkey.put(new Integer(2344), "Rennbahn, Laufbahn, Gelaeuf");
		hkey.put(new Integer(2345), "Schwimmbecken");
		hkey.put(new Integer(2346), "Sprungschanze(Anlauf)");
		hkey.put(new Integer(2351), "Mauer");
		hkey.put(new Integer(2352), "Zaun");

		// 3000 Verkehr
		hkey.put(new Integer(3000), "Verkehr");
		hkey.put(new Integer(3100), "Strassenverkehr");
		hkey.put(new Integer(3101), "Strasse");
		hkey.put(new Integer(3102), "Weg");
		hkey.put(new Integer(3103), "Platz");
		hkey.put(new Integer(3104), "Strasse(komplex)");
		hkey.put(new Integer(3105), "Strassenkoerper");
		hkey.put(new Integer(3106), "Fahrbahn");
		// 3180 ends in 0, so it becomes a subgroup under group 3100, and 3181 to 3183 become its
		// leaves.
		hkey.put(new Integer(3180), "Netzknoten");
		hkey.put(new Integer(3181), "Nullpunkt");
		hkey.put(new Integer(3182), "Strassenabschnitt");
		hkey.put(new Integer(3183), "Strassenast");
		hkey.put(new Integer(3200), "Schienenverkehr");
		hkey.put(new Integer(3201), "Schienenbahn");
		hkey.put(new Integer(3202), "Seilbahn, Schwebebahn");
		hkey.put(new Integer(3203), "Schienenbahn(komplex)");
		hkey.put(new Integer(3204), "Bahnkoerper");
		hkey.put(new Integer(3205), "Bahnstrecke");
		hkey.put(new Integer(3301), "Flughafen");
		hkey.put(new Integer(3302), "Flugplatz, Landeplatz");
		hkey.put(new Integer(3303), "Rollbahn");
		hkey.put(new Integer(3304), "Vorfeld");
		hkey.put(new Integer(3401), "Hafen");
		hkey.put(new Integer(3402), "Hafenbecken");
		hkey.put(new Integer(3403), "Schiffahrtslinie, Faehrverkehr");
		// There is no 3500 key, so in the ATKIS tree 3501 to 3543 have no group or subgroup and
		// all land directly under 3000.
		hkey.put(new Integer(3501), "Bahnhofsanlage");
		hkey.put(new Integer(3502), "Raststaette");
		hkey.put(new Integer(3503), "Verkehrsknoten");
		hkey.put(new Integer(3511), "Grenzuebergang, Zollanlage");
		hkey.put(new Integer(3512), "Anlegestelle, Anleger");
		hkey.put(new Integer(3513), "Tunnel");
		hkey.put(new Integer(3514), "Bruecke, Ueberfuehrung, Unterfuehrung");
		hkey.put(new Integer(3515), "Furt");
		hkey.put(new Integer(3517), "Schutzgalerie");
		hkey.put(new Integer(3522), "Kilometrierungspunkt, Stationierungspunkt");
		hkey.put(new Integer(3523), "Schifffahrtszeichen");
		hkey.put(new Integer(3524), "Gewaesserachse");
		hkey.put(new Integer(3531), "Freileitung");
		hkey.put(new Integer(3532), "Rohrleitung, Pipeline");
		hkey.put(new Integer(3533), "Foerderband, Bandstrasse");
		hkey.put(new Integer(3541), "Mast");
		hkey.put(new Integer(3542), "Radioteleskop");
		hkey.put(new Integer(3543), "Antenne");

		// 4000 Vegetation
		hkey.put(new Integer(4000), "Vegetation");
		hkey.put(new Integer(4100), "Vegetationsflaechen");
		hkey.put(new Integer(4101), "Ackerland");
		hkey.put(new Integer(4102), "Gruenland");
		hkey.put(new Integer(4103), "Gartenland");
		hkey.put(new Integer(4104), "Heide");
		hkey.put(new Integer(4105), "Moor, Moos");
		hkey.put(new Integer(4106), "Sumpf, Ried");
		hkey.put(new Integer(4107), "Wald, Forst");
		hkey.put(new Integer(4108), "Gehoelz");
		hkey.put(new Integer(4109), "Sonderkultur");
		// As a tens key, 4110 becomes a subgroup under 4100, and 4111 on the next line is placed
		// beneath it.
		hkey.put(new Integer(4110), "Brachland");
		hkey.put(new Integer(4111), "Nasser Boden");
		hkey.put(new Integer(4120), "Vegetationslose Flaeche");
		// 4190 has no entry, so 4198 and 4199 attach to group 4100.
		hkey.put(new Integer(4198), "Schneise");
		hkey.put(new Integer(4199), "Flaeche, zur Zeit unbestimmbar");
		hkey.put(new Integer(4200), "Baeume und Buesche");
		hkey.put(new Integer(4201), "Baum");
		hkey.put(new Integer(4202), "Baumreihe");
		hkey.put(new Integer(4203), "Hecke, Knick(Wallhecke)");

		// 5000 Gewaesser
		hkey.put(new Integer(5000), "Gewaesser");
		hkey.put(new Integer(5100), "Wasserflaechen");
		hkey.put(new Integer(5101), "Strom, Fluss, Bach");
		hkey.put(new Integer(5102), "Kanal(Schifffahrt)");
		hkey.put(new Integer(5103), "Graben, Kanal(Wasserwirtschaft)");
		hkey.put(new Integer(5104), "Priel");
		hkey.put(new Integer(5105), "Quelle");
		hkey.put(new Integer(5106), "Wasserlauf");
		hkey.put(new Integer(5111), "Meer");
		hkey.put(new Integer(5112), "Binnensee, Stausee, Teich");
		hkey.put(new Integer(5121), "Watt");
		hkey.put(new Integer(5199), "Veraenderliches Ufer");
		hkey.put(new Integer(5200), "Besondere Objekte in Gewaessern");
		hkey.put(new Integer(5201), "Sandbank");
		hkey.put(new Integer(5202), "Stromschnelle");
		hkey.put(new Integer(5203), "Wasserfall");
		hkey.put(new Integer(5300), "Einrichtungen und Bauwerke an Gewaessern");
		hkey.put(new Integer(5301), "Durchlass");
		hkey.put(new Integer(5302), "Talsperre, Wehr");
		hkey.put(new Integer(5303), "Schleuse");
		hkey.put(new Integer(5304), "Schleusenkammer");
		hkey.put(new Integer(5311), "Pegel");
		hkey.put(new Integer(5312), "Wasserspiegelhoehe");
		hkey.put(new Integer(5321), "Uferbefestigung");

		// 6000 Relief
		hkey.put(new Integer(6000), "Relief");
		// The tens probe at 6100 returns the group's own String and is skipped, so 6101 to 6104
		// and 6199 all hang under this group.
		hkey.put(new Integer(6100), "Digitales Gelaendemodell (DGM)");
		hkey.put(new Integer(6101), "DGM-Gitter");
		hkey.put(new Integer(6102), "Hoehenlinie");
		hkey.put(new Integer(6103), "Gelaendelinie");
		hkey.put(new Integer(6104), "Besonderer Gelaendepunkt");
		hkey.put(new Integer(6199), "Aussparungsflaeche");
		hkey.put(new Integer(6200), "Besondere Gelaendeoberflaechenformen");
		hkey.put(new Integer(6201), "Damm, Wall, Deich");
		hkey.put(new Integer(6204), "Boeschung, Kliff");
		hkey.put(new Integer(6205), "Boeschung, Kliff(komplex)");
		hkey.put(new Integer(6206), "Boeschungsfusspunkt");
		hkey.put(new Integer(6207), "Stuetzmauer");
		hkey.put(new Integer(6208), "Einschnitt");
		hkey.put(new Integer(6211), "Felsen, Felsblock, Felsnadel");
		hkey.put(new Integer(6212), "Hochgebirgsmoraene");
		hkey.put(new Integer(6213), "Gletscher");
		hkey.put(new Integer(6214), "Gletscherspalte");
		hkey.put(new Integer(6215), "Duene");
		hkey.put(new Integer(6216), "Boeschungsflaeche");
		hkey.put(new Integer(6217), "Gelaendekante");

		// 7000 Gebiete
		hkey.put(new Integer(7000), "Gebiete");
		hkey.put(new Integer(7100), "Verwaltungsgebiete");
		hkey.put(new Integer(7101), "Verwaltungseinheit");
		hkey.put(new Integer(7102), "Sitz der Verwaltung");
		hkey.put(new Integer(7198), "Gemeindename");
		hkey.put(new Integer(7199), "Wohnplatzname");
		hkey.put(new Integer(7200), "Geographische Gebietseinheiten");
		hkey.put(new Integer(7201), "Landschaft");
		hkey.put(new Integer(7202), "Kleinraeumiger Landschaftsteil");
		hkey.put(new Integer(7203), "Gewann");
		hkey.put(new Integer(7211), "Insel");
		// 7290 has no entry, so 7299 hangs under group 7200.
		hkey.put(new Integer(7299), "Grenze");
		hkey.put(new Integer(7300), "Schutzgebiete");
		hkey.put(new Integer(7301), "Nationalpark");
		hkey.put(new Integer(7302), "Naturschutzgebiet");
		hkey.put(new Integer(7303), "Geschuetzter Landschaftsbestandteil");
		hkey.put(new Integer(7304), "Landschaftsschutzgebiet");
		hkey.put(new Integer(7305), "Naturpark");
		hkey.put(new Integer(7306), "Biosphaerenreservat");
		hkey.put(new Integer(7307), "Vogelschutzgebiet");
		hkey.put(new Integer(7308), "Flora-Fauna-Habitat-Gebiet");
		hkey.put(new Integer(7311),
		        "Wasserschutzgebiet, Heilquellenschutzgebiet");
		hkey.put(new Integer(7400),
		        "Gefahrengebiete, sonstige Sperrgebiete");
		hkey.put(new Integer(7401), "Bodenbewegungsgebiet");
		hkey.put(new Integer(7402), "Bruchfeld");
		hkey.put(new Integer(7403), "Truppenuebungsplatz, Standortuebungsplatz");
		hkey.put(new Integer(7404), "Ueberschwemmungsgebiet");
		hkey.put(new Integer(7405), "Testgelaende");
		hkey.put(new Integer(7406), "Polder");
		// 7490 has no entry, so 7499 attaches to group 7400.
		hkey.put(new Integer(7499), "Ehemaliges militaerisches Sperrgebiet");

		// Runs only after the last hkey put. Moving it earlier would leave the later ATKIS texts
		// out of hkeyReverse.
		reverse(hkey, hkeyReverse);

		// Key Field << Name >>
		layerkey.put(new Integer(0), "Rasterobjekt Liegenschaftskataster");
		layerkey.put(new Integer(1), "Flurstrecke");
		layerkey.put(new Integer(2), "Gemarkung, Flur");
		layerkey.put(new Integer(3), "Poltische Grenze");
		layerkey.put(new Integer(8), "Flurstruecke (Stat. 1)");
		layerkey.put(new Integer(11), "Gebaeude");
		layerkey.put(new Integer(21), "Tatsaechliche Nutzung");
		layerkey.put(new Integer(22), "Topographie");
		layerkey.put(new Integer(23), "Grenzeinrichtungen");
		layerkey.put(new Integer(28), "Gelaendeform natuerlich");
		layerkey.put(new Integer(29), "Gelaendeform kuenstlich");
		layerkey.put(new Integer(31), "Grundvermoegen");
		layerkey.put(new Integer(32), "Land- und forstw. Vermoegen");
		layerkey.put(new Integer(33), "Strassenflaechen");
		layerkey.put(new Integer(34), "Gewaesserflaechen");
		layerkey.put(new Integer(35), "Waldflaechen");
		layerkey.put(new Integer(42), "Bodenschaetzung");
		layerkey.put(new Integer(50), "Punkte der PA 0 (TP)");
		layerkey.put(new Integer(51), "Punkte der PA 1 (AP)");
		layerkey.put(new Integer(52), "Punkte der PA 2 (GP)");
		layerkey.put(new Integer(53), "Punkte der PA 3 (GebP)");
		layerkey.put(new Integer(54), "Punkte der PA 4 (TopP)");
		layerkey.put(new Integer(58), "Punkte der PA 8 (ResP)");
		layerkey.put(new Integer(59), "Punkte der PA 9 (NivP)");
		layerkey.put(new Integer(61), "Grenzen komm. Zustaendigkeit");
		layerkey.put(new Integer(62), "Grenzen gesetzl. Belast.");
		layerkey.put(new Integer(63), "Andere gesetzl. Grenzen");
		layerkey.put(new Integer(64), "Ver- und Entsorgung");
		layerkey.put(new Integer(71), "Kartenblatt, -rahmen");
		layerkey.put(new Integer(72), "Grenze Num.-Bez Punktnr.");
		layerkey.put(new Integer(73), "Kartenentsteh., -zustand");
		layerkey.put(new Integer(74), "Geometrische Bedingungen");
		layerkey.put(new Integer(76), "Histor. Nachweis Flurstuecke");

		reverse(layerkey, layerkeyReverse);

		// Key Field << Name >>

		inftypekey.put(new Integer(44), "KN Kurzname, GN Geogr. Name, ZN Zweitname");
		inftypekey.put(new Integer(48), "Punktfoermiges Objekt ohne Linienzweit");
		inftypekey.put(new Integer(41), "Verweis auf uebergeordnetes Objekt");
		inftypekey.put(new Integer(42), "Verweis auf untergeordnetes Objekt");
		inftypekey.put(new Integer(46), "Ueberfuehrung");
		inftypekey.put(new Integer(47), "Unterfuehrung");

		reverse(inftypekey, inftypekeyReverse);

		// LSIClassKey Field <<LSI Klasse>> << Name >>
		lsiclasskey.put(new Integer(0), "nicht belegt");

		// 10.000 Organisatorische Flaeche
		lsiclasskey.put(new Integer(10000), "Organisatorische Flaeche (unspezifiziert)");
		// As a thousands key under 10000, this becomes a group node in the LSI tree. With no keys
		// from 11001 to 11999 it stays childless.
		lsiclasskey.put(new Integer(11000), "Land");
		lsiclasskey.put(new Integer(12000), "Bundesland");
		lsiclasskey.put(new Integer(13000), "Stadt");
		lsiclasskey.put(new Integer(14000), "Stadtteil");
		lsiclasskey.put(new Integer(15000), "Virtuelle Flaeche");
		lsiclasskey.put(new Integer(15100), "Netzwerkabdeckungsflaeche (unspezifiziert)");
		// Traced through addLSIclassesToTree: category 10000, group 15000, subgroup 15100, then
		// this item 15110, with 15111 to 15113 as its leaves.
		lsiclasskey.put(new Integer(15110), "WLAN-Zelle (unspezifiziert)");
		lsiclasskey.put(new Integer(15111), "WLAN-Hotspot (oeffentlich)");
		lsiclasskey.put(new Integer(15112), "WLAN-Hotspot (oeffentlich-zugriffsgeregelt)");
		lsiclasskey.put(new Integer(15113), "WLAN-Hotspot (privat)");
		lsiclasskey.put(new Integer(15120), "Mobilfunkzelle (unspezifiziert)");
		lsiclasskey.put(new Integer(15121), "GSM-Funkzelle");
		lsiclasskey.put(new Integer(15122), "UMTS-Funkzelle");
		lsiclasskey.put(new Integer(15130), "DSL-Abdeckungsgebiet (unspezifiziert)");
		lsiclasskey.put(new Integer(15131), "DSL-Abdeckungsgebiet weniger als 1MBit");
		lsiclasskey.put(new Integer(15132), "DSL-Abdeckungsgebiet 1MBit");
		lsiclasskey.put(new Integer(15133), "DSL-Abdeckungsgebiet 2MBit");
		lsiclasskey.put(new Integer(15134), "DSL-Abdeckungsgebiet 6MBit");
		lsiclasskey.put(new Integer(15135), "DSL-Abdeckungsgebiet mehr als 6MBit");
		lsiclasskey.put(new Integer(15200), "Postbereich (unspezifiziert)");
		// Found by the leaf loop at itemKey 15200. The item is null there, so the leaf falls back
		// to subgroup 15200.
		lsiclasskey.put(new Integer(15201), "Postleitzahlbereich");
		lsiclasskey.put(new Integer(16000), "Virtueller Linienzug");
		lsiclasskey.put(new Integer(16100), "Virtueller Pfad");
		// An item under subgroup 16100, which in turn hangs under group 16000.
		lsiclasskey.put(new Integer(16110), "NMEA Log");
		lsiclasskey.put(new Integer(19000), "Top-Level-Domaene");
		lsiclasskey.put(new Integer(19100), "Top-Level-Domaene geo");
		lsiclasskey.put(new Integer(19200), "Top-Level-Domaene traffic");
		lsiclasskey.put(new Integer(19300), "Top-Level-Domaene virtual");

		// 20.000 Bebaute Flaeche
		lsiclasskey.put(new Integer(20000), "Bebaute Flaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(21000), "Wohngebiet");
		lsiclasskey.put(new Integer(22000), "Oeffentliche Forschungs- und Bildungsstaette (unspezifiziert)");
		lsiclasskey.put(new Integer(22100), "Oeffentliche Bildungsstaette (unspezifiziert)");
		lsiclasskey.put(new Integer(22110), "Universitaet");
		lsiclasskey.put(new Integer(22120), "Fachhochschule");
		lsiclasskey.put(new Integer(22130), "Gymnasium");
		lsiclasskey.put(new Integer(22140), "Realschule");
		lsiclasskey.put(new Integer(22150), "Hauptschule");
		lsiclasskey.put(new Integer(22160), "Grundschule");
		lsiclasskey.put(new Integer(22170), "Berufsschule");
		lsiclasskey.put(new Integer(22200), "Besondere Schule (unspezifiziert)");
		lsiclasskey.put(new Integer(22210), "Schule fuer Gehoerlose");
		lsiclasskey.put(new Integer(22220), "Schule fuer Sehbehinderte");
		lsiclasskey.put(new Integer(22230), "Waldorfschule");
		lsiclasskey.put(new Integer(22240), "Musikschule");
		lsiclasskey.put(new Integer(22250), "Volkshochschule");
		lsiclasskey.put(new Integer(22300), "Bibliothek");
		lsiclasskey.put(new Integer(22400), "Forschungsstaette");
		lsiclasskey.put(new Integer(22500), "Astronomie (unspezifiziert)");
		lsiclasskey.put(new Integer(22510), "Planetarium");
		lsiclasskey.put(new Integer(22520), "Observatorium (unspezifiziert)");
		// 22521 and 22522 are leaves under item 22520, which hangs under subgroup 22500, group
		// 22000 and category 20000.
		lsiclasskey.put(new Integer(22521), "Volkssternwarte");
		lsiclasskey.put(new Integer(22522), "Observatorium");
		lsiclasskey.put(new Integer(23000), "Industrieflaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(23100), "Industrieflaeche Stahlbau");
		lsiclasskey.put(new Integer(23200), "Industrieflaeche Bergbau");
		lsiclasskey.put(new Integer(23210), "Steinbruch");
		lsiclasskey.put(new Integer(23300), "Industrieflaeche Logistik");
		lsiclasskey.put(new Integer(23400), "Kraftwerk (unspezifiziert)");
		lsiclasskey.put(new Integer(23410), "Atomkraftwerk");
		lsiclasskey.put(new Integer(23420), "Kohlekraftwerk");
		// Leaves 23421 and 23422 hang under item 23420, which hangs under subgroup 23400.
		lsiclasskey.put(new Integer(23421), "Steinkohlekraftwerk");
		lsiclasskey.put(new Integer(23422), "Braunkohlekraftwerk");
		lsiclasskey.put(new Integer(23430), "Windkraftwerk");
		lsiclasskey.put(new Integer(23440), "Solarkraftwerk");
		lsiclasskey.put(new Integer(23450), "Wasserkraftwerk");
		lsiclasskey.put(new Integer(23451), "Muehle");
		lsiclasskey.put(new Integer(23500), "Abfallbehandlungsanlage (unspezifiziert)");
		lsiclasskey.put(new Integer(23510), "Klaerwerk");
		lsiclasskey.put(new Integer(23520), "Autoverwertungsanlage");
		lsiclasskey.put(new Integer(23600), "Weitere Industrieflaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(23610), "Industrieflaeche Chemie");
		lsiclasskey.put(new Integer(23620), "Industrieflaeche Nahrungsmittel");
		lsiclasskey.put(new Integer(24000), "Kommerzielle Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(24100), "Gastronomie (unspezifiziert)");
		lsiclasskey.put(new Integer(24110), "Restaurant");
		lsiclasskey.put(new Integer(24120), "Fast Food");
		lsiclasskey.put(new Integer(24130), "Pizzeria");
		lsiclasskey.put(new Integer(24140), "Bistro");
		lsiclasskey.put(new Integer(24150), "Kneipe");
		lsiclasskey.put(new Integer(24160), "Cafe");
		lsiclasskey.put(new Integer(24170), "Eisdiele");
		lsiclasskey.put(new Integer(24180), "Biergarten");
		lsiclasskey.put(new Integer(24200), "Geschaefte (unspezifiziert)");
		lsiclasskey.put(new Integer(24210), "Lebensmittel (unspezifiziert)");
		lsiclasskey.put(new Integer(24211), "Supermarkt");
		lsiclasskey.put(new Integer(24212), "Getraenkemarkt");
		lsiclasskey.put(new Integer(24220), "Koerperpflege und Gesundheit (unspezifiziert)");
		lsiclasskey.put(new Integer(24221), "Drogerie");
		lsiclasskey.put(new Integer(24222), "Parfuemerie");
		lsiclasskey.put(new Integer(24223), "Sanitaetsbedarf");
		lsiclasskey.put(new Integer(24230), "Kleidung (unspezifiziert)");
		lsiclasskey.put(new Integer(24231), "Kleidungsgeschaeft");
		lsiclasskey.put(new Integer(24232), "Boutique");
		lsiclasskey.put(new Integer(24240), "Sport und Freizeit (unspezifiziert)");
		lsiclasskey.put(new Integer(24241), "Sportgeschaeft");
		lsiclasskey.put(new Integer(24242), "Fahrradgeschaeft");
		lsiclasskey.put(new Integer(24250), "Elektronik (unspezifiziert)");
		lsiclasskey.put(new Integer(24251), "Elektronikgeschaeft");
		lsiclasskey.put(new Integer(24252), "Mobilfunk und Handys");
		lsiclasskey.put(new Integer(24253), "Computergeschaeft");
		lsiclasskey.put(new Integer(24254), "Haushaltsgeraete");
		lsiclasskey.put(new Integer(24260), "Einkauf Hobby (unspezifiziert)");
		lsiclasskey.put(new Integer(24261), "Spielzeuggeschaeft");
		lsiclasskey.put(new Integer(24262), "Bastel- und Creativgeschaeft");
		lsiclasskey.put(new Integer(24270), "Moebel und Einrichtungen (unspezifiziert)");
		lsiclasskey.put(new Integer(24271), "Moebelhaus");
		lsiclasskey.put(new Integer(24272), "Kuechenausstatter");
		lsiclasskey.put(new Integer(24273), "Baumarkt");
		lsiclasskey.put(new Integer(24280), "Schreiben und Lesen (unspezifiziert)");
		lsiclasskey.put(new Integer(24281), "Buchgeschaeft");
		lsiclasskey.put(new Integer(24282), "Schreibbedarf");
		lsiclasskey.put(new Integer(24290), "Sonstige Geschaefte (unspezifiziert)");
		lsiclasskey.put(new Integer(24300), "Einkaufsbereich mit Mehrfachnutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(24310), "Einkaufspassage");
		lsiclasskey.put(new Integer(24320), "Kaufhaus");
		lsiclasskey.put(new Integer(24330), "Einfaufscenter");
		lsiclasskey.put(new Integer(24400), "Dienstleistung Auto (unspezifiziert)");
		lsiclasskey.put(new Integer(24410), "Autohaus mit mehreren Dienstleistungen");
		lsiclasskey.put(new Integer(24420), "Autohaendler");
		lsiclasskey.put(new Integer(24430), "Autoreparatur");
		lsiclasskey.put(new Integer(24440), "Autovermietung");
		lsiclasskey.put(new Integer(24450), "Abschleppunternehmer");
		lsiclasskey.put(new Integer(24460), "Tankstelle");
		lsiclasskey.put(new Integer(24500), "Kreditunternehmen (unspezifiziert)");
		lsiclasskey.put(new Integer(24510), "Bank");
		// 24511 and 24512 become leaves under item 24510, which sits under subgroup 24500 and
		// group 24000.
		lsiclasskey.put(new Integer(24511), "Service Center");
		lsiclasskey.put(new Integer(24512), "Geldautomat");
		lsiclasskey.put(new Integer(24600), "Rechtswesen (unspezifiziert)");
		lsiclasskey.put(new Integer(24610), "Rechtsanwalt");
		lsiclasskey.put(new Integer(24620), "Steuerberater");
		lsiclasskey.put(new Integer(24700), "Weitere Dienstleistung (unspezifiziert)");
		lsiclasskey.put(new Integer(24710), "Koerperpflege (unspezifiziert)");
		lsiclasskey.put(new Integer(24711), "Frisoer");
		lsiclasskey.put(new Integer(24712), "Fusspflege");
		lsiclasskey.put(new Integer(24713), "Wellness");
		lsiclasskey.put(new Integer(24720), "Post (unspezifiziert)");
		lsiclasskey.put(new Integer(24721), "Hauptpost");
		lsiclasskey.put(new Integer(24722), "Post-Filiale");
		lsiclasskey.put(new Integer(24723), "Packet-Abholstation");
		lsiclasskey.put(new Integer(24730), "Kommerzielle Schulung (unspezifiziert)");
		lsiclasskey.put(new Integer(24731), "Fahrschule");
		lsiclasskey.put(new Integer(24732), "Tanzschule");
		// Same text as 22240, so in lsiclasskeyReverse the two keys compete for one entry and only
		// one of them survives.
		lsiclasskey.put(new Integer(24733), "Musikschule");
		lsiclasskey.put(new Integer(24800), "Uebernachtungswesen (unspezifiziert)");
		lsiclasskey.put(new Integer(24810), "Hotel");
		lsiclasskey.put(new Integer(24820), "Pension");
		lsiclasskey.put(new Integer(24830), "Ferienhaus");
		lsiclasskey.put(new Integer(24840), "Jugendherberge");
		lsiclasskey.put(new Integer(24900), "Weitere kommerzielle Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(24910), "Buerogebaeude");
		lsiclasskey.put(new Integer(25000), "Behoerde (unspezifiziert)");
		lsiclasskey.put(new Integer(25100), "Nationale Behoerde (unspezifiziert)");
		lsiclasskey.put(new Integer(25110), "Rathaus");
		lsiclasskey.put(new Integer(25120), "Amt (unspezifiziert)");
		lsiclasskey.put(new Integer(25121), "Umweltamt");
		lsiclasskey.put(new Integer(25122), "Finanzamt");
		lsiclasskey.put(new Integer(25123), "Katasteramt");
		lsiclasskey.put(new Integer(25124), "Gericht");
		lsiclasskey.put(new Integer(25125), "Gesundheitsamt");
		lsiclasskey.put(new Integer(25126), "Sozialamt");
		lsiclasskey.put(new Integer(25200), "Internationale Behoerde (unspezifiziert)");
		lsiclasskey.put(new Integer(25210), "Botschaft");
		lsiclasskey.put(new Integer(25220), "Konsulat");
		lsiclasskey.put(new Integer(26000), "Medizinische Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(26100), "Krankenhaus (unspezifiziert)");
		lsiclasskey.put(new Integer(26110), "Allgemeines Krankenhaus");
		lsiclasskey.put(new Integer(26120), "Kurklinik");
		lsiclasskey.put(new Integer(26130), "Spezialklinik");
		lsiclasskey.put(new Integer(26200), "Apotheke");
		lsiclasskey.put(new Integer(26300), "Arztpraxis (unspezifiziert)");
		lsiclasskey.put(new Integer(26310), "Arztpraxis Allgmeinemedizin");
		lsiclasskey.put(new Integer(26320), "Arztpraxis HNO");
		lsiclasskey.put(new Integer(26330), "Arztpraxis Augenheilkunde");
		lsiclasskey.put(new Integer(26340), "Arztpraxis Ortopaedie");
		lsiclasskey.put(new Integer(26350), "Arztpraxis Zahnarzt");
		lsiclasskey.put(new Integer(27000), "Soziale oder religioese Einrichtung (unspezifiziert)");
		lsiclasskey.put(new Integer(27100), "Betreuende Einrichtung fuer Kinder (unspezifiziert)");
		lsiclasskey.put(new Integer(27110), "Kindergarten");
		lsiclasskey.put(new Integer(27120), "Kindertagesstaette");
		lsiclasskey.put(new Integer(27130), "Internat");
		lsiclasskey.put(new Integer(27140), "Landschulheim");
		lsiclasskey.put(new Integer(27200), "Betreuende Einrichtung fuer Aeltere Menschen (unspezifiziert)");
		lsiclasskey.put(new Integer(27210), "Betreuetes Wohnen");
		lsiclasskey.put(new Integer(27220), "Altenheim");
		lsiclasskey.put(new Integer(27300), "Kirchliche Einrichtung (unspezifiziert)");
		lsiclasskey.put(new Integer(27310), "Kirche");
		lsiclasskey.put(new Integer(27320), "Pfarramt");
		lsiclasskey.put(new Integer(27330), "Gemeindezentrum");
		lsiclasskey.put(new Integer(27340), "Kathedrale");
		lsiclasskey.put(new Integer(27350), "Dom");
		lsiclasskey.put(new Integer(27360), "Kapelle");
		lsiclasskey.put(new Integer(28000), "Freizeit (unspezifiziert)");
		lsiclasskey.put(new Integer(28100), "Unterhaltungsgebaeude (unspezifiziert)");
		lsiclasskey.put(new Integer(28110), "Kino");
		lsiclasskey.put(new Integer(28120), "Theater");
		lsiclasskey.put(new Integer(28130), "Konzerthaus");
		lsiclasskey.put(new Integer(28140), "Oper");
		lsiclasskey.put(new Integer(28150), "Kabarett");
		lsiclasskey.put(new Integer(28200), "Museum (unspezifiziert)");
		lsiclasskey.put(new Integer(28210), "Antikmuseum");
		lsiclasskey.put(new Integer(28220), "Kunstmuseum");
		lsiclasskey.put(new Integer(28230), "Freilichtmuseum");
		lsiclasskey.put(new Integer(28240), "Industriemuseum");
		lsiclasskey.put(new Integer(28250), "Erlebnismuseum");
		lsiclasskey.put(new Integer(28300), "Tierpark (unspezifiziert)");
		lsiclasskey.put(new Integer(28310), "Zoo");
		lsiclasskey.put(new Integer(28320), "Aquarium");
		lsiclasskey.put(new Integer(28330), "Terrarium");
		lsiclasskey.put(new Integer(28340), "Safaripark");
		lsiclasskey.put(new Integer(28400), "Freizeitpark (unspezifiziert)");
		lsiclasskey.put(new Integer(28410), "Vergnuegungspark");
		lsiclasskey.put(new Integer(28420), "Erlebnisfeld");

		// 30.000 Offene Flaeche
		lsiclasskey.put(new Integer(30000), "Offene Flaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(31000), "Oeffentlicher Platz (unspezifiziert)");
		lsiclasskey.put(new Integer(31100), "Allgemeiner oeffentlicher Platz (unspezifiziert)");
		lsiclasskey.put(new Integer(31110), "Park");
		lsiclasskey.put(new Integer(31111), "Botanischer Garten");
		lsiclasskey.put(new Integer(31120), "Gemeindeplatz");
		lsiclasskey.put(new Integer(31130), "Spielplatz");
		lsiclasskey.put(new Integer(31140), "Campingplatz");
		lsiclasskey.put(new Integer(31141), "Zeltplatz");
		lsiclasskey.put(new Integer(31150), "Aussichtsplatform");
		lsiclasskey.put(new Integer(31200), "Platz mit religioeser Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(31210), "Friedhof");
		lsiclasskey.put(new Integer(31300), "Platz mit sportlicher Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(31310), "Stadion");
		lsiclasskey.put(new Integer(31320), "Sportplatz");
		lsiclasskey.put(new Integer(31330), "Bolzplatz");
		lsiclasskey.put(new Integer(31340), "Tennisplatz");
		lsiclasskey.put(new Integer(31350), "Reitplatz");
		lsiclasskey.put(new Integer(31360), "Schuetzenplatz");
		lsiclasskey.put(new Integer(31361), "Schiessstand");
		lsiclasskey.put(new Integer(31370), "Golfplatz");
		lsiclasskey.put(new Integer(31380), "Rennbahn");
		lsiclasskey.put(new Integer(31400), "Schwimmbad (unspezifiziert)");
		lsiclasskey.put(new Integer(31410), "Schwimmbad (Freibad)");
		lsiclasskey.put(new Integer(31420), "Schwimmbad (Hallenbad)");
		lsiclasskey.put(new Integer(31500), "Platz kommerzieller Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(31510), "Marktplatz");
		lsiclasskey.put(new Integer(31520), "Einkaufszone");
		lsiclasskey.put(new Integer(31600), "Messegelaende (unspezifiziert)");
		lsiclasskey.put(new Integer(31700), "Sammelstelle (unspezifiziert)");
		lsiclasskey.put(new Integer(31710), "Wertstoffsammelstelle (unspezifiziert)");
		lsiclasskey.put(new Integer(31711), "Altglassammelbehaelter");
		lsiclasskey.put(new Integer(31712), "Altpapiersammelbehaelter");
		lsiclasskey.put(new Integer(31720), "Altkleidersammelbehaelter");

		// 32.000 Ort mit Verkehrsbedeutung
		lsiclasskey.put(new Integer(32000), "Ort mit Verkehrsbedeutung (unspezifiziert)");
		lsiclasskey.put(new Integer(32100), "Ruhender Verkehr (unspezifiziert)");
		lsiclasskey.put(new Integer(32110), "Allgemeiner Parkplatz (unspezifiziert)");
		lsiclasskey.put(new Integer(32111), "Oeffentlicher Parkplatz");
		lsiclasskey.put(new Integer(32112), "Parkplatz fuer eingeschraenkten Nutzerkreis");
		lsiclasskey.put(new Integer(32113), "Parkplatz eines Unternehmens");
		lsiclasskey.put(new Integer(32120), "Wanderparkplatz");
		lsiclasskey.put(new Integer(32130), "Raststaette");
		lsiclasskey.put(new Integer(32140), "Parkhaus");
		lsiclasskey.put(new Integer(32200), "Bahnhof (unspezifiziert)");
		lsiclasskey.put(new Integer(32210), "Bahnhof Fernverkehr");
		lsiclasskey.put(new Integer(32220), "Bahnhof Nahverkehr");
		lsiclasskey.put(new Integer(32300), "Bushaltestelle (unspezifiziert)");
		lsiclasskey.put(new Integer(32310), "Busbahnhof Fernverkehr");
		lsiclasskey.put(new Integer(32320), "Busbahnhof Nahverkehr");
		lsiclasskey.put(new Integer(32330), "Bushaltestelle (Umsteigehaltestelle)");
		lsiclasskey.put(new Integer(32340), "Bushaltestelle ohne Umsteigemoeglichkeit");
		lsiclasskey.put(new Integer(32350), "U-Bahn Haltestelle");
		lsiclasskey.put(new Integer(32360), "H-Bahn Haltestelle");
		lsiclasskey.put(new Integer(32370), "S-Bahn Haltestelle");
		lsiclasskey.put(new Integer(32400), "Flughafen (unspezifiziert)");
		lsiclasskey.put(new Integer(32410), "Internationaler Flughafen");
		lsiclasskey.put(new Integer(32420), "Nationaler Flughafen");
		lsiclasskey.put(new Integer(32430), "Sport-Flughafen");
		lsiclasskey.put(new Integer(32440), "Militaer-Flughafen");
		lsiclasskey.put(new Integer(32450), "Hubschrauberlandeplatz");
		lsiclasskey.put(new Integer(32500), "Hafen (unspezifiziert)");
		lsiclasskey.put(new Integer(32510), "Hafen (Personenverkehr)");
		lsiclasskey.put(new Integer(32520), "Hafen (Sportboot)");
		lsiclasskey.put(new Integer(32530), "Hafen (Gueterverkehr)");
		lsiclasskey.put(new Integer(32540), "Ausflugshafen");
		lsiclasskey.put(new Integer(32550), "Bootsverleih");
		lsiclasskey.put(new Integer(32560), "Anlegestelle");
		lsiclasskey.put(new Integer(32600), "Fliessender Verkehr (unspezifiziert)");
		lsiclasskey.put(new Integer(32610), "Strasse (unspezifiziert)");
		lsiclasskey.put(new Integer(32611), "Autobahn");
		lsiclasskey.put(new Integer(32612), "Kraftfahrstrasse");
		lsiclasskey.put(new Integer(32613), "Landstrasse");
		lsiclasskey.put(new Integer(32614), "Strasse (innerstaedtisch)");
		lsiclasskey.put(new Integer(32615), "Fussgaengerzone");
		lsiclasskey.put(new Integer(32616), "Fuss- und Radweg");
		lsiclasskey.put(new Integer(32617), "Fussweg");
		lsiclasskey.put(new Integer(32618), "Platz");
		lsiclasskey.put(new Integer(32620), "Bruecke (unspezifiziert)");
		lsiclasskey.put(new Integer(32621), "Autobahnbruecke");
		lsiclasskey.put(new Integer(32622), "Autobruecke");
		lsiclasskey.put(new Integer(32623), "Eisenbahnbruecke");
		lsiclasskey.put(new Integer(32624), "Fussgaengerbruecke");
		lsiclasskey.put(new Integer(32700), "Bahnverkehr (unspezifiziert)");
		lsiclasskey.put(new Integer(32710), "Gleiskoerper");

		// 40.000 Wasser und Vegetation
		lsiclasskey.put(new Integer(40000), "Gewaesser (unspezifiziert)");
		lsiclasskey.put(new Integer(41000), "Wasserflaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(41100), "Wasserflaeche (still)");
		lsiclasskey.put(new Integer(41110), "Binnensee");
		lsiclasskey.put(new Integer(41120), "Stausee");
		lsiclasskey.put(new Integer(41130), "Teich");
		lsiclasskey.put(new Integer(41200), "Wasserflaeche (fliessend)");
		lsiclasskey.put(new Integer(41210), "Fluss");
		lsiclasskey.put(new Integer(41220), "Bach");
		lsiclasskey.put(new Integer(41230), "Quelle");
		lsiclasskey.put(new Integer(41240), "Kanal");
		lsiclasskey.put(new Integer(41300), "Meer");
		lsiclasskey.put(new Integer(41310), "Priel");
		// Although it follows the 40000 block, 50000 is stepped to separately by the category loop
		// and becomes its own top-level category.
		lsiclasskey.put(new Integer(50000), "Vegetation (unspezifiziert)");
		lsiclasskey.put(new Integer(51000), "Vegetationsflaeche (unspezifiziert)");
		lsiclasskey.put(new Integer(51100), "Wald (unspezifiziert)");
		lsiclasskey.put(new Integer(51110), "Laubwald");
		lsiclasskey.put(new Integer(51120), "Nadelwald");
		lsiclasskey.put(new Integer(51130), "Mischwald");
		// A hundreds key, so it becomes a subgroup under group 51000, next to 51100.
		lsiclasskey.put(new Integer(51200), "Ackerland (unspezifiziert)");

		// 90.000 Sonderobjekte
		lsiclasskey.put(new Integer(90000), "Sonderobjekte (unspezifiziert)");
		// Group under category 90000. 91100 and 91200 below it become subgroups, and their tens
		// keys become items.
		lsiclasskey.put(new Integer(91000), "Gebaeude anderer Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(91100), "Militaergebaeude (unspezifiziert)");
		lsiclasskey.put(new Integer(91110), "Kaserne");
		lsiclasskey.put(new Integer(91120), "Truppenuebungsplatz");
		lsiclasskey.put(new Integer(91200), "Sicherheitsgebaeude (unspezifiziert)");
		lsiclasskey.put(new Integer(91210), "Polizei");
		lsiclasskey.put(new Integer(91220), "Gefaengnis");
		lsiclasskey.put(new Integer(91230), "Feuerwehr");
		lsiclasskey.put(new Integer(91240), "Bundesgrenzschutz");
		lsiclasskey.put(new Integer(91250), "Technisches Hilfswerk");
		lsiclasskey.put(new Integer(91260), "Atomschutzbunker");
		lsiclasskey.put(new Integer(92000), "Flaechen anderer Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(92100), "Gefahrengebiet (unspezifiziert)");
		lsiclasskey.put(new Integer(92110), "Testgelaende");
		lsiclasskey.put(new Integer(92120), "Minenfeld");
		lsiclasskey.put(new Integer(92130), "Lawinen- und Steinschlaggebiet");
		lsiclasskey.put(new Integer(92200), "Sperrgebiet (unspezifiziert)");
		lsiclasskey.put(new Integer(92210), "Militaerisches Sperrgebiet");
		lsiclasskey.put(new Integer(92300), "Schutzgebiet (unspezifiziert)");
		lsiclasskey.put(new Integer(92310), "Naturschutzgebiet");
		lsiclasskey.put(new Integer(92320), "Vogelschutzgebiet");
		lsiclasskey.put(new Integer(92330), "Wasserschutzgebiet");
		lsiclasskey.put(new Integer(92340), "Biosphaerenreservat");
		lsiclasskey.put(new Integer(92400), "Historische Anlage (unspezifiziert)");
		lsiclasskey.put(new Integer(92410), "Archaeologische Fundstaette");
		// A units key, so it becomes a leaf under item 92410.
		lsiclasskey.put(new Integer(92411), "Ausgrabungsgebiet");
		lsiclasskey.put(new Integer(92420), "Stadtmauer");
		lsiclasskey.put(new Integer(92430), "Turm");
		lsiclasskey.put(new Integer(92440), "Ruine");
		lsiclasskey.put(new Integer(92450), "Burg");
		lsiclasskey.put(new Integer(92460), "Schloss");
		lsiclasskey.put(new Integer(92470), "Bollwerk");
		lsiclasskey.put(new Integer(93000), "Objekte anderer Nutzung (unspezifiziert)");
		lsiclasskey.put(new Integer(93100), "Denkmal (unspezifiziert)");
		lsiclasskey.put(new Integer(93110), "Statue");
		// 99000, 99900 and 99990 have no entries, so group, subgroup and item are all null, and
		// this leaf attaches directly to category 90000.
		lsiclasskey.put(new Integer(99999), "Bedeutung siehe ATKIS-Eintrag");

		// Runs last in the initializer, so all four reverse tables are complete once class
		// initialization finishes.
		reverse(lsiclasskey, lsiclasskeyReverse);
	}

	/**
	 * Look up object, and set the key - value in the second hastable.
	 */
	private static void reverse(Hashtable<Integer, String> lookupTable,
	        Hashtable<String, Integer> reverseTable) {
		// Walks every key of the forward table, and each stored text becomes a key in
		// reverseTable.
		Enumeration<Integer> e = lookupTable.keys();
		while (e.hasMoreElements()) {
			Integer key = e.nextElement();
			// Hashtable.put replaces an existing mapping. For a text used by two keys, the key
			// enumerated last wins, and Hashtable enumeration does not follow key order, so the
			// surviving key is not predictably the lower or higher one.
			reverseTable.put(lookupTable.get(key), key);
		}
	}

	/**
	 * Tries to add a node in the order: item, subgroup, group, category, root
	 */
	private static void addLowestNode(DefaultMutableTreeNode leaf, DefaultMutableTreeNode root, DefaultMutableTreeNode category, DefaultMutableTreeNode group, DefaultMutableTreeNode subgroup, DefaultMutableTreeNode item) {
		// Attaches leaf to the deepest non-null level, checked in the order item, subgroup,
		// group, category. root is used only when all four are null, and only then must it be
		// non-null.
		if (item != null) {
			// DefaultMutableTreeNode.add appends leaf as the last child and detaches it from any
			// earlier parent, so children appear in the order the calls are made.
			item.add(leaf);
		} else {
			if (subgroup != null) {
				subgroup.add(leaf);
			} else {
				if (group != null) {
					group.add(leaf);
				} else {
					if (category != null) {
						category.add(leaf);
					} else {
						root.add(leaf);
					}
				}
			}
		}
	}

	/**
	 * Adds all texts and keys that are a valid LSI class to a tree node
	 * @param node
	 * @return the created tree nodes, keyed by their text
	 */
	public static Hashtable addLSIclassesToTree(DefaultMutableTreeNode node) {
		// Raw Hashtable from display text to the node created for it. The passed-in node itself is
		// never put in it.
		Hashtable nodesByName = new Hashtable();
		// category keeps its value through all inner loops of one ten-thousand range and is
		// replaced or cleared at the start of the next.
		DefaultMutableTreeNode category = null;

		// treenode only refers to the node just created, and its value carries no meaning from one
		// step to the next.
		DefaultMutableTreeNode treenode = null;
		// With the nested offsets, keys 0 to 99999 are covered in 10 + 100 + 1000 + 10000 + 90000
		// = 101110 lookups per call, however many entries exist. Each call creates new node
		// objects.
		for (int categoryKey = 0; categoryKey <= 90000; categoryKey += 10000) {
			// The lookup succeeds with a fresh boxed Integer, because Hashtable compares keys by
			// equals and hashCode, not identity.
			String categoryName = lsiclasskey.get(new Integer(categoryKey));
			if (categoryName != null) {
				treenode = new DefaultMutableTreeNode(categoryName);
				category = treenode;
				// node must be non-null, since it receives every category. Categories are appended
				// in ascending key order, so the entry at 0 comes first.
				node.add(category);
				// nodesByName is keyed by display text. When two keys share a text, the later, higher key
				// overwrites the earlier map entry, although both nodes stay in the tree. For
				// example, "Musikschule" at 22240 and 24733 maps to the node for 24733.
				nodesByName.put(categoryName, treenode);
			} else {
				// Without an entry at this ten-thousand, the children of the range attach straight
				// to node. category must be cleared here, or they would land under the previous
				// range's category.
				category = null;
			}
			// Thousands level: for category 20000 this probes 20000 to 29000 and finds groups
			// 21000 through 28000.
			for (int groupKey = categoryKey; groupKey <= categoryKey + 9000; groupKey += 1000) {
				// group is reset on every pass, as are subgroup and item below it. A level without
				// an entry must stay null so its descendants fall back to the next level up, not
				// to the node from the previous pass.
				DefaultMutableTreeNode group = null;
				String groupName = lsiclasskey.get(new Integer(groupKey));
				// The comparison is by identity, not equals. When groupKey equals categoryKey, the lookup
				// returns the very String instance already used for the category, so the category
				// is not added again as its own child. String literals are interned, so any key in
				// this position whose name is the same literal as its parent's is skipped the same
				// way.
				if (groupName != null && groupName != categoryName) {
					treenode = new DefaultMutableTreeNode(groupName);
					group = treenode;
					// A group's only possible parents are category and node, so the deeper levels
					// are passed as null.
					addLowestNode(group, node, category, null, null, null);
					nodesByName.put(groupName, treenode);
				}
				// Hundreds level: for group 22000 this probes 22000 to 22900, finding subgroups
				// such as 22100 and 22500.
				for (int subgroupKey = groupKey; subgroupKey <= groupKey + 900; subgroupKey += 100) {
					DefaultMutableTreeNode subgroup = null;
					String subgroupName = lsiclasskey.get(new Integer(
					                                            subgroupKey));
					// At subgroupKey equal to groupKey, the lookup returns groupName's own
					// instance, so the thousands entry is not repeated. This also holds when group
					// stayed null because groupName was the category's String.
					if (subgroupName != null && subgroupName != groupName) {
						treenode = new DefaultMutableTreeNode(subgroupName);
						subgroup = treenode;
						// A subgroup attaches to group, or falls back to category and then node
						// when the levels above have no entry.
						addLowestNode(subgroup, node, category, group, null, null);
						nodesByName.put(subgroupName, treenode);
					}
					// Tens level. itemKey itself is the tens node, and its units 1 to 9 follow in
					// the inner loop.
					for (int itemKey = subgroupKey; itemKey <= subgroupKey + 90; itemKey += 10) {
						DefaultMutableTreeNode item = null;
						String itemName = lsiclasskey.get(new Integer(itemKey));
						// Same identity check as above. At itemKey equal to subgroupKey, this skips the
						// hundreds entry.
						if (itemName != null && itemName != subgroupName) {
							treenode = new DefaultMutableTreeNode(itemName);
							item = treenode;
							// An item attaches to the deepest existing level of subgroup, group
							// and category, for example 24510 under subgroup 24500.
							addLowestNode(item, node, category, group, subgroup, null);
							nodesByName.put(itemName, treenode);
						}
						// Leaves start at +1 because the key ending in 0 was already handled as
						// the tens node. They hang under item or, if that is missing, the
						// nearest existing level above.
						for (int leafKey = itemKey + 1; leafKey <= itemKey + 9; leafKey++) {
							// Keys without an entry return null and are skipped, so gaps in the
							// table create no empty nodes.
							String leafName = lsiclasskey.get(new Integer(leafKey));
							if (leafName != null) {
								treenode = new DefaultMutableTreeNode(leafName);
								// The same text-keyed overwrite applies here. Only the last node
								// created for a given name remains reachable through nodesByName.
								addLowestNode(treenode, node, category, group, subgroup, item);
								nodesByName.put(leafName, treenode);
							}
						}
					}
				}
			}
		}
		// Nodes of every level, categories included, share this one map. A caller can find a node
		// by its text but cannot tell its level from the map.
		return nodesByName;
	}

	/**
	 * Adds all texts and keys that are a valid ATKIS class to a tree node
	 * @param node
	 * @return the created tree nodes, keyed by their text
	 */
	public static Hashtable addATKISclassesToTree(DefaultMutableTreeNode node) {
		// Same map shape as in addLSIclassesToTree, built over one level fewer.
		Hashtable nodesByName = new Hashtable();
		DefaultMutableTreeNode category = null;

		DefaultMutableTreeNode treenode = null;
		// ATKIS keys use four digits: thousands, hundreds, tens and units. For example, 3301
		// Flughafen has no 3300 entry, so group and subgroup stay null and it hangs directly under 3000
		// Verkehr. Keys 0 to 9999 are probed, 10110 lookups in all (10 + 100 + 1000 + 9000).
		for (int categoryKey = 0; categoryKey <= 9000; categoryKey += 1000) {
			// categoryKey 0 finds its own entry and becomes a top-level node, while 8000 and 9000
			// have no entry.
			String categoryName = hkey.get(new Integer(categoryKey));
			if (categoryName != null) {
				treenode = new DefaultMutableTreeNode(categoryName);
				category = treenode;
				// Categories are appended to node in ascending key order, which node must be
				// non-null to receive.
				node.add(category);
				nodesByName.put(categoryName, treenode);
			} else {
				// Clearing category makes keys in 8000 to 9999, if any are present, attach to node
				// rather than to the 7000 category.
				category = null;
			}
			// Hundreds level: for category 2000 this probes 2000 to 2900 and finds groups 2100,
			// 2200 and 2300.
			for (int groupKey = categoryKey; groupKey <= categoryKey + 900; groupKey += 100) {
				DefaultMutableTreeNode group = null;
				String groupName = hkey.get(new Integer(groupKey));
				// Identity check: at groupKey equal to categoryKey, this is the category's own String
				// instance, which is skipped so it is not nested under itself.
				if (groupName != null && groupName != categoryName) {
					treenode = new DefaultMutableTreeNode(groupName);
					group = treenode;
					// A group can only hang under category or node, so the deeper levels are
					// passed as null.
					addLowestNode(group, node, category, null, null, null);
					nodesByName.put(groupName, treenode);
				}
				// Tens level: for group 3100 this probes 3100 to 3190 and finds 3180 as the only
				// subgroup.
				for (int subgroupKey = groupKey; subgroupKey <= groupKey + 90; subgroupKey += 10) {
					DefaultMutableTreeNode subgroup = null;
					String subgroupName = hkey.get(new Integer(subgroupKey));
					// Likewise, at subgroupKey equal to groupKey, this skips the hundreds entry already added.
					if (subgroupName != null && subgroupName != groupName) {
						treenode = new DefaultMutableTreeNode(subgroupName);
						subgroup = treenode;
						// For 4110, this puts the subgroup under group 4100. With group null, as
						// throughout 3500 to 3599, it would go to category.
						addLowestNode(subgroup, node, category, group, null, null);
						nodesByName.put(subgroupName, treenode);
					}
					// Units level: leafKey starts past subgroupKey, so a key ending in 0 is never
					// added twice. For subgroupKey 3180 this finds 3181 to 3183.
					for (int leafKey = subgroupKey + 1; leafKey <= subgroupKey + 9; leafKey++) {
						String leafName = hkey.get(new Integer(leafKey));
						if (leafName != null) {
							treenode = new DefaultMutableTreeNode(leafName);
							// item is always null here because the ATKIS tree has one level fewer
							// than the LSI tree. The leaf goes under subgroup, group, category or node,
							// whichever is the first non-null.
							addLowestNode(treenode, node, category, group, subgroup, null);
							nodesByName.put(leafName, treenode);
						}
					}
				}
			}
		}
		// Holds every node created at any level in one text-keyed map. A repeated text keeps only
		// its last node, as in the LSI builder.
		return nodesByName;
	}

}
