/*
 * Response shape for one school's detail: the payload is a single Data object.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

/**
 * Detail of one school; tel may hold several numbers separated by commas.
 */
public class SchoolModel extends ApiModel<SchoolModel.Data> {
    /**
     * Unlike the school list row, the detail has tel and detail but no summary or create_time.
     */
    public static class Data extends BaseModel {
        private int id;
        private String img;
        private String title;
        /**
         * This is one String even when it holds several numbers, so a caller that dials one must
         * split it on commas first; a value with no comma is a single number.
         */
        private String tel;
        private String detail;
        private int view_num;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTel() {
            return tel;
        }

        public String getDetail() {
            return detail;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
