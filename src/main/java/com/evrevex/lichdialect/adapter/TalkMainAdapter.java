/*
 * Binds topic rows of a discussion list: poster name, content, formatted time, reply count and the
 * poster's avatar. All views are looked up first, then every value is read from the entity, then
 * each is assigned to its view.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.TalkMainEntity;
import com.evrevex.lichdialect.util.PicassoUtil;
import com.evrevex.lichdialect.util.TimeUtil;

import java.util.List;

public class TalkMainAdapter extends BaseAdapter<TalkMainEntity> {
    public TalkMainAdapter(List<TalkMainEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_comment = view.findViewById(R.id.tv_comment);
        ImageView img_head = view.findViewById(R.id.img_head);

        TalkMainEntity talkMainEntity = list.get(position);
        String userName = talkMainEntity.getUserName();
        String content = talkMainEntity.getContent();
        String time = talkMainEntity.getTime();
        // The reply count reaches setText as a String, so it is displayed as it stands rather than
        // being treated as a resource id.
        String commentCount = talkMainEntity.getReplyCount();
        String userHead = talkMainEntity.getUserHead();

        tv_name.setText(userName);
        tv_content.setText(content);
        // The time is passed through TimeUtil.getMonthDayTime.
        tv_time.setText(TimeUtil.getMonthDayTime(time));
        tv_comment.setText(commentCount);
        // The avatar URL goes through PicassoUtil into the head image view rather than being set
        // as a resource.
        PicassoUtil.load(userHead,img_head);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_talk_main;
    }
}
