/*
 * Shows a list of year strings in a list-style AdapterView, inflating a fresh item_year row on
 * each getView call. Each row holds the trimmed string. refreshList replaces the list and redraws.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.app.R;

import java.util.ArrayList;

public class YearAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> YearList = new ArrayList<>();

    public YearAdapter(Context context, ArrayList<String> YearList) {
        this.context = context;
        this.YearList = YearList;
    }

    /**
     * Points the adapter at the given list and redraws every row.
     */
    public void refreshList(ArrayList<String> year) {
        this.YearList = new ArrayList<>();
        YearList = year;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.YearList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.YearList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View mView = LayoutInflater.from(context).inflate(R.layout.item_year, null);
        holder.txtYear = (TextView) mView.findViewById(R.id.txtYear);
        mView.setTag(holder);
        try {
            // A null entry throws here, is caught below and leaves the row's text empty.
            holder.txtYear.setText(YearList.get(position).toString().trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    private class ViewHolder {
        TextView txtYear;
    }
}
