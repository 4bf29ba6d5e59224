/*
 * Lists the users the logged-in user focuses on. initView binds the ListView to an adapter over
 * one shared list, then posts userId with focusType=user to focusList. On success the JSON array
 * replaces the list contents and the adapter is told to redraw. Tapping a row opens UserActivity
 * and passes that user's phone number as the user_phone extra.
 */
package com.evrevex.lichdialect.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.UserActivity;
import com.evrevex.lichdialect.adapter.FocusUserAdapter;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment{

    private ListView lv;
    private FocusUserAdapter adapter;
    /**
     * This one instance is handed to the adapter and read by the click handler; updates clear and
     * refill it and never replace it.
     */
    private List<UserEntity> list=new ArrayList<>();

    @Override
    public void initView(View root) {
        // The adapter has to exist before getFocusUser runs, since the success path calls
        // notifyDataSetChanged on it.
        initListView(root);
        getFocusUser();
    }

    private void initListView(View root){
        lv=root.findViewById(R.id.lv);
        adapter=new FocusUserAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's UserPhone, not its Id, is what gets passed on; position indexes list
                // directly.
                String userPhone=list.get(position).getUserPhone();
                startActivityString(UserActivity.class,"user_phone",userPhone);
            }
        });
    }

    private void handleResult(String jsonString){
        Gson gson=new Gson();
        // Parsed first, so a bad body throws, and an empty one (null) returns, before any existing
        // rows are cleared.
        List<UserEntity> userEntityList=gson.fromJson(jsonString,new TypeToken<List<UserEntity>>(){}.getType());
        if (userEntityList==null) return;
        list.clear();
        list.addAll(userEntityList);
        adapter.notifyDataSetChanged();
    }

    private void getFocusUser(){
        // The logged-in id saved in preferences is sent as userId without any check.
        String user_id=SpUtil.getString("login_user_id");
        HttpUtil httpUtil=new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.1:80/focusList")
                .add("userId",user_id)
                .add("focusType","user")
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        // Parses the body as a list of UserEntity, whose field names must match
                        // the JSON keys exactly.
                        handleResult(result);
                    }

                    @Override
                    public void fail() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }
}
