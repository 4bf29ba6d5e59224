/*
 * Binds each word entry into two text views: the word itself and the name of its dialect.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.WordEntity;

import java.util.List;

public class FocusWordAdapter extends BaseAdapter<WordEntity> {
    public FocusWordAdapter(List<WordEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        WordEntity wordEntity = list.get(position);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(wordEntity.getWord());

        // Unlike WordAdapter, which shows only the word, this row also shows the dialect name from
        // the same entity.
        TextView tv_dialect = view.findViewById(R.id.tv_dialect);
        tv_dialect.setText(wordEntity.getDialectName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_focus_word;
    }
}
