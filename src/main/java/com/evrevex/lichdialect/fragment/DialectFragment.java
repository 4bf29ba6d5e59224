/*
 * Shows the dialects the logged-in user focuses on as a clickable list. initView wires the
 * ListView and its adapter over one shared list, then posts userId and focusType=dialect to
 * focusList. The success callback parses the JSON array into that list and refreshes the adapter.
 * Tapping a row opens DialectActivity with that row's id under the dialect_id extra.
 */
package com.evrevex.lichdialect.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.DialectActivity;
import com.evrevex.lichdialect.adapter.FocusDialectAdapter;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.DialectEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class DialectFragment extends BaseFragment{

    private ListView lv;
    private FocusDialectAdapter adapter;
    /**
     * Created eagerly and passed to the adapter, and the click handler indexes it; it is never
     * reassigned, only cleared and refilled.
     */
    private List<DialectEntity> list=new ArrayList<>();

    @Override
    public void initView(View root) {
        // The list view must be set up before the request is sent, because handleResult calls
        // adapter.notifyDataSetChanged and would fail if the adapter were still null.
        initListView(root);
        getFocusDialect();
    }

    private void initListView(View root){
        lv=root.findViewById(R.id.lv);
        adapter=new FocusDialectAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into list, which assumes the rows appear
                // in list order.
                String dialectId=list.get(position).getId();
                startActivityString(DialectActivity.class,"dialect_id",dialectId);
            }
        });
    }

    private void handleResult(String jsonString){
        Gson gson=new Gson();
        // Parsing comes before clearing, so a malformed body throws, and an empty one (null)
        // returns, while the old rows are still in place.
        List<DialectEntity> dialectEntityList=gson.fromJson(jsonString,new TypeToken<List<DialectEntity>>(){}.getType());
        if (dialectEntityList==null) return;
        list.clear();
        list.addAll(dialectEntityList);
        adapter.notifyDataSetChanged();
    }

    private void getFocusDialect(){
        // Reads the stored login id; the request is sent with whatever value comes back.
        String user_id=SpUtil.getString("login_user_id");
        HttpUtil httpUtil=new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.1:80/focusList")
                .add("userId",user_id)
                .add("focusType","dialect")
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        // The result is a JSON array of dialects, and it replaces the current rows
                        // only if it parses to a non-null list.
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
