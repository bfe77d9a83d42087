// Binding of res/layout/item_scrip_haircut.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.app.R;

public abstract class ItemScripHaircutBinding extends ViewDataBinding {
    public final TextView tvHcut;
    public final TextView tvScripName;

    protected ItemScripHaircutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Both views are looked up under the root view, so a layout without tv_hcut or
        // tv_scrip_name leaves that field null.
        tvHcut = root.findViewById(R.id.tv_hcut);
        tvScripName = root.findViewById(R.id.tv_scrip_name);
    }

    /**
     * DataBindingUtil hands back the ItemScripHaircutBindingImpl that DataBinderMapperImpl makes
     * for this layout.
     */
    public static ItemScripHaircutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_scrip_haircut, root, attachToRoot);
    }
}
