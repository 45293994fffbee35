package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

/**
 * Reply to a login; its data carries the phone that identifies the user.
 */
public class LogInModel extends ApiModel<LogInModel.Data> {
    public static class Data extends BaseModel {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
