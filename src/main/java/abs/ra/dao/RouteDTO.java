/*
 * Maps a route with its back-office id, its current and original driving dates, its count of
 * settled stops and an export flag.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A route; dates are epoch milliseconds of the day start (ABSDateUtils.fromLocalDateToLong). */
@DatabaseTable
public class RouteDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long originalRouteID;
	/**
	 * Has a setter, so the driving date can be moved; originalDrivingDate has none and keeps its
	 * stored value.
	 */
	@DatabaseField private long drivingDate;
	@DatabaseField private long originalDrivingDate;
	/**
	 * Nothing in this class keeps the count in step with the stops, so whoever settles a stop must
	 * call setSettledStops and then update.
	 */
	@DatabaseField private int settledStops;
	@DatabaseField private boolean exported;

	public long getId() { return id; }
	public long getOriginalRouteID() { return originalRouteID; }
	public long getDrivingDate() { return drivingDate; }
	public void setDrivingDate(long drivingDate) { this.drivingDate = drivingDate; }
	public long getOriginalDrivingDate() { return originalDrivingDate; }
	public int getSettledStops() { return settledStops; }
	public void setSettledStops(int settledStops) { this.settledStops = settledStops; }
}
