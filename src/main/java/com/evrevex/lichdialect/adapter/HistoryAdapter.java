/*
 * Lists history entries, one word per row, in the history list item layout. The position indexes
 * the inherited list without a bounds check.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.HistoryEntity;

import java.util.List;

public class HistoryAdapter extends BaseAdapter<HistoryEntity> {
    public HistoryAdapter(List<HistoryEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        HistoryEntity historyEntity = list.get(position);
        TextView tv_word = view.findViewById(R.id.tv_word);
        tv_word.setText(historyEntity.getWord());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_lv_history;
    }

}
