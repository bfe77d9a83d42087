// Binding of res/layout/activity_webview_common.xml, written by hand in the form the data-binding compiler gives it
// (the build runs no data-binding compiler): one field per view of the layout that the code uses.
package com.renvozo.app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.app.R;

/**
 * Back button, title and WebView, each found once by id under root; a missing id leaves that field
 * null.
 */
public abstract class ActivityWebviewCommonBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Runs before any caller can read the fields, so they never change after construction.
     */
    protected ActivityWebviewCommonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        webView = root.findViewById(R.id.web_view);
    }
}
