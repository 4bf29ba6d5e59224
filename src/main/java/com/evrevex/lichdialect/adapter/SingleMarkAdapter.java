/*
 * Lists scores per dialect. Each row shows the dialect name and a labelled score with its unit.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.SingleMarkEntity;

import java.util.List;

public class SingleMarkAdapter extends BaseAdapter<SingleMarkEntity> {
    public SingleMarkAdapter(List<SingleMarkEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        SingleMarkEntity singleMarkEntity = list.get(position);
        String dialectName = singleMarkEntity.getDialectName();
        String mark = singleMarkEntity.getMark();

        TextView tv_dialect = view.findViewById(R.id.tv_dialect);
        TextView tv_mark = view.findViewById(R.id.tv_mark);
        TextView tv_rank = view.findViewById(R.id.tv_rank);
        tv_dialect.setText(dialectName);
        // The label and unit wrap the raw mark, so "120" displays as "积分：120 分".
        tv_mark.setText("积分："+mark+" 分");
        // The rank view is cleared to empty text on every bind, so no rank is shown in these rows.
        tv_rank.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_single_mark;
    }
}
