/*
 * Response envelope whose data is a list of money records. Each record is a static nested
 * DataEntity made only of string fields, with no accessors, so its fields are read directly.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

import java.util.List;

public class Money extends BaseResponse {

    public List<DataEntity> data;

    public static class DataEntity {

        public String admin_id;
        public String id;
        public String is_delete;
        public String is_show;
        public String order_id;
        public String price;
        public String sort_time;
        public String type;
        public String user_id;
    }

}
