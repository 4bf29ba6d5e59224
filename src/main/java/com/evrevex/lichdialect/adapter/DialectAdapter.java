/*
 * Binds each dialect entry's name into the single text view of the dialect item layout.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.DialectEntity;

import java.util.List;

public class DialectAdapter extends BaseAdapter<DialectEntity> {

    public DialectAdapter(List<DialectEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        // The inherited list is indexed directly with no bounds check, so position must be below
        // the list size.
        DialectEntity dialectEntity = list.get(position);
        TextView tv_dialect = view.findViewById(R.id.tv_dialect);
        tv_dialect.setText(dialectEntity.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialect;
    }
}
