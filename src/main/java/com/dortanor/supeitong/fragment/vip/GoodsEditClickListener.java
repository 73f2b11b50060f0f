/*
 * Click handler for a goods row's edit button; it opens AddGoodsDataFragment in place of the
 * current fragment, with a bundle carrying the row's goods_id and the type "update".
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Bundle;
import android.view.View;

class GoodsEditClickListener implements View.OnClickListener {

    private final int position;
    final MyGoodsFragment.GoodsAdapter adapter;

    GoodsEditClickListener(MyGoodsFragment.GoodsAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }

    public void onClick(View v) {
	Bundle bundle = new Bundle();
	bundle.putString("goods_id",
		adapter.fragment.goodsList.get(position).goods_id);
	bundle.putString("type", "update");
	adapter.fragment.replaceFragment(new AddGoodsDataFragment(), bundle);
    }
}
