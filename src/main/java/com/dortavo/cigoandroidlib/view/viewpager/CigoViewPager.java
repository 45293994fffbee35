/*
 * Compound banner view that inflates a layout holding a ViewPager and a row of page icons, and
 * keeps the selected icon in step with the current page. Callers first call init with an item
 * manager and data list to install the adapter. They may then chain the icon setters, and call
 * notifyDataSetChanged after changing the list. Icons are built only in that call, and only while
 * the show flag is true. Page changes then move the highlight through the pager's listener.
 */
package com.dortavo.cigoandroidlib.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortavo.cigoandroidlib.R;

import java.util.List;

public class CigoViewPager<T> extends LinearLayout {

    private ViewPager viewPager;
    private LinearLayout pageIconContainer;
    private boolean showPageIconFlag = true;  //是否再次重新绘制页码图标更新
    private CigoAdaptor cigoAdapter;
    private int pageIconResId;  //页面选项图片资源

    public ViewPager getViewPager() {
        return viewPager;

    }

    public enum PageIconAlign {//选项图标所在的位置，有左中右3种
        ALIGN_PARENT_LEFT,     //父布局左边
        ALIGN_PARENT_RIGHT,    //父布局右边
        CENTER_HORIZONTAL;    //父布局居中
    }


    public CigoViewPager(Context context) {
        super(context);
        init(context);
    }

    public CigoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CigoViewPager);

        typedArray.recycle();
        init(context);

    }

    private void init(Context context) {
        //绑定内置布局
        View view = LayoutInflater.from(context).inflate(R.layout.cigo_banner, this, true);
        // Inflating with attachToRoot true adds the layout under this view, so these lookups find
        // the pager and icon row among its children.
        viewPager = view.findViewById(R.id.viewPager);
        pageIconContainer = view.findViewById(R.id.pageIconContaner);

        //设置监听,切换展示选项
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection matters for the icons; scroll progress and scroll state are
                // ignored.
                showCurrentPageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showCurrentPageIndicator(int currentPos) {
        // Guards against a page with no icon, as before icons are built or while the flag is off.
        // With 3 icons and page 2, icons 0 and 1 are deselected and icon 2 is selected; page 3
        // changes nothing.
        if (pageIconContainer.getChildCount() > 0 && currentPos < pageIconContainer.getChildCount()) {
            //更新图标
            for (int i = 0; i < pageIconContainer.getChildCount(); i++) {
                pageIconContainer.getChildAt(i).setSelected(false);
            }

            pageIconContainer.getChildAt(currentPos).setSelected(true);
        }

    }

    //初始化viewpager的适配器，返回自身以便链式调用
    public CigoViewPager init(CigoItemMg<T> cigoItemMg, List<T> dataList) {
        // Replaces any earlier adapter. notifyDataSetChanged calls the adapter directly, so this
        // must have run first.
        cigoAdapter = new CigoAdaptor(cigoItemMg, dataList);
        viewPager.setAdapter(cigoAdapter);
        return this;
    }

    public void notifyDataSetChanged() {
        cigoAdapter.notifyDataSetChanged();
        // When the flag is false the old icons stay as they were, even if the item count changed.
        if (showPageIconFlag) {
            refreshPageIcon();
        }
    }

    private void refreshPageIcon() {


        // Icons are rebuilt from scratch, one per item. For example, 4 items give 4 icons with the
        // current page's one selected.
        pageIconContainer.removeAllViews(); //容器总清空子项
        if (cigoAdapter.getDataList() != null && cigoAdapter.getDataList().size() > 0) {
            //viewpager内容个数就是选项个数
            for (int i = 0; i < cigoAdapter.getDataList().size(); i++) {
                ImageView imageView = new ImageView(getContext());

                //选项的边距
                imageView.setPadding(5, 0, 5, 0);
                //设置选项图片
                imageView.setImageResource(pageIconResId);
                pageIconContainer.addView(imageView);
            }
            //在用户界面中，当前页的选项点高亮
            showCurrentPageIndicator(viewPager.getCurrentItem());

        }

    }

    public CigoViewPager setShowPageIconFlag(boolean showPageIconFlag) {
        this.showPageIconFlag = showPageIconFlag;
        return this;
    }

    public CigoViewPager setPageIconResId(int pageIconResId) {
        this.pageIconResId = pageIconResId;
        return this;

    }

    public CigoViewPager setPageIconAlign(PageIconAlign pageIconAlign) {

        // The cast needs the icon row's parent in the inflated layout to be a RelativeLayout. Each
        // rule is set to TRUE for the chosen alignment and to 0, which clears it, for the others,
        // so only one applies and a later call can switch sides.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) pageIconContainer.getLayoutParams();
        ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT, pageIconAlign == PageIconAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, pageIconAlign == PageIconAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL, pageIconAlign == PageIconAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);

        // Setting the params again makes the layout pick up the changed rules.
        pageIconContainer.setLayoutParams(ll);
        return this;
    }

}
