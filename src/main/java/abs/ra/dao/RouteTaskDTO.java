package abs.ra.dao;

/** A route task: a customer message with its customer and, when the customer has one, its stop. */
public class RouteTaskDTO {
	private ContactDTO contactDTO;
	private CustomerDTO customerDTO;
	/**
	 * Left null when the query row has no stop id or no stop number.
	 */
	private StopDTO stopDTO;

	public void setContactDTO(ContactDTO contactDTO) { this.contactDTO = contactDTO; }
	public void setCustomerDTO(CustomerDTO customerDTO) { this.customerDTO = customerDTO; }
	public void setStopDTO(StopDTO stopDTO) { this.stopDTO = stopDTO; }
}
