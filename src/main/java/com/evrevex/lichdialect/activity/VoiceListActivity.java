/*
 * Lists the logged-in user's own recordings, fetched by the stored phone number, and plays a
 * recording when its row is tapped. The rows are shown in the reverse of the order the server
 * returns them. The fetch starts once when the screen is set up, and each response replaces the
 * whole list.
 */
package com.evrevex.lichdialect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.UserVoiceAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.manager.MediaManager;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceListActivity extends BaseActivity {

    private ListView lv;
    private UserVoiceAdapter adapter;

    /**
     * Backing list shared by reference with adapter.
     */
    private List<VoiceEntity> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_list;
    }

    @Override
    public void initViews() {
        lv = findViewById(R.id.lv);
        adapter = new UserVoiceAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Bounds check before reading the tapped row.
                if (list.size() > i) {
                    VoiceEntity entity = list.get(i);
                    // Each tap creates a new MediaManager for the recording's source and starts
                    // it.
                    new MediaManager(entity.getSrc()).start();
                }
            }
        });

        getListData();
    }

    // 处理服务器传递进来的数据
    private void handleResult(String data) {
        List<VoiceEntity> infoList = new Gson().fromJson(data, new TypeToken<List<VoiceEntity>>() {
        }.getType());
        // A null parse result, for example from an empty body, keeps the current rows.
        if (infoList == null) return;
        // Reversal happens before the copy. Example: the server returns A, B, C, and the list
        // shows C, B, A.
        Collections.reverse(infoList);
        list.clear();
        list.addAll(infoList);
        adapter.notifyDataSetChanged();
    }

    // 获取列表数据
    private void getListData() {
        // For a guest the stored phone may be empty; it is sent unchanged.
        String phone = SpUtil.getString("login_phone");
        new HttpUtil(ctx).url("http://203.0.113.1:80/userVoiceList").add("userPhone",phone).post(new HttpUtil.Listener() {
            @Override
            public void success(String data) {
                handleResult(data);
            }

            @Override
            public void fail() {

            }
        });
    }

    @Override
    public String getTitleText() {
        return "我的录音";
    }
}
