/*
 * Maps one recorded action with its type, status, creation time and the user and device that
 * recorded it. Stop and route are kept twice, as foreign objects and as plain ids, and nothing
 * here keeps the two in step, so callers must set both. The generic long, date, string and double
 * slots carry type-dependent values through paired setters and getters.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A recorded action uploaded to the back office; long1..string2 mean what its type says. Status: 0 new, 1 ready, 2 sent. */
@DatabaseTable
public class TransactionDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Boxed, so a new row can have no type (null); setType takes an int, so after a call it is
	 * never null.
	 */
	@DatabaseField private Integer type;
	/**
	 * Defaults to 0 for a freshly built object.
	 */
	@DatabaseField private int status;
	/**
	 * Foreign without auto-refresh: only the stop's id is stored and filled on read.
	 */
	@DatabaseField(foreign = true) private StopDTO stopDto;
	/**
	 * Plain id stored next to stopDto; the two are set through separate setters.
	 */
	@DatabaseField private long stopID;
	@DatabaseField(foreign = true) private RouteDTO routeDto;
	@DatabaseField private long routeID;
	@DatabaseField private long customerID;
	@DatabaseField(foreign = true) private MobileDeviceDataDTO mobileDeviceData;
	@DatabaseField private long systemUserID;
	/**
	 * Filled only by setCreationTimestamp; nothing here stamps it on create.
	 */
	@DatabaseField private long creationTimestamp;
	/**
	 * Boxed, so unused slots stay null in the database; the setters take a primitive long, so a
	 * slot that has been set is never null.
	 */
	@DatabaseField private Long long1, long2, long3, long4, long5, long6, long12;
	/**
	 * Primitive, so an unset date reads as 0.
	 */
	@DatabaseField private long longDate1;
	@DatabaseField private String string1, string2;
	/**
	 * Boxed and null until setDouble1 is called.
	 */
	@DatabaseField private Double double1;

	public long getId() { return id; }
	public Integer getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public void setStopDto(StopDTO stopDto) { this.stopDto = stopDto; }
	public long getStopID() { return stopID; }
	public void setStopID(long stopID) { this.stopID = stopID; }
	public void setRouteDto(RouteDTO routeDto) { this.routeDto = routeDto; }
	public long getRouteID() { return routeID; }
	public void setRouteID(long routeID) { this.routeID = routeID; }
	public long getCustomerID() { return customerID; }
	public void setCustomerID(long customerID) { this.customerID = customerID; }
	public void setMobileDeviceData(MobileDeviceDataDTO mobileDeviceData) { this.mobileDeviceData = mobileDeviceData; }
	public void setSystemUserID(long systemUserID) { this.systemUserID = systemUserID; }
	public void setCreationTimestamp(long creationTimestamp) { this.creationTimestamp = creationTimestamp; }
	/**
	 * Returns a Long; assigning a null slot to a primitive long throws NullPointerException.
	 */
	public Long getLong1() { return long1; }
	public void setLong1(long long1) { this.long1 = long1; }
	public Long getLong2() { return long2; }
	public void setLong2(long long2) { this.long2 = long2; }
	public void setLong3(long long3) { this.long3 = long3; }
	public void setLong4(long long4) { this.long4 = long4; }
	public void setLong5(long long5) { this.long5 = long5; }
	public Long getLong6() { return long6; }
	public void setLong6(long long6) { this.long6 = long6; }
	public Long getLong12() { return long12; }
	public void setLong12(long long12) { this.long12 = long12; }
	public long getLongDate1() { return longDate1; }
	public void setLongDate1(long longDate1) { this.longDate1 = longDate1; }
	public String getString1() { return string1; }
	public void setString1(String string1) { this.string1 = string1; }
	public String getString2() { return string2; }
	public void setString2(String string2) { this.string2 = string2; }
	public void setDouble1(double double1) { this.double1 = double1; }
}
