/*
 * Supplies receipt and payment rows from ReceiptResponse items to a list-style AdapterView,
 * showing the date, the payment text and the amount tagged Cr or Dr. getView inflates a fresh
 * item_receipt_payment row on each call, and refreshList swaps the backing list and triggers a
 * redraw.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.app.R;
import com.renvozo.app.entity.ReceiptResponse;

import java.util.ArrayList;

public class ReceiptPaymentDetailsAdapter extends BaseAdapter {
    Context context;
    ArrayList<ReceiptResponse> makeList = new ArrayList<>();

    public ReceiptPaymentDetailsAdapter(Context context, ArrayList<ReceiptResponse> makeList) {
        this.context = context;
        this.makeList = makeList;
    }

    public void refreshList(ArrayList<ReceiptResponse> makeList) {
        this.makeList = new ArrayList<>();
        this.makeList = makeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.makeList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.makeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View mView = LayoutInflater.from(context).inflate(R.layout.item_receipt_payment, null);
        holder.txtDate = (TextView) mView.findViewById(R.id.txtDate);
        holder.txtPayment = (TextView) mView.findViewById(R.id.txtPayment);
        holder.txtAmount = (TextView) mView.findViewById(R.id.txtAmount);
        mView.setTag(holder);
        try {
            // Date and payment are shown trimmed. A null in either one throws before the amount is
            // set.
            holder.txtDate.setText(makeList.get(position).getDate().toString().trim());
            holder.txtPayment.setText(makeList.get(position).getPayment().toString().trim());
            // Only a strictly positive amount is a credit. For example, "1200" shows "1200 \nCr",
            // while "0" or "-75" show Dr.
            if (Float.parseFloat(makeList.get(position).getAmount()) > 0) {
                holder.txtAmount.setText(makeList.get(position).getAmount().toString().trim() + " \nCr");
            } else {
                holder.txtAmount.setText(makeList.get(position).getAmount().toString().trim() + " \nDr");
            }
        } catch (Exception e) {
            // Also covers NumberFormatException from a non-numeric amount, so the row is still
            // returned.
            e.printStackTrace();
        }
        return mView;
    }

    private class ViewHolder {
        TextView txtDate, txtPayment, txtAmount;
    }
}
