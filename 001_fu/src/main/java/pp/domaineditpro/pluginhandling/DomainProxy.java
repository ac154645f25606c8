package pp.domaineditpro.pluginhandling;

import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import jalteria.ConnectionProxy;
import jalteria.IDomainProxy;

import pp.domaineditpro.datamodel.Domain;

/**
 * Diese Klasse stellt die Implementation des IDomainProxy-Interfaces dar. Alle Plug-In-Veränderungen an der Domäne werden
 * zunächst in diesem Objekt vorgenommen. Das Objekt ist als nicht-valide markiert, wenn ein Plug-In nicht mehr berechtigt
 * ist auf sie zugreifen.
 *
 */
public class DomainProxy implements IDomainProxy {

	/**
	 * Each constant is one distinct bit, 2^0 to 2^22, so any set of changes fits into one int by
	 * OR. Example: a renamed domain with a new author gives 1 | 256 = 257.
	 */
	public enum PerformedChanges {
		//Diese Enum listet alle Bereiche auf, die durch ein Plug-In verändert werden können und deren Veränderung auf dem Proxy
		//der Domain festgehalten wird
		domainName(1), realName(2), abstractServer((int)Math.pow(2,2)), selected((int)Math.pow(2,3)), areaType((int)Math.pow(2,4)), geometry((int)Math.pow(2,5)),
		imageName((int)Math.pow(2,6)), webLink((int)Math.pow(2,7)), author((int)Math.pow(2,8)), modified((int)Math.pow(2,9)),
		approved((int)Math.pow(2,10)), expiration((int)Math.pow(2,11)), lowerBound((int)Math.pow(2,12)), upperBound((int)Math.pow(2,13)),
		captionAngle((int)Math.pow(2,14)), bufferDistance((int)Math.pow(2,15)), LSIKey((int)Math.pow(2,16)), ATKISKey((int)Math.pow(2,17)),
		connections((int)Math.pow(2,18)), polygonArea((int)Math.pow(2,19)), lineArea((int)Math.pow(2,20)), pointArea((int)Math.pow(2,21)),
		captionPoint((int)Math.pow(2,22));

		private int m_value;

		PerformedChanges(int value) {
			m_value = value;
		}

		public int getValue() {
			return m_value;
		}

		/**
		 * Prüft, ob diese Änderungsart in der Bitmaske changes enthalten ist.
		 * @param changes Bitmaske der Änderungen
		 * @return true, falls in der Bitmaske enthalten, ansonsten false.
		 */
		public boolean hasChanged(int changes){
			// Because every constant holds a single bit, this is true as soon as that bit is set,
			// whatever other bits the mask holds.
			return ((changes & m_value) == m_value) ? true : false;
		}
	}

	private Domain m_domain;						//Verweis auf den wirklichen Domänenbaum
	/**
	 * Bits are only ever added by the setters and cleared only by resetChanges(). A setter marks
	 * its field as changed even when the new value equals the old one.
	 */
	private int m_PerformedChanges;			//Enthält die Änderungen, die auf diesem DomainProxy durchgeführt wurden.

	private boolean m_invalid;						//Sobald m_invalid auf true gesetzt wird, können auf dem Proxy
													//keine Zugriffe mehr durchgeführt werden.
	private String m_domainName;					//Eine der Daten, die übers Interface verändert werden können
	private String m_realName;
	private boolean m_abstractServer;
	private AreaTypes m_areaType;
	private GeometryTypes m_geometry;
	private String m_imageName;
	private String m_webLink;
	private String m_author;
	private String m_modified;
	private String m_approved;
	private int m_expiration;
	private double m_lowerBound;
	private double m_upperBound;
	private double m_bufferDistance;
	private double m_captionAngle;
	private int m_LSIKey;
	private int m_ATKISKey;
	private Vector<ConnectionProxy> m_connections;		//ConnectionProxy - nur für Plugins öffentlich.
	private PolyArea m_polygonArea;
	private LineArea m_lineArea;
	private GPSPosition m_pointArea;
	private GPSPosition m_captionPoint;			//Position für punktbasierte Beschriftung.

