// The binding of res/layout/activity_client_margin_pledge.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityClientMarginPledgeBindingImpl extends ActivityClientMarginPledgeBinding {

    /**
     * Adds nothing to the parent; every view field is filled by the parent constructor.
     */
    public ActivityClientMarginPledgeBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
