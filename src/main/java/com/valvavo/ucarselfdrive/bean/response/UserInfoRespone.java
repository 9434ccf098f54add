/*
 * Extends BaseResponse with a nested DataEntity holding four strings named phone, phoneLogin,
 * PHPSESSID and imei, plus request and sql_data objects whose nested classes declare no fields,
 * each paired with an MD5 string.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class UserInfoRespone extends BaseResponse {


    public DataEntity data;

    public static class DataEntity {

        public String phone;
        public String phoneLogin;
        public String PHPSESSID;
        public String imei;

        public RequestEntity request;

        public static class RequestEntity {
        }

        public String request_MD5;

        public SqlDataEntity sql_data;

        public static class SqlDataEntity {
        }

        public String sql_MD5;
    }
}
