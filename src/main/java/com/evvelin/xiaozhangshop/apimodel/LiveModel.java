/*
 * Response shape for one live's detail: the payload is a single Data object, not a list.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Detail of one live, with the schools linked to it.
 */
public class LiveModel extends ApiModel<LiveModel.Data> {
    public static class Data extends BaseModel {
        private int id;
        /**
         * This is a String, while id is an int, so the two cannot be compared or swapped without
         * conversion.
         */
        private String activity_id;
        private String title;
        private String summary;
        private String create_time;
        private int view_num;
        /**
         * Reuses the school list row type, so each linked school carries the same six fields as a
         * row on the school list.
         */
        private List<ListItemSchoolModel.ListItemSchoolData> linked_school;

        public int getId() {
            return id;
        }

        public String getActivity_id() {
            return activity_id;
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

        public List<ListItemSchoolModel.ListItemSchoolData> getLinked_school() {
            return linked_school;
        }
    }
}
