/*
 * Holds one proposed connection between two domains at a given position, with whether to commit it
 * and its navigable direction; each new result starts marked for commit and navigable both ways.
 */
package topology;

import fu.gps.GPSPosition;

import jalteria.IDomainProxy;
import jalteria.IDomainProxy.ConnectionNavigableDirection;

public class ConnectionSearchResult {

	// constructor
	public ConnectionSearchResult(IDomainProxy source, IDomainProxy dest, GPSPosition position) {
		this.source = source;
		this.dest = dest;
		this.position = position;
		this.useForCommit = true;
		this.direction = ConnectionNavigableDirection.BothDirections;
	}

	public IDomainProxy source;
	public IDomainProxy dest;
	public GPSPosition position;
	public boolean useForCommit;
	public ConnectionNavigableDirection direction;
}
