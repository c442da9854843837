/*
 * Shows the action grid for the current route stop and records the driver's departure from it.
 * init builds the icon and title views once. loadScreenData, reached through mapObjectToView,
 * reloads the stop, route, customer and configuration. For each action it then decides whether the
 * button is shown, whether it carries a mark, and whether its state is 1 or 2, and hands the list
 * to StopActionsGridViewAdapter. The number given to each StopActionsButton is what the grid click
 * switch dispatches on, and several click cases read fields that only loadScreenData fills. Depart
 * may first ask for location permission, then writes the depart records in one database
 * transaction, may start an automatic upload, and returns to StopsActivity.
 */
package abs.ra.activity;

import abs.ra.R;
import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.contract.additionalproducts.NewProductsActivity;
import abs.ra.activity.contract.additionalproducts.SelectProductListActivity;
import abs.ra.activity.contract.contractproducts.ContractProductsActivity;
import abs.ra.activity.deliveryscan.ScanAction;
import abs.ra.activity.invoice.InvoiceSettlementProcess;
import abs.ra.activity.locationpicture.LocationPicturesActivity;
import abs.ra.activity.mattransport.ScanMatCarryUnitActivity;
import abs.ra.activity.offcyclecustomer.OffCycleCustomerActivity;
import abs.ra.activity.oneoffordering.ConsPointLocationActivity;
import abs.ra.activity.oneoffordering.OneOffOrderingActivity;
import abs.ra.activity.oneoffordering.delivernow.OrderDeliveryActivity;
import abs.ra.activity.returntostock.ReturnItemsActivity;
import abs.ra.activity.soilcount.SoilCountEntryActivity;
import abs.ra.activity.soilcount.SoilCountProductActivity;
import abs.ra.activity.uniqueitemservice.ServiceSelectActionsActivity;
import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.ContactPersonDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RSContractDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.SoilCountProduct;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.gps.GPSCapture;
import abs.ra.gps.LocationCapture;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.CustomToast;
import abs.ra.util.CustomerCode;
import abs.ra.util.DeliveryUtils;
import abs.ra.util.PermissionsUtil;
import abs.ra.util.Utils;
import abs.ra.webservice.AsyncTaskManager;
import abs.ra.webservice.OnAsyncTaskCompleteListener;
import abs.ra.webservices.ErrorCodes;
import abs.ra.webservices.UploadWorkerProcess;
import abs.ra.webservices.rest.AbsRetrofitCallback;
import abs.ra.webservices.rest.ContactDataSyncRestProcess;
import abs.ra.webservices.rest.RetrofitClient;
import abs.ra.webservices.soap.ErrorCodesEnum;
import abs.ra.webservices.soap.TestConnectionWebService;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.j256.ormlite.misc.TransactionManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

/**
 * Implements PermissionsUtil.PermissionListener so that a location grant can resume either the
 * depart flow or GPS capture. onRequestPermissionsResult hands the result to
 * PermissionsUtil.actionOnPermissionGranted together with this listener.
 */
public class StopActionsActivity extends BasicActivity implements PermissionsUtil.PermissionListener {
	/**
	 * Besides logging, TAG is also stored as the calling screen when the off-cycle customer screen
	 * is opened from the menu.
	 */
	private static final String TAG = StopActionsActivity.class.getName();
	private TextView txtCustomerName;
	private TextView accountNr;
	private TextView txtAccountRank;
	private Button departBtn;
	/**
	 * Its adapter is replaced on every loadScreenData, so the grid always mirrors the latest
	 * gridButtons list.
	 */
	private GridView gridView;

