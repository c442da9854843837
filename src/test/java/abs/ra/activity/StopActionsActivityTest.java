/*
 * Drives StopActionsActivity under Robolectric on a tall screen qualifier and checks what the
 * stop's grid, buttons, menu, toasts and dialogs show for the seeded data. Each test seeds rows
 * through Db and configuration pairs through cfg, then calls start; after further database changes
 * it calls reload on the same instance. cells() turns the laid-out grid into one string, and
 * tap(code) finds an item by its button code and sends a real down/up touch. next() then reads the
 * activity the tap started. The route seed and three app flags are reset in seed before every
 * test.
 */
package abs.ra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.deliveryscan.ScanAction;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stop actions screen: grid, navigation, survey, options menu, notices and ordering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class StopActionsActivityTest {
	/**
	 * The activity under test; each start() replaces it, while reload() and tap() act on the
	 * current instance.
	 */
	private StopActionsActivity a;

	@Before
	public void seed() {
		// The assertions assume this seed gives stop id 1 (stopID 901) for customer 11, named
		// Alpha Laundry, with account 1001 and rank A, plus a second stop with id 2.
		Db.routeWithTwoStops();
		// Reset on every run so a flag set by one test (off-cycle mode, an upload in progress)
		// doesn't change the dialogs or menu results of the next.
		RouteAssistantApp.setShowReplyMessageBDE(true);
		RouteAssistantApp.setUploadWithAutosyncInProgress(false);
		RouteAssistantApp.setOffCycleMode(false);
	}

	/**
	 * Takes alternating name/value pairs, e.g. cfg("RAS", "true", "SETTLEMENTACTIVE", "true")
	 * stores two configuration rows; an odd count makes nameValue[i + 1] throw
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private static void cfg(String... nameValue) {
		for (int i = 0; i < nameValue.length; i += 2) {
			Db.config(nameValue[i], nameValue[i + 1]);
		}
	}

	private void start() {
		// setup() takes the activity through create, start, resume and visible, so the grid and
		// options menu exist before the looper is idled.
		a = Robolectric.buildActivity(StopActionsActivity.class).setup().get();
		idle();
	}

	private void reload() {
		// Re-reads the database into the existing activity, so dialogs already shown stay in
		// ShadowDialog's list and a second showing can be counted.
		a.loadScreenData();
		idle();
	}

	private static void idle() {
		// Advances the paused main looper by one second, running tasks posted with a delay as well
		// as those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The grid cells as shown: title, * when marked, the badge, - when disabled. */
	private String cells() {
		// The w480dp-h1600dp qualifier makes the grid tall enough to lay out a child for every
		// item, which the count check at the end relies on.
		GridView g = a.findViewById(R.id.gridViewStopActions);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			TextView badge = c.findViewById(R.id.txtTopRight);
			// Every cell must have an icon drawable, whatever its state.
			assertNotNull(((ImageView) c.findViewById(R.id.imgIcon)).getDrawable());
			// Example: a marked Settle cell showing badge 2 yields "Settle*2", and a disabled Info
			// cell with no mark yields "Info-".
			s.append(i > 0 ? "," : "").append(((TextView) c.findViewById(R.id.txtTitle)).getText())
					.append(((ImageView) c.findViewById(R.id.imgMark)).getDrawable() != null ? "*" : "")
					.append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append(c.isEnabled() ? "" : "-");
		}
		// Fails if any item has no laid-out child, since cells() would otherwise skip items
		// silently.
		assertEquals(g.getCount(), g.getChildCount());
		return s.toString();
	}

	/** Taps the cell of the item with this code as a finger does. */
	private void tap(int code) {
		GridView g = a.findViewById(R.id.gridViewStopActions);
		for (int i = 0; i < g.getCount(); i++) {
			// Matches by button code rather than position, because the position of an item shifts
			// as modules add or remove items.
			if (((StopActionsButton) g.getItemAtPosition(i)).getCode() == code) {
				View c = g.getChildAt(i);
				// Child left/top are in grid coordinates, so this is the cell centre in the frame
				// the grid's own touch events use.
				float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
				// A down and an up 50 ms later at the same point form a tap; the grid then does
				// its normal item click, which a disabled cell doesn't get.
				g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				g.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
				// Lets the click handler's posted work and any started activity or toast settle
				// before the caller asserts.
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + code);
	}

	private Intent next() {
		// Each call removes the intent it returns, so after one tap a second call gives null
		// unless another activity was started.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String name(Intent i) {
		// The greedy regex drops everything up to the last dot, e.g.
		// "abs.ra.activity.InfoActivity" or ".InfoActivity" becomes "InfoActivity".
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private String nextName() {
		return name(next());
	}

	private void unrepliedMessage() {
		// A contact for customer 11 with blockDepartureOnStop 1 and followUpDate 0; the tests use
		// it as the unreplied message that marks Messages and raises the BDE dialog.
		Db.sql("insert into ContactDTO (abssolute_id, customer_id, blockDepartureOnStop, followUpDate) values (7, 11, 1, 0)");
	}

	/** Texts, the grid of RAS + settlement with the unsettled-invoice badge, depart disabled. */
	@Test
	public void showsCustomerAndSettlementGrid() {
		// RAS plus SETTLEMENTACTIVE adds the Settle, Financial details and Soil count items.
		cfg("RAS", "true", "SETTLEMENTACTIVE", "true");
		// Of stop 1's four invoices, two are unsettled and unlocked, one is locked and one is
		// settled, so the Settle badge of 2 counts only the unsettled unlocked ones.
		Db.sql("update StopDTO set noInvoices = 0", "insert into InvoiceDTO (stopDto_id, settled, locked, cod, amount) values "
				+ "(1, 0, 0, 0, 5), (1, 0, 0, 0, 6), (1, 0, 1, 0, 7), (1, 1, 0, 0, 8)");
		start();
		assertEquals("Alpha Laundry 1001 A", text(R.id.txtCustomerName) + " " + text(R.id.accountNumberStopActions) + " " + text(R.id.txtAccountRank));
		assertEquals("Info-,Opening hours-,Contacts,Adjust,Settle*2,Financial details,Soil count-,Location pictures-", cells());
		assertFalse(a.findViewById(R.id.btnDepart).isEnabled());
	}

	/** Modules and stop data switch items, marks and states; depart follows the items; a departed stop exits. */
	@Test
	public void gridFollowsModulesAndDepartFollowsItems() {
		// Four modules at once: messages, garments and scan actions, GPS capture, and ordering.
		cfg("CONTACTMANAGER", "true", "PDAGARMENTORDER", "true", "CAPTUREGPSLOCATION", "1", "ROUTEASSISTANTONEOFFORDER", "true");
		unrepliedMessage();
		// The business-hours row uses today's ISO day (Monday 1 to Sunday 7), which enables
		// Opening hours here, unlike the disabled one in the previous test.
		Db.sql("update StopDataDTO set signatureRequired = 1", "insert into WearerDTO (customerID, active) values (11, 1)",
				"insert into BusinessHoursDTO (customerID, dayOfWeek) values (11, " + LocalDate.now().getDayOfWeek().getValue() + ")");
		start();
		assertEquals("Messages*-,Info,Opening hours,Contacts,Garments,Scan actions,Sign*,Capture GPS*,Location pictures-,Ordering", cells());
		assertFalse(a.findViewById(R.id.btnDepart).isEnabled());

		// Clearing all configuration removes every module item; the delivery point enables
		// Location pictures, and depart becomes enabled.
		Db.sql("delete from ConfigurationDTO", "insert into DeliveryPointDTO (stopDto_id) values (1)");
		start();
		// Sign stays marked because signatureRequired is stop data, not configuration.
		assertEquals("Info,Opening hours,Contacts,Sign*,Location pictures", cells());
		assertTrue(a.findViewById(R.id.btnDepart).isEnabled());
		assertEquals("Depart", text(R.id.btnDepart));

		// Status 1 is the departed state (the menu test shows it as Departed), which turns the
		// button into an exit.
		Db.sql("update StopDTO set status = 1");
		start();
		assertEquals("Exit stop", text(R.id.btnDepart));
	}

	/** The survey toast, satisfaction survey 2 stored, the survey button rebuilt disabled and unmarked. */
	@Test
	public void surveyIsClosed() {
		cfg("CONTACTMANAGER", "true");
		// Survey value 1 shows the survey item marked; tapping item 8 moves it to 2, after which
		// it is shown disabled and unmarked.
		Db.sql("update StopDataDTO set satisfactionSurvey = 1");
		start();
		assertTrue(cells().contains("Contacts,Survey*,"));
		tap(8);
		assertEquals("Survey marked as done.\n\rIt is now closed for this stop.", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Db.value("select satisfactionSurvey from StopDataDTO where stopDto_id = 1"));
		assertTrue(cells().contains("Contacts,Survey-,"));
	}


	/** The action bar shows the stop status; the off-cycle item shows only with LOADOFFCYCLECUSTOMERS. */
	@Test
	public void menuShowsStatusAndOffCycleItem() {
		start();
		Menu m = shadowOf(a).getOptionsMenu();
		// The stop status is shown in the custom action view of item_text rather than as a menu
		// title.
		assertEquals("Open", ((TextView) m.findItem(R.id.item_text).getActionView().findViewById(R.id.ab_text)).getText().toString());
		assertFalse(m.findItem(R.id.action_offCycleCustomer).isVisible());
		cfg("LOADOFFCYCLECUSTOMERS", "true");
		Db.sql("update StopDTO set status = 1");
		// A new activity is needed because the options menu is built once per instance, so the new
		// flag and status must be read at creation.
		start();
		m = shadowOf(a).getOptionsMenu();
		assertEquals("Departed", ((TextView) m.findItem(R.id.item_text).getActionView().findViewById(R.id.ab_text)).getText().toString());
		assertTrue(m.findItem(R.id.action_offCycleCustomer).isVisible());
	}

	/** Off-cycle is refused during an auto-sync upload and for an exported route, else opens in off-cycle mode. */
	@Test
	public void offCycleItem() {
		cfg("LOADOFFCYCLECUSTOMERS", "true");
		start();
		// Read from resources so the assertion follows the refusal text, whatever its wording.
		String refused = a.getString(R.string.msgOffCycleSyncMessage);
		RouteAssistantApp.setUploadWithAutosyncInProgress(true);
		shadowOf(a).clickMenuItem(R.id.action_offCycleCustomer);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		RouteAssistantApp.setUploadWithAutosyncInProgress(false);
		Db.sql("update RouteDTO set exported = 1");
		// Clears the first toast so the next assertion proves that the exported-route refusal
		// showed its own toast.
		ShadowToast.reset();
		shadowOf(a).clickMenuItem(R.id.action_offCycleCustomer);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// Neither refusal starts an activity or turns off-cycle mode on.
		assertNull(next());
		assertFalse(RouteAssistantApp.isOffCycleMode());

		Db.sql("update RouteDTO set exported = 0");
		shadowOf(a).clickMenuItem(R.id.action_offCycleCustomer);
		assertEquals("OffCycleCustomerActivity", nextName());
		assertTrue(RouteAssistantApp.isOffCycleMode());
		// The activity stores its own class name under offCycleCalledFromActivity.
		assertEquals(StopActionsActivity.class.getName(), Db.app("offCycleCalledFromActivity"));
	}

	/** With BDE and unreplied messages the reply dialog shows once; View opens the messages. */
	@Test
	public void bdeReplyDialogOnce() {
		cfg("LAUNDRYCODE", "BDE");
		unrepliedMessage();
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There are new messages to reply to.", shadowOf(d).getMessage().toString());
		// A second load with the message still unreplied adds no dialog; the count stays at 1.
		reload();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The neutral button is the View action, which opens the messages screen.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("MessagesActivity", nextName());
	}

	/** The full-payment notice shows on each load until Yes stores the confirmation on the stop. */
	@Test
	public void fullPaymentNoticeUntilConfirmed() {
		Db.sql("update StopDTO set fullPaymentOnDelivery = 1 where id = 1");
		start();
		// Unlike the BDE dialog, this notice shows again on reload, so two dialogs exist before it
		// is confirmed.
		reload();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Full payment is due on delivery for this stop.", shadowOf(d).getMessage().toString());
		// The neutral button confirms; it stores confirmPODMsg = 1 on stop 1.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("1", Db.value("select confirmPODMsg from StopDTO where id = 1"));
		reload();
		// After confirming, the next reload adds no dialog, so the count stays at 2.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	/** Ordering opens one-off ordering for a single consumption point, the point list for several. */
	@Test
	public void orderingByConsumptionPoints() {
		cfg("ROUTEASSISTANTONEOFFORDER", "true");
		// Point 6 is inactive and point 7 belongs to customer 12, so customer 11 has exactly one
		// active point (5), and ordering goes straight to it.
		Db.sql("insert into ConsumptionPointDTO (id, customerID, activeYN, consPointNr) values (5, 11, 1, 1), (6, 11, 0, 2), (7, 12, 1, 1)");
		start();
		tap(23);
		assertEquals("OneOffOrderingActivity", nextName());
		assertEquals(5L, RouteAssistantApp.getCurrentConsumptionPointID());
		// Activating every row gives customer 11 two active points (5 and 6), so ordering opens
		// the point list instead.
		Db.sql("update ConsumptionPointDTO set activeYN = 1");
		tap(23);
		assertEquals("ConsPointLocationActivity", nextName());
	}

	/** Order delivery (FACILITYSERVICE) follows deliver-now (361) orders and type 362 transactions and opens by ordered points. */
	@Test
	public void orderDelivery() {
		cfg("ROUTEASSISTANTONEOFFORDER", "true", "FACILITYSERVICE", "true");
		Db.sql("insert into ConsumptionPointDTO (id, customerID, activeYN, consPointNr) values (5, 11, 1, 1), (6, 11, 1, 2)");
		start();
		// Order delivery starts disabled and stays so for a type 360 transaction.
		assertTrue(cells().endsWith("Ordering,Order delivery-"));
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long12) values (360, 0, 1, 5)");
		reload();
		assertTrue(cells().endsWith("Ordering,Order delivery-"));
		// Only the 361 for stop 1 counts; the one for stop 2 does not, so point 6 is the single
		// ordered point and the item becomes marked and enabled.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long12) values (361, 0, 1, 6), (361, 0, 2, 5)");
		reload();
		assertTrue(cells().endsWith("Ordering,Order delivery*"));
		tap(25);
		assertEquals("OrderDeliveryActivity", nextName());
		assertEquals(6L, RouteAssistantApp.getCurrentConsumptionPointID());
		// No reload: the tap handler reads the ordered points again at click time; now there are
		// two (6 and 5), so it opens the list with fromOrderDelivery.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long12) values (361, 0, 1, 5)");
		tap(25);
		Intent i = next();
		assertEquals("ConsPointLocationActivity", name(i));
		assertTrue(i.getBooleanExtra("fromOrderDelivery", false));
		// A type 362 transaction on the stop disables the item again, even with open 361 orders.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id) values (362, 0, 1)");
		reload();
		assertTrue(cells().endsWith("Ordering,Order delivery-"));
	}

	/** Each enabled item opens the screen its code names; garments start at the first wearer, scan actions clear the wearer. */
	@Test
	public void itemsOpenTheirScreens() {
		// Ten modules are turned on so every code in the loop below has an enabled item.
		cfg("CONTACTMANAGER", "true", "RAS", "true", "SETTLEMENTACTIVE", "true", "UNLOAD_ACTIVE", "1", "SCAN_CONTAINER_ACTIVE", "true",
				"PDAGARMENTORDER", "true", "UNIQUEITEMSERVICE", "true", "MATTRANSPORT", "true", "WISBASIS", "true", "PDADELIVERPICKUP", "true");
		Db.sql("insert into ContactCategoryDTO (description) values ('c')", "insert into ContactPersonDTO (customer_id, active_YN) values (11, 1)",
				"update StopDTO set noInvoices = 0, deliveryInstructions = 'x', povBarCode = 'P'", "insert into TransportItemDTO (stopDto_id) values (1)",
				"insert into UISItemDTO (customerID) values (11)", "insert into WearerDTO (customerID, active) values (11, 1)",
				"insert into BusinessHoursDTO (customerID) values (11)");
		// Non-default wearer values, so the tests can see garments reset the index to 0 and scan
		// actions reset the wearer id to -1.
		RouteAssistantApp.setSelectedWearerIndex(3);
		RouteAssistantApp.setCurrentWearerID(9);
		start();
		for (String s : new String[] {"1 MessagesActivity", "2 InfoActivity", "3 BusinessHoursActivity", "4 ContactsActivity",
				"5 InvoicesActivity", "7 FinancialDetailsActivity", "9 ProofOfVisitActivity", "10 UnloadActivity", "11 WearersActivity",
				"13 SelectContainerScanActionActivity", "16 DeliveryPickUpActivity", "17 ReturnItemsActivity", "22 ServiceSelectActionsActivity", "24 ScanMatCarryUnitActivity"}) {
			// Each entry is "code ExpectedActivity"; the tap's intent is taken by nextName, so
			// entries can't affect each other.
			tap(Integer.parseInt(s.split(" ")[0]));
			assertEquals(s, s.split(" ")[0] + " " + nextName());
		}
		// Code 11 (garments) opened the wearers screen starting from wearer index 0.
		assertEquals(0, Db.app("selectedWearerIndex"));
		tap(12);
		Intent i = next();
		assertEquals("SelectScanActionActivity", name(i));
		assertEquals(ScanAction.ALL_OPTIONS, i.getSerializableExtra("scanActions"));
		assertEquals(-1L, Db.app("currentWearerID"));
	}

	/** Settle opens the one unsettled unlocked invoice with the signature flag, or the invoice list for several. */
	@Test
	public void settleOpensInvoiceOrList() {
		cfg("RAS", "true", "SETTLEMENTACTIVE", "true");
		// Invoice 5 is locked, 6 settled and 8 on stop 2, leaving invoice 7 as the only unsettled
		// unlocked invoice of stop 1.
		Db.sql("update StopDTO set noInvoices = 0", "update StopDataDTO set signatureRequired = 1",
				"insert into InvoiceDTO (id, stopDto_id, settled, locked) values (5, 1, 0, 1), (6, 1, 1, 0), (7, 1, 0, 0), (8, 2, 0, 0)");
		start();
		tap(6);
		Intent i = next();
		assertEquals("SettleActivity", name(i));
		assertTrue(i.getBooleanExtra("PARAM_SIGNATURE_REQUIRED", false));
		// With one such invoice, Settle stores its id as the current invoice and opens it
		// directly.
		assertEquals(7L, Db.app("currentInvoiceID"));
		// A second unsettled unlocked invoice makes Settle open the invoice list, flagged as
		// called from the settle button.
		Db.sql("insert into InvoiceDTO (stopDto_id, settled, locked) values (1, 0, 0)");
		reload();
		tap(6);
		i = next();
		assertEquals("InvoicesActivity", name(i));
		assertTrue(i.getBooleanExtra("PARAM_CALLED_FROM_BTN_SETTLED", false));
	}

	/** Too many wearers shows the limit dialog instead of the wearers screen. */
	@Test
	public void tooManyWearers() {
		cfg("PDAGARMENTORDER", "true", "MAXWEARERSPDA", "40");
		// With tooManyWearersYN set, the dialog text includes the MAXWEARERSPDA value 40.
		Db.sql("update CustomerDTO set tooManyWearersYN = 1", "insert into WearerDTO (customerID, active) values (11, 0)");
		start();
		tap(11);
		// No activity is started; the limit dialog takes the place of the wearers screen.
		assertNull(next());
		assertEquals("The number of wearers exceeds the limit of 40 for this device.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Scan actions get the stop's scan choice (disabled without one); sign passes the signature flag. */
	@Test
	public void scanActionsAndSign() {
		cfg("PDAGARMENTORDER", "true", "ROUTEASSISTANTSOILSCAN", "true");
		// Soil scan allowed but no delivery scan module gives the soil-only scan choice.
		Db.sql("update StopDataDTO set onSiteSoilScanAllowed = 1, signatureRequired = 1");
		start();
		tap(12);
		assertEquals(ScanAction.SOIL_SCAN_ONLY, next().getSerializableExtra("scanActions"));
		tap(14);
		Intent i = next();
		assertEquals("SignActivity", name(i));
		assertTrue(i.getBooleanExtra("PARAM_SIGNATURE_REQUIRED", false));

		// cfg adds to the configuration already stored, so PDAGARMENTORDER and
		// ROUTEASSISTANTSOILSCAN remain on.
		cfg("RABLOCKWEARERACTIONS", "2", "ROUTEASSISTANTDELIVERYSCAN", "true");
		Db.sql("update CustomerDTO set onSiteDeliveryScanAllowed = 1", "insert into WearerDTO (customerID, active) values (11, 1)",
				"insert into DeliveryPickUpDTO (stopID, delivery, garment, scanned, confirmed) values (901, 1, 1, 0, 1)");
		start();
		assertTrue(cells().startsWith("Info,Opening hours-,Contacts,Scan actions*,"));
		tap(12);
		assertEquals(ScanAction.SOIL_AND_DELIVERY_SCAN, next().getSerializableExtra("scanActions"));
		// Removing both ROUTEASSISTANT scan modules leaves no scan choice, so the scan actions
		// item is disabled.
		Db.sql("delete from ConfigurationDTO where propertyName like 'ROUTEASSISTANT%'");
		start();
		assertTrue(cells().contains("Scan actions-"));
	}

	/** Soil count opens the count entry for one mandatory product, else the product list. */
	@Test
	public void soilCount() {
		cfg("RAS", "true", "SETTLEMENTACTIVE", "true", "RAMANDATORYSOILCOUNT", "1");
		// One soil ticket line on stop 1 marks Soil count and opens its count entry directly; a
		// second line makes it open the product list.
		Db.sql("insert into SoilTicketLineDTO (stopDto_id) values (1)");
		start();
		assertTrue(cells().contains("Soil count*,"));
		tap(18);
		assertEquals("SoilCountEntryActivity", nextName());
		Db.sql("insert into SoilTicketLineDTO (stopDto_id) values (1)");
		reload();
		tap(18);
		assertEquals("SoilCountProductActivity", nextName());
	}

	/** Additional products open the single product list or the choice; contract products clear the customer product. */
	@Test
	public void contractItems() {
		cfg("ROUTEASSISTANTCONTRACT", "true");
		// Contract 4 is customer 11's contract with nonContract 0; 5 is non-contract and 6 is
		// another customer's.
		Db.sql("insert into RSCPerCustomerDTO (customerID) values (11)", "insert into CustomerProductDTO (customerID) values (11)",
				"insert into RSContractDTO (id, customerID, nonContract) values (4, 11, 0), (5, 11, 1), (6, 12, 0)");
		RouteAssistantApp.setCurrentCustomerProductId(3);
		start();
		// Code 19 stores contract 4 as the current contract and, without allowNonContractProducts,
		// opens the new products screen.
		tap(19);
		assertEquals("NewProductsActivity", nextName());
		assertEquals(4L, Db.app("currentContract"));
		// Code 20 resets the current customer product from 3 to -1 before opening contract
		// products.
		tap(20);
		assertEquals("ContractProductsActivity", nextName());
		assertEquals(-1L, RouteAssistantApp.getCurrentCustomerProductId());
		Db.sql("update CustomerDTO set allowNonContractProducts = 1");
		reload();
		tap(19);
		assertEquals("SelectProductListActivity", nextName());
	}

	/** A disabled item does nothing; location pictures need a delivery point, which the handler also checks. */
	@Test
	public void locationPictures() {
		start();
		assertTrue(cells().endsWith("Location pictures-"));
		// A touch on the disabled cell starts nothing and shows no toast.
		tap(21);
		assertNull(next());
		assertNull(ShadowToast.getLatestToast());
		GridView g = a.findViewById(R.id.gridViewStopActions);
		int last = g.getCount() - 1;
		// performItemClick calls the item handler directly, bypassing the cell's disabled state,
		// so this shows the handler's own delivery-point check.
		g.performItemClick(g.getChildAt(last), last, last);
		assertEquals("No delivery point is defined for this stop.", ShadowToast.getTextOfLatestToast());
		// With a delivery point on stop 1, reload enables the item and the tap opens the pictures
		// screen.
		Db.sql("insert into DeliveryPointDTO (stopDto_id) values (1)");
		reload();
		tap(21);
		assertEquals("LocationPicturesActivity", nextName());
	}
}
