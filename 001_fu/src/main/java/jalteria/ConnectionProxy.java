/*
 * Mutable holder for one connection end: a GPS position on a domain, the connected domain, and
 * whether the connection is navigable.
 */
package jalteria;

import fu.gps.GPSPosition;

public class ConnectionProxy
{
    private GPSPosition m_Pos = null; // Position on the domain
    private IDomainProxy m_Domain = null;
    private boolean m_Navigable = false;

    public ConnectionProxy(GPSPosition Pos, IDomainProxy Domain, boolean Navigable)
    {
        m_Pos = Pos;
        m_Domain = Domain;
        m_Navigable = Navigable;
    }

    public void setPos(GPSPosition Pos) { m_Pos = Pos; }
    public GPSPosition getPos() { return m_Pos; }

    public void setDomain(IDomainProxy Domain) { m_Domain = Domain; }
    public IDomainProxy getDomain() { return m_Domain; }

    public boolean getNavigable() { return m_Navigable; }
    /**
     * Despite its name, this is the setter for the flag returned by getNavigable.
     */
    public void setDirection(boolean Navigable) { m_Navigable = Navigable; }
}
