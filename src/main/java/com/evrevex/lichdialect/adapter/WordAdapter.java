/*
 * Binds word entries, showing only the word text in the word item layout. The dialect name is left
 * out, unlike in FocusWordAdapter.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.WordEntity;

import java.util.List;

public class WordAdapter extends BaseAdapter<WordEntity> {
    public WordAdapter(List<WordEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        WordEntity wordEntity = list.get(position);
        TextView tv_word = view.findViewById(R.id.tv_word);

        tv_word.setText(wordEntity.getWord());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_word;
    }
}
