/*
 * Feeds a RecyclerView with contract-note file rows from a list of ContractNoteResponse.LstFiles,
 * optionally followed by one loading footer. getItemCount, getItemViewType and isPositionFooter
 * together decide which position is the footer. onCreateViewHolder then inflates the matching row,
 * and onBindViewHolder fills only the normal rows. Taps on a row's download view go to the
 * OnItemClickListener given at construction.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;
import com.renvozo.app.databinding.ItemContractNotesBinding;
import com.renvozo.app.entity.ContractNoteResponse;

import java.util.ArrayList;

public class ContractNoteAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<ContractNoteResponse.LstFiles> arrayList;
    /**
     * Row type ids that getItemViewType returns and onCreateViewHolder switches on; the two values
     * must stay distinct.
     */
    private static final int VIEW_TYPE_NORMAL = 1;

    private static final int VIEW_TYPE_LOADING = 0;

    /**
     * When true, one extra footer row is counted after the real items.
     */
    private boolean isLoaderVisible = false;

    public ContractNoteAdapter(Context context, ArrayList<ContractNoteResponse.LstFiles> arrayList,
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
                ItemContractNotesBinding binding = ItemContractNotesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ViewHolder(binding);
            default:
                // Reached only if a view type other than the two constants is requested.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading footers are ProgressHolders and have no data to bind.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(viewHolder.binding, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 files with the loader shown give 11 rows, and the last one is the footer. A
        // null list counts as 0 real items.
        return isLoaderVisible ? getRealItemCount() + 1 : getRealItemCount();
    }

    protected int getRealItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 files and the loader shown, position 10 equals getItemCount() - 1 and becomes
        // the loading row, while positions 0 to 9 stay normal.
        return isLoaderVisible && isPositionFooter(position) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Only sets the flag that getItemCount and getItemViewType read.
     */
    public void showLoading(boolean visibility) {
        isLoaderVisible = visibility;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemContractNotesBinding binding;

        public ViewHolder(ItemContractNotesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(ItemContractNotesBinding binding, int position) {

            ContractNoteResponse.LstFiles item = arrayList.get(position);
            this.binding.tvFolderName.setText(item.getFolderName());
            this.binding.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row was bound at, with an empty click tag.
                    onItemClickListener.onItemClick(v, position, "");
                }
            });

        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {

        public abstract void onItemClick(View v, int position, String click);
    }

    /**
     * Points the adapter at the given list and redraws every row.
     */
    public void refreshArrayList(ArrayList<ContractNoteResponse.LstFiles> arrayList) {
        this.arrayList = new ArrayList<>();
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
