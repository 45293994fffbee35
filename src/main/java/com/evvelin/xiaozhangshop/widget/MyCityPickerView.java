/*
 * Builds a two-level province and city picker dialog from a list of province models. The
 * constructor turns the provinces into a list of names and a matching list of city-name lists,
 * gives both to the picker with linked wheels, and registers an internal select listener. When a
 * choice is confirmed, that listener passes the original province list and the chosen province and
 * city indices to the listener set through setOnCitySelectListener. The caller then maps those
 * indices back to the models.
 */
package com.evvelin.xiaozhangshop.widget;

import android.content.Context;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.evvelin.xiaozhangshop.apimodel.GetCityListModel;

import java.util.ArrayList;
import java.util.List;

    /**
     * 选择城市对话框
     */
    public class MyCityPickerView extends OptionsPickerView {

        private final Context mContext;
        /**
         * Kept so the select callback can hand back the models; the indices it reports are
         * positions in this list.
         */
        private List<GetCityListModel.Province> mDataList = new ArrayList<>();
        /**
         * Entry i of this list and entry i of mListCity both describe province i of mDataList,
         * which keeps the two picker wheels in step.
         */
        private ArrayList<String> mListProvince = new ArrayList<>();
        private ArrayList<ArrayList<String>> mListCity = new ArrayList<>();

        private MyOnCitySelectListener mOnCitySelectListener;

        /**
         * Leaves both lists empty and sets no title, picker data or internal listener; only code
         * inside this class can call it.
         */
        private MyCityPickerView(Context context) {
            super(context);
            this.mContext = context;
        }

        /**
         * 显示已有数据
         *
         * @param context  应用上下文
         * @param dataList 有数据的结构
         */
        public MyCityPickerView(Context context, List<GetCityListModel.Province> dataList) {
            super(context);
            this.mContext = context;
            // With a null list the dialog stays empty, and no internal listener is registered, so
            // a listener added later is never called.
            if (dataList != null) {
                mDataList = dataList;
                // Must run before setPicker, because setPicker receives the two lists this call
                // fills.
                convertDataList(dataList);
                setTitle("选择城市");
                setPicker(mListProvince, mListCity, true);//数据依赖关系
                setCyclic(false, false, false);//不可循环滚动
                // Opens on the first province and its first city; the third index has no data
                // because only two levels are supplied.
                setSelectOptions(0, 0, 0); //设置选择页

                OptionsSelectListener();
            }
        }

        /**
         * 转换数据
         * @param dataList
         */
        private void convertDataList(List<GetCityListModel.Province> dataList) {
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    mListProvince.add(dataList.get(i).getName());
                    //第一步将每个省的城市遍历就放在另外一个集合当中
                    ArrayList<String> objects = new ArrayList<>();
                    for (int j = 0; j < dataList.get(i).getCity_list().size(); j++) {
                        objects.add(dataList.get(i).getCity_list().get(j).getName());
                    }
                    //第二步再将遍历好的集合丢进另一个集合当中！
                    mListCity.add(objects);
                }
            }
        }

    /**
     * 选择完毕后，回调选中的省、市位置
     */
    public void OptionsSelectListener() {
        setOnOptionsSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // The third wheel index is dropped, and a selection made before any listener is
                // set is ignored.
                if (mOnCitySelectListener != null)
                    mOnCitySelectListener.onCitySelect(mDataList, options1, options2);
            }
        });
    }

    /**
     * 设置选中时的监听
     *
     * @param listener 监听
     */
    public void setOnCitySelectListener(MyOnCitySelectListener listener) {
        // Replaces any earlier listener. It can be set after construction because the internal
        // listener reads this field only when a selection happens.
        this.mOnCitySelectListener = listener;
    }

    public interface MyOnCitySelectListener {
        void onCitySelect(List<GetCityListModel.Province> dataList, int options1, int options2);
    }
}
