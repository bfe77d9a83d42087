/*
 * Lists segment names from SegmentData items in a list-style AdapterView, reusing the item_year
 * row layout. getView inflates a fresh row on each call and shows the segment name in its text
 * view. refreshList swaps the list and redraws.
 */
package com.renvozo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.app.R;
import com.renvozo.app.entity.SegmentData;

import java.util.ArrayList;

public class SegmentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SegmentData> arrayList=new ArrayList<>();

    public SegmentAdapter(Context context, ArrayList<SegmentData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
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
        // Fetched outside the try, so an out-of-range position throws instead of being caught.
        SegmentData segmentData = arrayList.get(position);
        try {
            // The segment name goes into the view with id txtYear, since this adapter shares the
            // item_year layout.
            holder.txtYear.setText(segmentData.getSegmentName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    private class ViewHolder {
        TextView txtYear;
    }

    /**
     * Points the adapter at the given list and redraws every row.
     */
    public void refreshList(ArrayList<SegmentData> arrayList) {
        this.arrayList = new ArrayList<>();
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

}
