/*
 * Reply whose data is a list of banners; ApiModel supplies status, msg and errorCode, and each
 * BannerData carries an int id, an image string and an int target, filled by deserialisation and
 * read through getters only.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Banner list; target says what a banner opens (1 = vod, 3 = school).
 */
public class BannerModel extends ApiModel<List<BannerModel.BannerData>> {
    public static class BannerData extends BaseModel {
        private int id;
        private String img;
        private int target;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getTarget() {
            return target;
        }
    }
}