	/**
	 * Shared badge drawable, passed as the mark to every button that needs attention. Passing null
	 * instead means the button shows no mark.
	 */
	private Drawable markSignIcon;
	private Drawable adjustIcon, messagesIcon, infoIcon, openHrsIcon, contactsIcon,
			settleIcon, financialDetailsIcon, surveyIcon, proofOfVisitIcon, orderingIcon;
	private Drawable wearersIcon, scanActionsIcon, signIcon, unloadIcon, scanContainerIcon;
	private TextView wearersTitle, scanActionsTitle, signTitle, scanContainerTitle, surveyTitle, orderingTitle;
	/**
	 * Looked up again on each load. The header text views are only filled when it is found. Grid
	 * case 11 and hasDeliveryScans read it later.
	 */
	private CustomerDTO currentCustomer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Any exception from the base setup is logged and swallowed here, so the activity is
			// not closed by it.
			super.onCreate(savedInstanceState, R.layout.activity_stopactions);
		} catch (Exception e) {
			RaLog.e(TAG, "Failed to initialize StopActionsActivity ", e);
		}
	}

	@Override
	public void init() {
		// Must run before the first loadScreenData, because isPOVRequired reads bypassStopPov when
		// the proof-of-visit mark is decided.
		getPOVBypassStatus();
		txtCustomerName = findViewById(R.id.txtCustomerName);
		txtAccountRank = findViewById(R.id.txtAccountRank);
		departBtn = findViewById(R.id.btnDepart);
		accountNr = findViewById(R.id.accountNumberStopActions);
		gridView = findViewById(R.id.gridViewStopActions);

		// Each action gets a Drawable and a TextView title built once here. loadScreenData only
		// wraps them in new StopActionsButton objects on every reload, so all of them must exist
		// before the first load.
		markSignIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.mark_1_new);
		messagesIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.message_6);
		messagesTitle = new TextView(getApplicationContext());
		messagesTitle.setText(getString(R.string.btnMessages));

		infoIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.info256);
		infoTitle = new TextView(getApplicationContext());
		infoTitle.setText(getString(R.string.btnInfo));

		openHrsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.open256);
		openHrsTitle = new TextView(getApplicationContext());
		openHrsTitle.setText(getString(R.string.btnClock));

		contactsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.contact_6);
		contactsTitle = new TextView(getApplicationContext());
		contactsTitle.setText(getString(R.string.btnContacts));

		adjustIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.adjust_stopactions256);
		adjustTitle = new TextView(getApplicationContext());
		adjustTitle.setText(getString(R.string.btnAdjust));

		settleIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.settle);
		settleTitle = new TextView(getApplicationContext());
		settleTitle.setText(getString(R.string.btnSettle));
		// Badge text for the settle button. loadScreenData writes the current count of unsettled
		// invoices into it.
		topRightTextSettle = new TextView(getApplicationContext());

		financialDetailsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.due);
		financialDetailsTitle = new TextView(getApplicationContext());
		financialDetailsTitle.setText(getString(R.string.btnFinancialDetails));

		surveyIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.survey);
		surveyTitle = new TextView(getApplicationContext());
		surveyTitle.setText(getString(R.string.btnSurvey));

		proofOfVisitIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.proof_256);
		proofOfVisitTitle = new TextView(getApplicationContext());
		proofOfVisitTitle.setText(getString(R.string.btnProof));

		unloadIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.unload256);
		unloadTitle = new TextView(getApplicationContext());
		unloadTitle.setText(getString(R.string.btnUnload));

		unloadIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.unload256);
		unloadTitle = new TextView(getApplicationContext());
		unloadTitle.setText(getString(R.string.btnUnload));

		wearersIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.shirt);
		wearersTitle = new TextView(getApplicationContext());
		wearersTitle.setText(getString(R.string.btnGarments));

		scanActionsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.barcode256);
		scanActionsTitle = new TextView(getApplicationContext());
		scanActionsTitle.setText(getString(R.string.btnScanActions));

		scanContainerIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.container256);
		scanContainerTitle = new TextView(getApplicationContext());
		scanContainerTitle.setText(getString(R.string.btnScanContainers));

		signIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sign);
		signTitle = new TextView(getApplicationContext());
		signTitle.setText(getString(R.string.btnSign));

		captureGpsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.gpslocation);
		captureGpsTitle = new TextView(getApplicationContext());
		captureGpsTitle.setText(getString(R.string.btnCaptureGps));

		deliveryPickUpIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.deliverandpickup);
		deliveryPickUpTitle = new TextView(getApplicationContext());
		deliveryPickUpTitle.setText(getString(R.string.btnDeliveryPickup));

		returnItemsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.returnitems);
		returnItemsTitle = new TextView(getApplicationContext());
		returnItemsTitle.setText(getString(R.string.btnReturnItems));

		soilCountEntryIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.soilcountentry);
		soilCountEntryTitle = new TextView(getApplicationContext());
		soilCountEntryTitle.setText(getString(R.string.btnSoilCountEntry));

		//initAdditionalProductsButton
		initContractButtons();
		//INIT LOCATION PICTURES BUTTON
		initLocationPicturesButton();
		//INIT UNIQUE ITEM SERVICE BUTTON
		initUniqueItemServiceButton();
		//INIT ORDERING BUTTON
		initOrderingButton();
		//INIT MAT CARRY UNIT BUTTON
		initMatCarryUnitButton();
		//INIT ORDER DELIVERY BUTTON
		initOrderDeliveryButton();
	}

	/**
	 * Used only by addOrderDeliveryButton, which adds the order delivery button under the ordering
	 * and facility service modules.
	 */
	private TextView orderDeliveryTitle;
	private Drawable orderDeliveryIcon;

	private void initOrderDeliveryButton() {
		orderDeliveryIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_order_delivery);
		orderDeliveryTitle = new TextView(getApplicationContext());
		orderDeliveryTitle.setText(R.string.btnOrderDeliveryTitle);
	}

	private void initLocationPicturesButton() {
		locationPicturesIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pictures);
		locationPicturesTitle = new TextView(getApplicationContext());
		locationPicturesTitle.setText(getString(R.string.locationPictures));
	}

	private void initUniqueItemServiceButton() {
		uniqueItemServiceIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_service);
		uniqueItemServiceTitle = new TextView(getApplicationContext());
		uniqueItemServiceTitle.setText(getString(R.string.btnUniqueItemService));
	}

	private void initMatCarryUnitButton() {
		matCarryUnitIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pallet_green);
		matCarryUnitTitle = new TextView(getApplicationContext());
		matCarryUnitTitle.setText(getString(R.string.btnMatCarryUnit));
	}

	private void initOrderingButton() {
		orderingIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.shoppingcart256);
		// Only the ordering icon gets a colour filter here; every other drawable is used as
		// loaded.
		Utils.setColorFilter(orderingIcon, ContextCompat.getColor(getApplicationContext(), R.color.textColorGreen));
		orderingTitle = new TextView(getApplicationContext());
		orderingTitle.setText(getString(R.string.btnOrdering));
	}

	/**
	 * Builds both contract-related icon and title pairs: additional products (grid code 19) and
	 * contract products (grid code 20).
	 */
	private void initContractButtons() {
		additionalProductsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.additional_products256);
		additionalProductsTitle = new TextView(getApplicationContext());
		additionalProductsTitle.setText(getString(R.string.btnAdditionalProducts));
		contractProductsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.contract_products256);
		contractProductsTitle = new TextView(getApplicationContext());
		contractProductsTitle.setText(getString(R.string.btncontractProducts));
	}

	@Override
	public void initListeners() {
		// Depart handler. It either just leaves the screen or records the departure, depending on
		// the stop's status.
		departBtn.setOnClickListener(v -> {
			// A missing stop, or one already in status 1 (the button then reads exitStop), skips
			// all recording and only goes back to the stop list.
			if (currentStop == null || currentStop.getStatus() == 1) {
				returnToStopsActivity();
				return;
			}
			// The "\n\r" pair puts the device-formatted current time on its own line under the
			// customer name.
			String departedMessage = getResources().getString(R.string.departedFrom) + " " +
					currentStop.getCustomername() + "\n\r" + ABSDateUtils.formatCurrentTimeUsingDeviceSettings(
					getApplicationContext(), ABSDateUtils.getLocalDateTime());
			// The departed toast is suppressed when the laundry code is BDE; the rest of the
			// depart flow is unchanged.
			if (!CustomerCode.BDE.getCode().equals(RouteAssistantApp.getLaundryCode())) {
				CustomToast.showLong(getApplicationContext(), departedMessage);
			}
			// Contact data is synchronised only with the ROUTEASSISTANTCONTACTSYNC module and the
			// REST web service preference. The pending contact transactions are kept in
			// contactTransactionsList and sent with the route's original ID.
			if (RouteAssistantApp.hasModule("ROUTEASSISTANTCONTACTSYNC") &&
					RouteAssistantApp.getDevicePreferences().isRestWebService()) {
				contactTransactionsList = DatabaseHelper.getInstance().getTransactionDBManager().getTransactionsTypeUpdateContactMessage();
				ContactDataSyncRestProcess.callSynchronizeContactData(StopActionsActivity.this, false, contactTransactionsList, currentRoute.getOriginalRouteID());
			}
			// With CAPTUREGPSLOCATION set to 2, the depart record waits for location permission.
			// The flag tells onPermissionGranted to start LocationCapture, whose callback then
			// supplies the Location. Any other value departs at once with no coordinates.
			if (RouteAssistantApp.getIntegerConfigurationValue("CAPTUREGPSLOCATION") == 2) {
				checkLocationPermissionAtDepart = true;
				PermissionsUtil
						.checkPermissionAndDoAction(StopActionsActivity.this, PermissionsUtil.REQUEST_LOCATION);
			} else {
				createDepartTransactionAndUploadData(null);
			}
		});

		// Dispatches on the code given to each StopActionsButton in loadScreenData and
		// addOrderDeliveryButton, so a new grid action needs the same number in both places. Codes
		// outside 1 to 25 do nothing.
		gridView.setOnItemClickListener((parent, v, position, id) -> {
			StopActionsButton selectedGridItem = stopActionsGridAdapter.getItem(position);
			Intent intent;
			switch (selectedGridItem.getCode()) {
				case 1:
					intent = new Intent(getApplicationContext(), MessagesActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getApplicationContext(), InfoActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getApplicationContext(), BusinessHoursActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getApplicationContext(), ContactsActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getApplicationContext(), InvoicesActivity.class);
					startActivity(intent);
					break;
				case 6:
					// noOfInvoicesNotSettled is filled as a side effect of
					// isSettlementScreenEnabled during loadScreenData. With exactly one invoice
					// the settle screen opens directly; with more the invoice list opens instead.
					if (noOfInvoicesNotSettled == 1) {
						// SettleActivity works from the invoice stored as current, so the stop's
						// single unsettled invoice is made current before the screen starts.
						RouteAssistantApp.setCurrentInvoiceID(DatabaseHelper.getInstance().getInvoiceDbMgr()
								.getNotSettledInvoicePerStop(currentStop.getId()).getId());
						intent = new Intent(getApplicationContext(), SettleActivity.class);
						intent.putExtra("PARAM_SIGNATURE_REQUIRED",
								currentStopData.isSignatureRequired());

					} else if (noOfInvoicesNotSettled > 1) {
						intent = new Intent(getApplicationContext(), InvoicesActivity.class);
						// The extra tells the invoice list it was reached through the settle
						// button rather than the adjust button.
						intent.putExtra("PARAM_CALLED_FROM_BTN_SETTLED", true);
					} else {
						intent = null;
					}
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(getApplicationContext(), FinancialDetailsActivity.class);
					startActivity(intent);
					break;
				case 8:
					CustomToast.showLong(getApplicationContext(),
							getResources().getString(R.string.surveymsg1) + "\n\r" +
									getResources().getString(R.string.surveymsg2));
					// Setting the survey value to 2 and reloading rebuilds the survey button in
					// state 2 without a mark. A single tap therefore shows the survey text and
					// uses up the action.
					StopDataDTO stopData = DatabaseHelper.getInstance().getStopDataDbMgr()
							.getStopData(RouteAssistantApp.getCurrentStopID());
					stopData.setSatisfactionSurvey(2);
					DatabaseHelper.getInstance().getStopDataDbMgr().update(stopData);
					mapObjectToView();
					break;
				case 9:
					intent = new Intent(getApplicationContext(), ProofOfVisitActivity.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent(getApplicationContext(), UnloadActivity.class);
					startActivity(intent);
					break;
				case 11:
					// When the customer is flagged as having too many wearers, only the dialog
					// naming the device limit appears.
					if (currentCustomer.isTooManyWearersYN()) {
						showMaxWearersReachedMessage();
					} else {
						intent = new Intent(getApplicationContext(), WearersActivity.class);
						// Wearer browsing starts again from the first wearer on each entry.
						RouteAssistantApp.setSelectedWearerIndex(0);
						startActivity(intent);
					}
					break;
				case 12:
					intent = new Intent(getApplicationContext(), SelectScanActionActivity.class);
					// Passes the ScanAction worked out by getScanAction on the last load. Setting
					// the current wearer ID to -1 clears any wearer chosen earlier.
					intent.putExtra("scanActions", scanAction);
					RouteAssistantApp.setCurrentWearerID(-1L);
					startActivity(intent);
					break;
				case 13:
					intent = new Intent(getApplicationContext(),
							SelectContainerScanActionActivity.class);
					startActivity(intent);
					break;
				case 14:
					intent = new Intent(getApplicationContext(), SignActivity.class);

					// The signature flag is read fresh from the stop data store at tap time rather
					// than taken from currentStopData.
					boolean signatureRequired = DatabaseHelper.getInstance().getStopDataDbMgr()
							.getStopData(RouteAssistantApp.getCurrentStopID()).isSignatureRequired();
					intent.putExtra("PARAM_SIGNATURE_REQUIRED", signatureRequired);

					startActivity(intent);
					break;
				case 15:
					// Clearing the flag makes the later permission grant run actionCaptureGPS
					// instead of the depart flow.
					checkLocationPermissionAtDepart = false;
					PermissionsUtil.checkPermissionAndDoAction(StopActionsActivity.this,
							PermissionsUtil.REQUEST_LOCATION);
					break;
				case 16:
					DeliveryUtils.openDeliveryScreen(this);
					break;
				case 17:
					intent = new Intent(getApplicationContext(), ReturnItemsActivity.class);
					startActivity(intent);
					break;
				case 18:
					boolean mandatoryOnsiteSoilCount = RouteAssistantApp
							.getIntegerConfigurationValue("RAMANDATORYSOILCOUNT") == 1;
					// The count entry screen opens directly only when access mode is 0 or 1, the
					// product list from the last load has exactly one entry, and
					// RAMANDATORYSOILCOUNT is 1. For example, two products always lead to the
					// product selection screen.
					if ((currentStop.getAccessMode() == 0 || currentStop.getAccessMode() == 1)
							&& !(soilCountProductsList == null || soilCountProductsList.isEmpty() || soilCountProductsList.size() > 1) &&
							mandatoryOnsiteSoilCount) {
						intent = new Intent(getApplicationContext(), SoilCountEntryActivity.class);
					} else {
						intent = new Intent(getApplicationContext(), SoilCountProductActivity.class);
					}
					startActivity(intent);
					break;
				case 19:
					// productLists comes from the last load. More than one list opens a selector,
					// exactly one opens directly, and none opens nothing.
					if (productLists.size() > 1) {
						intent = new Intent(getApplicationContext(), SelectProductListActivity.class);
						startActivity(intent);
					} else if (productLists.size() == 1) {
						intent = new Intent(getApplicationContext(), NewProductsActivity.class);
						// The single contract's ID is stored as the current contract before
						// NewProductsActivity starts.
						RouteAssistantApp.setCurrentContract(productLists.get(0).getId());
						startActivity(intent);
					}
					break;
				case 20:
					// -1 clears any customer product chosen earlier before the contract products
					// list opens.
					RouteAssistantApp.setCurrentCustomerProductId(-1);
					intent = new Intent(getApplicationContext(), ContractProductsActivity.class);
					startActivity(intent);
					break;
				case 21:
					// The delivery point is checked again at tap time, and a toast explains when
					// it is missing.
					if (isDeliveryPointDefined()) {
						intent = new Intent(getApplicationContext(), LocationPicturesActivity.class);
						startActivity(intent);
					} else {
						CustomToast.showLong(getApplicationContext(),
								getString(R.string.msgDeliveryPointNotDefined));
					}
					break;
				case 22:
					intent = new Intent(getApplicationContext(), ServiceSelectActionsActivity.class);
					startActivity(intent);
					break;
				case 23:
					openOrderingScreen();
					break;
				case 24:
					startActivity(new Intent(getApplicationContext(), ScanMatCarryUnitActivity.class));
					break;
				case 25:
					openOrderDeliveryScreen();
					break;
				default:
					break;
			}
		});
	}

	private void returnToStopsActivity() {
		Intent intent;//back to StopsActivity
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing StopsActivity,
		// so this screen leaves the back stack.
		intent = new Intent(getApplicationContext(), StopsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Runs the depart steps inside one ORMLite transaction, so an exception in any step rolls back
	 * the earlier ones. errorMessage is set before each step so the log names the step that threw.
	 * The stop list opens afterwards whether or not the transaction succeeded. location is null
	 * when no GPS capture was requested.
	 */
	private void createDepartTransactionAndUploadData(Location location) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
				errorMessage = "exception during saving depart transaction";
				saveDepartFromStopTransaction(ABSDateUtils.getLocalDateTime(), location);

				errorMessage = "exception during updating trans linked to stop";
				updateStopLinkedTransactions();

				errorMessage = "exception during saving settle transaction";
				// Creates settle transactions for the stop's locked invoices before any settled
				// count is decided below.
				InvoiceSettlementProcess.createSettleTransactionForLockedInvoices(currentStop);

				// The current stop only gets status 1 further down, so this check sees earlier
				// departures only; the route date moves on the first depart of the route.
				if (!DatabaseHelper.getInstance().getStopDbMgr().existsDepartedStop()) {
					updateRouteDateAfterDepartFirstStop();
				}

				// With settlement active, the stop counts as settled and gets status 1 only when
				// no unsettled unlocked invoice remains. For example, one open invoice leaves both
				// the stop status and the route's settled count unchanged. Without settlement,
				// every departure settles the stop.
				if (settlementActive) {
					errorMessage = "exception calling countInvoicesNotSettledUnLockedByStop";
					if (DatabaseHelper.getInstance().getInvoiceDbMgr().countInvoicesNotSettledUnLockedByStop(currentStop.getId()) == 0) {
						currentRoute.setSettledStops(currentRoute.getSettledStops() + 1);
						currentStop.setStatus(1);
					}
				} else {
					currentRoute.setSettledStops(currentRoute.getSettledStops() + 1);
					currentStop.setStatus(1);
				}
				// Both rows are written even when nothing changed above. This also persists any
				// driving date set on currentRoute by updateRouteDateAfterDepartFirstStop.
				DatabaseHelper.getInstance().getRouteDbMgr().update(currentRoute);
				DatabaseHelper.getInstance().getStopDbMgr().update(currentStop);
				// set ID of previous visited stop
				RouteAssistantApp.setPreviousStopID(currentStop.getId());
				// Only starts the asynchronous connection test when autoSyncStop is set. Its
				// result arrives later, outside this database transaction.
				callTestAndUploadWebService();
				return null;
			});
		} catch (Exception e) {
			// errorMessage still holds the label of the last step started, which identifies where
			// the failure happened.
			RaLog.e(TAG, errorMessage, e);
		}
		returnToStopsActivity();
	}

	/**
	 * Moves the route's driving date to today on the first departure, unless the AUSCUSTOM module
	 * is present. It acts only while the driving date still equals the original one and is not
	 * today. For example, a route planned for an earlier day gets today stored in its type 100
	 * route transaction (long2) and in both route objects. Once moved, the date differs from the
	 * original and later calls change nothing.
	 */
	private void updateRouteDateAfterDepartFirstStop() {
		if (RouteAssistantApp.hasModule("AUSCUSTOM")) {
			return;
		}

		// Today, as the long form of a LocalDate, so it compares directly with the stored driving
		// dates.
		long currentTimeMillis = ABSDateUtils.fromLocalDateToLong(LocalDate.now());
		RouteDTO route = currentStop.getRoute();
		if (route.getDrivingDate() == route.getOriginalDrivingDate()
				&& route.getDrivingDate() != currentTimeMillis) {
			TransactionDTO routeTransactionByType = DatabaseHelper.getInstance()
					.getTransactionDBManager()
					.getFirstRouteTransactionByType(currentStop.getRoute().getId(), 100);
			routeTransactionByType.setLong2(currentTimeMillis);
			DatabaseHelper.getInstance().getTransactionDBManager().update(routeTransactionByType);

			// currentRoute is updated too because the caller writes it back right after this
			// method; leaving it stale would overwrite the new date.
			currentStop.getRoute().setDrivingDate(currentTimeMillis);
			currentRoute.setDrivingDate(currentTimeMillis);
			DatabaseHelper.getInstance().getRouteDbMgr().update(currentStop.getRoute());
		}
	}

	/**
	 * Asks for confirmation only until the user first answers yes.
	 * confirmedPositionAtCurrentCustomer then stays true for the life of this activity instance.
	 */
	private void actionCaptureGPS() {
		if (confirmedPositionAtCurrentCustomer) {
			captureGPSCoordinates();
		} else {
			askForCurrentCustomerPosition();
		}
	}

	/**
	 * The message puts the device's maximum wearer count between two text parts. The single button
	 * only closes the dialog.
	 */
	private void showMaxWearersReachedMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StopActionsActivity.this);
		builder.setTitle(getResources().getString(R.string.titleTooManyWearers));
		builder.setMessage(getResources().getString(R.string.msgTooManyWearers1)
				+ " "
				+ RouteAssistantApp.getMaxWearersPda()
				+ " "
				+ getResources().getString(R.string.msgTooManyWearers2));
		builder.setCancelable(true);
		builder.setNeutralButton(getResources().getString(R.string.yes),
				(dialog, which) -> dialog.dismiss());
		builder.show();
	}

	@Override
	public void mapObjectToView() {
		loadScreenData();
	}

	/**
	 * Read from configuration in loadScreenData. When a configuration entry is absent, the value
	 * from the previous load, or the field default, is kept.
	 */
	private boolean settlementActive, garmentOrderingActive, autoSyncStop;
	// configuration variables
	private int captureGpsSS;
	/**
	 * Together with WISBASIS, this allows the delivery/pickup button even while settlement is
	 * active.
	 */
	private boolean pdaDelPickUp;
	/**
	 * Filled by the depart handler with the contact update transactions sent to the contact sync
	 * call.
	 */
	private List<TransactionDTO> contactTransactionsList;

	/**
	 * Rebuilds the grid from the database and configuration: gridButtons is cleared and refilled
	 * in display order, each button getting an optional mark and a state of 1 or 2. It also
	 * refreshes currentStop, currentRoute, currentStopData, currentCustomer, scanAction,
	 * productLists, soilCountProductsList and noOfInvoicesNotSettled, which the click cases and
	 * the depart flow read later. Most buttons are built even when hidden; visibility only decides
	 * whether they are added.
	 */
	public void loadScreenData() {

		boolean enableContactsActivity = RouteAssistantApp.hasModule("CONTACTMANAGER");
		boolean enableAdjustAndSettleFeatures = RouteAssistantApp.hasModule("RAS");
		settlementActive = RouteAssistantApp.getSettlementActive();
		boolean mattransportActive = RouteAssistantApp.hasModule("MATTRANSPORT");
		// Any exception while reading PDAGARMENTORDER turns garment ordering on; a missing entry
		// leaves the previous value.
		try {
			ConfigurationDTO configPdaGarmentOrder = RouteAssistantApp.getConfigurationObject("PDAGARMENTORDER");
			if (configPdaGarmentOrder != null) {
				garmentOrderingActive = Boolean.valueOf(configPdaGarmentOrder.getPropertyValue());
			}
		} catch (Exception e) {
			garmentOrderingActive = true;
			RaLog.e(TAG, e.getMessage(), e);
		}
		ConfigurationDTO configPdaAutoSyncStop = RouteAssistantApp.getConfigurationObject("PDAAUTOSYNCSTOP");
		if (configPdaAutoSyncStop != null) {
			autoSyncStop = Boolean.valueOf(configPdaAutoSyncStop.getPropertyValue());
		}
		ConfigurationDTO configCaptureGpsSS = RouteAssistantApp.getConfigurationObject("CAPTUREGPSLOCATION");
		if (configCaptureGpsSS != null) {
			captureGpsSS = Integer.parseInt(configCaptureGpsSS.getPropertyValue());
		}

		boolean scanContainerActive = false;
		// These local defaults (0 and false) hide the unload and container buttons when the
		// entries are missing. If the second read fails, the unload value parsed first is kept.
		int unloadActive = 0;
		try {
			ConfigurationDTO configUnload = RouteAssistantApp.getConfigurationObject("UNLOAD_ACTIVE");
			if(configUnload!=null){
				unloadActive = Integer.parseInt(configUnload.getPropertyValue());
			}
			ConfigurationDTO configScanContainer = RouteAssistantApp.getConfigurationObject("SCAN_CONTAINER_ACTIVE");
			if(configScanContainer!=null){
				scanContainerActive = Boolean.valueOf(configScanContainer.getPropertyValue());
			}
		} catch (Exception e) {
			RaLog.e(TAG, e.getMessage(), e);
		}

		try {
			ConfigurationDTO configPdaDelPickUp = RouteAssistantApp.getConfigurationObject("PDADELIVERPICKUP");
			if (configPdaDelPickUp != null) {
				pdaDelPickUp = Boolean.valueOf(configPdaDelPickUp.getPropertyValue());
			}
		} catch (Exception e) {
			pdaDelPickUp = false;
			RaLog.e(TAG, e.getMessage(), e);
		}

		// Stop and route are reloaded from their stored IDs on every load, so changes made on
		// other screens show up on return.
		currentStop = DatabaseHelper.getInstance().getStopDbMgr().queryForId(RouteAssistantApp.getCurrentStopID());
		currentRoute = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
		// The current customer ID is taken from the stop on each load, and off-cycle mode is
		// cleared, so it is off whenever this screen loads.
		RouteAssistantApp.setCurrentCustomerID(currentStop.getCustomerID());
		RouteAssistantApp.setOffCycleMode(false);

		currentCustomer = DatabaseHelper.getInstance().getCustomerDBManager()
				.queryForId(RouteAssistantApp.getCurrentCustomerID());
		// The header is only filled when the customer row is found; otherwise the previous texts
		// stay.
		if(currentCustomer != null){
			txtCustomerName.setText(currentCustomer.getCustomerName());
			accountNr.setText(String.valueOf(currentCustomer.getCustomerNumber()));
			txtAccountRank.setText(currentCustomer.getCustomerRanking() != null ? currentCustomer.getCustomerRanking() : "");
		}

		currentStopData = DatabaseHelper.getInstance().getStopDataDbMgr()
				.getStopData(RouteAssistantApp.getCurrentStopID());
		// Status 1 relabels the depart button; its handler then only returns to the stop list.
		if (currentStop.getStatus() == 1) {
			departBtn.setText(getResources().getString(R.string.exitStop));
		}
		// Clearing first keeps repeated loads from stacking duplicate buttons.
		gridButtons.clear();
		boolean existMessage;
		// The AMM laundry marks messages by unviewed contacts; every other laundry counts contacts
		// not yet replied for the route's driving date.
		if (CustomerCode.AMM.getCode().equals(RouteAssistantApp.getLaundryCode())) {
			existMessage = existNotViewedMessages();
		} else {
			existMessage = existNotRepliedMessages();
		}

		// Messages grid item - visible only if the contact manager module is active
		StopActionsButton messagesBtn = new StopActionsButton(getApplicationContext(),
				messagesIcon, messagesTitle, existMessage ? markSignIcon : null, null, 1,
				getMessageBtnState());
		if (enableContactsActivity)
			gridButtons.add(messagesBtn);

		// Info grid item - enabled only if the stop has delivery instructions, a POV bar code,
		// a required signature, COD invoices or business hours for today
		StopActionsButton infoBtn = new StopActionsButton(getApplicationContext(), infoIcon,
				infoTitle, null, null, 2,
				(isInfoScreenEnabled()) ? 1 : 2);
		gridButtons.add(infoBtn);

		// Open Hours grid item - enabled Only if Current BusinessHours for customer exists
		StopActionsButton openHrsBtn = new StopActionsButton(getApplicationContext(), openHrsIcon,
				openHrsTitle, null, null, 3,
				(isOpenHoursScreenEnabled()) ? 1 : 2);
		gridButtons.add(openHrsBtn);

		// Contacts grid item - always enabled
		StopActionsButton contactsBtn = new StopActionsButton(getApplicationContext(), contactsIcon,
				contactsTitle, null, null, 4, 1);
		gridButtons.add(contactsBtn);

		// Adjust grid item - visible if the RAS module and settlement are active, enabled if the stop has invoices
		StopActionsButton adjustBtn = new StopActionsButton(getApplicationContext(), adjustIcon,
				adjustTitle, null, null, 5,
				!currentStop.hasNoInvoices() ? 1 : 2);
		if (enableAdjustAndSettleFeatures && settlementActive) {
			gridButtons.add(adjustBtn);
		}

		// Settle grid item - visible if the RAS module and settlement are active, enabled if the stop has invoices not settled
		boolean isSettlementScreenEnabled = isSettlementScreenEnabled();
		topRightTextSettle.setText(String.valueOf(noOfInvoicesNotSettled));
		StopActionsButton settleBtn = new StopActionsButton(getApplicationContext(), settleIcon,
				settleTitle, isSettlementScreenEnabled ? markSignIcon : null, topRightTextSettle, 6,
				isSettlementScreenEnabled ? 1 : 2);
		if (enableAdjustAndSettleFeatures && settlementActive) {
			gridButtons.add(settleBtn);
		}

		// Financial Details grid item - visible if the RAS module and settlement are active
		StopActionsButton financialDetailsBtn = new StopActionsButton(getApplicationContext(),
				financialDetailsIcon, financialDetailsTitle, null, null,
				7, 1);
		if (enableAdjustAndSettleFeatures && settlementActive) {
			gridButtons.add(financialDetailsBtn);
		}

		// Survey grid item - visible when the contact manager module is active and Stop.Survey != 0
		boolean surveyVisible =
				enableContactsActivity && currentStopData.getSatisfactionSurvey() != 0;
		int satisfactionSurvey = currentStopData.getSatisfactionSurvey();
		// Only values 1 and 2 build a new survey button. Value 1 gives state 1, marked unless
		// access mode is 2. Value 2, set by tapping it, gives state 2 without a mark.
		switch (satisfactionSurvey) {
			case 1:
				surveyBtn = new StopActionsButton(getApplicationContext(),
						surveyIcon, surveyTitle, currentStop.getAccessMode() != 2 ? markSignIcon : null, null,
						8, 1);
				break;
			case 2:
				surveyBtn = new StopActionsButton(getApplicationContext(),
						surveyIcon, surveyTitle, null, null, 8,
						2);
				break;
		}
		if (surveyVisible) {
			gridButtons.add(surveyBtn);
		}

		// Proof Of Visit grid item - visible if POV Bar Code exists and
		// Stop.SignatureRequired=N
		boolean povBarCodeExists =
				currentStop.getPovBarCode() != null &&
						!"".equals(currentStop.getPovBarCode());
		boolean enabledPOVGridItem = povBarCodeExists
				&& !currentStopData.isSignatureRequired(); // check to see if the signature is required
		// The stop's type 206 transaction, if any, decides through isPOVRequired whether proof of
		// visit still carries a mark.
		TransactionDTO lastPOVTransaction = DatabaseHelper.getInstance().getTransactionDBManager()
				.getStopTransactionByType(currentStop.getId(), 206);
		StopActionsButton proofOfVisitBtn = new StopActionsButton(getApplicationContext(),
				proofOfVisitIcon, proofOfVisitTitle,
				enabledPOVGridItem && isPOVRequired(lastPOVTransaction) ? markSignIcon : null, null, 9,
				isFullAccess() ? 1 : 2);
		if (enabledPOVGridItem) {
			gridButtons.add(proofOfVisitBtn);
		}

		// Unload grid item - behaviour depending on config UNLOAD_ACTIVE
		List<TransactionDTO> unloadTransactionPreviousList = DatabaseHelper.getInstance().getTransactionDBManager()
				.getAllStopTransactionsByType(currentRoute.getId(), currentStop.getId(), 212);

		// isUnloadBtnEnabled only affects the mark, never the state. With UNLOAD_ACTIVE 1 it needs
		// transport items and earlier type 212 transactions; with 2 it also needs a non-null POV
		// bar code. For example, value 2 with items and 212 transactions but no bar code leaves it
		// false.
		boolean isUnloadBtnEnabled = false;
		if (currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty()) {
			if (unloadActive == 1 && unloadTransactionPreviousList != null && !unloadTransactionPreviousList.isEmpty()) {
				isUnloadBtnEnabled = true;
			} else if (unloadActive == 2 && unloadTransactionPreviousList != null
					&& !unloadTransactionPreviousList.isEmpty()) {

				if (currentStop.getPovBarCode() != null) {
					isUnloadBtnEnabled = true;
				}
			}
		}

		boolean unloadBtnVisited = currentStop.getUnloadBtnVisited();
		boolean displayMarkSignForUnloadButton = false;

		// Marked when unload has not been visited outside access mode 2, or whenever the condition
		// above is false. For example, a visited stop with no type 212 transaction is still
		// marked.
		if ((!unloadBtnVisited
				&& currentStop.getAccessMode() != 2) || !isUnloadBtnEnabled) {
			displayMarkSignForUnloadButton = true;
		}

		StopActionsButton unloadBtn = new StopActionsButton(getApplicationContext(), unloadIcon,
				unloadTitle, displayMarkSignForUnloadButton ? markSignIcon : null, null, 10,
				isFullAccess() ? 1 : 2);
		// Scan containers grid item - marked while no unload transactions exist for the stop
		boolean isScanContainerBtnEnabled = false;
		// Container scanning is enabled only before any type 212 transaction exists, the opposite
		// of the unload condition above.
		if (currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty()) {
			if (unloadTransactionPreviousList == null || unloadTransactionPreviousList.isEmpty()) {
				isScanContainerBtnEnabled = true;
			}
		}
		boolean isScanContainerBtnMarked = false;
		// The container mark needs the same not-visited and access-mode conditions as unload, plus
		// the enabled condition just computed. The button's state is always 1.
		if (!unloadBtnVisited && currentStop.getAccessMode() != 2 && isScanContainerBtnEnabled) {
			isScanContainerBtnMarked = true;
		}
		StopActionsButton scanContainersBtn = new StopActionsButton(getApplicationContext(),
				scanContainerIcon, scanContainerTitle, isScanContainerBtnMarked ? markSignIcon : null, null, 13,
				1);

		// Unload is shown only when UNLOAD_ACTIVE is positive and the stop has transport items.
		if (unloadActive > 0 && currentStop.getTransportItemsList() != null && !currentStop.getTransportItemsList().isEmpty()) {
			gridButtons.add(unloadBtn);
		}
		if (scanContainerActive) {
			gridButtons.add(scanContainersBtn);
		}

		// Garments grid item - enabled only if customer has wearers assigned or garments ordered
		int accessWearersSetting = RouteAssistantApp
				.getIntegerConfigurationValue("RABLOCKWEARERACTIONS");
		// Garments are in state 1 when the customer has wearers or garment products; only when
		// both checks fail is it state 2.
		boolean hasWearersOrGarments = true;
		if (!DatabaseHelper.getInstance().getWearerDBMgr().hasCurrentStopWearers(currentStop.getCustomerID(),
				false) && !DatabaseHelper.getInstance().getCustProdDBMgr().hasCustomerGarments(currentStop.getCustomerID())) {
			hasWearersOrGarments = false;
		}

		StopActionsButton garmentsBtn;
		// Garments grid item - enabled only if garments available
		garmentsBtn = new StopActionsButton(getApplicationContext(), wearersIcon,
				wearersTitle, null, null, 11,
				hasWearersOrGarments ? 1 : 2);
		if (garmentOrderingActive && accessWearersSetting == 0) {
			gridButtons.add(garmentsBtn);
		}

		// This second wearer query passes true where the garment check above passed false. Its
		// result feeds the scan action choice and the scan button state.
		boolean hasWearers = DatabaseHelper.getInstance().getWearerDBMgr()
				.hasCurrentStopWearers(currentStop.getCustomerID(), true);

		boolean hasDeliveryScans = hasDeliveryScans();

		// Updates the scanAction field. When no branch in getScanAction matches, the value from
		// the previous load, or ALL_OPTIONS, stays.
		getScanAction(accessWearersSetting, hasWearers, hasDeliveryScans);

		// Scan Actions grid item - visible if garment ordering is active,
		// enabled if the stop has wearers or soil scans only
		boolean enabled = (!hasWearers && scanAction != ScanAction.SOIL_SCAN_ONLY) || scanAction == ScanAction.NO_SCAN_OPTION ?
				false : true;

		// The scan actions mark appears while delivery scan products still await scanning and the
		// stop has no type 808 transaction.
		TransactionDTO deliveryScanTransaction = DatabaseHelper.getInstance().getTransactionDBManager()
				.getStopTransactionByType(currentStop.getId(), 808);

		boolean existsProductsDeliveryScan =
				hasDeliveryScans && DatabaseHelper.getInstance().getDeliveryPickUpDBManager()
						.existProductsToBeScanned(currentStop.getOriginalID());
		StopActionsButton scanActionsBtn = new StopActionsButton(getApplicationContext(),
				scanActionsIcon, scanActionsTitle,
				existsProductsDeliveryScan && deliveryScanTransaction == null ?
						markSignIcon : null, null, 12,
				enabled ? 1 : 2);
		if (garmentOrderingActive)
			gridButtons.add(scanActionsBtn);

		// Sign grid item - marked and enabled if we don't have a signature transaction
		// and Stop.SignatureRequired = Y
		boolean signatureRequired = !DatabaseHelper.getInstance().getTransactionDBManager()
				.existsTransactionSignForStop(currentStop) && currentStopData.isSignatureRequired();
		StopActionsButton signBtn = new StopActionsButton(getApplicationContext(), signIcon,
				signTitle, signatureRequired ?
				markSignIcon :
				null, null, 14, signatureRequired ? 1 : 2);
		// Sign is offered only without settlement. With settlement, the signature requirement
		// reaches SettleActivity through PARAM_SIGNATURE_REQUIRED on the settle tap.
		if (!settlementActive)
			gridButtons.add(signBtn);

		// Capture Gps grid item
		TransactionDTO activeGPSTransaction = DatabaseHelper.getInstance().getTransactionDBManager()
				.getStopTransactionByType(currentStop.getId(), 209);
		// GPS counts as captured when the stop has a type 209 transaction, or both stored
		// coordinates are non-null and non-empty. Otherwise the button is marked.
		boolean captureGpsConfirmed = activeGPSTransaction != null
				|| (currentStop.getGpsWidth() != null && currentStop.getGpsLength() != null
				&& !"".equals(currentStop.getGpsWidth())
				&& !"".equals(currentStop.getGpsLength()));
		StopActionsButton captureGpsBtn = new StopActionsButton(getApplicationContext(),
				captureGpsIcon, captureGpsTitle,
				!captureGpsConfirmed ? markSignIcon : null, null, 15,
				currentStop.getAccessMode() == 0 ? 1 : 2);
		// Any non-zero CAPTUREGPSLOCATION shows the button; the value 2 additionally ties location
		// capture to the depart action.
		if (captureGpsSS != 0)
			gridButtons.add(captureGpsBtn);

		// DeliveryPickUp grid item - visible with the WISBASIS module when settlement is off or
		// delivery/pickup is enabled, marked if products need confirmation
		boolean showDeliveryPickUpBtn =
				RouteAssistantApp.hasModule("WISBASIS")
						&& (!settlementActive || pdaDelPickUp);

		// Delivery/pickup is marked only while products await confirmation and the stop store
		// reports the stop as not visited.
		boolean needsConfirmationDeliveryAndPick = DatabaseHelper.getInstance()
				.getDeliveryPickUpDBManager()
				.existProductsToConfirm(currentStop.getOriginalID()) &&
				!DatabaseHelper.getInstance().getStopDbMgr().isStopVisited();
		StopActionsButton deliveryPickUpBtn = new StopActionsButton(getApplicationContext(),
				deliveryPickUpIcon, deliveryPickUpTitle,
				needsConfirmationDeliveryAndPick ?
						markSignIcon : null, null,
				16, 1);
		if (showDeliveryPickUpBtn) {
			gridButtons.add(deliveryPickUpBtn);
		}

		// Return items grid item - visible if the RAS module, settlement and garment ordering are active,
		// marked if wearer inventory with loss status exists
		boolean showReturnItemsBtn =
				enableAdjustAndSettleFeatures && settlementActive && garmentOrderingActive;
		// Return items is marked until that screen has been visited, and only when wearer
		// inventory with loss status exists for the customer.
		boolean needsActionReturnItems = !currentStop.isReturnItemsVisited() &&
				DatabaseHelper.getInstance().getWearerInventoryDBMgr()
						.existsWearerInventoryWithLossStatus(currentStop.getCustomerID());
		StopActionsButton returnItemsBtn = new StopActionsButton(getApplicationContext(),
				returnItemsIcon, returnItemsTitle,
				needsActionReturnItems ? markSignIcon : null, null,
				17, 1);
		if (showReturnItemsBtn)
			gridButtons.add(returnItemsBtn);

		// Soil count is shown with the RAS module and active settlement. Its state is 1 whenever
		// soil count products exist.
		boolean soilCountActive = RouteAssistantApp.hasModule("RAS") && settlementActive;
		boolean existsSoil = DatabaseHelper.getInstance().getSoilTicketLineDBManager()
				.existsSoilCountLinesWithoutCountEntered();

		// Kept in a field because the soil count tap decides between the entry screen and the
		// product list from its size.
		soilCountProductsList = DatabaseHelper.getInstance().getSoilTicketLineDBManager()
				.getSoilCountProductList();
		boolean isSoilCountProductsListEmpty = soilCountProductsList == null || soilCountProductsList.isEmpty();

		boolean mandatoryOnsiteSoilCount = RouteAssistantApp
				.getIntegerConfigurationValue("RAMANDATORYSOILCOUNT") == 1;
		// With RAMANDATORYSOILCOUNT 1, the mark needs: an unvisited stop, a non-empty product
		// list, active settlement, and soil lines without a count. Otherwise it needs an unvisited
		// soil button, an unvisited stop and a non-empty list.
		boolean existsSoilAndNeedAction =
				mandatoryOnsiteSoilCount ?
						!(DatabaseHelper.getInstance().getStopDbMgr().isStopVisited()) &&
								!isSoilCountProductsListEmpty && RouteAssistantApp.getSettlementActive()
								&& existsSoil
						: !currentStop.isSoilCountBtnVisited() &&
								!DatabaseHelper.getInstance().getStopDbMgr().isStopVisited() &&
								!isSoilCountProductsListEmpty;
		StopActionsButton soilCountEntry = new StopActionsButton(getApplicationContext(),
				soilCountEntryIcon, soilCountEntryTitle,
				existsSoilAndNeedAction ?
						markSignIcon : null, null,
				18,
				!isSoilCountProductsListEmpty ? 1 : 2);
		if (soilCountActive)
			gridButtons.add(soilCountEntry);

		// Read again by the current customer ID. Its allow-non-contract flag is passed to the
		// contract query that fills productLists for the additional products tap.
		CustomerDTO tempCustomerDTO = DatabaseHelper.getInstance().getCustomerDBManager()
				.queryForId(RouteAssistantApp.getCurrentCustomerID());
		boolean hasModuleContract = RouteAssistantApp.hasModule("ROUTEASSISTANTCONTRACT");
		boolean isContractAvailable = DatabaseHelper.getInstance().getRSCPerCustomerDBManager()
				.existRecordsForCustomer(currentStop.getCustomerID());
		boolean isRouteServiceContractAvailable =
				DatabaseHelper.getInstance().getContractDBManager().existRecordsWithRouteServiceContract();
		boolean loadAllContractProducts = DatabaseHelper.getInstance().getCustProdDBMgr()
				.existRecordsForCustomer(currentStop.getCustomerID());
		productLists = DatabaseHelper.getInstance().getContractDBManager()
				.getAllContractForCustomerID(tempCustomerDTO.getId(), tempCustomerDTO.isAllowNonContractProducts());
		boolean productListsExist = !productLists.isEmpty();
		// Additional products are in state 1 only in access mode 0 with at least one product list.
		// They are shown with the contract module when the customer or route service has contract
		// records.
		boolean enabledAdditionalProductsButton = currentStop.getAccessMode() == 0 &&
				productListsExist;
		StopActionsButton additionalProductsBtn = new StopActionsButton(getApplicationContext(),
				additionalProductsIcon, additionalProductsTitle, null, null,
				19, enabledAdditionalProductsButton ?
				1 : 2);
		if (hasModuleContract
				&& (isContractAvailable || isRouteServiceContractAvailable))
			gridButtons.add(additionalProductsBtn);

		StopActionsButton contractProductsBtn = new StopActionsButton(getApplicationContext(),
				contractProductsIcon, contractProductsTitle, null, null,
				20, currentStop.getAccessMode() == 0 ?
				1 : 2);
		// Contract products need the contract module and customer product records to be shown; the
		// state is 1 only in access mode 0.
		if (hasModuleContract && loadAllContractProducts)
			gridButtons.add(contractProductsBtn);

		boolean existServicesCurrentCustomer =
				DatabaseHelper.getInstance().getUISItemDBManager().existsUniqueItemServicesOnCurrentCustomer();
		boolean existsUISItemNeedAction = DatabaseHelper.getInstance().getUISItemDBManager().existsUISItemNeedAction();
		boolean enabledUniqueItemButton = currentStop.getAccessMode() == 0 && existServicesCurrentCustomer;
		// The unique item service mark follows items needing action, independent of the state,
		// which needs access mode 0 and services for the customer.
		StopActionsButton uniqueItemServiceBtn = new StopActionsButton(getApplicationContext(),
				uniqueItemServiceIcon, uniqueItemServiceTitle,
				(existsUISItemNeedAction) ? markSignIcon : null, null,
				22, enabledUniqueItemButton ? 1 : 2);
		if (RouteAssistantApp.hasModule("UNIQUEITEMSERVICE"))
			gridButtons.add(uniqueItemServiceBtn);

		// Mat carry unit is shown with MATTRANSPORT and is in state 1 only in access mode 0.
		boolean enabledMatCarryUnitButton = currentStop.getAccessMode() == 0;
		StopActionsButton matCarryUnitBtn = new StopActionsButton(getApplicationContext(),
				matCarryUnitIcon, matCarryUnitTitle, null, null,
				24, enabledMatCarryUnitButton ? 1 : 2);
		if (mattransportActive) {
			gridButtons.add(matCarryUnitBtn);
		}

		// For the BDE laundry, the reply dialog appears at most once while the app flag is set.
		// The flag is cleared before showing, so reloads do not repeat it.
		if (CustomerCode.BDE.getCode().equals(RouteAssistantApp.getLaundryCode())) {
			if (existMessage && RouteAssistantApp.isShownReplyMessageForBDE()) {
				RouteAssistantApp.setShowReplyMessageBDE(false);
				showNewMessagesToReplyMessage();
			}
		}

		// The payment-on-delivery notice appears on every load until its button is pressed, which
		// stores the confirmation on the stop.
		if (currentStop.isFullPaymentOnDelivery() && !currentStop.isConfirmPODMsg()) {
			showFullPaymentOnDeliveryNotice();
		}

		// Location pictures are always added; the button is in state 1 only when a delivery point
		// exists for the stop.
		boolean deliveryPointDefined = isDeliveryPointDefined();
		int accessLocationPictures = deliveryPointDefined
				? 1 : 2;
		StopActionsButton locationPicturesBtn = new StopActionsButton(getApplicationContext(),
				locationPicturesIcon, locationPicturesTitle, null, null,
				21, accessLocationPictures);
		gridButtons.add(locationPicturesBtn);

		//ADD ORDERING BUTTON
		StopActionsButton orderingBtn = new StopActionsButton(getApplicationContext(), orderingIcon,
				orderingTitle, null, null, 23,
				currentStop.getStatus() != 1 ? 1 : 2);
		if (RouteAssistantApp.hasModule("ROUTEASSISTANTONEOFFORDER")) {
			gridButtons.add(orderingBtn);
			addOrderDeliveryButton();
		}

		// A new adapter is created on each load, so the grid shows exactly this load's buttons.
		stopActionsGridAdapter = new StopActionsGridViewAdapter(StopActionsActivity.this,
				R.layout.activity_stopactions_row_grid, gridButtons);
		gridView.setAdapter(stopActionsGridAdapter);
		// Depart can be tapped only when the adapter reports all items enabled.
		departBtn.setEnabled(stopActionsGridAdapter.areAllItemsEnabled());
	}

	/**
	 * Adds the order delivery button (code 25) only with the FACILITYSERVICE module. A type 362
	 * stop transaction both removes the mark and puts the button in state 2. Without pending order
	 * transactions, the button is in state 2 and unmarked. A stop in status 1 also forces state 2.
	 */
	private void addOrderDeliveryButton() {
		if (RouteAssistantApp.hasModule("FACILITYSERVICE")) {
			TransactionDTO facilityServiceStopTransaction = DatabaseHelper.getInstance()
					.getTransactionDBManager()
					.getStopTransactionByType(currentStop.getId(), 362);
			boolean existsOrderTransactions =
					DatabaseHelper.getInstance().getTransactionDBManager().existsOrderTransactions();

			boolean enabledOrderDeliveryButton
					= currentStop.getStatus() != 1 && facilityServiceStopTransaction == null && existsOrderTransactions;

			boolean needsConfirmationOrderDelivery =
					existsOrderTransactions && facilityServiceStopTransaction == null;

			StopActionsButton orderDeliveryBtn = new StopActionsButton(getApplicationContext(), orderDeliveryIcon,
					orderDeliveryTitle, needsConfirmationOrderDelivery ? markSignIcon : null, null,
					25, enabledOrderDeliveryButton ? 1 : 2);
			gridButtons.add(orderDeliveryBtn);
		}
	}

	/**
	 * Returns 2 when there are no contact categories or no contact persons, otherwise 1. Either
	 * empty list alone is enough for 2.
	 */
	private int getMessageBtnState() {
		boolean noContactCategories =
				DatabaseHelper.getInstance().getContactCategoryDBManager().getAllContactCategories()
						.isEmpty();
		List<ContactPersonDTO> contactPersonList =
				DatabaseHelper.getInstance().getContactPersonDbMgr().getContactPersons();

		return noContactCategories || contactPersonList.isEmpty() ?
				2 :
				1;
	}

	/**
	 * Sets scanAction from soil scans, delivery scans, wearers and RABLOCKWEARERACTIONS; branches
	 * are tried in order. For example, soil scans without delivery scans, no wearers and no
	 * on-site soil scan workflow give SOIL_SCAN_ONLY. Wearers with setting 2 and delivery scans
	 * give SOIL_AND_DELIVERY_SCAN or DELIVERY_SCAN_ONLY. When nothing matches, the field keeps its
	 * previous value.
	 */
	private void getScanAction(int accessWearersSetting, boolean hasWearers, boolean hasDeliveryScans) {
		boolean hasSoilScans = hasSoilScans();
		boolean soilScanWorkflow = RouteAssistantApp.getDevicePreferences().isCheckOnSiteSoilScan();
		if (hasSoilScans && !hasDeliveryScans &&
				((!hasWearers && !soilScanWorkflow) ||
						(accessWearersSetting == 2 && hasWearers))) {
			scanAction = ScanAction.SOIL_SCAN_ONLY;
		} else if (hasWearers && accessWearersSetting == 2 && hasDeliveryScans) {
			if (hasSoilScans) {
				scanAction = ScanAction.SOIL_AND_DELIVERY_SCAN;
			} else {
				scanAction = ScanAction.DELIVERY_SCAN_ONLY;
			}
		} else if (accessWearersSetting == 2 && (!hasDeliveryScans && !hasSoilScans ||
				hasSoilScans && soilScanWorkflow)) {
			scanAction = ScanAction.NO_SCAN_OPTION;
		}
	}

	/**
	 * Soil scans need both the ROUTEASSISTANTSOILSCAN module and the stop data allowing on-site
	 * soil scans.
	 */
	private boolean hasSoilScans() {
		return RouteAssistantApp.hasModule("ROUTEASSISTANTSOILSCAN")
				&& currentStopData.isOnSiteSoilScanAllowed();
	}

	/**
	 * Delivery scans need the module, the customer allowing on-site delivery scans, and garment
	 * delivery products. The product query runs even when the module is absent.
	 */
	private boolean hasDeliveryScans() {
		boolean hasGarmentDeliveryProducts =
				DatabaseHelper.getInstance().getDeliveryPickUpDBManager().hasGarmentDeliveryProducts();
		return RouteAssistantApp.hasModule("ROUTEASSISTANTDELIVERYSCAN")
				&& currentCustomer.isOnSiteDeliveryScanAllowed() && hasGarmentDeliveryProducts;
	}

	private boolean isOpenHoursScreenEnabled() {
		return DatabaseHelper.getInstance().getBusinessHourDbManager()
				.hasBusinessHoursDefined(currentStop.getCustomerID());
	}

	/**
	 * The assignment to noOfInvoicesNotSettled happens only when the first two conditions hold;
	 * otherwise the count from an earlier load remains and is shown in the settle badge.
	 */
	private boolean isSettlementScreenEnabled() {
		// Access mode 0 and existing invoices are checked first; only then is the count assigned
		// and compared against one.
		return currentStop.getAccessMode() == 0
				&& !currentStop.hasNoInvoices()
				&& (noOfInvoicesNotSettled = DatabaseHelper.getInstance().getInvoiceDbMgr()
				.countInvoicesNotSettledUnLockedByStop(currentStop.getId())) >= 1;
	}

	/**
	 * Counts contacts not yet replied for the stop's customer on the route's driving date; one or
	 * more marks the messages button.
	 */
	private boolean existNotRepliedMessages() {
		long messageCount =
				DatabaseHelper.getInstance().getContactDBManager().countContactNotYetReplied(
						currentStop.getCustomerID(), currentRoute.getDrivingDate());
		return messageCount >= 1;
	}

	/**
	 * Used for the AMM laundry; any unviewed contact for the customer counts, without a date
	 * filter.
	 */
	private boolean existNotViewedMessages() {
		long messageCount =
				DatabaseHelper.getInstance().getContactDBManager()
						.countContactNotYetViewed(
								currentStop.getCustomerID());
		return messageCount >= 1;
	}

	private boolean isInfoScreenEnabled() {
		boolean povBarCodeExists =
				currentStop.getPovBarCode() != null && !"".equals(currentStop.getPovBarCode());
		// Today's business hours are looked up with the current stop ID.
		BusinessHoursDTO todayBusinessHours =
				DatabaseHelper.getInstance().getBusinessHourDbManager()
						.getTodayBusinessHours(RouteAssistantApp.getCurrentStopID());
		// && binds tighter than ||, so delivery instructions count only when non-null and
		// non-empty. Any one of the five conditions enables Info.
		return currentStop.getDeliveryInstructions() != null &&
				!"".equals(currentStop.getDeliveryInstructions()) ||
				povBarCodeExists ||
				currentStopData.isSignatureRequired() ||
				DatabaseHelper.getInstance().getInvoiceDbMgr()
						.hasCOD(RouteAssistantApp.getCurrentStopID()) ||
				todayBusinessHours != null;
	}

	/**
	 * Access mode 0 is treated as full access; the proof-of-visit and unload buttons use this for
	 * their state.
	 */
	private boolean isFullAccess() {
		return currentStop.getAccessMode() == 0;
	}

	/**
	 * Builds the type 201 depart transaction with status 1, linked to the stop and route objects
	 * but carrying their original IDs. Nothing is written when no stop is loaded. Latitude and
	 * longitude go into string1 and string2 only when a location was captured.
	 */
	public final void saveDepartFromStopTransaction(LocalDateTime departTime, Location location) {
		if (currentStop != null) {
			TransactionDTO departTransaction = new TransactionDTO();
			RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr()
					.queryForId(RouteAssistantApp.getCurrentRouteID());
			departTransaction.setStopDto(currentStop);
			departTransaction.setStopID(currentStop.getOriginalID());
			departTransaction.setRouteDto(route);
			departTransaction.setRouteID(route.getOriginalRouteID());
			departTransaction.setType(201);
			departTransaction.setStatus(1);
			departTransaction.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
			departTransaction.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
			departTransaction.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
			// The arrival transaction is looked up by the local route and stop IDs, while the
			// depart record stores the original IDs.
			TransactionDTO arrivalTransaction = DatabaseHelper.getInstance().getTransactionDBManager()
					.getStopTransactionByType(route.getId(), currentStop.getId(), 200);
			long arrivalTime;
			if (arrivalTransaction != null) {
				arrivalTime = arrivalTransaction.getLongDate1();
			} else {
				arrivalTime = 0L;
			}
			// minutes spent at the stop, counted from the type 200 transaction
			departTransaction.setLong1(arrivalTime != 0L && departTime != null
					? ABSDateUtils.fromLongToLocalDateTime(arrivalTime).truncatedTo(ChronoUnit.MINUTES)
					.until(departTime.truncatedTo(ChronoUnit.MINUTES), ChronoUnit.MINUTES) : 0L);
			// The depart time itself is stored in longDate1, next to the duration in long1.
			departTransaction.setLongDate1(ABSDateUtils.fromLocalDateTimeToLong(departTime));
			if (location != null) {
				departTransaction.setString1(String.valueOf(location.getLatitude()));
				departTransaction.setString2(String.valueOf(location.getLongitude()));
			}
			DatabaseHelper.getInstance().getTransactionDBManager().create(departTransaction);
		}
	}

	/**
	 * Sets status 1 on every transaction linked to the current stop; it does nothing when no stop
	 * is loaded.
	 */
	public final void updateStopLinkedTransactions() {
		if (currentStop != null) {
			DatabaseHelper.getInstance().getTransactionDBManager()
					.updateStatusForAllTransactionsLinkedToStop(currentStop.getId(), 1);
		}
	}

	private TextView messagesTitle;
	private TextView infoTitle, openHrsTitle, contactsTitle, adjustTitle, settleTitle,
			financialDetailsTitle,
			proofOfVisitTitle, unloadTitle, captureGpsTitle, deliveryPickUpTitle,
			contractProductsTitle, additionalProductsTitle, returnItemsTitle, soilCountEntryTitle;
	private TextView topRightTextSettle;
	private Drawable captureGpsIcon, deliveryPickUpIcon, returnItemsIcon, soilCountEntryIcon, additionalProductsIcon,
			contractProductsIcon;
	/**
	 * Created lazily in onResume. The SOAP connection test and the auto-sync upload both run their
	 * calls through it.
	 */
	private AsyncTaskManager taskManager;
	/**
	 * Order of insertion is the display order in the grid. Final, so the adapter receives the same
	 * list object on each load.
	 */
	private final ArrayList<StopActionsButton> gridButtons = new ArrayList<>();
	private StopActionsGridViewAdapter stopActionsGridAdapter;
	private StopActionsButton surveyBtn;

	private StopDTO currentStop;
	private StopDataDTO currentStopData;
	private RouteDTO currentRoute;
	/**
	 * Written only inside isSettlementScreenEnabled. It feeds the settle badge and the settle tap,
	 * which opens SettleActivity for exactly one invoice and the invoice list for more.
	 */
	private long noOfInvoicesNotSettled;
	/**
	 * Set once the user confirms being at the customer; later GPS captures on this screen skip the
	 * question.
	 */
	private boolean confirmedPositionAtCurrentCustomer;
	/**
	 * Chooses what a location permission grant continues: true for departing, false for the
	 * capture GPS button.
	 */
	private boolean checkLocationPermissionAtDepart;
	/**
	 * Holds the label of the depart step in progress, so the catch block can log which step threw.
	 */
	private String errorMessage;
	/**
	 * Starts as ALL_OPTIONS and is only changed by getScanAction, so a value can persist across
	 * loads.
	 */
	private ScanAction scanAction = ScanAction.ALL_OPTIONS;
	private List<SoilCountProduct> soilCountProductsList;
	private List<RSContractDTO> productLists;
	private TextView locationPicturesTitle;
	private Drawable locationPicturesIcon;
	private Drawable uniqueItemServiceIcon;
	private TextView uniqueItemServiceTitle;
	private Drawable matCarryUnitIcon;
	private TextView matCarryUnitTitle;
	/**
	 * Defaults to true and stays so unless RAPOVSCANBYPASSALLOWED has at least two characters.
	 */
	private boolean bypassStopPov = true;

	/**
	 * Uploads the current route's transactions only when the query returns some. The in-progress
	 * flag is raised first, so the off-cycle menu is refused while it is set.
	 */
	private void uploadTransactionsForAutoSync() {
		List<TransactionDTO> allTransactionsForRoute =
				DatabaseHelper.getInstance().getTransactionDBManager()
						.getAllTransactionsForRoute(RouteAssistantApp.getCurrentRouteID(),
								-1,
								1);
		if (allTransactionsForRoute != null && !allTransactionsForRoute.isEmpty()) {
			RouteAssistantApp.setUploadWithAutosyncInProgress(true);
			UploadWorkerProcess.callUploadTransactionsWebService(StopActionsActivity.this, taskManager, currentRoute,
					allTransactionsForRoute, false, null, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Kept across resumes; a new manager is only created when none exists yet.
		if (taskManager == null) {
			taskManager = new AsyncTaskManager();
		}
	}

	/**
	 * Display alertDialog with option to choose if current position matches the customer or not
	 */
	private void askForCurrentCustomerPosition() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StopActionsActivity.this);
		builder.setTitle(getResources().getString(R.string.msgCaptureGPS));
		builder.setMessage(getResources().getString(R.string.msgCurrentLocation));
		builder.setCancelable(true);
		// Yes stores the confirmation before capturing, so this dialog is skipped on later
		// captures.
		builder.setPositiveButton(getResources().getString(R.string.msgYes), (dialog, which) -> {
			dialog.dismiss();
			confirmedPositionAtCurrentCustomer = true;
			captureGPSCoordinates();
		});
		// No only cancels; the flag stays false, so the next capture asks again.
		builder.setNegativeButton(getResources().getString(R.string.msgNo), (dialog, which) -> dialog.cancel());
		builder.show();
	}

	/**
	 * Capture the current GPS location for the customer
	 */
	private void captureGPSCoordinates() {
		// A fresh GPSCapture is created for each capture and asked for the current location.
		GPSCapture locationCapture = new GPSCapture(StopActionsActivity.this);
		locationCapture.tryRetrieveCurrentLocation();
	}

	/**
	 * If only one consumption point is linked to the customer it is selected automatically,
	 * otherwise the user chooses between the consumption points
	 */
	public void openOrderingScreen() {
		List<ConsumptionPointDTO> consumptionPointList
				= DatabaseHelper.getInstance().getConsumptionPointDBManager()
				.getAllConsumptionPointsPerCustomer(RouteAssistantApp.getCurrentCustomerID());
		// More than one consumption point opens the location chooser; exactly one is stored as
		// current and opens ordering directly; none does nothing.
		if (consumptionPointList.size() > 1) {
			Intent intent = new Intent(getApplicationContext(), ConsPointLocationActivity.class);
			startActivity(intent);
		} else if (consumptionPointList.size() == 1) {
			RouteAssistantApp.setCurrentConsumptionPointID(consumptionPointList.get(0).getId());
			Intent intent = new Intent(getApplicationContext(), OneOffOrderingActivity.class);
			startActivity(intent);
		}
	}

	private void openOrderDeliveryScreen() {
		List<ConsumptionPointDTO> consumptionPointList =
				DatabaseHelper.getInstance().getConsumptionPointDBManager()
						.getAllConsumptionPointsWithOrderedProducts();
		// Same choice as openOrderingScreen, but only points with ordered products count. The
		// chooser gets fromOrderDelivery so it can continue to delivery.
		if (consumptionPointList.size() > 1) {
			Intent intent = new Intent(getApplicationContext(), ConsPointLocationActivity.class);
			intent.putExtra("fromOrderDelivery", true);
			startActivity(intent);
		} else if (consumptionPointList.size() == 1) {
			Intent intent = new Intent(getApplicationContext(), OrderDeliveryActivity.class);
			RouteAssistantApp.setCurrentConsumptionPointID(consumptionPointList.get(0).getId());
			startActivity(intent);
		}
	}

	public void showNewMessagesToReplyMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StopActionsActivity.this);
		builder.setTitle(getResources().getString(R.string.msgReplyMessageTitle));
		builder.setMessage(getResources().getString(R.string.msgNewMessagesToReply));
		// Not cancelable, so the dialog closes only through the View button, which opens the
		// messages screen.
		builder.setCancelable(false);
		builder.setNeutralButton(getResources().getString(R.string.btnView),
				(dialog, which) -> {
					dialog.dismiss();
					Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
					startActivity(intent);
				});
		AlertDialog newMessagesDialog = builder.create();
		// The window attributes are adjusted before show so the dialog appears at the top, centred
		// horizontally.
		WindowManager.LayoutParams params =
				newMessagesDialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.x = 0;
		params.y = 0;
		newMessagesDialog.show();
	}

	@Override
	public Object mapViewToObject() {
		// This screen has no editable fields, so nothing is mapped back.
		return null;
	}

	/*****************************************************************************************************/
	/******************************************** OPTIONS MENU********************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_stopactions_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.item_text);
		// The status text is only set once a stop has been loaded; before that the action view
		// keeps its layout text.
		if (currentStop != null) {
			View v = item.getActionView();
			TextView display = v.findViewById(R.id.ab_text);
			display.setText(currentStop.getStatusDescription(this));
		}

		MenuItem itemOffCustomer = menu.findItem(R.id.action_offCycleCustomer);
		// The off-cycle customer entry is visible only when loading off-cycle customers is active.
		itemOffCustomer.setVisible(RouteAssistantApp.isLoadOffCycleCustomersActive());

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_offCycleCustomer) {
			// Off-cycle customers are refused while an auto-sync upload runs or the route has
			// already been exported.
			if (RouteAssistantApp.isUploadWithAutosyncInProgress() ||
					DatabaseHelper.getInstance().getRouteDbMgr()
							.isCurrentRouteExported(RouteAssistantApp.getCurrentRouteID())) {
				CustomToast.showLong(getApplicationContext(),
						getString(R.string.msgOffCycleSyncMessage));
			} else {
				Intent intent = new Intent(getApplicationContext(), OffCycleCustomerActivity.class);
				// Off-cycle mode is set before leaving; loadScreenData clears it again when this
				// screen reloads.
				RouteAssistantApp.setOffCycleMode(true);
				RouteAssistantApp.setOffCycleCalledFromActivity(TAG);
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*****************************************************************************************************/

	private void callTestAndUploadRestWebService(final boolean autoSyncStop) {
		// REST path: the connection test result string must equal the CODE_OK error code before
		// the upload starts. Any other reply only shows a toast.
		RetrofitClient.testConnection().enqueue(new AbsRetrofitCallback<String>(this, null, false) {
			@Override
			public void onSuccessResponse(String result) {
				RaLog.d(TAG, result);
				if (result.equals(ErrorCodesEnum.CODE_OK.getErrorCode())) {
					uploadTransactionsForAutoSync();
				} else {
					CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				// Transport failures are wrapped in an Exception so they share the error reporting
				// of the SOAP path.
				ErrorCodes.showConnectionErrorsOnTaskFail(StopActionsActivity.this, new Exception(t), autoSyncStop);
			}
		});
	}

	private void callTestAndUploadSoapWebService(final boolean autoSyncStop) {
		// SOAP path with the same outcome handling as the REST one. It needs taskManager, which
		// onResume creates.
		TestConnectionWebService process = new TestConnectionWebService(StopActionsActivity.this);
		try {
			SoapObject request = process.createRequest();
			taskManager.executeTask(process, request, null, new OnAsyncTaskCompleteListener<String>() {

				@Override
				public void onTaskCompleteSuccess(String result) {
					RaLog.d(TAG, result);
					if (result.equals(ErrorCodesEnum.CODE_OK.getErrorCode())) {
						uploadTransactionsForAutoSync();
					} else {
						CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
					}
				}

				@Override
				public void onTaskFailed(Exception ex) {
					ErrorCodes.showConnectionErrorsOnTaskFail(StopActionsActivity.this, ex, autoSyncStop);
				}
			});
		} catch (Exception e) {
			// Failures while building or starting the request are only logged; no upload follows.
			RaLog.e(TAG, e);
		}
	}

	/**
	 * Runs only when PDAAUTOSYNCSTOP was true on the last load. It picks REST or SOAP and passes
	 * true so connection errors are reported as auto-sync errors.
	 */
	private void callTestAndUploadWebService() {
		if (autoSyncStop) {
			RaLog.d(TAG, "callTestAndUploadWebService");
			// The keyboard is closed before the network calls start.
			Utils.closeKeyboard(currentAct);
			if (Utils.isRestWebservice()) {
				callTestAndUploadRestWebService(true);
			} else {
				callTestAndUploadSoapWebService(true);
			}
		}
	}

	private void showFullPaymentOnDeliveryNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.titleFullPaymentOnDelivery));
		builder.setMessage(getResources().getString(R.string.msgFullPaymentOnDelivery));
		builder.setCancelable(true);
		builder.setNeutralButton(getResources().getString(R.string.yes),
				(dialog, which) -> {
					// Confirming stores confirmPODMsg on the stop, which stops the notice from
					// appearing on later loads.
					currentStop.setConfirmPODMsg(true);
					DatabaseHelper.getInstance().getStopDbMgr().update(currentStop);
					dialog.dismiss();
				});
		builder.show();
	}

	@Override
	public void onPermissionGranted(PermissionsUtil util) {
		// Depart sets the flag and the capture GPS button clears it, so the grant continues the
		// action that asked for it.
		if (checkLocationPermissionAtDepart) {
			// LocationCapture receives the depart method as its callback, so the depart record is
			// written once a location is available.
			new LocationCapture(StopActionsActivity.this, StopActionsActivity.this::createDepartTransactionAndUploadData);
		} else {
			actionCaptureGPS();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only REQUEST_LOCATION is handled; the result is passed to PermissionsUtil with this
		// activity as listener.
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults,
				StopActionsActivity.this, PermissionsUtil.REQUEST_LOCATION);
	}

	/**
	 * Shared by the location pictures state and its tap check, both using the current stop ID.
	 */
	private boolean isDeliveryPointDefined() {
		return  DatabaseHelper.getInstance().getDeliveryPointDBManager()
				.existDeliveryPointDefined(RouteAssistantApp.getCurrentStopID());
	}

	/**
	 * Falls into the first branch when bypass is on, the stop has no bar code, no type 206
	 * transaction exists, or its string1 equals the bar code. That branch returns true only when
	 * no transaction exists. Otherwise a transaction with a different string1 makes it true. For
	 * example, bypass off, bar code "A", last string1 "B" gives true; bypass on with any
	 * transaction gives false.
	 */
	private boolean isPOVRequired(TransactionDTO lastPOVTransaction) {
		if (bypassStopPov
				|| currentStop.getPovBarCode() == null
				|| currentStop.getPovBarCode().isEmpty()
				|| lastPOVTransaction == null
				|| lastPOVTransaction.getString1().equals(currentStop.getPovBarCode())) {
			return lastPOVTransaction == null;
		}
		return true;
	}

	/**
	 * Reads RAPOVSCANBYPASSALLOWED and takes its first character. For example, "YES" gives true
	 * and "NO" gives false. A missing entry or a one-character value such as "Y" leaves the
	 * default true.
	 */
	private void getPOVBypassStatus(){
		ConfigurationDTO bypassPovConfig
				= RouteAssistantApp.getConfigurationObject("RAPOVSCANBYPASSALLOWED");
		if(bypassPovConfig != null && bypassPovConfig.getPropertyValue().length() >= 2) {
			bypassStopPov = "Y".equals(bypassPovConfig.getPropertyValue().substring(0,1));
		}
	}
}
