// Binding of res/layout/fragment_pl_reports.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.app.R;

/**
 * Uses the same year and date ids as FragmentContractNoteBinding, with layReport in place of a
 * RecyclerView; each is found once by id.
 */
public abstract class FragmentPlReportsBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final LinearLayout layReport;
    public final TextView textFromdate;
    public final TextView textTodate;
    public final TextView textYear;
    public final TextView tvNoDataFound;
    public final RelativeLayout yearLayout;

    /**
     * A missing id leaves its field null; a view of a different class than the field makes this
     * throw ClassCastException.
     */
    protected FragmentPlReportsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivBack = root.findViewById(R.id.iv_back);
        layReport = root.findViewById(R.id.lay_report);
        textFromdate = root.findViewById(R.id.textFromdate);
        textTodate = root.findViewById(R.id.textTodate);
        textYear = root.findViewById(R.id.textYear);
        tvNoDataFound = root.findViewById(R.id.tv_no_data_found);
        yearLayout = root.findViewById(R.id.yearLayout);
    }
}
