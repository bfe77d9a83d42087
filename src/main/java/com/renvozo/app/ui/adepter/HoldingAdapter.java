/*
 * Shows current holdings in a RecyclerView, one holding_row per SmartCaseData entry with its
 * details, quantity, allocation percentage, and bought and current price and value. Rows are
 * created in onCreateViewHolder, and their TextViews are looked up once in the ViewHolder.
 * onBindViewHolder fills them from the list entry at the bound position, and addData replaces that
 * list and redraws.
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

public class HoldingAdapter extends RecyclerView.Adapter<HoldingAdapter.ViewHolder> {
    ArrayList<SmartCaseData> mainArrayModels;
    private Activity activity;


    public HoldingAdapter(Activity activity, ArrayList<SmartCaseData> mainArrayModels) {
        this.activity = activity;
        this.mainArrayModels = mainArrayModels;
    }


    /**
     * Keeps the passed list by reference and asks RecyclerView to rebind all rows, since no
     * narrower range of changes is known.
     */
    public void addData(ArrayList<SmartCaseData> serverdataModels) {
        this.mainArrayModels =serverdataModels;
        notifyDataSetChanged();
    }

    @Override
    public HoldingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holding_row, parent, false);
        return new HoldingAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HoldingAdapter.ViewHolder holder, final int position) {


        // Rows are left untouched when there is no list or it is empty.
        if(mainArrayModels==null ||mainArrayModels.size()==0)
        {

        }else {


            SmartCaseData response = mainArrayModels.get(position);



            holder.txtName.setText(response.getDetails());
            // The label and value share one TextView and the span bolds only the label, so for a
            // quantity of 25 the text is "Qty: 25" with "Qty:" in bold.
            SpannableString content = new SpannableString("Qty: "+response.getQty());
            // The span end is exclusive, so 0 to 4 covers the four characters "Qty:" and leaves
            // the space and number in normal weight.
            content.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);


            holder.txtQuntity.setText(content);

            SpannableString contentAllocation = new SpannableString("Allocation(%): "+response.getAllocation());
            // "Allocation(%):" is 14 characters long, so the range 0 to 14 bolds exactly that
            // label.
            contentAllocation.setSpan(new StyleSpan(Typeface.BOLD), 0, 14, 0);


            holder.txtAllocation.setText(contentAllocation);
            // Prices and values are formatted through ConstantData.convertValues, while details,
            // quantity and allocation are shown as returned.
            holder.txtBroughtPrice.setText(ConstantData.convertValues(response.getBoughtPrice()));
            holder.txtBroughtValues.setText(ConstantData.convertValues(response.getBoughtValue()));
            holder.txtCurrentPrice.setText(ConstantData.convertValues(response.getCurrentPrice()));
            holder.txtCurrentValues.setText(ConstantData.convertValues(response.getCurrentValue()));


        }
    }

    @Override
    public int getItemCount() {
        return mainArrayModels.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName ,txtQuntity ;

        private TextView txtAllocation,txtBrokrage,txtBroughtPrice,txtBroughtValues,txtCurrentPrice,txtCurrentValues;


        ViewHolder(View itemView) {
            super(itemView);
            txtName=(TextView) itemView.findViewById(R.id.txtName);
            txtQuntity=(TextView) itemView.findViewById(R.id.txtQuntity);
            txtAllocation=(TextView) itemView.findViewById(R.id.txtAllocation);
            txtBrokrage =(TextView) itemView.findViewById(R.id.txtBrokrage);
            txtBroughtPrice =(TextView) itemView.findViewById(R.id.txtBroughtPrice);
            txtBroughtValues =(TextView) itemView.findViewById(R.id.txtBroughtValues);
            txtCurrentPrice =(TextView) itemView.findViewById(R.id.txtCurrentPrice);
            txtCurrentValues =(TextView) itemView.findViewById(R.id.txtCurrentValues);

        }
    }
}
