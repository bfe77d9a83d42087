// Binding of res/layout/activity_sauda_summary.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

/**
 * Each field is found once in the constructor by id under root; an id missing from the layout
 * leaves its field null.
 */
public abstract class ActivitySaudaSummaryBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final RecyclerView rvList;
    public final TextView tvFromDate;
    public final TextView tvNoDataFound;
    public final TextView tvSegment;
    public final TextView tvToDate;
    public final TextView tvView;

    /**
     * A view that has the right id but a class other than the field's type makes this constructor
     * throw ClassCastException.
     */
    protected ActivitySaudaSummaryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivBack = root.findViewById(R.id.iv_back);
        rvList = root.findViewById(R.id.rv_list);
        tvFromDate = root.findViewById(R.id.tv_from_date);
        tvNoDataFound = root.findViewById(R.id.tv_no_data_found);
        tvSegment = root.findViewById(R.id.tv_segment);
        tvToDate = root.findViewById(R.id.tv_to_date);
        tvView = root.findViewById(R.id.tv_view);
    }
}
