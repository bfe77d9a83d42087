/*
 * Shows investment history in a RecyclerView, one investment_histry_row per SmartCaseData entry
 * with its date, transaction type, investment amount, amount invested and amount pending. The list
 * comes from the constructor or from addData, which swaps it and redraws. onBindViewHolder reads
 * the entry at the bound position into the TextViews that the ViewHolder found when the row was
 * inflated.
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

public class InvestmentAdapter  extends RecyclerView.Adapter<InvestmentAdapter.ViewHolder> {
    ArrayList<SmartCaseData> mainArrayModels;
    private Activity activity;


    public InvestmentAdapter(Activity activity, ArrayList<SmartCaseData> mainArrayModels) {
        this.activity = activity;
        this.mainArrayModels = mainArrayModels;
    }


    /**
     * Replaces the held list with the caller's own instance and redraws all rows.
     */
    public void addData(ArrayList<SmartCaseData> serverdataModels) {
        this.mainArrayModels =serverdataModels;
        notifyDataSetChanged();
    }

    @Override
    public InvestmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.investment_histry_row, parent, false);
        return new InvestmentAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InvestmentAdapter.ViewHolder holder, final int position) {


        // Nothing is written to the row when the list is null or empty.
        if(mainArrayModels==null ||mainArrayModels.size()==0)
        {

        }else {


            SmartCaseData response = mainArrayModels.get(position);



            holder.txtDate.setText(response.getDate());
            // The date shown is the value ConstantData.ConvertDate returns for the raw date, as
            // this call sets the text last.
            holder.txtDate.setText(ConstantData.ConvertDate(response.getDate()));
            holder.txtType.setText(response.getTransactionType());
            // Each amount is passed through ConstantData.convertValues, and the pending amount
            // fills the remaining-amount field.
            holder.txtinvestMentAmount.setText(ConstantData.convertValues(response.getInvestmentAmount()));
            holder.txtInvestedAmount.setText(ConstantData.convertValues(response.getAmountInvested()));
            holder.txtAmountRemaining.setText(ConstantData.convertValues(response.getPendingAmount()));




        }
    }

    @Override
    public int getItemCount() {
        return mainArrayModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDate ,txtType ;

        private TextView txtinvestMentAmount,txtInvestedAmount,txtAmountRemaining;


        /**
         * Looks up the five TextViews once, when the row view is created.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtDate=(TextView) itemView.findViewById(R.id.txtDate);
            txtType=(TextView) itemView.findViewById(R.id.txtType);
            txtinvestMentAmount=(TextView) itemView.findViewById(R.id.txtinvestMentAmount);
            txtInvestedAmount =(TextView) itemView.findViewById(R.id.txtInvestedAmount);
            txtAmountRemaining =(TextView) itemView.findViewById(R.id.txtAmountRemaining);

        }
    }
}
