/*
 * RecyclerView adapter for the donation grid. It takes parallel lists of product names and
 * formatted prices and shows only the whole part of each price in a card. Taps are reported to the
 * listener with that shortened price and the item's position. The row count comes from the names
 * list, so the prices list must be at least as long.
 */
package com.main.contacts.smsmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.ViewHolder> {
    private final OnDonationClickListener listener;
    private final Context context;
    private final List<String> productNames;
    private final List<String> productPrices;

    public interface OnDonationClickListener {
        void onDonationClick(String price, int position);
    }

    public DonationAdapter(Context context, List<String> productNames, List<String> productPrices, OnDonationClickListener listener) {
        this.context = context;
        this.productNames = productNames;
        this.productPrices = productPrices;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.grid_item_donation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Show the price without its fractional part
        String price = this.productPrices.get(position).split("\\.")[0];
        // The text shown is whatever comes before the first dot. For example, "$50.00" becomes
        // "$50", and a price with no dot is shown unchanged.
        holder.amountText.setText(price);
        // The listener receives the position captured when this item was bound.
        holder.itemView.setOnClickListener(v -> {
            this.listener.onDonationClick(price, position);
        });
    }

    @Override
    public int getItemCount() {
        return this.productNames.size();
    }

    /**
     * Holds the amount text and card views, looked up once per inflated item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView amountText;
        final CardView cardView;

        public ViewHolder(View view) {
            super(view);
            this.amountText = view.findViewById(R.id.amountText);
            this.cardView = view.findViewById(R.id.cardView);
        }
    }
}