	/**
	 * Erstellt einen neuen DomainProxy-Knoten und teilt den Inhalt der übergebenen
	 * Domain diesem Knoten mit. Diese Domain wird als Orginaldomain in diesem Proxy
	 * gespeichert
	 * @param domain Orginaldomain, auf die der DomainProxy referenziert
	 */
	public DomainProxy(Domain domain) {
		// The proxy cannot exist without a domain. Every pass-through getter below reads m_domain.
		if (domain == null) throw new IllegalArgumentException(); //Darf nicht null sein!

		m_invalid = false;										//Initial Werte setzen.
		m_PerformedChanges = 0;									//Bisher keine Änderungen durchgeführt
		m_domain = domain;										//Original-Domäne speichern, die dem Interface gegeben wurde

		//Daten übernehmen
		m_domainName = domain.getName();
		m_realName = domain.realname;

		m_abstractServer = domain.abstractServer;
		// Only the three known constants are mapped. Any other value makes construction fail
		// instead of leaving m_areaType null.
		switch (domain.areatype) {
			case Mobile:
				m_areaType = AreaTypes.Mobile;
				break;
			case Stationary:
				m_areaType = AreaTypes.Stationary;
				break;
			case Temporary:
				m_areaType = AreaTypes.Temporary;
				break;
			default:
				throw new RuntimeException("Unknown area type");
		}
		m_imageName = domain.imagename;
		m_webLink = domain.weblink;
		m_author = domain.author;
		m_modified = domain.modified;
		m_approved = domain.approved;
		m_expiration = domain.expiration;
		m_lowerBound = domain.lowerBound;
		m_upperBound = domain.upperBound;
		m_captionAngle = domain.captionAngle;
		m_bufferDistance = domain.bufferDist;
		m_LSIKey = domain.LSIkey;
		m_ATKISKey = domain.ATKISkey;

		//Leere Verbindungsliste anlegen
		m_connections = new Vector<ConnectionProxy>();

		//Geometrieart setzen
		switch (domain.geometry) {
			case PolyArea:
				m_geometry = GeometryTypes.PolyArea;
				break;
			case LineaArea:
				m_geometry = GeometryTypes.LineArea;
				break;
			case PointArea:
				m_geometry = GeometryTypes.PointArea;
				break;
			default:
				throw new RuntimeException("Unknown area type");
		}

		//Captionpoint setzen
		if (domain.captionPoint != null) m_captionPoint = new GPSPosition(domain.captionPoint);

		//Geometrien setzen
		if (domain.pointArea != null) m_pointArea = new GPSPosition(domain.pointArea);
		if (domain.area != null) m_polygonArea = new PolyArea(domain.area);
		if (domain.lineArea != null) m_lineArea = new LineArea(domain.lineArea);
	}


	/**
	 * Gibt die Orginaldomain zurück, auf die dieser Proxy referenziert
	 * @return Domain, auf die der Proxy referenziert
	 */
	public Domain getCorrespondingDomain() {
		return m_domain;
	}

	/**
	 * Gibt die Änderungen auf diesem DomainProxy als Bitmaske zurück.
	 * Die Masken ergeben sich über die Enumeration PerformedChanges
	 * @return Bitmaske, welche die Änderungen identifiziert
	 */
	public int getPerformedChanges() {
		return m_PerformedChanges;
	}

	/**
	 * Markiert diesen DomainProxy als nicht-konsistent. Ab jetzt sind keine
	 * Zugriffe mehr möglich
	 */
	public void declareInvalid() {
		// There is no way back to valid. Every interface method calls assertValid() first and
		// throws from now on. getCorrespondingDomain, getPerformedChanges and resetChanges still
		// work.
		m_invalid = true;
	}

	/**
	 * Überprüft, ob dieses Proxy-Objekt noch valid ist. Ist dem nicht so
	 * wirft die Methode eine IllegalStateException
	 */
	public void assertValid() {
		if (m_invalid) throw new IllegalStateException("proxy object is not valid any more");
	}

	/**
	 * Führt ein Reset aller vorgenommenen Änderungen im DomainProxy durch.
	 */
	public void resetChanges() {
		// Only the change mask is cleared. The values set on the proxy stay as they are.
		m_PerformedChanges = 0;
	}


	@Override
	public void setName(String name) {
		assertValid();
		m_domainName = name;
		m_PerformedChanges |= PerformedChanges.domainName.getValue();
	}

	@Override
	public String getName() {
		assertValid();
		return m_domainName;
	}

	@Override
	public String getAbsoluteDirPath() {
		assertValid();
		// This reads the underlying domain, so a name set on this proxy is not reflected until it
		// reaches the domain.
		return m_domain.getAbsoluteDirPath();
	}

	@Override
	public void setRealName(String realName) {
		assertValid();
		m_realName = realName;
		m_PerformedChanges |= PerformedChanges.realName.getValue();
	}

	@Override
	public String getRealName() {
		assertValid();
		return m_realName;
	}

	@Override
	public String getCompleteName() {
		assertValid();
		// Like getAbsoluteDirPath, this comes from the domain, not from m_domainName or
		// m_realName.
		return m_domain.getCompleteName();
	}

