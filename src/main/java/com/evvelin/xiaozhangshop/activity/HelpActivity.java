/*
 * Shows the help center as a fixed vertical list that is loaded once from the server. onCreate
 * binds an XRecyclerView to a CigoAdaptor backed by dataList, then refreshList fetches the entries
 * asynchronously. On status 1 it replaces the list contents and notifies the adaptor. Other
 * statuses and failed requests only show an error toast, and the back button finishes the
 * activity.
 */
package com.evvelin.xiaozhangshop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoAdaptor;
import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.apimodel.ListItemHelpModel;
import com.evvelin.xiaozhangshop.apirequest.HelpRequest;
import com.evvelin.xiaozhangshop.listitemmg.HelpItemMg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.litesuits.common.assist.Toastor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 帮助中心
 */
public class HelpActivity extends Activity implements View.OnClickListener {
    private ImageView btnBack;

    private Toastor toastor;

    private XRecyclerView list;
    /**
     * The adaptor reads this same list instance, so refreshList fills it in place instead of
     * replacing it.
     */
    private List<ListItemHelpModel.Data> dataList = new ArrayList<>();
    private CigoAdaptor<ListItemHelpModel.Data> adaptor;

    /**
     * 帮助中心数据请求
     */
    private FutureTask futureTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        toastor = new Toastor(this);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        // 初始化对象列表
        list = (XRecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutMg = new LinearLayoutManager(this);
        layoutMg.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutMg);
        list.setRefreshProgressStyle(22);
        list.setLoadingMoreProgressStyle(7);
        list.setArrowImageView(R.drawable.iconfont_downgrey);
        // Pull-to-refresh and load-more are both turned off, so refreshList runs only once, from
        // onCreate.
        list.setLoadingMoreEnabled(false);
        list.setPullRefreshEnabled(false);
        adaptor = new CigoAdaptor<ListItemHelpModel.Data>(new HelpItemMg(), dataList);
        list.setAdapter(adaptor);

        refreshList();
    }

    /**
     * 刷新帮助中心数据
     */
    private void refreshList() {
        // Cancels a request that is still pending before another one starts.
        if (null != futureTask) {
            futureTask.cancel(true);
        }

        HelpRequest request = new HelpRequest("http://app.shop.example/system_getHelp");
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemHelpModel>() {
            @Override
            public void onSuccess(ListItemHelpModel data, Response<ListItemHelpModel> res) {
                // A null body is ignored and no toast is shown.
                if (null != data) {
                    res.printInfo();
                    // 请求成功
                    if (1 == data.getStatus()) {
                        // Cleared before copying so that a repeated load replaces the entries
                        // instead of appending to them; a response of 5 items leaves exactly 5.
                        dataList.clear();
                        for (ListItemHelpModel.Data m : data.getData()) {
                            dataList.add(m);
                        }
                        // The adaptor shares dataList, so one notify after the copy redraws the
                        // whole list.
                        adaptor.notifyDataSetChanged();
                    } else {
                        toastor.showSingletonToast(getString(R.string.api_request_error));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemHelpModel> res) {
                res.printInfo();
                toastor.showSingletonToast(getString(R.string.api_request_error));
            }
        });
        futureTask = App.getLiteHttp().performAsync(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
