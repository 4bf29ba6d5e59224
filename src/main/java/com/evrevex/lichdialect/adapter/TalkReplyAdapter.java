/*
 * Binds replies under a topic: the replier's name, the content, the time and the avatar.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.TalkReplyEntity;
import com.evrevex.lichdialect.util.PicassoUtil;

import java.util.List;

public class TalkReplyAdapter extends BaseAdapter<TalkReplyEntity> {
    public TalkReplyAdapter(List<TalkReplyEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        TalkReplyEntity talkReplyEntity = list.get(position);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_time = view.findViewById(R.id.tv_time);
        ImageView img_head = view.findViewById(R.id.img_head);

        tv_name.setText(talkReplyEntity.getUserName());
        tv_content.setText(talkReplyEntity.getContent());
        // Unlike TalkMainAdapter, the time string is shown exactly as stored, without going
        // through TimeUtil.
        tv_time.setText(talkReplyEntity.getTime());

        // The avatar URL is handed to PicassoUtil to fill the head image view.
        PicassoUtil.load(talkReplyEntity.getUserHead(),img_head);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_talk_reply;
    }
}
