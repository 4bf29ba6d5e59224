/*
 * Shows a dialect's page: its name and description, whether the user follows it, a leaderboard,
 * the user's own rank and a comment list. initViews starts the rank, own-rank and comment requests
 * once. onResume reloads the dialect detail each time, and that result then triggers the follow
 * check. Each request that needs the dialect reads "dialect_id" from the intent extras. entity is
 * set only after the detail loads, so the edit and follow handlers return until then.
 */
package com.evrevex.lichdialect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.CommentAdapter;
import com.evrevex.lichdialect.adapter.DialectRankAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.CommentEntity;
import com.evrevex.lichdialect.entity.DialectEntity;
import com.evrevex.lichdialect.entity.MarkRankEntity;
import com.evrevex.lichdialect.entity.ResultEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.ColorUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialectActivity extends BaseActivity {

    /**
     * lv shows comments; lv_rank shows the leaderboard.
     */
    private ListView lv, lv_rank;
    private CommentAdapter adapter;
    private DialectRankAdapter rankAdapter;
    private List<CommentEntity> list = new ArrayList<>();
    private List<MarkRankEntity> rankList = new ArrayList<>();
    private TextView tv_focus, tv_dialect, tv_description;

    /**
     * Null until handleResult runs, then replaced on every resume.
     */
    private DialectEntity entity;
    private ImageView img_edit;
    private TextView tv_my_rank;

    @Override
    public void initViews() {

        tv_focus = findViewById(R.id.tv_focus);
        tv_my_rank = findViewById(R.id.tv_my_rank);

        tv_dialect = findViewById(R.id.tv_dialect);
        tv_description = findViewById(R.id.tv_description);
        img_edit = findViewById(R.id.img_edit);
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs the loaded id and name, so taps before the detail arrives are
                // ignored.
                if (entity == null) return;

                String dialectId = entity.getId();
                String dialectName = entity.getName();
                Intent intent = new Intent(ctx, DialectEditActivity.class);
                intent.putExtra("dialect_id", dialectId);
                intent.putExtra("dialect_name", dialectName);
                startActivity(intent);
            }
        });

        initListView();
        getRankData();
        getMyRankData();
        getCommentData();
    }

    /**
     * The response's msg holds the rank as a string. For example, "3" is shown as 3, while "-1"
     * means the user has no rank and is shown as "-".
     */
    private void handleMyRankResult(String json) {
        Gson gson = new Gson();
        ResultEntity resultEntity = gson.fromJson(json, ResultEntity.class);
        String rank = resultEntity.getMsg();
        if (rank.equals("-1")) {
            tv_my_rank.setText("-");
        } else {
            tv_my_rank.setText(rank);
        }
    }

    private void getMyRankData() {
        Bundle bundle = getIntent().getExtras();
        String dialectId = bundle.getString("dialect_id");
        // Uses the phone stored under "login_phone" by LoginActivity. Without a stored phone or a
        // dialect id, no request is sent.
        String userId = SpUtil.getString("login_phone");

        if (StringUtil.isEmpty(dialectId) || StringUtil.isEmpty(userId)) return;

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/dialectMyRank")
                .add("dialectId", dialectId)
                .add("userPhone", userId)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleMyRankResult(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    private void initListView() {
        lv = findViewById(R.id.lv);
        adapter = new CommentAdapter(list);
        lv.setAdapter(adapter);

        lv_rank = findViewById(R.id.lv_rank);
        rankAdapter = new DialectRankAdapter(rankList);
        lv_rank.setAdapter(rankAdapter);
        lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A leaderboard row opens that user's page, passing the row's userId under the
                // "user_phone" key.
                String phone = rankList.get(i).getUserId();
                startActivityString(UserActivity.class, "user_phone", phone);
            }
        });
    }

    private void handleRankData(String json) {
        Gson gson = new Gson();
        List<MarkRankEntity> list = gson.fromJson(json, new TypeToken<List<MarkRankEntity>>() {}.getType());
        // A null parse, such as from an empty body, keeps the current leaderboard.
        if (list == null) return;

        rankList.clear();
        rankList.addAll(list);
        rankAdapter.notifyDataSetChanged();
    }

    private void getRankData() {
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("dialect_id");

        if (StringUtil.isEmpty(id)) return;

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/dialectRank")
                .add("dialectId", id)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleRankData(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    /**
     * checkFocus must run after entity is assigned, because it reads entity's id.
     */
    private void handleResult(String json) {
        Gson gson = new Gson();
        entity = gson.fromJson(json, DialectEntity.class);

        tv_dialect.setText(entity.getName());
        tv_description.setText(entity.getDescription());

        checkFocus();
    }

    private void getDialectData() {
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("dialect_id");

        if (StringUtil.isEmpty(id)) return;

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/dialectDetail")
                .add("dialectId", id)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleResult(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    private void handleCommentData(String json) {
        Gson gson = new Gson();
        List<CommentEntity> realList = gson.fromJson(json, new TypeToken<List<CommentEntity>>() {}.getType());
        if (realList == null) return;
        // The received order is reversed before display, so [a, b, c] is shown as c, b, a.
        Collections.reverse(realList);
        list.clear();
        list.addAll(realList);
        adapter.notifyDataSetChanged();
    }

    private void getCommentData() {
        // This request sends no parameters.
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/commentListNew")
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleCommentData(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    /**
     * Requires a stored user id and a loaded entity, otherwise it returns silently. The add
     * response goes to handleCheckFocus, so code 200 switches the button to its followed state.
     */
    public void focusDialect(View view) {

        String userId = SpUtil.getString("login_user_id");
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        if (null == entity) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/addFocusDialect")
                .add("userId", userId)
                .add("focusType", "dialect")
                .add("focusId", entity.getId())
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleCheckFocus(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    /**
     * The button is disabled so the follow request cannot be sent again from this screen.
     */
    private void handleFocusDialect() {
        tv_focus.setText("已关注");
        tv_focus.setTextColor(ColorUtil.getColor(R.color.color_theme_gray));
        tv_focus.setBackgroundResource(R.drawable.bg_gray);
        tv_focus.setEnabled(false);
    }

    private void checkFocus() {
        String userId = SpUtil.getString("login_user_id");
        // Without a stored user id no check is made. handleCheckFocus is the only place here that
        // makes tv_focus visible.
        if (StringUtil.isEmpty(userId)) return;

        String dialectId = entity.getId();

        HttpUtil httpUtil = new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.10:80/checkFocus")
                .add("userId", userId)
                .add("focusId", dialectId)
                .add("focusType", "dialect")
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String json) {
                        handleCheckFocus(json);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    private void handleCheckFocus(String json) {
        Gson gson = new Gson();
        ResultEntity resultEntity = gson.fromJson(json, ResultEntity.class);
        int code = resultEntity.getCode();
        // Any code other than 200 leaves the button's look unchanged, but it is still made visible
        // below.
        if (code == 200) {
            handleFocusDialect();
        }
        tv_focus.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets a description saved in DialectEditActivity show when the
        // user returns.
        getDialectData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialect;
    }

    @Override
    public String getTitleText() {
        return "方言词典";
    }
}
