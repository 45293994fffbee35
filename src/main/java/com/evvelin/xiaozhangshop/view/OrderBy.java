/*
 * A sort selector with three tappable options (collection count, view count and creation time)
 * that tracks one active key and a direction. Taps go through onClick to changeOrderbyState, which
 * advances the state, redraws through showState and then notifies the listener. setState sets both
 * values from outside and redraws without notifying the listener. The getters expose the current
 * pair, so a caller can read it after a callback or before a load.
 */
package com.evvelin.xiaozhangshop.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvelin.xiaozhangshop.R;

public class OrderBy extends FrameLayout implements View.OnClickListener {

    private int orderbyKey = 0;//0 none, 1 create time, 2 collection count, 3 view count
    /**
     * 0 shows the descending icon and 1 the ascending one; it is reset to 0 whenever the key
     * changes or is cleared.
     */
    private int orderbySort = 0;

    private LinearLayout collectionNum;
    private ImageView collectionNumIcon;
    private TextView collectionNumTitle;
    private LinearLayout viewNum;
    private ImageView viewNumIcon;
    private TextView viewNumTitle;
    private LinearLayout createTime;
    private TextView createTimeTitle;
    private ImageView createTimeIcon;

    private OrderByListener orderByListener;

    public OrderBy(Context context) {
        super(context);
        // Inflating with this as the root adds the layout's children to this frame, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_orderby, this);
        collectionNum = (LinearLayout) findViewById(R.id.collection_num);
        collectionNumIcon = (ImageView) findViewById(R.id.collection_num_icon);
        collectionNumTitle = (TextView) findViewById(R.id.collection_num_title);

        viewNum = (LinearLayout) findViewById(R.id.view_num);
        viewNumIcon = (ImageView) findViewById(R.id.view_num_icon);
        viewNumTitle = (TextView) findViewById(R.id.view_num_title);

        createTime = (LinearLayout) findViewById(R.id.create_time);
        createTimeTitle = (TextView) findViewById(R.id.create_time_title);
        createTimeIcon = (ImageView) findViewById(R.id.create_time_icon);

        // Only the three containers take clicks; onClick maps each container's id to its key.
        collectionNum.setOnClickListener(this);
        viewNum.setOnClickListener(this);
        createTime.setOnClickListener(this);
    }

    public void setOrderByListener(OrderByListener orderByListener) {
        this.orderByListener = orderByListener;
    }

    public int getOrderbyKey() {
        return orderbyKey;
    }

    public int getOrderbySort() {
        return orderbySort;
    }

    /**
     * Values are stored and drawn as given, with no range check, and the listener is not called.
     */
    public void setState(int orderbyKey, int orderbySort) {
        this.orderbyKey = orderbyKey;
        this.orderbySort = orderbySort;
        showState();
    }

    @Override
    public void onClick(View view) {
        // collection_num maps to 2, view_num to 3 and create_time to 1; any other id does nothing.
        switch (view.getId()) {
            case R.id.collection_num:
                changeOrderbyState(2);
                break;
            case R.id.view_num:
                changeOrderbyState(3);
                break;
            case R.id.create_time:
                changeOrderbyState(1);
                break;
        }
    }

    // Cycles the same key through descending -> ascending -> none; a new key starts descending
    private void changeOrderbyState(int orderbyKey) {
        // For example, with key 3 and sort 0, tapping view count again gives sort 1, and a third
        // tap gives key 0 and sort 0. Tapping collection count at any point gives key 2 and sort
        // 0.
        if (this.orderbyKey == orderbyKey) {
            if (orderbySort==0) {
                orderbySort=1;
            }
            else {
                this.orderbyKey = 0;
                orderbySort=0;
            }
        }
        else {
            this.orderbyKey = orderbyKey;
            orderbySort=0;
        }
        showState();
        // The listener gets the new values only after the display is redrawn; with no listener
        // set, taps only change what is shown.
        if (orderByListener!=null) orderByListener.onOrderByChange(this.orderbyKey,orderbySort);
    }

    private void showState(){
        collectionNumTitle.setSelected(2 == orderbyKey);
        viewNumTitle.setSelected(3 == orderbyKey);
        createTime.setSelected(1 == orderbyKey);

        // The active key shows the active descending or ascending icon according to orderbySort;
        // the inactive keys show the common descending icon.
        collectionNumIcon.setImageResource(2 == orderbyKey ? (orderbySort==0 ? R.drawable.icon_order_desc_active : R.drawable.icon_order_asc_active) : R.drawable.icon_order_desc_common);
        viewNumIcon.setImageResource(3 == orderbyKey ? (orderbySort==0 ? R.drawable.icon_order_desc_active : R.drawable.icon_order_asc_active) : R.drawable.icon_order_desc_common);
        createTimeIcon.setImageResource(1 == orderbyKey ? (orderbySort==0 ? R.drawable.icon_order_desc_active : R.drawable.icon_order_asc_active) : R.drawable.icon_order_desc_common);
    }

    /**
     * Implemented by the owner to re-sort or reload after a tap, receiving the same key and sort
     * values the getters return.
     */
    public interface OrderByListener {
        void onOrderByChange(int orderbyKey, int orderbySort);
    }
}
