// The binding of res/layout/fragment_contract_note.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FragmentContractNoteBindingImpl extends FragmentContractNoteBinding {

    /**
     * Only forwards to the parent, which looks up all seven view fields.
     */
    public FragmentContractNoteBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