	@Override
	public void setAbstractServer(boolean abstractServer) {
		assertValid();
		m_abstractServer = abstractServer;
		m_PerformedChanges |= PerformedChanges.abstractServer.getValue();
	}

	@Override
	public boolean isAbstractServer() {
		assertValid();
		return m_abstractServer;
	}

	@Override
	public void setAreaType(AreaTypes areatype) {
		assertValid();
		m_areaType = areatype;
		m_PerformedChanges |= PerformedChanges.areaType.getValue();
	}

	@Override
	public AreaTypes getAreaType() {
		assertValid();
		return m_areaType;
	}

	@Override
	public void setGeometry(GeometryTypes geometry) {
		assertValid();
		m_geometry = geometry;
		m_PerformedChanges |= PerformedChanges.geometry.getValue();
	}

	@Override
	public GeometryTypes getGeometry() {
		assertValid();
		return m_geometry;
	}

	@Override
	public void setImageName(String imageName) {
		assertValid();
		m_imageName = imageName;
		m_PerformedChanges |= PerformedChanges.imageName.getValue();
	}

	@Override
	public String getImageName() {
		assertValid();
		return m_imageName;
	}

	@Override
	public void setWebLink(String weblink) {
		assertValid();
		m_webLink = weblink;
		m_PerformedChanges |= PerformedChanges.webLink.getValue();
	}

	@Override
	public String getWebLink() {
		assertValid();
		return m_webLink;
	}

	@Override
	public void setAuthor(String author) {
		assertValid();
		m_author = author;
		m_PerformedChanges |= PerformedChanges.author.getValue();
	}

	@Override
	public String getAuthor() {
		assertValid();
		return m_author;
	}

	@Override
	public void setModified(String modified) {
		assertValid();
		m_modified = modified;
		m_PerformedChanges |= PerformedChanges.modified.getValue();
	}

	@Override
	public String getModified() {
		assertValid();
		return m_modified;
	}

	@Override
	public void setApproved(String approved) {
		assertValid();
		m_approved = approved;
		m_PerformedChanges |= PerformedChanges.approved.getValue();
	}

	@Override
	public String getApproved() {
		assertValid();
		return m_approved;
	}

	@Override
	public void setExpiration(int expiration) {
		assertValid();
		m_expiration = expiration;
		m_PerformedChanges |= PerformedChanges.expiration.getValue();
	}

	@Override
	public int getExpiration() {
		assertValid();
		return m_expiration;
	}

	@Override
	public void setLowerBound(double maxLowerZoom) {
		assertValid();
		m_lowerBound = maxLowerZoom;
		m_PerformedChanges |= PerformedChanges.lowerBound.getValue();
	}

	@Override
	public double getLowerBound() {
		assertValid();
		return m_lowerBound;
	}

	@Override
	public void setUpperBound(double minUpperZoom) {
		assertValid();
		m_upperBound = minUpperZoom;
		m_PerformedChanges |= PerformedChanges.upperBound.getValue();
	}

	@Override
	public double getUpperBound() {
		assertValid();
		return m_upperBound;
	}

	@Override
	public void setCaptionAngle(double captionAngle) {
		assertValid();
		m_captionAngle = captionAngle;
		m_PerformedChanges |= PerformedChanges.captionAngle.getValue();
	}

	@Override
	public double getCaptionAngle() {
		assertValid();
		return m_captionAngle;
	}

	@Override
	public void setBufferDistance(double bufferDist) {
		assertValid();
		m_bufferDistance = bufferDist;
		m_PerformedChanges |= PerformedChanges.bufferDistance.getValue();
	}

	@Override
	public double getBufferDistance() {
		assertValid();
		return m_bufferDistance;
	}

	@Override
	public void setLSIKey(int LSIkey) {
		assertValid();
		m_LSIKey = LSIkey;
		m_PerformedChanges |= PerformedChanges.LSIKey.getValue();
	}

	@Override
	public int getLSIKey() {
		assertValid();
		return m_LSIKey;
	}

	@Override
	public void setATKISKey(int ATKISkey) {
		assertValid();
		m_ATKISKey = ATKISkey;
		m_PerformedChanges |= PerformedChanges.ATKISKey.getValue();
	}

	@Override
	public int getATKISKey() {
		assertValid();
		return m_ATKISKey;
	}

	@Override
	public Collection<ConnectionProxy> getConnections() {
		assertValid();
		// The result is a read-only view of the live list. Later connect or release calls show
		// through it.
		return Collections.unmodifiableCollection( m_connections );
	}

