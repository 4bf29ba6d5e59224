/*
 * Lists voice entries by dialect name, word name and time. These rows have no user name or avatar,
 * unlike the other VoiceEntity adapters.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.util.TimeUtil;

import java.util.List;

public class UserVoiceAdapter extends BaseAdapter<VoiceEntity> {
    public UserVoiceAdapter(List<VoiceEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        VoiceEntity voiceEntity = list.get(position);

        TextView tv_dialect = view.findViewById(R.id.tv_dialect);
        TextView tv_word = view.findViewById(R.id.tv_word);
        TextView tv_time = view.findViewById(R.id.tv_time);

        String dialectName = voiceEntity.getDialectName();
        String wordName = voiceEntity.getWordName();
        String time = voiceEntity.getTime();

        tv_dialect.setText(dialectName);
        tv_word.setText(wordName);
        // The time goes through TimeUtil.getYearMonthDayHourTime, a different formatter from the
        // getMonthDayTime used in TalkMainAdapter.
        tv_time.setText(TimeUtil.getYearMonthDayHourTime(time));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_voice;
    }
}
