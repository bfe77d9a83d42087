/*
 * Shows a list of closed trades in a RecyclerView, one closed_transaction_row per SmartCaseData
 * entry, listing stock name, sold quantity, buy and sell prices with their brokerage, and profit
 * or loss. The adapter holds the list given to the constructor or later to addData, and
 * getItemCount sizes the list from it. onCreateViewHolder inflates a row, whose ViewHolder looks
 * up the TextViews once, and onBindViewHolder fills them for a given position.
 */
package com.renvozo.app.ui.adepter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.ui.model.SmartCaseData;

import java.util.ArrayList;

public class ClosedTransactionAdapter  extends RecyclerView.Adapter<ClosedTransactionAdapter.ViewHolder> {
    ArrayList<SmartCaseData> mainArrayModels;
    private Activity activity;


    public ClosedTransactionAdapter(Activity activity, ArrayList<SmartCaseData> mainArrayModels) {
        this.activity = activity;
        this.mainArrayModels = mainArrayModels;
    }


    /**
     * Swaps in the new list by reference, so later changes the caller makes to that list show up
     * at the next bind; notifyDataSetChanged then makes RecyclerView rebind every visible row.
     */
    public void addData(ArrayList<SmartCaseData> serverdataModels) {
        this.mainArrayModels =serverdataModels;
        notifyDataSetChanged();
    }

    @Override
    public ClosedTransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_transaction_row, parent, false);
        return new ClosedTransactionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ClosedTransactionAdapter.ViewHolder holder, final int position) {


        // With no list or an empty one nothing is bound, so the row keeps whatever text it already
        // showed.
        if(mainArrayModels==null ||mainArrayModels.size()==0)
        {

        }else {


            SmartCaseData response = mainArrayModels.get(position);



            holder.txtName.setText(response.getStockName());
            holder.txtSellQuntity.setText(response.getSellQty());
            // Money fields pass through ConstantData.convertValues before display, while the name
            // and sell quantity are shown as returned.
            holder.txtBuyPrice.setText(ConstantData.convertValues(response.getBuyPrice()));
            holder.txtBuyBrought.setText(ConstantData.convertValues(response.getBrokerage()));
            holder.txtSellPrice.setText(ConstantData.convertValues(response.getSellPrice()));
            holder.txtSellBrought.setText(ConstantData.convertValues(response.getBrokerage1()));
            holder.txtProfileLoss.setText(ConstantData.convertValues(response.getProfitLoss()));



        }
    }

    @Override
    public int getItemCount() {
        return mainArrayModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName ,txtSellQuntity ;

        private TextView txtBuyPrice,txtBuyBrought,txtSellPrice,txtSellBrought,txtProfileLoss;


        /**
         * Views are found once per inflated row, so binding does not search the layout each time.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtName=(TextView) itemView.findViewById(R.id.txtName);
            txtName=(TextView) itemView.findViewById(R.id.txtName);
            txtSellQuntity=(TextView) itemView.findViewById(R.id.txtSellQuntity);
            txtBuyPrice =(TextView) itemView.findViewById(R.id.txtBuyPrice);
            txtBuyBrought =(TextView) itemView.findViewById(R.id.txtBuyBrought);
            txtSellPrice =(TextView) itemView.findViewById(R.id.txtSellPrice);
            txtSellBrought =(TextView) itemView.findViewById(R.id.txtSellBrought);
            txtProfileLoss =(TextView) itemView.findViewById(R.id.txtProfileLoss);

        }
    }
}
