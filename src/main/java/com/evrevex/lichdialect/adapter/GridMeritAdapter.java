/*
 * Fills grid cells for merit entries, with a name in a text view and an icon in an image view.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.MeritEntity;

import java.util.List;

public class GridMeritAdapter extends BaseAdapter<MeritEntity> {
    public GridMeritAdapter(List<MeritEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        MeritEntity meritEntity = list.get(position);
        TextView tv_name = view.findViewById(R.id.tv_name);
        ImageView img_merit = view.findViewById(R.id.img_merit);
        tv_name.setText(meritEntity.getName());
        // getImgId is passed straight to setImageResource, so it must be a drawable resource id
        // rather than a URL like the avatars that other adapters load through PicassoUtil.
        img_merit.setImageResource(meritEntity.getImgId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_grid_merit;
    }
}
