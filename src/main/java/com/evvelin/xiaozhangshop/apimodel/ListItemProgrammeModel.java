/*
 * Response shape for a channel's programme list: a list of ListItemProgrammeData entries.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Today's programme of a live channel; show_date is in Unix seconds.
 */
public class ListItemProgrammeModel extends ApiModel<List<ListItemProgrammeModel.ListItemProgrammeData>> {
    /**
     * This row has no id, so an entry is told apart only by its time and text.
     */
    public static class ListItemProgrammeData extends BaseModel {
        /**
         * The value is a String of seconds, so it must be passed as text to something like
         * Tools.getStrTime, as ToolsTest does with such values, before it can be shown as a time.
         */
        private String show_date;
        private String img;
        private String title;
        private String summary;

        public String getShow_date() {
            return show_date;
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
    }
}
