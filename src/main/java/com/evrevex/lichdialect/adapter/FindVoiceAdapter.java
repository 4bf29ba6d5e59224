/*
 * Binds voice entries for the find list: the uploader's user name goes into a text view, and the
 * avatar URL is loaded into an image view through PicassoUtil, using the find voice list layout.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.util.PicassoUtil;

import java.util.List;

public class FindVoiceAdapter extends BaseAdapter<VoiceEntity> {
    public FindVoiceAdapter(List<VoiceEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        // Position indexes the inherited list directly, so it must be within the list size.
        VoiceEntity voiceEntity = list.get(position);
        TextView tv_user = view.findViewById(R.id.tv_user);
        tv_user.setText(voiceEntity.getUserName());

        ImageView img_head = view.findViewById(R.id.img_head);
        PicassoUtil.load(voiceEntity.getUserHead(),img_head);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_find_voice_list;
    }
}
