// The binding of res/layout/activity_web_view.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {

    /**
     * Forwards to the parent, which looks up the single WebView field.
     */
    public ActivityWebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
