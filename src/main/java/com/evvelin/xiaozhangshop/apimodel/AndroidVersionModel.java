package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

/**
 * Reply to the update check: the newest version's code and name, and the download url.
 */
public class AndroidVersionModel extends ApiModel<AndroidVersionModel.Data> {
    public static class Data extends BaseModel {
        private int versionCode;
        private String versionName;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }
    }
}
