/*
 * Lists the words the logged-in user focuses on. initView binds the ListView to an adapter over
 * one shared list, then posts userId with focusType=word to focusList. A successful response is
 * parsed into that list and the adapter is refreshed. Tapping a row opens DetailActivity with the
 * word's text under the detail_word extra.
 */
package com.evrevex.lichdialect.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.adapter.FocusWordAdapter;
import com.evrevex.lichdialect.base.BaseFragment;
import com.evrevex.lichdialect.entity.WordEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class WordFragment extends BaseFragment{

    private ListView lv;
    private FocusWordAdapter adapter;
    /**
     * This instance is shared with the adapter and the click handler, so handleResult clears and
     * refills it rather than replacing it.
     */
    private List<WordEntity> list=new ArrayList<>();

    @Override
    public void initView(View root) {
        // The list view has to come before the request, because handleResult uses the adapter that
        // initListView creates.
        initListView(root);
        getFocusWord();
    }

    private void initListView(View root){
        lv=root.findViewById(R.id.lv);
        adapter=new FocusWordAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Word text, not the Id, is passed to the next screen; position indexes list
                // directly.
                String word=list.get(position).getWord();
                startActivityString(DetailActivity.class,"detail_word",word);
            }
        });
    }

    private void handleResult(String jsonString){
        Gson gson=new Gson();
        // Parsing before clear() means malformed JSON throws, and an empty body (null) returns,
        // with the old rows intact.
        List<WordEntity> wordEntityList=gson.fromJson(jsonString,new TypeToken<List<WordEntity>>(){}.getType());
        if (wordEntityList==null) return;
        list.clear();
        list.addAll(wordEntityList);
        adapter.notifyDataSetChanged();
    }

    private void getFocusWord(){
        // The login id is read from preferences and sent as-is.
        String user_id=SpUtil.getString("login_user_id");
        HttpUtil httpUtil=new HttpUtil(ctx);
        httpUtil.url("http://203.0.113.1:80/focusList")
                .add("userId",user_id)
                .add("focusType","word")
                .post(new HttpUtil.Listener() {
                    @Override
                    public void success(String result) {
                        // The body is read as a list of WordEntity, so its JSON keys must match
                        // the capitalised field names.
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
