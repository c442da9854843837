/*
 * Maps one stop of a route: its number, customer, status, access mode, barcode, GPS text, delivery
 * instructions and flags for screens already visited. It also links the stop to its route, its
 * access template, its transport items and its soil ticket lines. The route is loaded with the
 * row, and both collections are fetched eagerly, so reading a stop also reads all its items and
 * lines. getStatusDescription turns the numeric status into display text through an Android string
 * array.
 */
package abs.ra.dao;

import abs.ra.R;

import android.content.Context;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/** A stop of the route; id is local, originalID the back-office id; status 1 = departed. */
@DatabaseTable
public class StopDTO {
	/**
	 * Generated on insert; the StopDTO(long) constructor sets it directly for objects built in
	 * code.
	 */
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long originalID;
	@DatabaseField private int stopnumber;
	@DatabaseField private long customerID;
	@DatabaseField private String customername;
	@DatabaseField private int status;
	@DatabaseField private int accessMode;
	@DatabaseField private boolean noInvoices;
	/**
	 * GPS values are stored as text, so callers must parse them before using them as numbers.
	 */
	@DatabaseField private String povBarCode, gpsWidth, gpsLength, deliveryInstructions;
	@DatabaseField private boolean unloadBtnVisited, returnItemsVisited, soilCountBtnVisited, fullPaymentOnDelivery, confirmPODMsg;
	/**
	 * columnName fixes the column as routeDTO_id even though the field is named route, so raw
	 * queries filtering by route must use that name; auto-refresh loads the whole RouteDTO.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "routeDTO_id") private RouteDTO route;
	/**
	 * Not auto-refreshed, so getMaaTemplateHeader returns an object with only its id filled.
	 */
	@DatabaseField(foreign = true) private MAATHeaderDTO maaTemplateHeader;
	/**
	 * eager = true reads the whole collection every time a stop is read, so a stop with many items
	 * costs more queries and memory.
	 */
	@ForeignCollectionField(eager = true) private ForeignCollection<TransportItemDTO> transportItemsList;
	@ForeignCollectionField(eager = true) private ForeignCollection<SoilTicketLineDTO> soilTicketLineList;

	/**
	 * ORMLite needs this no-argument constructor to build objects for rows it reads.
	 */
	public StopDTO() {
	}

	/**
	 * Sets only the id; every other field keeps its Java default until the row is read.
	 */
	public StopDTO(long id) {
		this.id = id;
	}

	public long getId() { return id; }
	public long getOriginalID() { return originalID; }
	public int getStopnumber() { return stopnumber; }
	public void setStopnumber(int stopnumber) { this.stopnumber = stopnumber; }
	public long getCustomerID() { return customerID; }
	public String getCustomername() { return customername; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getAccessMode() { return accessMode; }
	public boolean hasNoInvoices() { return noInvoices; }
	public String getPovBarCode() { return povBarCode; }
	public String getGpsWidth() { return gpsWidth; }
	public String getGpsLength() { return gpsLength; }
	public String getDeliveryInstructions() { return deliveryInstructions; }
	public boolean getUnloadBtnVisited() { return unloadBtnVisited; }
	public boolean isReturnItemsVisited() { return returnItemsVisited; }
	public boolean isSoilCountBtnVisited() { return soilCountBtnVisited; }
	public boolean isFullPaymentOnDelivery() { return fullPaymentOnDelivery; }
	public boolean isConfirmPODMsg() { return confirmPODMsg; }
	public void setConfirmPODMsg(boolean confirmPODMsg) { this.confirmPODMsg = confirmPODMsg; }
	public RouteDTO getRoute() { return route; }
	public MAATHeaderDTO getMaaTemplateHeader() { return maaTemplateHeader; }
	/**
	 * Returns the collection ORMLite filled when the stop was read; it is not re-queried here.
	 */
	public Collection<TransportItemDTO> getTransportItemsList() { return transportItemsList; }
	public Collection<SoilTicketLineDTO> getSoilTicketLineList() { return soilTicketLineList; }

	/** The status text (R.array.stopStatus, indexed by status). */
	public String getStatusDescription(Context context) {
		// Status indexes the array directly, so status 1 reads the second entry, and a status
		// beyond the array's length throws ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.stopStatus)[status];
	}
}
