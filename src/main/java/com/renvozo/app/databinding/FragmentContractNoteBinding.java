// Binding of res/layout/fragment_contract_note.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

/**
 * Seven views found once by id in the constructor; a layout missing any of these ids leaves that
 * field null.
 */
public abstract class FragmentContractNoteBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final RecyclerView rvList;
    public final TextView textFromdate;
    public final TextView textTodate;
    public final TextView textYear;
    public final TextView tvNoDataFound;
    public final RelativeLayout yearLayout;

    protected FragmentContractNoteBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivBack = root.findViewById(R.id.iv_back);
        rvList = root.findViewById(R.id.rv_list);
        // The ids textFromdate, textTodate, textYear and yearLayout are written as they stand in
        // the layout; R.id names must match it exactly.
        textFromdate = root.findViewById(R.id.textFromdate);
        textTodate = root.findViewById(R.id.textTodate);
        textYear = root.findViewById(R.id.textYear);
        tvNoDataFound = root.findViewById(R.id.tv_no_data_found);
        yearLayout = root.findViewById(R.id.yearLayout);
    }
}
