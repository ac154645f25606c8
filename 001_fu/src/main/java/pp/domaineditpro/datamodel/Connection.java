package pp.domaineditpro.datamodel;

import fu.gps.GPSPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 *	Connection.java - Connection data model element type.
 */
public class Connection
{
    /**
     * Position of the connection point; it is written first in each entry of toXML.
     */
    private GPSPosition pos;
    private String domain;
    /**
     * Stays null until setDomainReference is called; only the domain name is serialized.
     */
    private Domain domainReference;
    private boolean navigable;

    /**
     * Creates a new <code>Connection</code> instance.
     *
     * @param pos a <code>GPSPosition</code> value
     * @param domain a <code>String</code> value
     * @param navigable a <code>boolean</code> value
     */
    public Connection(GPSPosition pos, String domain, boolean navigable)
    {
        setPos(pos);
        setDomain(domain);
        this.domainReference = null;
        setNavigable(navigable);
    } // Connection()

    /**
     * Converts a Vector of <code>Connection</code>s a <code>StringBuffer</code>
     * for direct XML output. The string format used is the same as for parsig
     * in {@link #fromXML fromXML} to guarantee loss-less converstion.
     *
     * @param connections a <code>Vector&lt;Connection&gt;</code> value
     * @return a <code>StringBuffer</code> value
     */
    public static StringBuffer toXML(Vector<Connection> connections)
    {
        // Entries are joined as "position/domain/navigable" with ";" only between them, so no
        // separator trails. The round trip through fromXML holds only while neither the position
        // text nor the domain name contains '/' or ';'.
        StringBuffer result = new StringBuffer();
        for (int i=0;i<connections.size();i++)
        {
            Connection c = connections.get(i);
            result.append( c.getPos().toString() +"/"+ c.getDomain() +"/"+ Boolean.toString(c.getNavigable()) );
            if (i < connections.size() - 1)
                result.append(";");
        } // for
        return result;
    } // toXML()

    /**
     * Convert from the XML string <i>repr</i> to a <code>Vector</code> of
     * <code>Connection</code>s. The format is described below.
     *
     * @param repr a <code>String</code> of entries in the format
     * <code>position/domain/navigable</code>, separated by ";".
     * @return a <code>Vector&lt;Connection&gt;</code> value
     * @exception Exception if an error occurs:
     * <ul>
     * <li>not two "/" found,</li>
     * <li>illegal coordinates representation</li>
     * </ul>
     */
    public static Vector<Connection> fromXML(String repr)
        throws Exception
    {
        Vector<Connection> result = new Vector<>();
        String connectionString;
        // Empty or blank input yields an empty Vector. A trailing ";" adds no entry because the
        // remainder trims to empty, but an empty entry between two ";" throws because it has no
        // '/'.
        while (!repr.trim().equals(""))
        {
            repr = repr.trim();
            int i = repr.indexOf(';');
            if (i >= 0)
            {
                connectionString = repr.substring(0, i).trim();
                repr = repr.substring(i + 1);
            } // if
            else
            {
                connectionString = repr;
                repr = "";
            } // else
            // The first two '/' split the entry, so any further '/' ends up in the navigable part.
            i = connectionString.indexOf('/');
            if (i < 0)
                throw new Exception("illegal connection entry: expected '/' in "+ connectionString);
            int j = connectionString.indexOf('/', i + 1);
            if (j < 0)
                throw new Exception("illegal connection entry: expected two '/' in "+ connectionString);
            String posString = connectionString.substring(0, i).trim();
            String domainString = connectionString.substring(i + 1, j).trim();
            String navigableString = connectionString.substring(j + 1).trim();

            GPSPosition pos;
            try
            {
                // Any parse failure is rethrown as a plain Exception whose message names the
                // offending text.
                pos = new GPSPosition(posString);
            }
            catch (Exception e)
            {
                throw new Exception ("illegal connection entry: illegal GPS coordinate "+ posString
                                     +" ("+ e +")");
            }

            // Never fails: any text other than "true" in any case gives false.
            boolean navigable = Boolean.parseBoolean(navigableString);

            Connection connection = new Connection(pos, domainString, navigable);

            result.add(connection);
        } // while

        return result;
    } // fromXML()

    /**
     * Paint this connection using <code>g</code>.
     *
     * @param g a <code>Graphics2D</code> value
     * @param domainx an <code>int</code> value
     * @param domainy an <code>int</code> value
     * @param zoom a <code>double</code> value
     * @param domainFullName a <code>String</code> value
     */
    public void paint(Graphics2D g, int domainx, int domainy, double zoom, String domainFullName)
    {
        g.setColor(Color.red);
        // Circle radius scales with zoom, e.g. zoom 2 gives r = 10 and a 20 pixel circle.
        int r = (int) ( 5.0 * zoom );
        // 3.55 is about 5 divided by the square root of 2, so the ends of the diagonal sit on the
        // circle, e.g. zoom 2 gives r1 = 7 against r = 10.
        int r1 = (int) ( 3.55 * zoom );
        g.drawOval(domainx - r, domainy - r, r + r, r + r);
        // The crosshair is drawn only when painted for the domain this connection points to.
        if (domainFullName.equals(this.getDomain()))
        {
            g.drawLine(domainx - r, domainy, domainx + r, domainy);
            g.drawLine(domainx, domainy - r, domainx, domainy + r);
        }
        // The else binds to the inner if. The diagonal's slope depends on which of the two names
        // sorts first, so both ends of a pair are drawn the same way.
        if (navigable)
            if (domainFullName.compareTo(this.getDomain()) < 0)
                g.drawLine(domainx - r1,
                           domainy - r1,
                           domainx + r1,
                           domainy + r1);
            else
                g.drawLine(domainx - r1,
                           domainy + r1,
                           domainx + r1,
                           domainy - r1);
    } // paint()

    /**
     * Set the fully qualified name of the domain this object connects to.
     *
     * @param domain a <code>String</code> value
     */
    public void setDomain(String domain)
    {
        this.domain = domain;
    } // setDomain(String)

    /**
     * Get the fully qualified name of the domain this connection connects to.
     *
     * @return a <code>String</code> value
     */
    public String getDomain()
    {
        return this.domain;
    } // getDomain()

    /**
     * Set a reference (pointer) to the actual {@link Domain Domain} module
     * this connection connects to.
     *
     * @param domainReference a <code>Domain</code> value
     */
    public void setDomainReference(Domain domainReference)
    {
        this.domainReference = domainReference;
    } // setDomainReference(Domain)

    /**
     * Get the domain module this connection connects to.
     *
     * @return a <code>Domain</code> value
     */
    public Domain getDomainReference()
    {
        return this.domainReference;
    } // getDomainReference()

    /**
     * Set the actual position of the connection.
     *
     * @param pos a <code>GPSPosition</code> value
     */
    public void setPos(GPSPosition pos)
    {
        this.pos = pos;
    } // setPos()

    /**
     * Get the actual position of the connection.
     *
     * @return a <code>GPSPosition</code> value
     */
    public GPSPosition getPos()
    {
        return this.pos;
    } // getPos()

    /**
     * Set whether or not the connection is a physically navigable (i.e. real)
     * connect or only visible far of the domain border.
     *
     * @param navigable a <code>boolean</code> value
     */
    public void setNavigable(boolean navigable)
    {
        this.navigable = navigable;
    } // setNavigable()

    /**
     * Return whether or not the connection is a physically navigable (i.e. real)
     * connect or only visible far of the domain border.
     *
     * @return a <code>boolean</code> value
     */
    public boolean getNavigable()
    {
        return this.navigable;
    } // getNavigable()


} // class Connection
