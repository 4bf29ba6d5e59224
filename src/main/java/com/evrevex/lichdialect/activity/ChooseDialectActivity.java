/*
 * Provides a searchable dialect picker. Every edit of the search box sends the trimmed text to the
 * server, and the reply replaces the shown list. Tapping a row stores its id and name under
 * "dialect_id" and "dialect_name", the keys the other screens read, and closes the picker.
 * onResume clears the box, and that clear itself triggers a search, so the list refreshes after
 * returning from AddDialectActivity.
 */
package com.evrevex.lichdialect.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.DialectAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.DialectEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.ListUtil;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialectActivity extends BaseActivity {
    private ListView lv;
    private EditText et_dialect;
    private TextView tv_none;

    private DialectAdapter adapter;
    /**
     * The adapter holds this same list instance. Updates clear and refill it in place before
     * notifying, so the field must not be reassigned.
     */
    private List<DialectEntity> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_dialect;
    }

    @Override
    public String getTitleText() {
        String title = "选择方言";
        return title;
    }

    @Override
    public void initViews() {
        initEditText();
        initListView();
    }

    private void initEditText() {
        tv_none = findViewById(R.id.tv_none);
        et_dialect = findViewById(R.id.et_dialect);
        // afterTextChanged fires on every change, including the setText("") in onResume, so one
        // request goes out per edit.
        et_dialect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String dialect = s.toString().trim();
                getDialectList(dialect);
            }
        });
    }

    private void initListView() {
        lv = findViewById(R.id.lv);
        adapter = new DialectAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that is no longer inside the list, for example after a
                // newer search shrank it.
                if (list.size() > position) {
                    DialectEntity entity = list.get(position);
                    SpUtil.putString("dialect_id", entity.getId());
                    SpUtil.putString("dialect_name", entity.getName());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        et_dialect.setText("");
    }

    public void addDialect(View view) {
        startActivity(AddDialectActivity.class);
    }

    /**
     * Gson yields null for an empty or "null" body. The list is then left empty, so stale rows
     * from an earlier search are never kept.
     */
    private void updateDialectList(String result) {
        Gson gson = new Gson();
        List<DialectEntity> temp = gson.fromJson(result, new TypeToken<List<DialectEntity>>(){}.getType());
        list.clear();
        if (temp != null) list.addAll(temp);
        adapter.notifyDataSetChanged();

        // The "none" label is shown whenever the reply has no dialects, and hidden otherwise.
        if (ListUtil.isEmpty(temp)) {
            tv_none.setVisibility(View.VISIBLE);
        } else {
            tv_none.setVisibility(View.GONE);
        }
    }

    private void getDialectList(String s) {
        String url = "http://203.0.113.10:80/searchDialect";
        HttpUtil httpUtil = new HttpUtil(ctx);
        // The loading indicator is turned off for these requests, since one is sent per edit of
        // the box.
        httpUtil.setLoading(false)
                .url(url)
                .add("dialect", s)
                .post(new HttpUtil.Listener() {
                    // For example, after typing "东" and then "东北", a late reply for "东" is
                    // compared with the current text "东北" and dropped. Replies arriving out of
                    // order therefore can't overwrite newer results.
                    @Override
                    public void success(String result) {
                        // an answer for an older text is dropped
                        if (s.equals(et_dialect.getText().toString().trim())) updateDialectList(result);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }
}
