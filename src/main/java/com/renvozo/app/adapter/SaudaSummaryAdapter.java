/*
 * Feeds a RecyclerView with per-symbol summaries from SaudaSummeryResponse.SaudaSummeryData, each
 * showing buy and sell quantities, average prices and a reformatted date. An optional loading
 * footer is appended when showLoading(true) has been called. getItemCount, getItemViewType and
 * isPositionFooter agree on which position is the footer, onCreateViewHolder inflates the matching
 * row, and onBindViewHolder binds only the data rows. The list can be swapped later through
 * refreshArraylist.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;
import com.renvozo.app.databinding.ItemSaudaSummaryBinding;
import com.renvozo.app.entity.SaudaSummeryResponse;
import com.renvozo.app.utils.Utils;

import java.util.ArrayList;

public class SaudaSummaryAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<SaudaSummeryResponse.SaudaSummeryData> arrayList = new ArrayList<>();
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * When true, one footer row is counted after the data rows.
     */
    private boolean isLoaderVisible = false;

    public SaudaSummaryAdapter(Context context, ArrayList<SaudaSummeryResponse.SaudaSummeryData> arrayList,
                               OnItemClickListener onItemClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading type is checked first. Any type other than loading or normal throws, so
        // getItemViewType must only ever return these two constants.
        if (viewType != VIEW_TYPE_LOADING) {
            if (viewType != VIEW_TYPE_NORMAL) {
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
            }
            ItemSaudaSummaryBinding binding = ItemSaudaSummaryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ViewHolder(binding);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // ProgressHolder footers fall through the instanceof check and stay unbound.
            viewHolder.bind(position, viewHolder.binding);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 summaries with the loader shown give 5 rows, and position 4 is the footer. A
        // null list counts as 0.
        return isLoaderVisible ? getRealItemCount() + 1 : getRealItemCount();
    }

    protected int getRealItemCount() {
        return arrayList == null ? 0 : arrayList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the loading row, and only while the flag is set. With the
        // flag off, every position is a normal row.
        return isLoaderVisible && isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    public void showLoading(boolean visibility) {
        // Only sets the flag read by getItemCount and getItemViewType.
        isLoaderVisible = visibility;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemSaudaSummaryBinding binding;

        public ViewHolder(ItemSaudaSummaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(int position, ItemSaudaSummaryBinding binding) {
            // Reads the item by position from the adapter's current list.
            SaudaSummeryResponse.SaudaSummeryData item = arrayList.get(position);
            binding.tvScripName.setText(item.getExcSymbol());
            // Concatenating with "" turns each numeric value into text before it goes to setText.
            binding.tvBuyQty.setText(item.getBuyQty() + "");
            binding.tvBuyAvgPrice.setText(item.getAvrgBuyPrice() + "");
            binding.tvSellQty.setText(item.getSellQty() + "");
            binding.tvSellAvgPrice.setText(item.getAvrgSellPrice() + "");
            try {
                // Reparses the transaction date from the form yyyy-MM-dd'T'hh:mm:ss into
                // day/short-month/year. A parse failure is caught here, so the fields already set
                // still show.
                binding.tvDate.setText(Utils.convertStrDateFrormat(item.getTrxDate(), "yyyy-MM-dd'T'hh:mm:ss", "dd/MMM/yyyy"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {

        /**
         * Click callback that receives the tapped view, its position and a free-form click tag.
         */
        public abstract void onItemClick(View v, int position, String click);
    }

    /**
     * Points the adapter at the given list and redraws every row.
     */
    public void refreshArraylist(ArrayList<SaudaSummeryResponse.SaudaSummeryData> arrayList) {
        this.arrayList = new ArrayList<>();
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
