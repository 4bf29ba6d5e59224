/*
 * Shows one message thread: the original post, passed in the intent extra "talk_main_entity", and
 * the list of replies fetched from the server. A successful reply post reloads the whole reply
 * list, and a failed one restores the typed text. Both posting and loading read entity.getId(), so
 * entity must be set before they run. When the extra is missing, setup stops before the send
 * button, the reply list and the first fetch are wired. Guests who focus the reply field are sent
 * to login.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.TalkReplyAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.TalkMainEntity;
import com.evrevex.lichdialect.entity.TalkReplyEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.PicassoUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TalkActivity extends BaseActivity {

    private TextView tv_name, tv_content, tv_time;
    private ImageView img_head;
    private ListView lv;
    private TextView tv_send;
    private EditText et_reply;

    /**
     * The post this thread belongs to; its id keys every reply request.
     */
    private TalkMainEntity entity;
    private TalkReplyAdapter adapter;
    /**
     * Replies shown in the list; shared by reference with adapter.
     */
    private List<TalkReplyEntity> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_talk;
    }

    @Override
    public void initViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);
        img_head = findViewById(R.id.img_head);

        // The launching intent must carry extras; the post is read from them as an object.
        entity = (TalkMainEntity) getIntent().getExtras().get("talk_main_entity");
        // Returning here leaves the reply field, the send button and the list unset, so no reply
        // requests are ever made.
        if (entity == null) {
            showToast("留言数据错误");
            return;
        }

        // Each field is optional, and a null value leaves the layout's default in place.
        if (entity.getUserName() != null) tv_name.setText(entity.getUserName());
        if (entity.getContent() != null) tv_content.setText(entity.getContent());
        if (entity.getTime() != null) tv_time.setText(entity.getTime());
        if (entity.getUserHead() != null) PicassoUtil.load(entity.getUserHead(), img_head);

        et_reply = findViewById(R.id.et_reply);
        tv_send = findViewById(R.id.tv_send);

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addReply();
            }
        });

        et_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field gains focus and no phone is stored, focus is cleared before the
                // login screen opens, so nothing can be typed as a guest.
                if (b) {
                    String phone = SpUtil.getString("login_phone");
                    if (StringUtil.isEmpty(phone)) {
                        et_reply.clearFocus();
                        startActivity(LoginActivity.class);
                    }
                }
            }
        });

        // 初始化listview控件
        initListView();

        getReplyData();
    }

    // 初始化listview控件
    private void initListView() {
        lv = findViewById(R.id.lv);
        // The adapter keeps this list instance, which handleReplyData refills in place.
        adapter = new TalkReplyAdapter(list);
        lv.setAdapter(adapter);
    }

    // 添加回复内容
    private void addReply() {
        String dialectId = SpUtil.getString("dialect_id");
        String userPhone = SpUtil.getString("login_phone");
        // entity is non-null here, because the send button is only wired after the null check.
        String talkMainId = entity.getId();
        String content = et_reply.getText().toString().trim();
        // Blank or whitespace-only input is ignored.
        if (StringUtil.isEmpty(content)) return;

        // The field is cleared before the request; content stays captured so that fail can put it
        // back.
        et_reply.setText("");
        et_reply.clearFocus();

        new HttpUtil(ctx).url("http://203.0.113.1:80/addTalkReply")
                .add("dialectId", dialectId).add("userPhone", userPhone).add("talkMainId", talkMainId).add("content", content)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        // Reloads the full reply list instead of appending, so the new reply
                        // appears as the server returns it.
                        getReplyData();
                    }

                    @Override
                    public void fail() {
                        // 回复失败，恢复输入的内容
                        et_reply.setText(content);
                        showToast("回复失败");
                    }
                });
    }

    // 处理获取到的留言回复内容
    private void handleReplyData(String data) {
        // Expects a JSON array of replies. A null result keeps the current list; otherwise the
        // list is replaced entirely.
        List<TalkReplyEntity> replyList = new Gson().fromJson(data, new TypeToken<List<TalkReplyEntity>>() {
        }.getType());
        if (replyList == null) return;
        list.clear();
        list.addAll(replyList);
        adapter.notifyDataSetChanged();
    }

    // 获取留言回复内容
    private void getReplyData() {
        String dialectId = SpUtil.getString("dialect_id");
        String talkMainId = entity.getId();

        new HttpUtil(ctx).url("http://203.0.113.1:80/talkReplyList")
                .add("dialectId", dialectId).add("talkMainId", talkMainId)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String data) {
                        handleReplyData(data);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    @Override
    public String getTitleText() {
        // Empty title for this screen.
        return "";
    }

}
