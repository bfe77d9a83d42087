/*
 * Shows transaction history in a RecyclerView, one transaction_histry_row per SmartCaseData entry
 * with company, date, quantity, gain or loss, and labelled type, value and price.
 * onCreateViewHolder inflates the row and the ViewHolder finds its TextViews once.
 * onBindViewHolder fills them from the list entry at the bound position, and addData replaces the
 * list and makes RecyclerView rebind every row.
 */
package com.renvozo.app.ui.adepter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.ui.model.SmartCaseData;

import java.util.ArrayList;

public class TransactionHistryAdapter  extends RecyclerView.Adapter<TransactionHistryAdapter.ViewHolder> {
    ArrayList<SmartCaseData> mainArrayModels;
    private Activity activity;


    public TransactionHistryAdapter(Activity activity, ArrayList<SmartCaseData> mainArrayModels) {
        this.activity = activity;
        this.mainArrayModels = mainArrayModels;
    }


    /**
     * The new list is held by reference, not copied, and notifyDataSetChanged makes every visible
     * row rebind.
     */
    public void addData(ArrayList<SmartCaseData> serverdataModels) {
        this.mainArrayModels =serverdataModels;
        notifyDataSetChanged();
    }

    @Override
    public TransactionHistryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_histry_row, parent, false);
        return new TransactionHistryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TransactionHistryAdapter.ViewHolder holder, final int position) {


        // With a null or empty list the row is left as it was.
        if(mainArrayModels==null ||mainArrayModels.size()==0)
        {

        }else {


            SmartCaseData response = mainArrayModels.get(position);



            holder.txtName.setText(response.getCompany());
            // The date is shown in the form ConstantData.ConvertDate returns, and the money fields
            // below go through ConstantData.convertValues.
            holder.txtDate.setText(ConstantData.ConvertDate(response.getDate()));
            holder.txtQuntity.setText(response.getQty());
            holder.txtGainLoss.setText(ConstantData.convertValues(response.getGainLoss()));

            // The label and value share one TextView and only the label is bold; the span end is
            // exclusive, so 0 to 5 covers the five characters of "Type:".
            SpannableString content = new SpannableString("Type: "+response.getTransactionType());
            content.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
            holder.txtType.setText(content);

            // The value is formatted before the label is put in front of it, so the bold range 0
            // to 6 still lands on "Value:" whatever the length of the formatted number.
            SpannableString contentValue = new SpannableString("Value: "+ConstantData.convertValues(response.getTransactionValue()));
            contentValue.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
            holder.txtValues.setText(contentValue);

            SpannableString contentPrice = new SpannableString("Price: "+ConstantData.convertValues(response.getPrice()));
            // "Price:" is also six characters, so the same 0 to 6 range bolds just the label.
            contentPrice.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
            holder.txtPrice.setText(contentPrice);


        }
    }

    @Override
    public int getItemCount() {
        return mainArrayModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName ,txtDate ,txtQuntity,txtPrice,txtBrought,txtType,txtValues,txtGainLoss;


        ViewHolder(View itemView) {
            super(itemView);
            txtName=(TextView) itemView.findViewById(R.id.txtName);
            txtDate=(TextView) itemView.findViewById(R.id.txtDate);
            txtQuntity=(TextView) itemView.findViewById(R.id.txtQuntity);
            txtPrice=(TextView) itemView.findViewById(R.id.txtPrice);
            txtBrought=(TextView) itemView.findViewById(R.id.txtBrought);
            txtType=(TextView) itemView.findViewById(R.id.txtType);
            txtValues=(TextView) itemView.findViewById(R.id.txtValues);
            txtGainLoss=(TextView) itemView.findViewById(R.id.txtGainLoss);

        }
    }
}
