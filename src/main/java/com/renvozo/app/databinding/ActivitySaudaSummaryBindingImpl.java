// The binding of res/layout/activity_sauda_summary.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivitySaudaSummaryBindingImpl extends ActivitySaudaSummaryBinding {

    /**
     * Only forwards to the parent, which looks up all seven view fields.
     */
    public ActivitySaudaSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
