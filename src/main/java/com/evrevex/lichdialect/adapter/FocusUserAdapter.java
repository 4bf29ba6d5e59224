/*
 * Binds each user entry's nickname into the name view, and loads the head image URL into the
 * avatar view through PicassoUtil.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.util.PicassoUtil;

import java.util.List;

public class FocusUserAdapter extends BaseAdapter<UserEntity> {
    public FocusUserAdapter(List<UserEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        // The list is read without a bounds check, so position must be below its size.
        UserEntity userEntity = list.get(position);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(userEntity.getNickname());

        ImageView img_head = view.findViewById(R.id.img_head);
        PicassoUtil.load(userEntity.getHeadImg(),img_head);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_focus_user;
    }
}
