/*
 * Response shape for the help list: a list of Data, each holding a title and its body text, with
 * no id to tell entries apart.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Help entries, each a title and its text.
 */
public class ListItemHelpModel extends ApiModel<List<ListItemHelpModel.Data>> {
    public static class Data extends BaseModel {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
