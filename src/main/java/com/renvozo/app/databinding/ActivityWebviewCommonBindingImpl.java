// The binding of res/layout/activity_webview_common.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityWebviewCommonBindingImpl extends ActivityWebviewCommonBinding {

    /**
     * Adds no views or behaviour; the three view fields come from the parent constructor.
     */
    public ActivityWebviewCommonBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
