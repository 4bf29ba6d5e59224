/*
 * Shows the discussion list for the dialect stored in SpUtil and links to pages for choosing a
 * dialect, searching and adding a discussion. Every onResume redraws the dialect label and fetches
 * talkMainList again, so a dialect stored in SpUtil while another page was open appears once this
 * fragment resumes. Each reply replaces the whole list in reverse server order. Tapping a row
 * opens TalkActivity with that row's entity.
 */
package com.evrevex.lichdialect.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.AddTalkMainActivity;
import com.evrevex.lichdialect.activity.ChooseDialectActivity;
import com.evrevex.lichdialect.activity.SearchActivity;
import com.evrevex.lichdialect.activity.TalkActivity;
import com.evrevex.lichdialect.adapter.TalkMainAdapter;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.TalkMainEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private TextView tv_choose;
    private LinearLayout ll_choose;
    private ListView lv_talk;
    private TalkMainAdapter adapter;
    private ImageView img_choose;
    private ImageView img_plus;
    /**
     * Rows shown in lv_talk; handleTalkMainData refills them in full.
     */
    private List<TalkMainEntity> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        initRoot(view);
        initListView(view);
    }

    private void initRoot(View view) {
        tv_choose = view.findViewById(R.id.tv_choose);
        ll_choose = view.findViewById(R.id.ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result; when the fragment resumes, onResume reloads the label and
                // list from SpUtil.
                startActivityForResult(ChooseDialectActivity.class, 101);
            }
        });

        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search stays blocked, with a toast, until a dialect id is stored.
                if (StringUtil.isEmpty(SpUtil.getString("dialect_id"))) {
                    showToast("请选择一种方言吧");
                } else {
                    ctx.startActivity(SearchActivity.class);
                    // Passing 0 for both animation resources opens the search page with no
                    // transition.
                    ctx.overridePendingTransition(0, 0);
                }
            }
        });

        img_plus = view.findViewById(R.id.img_plus);
        img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityLogin(AddTalkMainActivity.class);
            }
        });

    }

    private void initListView(View view) {
        lv_talk = view.findViewById(R.id.lv_talk);
        adapter = new TalkMainAdapter(list);
        lv_talk.setAdapter(adapter);
        lv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TalkMainEntity entity = list.get(position);
                // Passes the tapped row's entity to TalkActivity under the key talk_main_entity.
                startActivityObject(TalkActivity.class, "talk_main_entity", entity);
            }
        });
    }

    private void handleTalkMainData(String result) {
        List<TalkMainEntity> list = new Gson().fromJson(result, new TypeToken<List<TalkMainEntity>>(){}.getType());
        // A null parse result keeps the rows already shown.
        if (list == null) return;
        // Example: a reply of [a, b, c] is shown top to bottom as c, b, a.
        Collections.reverse(list);
        // Clearing before adding makes each refresh replace the rows, so repeated onResume calls
        // do not duplicate them.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void getTalkMainData() {
        String dialectId = SpUtil.getString("dialect_id");
        // With no dialect chosen nothing is requested and the previous rows stay.
        if (StringUtil.isEmpty(dialectId)) {
            return;
        }
        new HttpUtil(ctx)
                .url("http://203.0.113.10:80/talkMainList")
                .add("dialectId", dialectId)
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        handleTalkMainData(result);
                    }

                    // A failed request leaves the list as it was.
                    @Override
                    public void fail() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        String dialect_name = SpUtil.getString("dialect_name");
        // An empty stored name leaves the label's current text in place.
        if (!StringUtil.isEmpty(dialect_name)) {
            tv_choose.setText(dialect_name);
        }
        // 获取全部对话列表
        getTalkMainData();
    }
}
