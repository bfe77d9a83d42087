// Binding of res/layout/item_sauda_summary.xml, written by hand in the form the data-binding compiler gives it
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

/**
 * One row: scrip name, date, and buy and sell quantity with average price, each found by id once
 * per inflated row.
 */
public abstract class ItemSaudaSummaryBinding extends ViewDataBinding {
    public final TextView tvBuyAvgPrice;
    public final TextView tvBuyQty;
    public final TextView tvDate;
    public final TextView tvScripName;
    public final TextView tvSellAvgPrice;
    public final TextView tvSellQty;

    protected ItemSaudaSummaryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        tvBuyAvgPrice = root.findViewById(R.id.tv_buy_avg_price);
        tvBuyQty = root.findViewById(R.id.tv_buy_qty);
        tvDate = root.findViewById(R.id.tv_date);
        tvScripName = root.findViewById(R.id.tv_scrip_name);
        tvSellAvgPrice = root.findViewById(R.id.tv_sell_avg_price);
        tvSellQty = root.findViewById(R.id.tv_sell_qty);
    }

    /**
     * Goes through DataBindingUtil, so the result is the mapper's binding for item_sauda_summary;
     * pass attachToRoot false when a RecyclerView will add the row itself.
     */
    public static ItemSaudaSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_sauda_summary, root, attachToRoot);
    }
}
