/*
 * Renders one department as a section of the sectioned adapter: a header with the title and an up
 * or down arrow, followed by a row for each consumption point. The expanded flag drives both the
 * reported item count and the arrow. Header and row clicks are forwarded to the ClickListener,
 * which toggles the flag and notifies the adapter. In order-delivery mode, binding each row
 * queries the transaction table to decide whether its delivered label appears.
 */
package abs.ra.activity.oneoffordering;

import abs.ra.R;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.db.DatabaseHelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class ExpandableCPSection extends Section {

    /**
     * Sections start expanded. While this is false the section reports no items, which hides the
     * rows while the list itself is kept.
     */
    private boolean expanded = true;

    private final String title;
    /**
     * Held as given; item positions and getClickedCPL index straight into this list.
     */
    private final List<ConsumptionPointDTO> list;

    private final ClickListener clickListener;

    /**
     * When false, the delivered label is always hidden.
     */
    private final boolean fromOrderDelivery;

    ExpandableCPSection(String title, List<ConsumptionPointDTO> list, ClickListener clickListener, boolean fromOrderDelivery) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_department_cpl)
                .headerResourceId(R.layout.list_department_cpl_header)
                .build());

        this.title = title;
        this.list = list;
        this.clickListener = clickListener;

        this.fromOrderDelivery = fromOrderDelivery;
    }


    @Override
    public int getContentItemsTotal() {
        // For example, a department with 4 points shows 4 rows when expanded and 0 when collapsed.
        return expanded ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        ConsumptionPointDTO consumptionPoint = list.get(position);

        itemHolder.tvItem.setText(consumptionPoint.getConsPointDescription());

        // The label is hidden outside delivery mode, or while the point still has order
        // transactions that are not filled; it shows only in delivery mode once none remain.
        if (!fromOrderDelivery || DatabaseHelper.getInstance().getTransactionDBManager()
                .existsNotFilledOrderTransactionsForConsumptionPoint(consumptionPoint.getId(), false))
            itemHolder.txtDelivered.setVisibility(View.GONE);
        else
            itemHolder.txtDelivered.setVisibility(View.VISIBLE);

        // The adapter position is read when the click happens, not at bind time, so the listener
        // gets the row's current absolute position and converts it itself.
        itemHolder.rootView.setOnClickListener(v -> clickListener.onItemRootViewClicked(this, itemHolder.getAdapterPosition()));

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);

        // Arrow up means expanded, arrow down means collapsed; it is rebound after the listener
        // calls notifyHeaderChanged.
        int imageResourceId = expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp;

        headerHolder.imgArrow.setImageResource(imageResourceId);

        headerHolder.rootView.setOnClickListener(v -> clickListener.onHeaderRootViewClicked(this));
    }


    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Takes an index within this section's list, not an adapter position; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public ConsumptionPointDTO getClickedCPL(int position) {
        return list.get(position);
    }

    /**
     * Implemented by ConsPointLocationActivity, which owns the adapter and performs the toggling
     * and navigation.
     */
    interface ClickListener {
        void onHeaderRootViewClicked(@NonNull final ExpandableCPSection section);
        void onItemRootViewClicked(@NonNull final ExpandableCPSection section, final int itemAdapterPosition);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final TextView tvTitle;
        final ImageView imgArrow;

        HeaderViewHolder(View view) {
            super(view);

            rootView = view;
            tvTitle = view.findViewById(R.id.tvTitle);
            imgArrow = view.findViewById(R.id.imgArrow);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final TextView tvItem;
        final TextView txtDelivered;

        ItemViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            tvItem = itemView.findViewById(R.id.tvItem);
            txtDelivered = itemView.findViewById(R.id.txtDelivered);
        }
    }
}
