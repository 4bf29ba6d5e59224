/*
 * Binds voice entries for a ranking list with the same layout and fields as VoiceAdapter. No rank
 * number or medal is drawn, unlike DialectRankAdapter.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.util.PicassoUtil;

import java.util.List;

public class VoiceRankAdapter extends BaseAdapter<VoiceEntity> {
    public VoiceRankAdapter(List<VoiceEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        VoiceEntity voiceEntity = list.get(position);
        TextView tv_user = view.findViewById(R.id.tv_user);
        tv_user.setText(voiceEntity.getUserName());

        ImageView img_head = view.findViewById(R.id.img_head);
        PicassoUtil.load(voiceEntity.getUserHead(),img_head);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_detail_voice_list;
    }
}
