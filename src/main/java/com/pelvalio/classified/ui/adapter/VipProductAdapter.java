package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.wallet.Wallet;

import java.util.List;

/**
 * Company VIP packages, shown in the same rows as {@link ServiceAdapter}.
 */
public class VipProductAdapter extends ServiceAdapter {

    public VipProductAdapter(Context context, List<Wallet> products) {
        super(context, products);
    }
}
