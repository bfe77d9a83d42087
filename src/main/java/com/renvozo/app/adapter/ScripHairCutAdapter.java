/*
 * Feeds a RecyclerView with scrip haircut rows from ScriptHairCutResponse.Data, each showing a
 * scrip name and its haircut value, optionally followed by one loading footer. getItemCount counts
 * the footer, getItemViewType and isPositionFooter mark the last position as loading while the
 * flag is set, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only
 * the data rows. refreshArrayList replaces the list and redraws.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;
import com.renvozo.app.databinding.ItemScripHaircutBinding;
import com.renvozo.app.entity.ScriptHairCutResponse;

import java.util.ArrayList;

public class ScripHairCutAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<ScriptHairCutResponse.Data> arrayList;
    private static final int VIEW_TYPE_NORMAL = 1;

    private static final int VIEW_TYPE_LOADING = 0;

    /**
     * When true, getItemCount adds one footer row after the real items.
     */
    private boolean isLoaderVisible = false;

    public ScripHairCutAdapter(Context context, ArrayList<ScriptHairCutResponse.Data> arrayList,
                               OnItemClickListener onItemClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new ProgressHolder(view);
            case VIEW_TYPE_NORMAL:
                ItemScripHaircutBinding binding = ItemScripHaircutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ViewHolder(binding);
            default:
                // Only reached for a view type other than the two constants.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are ProgressHolders and have nothing to bind.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(position, viewHolder.binding);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 7 scrips with the loader shown give 8 rows, and position 7 is the loading
        // footer. A null list gives 0 real items.
        return isLoaderVisible ? getRealItemCount() + 1 : getRealItemCount();
    }

    protected int getRealItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 7 scrips and the loader on, position 7 equals getItemCount() - 1 and is
        // the loading row. With the loader off, every position is normal.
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
        ItemScripHaircutBinding binding;

        public ViewHolder(ItemScripHaircutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(int position, ItemScripHaircutBinding binding) {
            ScriptHairCutResponse.Data item = arrayList.get(position);
            binding.tvScripName.setText(item.getScripName());
            // The "%s" format turns the haircut value into text and prints "null" when it is
            // absent.
            binding.tvHcut.setText(String.format("%s", item.gethCut()));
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
    public void refreshArrayList(ArrayList<ScriptHairCutResponse.Data> arrayList) {
        this.arrayList = new ArrayList<>();
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
