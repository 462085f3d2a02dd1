package com.fennoria.hongfuhome.action.adapter.world;

import android.content.Context;

import com.fennoria.hongfuhome.action.adapter.main.TravelListAdapter;
import com.fennoria.hongfuhome.entity.result.Goods;

import java.util.List;

/**
 * The travel goods rows of TravelListAdapter, under the name the 游天下 goods list uses.
 */
public class TravelGoodsListAdapter extends TravelListAdapter {

    public TravelGoodsListAdapter(Context context, List<Goods> listGoods) {
        super(context, listGoods);
    }
}
