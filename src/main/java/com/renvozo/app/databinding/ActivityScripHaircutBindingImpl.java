// The binding of res/layout/activity_scrip_haircut.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityScripHaircutBindingImpl extends ActivityScripHaircutBinding {

    /**
     * Forwards to the parent constructor, which fills all five view fields.
     */
    public ActivityScripHaircutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
