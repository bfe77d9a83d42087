// Binding of res/layout/activity_scrip_haircut.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.app.R;

/**
 * Holds the five views of the layout that the code uses, each found by id once when the binding is
 * built.
 */
public abstract class ActivityScripHaircutBinding extends ViewDataBinding {
    public final EditText edtScriptNameSearch;
    public final ImageView ivBack;
    public final ImageView ivClear;
    public final RecyclerView rvList;
    public final TextView tvNoDataFound;

    /**
     * An id absent from the layout leaves its field null; a view of another class throws
     * ClassCastException.
     */
    protected ActivityScripHaircutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        edtScriptNameSearch = root.findViewById(R.id.edt_script_name_search);
        ivBack = root.findViewById(R.id.iv_back);
        ivClear = root.findViewById(R.id.iv_clear);
        rvList = root.findViewById(R.id.rv_list);
        tvNoDataFound = root.findViewById(R.id.tv_no_data_found);
    }
}
