/*
 * Shows the logged-in user's points screen. initViews binds the header views, sets up the list and
 * then sends one POST carrying the stored login phone. EntityUtil turns the response into a
 * MarkEntity, whose phone, points and level fill the header. Its level name picks two badge images
 * through MarkUtil. Its detail field, itself a JSON array string, is parsed by Gson into
 * SingleMarkEntity rows that replace the contents of the list the adapter was built over. Tapping
 * a row opens DialectActivity for that row's dialect id.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.SingleMarkAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.MarkEntity;
import com.evrevex.lichdialect.entity.SingleMarkEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.EntityUtil;
import com.evrevex.lichdialect.util.MarkUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseActivity {

    private TextView tv_name, tv_mark, tv_level;
    private ImageView img_level_first, img_level_second;
    private ListView lv;
    /**
     * Rows for the adapter built in initListView; handleList refills this same list in place and
     * then notifies the adapter.
     */
    private List<SingleMarkEntity> list = new ArrayList<>();
    private SingleMarkAdapter adapter;

    @Override
    public String getTitleText() {
        return "我的积分";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mark;
    }

    @Override
    public void initViews() {
        tv_name = findViewById(R.id.tv_name);
        tv_mark = findViewById(R.id.tv_mark);
        tv_level = findViewById(R.id.tv_level);
        img_level_first = findViewById(R.id.img_level_first);
        img_level_second = findViewById(R.id.img_level_second);
        // initListView runs before getMarkData so the adapter already exists before any response
        // can reach handleList and call notifyDataSetChanged.
        initListView();
        getMarkData();
    }

    //-------------------------------------------------------- listview start --------------------------------------------------------


    //-------------------------- listview start --------------------------

    private void initListView()
    {
        lv = findViewById(R.id.lv);
        adapter = new SingleMarkAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores a position not backed by the list, so list.get cannot throw.
                if(list.size() > position)
                {
                    SingleMarkEntity entity = list.get(position);
                    String id_dialect = entity.getDialectId();
                    // The dialect id travels as a string extra under the key "dialect_id".
                    startActivityString(DialectActivity.class,"dialect_id",id_dialect);
                }
            }
        });
    }

    //-------------------------- listview end --------------------------

    //-------------------------------------------------------- listview end --------------------------------------------------------

    //-------------------------------------------------------- 请求积分 start --------------------------------------------------------

    //-------------------------- 请求积分 start --------------------------

    private void handleResult(String str)
    {
        MarkEntity entity = EntityUtil.getEntity(str);
        // If EntityUtil gives back no entity, the header and list are left as they were.
        if (entity == null) return;

        tv_name.setText(entity.getUserPhone());
        tv_mark.setText(entity.getWordMark());
        // A level of 3 is displayed as "Lv3".
        tv_level.setText("Lv" + entity.getWordLevel());
        // 等级勋章
        int resId_first,resId_second;
        // Both badge halves come from the same level name, which MarkUtil maps to two drawable
        // resource ids.
        resId_first = MarkUtil.getLevelNameFirst(entity.getWordLevelName());
        resId_second = MarkUtil.getLevelNameSecond(entity.getWordLevelName());
        img_level_first.setImageResource(resId_first);
        img_level_second.setImageResource(resId_second);
        // 添加数据到listview
        String markDetail = entity.getWordMarkDetail();
        handleList(markDetail);
    }

    private void handleList(String json)
    {
        Gson gson = new Gson();
        Type type = new TypeToken<List<SingleMarkEntity>>(){}.getType();
        // Gson returns null for null or empty JSON, and in that case the previous rows are kept.
        List<SingleMarkEntity> childList = gson.fromJson(json, type);
        if (childList == null) return;
        // Clearing before addAll replaces the whole list, so a repeated response never duplicates
        // rows.
        list.clear();
        list.addAll(childList);
        adapter.notifyDataSetChanged();
    }

    // -------------------- POST请求 --------------------

    private void getMarkData()
    {
        String phone = SpUtil.getString("login_phone");
        // With no stored login phone, no request is sent and the header and list stay empty.
        if(StringUtil.isEmpty(phone))
            return;
        // 请求数据
        new HttpUtil(ctx)
                .url("http://203.0.113.1:80/userMark")
                .add("userPhone",phone)
                .post(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String str)
                    {
                        // The raw response goes to handleResult. fail has an empty body, so a
                        // failed request leaves the screen unchanged.
                        handleResult(str);
                    }

                    @Override
                    public void fail()
                    {

                    }
                });
    }

    //-------------------------- 请求积分 end --------------------------

    //-------------------------------------------------------- 请求积分 end --------------------------------------------------------

}
