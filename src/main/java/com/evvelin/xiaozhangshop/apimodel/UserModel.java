/*
 * Response shape for the user's profile: the payload is a single Data object.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

/**
 * The user's profile; sex 1 is woman, birth_day is in Unix seconds, province and city are ids.
 */
public class UserModel extends ApiModel<UserModel.Data> {
    public static class Data extends BaseModel {
        private String icon;
        private String nickname;
        private int sex;
        /**
         * This is a String of seconds; ToolsTest shows a birthday written by cutting the last
         * three digits off the milliseconds from Tools.getStringToDate and read back through
         * Tools.getStrTime.
         */
        private String birth_day;
        /**
         * Kept as int ids; GetCityListModel lists the provinces and cities with their ids.
         */
        private int province;
        private int city;

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getBirth_day() {
            return birth_day;
        }

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }
    }
}
