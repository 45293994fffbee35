/*
 * Response shape for one page of the live list: a list of ListItemLiveData rows.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * One page of the live list.
 */
public class ListItemLiveModel extends ApiModel<List<ListItemLiveModel.ListItemLiveData>> {
    public static class ListItemLiveData extends BaseModel {
        /**
         * These six fields match the vod and school list rows by name and type.
         */
        private int id;
        private String img;
        private String title;
        private String summary;
        /**
         * The creation time stays the String it came in as; nothing here parses or formats it.
         */
        private String create_time;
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

        public String getSummary() {
            return summary;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
