// The binding of res/layout/item_scrip_haircut.xml that DataBinderMapperImpl creates for the layout's root view.
package com.renvozo.app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Adds nothing to ItemScripHaircutBinding beyond a public constructor for the mapper.
 */
public class ItemScripHaircutBindingImpl extends ItemScripHaircutBinding {

    public ItemScripHaircutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
