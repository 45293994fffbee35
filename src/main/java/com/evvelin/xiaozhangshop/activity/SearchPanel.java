/*
 * Lets the user type a keyword or pick a past one, then opens SearchResults with it. Past keywords
 * live in the "search_history" preference as one string joined by "##", newest first. On each
 * resume reloadSearchHistory splits that string into rememberSearchHistoryList, and changeList
 * copies matching entries into showSearchHistoryList, the list the adaptor displays. Picking a
 * keyword starts SearchResults, stores the keyword, and closes this screen.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.listitemmg.SearchHistoryItemMg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.litesuits.common.assist.Toastor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPanel extends Activity implements View.OnClickListener {

    private ImageView backBtn;
    private ImageView clearbtn;
    private TextView searchBtn;
    private TextView clearSearchHistoryBtn;
    private EditText edit;
    private XRecyclerView list;
    private TextView searchHistoryLabel;

    private SharedPreferences sharedPreferences;

    /**
     * Defaults to 1 when the extra is missing and is passed on to SearchResults unchanged.
     */
    private int dataTarget;
    private Toastor toastor;
    private CigoAdaptor listAdaptor;
    // 记录过往所有搜索历史
    private List<String> rememberSearchHistoryList = new ArrayList<>();
    // 显示用搜索历史
    private List<String> showSearchHistoryList = new ArrayList<>();

    private static final String TAG = SearchPanel.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_panel);

        sharedPreferences = getSharedPreferences("settings", Activity.MODE_PRIVATE);

        toastor = new Toastor(this);

        dataTarget = getIntent().getIntExtra("data_target", 1);

        clearbtn = (ImageView) findViewById(R.id.btn_clear);
        clearbtn.setOnClickListener(this);
        searchBtn = (TextView) findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.edit);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchHistoryLabel = (TextView) findViewById(R.id.search_history_label);
        clearSearchHistoryBtn = (TextView) findViewById(R.id.search_history_clear_btn);
        clearSearchHistoryBtn.setOnClickListener(this);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the full history; any other text filters it by substring.
                if (s.length() == 0) {
                    clearbtn.setVisibility(View.GONE);
                    changeList("");
                }
                if (s.length() >= 1) {
                    clearbtn.setVisibility(View.VISIBLE);
                    changeList(s.toString());
                }
            }
        });
        list = (XRecyclerView) findViewById(R.id.list);

        LinearLayoutManager layoutMg = new LinearLayoutManager(this);
        layoutMg.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutMg);

        // 禁止拉动刷新和加载更多
        list.setLoadingMoreEnabled(false);
        list.setPullRefreshEnabled(false);

        SearchHistoryItemMg searchHistoryItemMg = new SearchHistoryItemMg();
        searchHistoryItemMg.setOnItemClickListener(new CigoItemMg.OnItemClickListener<String>() {
            @Override
            public void onItemClick(Context context, CigoItemMg.CigoHolder<String> holder) {

                showSearchResults(holder.getData());

            }
        });

        // The adaptor keeps this list object, so changeList must clear and refill the same list
        // rather than assign a new one.
        listAdaptor = new CigoAdaptor<String>(searchHistoryItemMg, showSearchHistoryList);
        list.setAdapter(listAdaptor);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up keywords stored by earlier searches.
        reloadSearchHistory();
    }

    // 读取存储
    private void reloadSearchHistory() {
        String saveStr = sharedPreferences.getString("search_history", "");
        // The empty case is handled apart because "".split("##") would give one empty entry.
        if (saveStr.equals("")) {
            rememberSearchHistoryList.clear();
        } else {
            // E.g. "b##a" becomes ["b", "a"], the newest keyword first.
            String[] savedArr = saveStr.split("##");
            rememberSearchHistoryList.clear();
            rememberSearchHistoryList.addAll(Arrays.asList(savedArr));
        }
        changeList("");
    }

    // 更新显示列表
    private void changeList(String keyword) {

        showSearchHistoryList.clear();
        if (keyword.equals("")) {
            for (int i = 0; i < rememberSearchHistoryList.size(); i++) {
                showSearchHistoryList.add(rememberSearchHistoryList.get(i));
            }
        } else {
            for (int i = 0; i < rememberSearchHistoryList.size(); i++) {
                // Case-sensitive substring match, so "ab" matches the entry "cab".
                if (rememberSearchHistoryList.get(i).contains(keyword)) {
                    showSearchHistoryList.add(rememberSearchHistoryList.get(i));
                }
            }
        }

        // The label and the clear button are hidden whenever nothing is shown, including when the
        // filter matches no entry.
        int showLabelFlg = showSearchHistoryList.size() > 0 ? View.VISIBLE : View.GONE;
        searchHistoryLabel.setVisibility(showLabelFlg);
        clearSearchHistoryBtn.setVisibility(showLabelFlg);
        listAdaptor.notifyDataSetChanged();
    }

    // 执行搜索动作
    private void doSearch() {

        String keyword = edit.getText().toString();
        // Only a fully empty keyword is rejected; spaces alone are still searched.
        if (keyword.equals(""))
            toastor.showSingletonToast(R.string.search_keyword_empty);
        else {
            showSearchResults(keyword);
        }
    }

    // 执行显示检索结果操作
    private void showSearchResults(String keyword) {

        Intent intent = new Intent(this, SearchResults.class);
        intent.putExtra("data_target", dataTarget);
        intent.putExtra("page_title", getString(R.string.keyword_label) + keyword);
        intent.putExtra("keyword", keyword);
        startActivity(intent);

        // The keyword is stored after SearchResults is started, both for typed keywords and for
        // history items.
        String saveStr = sharedPreferences.getString("search_history", "");
        if (saveStr.equals("")) {
            saveStr = keyword;
        } else {
            // Wrapping in ## makes only whole entries match, e.g. saved "ab##c" with keyword "b":
            // "##ab##c##" lacks "##b##", so it becomes "b##ab##c"; an existing keyword keeps its
            // place.
            String tmpStr = "##" + saveStr + "##";
            if (!tmpStr.contains("##" + keyword + "##"))
                saveStr = keyword + "##" + saveStr;
        }

        // commit writes synchronously before the activity finishes.
        sharedPreferences.edit().putString("search_history", saveStr).commit();

        // Finishing means going back from the results skips this panel.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回按钮
            case R.id.btn_back:
                finish();
                break;
            // 清除输入框
            case R.id.btn_clear:
                clearEdit();
                break;
            // 检索
            case R.id.btn_search:
                doSearch();
                break;
            case R.id.search_history_clear_btn:
                clearHistory();
                break;
        }

    }

    //清除记录
    private void clearHistory() {
        // With the key removed the reload finds "", so the list empties and the label hides.
        sharedPreferences.edit().remove("search_history").commit();
        reloadSearchHistory();
    }

    // 清除输入内容
    private void clearEdit() {
        // Setting empty text fires afterTextChanged, which hides the clear button and shows the
        // full history again.
        edit.setText("");
    }

}
