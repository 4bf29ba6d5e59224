/*
 * Binds each DialectEntity's name into the name view of the focus dialect item layout.
 * DialectAdapter binds the same field, but into a different layout and view id.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.DialectEntity;

import java.util.List;

public class FocusDialectAdapter extends BaseAdapter<DialectEntity> {
    public FocusDialectAdapter(List<DialectEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        DialectEntity dialectEntity = list.get(position);
        TextView tv_name = view.findViewById(R.id.tv_name);

        tv_name.setText(dialectEntity.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_focus_dialect;
    }
}
