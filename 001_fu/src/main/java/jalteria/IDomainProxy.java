package jalteria;

import fu.gps.GPSPosition;
import fu.polyarea.LineArea;
import fu.polyarea.PolyArea;

import java.util.Collection;
import java.util.EventListener;

public interface IDomainProxy
{
  /**
   * The ordinals 0, 1 and 2 match the geometry comment below, so reordering these constants
   * changes those numbers.
   */
  public enum GeometryTypes {PolyArea, LineArea, PointArea};

  public enum ConnectionNavigableDirection {Forwards, Backwards, BothDirections};

  public enum AreaTypes {Stationary, Mobile, Temporary};

  public void setName(String Name);
  public String getName();

  public String getAbsoluteDirPath(); // returns the absolute path to the domain directory

  public void setRealName(String Name);
  public String getRealName();

  public String getCompleteName();

  // the server attribute determines if this domain is an abstract server
  public void setAbstractServer(boolean flag);
  public boolean isAbstractServer();

  public void setAreaType(AreaTypes type);
  public AreaTypes getAreaType();

  // Geometry type: 0 = polyArea, 1 = lineArea, 2 = pointArea
  public void setGeometry(GeometryTypes geom);
  public GeometryTypes getGeometry();

  public void setImageName(String Name);
  public String getImageName();

  public void setWebLink(String Name);
  public String getWebLink();

  public void setAuthor(String Name);
  public String getAuthor();

  public void setModified(String Text);
  public String getModified();

  public void setApproved(String Text);
  public String getApproved();

  public void setExpiration(int Value);
  public int getExpiration();

  public void setLowerBound(double Value);
  public double getLowerBound();

  public void setUpperBound(double Value);
  public double getUpperBound();

  public void setCaptionAngle(double Angle);
  public double getCaptionAngle();

  public void setBufferDistance(double Meters);
  public double getBufferDistance();

  public void setLSIKey(int Class);
  public int getLSIKey();

  public void setATKISKey(int Class);
  public int getATKISKey();

  // directional connections between two domains or a domain and itself
  public Collection<ConnectionProxy> getConnections();
  /**
   * Direct has three values, while ConnectionProxy keeps only a boolean navigable flag.
   */
  public boolean connectWith(IDomainProxy Domain, GPSPosition Pos, ConnectionNavigableDirection Direct);
  public boolean releaseConnection(ConnectionProxy Conn);
  public void clearConnections();

  /**
   * There is one area setter and getter pair for each GeometryTypes value.
   */
  public void setPolygonArea(PolyArea area);
  public PolyArea getPolygonArea();

  public void setLineArea(LineArea lineArea);
  public LineArea getLineArea();

  public void setPointArea(GPSPosition point);
  public GPSPosition getPointArea();

  public void setCaptionPoint(GPSPosition point);
  public GPSPosition getCaptionPoint();

  /**
   * Counts child domains at every depth, not just direct children.
   */
  public int getChildDomainsCountRecursive();

  // number of other domains whose connections must be updated when this domain is renamed or moved
  public int getDomainCountAffectedByRenameOrMove();

  // listener for progress notifications
  public interface IProgressListener extends EventListener
  {
    /**
     * Called with a ProgressEvent describing the domain currently being processed.
     */
    void progressChanged(ProgressEvent Evt);
  }

  // progress information passed to IProgressListener
  public class ProgressEvent
  {
    private String m_currentDomain;
    private int m_currentDomainNo;
    private int m_maxDomainNo;

    public ProgressEvent(String currentDomain, int currentDomainNo, int maxDomainNo)
    {
      m_currentDomain = currentDomain;
      m_currentDomainNo = currentDomainNo;
      m_maxDomainNo = maxDomainNo;
    }

    public String getCurrentDomain() { return m_currentDomain; }  // the current domain's name
    public int getCurrentDomainNo() { return m_currentDomainNo; } // the number of the current domain
    public int getMaxDomainNo() { return m_maxDomainNo; }         // max domain number
  }
}
