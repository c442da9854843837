/*
 * Shows the current customer's name and account number, and lists that customer's consumption
 * points grouped under department headers in a sectioned RecyclerView. The boolean intent extra
 * KEY_FROM_ORDER_DELIVERY picks the mode. When it is true, only points with ordered products are
 * listed, and a single such point skips the list and goes straight to OrderDeliveryActivity.
 * Otherwise every point of the current customer is listed. The list is rebuilt on each onResume. A
 * header tap collapses or expands its department, and an item tap stores the point's id in
 * RouteAssistantApp before opening the next screen.
 */
package abs.ra.activity.oneoffordering;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.oneoffordering.delivernow.OrderDeliveryActivity;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.DepartmentDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class ConsPointLocationActivity extends Activity implements ExpandableCPSection.ClickListener {

    /**
     * Intent extra key for a boolean; a missing extra leaves the flag false.
     */
    public static final String KEY_FROM_ORDER_DELIVERY = "fromOrderDelivery";

    /**
     * Department to points map, rebuilt on every refresh; as a TreeMap it is ordered by
     * DepartmentDTO's natural ordering, which sets the order of the section headers.
     */
    private Map<DepartmentDTO, List<ConsumptionPointDTO>> departmentCPLMap;


    /**
     * Adapter that combines all sections and their items
     */
    private SectionedRecyclerViewAdapter sectionedAdapter;

    /**
     * Read once in onCreate; it chooses the data source, the screen opened on a tap, and whether
     * sections show the delivered label.
     */
    private boolean fromOrderDelivery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cons_point_location);
        initViewAndData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in the screen it opened are
        // reflected in the list.
        refreshData();
    }


    private void initViewAndData() {

        // Without extras the flag keeps its default false, so the screen lists all points of the
        // customer.
        if (getIntent().getExtras() != null) {
            fromOrderDelivery = getIntent().getBooleanExtra(KEY_FROM_ORDER_DELIVERY, false);
        }

        // The customer is looked up by the app-wide current id; if no row is found, the two labels
        // keep their layout text.
        CustomerDTO cusDTO = DatabaseHelper.getInstance().getCustomerDBManager()
                .queryForId(RouteAssistantApp.getCurrentCustomerID());
        TextView txtCustomerName = findViewById(R.id.txtCustomerName);
        TextView txtAccountNumber = findViewById(R.id.accountNumber);

        if (cusDTO != null) {
            txtCustomerName.setText(cusDTO.getCustomerName());
            txtAccountNumber.setText(String.valueOf(cusDTO.getCustomerNumber()));
        }
    }

    private void refreshData() {

        List<ConsumptionPointDTO> consumptionPointDTOList;

        if (fromOrderDelivery) {

            consumptionPointDTOList = DatabaseHelper.getInstance().getConsumptionPointDBManager()
                    .getAllConsumptionPointsWithOrderedProducts();

            // With exactly one point there is nothing to choose, so it is selected automatically,
            // and finish() removes this screen so Back does not return to it.
            if(consumptionPointDTOList.size() == 1) {

                RouteAssistantApp.setCurrentConsumptionPointID(consumptionPointDTOList.get(0).getId());
                Intent nextScreen = new Intent(getApplicationContext(), OrderDeliveryActivity.class);
                startActivity(nextScreen);
                finish();
            }
        } else {

            consumptionPointDTOList = DatabaseHelper.getInstance().getConsumptionPointDBManager()
                    .getAllConsumptionPointsPerCustomer(RouteAssistantApp.getCurrentCustomerID());
        }

        // Each point must have a department, because groupingBy throws NullPointerException for a
        // null key.
        Map<DepartmentDTO, List<ConsumptionPointDTO>> departmentCPLMapToGroup =
                consumptionPointDTOList.stream().collect(Collectors.groupingBy(ConsumptionPointDTO::getDepartment));

        // groupingBy returns a map with no defined order, so the entries are copied into a TreeMap
        // to give the headers a stable sorted order.
        departmentCPLMap = new TreeMap<>();
        departmentCPLMap.putAll(departmentCPLMapToGroup);

        refreshRecyclerView();

    }


    private void refreshRecyclerView() {

        // A fresh adapter is built on each refresh, so collapsed sections reopen expanded after
        // every resume.
        sectionedAdapter = new SectionedRecyclerViewAdapter();

        for (Map.Entry<DepartmentDTO, List<ConsumptionPointDTO>> entry : departmentCPLMap.entrySet()) {

            // String.valueOf turns a null description into the text "null" rather than failing.
            if (!entry.getValue().isEmpty())
                sectionedAdapter.addSection(new ExpandableCPSection(String.valueOf(entry.getKey().getDepartmentDescription()), entry.getValue(), this, fromOrderDelivery));
        }

        RecyclerView recyclerView = findViewById(R.id.rvConsPoint);
        recyclerView.setLayoutManager(new LinearLayoutManager(RouteAssistantApp.getContext()));
        recyclerView.setAdapter(sectionedAdapter);
    }


    @Override
    public void onHeaderRootViewClicked(@NonNull ExpandableCPSection section) {
        // Looks up the section's own adapter so notifications use positions relative to this
        // section.
        final SectionAdapter sectionAdapter = sectionedAdapter.getAdapterForSection(section);

        final boolean previousState = section.isExpanded();
        // The count must be read before toggling, because getContentItemsTotal returns 0 once
        // collapsed; with 3 points, 3 rows at section positions 0–2 are reported removed.
        final int previousItemsTotal = section.getContentItemsTotal();
        section.setExpanded(!previousState);
        sectionAdapter.notifyHeaderChanged();

        if (previousState) {
            sectionAdapter.notifyItemRangeRemoved(0, previousItemsTotal);
        } else {
            sectionAdapter.notifyAllItemsInserted();
        }
    }


    @Override
    public void onItemRootViewClicked(@NonNull final ExpandableCPSection section, final int itemAdapterPosition) {
        // Converts the absolute position, which counts headers, to an index in the section's list;
        // with headers at 0 and 4 and items at 1–3 and 5, position 5 maps to 0.
        final int itemPosition = sectionedAdapter.getPositionInSection(itemAdapterPosition);

        // The chosen point becomes the app-wide current point before the next screen starts; this
        // screen stays open, so Back returns here and onResume rebuilds the list.
        RouteAssistantApp.setCurrentConsumptionPointID(section.getClickedCPL(itemPosition).getId());
        Intent nextScreen;

        if (fromOrderDelivery)
            nextScreen = new Intent(getApplicationContext(), OrderDeliveryActivity.class);
        else
            nextScreen = new Intent(getApplicationContext(), OneOffOrderingActivity.class);

        startActivity(nextScreen);
    }
}
