// Stand-in for the androidx.databinding runtime (not served by any registry here): a binding holds its layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        // The component is dropped here; the real binding keeps it for its adapters.
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
