/*
 * Response model for the SMS verify-code check: an ApiModel typed with Data, whose one field holds
 * the confirm code the response carries.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

public class CheckSmsVerifyCodeModel extends ApiModel<CheckSmsVerifyCodeModel.Data> {
    public static class Data extends BaseModel {
        private String confirm_code;//确认码

        public String getConfirm_code() {
            return confirm_code;
        }

        public void setConfirm_code(String confirm_code) {
            this.confirm_code = confirm_code;
        }
    }
}
