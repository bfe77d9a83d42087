// The binding of res/layout/fragment_pl_reports.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FragmentPlReportsBindingImpl extends FragmentPlReportsBinding {

    /**
     * Forwards to the parent, which fills all seven view fields.
     */
    public FragmentPlReportsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
