/*
 * Lists customer products for one consumption point with price, optional circulating inventory and
 * an editable quantity. The constructor sums each product's existing transaction quantities into
 * parallel lists, oneOffQtys and originalQtys, and also builds a running total. It hands both
 * lists to the parent activity and writes the rounded total to its txtTotal. Each quantity edit
 * updates oneOffQtys, total and qtyChanged, passes the list back to the activity and invalidates
 * its options menu. The parent activity must be a OneOffOrderingActivity, or the casts throw
 * ClassCastException.
 */
package abs.ra.activity.oneoffordering;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ConsumpPointProdDTO;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OneOffOrderingAdapter extends RecyclerView.Adapter<OneOffOrderingAdapter.ViewHolder> {

    /**
     * Row position i indexes this list and both quantity lists alike.
     */
    List<CustomerProductDTO> productsList;
    ConsumptionPointDTO consumptionPoint;

    Activity parentActivity;
    Context context;

    LayoutInflater inflater;

    /**
     * Sum of price times quantity, seeded from existing transactions and then shifted by the
     * difference on each edit.
     */
    protected double total = 0;

    /**
     * True once any product had at least one matching transaction.
     */
    protected boolean hasTransaction;
    /**
     * Set on the first real quantity change and never cleared in this class.
     */
    protected boolean qtyChanged;

    /**
     * The default of 2 is always replaced in the constructor by the app's price-decimal setting.
     */
    private int noOfDecimalsPrice = 2;

    List<Integer> oneOffQtys = new ArrayList<>();
    List<Integer> originalQtys = new ArrayList<>();

    /**
     * Passed to the transaction query, which selects which existing transactions count toward the
     * loaded quantities.
     */
    private boolean orderNow;

    public OneOffOrderingAdapter(Context context, Activity parentActivity, List<CustomerProductDTO> productsList,
                                 ConsumptionPointDTO consumptionPoint, boolean orderNow) {
        this.orderNow = orderNow;
        // A non-positive app setting falls back to 2 decimals; this value only rounds the initial
        // total.
        int amountDecimals = RouteAssistantApp.getNoOfAmountDecimals() > 0 ? RouteAssistantApp.getNoOfAmountDecimals() : 2;
        noOfDecimalsPrice = RouteAssistantApp.getNoOfPriceDecimals();

        this.productsList = productsList;
        this.consumptionPoint = consumptionPoint;

        this.parentActivity = parentActivity;
        this.context = context;

        // Pads both lists to the product count so the set(i) calls below stay in range.
        while (oneOffQtys.size() < productsList.size()) {
            oneOffQtys.add(0);
            originalQtys.add(0);
        }

        // Each load also adds to total and hasTransaction, so both are complete after the loop;
        // for example, 4 units at 2.5 and 3 units at 1.0 give a total of 13.0.
        for (int i = 0; i < productsList.size(); i++) {
            oneOffQtys.set(i, loadQuantitiesFromExistingTransactions(productsList.get(i)));
            originalQtys.set(i, oneOffQtys.get(i));
        }

        ((OneOffOrderingActivity) parentActivity).setNewQtys(oneOffQtys);
        ((OneOffOrderingActivity) parentActivity).setOriginalQtys(originalQtys);

        // Rounded to the amount decimals but always formatted with two decimals.
        double roundedTotal = Utils.round(total, amountDecimals);
        ((OneOffOrderingActivity) parentActivity).txtTotal.setText(Utils.formatDouble(roundedTotal, 2));

        inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private int loadQuantitiesFromExistingTransactions(CustomerProductDTO customerProductDTO) {
        List<TransactionDTO> transactionList = DatabaseHelper.getInstance().getTransactionDBManager()
                .getTransactionsOneOffOrdering(customerProductDTO, consumptionPoint.getId(), orderNow);
        // OR-accumulated across all products, so a single product with transactions is enough.
        hasTransaction = hasTransaction || !transactionList.isEmpty();

        double newQty = 0;
        // Transactions with a null long1 add nothing; for example, values 2, null and 3 give 5,
        // and the double sum is truncated to an int on return.
        for (TransactionDTO t : transactionList) {
            if (t.getLong1() != null) {
                newQty += t.getLong1();
            }
        }

        // Uses the unrounded price, whereas later edits use the rounded price shown in the row.
        total += OrderHelper.computeOrderPrice(customerProductDTO) * newQty;

        return (int) newQty;
    }

    @Override
    public int getItemCount() {
        return productsList != null ? productsList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With each position as its own view type, RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_oneoff_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The holder's current adapter position is used for all lookups, and the watcher below
        // captures it.
        final int pos = holder.getAdapterPosition();

        final CustomerProductDTO customerProductDTO = productsList.get(pos);

        // Reloads the product from the database on each bind, so the texts reflect stored values.
        DatabaseHelper.getInstance().getCustProdDBMgr().refresh(customerProductDTO);

        if (customerProductDTO != null) {

            String productSizeAndDesc = OrderHelper.getProdDescription(customerProductDTO) + " ";
            productSizeAndDesc += OrderHelper.getProdSizeToDisplay(customerProductDTO);

            holder.txtSizeAndDesc.setText(productSizeAndDesc);

            String productCodeAndFM = OrderHelper.getProductCode(customerProductDTO) + " ";
            productCodeAndFM += OrderHelper.getProdFinMetToDisplay(customerProductDTO);
            holder.txtCodeAndFM.setText(productCodeAndFM);

            int newQty = oneOffQtys.get(pos);
            // Leading zeros are stripped, so a quantity of 0 shows as an empty field and 12 stays
            // 12.
            holder.etOneOffQty.setText(String.valueOf(newQty).replaceFirst("^0*", ""));

            // The price is rounded for display, and the watcher parses this same text back, so
            // edits change the total by the displayed price.
            double orderPrice = Utils.round(OrderHelper.computeOrderPrice(customerProductDTO), noOfDecimalsPrice);
            holder.txtPrice.setText(Utils.formatDouble(orderPrice, noOfDecimalsPrice));

            // Show the circulating inventory when this consumption point has some of the product
            ConsumpPointProdDTO consumpPointProdDTO = DatabaseHelper.getInstance().getConsumpPointProdDBManager()
                    .getConsumptionPointProd(customerProductDTO.getId(), consumptionPoint.getId());

            // Inventory shows only when a point-product record exists with a positive amount.
            if (consumpPointProdDTO != null && consumpPointProdDTO.getCircInventory() > 0) {
                holder.layoutInventory.setVisibility(View.VISIBLE);
                holder.txtInventoryValue.setText(String.valueOf(consumpPointProdDTO.getCircInventory()));
            } else {
                holder.layoutInventory.setVisibility(View.GONE);
            }

            // Text Changed Listener; the one of an earlier bind of this holder is replaced
            holder.etOneOffQty.removeTextChangedListener(holder.qtyWatcher);
            // A new watcher per bind; keeping it on the holder lets the next bind remove it first,
            // so edits are never applied twice.
            holder.qtyWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    double orderPrice = Double.parseDouble(holder.txtPrice.getText().toString());
                    // The currently stored quantity is the baseline; for example, stored 2, price
                    // 3.5, typed 5 adds 10.5 to total and stores 5.
                    orderQtyTextChanged(holder.etOneOffQty, oneOffQtys.get(pos), orderPrice, pos);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }


                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Keeps the cursor at the end of the text after each change.
                    orderQtyOnTextChanged(holder.etOneOffQty);
                }
            };
            holder.etOneOffQty.addTextChangedListener(holder.qtyWatcher);

        }
    }

    private void orderQtyOnTextChanged(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    private void orderQtyTextChanged(EditText newQtyET, int originallyOrderedQty, double orderPrice, int position) {

        String newValue;

        // An empty or null field counts as 0, so clearing it sets the quantity to zero.
        if (newQtyET.getText() != null && !newQtyET.getText().toString().isEmpty())
            newValue = newQtyET.getText().toString();
        else
            newValue = "0";

        // Input that is not an int (too many digits, say) puts the stored quantity back in the field.
        int newQty;
        try {
            newQty = Integer.parseInt(newValue);
        } catch (NumberFormatException e) {
            // Resetting the text fires the watcher again; the restored text parses to the stored
            // value, so that second pass changes nothing.
            newQtyET.setText(String.valueOf(originallyOrderedQty).replaceFirst("^0*", ""));
            return;
        }

        // An unchanged value, including the restore above, leaves total, flags and the activity
        // untouched.
        if (newQty != originallyOrderedQty) {

            qtyChanged = true;

            oneOffQtys.set(position, Integer.valueOf(newValue));

            total += (newQty - originallyOrderedQty) * orderPrice;

            ((OneOffOrderingActivity) parentActivity).setNewQtys(oneOffQtys);

            // Asks the activity to rebuild its options menu after a quantity change.
            parentActivity.invalidateOptionsMenu();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSizeAndDesc;
        TextView txtCodeAndFM;
        TextView txtPrice;

        EditText etOneOffQty;
        /**
         * The watcher currently attached to etOneOffQty, kept so a rebind can remove it.
         */
        TextWatcher qtyWatcher;

        // Inventory fields
        LinearLayout layoutInventory;
        TextView txtInventoryValue;

        public ViewHolder(View v) {
            super(v);

            txtSizeAndDesc = v.findViewById(R.id.txtProductSizeAndDesc);
            txtCodeAndFM = v.findViewById(R.id.txtCodeAndFM);
            txtPrice = v.findViewById(R.id.txtPrice);

            etOneOffQty = v.findViewById(R.id.etOneOffQty);

            // Initialize inventory views
            layoutInventory = v.findViewById(R.id.layoutInventory);
            txtInventoryValue = v.findViewById(R.id.txtInventoryValue);
        }

    }
}
