/*
 * Word search screen for the stored dialect. Every text change hides the add button and switches
 * between the history panel (empty input) and the result list (non-empty input). It also posts the
 * raw text with the stored dialect id. A response is applied only if the field still holds the
 * same text, so answers for older input are dropped, and an empty result reveals the add button.
 * The history list is reread through SpUtil on each onResume and cleared after a confirm dialog.
 * Tapping a result or history row, or pressing the keyboard search action, opens DetailActivity
 * with the word.
 */
package com.evrevex.lichdialect.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.HistoryAdapter;
import com.evrevex.lichdialect.adapter.WordAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.HistoryEntity;
import com.evrevex.lichdialect.entity.WordEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText et_word;
    private TextView tv_add_word;
    private ListView lv_search,lv_history;
    private View ll_history;
    /**
     * Result rows for wordAdapter; updateWordList refills this list in place.
     */
    private List<WordEntity> list = new ArrayList<>();
    private WordAdapter wordAdapter;
    /**
     * History rows for historyAdapter, refilled in place on resume and after deletion.
     */
    private List<HistoryEntity> list_history = new ArrayList<>();
    private HistoryAdapter historyAdapter;

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // The text watcher set up here uses tv_add_word and ll_history, which are looked up
        // further down; those lookups finish within initViews, before user typing can fire the
        // watcher.
        initEditText();
        initListView();
        // 添加按钮
        tv_add_word = findViewById(R.id.tv_add_word);
        lv_search = findViewById(R.id.lv_search);
        ll_history = findViewById(R.id.ll_history);
    }

    //-------------------------------------------------------- 搜索词条 start --------------------------------------------------------

    //-------------------------------------------------------- 请求词条列表 start --------------------------------------------------------

    /**
     * 获取词条列表
     * @param json
     */
    private void updateWordList(String json)
    {
        Gson gson = new Gson();
        Type type = new TypeToken<List<WordEntity>>(){}.getType();
        // Gson returns null for empty input, and the result list is then left empty.
        List<WordEntity> childList = gson.fromJson(json, type);
        // 添加数据
        list.clear();
        // The list is cleared before the null check, so a null or empty response still removes
        // stale results.
        if (childList != null) list.addAll(childList);
        wordAdapter.notifyDataSetChanged();
        // 没有结果时显示添加按钮
        if(childList==null || childList.size()==0)
        {
            tv_add_word.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从网络加载方言词条列表
     * @param word 词条
     */
    private void getWordList(String word)
    {
        // An empty field sends no request; showSearchAndHistory has already switched to the
        // history panel.
        if(StringUtil.isEmpty(word))
            return;
        String dialectId = SpUtil.getString("dialect_id");
        String url = "http://203.0.113.1:80/searchWord";
        new HttpUtil(ctx)
                .setLoading(false)
                .url(url)
                .add("dialectId", dialectId)
                .add("word", word)
                .post(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String json)
                    {
                        // 只显示当前输入的搜索结果
                        if (word.equals(et_word.getText().toString()))
                            updateWordList(json);
                    }

                    @Override
                    public void fail()
                    {

                    }
                });
    }

    //-------------------------------------------------------- 请求词条列表 end --------------------------------------------------------

    //-------------------------------------------------------- 进入词条详情 start --------------------------------------------------------

    private void enterDetail(String word)
    {
        // An empty word, such as a search on a blank field, opens nothing.
        if(StringUtil.isEmpty(word))
            return;
        startActivityString(DetailActivity.class,"detail_word",word);
    }

    //-------------------------------------------------------- 进入词条详情 end --------------------------------------------------------

    //-------------------------------------------------------- listview start --------------------------------------------------------

    private void initListView()
    {
        // 词条
        lv_search = findViewById(R.id.lv_search);
        wordAdapter = new WordAdapter(list);
        lv_search.setAdapter(wordAdapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position not backed by the result list, so list.get cannot throw.
                if(list.size() > position)
                {
                    WordEntity entity = list.get(position);
                    enterDetail(entity.getWord());
                }
            }
        });
        // 历史
        lv_history = findViewById(R.id.lv_history);
        historyAdapter = new HistoryAdapter(list_history);
        lv_history.setAdapter(historyAdapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Same guard for the history list.
                if(list_history.size() > position)
                {
                    HistoryEntity entity = list_history.get(position);
                    enterDetail(entity.getWord());
                }
            }
        });
    }

    //-------------------------------------------------------- listview end --------------------------------------------------------

    //-------------------------------------------------------- 输入框 start --------------------------------------------------------

    private void initEditText()
    {
        et_word = findViewById(R.id.et_word);
        // 输入框获取焦点
        et_word.requestFocus();
        et_word.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is consumed; returning false leaves other editor actions
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The search key goes straight to the detail screen with the trimmed text
                    // instead of waiting for the result list.
                    String word = et_word.getText().toString().trim();
                    enterDetail(word);
                    return true;
                }
                return false;
            }
        });
        et_word.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // 输入框的字符
                String word = s.toString();
                // 添加按钮
                tv_add_word.setVisibility(View.GONE);
                // 搜索和历史记录,输入框为空就显示历史记录,否则显示搜索结果
                showSearchAndHistory(word);
                // 网络加载列表
                getWordList(word);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
    }

    private void showSearchAndHistory(String str)
    {
        // Visibility is decided from the raw text: empty shows history, anything else shows
        // results.
        if(StringUtil.isEmpty(str))
        {
            // 历史
            ll_history.setVisibility(View.VISIBLE);
            // 搜索结果
            lv_search.setVisibility(View.GONE);
        }
        else
        {
            // 历史
            ll_history.setVisibility(View.GONE);
            // 搜索结果
            lv_search.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------------------------------------- 输入框 end --------------------------------------------------------

    //-------------------------------------------------------- 点击事件 start --------------------------------------------------------

    /**
     * 添加词条
     * @param view
     */
    public void addWord(View view)
    {
        // The trimmed text is passed as "add_word_word", and finish() follows, so going back from
        // AddWordActivity skips this screen.
        String word = et_word.getText().toString().trim();
        startActivityString(AddWordActivity.class, "add_word_word", word);
        finish();
    }

    /**
     * 删除搜索记录
     * @param view
     */
    public void deleteHistory(View view)
    {
        DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Storing an empty string clears the saved history, and updateHistoryList then
                // rereads it so the panel empties at once.
                SpUtil.putString("history_list","");
                updateHistoryList();
                dialog.dismiss();
            }
        };
        showFunctionDialog("删除搜索记录吗？",rightListener);
    }

    //-------------------------------------------------------- 点击事件 end --------------------------------------------------------

    //-------------------------------------------------------- 历史记录 start --------------------------------------------------------

    /**
     * 从sp中读取历史记录
     */
    private void updateHistoryList()
    {
        // Relies on SpUtil.getHistory returning a non-null list, because addAll is called on it
        // directly.
        List<HistoryEntity> childList = SpUtil.getHistory();
        // 添加数据
        list_history.clear();
        list_history.addAll(childList);
        historyAdapter.notifyDataSetChanged();
    }

    //-------------------------------------------------------- 历史记录 end --------------------------------------------------------

    //-------------------------------------------------------- 生命周期 start --------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // 从sp中读取历史记录
        updateHistoryList();
        // 隐藏添加按钮(输入框的字符串没有改变)
        tv_add_word.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // 动画
        overridePendingTransition(0, 0);
    }

    //-------------------------------------------------------- 生命周期 end --------------------------------------------------------

}
