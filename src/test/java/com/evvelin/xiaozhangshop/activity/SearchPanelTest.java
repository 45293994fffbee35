/*
 * Checks the search panel and its keyword history, kept in settings under search_history as
 * entries joined by ##. The first test covers the empty-keyword toast, a search that opens the
 * results screen and saves the keyword, filtering the list while typing, the clear button, and
 * clearing the history. The second pins the history rules: a new keyword goes first, an existing
 * one keeps its place, nothing is dropped however long the list grows, and filtering is a
 * case-sensitive substring match. panel opens the panel for a data target, and search types a
 * keyword, taps search and returns any started intent.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchPanelTest extends AppTestBase {

    private static Activity panel(int target) {
        return start(SearchPanel.class, new Intent(RuntimeEnvironment.getApplication(), SearchPanel.class).putExtra("data_target", target));
    }

    /** Types the keyword and taps search; returns the intent the panel started, or null. */
    private static Intent search(Activity panel, String keyword) {
        ((EditText) panel.findViewById(R.id.edit)).setText(keyword);
        settle();
        click(panel.findViewById(R.id.btn_search));
        // This is null when the panel started nothing, as with an empty keyword.
        return shadowOf(panel).getNextStartedActivity();
    }

    private static String history() {
        return settings().getString("search_history", "");
    }

    @Test
    public void searchOpensResultsAndIsRememberedFilterAndClearWork() {
        // Seeds two entries so the panel has a history list to show before any search.
        settings().edit().putString("search_history", "教师##招生").commit();
        Activity p = panel(3);
        View list = p.findViewById(R.id.list);
        assertNotNull(findText(list, "教师"));
        assertNotNull(findText(list, "招生"));

        assertNull(search(p, ""));
        assertEquals("请输入搜索关键词", toast());
        assertFalse(p.isFinishing());

        Intent results = search(p, "校长");
        assertEquals(SearchResults.class.getName(), results.getComponent().getClassName());
        assertEquals(3, results.getIntExtra("data_target", 0));
        assertEquals("搜索：校长", results.getStringExtra("page_title"));
        assertEquals("校长", results.getStringExtra("keyword"));
        assertTrue(p.isFinishing());
        // The new keyword is added at the front of the stored string.
        assertEquals("校长##教师##招生", history());

        p = panel(3);
        list = p.findViewById(R.id.list);
        EditText edit = p.findViewById(R.id.edit);
        edit.setText("教");
        settle();
        assertNotNull(findText(list, "教师"));
        // Typing narrows the list to entries containing the text; here only one entry matches.
        assertNull(findText(list, "校长"));
        assertNull(findText(list, "招生"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_clear).getVisibility());
        click(p.findViewById(R.id.btn_clear));
        assertEquals("", edit.getText().toString());
        // Clearing the field restores the full list.
        assertNotNull(findText(list, "招生"));

        click(p.findViewById(R.id.search_history_clear_btn));
        assertEquals("", history());
        assertNull(findText(list, "教师"));
        // With no history left, the label and the clear button are hidden.
        assertEquals(View.GONE, p.findViewById(R.id.search_history_label).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.search_history_clear_btn).getVisibility());
    }

    @Test
    public void historyRuleNewFirstWholeEntryDedupeNoLimitCaseSensitiveFilter() {
        // Builds 42 entries: ab, B and k0 to k39.
        StringBuilder many = new StringBuilder("ab##B");
        for (int i = 0; i < 40; i++) {
            many.append("##k").append(i);
        }
        settings().edit().putString("search_history", many.toString()).commit();

        // "a" is a new entry although "ab" contains it; it goes first and nothing is dropped.
        search(panel(1), "a");
        // a becomes the 43rd entry and goes first.
        assertTrue(history().startsWith("a##ab##B##k0##"));
        // All 43 entries are kept, so no size limit applies at this length.
        assertEquals(43, history().split("##").length);

        // A stored keyword, typed again or tapped in the list, keeps its place.
        search(panel(1), "B");
        Activity p = panel(1);
        // Tapping a history row searches its text directly, using the panel's own data target.
        click((View) findText(p.findViewById(R.id.list), "ab").getParent());
        Intent tapped = shadowOf(p).getNextStartedActivity();
        assertEquals("ab", tapped.getStringExtra("keyword"));
        assertEquals(1, tapped.getIntExtra("data_target", 0));
        assertTrue(p.isFinishing());
        assertTrue(history().startsWith("a##ab##B##k0##"));
        assertEquals(43, history().split("##").length);

        // Filtering is a case-sensitive substring match; spaces alone are a keyword.
        p = panel(1);
        ((EditText) p.findViewById(R.id.edit)).setText("b");
        settle();
        assertNotNull(findText(p.findViewById(R.id.list), "ab"));
        // Lower-case b matches ab but not upper-case B.
        assertNull(findText(p.findViewById(R.id.list), "B"));
        assertEquals("  ", search(p, "  ").getStringExtra("keyword"));
        // Two spaces are stored as an entry of their own at the front.
        assertTrue(history().startsWith("  ##a##ab##"));
    }
}
