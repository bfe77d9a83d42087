// Binding of res/layout/activity_web_view.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.app.R;

/**
 * Only the WebView is bound; it is null if the layout has no view with id web_view.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final WebView webView;

    protected ActivityWebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        webView = root.findViewById(R.id.web_view);
    }
}
