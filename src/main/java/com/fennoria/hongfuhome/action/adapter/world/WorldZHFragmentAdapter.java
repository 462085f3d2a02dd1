package com.fennoria.hongfuhome.action.adapter.world;

import android.content.Context;

import com.fennoria.hongfuhome.entity.result.TypeInfoModel;

import java.util.List;

/**
 * WorldZHFragment's type list: the types by name, the row set with setIndext highlighted, as
 * TravelTypeListListViewAdapter shows them.
 */
public class WorldZHFragmentAdapter extends TravelTypeListListViewAdapter {

    public WorldZHFragmentAdapter(Context context, List<TypeInfoModel> listTypeInfoModels) {
        super(context, listTypeInfoModels);
    }
}
