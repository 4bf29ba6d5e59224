/*
 * Binds comment rows: each row shows the floor number and author, the content, and, only when the
 * reply target qualifies, a second line naming the replied-to floor and user. The view lookups are
 * stored in instance fields on every initViews call, so those fields always hold the views of the
 * row bound last.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.CommentEntity;
import com.evrevex.lichdialect.util.StringUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter<CommentEntity> {
    private TextView tv_user;
    private TextView tv_content;
    private TextView tv_reply;
    private TextView tv_reply_user;

    public CommentAdapter(List<CommentEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        tv_user = view.findViewById(R.id.tv_user);
        tv_content = view.findViewById(R.id.tv_content);
        tv_reply = view.findViewById(R.id.tv_reply);
        tv_reply_user = view.findViewById(R.id.tv_reply_user);
        // Positions at or beyond the list size are skipped, which leaves that row's views exactly
        // as they were.
        if (list.size() > position){
            CommentEntity commentEntity = list.get(position);
            String id = commentEntity.getId();
            String name = commentEntity.getName();
            String content = commentEntity.getContent();
            // The floor id and name are joined with the floor marker, so id "3" and name "x"
            // display as "3楼   x".
            tv_user.setText(id+"楼   "+name);
            // Concatenating with an empty string turns a null content into the text "null" instead
            // of passing null to setText.
            tv_content.setText(""+content);

            String reply = commentEntity.getReply();
            String replyName = commentEntity.getReplyName();
            // The reply line appears only when the parsed reply floor is above 1000 and a reply
            // name exists. For example, reply "1005" with a name shows "1005楼   name", while "12"
            // hides both views with GONE.
            if (StringUtil.parseInt(reply)>1000&&!StringUtil.isEmpty(replyName)){
                tv_reply.setVisibility(View.VISIBLE);
                tv_reply_user.setVisibility(View.VISIBLE);
                tv_reply_user.setText(reply+"楼   "+replyName);
            }else {
                tv_reply.setVisibility(View.GONE);
                tv_reply_user.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_list_comment;
    }
}
