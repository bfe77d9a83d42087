// The binding of res/layout/item_contract_notes.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ItemContractNotesBindingImpl extends ItemContractNotesBinding {

    /**
     * Forwards to the parent, which looks up tvDownload and tvFolderName.
     */
    public ItemContractNotesBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
