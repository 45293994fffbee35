/*
 * Response shape for one vod's detail: the payload is a single Data object.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

/**
 * Detail of one vod; uu and vu identify the video for the player.
 */
public class VodModel extends ApiModel<VodModel.Data> {
    /**
     * Unlike the vod list row, the detail has uu, vu and detail but no summary or create_time.
     */
    public static class Data extends BaseModel {
        private int id;
        private String uu;
        private String vu;
        private String img;
        private String title;
        private String detail;
        private int view_num;

        public int getId() {
            return id;
        }

        public String getUu() {
            return uu;
        }

        public String getVu() {
            return vu;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getView_num() {
            return view_num;
        }
    }
}