	@Override
	public boolean connectWith(IDomainProxy dom, GPSPosition pos, ConnectionNavigableDirection navDir) {
		assertValid();

		//Prüfen, ob die Domain schon mit der dom auf der Position verbunden ist
		for (ConnectionProxy con : m_connections) {
			// Target and position are compared by reference. An equal position held in a different
			// GPSPosition object counts as a new connection.
			if (con.getDomain() == dom && con.getPos() == pos) return false;
		}

		ConnectionProxy con;

		//Verbindung in diesem angelegen
		boolean fwd = (navDir == ConnectionNavigableDirection.Forwards || navDir == ConnectionNavigableDirection.BothDirections) ? true : false;
		con = new ConnectionProxy(pos, dom, fwd);
		// This side is added first. If dom is not a DomainProxy or is no longer valid, the cast or
		// its assertValid throws after this entry already exists. Both proxies get the connections
		// bit.
		addConnection(con);

		//Verbindung in der Ziel-Domain anlegen
		boolean bwd = (navDir == ConnectionNavigableDirection.Backwards || navDir == ConnectionNavigableDirection.BothDirections) ? true : false;
		con = new ConnectionProxy(pos, this, bwd);
		((DomainProxy)dom).addConnection(con);

		return true;
	}

	@Override
	public boolean releaseConnection(ConnectionProxy connection) {
		assertValid();
		if (!m_connections.contains(connection)) return false;		//Verbindung ist in diesem Proxy nicht eingetragen

		//Gegenstück in der ConnectionsListe der Ziel-Domain finden und entfernen
		for (ConnectionProxy con : connection.getDomain().getConnections()) {		//Connnection der Ziel-Domains durchgehen
			// The counterpart is found by back-reference to this proxy and by the same position.
			// Only the first match is removed.
			if (con.getDomain() == this && con.getPos().equalsIgnoreAltitude(connection.getPos())) {	//Falls Ziel nur für diese Domain gilt
				((DomainProxy)connection.getDomain()).removeConnection(con);
				break;															//Verbindung löschen, Schleife abbrechen
			}
		}

		//Verbindung löschen und zurückgeben
		removeConnection(connection);
		return true;
	}

	@Override
	public void clearConnections() {
		assertValid();
		//Alle Verbindungen durchgehen und jeweils releasen
		while (!m_connections.isEmpty()) {
			// Every successful release removes the entry at index 0, so the loop advances. A false
			// result would leave that entry in place, so the loop stops there.
			if (!releaseConnection(m_connections.get(0))) return;		//Falls die erste Verbindung nicht gelöscht werden konnte, abbrechen
		}
	}

	/**
	 * This is public so that connectWith can add the counterpart on the target proxy. Duplicates
	 * are not checked here.
	 */
	public void addConnection(ConnectionProxy conn) {
		assertValid();
		m_connections.add(conn);
		m_PerformedChanges |= PerformedChanges.connections.getValue();
	}

	public void removeConnection(ConnectionProxy conn) {
		assertValid();
		m_connections.remove(conn);
		m_PerformedChanges |= PerformedChanges.connections.getValue();
	}


	@Override
	public void setPolygonArea(PolyArea pa) {
		assertValid();
		m_polygonArea = pa;
		m_PerformedChanges |= PerformedChanges.polygonArea.getValue();
	}

	@Override
	public PolyArea getPolygonArea() {
		assertValid();
		return m_polygonArea;
	}

	@Override
	public void setLineArea(LineArea la) {
		assertValid();
		m_lineArea = la;
		m_PerformedChanges |= PerformedChanges.lineArea.getValue();
	}

	@Override
	public LineArea getLineArea() {
		assertValid();
		return m_lineArea;
	}

	@Override
	public void setPointArea(GPSPosition pa) {
		assertValid();
		m_pointArea = pa;
		m_PerformedChanges |= PerformedChanges.pointArea.getValue();
	}

	@Override
	public GPSPosition getPointArea() {
		assertValid();
		return m_pointArea;
	}

	@Override
	public void setCaptionPoint(GPSPosition pos) {
		assertValid();
		m_captionPoint = pos;
		m_PerformedChanges |= PerformedChanges.captionPoint.getValue();
	}

	@Override
	public GPSPosition getCaptionPoint() {
		assertValid();
		return m_captionPoint;
	}

	@Override
	public int getChildDomainsCountRecursive() {
		assertValid();
		return m_domain.getChildCountRecursive();
	}

	@Override
	public int getDomainCountAffectedByRenameOrMove() {
		assertValid();
		return m_domain.getDomainsAffectedByRenameOrMove().size();
	}
}
