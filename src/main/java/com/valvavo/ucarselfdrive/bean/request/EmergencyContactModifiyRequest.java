/*
 * Request parameters for saving an emergency contact: phone, name and relation. The fields are
 * public strings with setters only, and each stays null until set.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 紧急联系人保存
 */
public class EmergencyContactModifiyRequest extends BaseRequestParams {


    public String urgentPhone;       //	联系人手机号
    public String urgentPeople;            //	联系人
    public String urgentRelation;        //	联系人关系


    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
    }


    public void setUrgentPeople(String urgentPeople) {
        this.urgentPeople = urgentPeople;
    }


    public void setUrgentRelation(String urgentRelation) {
        this.urgentRelation = urgentRelation;
    }


}
