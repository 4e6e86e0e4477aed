/*
 * Turns a flat list of NavigationEntry objects into RecyclerView rows of two kinds: an entry
 * without an item becomes a group header row, and one with an item becomes a clickable row. A
 * click on an item row is forwarded through Callback with the item's auth level, href and
 * open-in-browser flag. The owner supplies the list through setItems and has to call
 * notifyDataSetChanged itself.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

class AccountInfoAdapter extends RecyclerView.Adapter<AccountInfoAdapter.BaseViewHolder> {



    /**
     *  Allow the consumer for this adapter to get called back when an item is clicked
     */
    public interface Callback {
        /**
         * targetType receives the item's auth level; AccountInfoActivity treats "ENHANCED" as
         * needing authentication before opening url.
         */
        void onAccountInfoItemClick(String targetType, String url, boolean openInBrowser);
    }

    private final Callback callback;

    @VisibleForTesting
    List<NavigationEntry> items;

    AccountInfoAdapter(Callback callback) {
        this.callback = callback;
        items = new ArrayList<>();
    }

    /**
     * Swaps the list reference without copying or notifying, so a later clearItems empties that
     * same list object.
     */
    public void setItems(List<NavigationEntry> items) {
        this.items = items;
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        NavigationEntry entry = items.get(position);
        holder.bind(entry);
    }

    @Override
    public int getItemViewType(int position) {
        NavigationEntry entry = items.get(position);
        // 1: group header, 2: clickable item
        if (entry.item == null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new GroupViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_group, parent, false)
                );
            case 2:
                return new ItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.phoenix_account_info_item, parent, false),
                        callback
                );
            default:
                // getItemViewType returns only 1 or 2.
                throw new IllegalArgumentException("Invalid View Type");
        }
    }

    /**
     *
     * Base viewholder for the group and item rows
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Object obj);
    }

    static class GroupViewHolder extends BaseViewHolder {

        TextView headerView;
        View groupView;
        View dividerView;

        GroupViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.phoenix_account_info_header);
            groupView = itemView.findViewById(R.id.account_info_group);
            dividerView = itemView.findViewById(R.id.group_bottom_divider);
        }

        /**
         * An empty header title resizes the row to the header-height dimension, leaving it as a
         * spacer without text.
         */
        void bind(Object item) {
            if (item instanceof NavigationEntry) {
                NavigationEntry entry = (NavigationEntry) item;
                headerView.setText(entry.header.getTitle());
                headerView.setContentDescription(headerView.getContext().getString(R.string.phoenix_accessibility_heading)
                        + " " + entry.header.getTitle());
                if (Util.isEmpty(entry.header.getTitle())) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) groupView.getLayoutParams();
                    layoutParams.height = groupView.getResources().getDimensionPixelSize(R.dimen.phoenix_account_info_header_height);
                    groupView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     *
     * Item Viewholder used to display the individual items in the main view
     */
    static class ItemViewHolder extends BaseViewHolder {
        final TextView titleView;
        private final Callback callback;
        View bottomDivider;

        ItemViewHolder(View itemView, Callback callback) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.account_info_item_title);
            this.callback = callback;
            // The listener reads the item field at click time, so it uses whichever entry was last
            // bound to this recycled holder.
            itemView.setOnClickListener(v -> this.callback.onAccountInfoItemClick(item.item.getAuthLevel(),  item.item.getHref(), item.item.isOpenInBrowser()));
            this.bottomDivider = itemView.findViewById(R.id.item_bottom_divider);
        }

        private NavigationEntry item;

        void bind(Object item) {
            if (item instanceof NavigationEntry) {
                NavigationEntry entry = (NavigationEntry) item;
                titleView.setText(entry.item.getTitle());
                titleView.setContentDescription(entry.item.getTitle()+" "+ titleView.getContext().getString(R.string.phoenix_accessibility_button));
                // Kept for the click listener set in the constructor.
                this.item = entry;
            }
        }
    }
}
