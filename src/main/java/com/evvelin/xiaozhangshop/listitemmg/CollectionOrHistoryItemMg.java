/*
 * Binds collection or history list rows from ListItemCollectionOrHistoryModel.Data, and the
 * dataTarget given at construction decides how a row behaves. With 1, a tap opens VodDetail with
 * vod_id; with 3, it opens SchoolDetail with school_id. A long press shows the row's delete
 * button, and tapping that button hands the holder to the DoDeleteListener, which decides what
 * deleting means. Each bind hides the button again, so it stays visible only until the view is
 * rebound.
 */
package com.evvelin.xiaozhangshop.listitemmg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.cigoandroidlib.view.recyclerview.CigoItemMg;
import com.evvelin.xiaozhangshop.R;
import com.evvelin.xiaozhangshop.Tools;
import com.evvelin.xiaozhangshop.activity.SchoolDetail;
import com.evvelin.xiaozhangshop.activity.VodDetail;
import com.evvelin.xiaozhangshop.apimodel.ListItemCollectionOrHistoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollectionOrHistoryItemMg extends CigoItemMg<ListItemCollectionOrHistoryModel.Data> {

    /**
     * May be null; the delete button then does nothing when tapped.
     */
    private DoDeleteListener doDeleteListener;
    /**
     * Chooses both the view-count layout shown in UpdateHolder and the detail screen opened on
     * click. Values other than 1 and 3 leave both count layouts as they were and make taps open
     * nothing.
     */
    private int dataTarget;

    public CollectionOrHistoryItemMg(int dataTarget, DoDeleteListener doDeleteListener) {
        this.dataTarget = dataTarget;
        this.doDeleteListener = doDeleteListener;
    }

    /**
     * Receives the holder whose delete button was tapped; its data is whatever was last bound to
     * that holder.
     */
    public interface DoDeleteListener {
        void onDelete(CigoHolder<ListItemCollectionOrHistoryModel.Data> holder);
    }

    @Override
    public CigoHolder<ListItemCollectionOrHistoryModel.Data> createHolder(final Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_collectionorhistory_listitem, parent, false);
        final CigoHolder<ListItemCollectionOrHistoryModel.Data> holder = new CigoHolder<ListItemCollectionOrHistoryModel.Data>(v);
        // The listener captures this one holder, so every tap on this view reports the same holder
        // object, whatever data it holds at that moment.
        v.findViewById(R.id.delbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != doDeleteListener) {
                    doDeleteListener.onDelete(holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void UpdateHolder(CigoHolder<ListItemCollectionOrHistoryModel.Data> holder) {
        // Hidden on every bind because onItemLongClickListener shows it. Without this, a reused
        // view would keep a button revealed on an earlier row.
        holder.getRootView().findViewById(R.id.delbtn).setVisibility(View.GONE);
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        // The placeholder is set first so a reused view does not show the previous row's image
        // while ImageLoader fetches the new one.
        icon.setImageResource(R.drawable.empty);
        ImageLoader.getInstance().displayImage(holder.getData().getImg(), icon);
        ((TextView) holder.getRootView().findViewById(R.id.title)).setText(holder.getData().getTitle());
        ((TextView) holder.getRootView().findViewById(R.id.summary)).setText(holder.getData().getSummary());
        ((TextView) holder.getRootView().findViewById(R.id.createDate)).setText(Tools.getStrTime(holder.getData().getCreate_time(), "yyyy-MM-dd"));

        // Both count layouts are set in each case so a reused view shows only one of them.
        // view_num is appended to an empty string so setText receives text rather than a number.
        switch (dataTarget) {
            case 1: // 点播
                holder.getRootView().findViewById(R.id.vod_viewnum_layout).setVisibility(View.VISIBLE);
                holder.getRootView().findViewById(R.id.school_viewnum_layout).setVisibility(View.GONE);
                ((TextView) holder.getRootView().findViewById(R.id.vod_viewNum)).setText(holder.getData().getView_num() + "");
                break;
            case 3: // 学堂
                holder.getRootView().findViewById(R.id.vod_viewnum_layout).setVisibility(View.GONE);
                holder.getRootView().findViewById(R.id.school_viewnum_layout).setVisibility(View.VISIBLE);
                ((TextView) holder.getRootView().findViewById(R.id.school_viewNum)).setText(holder.getData().getView_num() + "");
                break;
        }
    }

    @Override
    protected void onItemClick(Context context, CigoHolder<ListItemCollectionOrHistoryModel.Data> holder) {
        super.onItemClick(context, holder);

        Intent intent;
        switch (dataTarget) {
            case 1: // 点播
                intent = new Intent(context, VodDetail.class);
                intent.putExtra("vod_id", holder.getData().getId());
                context.startActivity(intent);
                break;
            case 3: // 学堂
                intent = new Intent(context, SchoolDetail.class);
                intent.putExtra("school_id", holder.getData().getId());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemLongClickListener(final Context context, final CigoHolder<ListItemCollectionOrHistoryModel.Data> holder) {
        super.onItemLongClickListener(context, holder);

        // Handler() binds to the current thread's looper, so the button is shown in a later
        // message, after this long-click call has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                holder.getRootView().findViewById(R.id.delbtn).setVisibility(View.VISIBLE);
            }
        });
    }

}
