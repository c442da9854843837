/*
 * Lets the user set one-off order quantities for the current customer's consumption point and
 * stores them as transactions. Setup loads the route, customer and consumption point, builds the
 * list of allowed customer products and shows it through OneOffOrderingAdapter, which passes
 * quantities back through setOriginalQtys and setNewQtys. With the FACILITYSERVICE module, a radio
 * group switches between delivering now and delivering later. Each switch first saves pending
 * changes, then rebuilds the list, PO number, remark and priority for the new mode. Save is
 * enabled from the adapter's change flags and the PO rule, and saving compares original and new
 * quantities index by index.
 */
package abs.ra.activity.oneoffordering;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.contract.beans.BillingScreenDefinitionEnum;
import abs.ra.activity.oneoffordering.delivernow.OrderedItemsActivity;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.CustomerProdDelFDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.OrderPriorityDTO;
import abs.ra.dao.RSContractProdQMGLDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.SoilTicketLineDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.CustomToast;
import abs.ra.util.DividerItemDecoration;
import abs.ra.util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OneOffOrderingActivity extends Activity {

    /**
     * Shows the adapter's total, rounded in onPrepareOptionsMenu whenever Save is enabled.
     */
    protected TextView txtTotal;
    protected OneOffOrderingAdapter adapter;
    private RouteDTO currentRoute;
    private CustomerDTO currentCustomer;
    /**
     * Quantities when the list was loaded, index-aligned with oneOffAllowedProducts;
     * populateRecyclerView pads it with zeros so every product has an entry.
     */
    private List<Integer> originalQtys = new ArrayList<>();
    /**
     * Quantities entered by the user, index-aligned with originalQtys;
     * createUpdateOneOffTransactions diffs the two lists to decide what to write.
     */
    private List<Integer> newQtys = new ArrayList<>();
    private List<CustomerProductDTO> oneOffAllowedProducts = new ArrayList<>();
    /**
     * Set by populateRecyclerView before the product filter runs, because isSoilCounted iterates
     * it.
     */
    private List<SoilTicketLineDTO> soilTicketLineList;
    private MenuItem itemSave;
    private ConsumptionPointDTO selectedConsumptionPointDTO;
    private boolean hasFacilityService;
    private RecyclerView rvOneOffOrderProducts;
    private RadioGroup rbDelivery;
    private EditText etPONumber;
    private Spinner spPriority;
    private EditText etRemark;
    /**
     * True while delivering now, false while delivering later; it selects the product list, the
     * transaction type and the header fields that are written.
     */
    private boolean orderNow;
    private ArrayAdapter<OrderPriorityDTO> orderPriorityAdapter;
    /**
     * Set by the PO, remark and priority listeners; it lets Save enable and makes saving rewrite
     * the header fields on existing transactions.
     */
    private boolean fieldChanged;
    /**
     * Priority read from the first stored transaction, used by the spinner listener to detect a
     * real change of selection.
     */
    private OrderPriorityDTO transactionOrderPriority;
    private RadioButton rbDeliveryLater;
    private OrderPriorityDTO currentOrderPriority;
    private LinearLayout layoutRemark;
    private LinearLayout layoutPriority;
    private LinearLayout layoutPONumber;
    /**
     * Set when the facility-service path finds no products to deliver now; goToDeliveryNow then
     * hides the PO number input.
     */
    private boolean orderNowEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_off_ordering);

        // Must run before the check below, because the check relies on the product list built
        // during initialisation.
        initViewAndData();
        checkIfThereAreOrderingProducts();
    }

    /**
     * Shows a blocking warning when no products are available. With facility service it first
     * retries with the deliver-later list and switches the radio group to that mode, so the
     * warning appears only if that list is also empty.
     */
    private void checkIfThereAreOrderingProducts() {
        // if the list of one-off allowed products is empty, display a warning
        if (oneOffAllowedProducts.isEmpty()) {
            if (hasFacilityService) {
                getOneOffAllowedProducts(false);
                if (oneOffAllowedProducts.isEmpty()) {
                    showNoProductsWarning(R.string.msgNoProductsOrderingWarning);
                }
                // Recorded even when the deliver-later list has products, since the empty list at
                // this point belongs to the deliver-now mode.
                orderNowEmpty = true;
                // Checking this button fires the radio group listener when it was not already
                // checked, which runs goToDeliveryLater.
                rbDeliveryLater.setChecked(true);
            } else {
                showNoProductsWarning(R.string.msgNoProductsOrderingWarning);
            }
        }
    }

    /**
     * Init view elements
     */
    private void initViewAndData() {
        currentRoute = DatabaseHelper.getInstance().getRouteDbMgr()
                .queryForId(RouteAssistantApp.getCurrentRouteID());
        this.currentCustomer = DatabaseHelper.getInstance().getCustomerDBManager()
                .queryForId(RouteAssistantApp.getCurrentCustomerID());
        TextView customerName = findViewById(R.id.txtCustomerName);
        TextView accountNumber = findViewById(R.id.accountNumber);
        TextView tvDepartmentName = findViewById(R.id.tvDepartmentName);
        TextView tvCPName = findViewById(R.id.tvCPName);
        txtTotal = findViewById(R.id.tvNetSalesValue);

        // Read before the views are wired, because it decides whether the delivery radio group and
        // facility layout are shown and whether the activity starts in deliver-now mode.
        hasFacilityService = RouteAssistantApp.hasModule("FACILITYSERVICE");
        rbDelivery = findViewById(R.id.rbDelivery);
        LinearLayout layoutFacility = findViewById(R.id.layoutFacility);
        etPONumber = findViewById(R.id.etPONumber);
        spPriority = findViewById(R.id.spPriority);
        layoutPriority = findViewById(R.id.layoutPriority);
        layoutRemark = findViewById(R.id.layoutRemark);
        etRemark = findViewById(R.id.etRemark);
        layoutPONumber = findViewById(R.id.layoutPONumber);
        rbDeliveryLater = findViewById(R.id.rbDeliveryLater);

        if (hasFacilityService) {
            rbDelivery.setVisibility(View.VISIBLE);
            layoutFacility.setVisibility(View.VISIBLE);
            orderNow = true;
        }

        if (currentCustomer != null) {
            customerName.setText(currentCustomer.getCustomerName());
            accountNumber.setText(String.valueOf(currentCustomer.getCustomerNumber()));
        }

        selectedConsumptionPointDTO = DatabaseHelper.getInstance().getConsumptionPointDBManager()
                .queryForId(RouteAssistantApp.getCurrentConsumptionPointID());
        if (selectedConsumptionPointDTO != null) {
            tvDepartmentName.setText(selectedConsumptionPointDTO.getDepartment().getDepartmentDescription());
            tvCPName.setText(selectedConsumptionPointDTO.getConsPointDescription());
        }

        rvOneOffOrderProducts = findViewById(R.id.rvOneOffOrderProducts);
        rvOneOffOrderProducts.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvOneOffOrderProducts.setLayoutManager(linearLayoutManager);
        rvOneOffOrderProducts.setItemAnimator(new DefaultItemAnimator());
        rvOneOffOrderProducts.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        if (hasFacilityService) {
            // The listener is registered before setDefaultOrderingMethod, so a forced switch to
            // deliver-later there goes through onRadioButtonChange and rebuilds the list for that
            // mode.
            rbDelivery.setOnCheckedChangeListener((group, checkedId) -> onRadioButtonChange(group, checkedId));
            setDefaultOrderingMethod();
        } else {
            populateRecyclerView();
        }

        List<ConsumptionPointDTO> consumptionPoints = DatabaseHelper.getInstance()
                .getConsumptionPointDBManager().getAllConsumptionPointsPerCustomer(RouteAssistantApp.getCurrentCustomerID());
        // The department row is hidden when the customer has zero or one consumption point.
        if (consumptionPoints.size() <= 1) {
            RelativeLayout layoutDepartment = findViewById(R.id.layoutDepartment);
            layoutDepartment.setVisibility(View.GONE);
        }

        // Runs before initListeners, so filling the PO and remark fields here does not set
        // fieldChanged.
        populatePONumberAndRemark();
        initListeners();
    }

    private void initListeners() {

        // Flags a change only when a stored transaction supplied a priority and the new selection
        // has a different id; selecting while no transaction exists leaves fieldChanged untouched.
        spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentOrderPriority = (OrderPriorityDTO) spPriority.getItemAtPosition(position);
                if (transactionOrderPriority != null && currentOrderPriority != null &&
                        currentOrderPriority.getId() != transactionOrderPriority.getId()) {
                    fieldChanged = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etPONumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including a setText from populatePONumberAndRemark once listeners
                // exist, marks the header as changed; the mode-switch methods reset the flag after
                // repopulating.
                fieldChanged = true;
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fieldChanged = true;
                invalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Populate the spinner with order priorities.
     */
    private void populatePriorities() {
        // Rebuilds the adapter on each call and preselects the standard priority; getPosition
        // yields -1 when that priority is not in the loaded list.
        List<OrderPriorityDTO> priorities =
                DatabaseHelper.getInstance().getOrderPriorityManager().queryForAll();
        orderPriorityAdapter = new ArrayAdapter<>(OneOffOrderingActivity.this,
                android.R.layout.simple_spinner_dropdown_item, priorities);
        spPriority.setAdapter(orderPriorityAdapter);

        OrderPriorityDTO priority = DatabaseHelper.getInstance().getOrderPriorityManager().getStandardOrderPriority();
        int pos = orderPriorityAdapter.getPosition(priority);
        spPriority.setSelection(pos);
    }

    /**
     * Decides the starting mode with facility service. If a type 362 transaction already exists,
     * either for the off-cycle customer or for the current stop, the deliver-now option is
     * disabled and the mode switches to later. Otherwise the deliver-now list is built directly.
     */
    private void setDefaultOrderingMethod() {
        boolean transactionExist;
        if (RouteAssistantApp.isOffCycleMode()) {
            TransactionDTO orderNowTran = DatabaseHelper.getInstance().getTransactionDBManager()
                    .getTransactionForOffCycleCustomer(362L);
            transactionExist = orderNowTran != null;
        } else {
            TransactionDTO orderNowTran = DatabaseHelper.getInstance().getTransactionDBManager().
                    getStopTransactionByType(RouteAssistantApp.getCurrentStopID(), 362);
            transactionExist = orderNowTran != null;
        }
        // an existing type 362 transaction disables delivering now
        if (transactionExist) {
            RadioButton rbDeliveryNow = findViewById(R.id.rbDeliveryNow);
            rbDeliveryNow.setEnabled(false);
            // This triggers the group listener, so the list is built in deliver-later mode instead
            // of through the else branch.
            rbDeliveryLater.setChecked(true);
        } else {
            populateRecyclerView();
        }
    }

    /**
     * Populate the recycler view
     */
    private void populateRecyclerView() {

        // Soil ticket lines come from the current stop; off-cycle mode has no stop, so the list is
        // empty and no product counts as soiled.
        if (!RouteAssistantApp.isOffCycleMode()) {
            soilTicketLineList =
                    new ArrayList<>(RouteAssistantApp.getCurrentStop().getSoilTicketLineList());
        } else {
            soilTicketLineList = new ArrayList<>();
        }

        getOneOffAllowedProducts(orderNow);

        // Only grows the lists. After a mode switch or a summary, both lists are padded with zeros
        // until they match the new product count. Example: 2 products recorded and 5 now allowed
        // adds three zeros to each.
        while (originalQtys.size() < oneOffAllowedProducts.size()) {
            originalQtys.add(0);
            newQtys.add(0);
        }

        // The adapter gets this activity so it can report quantities back through the public
        // setters.
        adapter = new OneOffOrderingAdapter(getApplicationContext(), this,
                oneOffAllowedProducts, selectedConsumptionPointDTO, orderNow);
        rvOneOffOrderProducts.setAdapter(adapter);
    }

    /**
     * Get one-off allowed products from customer products table.
     */
    private void getOneOffAllowedProducts(boolean orderNow) {
        // The query depends on orderNow, so deliver-now and deliver-later each have their own
        // candidate product list.
        List<CustomerProductDTO> customerProductDTOS =
                DatabaseHelper.getInstance().getCustProdDBMgr().getCustomerProductList(orderNow);

        // refresh product dto, to make sure that allow on ra one od ordering field is updated
        for (CustomerProductDTO customerProductDTO : customerProductDTOS) {
            // Reloads both the customer product and its product from the database before
            // filtering, so the filter sees current values such as isAllowOneOffOrderingOnRA.
            DatabaseHelper.getInstance().getCustProdDBMgr().refresh(customerProductDTO);
            DatabaseHelper.getInstance().getProductDbMgr().refresh(customerProductDTO.getProductDTO());
        }

        // The filter receives this activity; the result replaces oneOffAllowedProducts rather than
        // appending to it.
        oneOffAllowedProducts = customerProductDTOS.stream()
                .filter(new OneOffAllowedProductFilter(this))
                .collect(Collectors.toList());
    }

    /**
     * Allows a product only if every check passes. The checks are: merchandise type other than 2,
     * an allowed billing method, not on a soil ticket, not mounted, not ended by a 501 or 506
     * transaction, not limited by the contract quantity group, a price for its billing method, and
     * the product flag. Short-circuiting skips the later database lookups once one check fails.
     */
    public boolean isOneOffAllowedProduct(CustomerProductDTO customerProductDTO) {
        return customerProductDTO.getProductDTO()
                        .getTypeOfMerchandise() != 2
                        && isBillingMethodAllowed(customerProductDTO)
                        && !isSoilCounted(customerProductDTO)
                        && !customerProductDTO.getMountedProduct()
                        && !customerProductWasQuited(customerProductDTO)
                        && !isProductInQMG(customerProductDTO)
                        && isNotNullPrice(customerProductDTO)
                        && customerProductDTO.getProductDTO().isAllowOneOffOrderingOnRA();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_oneoff_ordering_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        itemSave = menu.findItem(R.id.action_save);
        // Save is enabled when quantities changed, or when header fields changed and a transaction
        // already exists. In addition, the PO rule must hold: ordering now, PO not mandatory for
        // the customer, or a non-empty PO number.
        if (adapter != null && (adapter.qtyChanged ||
                (fieldChanged && adapter.hasTransaction))
                && (orderNow || !currentCustomer.isSalesNotePOMandatory()
                || !Utils.isEmptyString(etPONumber.getText().toString()))) {
            enableItemSave();
            // Uses the configured number of amount decimals, or 2 when none is configured.
            // Example: with 3 configured, the total is rounded to 3 places and then formatted with
            // 2.
            int noDecimalPlaces = RouteAssistantApp.getNoOfAmountDecimals() > 0 ?
                    RouteAssistantApp.getNoOfAmountDecimals() : 2;
            double total = Utils.round(adapter.total, noDecimalPlaces);
            txtTotal.setText(Utils.formatDouble(total, 2));
        } else {
            disableItemSave();
        }
        MenuItem itemSummary = menu.findItem(R.id.action_summary);
        // The summary action is shown only in deliver-now mode with facility service, and it is
        // dimmed until some order transaction exists.
        if (hasFacilityService && orderNow) {
            itemSummary.setVisible(true);
            if (DatabaseHelper.getInstance().getTransactionDBManager().existsOrderTransactions()) {
                itemSummary.setEnabled(true);
            } else {
                itemSummary.setEnabled(false);
                Drawable icon = itemSummary.getIcon();
                // mutate() keeps the alpha of 95 from changing other users of the same icon
                // drawable.
                icon.mutate().setAlpha(95);
                itemSummary.setIcon(icon);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Writes all pending changes, then closes the screen through the back action.
            createUpdateOneOffTransactions();
            super.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_summary) {
            createUpdateOneOffTransactions();
            Intent orderedItemsIntent = new Intent(getApplicationContext(), OrderedItemsActivity.class);
            // Clearing originalQtys lets populateRecyclerView refill it with zeros for the rebuilt
            // list before the ordered items screen opens.
            originalQtys.clear();
            populateRecyclerView();
            invalidateOptionsMenu();
            startActivity(orderedItemsIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Create/Update one-off ordering transactions.
     */
    private void createUpdateOneOffTransactions() {
        // Walks the three parallel lists by index, so newQtys and oneOffAllowedProducts must be at
        // least as long as originalQtys. For each changed entry it picks create, update or delete.
        // Example: 0→3 creates a transaction, 2→5 updates it to 5, 2→0 deletes it; an unchanged
        // entry writes nothing here.
        for (int i = 0; i < originalQtys.size(); i++) {
            if (originalQtys.get(i).intValue() != newQtys.get(i).intValue()) {
                if (originalQtys.get(i).intValue() == 0) {
                    createOneOffTransaction(oneOffAllowedProducts.get(i), newQtys.get(i).intValue());
                } else if (newQtys.get(i).intValue() != 0) {
                    updateOneOffTransaction(oneOffAllowedProducts.get(i), newQtys.get(i).intValue());
                } else {
                    deleteOneOffTransaction(oneOffAllowedProducts.get(i));
                }
            }

            // After a header change, rewrites PO, remark, priority and price on every stored
            // transaction of this product. This also applies to products whose quantity did not
            // change.
            if (hasFacilityService && fieldChanged) {
                List<TransactionDTO> transactionList = DatabaseHelper.getInstance().getTransactionDBManager()
                        .getTransactionsOneOffOrdering(oneOffAllowedProducts.get(i),
                                selectedConsumptionPointDTO.getId(), orderNow);
                if (!transactionList.isEmpty()) {
                    for (TransactionDTO transactionDTO : transactionList) {
                        setFacilityServiceTransactionFields(transactionDTO, oneOffAllowedProducts.get(i));
                    }
                    DatabaseHelper.getInstance().getTransactionDBManager().updateListOfRecordsInBatch(transactionList);
                }
            }
        }
    }

    private void deleteOneOffTransaction(CustomerProductDTO customerProductDTO) {
        // Removes only the first matching transaction; nothing happens when none is found.
        List<TransactionDTO> transactionList = DatabaseHelper.getInstance().getTransactionDBManager()
                .getTransactionsOneOffOrdering(customerProductDTO, selectedConsumptionPointDTO.getId(), orderNow);
        if (!transactionList.isEmpty()) {
            TransactionDTO transactionDTO = transactionList.get(0);
            DatabaseHelper.getInstance().getTransactionDBManager().delete(transactionDTO);
        }
    }

    private void updateOneOffTransaction(CustomerProductDTO customerProductDTO, long newQty) {
        List<TransactionDTO> transactionList = DatabaseHelper.getInstance().getTransactionDBManager()
                .getTransactionsOneOffOrdering(customerProductDTO, selectedConsumptionPointDTO.getId(), orderNow);
        if (!transactionList.isEmpty()) {
            TransactionDTO transactionDTO = transactionList.get(0);
            // long1 carries the ordered quantity, and the creation timestamp is refreshed on every
            // update.
            transactionDTO.setLong1(newQty);
            transactionDTO.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
            if (hasFacilityService) {
                setFacilityServiceTransactionFields(transactionDTO, customerProductDTO);
            }
            DatabaseHelper.getInstance().getTransactionDBManager().update(transactionDTO);
        }
    }

    /**
     * Create one-off ordering transaction.
     */
    private void createOneOffTransaction(CustomerProductDTO customerProductDTO, long newQty) {
        // The stop is looked up even in off-cycle mode, but it is attached to the transaction only
        // when not off-cycle.
        StopDTO currentStopDTO = DatabaseHelper.getInstance().getStopDbMgr()
                .queryForId(RouteAssistantApp.getCurrentStopID());

        TransactionDTO transactionDTO = new TransactionDTO();
        transactionDTO.setRouteID(currentRoute.getOriginalRouteID());
        transactionDTO.setRouteDto(currentRoute);
        transactionDTO.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
        if (!RouteAssistantApp.isOffCycleMode()) {
            transactionDTO.setStopID(currentStopDTO.getOriginalID());
            transactionDTO.setStopDto(currentStopDTO);
        }
        transactionDTO.setCustomerID(RouteAssistantApp.getCurrentCustomerID());
        // Type 361 is used when ordering now and 360 when delivering later; status is 1 in
        // off-cycle mode and 0 otherwise.
        transactionDTO.setType(orderNow ? 361 : 360);
        int transactionStatus = RouteAssistantApp.isOffCycleMode() ? 1 : 0;
        transactionDTO.setStatus(transactionStatus);
        transactionDTO.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
        transactionDTO.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
        // Field mapping: long1 is the quantity, long3 the product id, long4 the size id, long5 the
        // finance method id and long12 the consumption point id.
        transactionDTO.setLong1(newQty);
        transactionDTO.setLong3(customerProductDTO.getProductDTO().getId());
        transactionDTO.setLong4(customerProductDTO.getSizeDTO().getId());
        transactionDTO.setLong5(customerProductDTO.getFinMethodDTO().getID());
        transactionDTO.setLong12(selectedConsumptionPointDTO.getId());

        if (hasFacilityService) {
            setFacilityServiceTransactionFields(transactionDTO, customerProductDTO);
        }

        DatabaseHelper.getInstance().getTransactionDBManager().create(transactionDTO);
    }

    /**
     * Copies the header inputs onto a transaction: string1 holds the PO number. Deliver-now clears
     * long2. Deliver-later writes the priority id to long6 and the remark to string2, which relies
     * on the spinner listener having set currentOrderPriority. double1 always gets the computed
     * order price.
     */
    private void setFacilityServiceTransactionFields(TransactionDTO transactionDTO, CustomerProductDTO customerProductDTO) {
        // set purchase order number
        if (etPONumber.getText() != null) {
            transactionDTO.setString1(etPONumber.getText().toString());
        }

        // if delivery method is now, reset long2
        if (orderNow) {
            transactionDTO.setLong2(0L);
        } else {
            // set delivery priority
            transactionDTO.setLong6(currentOrderPriority.getId());
            if (etRemark.getText() != null) {
                transactionDTO.setString2(etRemark.getText().toString());
            }
        }

        transactionDTO.setDouble1(OrderHelper.computeOrderPrice(customerProductDTO));
    }

    /**
     * Dims the icon to an alpha of 95 as well as disabling the item, matching the dimmed summary
     * action.
     */
    private void disableItemSave() {
        itemSave.setEnabled(false);
        Drawable icon = itemSave.getIcon();
        icon.mutate().setAlpha(95);
        itemSave.setIcon(icon);
    }

    private void enableItemSave() {
        itemSave.setEnabled(true);
        itemSave.setIcon(ContextCompat.getDrawable(this, R.drawable.check256));
    }

    /**
     * Treats the customer product as ended when the transaction type returned for it is 501 or
     * 506; such products are excluded from one-off ordering.
     */
    public boolean customerProductWasQuited(CustomerProductDTO customerProductDTO) {
        long typeOfTrx = DatabaseHelper.getInstance().getTransactionDBManager().
                getTransactionTypeForCustomerProduct(customerProductDTO.getId());
        return typeOfTrx == 501L || typeOfTrx == 506L;
    }

    /**
     * Excludes products whose contract quantity group has a limit record with a maximum delivery
     * quantity above zero; a missing record or a zero maximum allows the product.
     */
    public boolean isProductInQMG(CustomerProductDTO customerProductDTO) {
        long productID = customerProductDTO.getContractProductId();
        long qmgID = currentCustomer.getContractQMGroupId();

        RSContractProdQMGLDTO rsContractProdQMGLDTO = DatabaseHelper.getInstance().getRSContractProdQmglDBManager()
                .retrieveContractProdQMGroupLimit(qmgID, productID);

        return rsContractProdQMGLDTO != null && rsContractProdQMGLDTO.getMaxDeliveryQuantity() > 0;
    }

    /**
     * Method to check if product has not null price
     *
     * @param customerProductDTO object
     * @return boolean
     */
    private boolean isNotNullPrice(CustomerProductDTO customerProductDTO) {
        // A delivery frequency record takes precedence, and its rent price alone decides. Without
        // one, the price checked depends on the billing screen id. Example: screen 6 with a null
        // wash price gives false, and any screen id not listed gives false.
        CustomerProdDelFDTO customerProdDelFDTO =
                DatabaseHelper.getInstance().getCustomerProdDelFDBManager().queryForId(customerProductDTO.getDeliveryFrequencyId());
        if (customerProdDelFDTO != null) {
            return customerProdDelFDTO.getRentPrice() != null;
        }
        boolean isValidPrice;
        switch ((int) customerProductDTO.getBillingScreenId()) {
            case 8:
                isValidPrice = customerProductDTO.getSalesPrice() != null;
                break;
            case 1:
            case 4:
            case 5:
            case 10:
                isValidPrice = customerProductDTO.getRentPrice() != null;
                break;
            case 6:
            case 7:
            case 9:
                isValidPrice = customerProductDTO.getWashPrice() != null;
                break;
            case 12:
                isValidPrice = customerProductDTO.getOneOffOrderingBM6Price() != null;
                break;
            default:
                isValidPrice = false;
        }
        return isValidPrice;
    }

    private boolean isBillingMethodAllowed(CustomerProductDTO customerProductDTO) {
        // Allows only billing screens whose id is above BM2R's and is not BM1D's.
        return customerProductDTO.getBillingScreenId() > BillingScreenDefinitionEnum.BM2R.getScreenId()
                && customerProductDTO.getBillingScreenId() != BillingScreenDefinitionEnum.BM1D.getScreenId();
    }

    private boolean isSoilCounted(CustomerProductDTO customerProduct) {
        // BM6 and SAL products are never treated as soil counted. Any other product is excluded as
        // soon as one soil ticket line has the same product id.
        if (customerProduct.getBillingScreenId() == BillingScreenDefinitionEnum.BM6.getScreenId() ||
                customerProduct.getBillingScreenId() == BillingScreenDefinitionEnum.SAL.getScreenId()) {
            return false;
        }

        for (SoilTicketLineDTO soilTicketLine : soilTicketLineList) {
            if (soilTicketLine.getProductDTO().getId() == customerProduct.getProductDTO().getId()) {
                return true;
            }
        }

        return false;
    }

    private void showNoProductsWarning(int warning) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.titleWarning));
        builder.setMessage(getResources().getString(warning));
        // The dialog cannot be dismissed without OK, and OK closes the activity, so the user
        // cannot reach an empty ordering screen.
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.ok), (dialog, i) -> {
            dialog.dismiss();
            finish();
        }).show();
    }

    public void setNewQtys(List<Integer> newQtys) {
        // Keeps the caller's list reference itself, so later changes the caller makes to that list
        // are seen when saving.
        this.newQtys = newQtys;
    }

    public void setOriginalQtys(List<Integer> originalQtys) {
        this.originalQtys = originalQtys;
    }

    private void setVisibilityForDeliveryLaterFields(int visibility) {
        layoutRemark.setVisibility(visibility);
        layoutPriority.setVisibility(visibility);
    }

    private void populatePONumberAndRemark() {

        // Does nothing when no products are allowed. Otherwise it fills the header from the first
        // stored transaction for this consumption point and mode, passing null for the product.
        if (oneOffAllowedProducts != null && !oneOffAllowedProducts.isEmpty()) {
            List<TransactionDTO> transactionList = DatabaseHelper.getInstance().getTransactionDBManager()
                    .getTransactionsOneOffOrdering(null, selectedConsumptionPointDTO.getId(), orderNow);

            if (!Utils.isEmptyList(transactionList)) {
                etPONumber.setText(transactionList.get(0).getString1());
                // A remark is restored only in deliver-later mode and only when non-empty.
                if (!orderNow && !Utils.isEmptyString(transactionList.get(0).getString2())) {
                    etRemark.setText(transactionList.get(0).getString2());
                }
                if (transactionList.get(0).getLong6() != null) {
                    transactionOrderPriority = DatabaseHelper.getInstance().getOrderPriorityManager()
                            .queryForId(transactionList.get(0).getLong6());
                    // Storing transactionOrderPriority here lets the spinner listener tell a user
                    // change from this programmatic selection.
                    spPriority.setSelection(orderPriorityAdapter.getPosition(transactionOrderPriority));
                }
            } else {
                // With no stored transaction, the PO defaults to the customer's sales note PO, or
                // is cleared if there is none; the remark is always cleared.
                if (!Utils.isEmptyString(currentCustomer.getSalesNotPO())) {
                    etPONumber.setText(currentCustomer.getSalesNotPO());
                } else {
                    etPONumber.getText().clear();
                }
                etRemark.getText().clear();
            }
        }
    }

    private void onRadioButtonChange(RadioGroup group, int checkedId) {

        // Leaving deliver-later mode is blocked while a mandatory PO is empty. The listener is
        // detached around setChecked so reverting the button does not re-enter this method, then
        // it is reattached.
        if (!orderNow && currentCustomer.isSalesNotePOMandatory() && Utils.isEmptyString(etPONumber.getText().toString())) {
            CustomToast.showLong(this, getString(R.string.msgPOCannotBeEmpty));
            rbDelivery.setOnCheckedChangeListener(null);
            rbDeliveryLater.setChecked(true);
            rbDelivery.setOnCheckedChangeListener((newGroup, newChecked) -> onRadioButtonChange(newGroup, newChecked));
            return;
        }

        // Saves with the old orderNow value before the mode changes, so pending quantities land in
        // the mode they were entered in.
        createUpdateOneOffTransactions();

        switch (checkedId) {
            case R.id.rbDeliveryLater:
                goToDeliveryLater();
                break;
            case R.id.rbDeliveryNow:
                goToDeliveryNow();
                break;
        }
    }

    private void goToDeliveryLater() {
        setVisibilityForDeliveryLaterFields(View.VISIBLE);
        orderNow = false;
        if (currentCustomer.isSalesNotePOMandatory()) {
            etPONumber.setHint(R.string.requiredFieldRed);
        }

        // The order matters: the list is rebuilt first, then priorities are loaded before the
        // header is refilled so the stored priority can be selected. fieldChanged is cleared only
        // after the refill, because the text watchers set it.
        populateRecyclerView();
        populatePriorities();
        populatePONumberAndRemark();
        fieldChanged = false;
        layoutPONumber.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * Deliver-now mode hides remark and priority, drops the required-PO hint and leaves the
     * priority spinner as it was.
     */
    private void goToDeliveryNow() {
        setVisibilityForDeliveryLaterFields(View.GONE);
        orderNow = true;
        etPONumber.setHint(null);

        populateRecyclerView();
        populatePONumberAndRemark();
        fieldChanged = false;
        // if the list of one-off allowed products is empty, hide PO Number text input control
        if (orderNowEmpty) {
            // With no deliver-now products, as recorded at startup, the PO number input is hidden
            // as well.
            layoutPONumber.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }
}
