/*
 * Response shape for the province and city list: the payload is a list of Province, and each
 * Province carries its own list of City.
 */
package com.evvelin.xiaozhangshop.apimodel;

import com.dortavo.cigoandroidlib.api.ApiModel;
import com.dortavo.cigoandroidlib.api.BaseModel;

import java.util.List;

/**
 * Provinces, each with its cities.
 */
public class GetCityListModel extends ApiModel<List<GetCityListModel.Province>> {
    public static class Province extends BaseModel {
        private int id;
        private String name;
        /**
         * Cities nest one level deep under their province; a City has only an id and a name and no
         * list of its own.
         */
        private List<City> city_list;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<City> getCity_list() {
            return city_list;
        }
    }

    public static class City extends BaseModel {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
