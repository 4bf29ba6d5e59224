/*
 * Tests word search from Home and the search history that SpUtil stores. They drive MainActivity
 * and SearchActivity through the AppTestBase helpers, then check four things: the rows of the
 * result and history lists, whether the add-word link and the history panel are visible, the
 * extras of each activity started, and the toast text. The history cases expect each word opened
 * in DetailActivity to be recorded, with the newest first and repeats moved up rather than added.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evrevex.lichdialect.activity.AddWordActivity;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.SearchActivity;
import com.evrevex.lichdialect.entity.HistoryEntity;
import com.evrevex.lichdialect.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Word search from Home and the search history. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchNeedsADialect() {
        MainActivity main = launch();
        // The dialect_id is emptied after launch, so the click on Home must stop at the toast and
        // open no SearchActivity.
        SpUtil.putString("dialect_id", "");
        click(main, R.id.ll_search);
        assertEquals("请选择一种方言吧", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchMatchesAsYouTypeAndOpensWords() throws Exception {
        MainActivity main = launch();
        click(main, R.id.ll_search);
        SearchActivity search = next(main, SearchActivity.class);
        ListView results = search.findViewById(R.id.lv_search);

        // The single character matches as a substring and gives exactly one row, 嘎哈. While rows
        // exist, the add-word link stays hidden.
        type(search, R.id.et_word, "嘎");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getCount());
        assertEquals("嘎哈", text(row(results, 0), R.id.tv_word));
        assertEquals(View.GONE, search.findViewById(R.id.tv_add_word).getVisibility());
        clickRow(results, 0);
        assertEquals("嘎哈", next(search, DetailActivity.class).getIntent().getStringExtra("detail_word"));

        // With no match, the list is empty and the add-word link shows. Both the keyboard's search
        // action and that link still pass the typed text on, as detail_word and add_word_word.
        type(search, R.id.et_word, "巴适");
        assertEquals(0, results.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_add_word).getVisibility());
        ((EditText) search.findViewById(R.id.et_word)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("巴适", next(search, DetailActivity.class).getIntent().getStringExtra("detail_word"));
        click(search, R.id.tv_add_word);
        assertEquals("巴适", next(search, AddWordActivity.class).getIntent().getStringExtra("add_word_word"));

        // an empty answer is no match
        serverAnswers(200, "");
        // The same query that matched above now gives zero rows. The list follows each new answer
        // and keeps nothing from the earlier search.
        type(search, R.id.et_word, "嘎");
        assertEquals(0, results.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_add_word).getVisibility());
    }

    @Test
    public void historyListsOpenedWordsAndClears() {
        // Opening 嘎哈, then 埋汰, then 嘎哈 again must leave only two history rows, with 嘎哈 first,
        // because the repeat moves up instead of adding a row.
        open(DetailActivity.class, "detail_word", "嘎哈");
        open(DetailActivity.class, "detail_word", "埋汰");
        open(DetailActivity.class, "detail_word", "嘎哈");
        SearchActivity search = open(SearchActivity.class, "unused", "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        ListView history = search.findViewById(R.id.lv_history);
        assertEquals(2, history.getCount());
        assertEquals("嘎哈", text(row(history, 0), R.id.tv_word));
        assertEquals("埋汰", text(row(history, 1), R.id.tv_word));
        clickRow(history, 1);
        assertEquals("埋汰", next(search, DetailActivity.class).getIntent().getStringExtra("detail_word"));

        // Typing hides the history panel, and emptying the text brings it back.
        type(search, R.id.et_word, "嘎");
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        type(search, R.id.et_word, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());

        // Clearing first asks for confirmation. Only the positive button empties both the shown
        // list and the stored history.
        clickText(search, "清除");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除搜索记录吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, history.getCount());
        assertTrue(SpUtil.getHistory().isEmpty());
    }

    @Test
    public void historyPutsTheNewestFirstWithoutRepeats() {
        // Worked example: a, b, c, a gives a, c, b, so the repeated a moves to the front and the
        // size stays 3.
        SpUtil.putHistory("a");
        SpUtil.putHistory("b");
        SpUtil.putHistory("c");
        SpUtil.putHistory("a");
        List<HistoryEntity> list = SpUtil.getHistory();
        assertEquals(3, list.size());
        assertEquals("a", list.get(0).getWord());
        assertEquals("c", list.get(1).getWord());
        assertEquals("b", list.get(2).getWord());
        // An empty stored value under HISTORY_LIST must read back as an empty list.
        SpUtil.putString(SpUtil.HISTORY_LIST, "");
        assertTrue(SpUtil.getHistory().isEmpty());
    }
}
