/*
 * Response shape for the recent-history strip: a list of Data rows.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * The most recently viewed items; target says what each one opens (1 = vod, 3 = school).
 */
public class ListItemTopHistoryModel extends ApiModel<List<ListItemTopHistoryModel.Data>> {
    /**
     * Unlike the other list rows, this one has no summary or create_time field but adds target.
     */
    public static class Data extends BaseModel {
        private int id;
        private String img;
        private String title;
        private int view_num;
        /**
         * Only the codes named in the class comment have a meaning stated here; this class does
         * not check the value.
         */
        private int target;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getView_num() {
            return view_num;
        }

        public int getTarget() {
            return target;
        }
    }
}
