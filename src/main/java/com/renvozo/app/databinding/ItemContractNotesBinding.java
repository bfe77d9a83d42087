// Binding of res/layout/item_contract_notes.xml, written by hand in the form the data-binding compiler gives it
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

public abstract class ItemContractNotesBinding extends ViewDataBinding {
    public final TextView tvDownload;
    public final TextView tvFolderName;

    /**
     * Either field is null if the row layout lacks tv_download or tv_folder_name.
     */
    protected ItemContractNotesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvDownload = root.findViewById(R.id.tv_download);
        tvFolderName = root.findViewById(R.id.tv_folder_name);
    }

    /**
     * Inflates item_contract_notes through DataBindingUtil, so the binding returned is whatever
     * the mapper gives for that layout; with attachToRoot true the row is added to root.
     */
    public static ItemContractNotesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_contract_notes, root, attachToRoot);
    }
}
