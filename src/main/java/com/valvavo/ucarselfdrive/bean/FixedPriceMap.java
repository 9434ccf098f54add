/*
 * Holds a kilometre limit, a pay type and a custom prebook time window as snake_case text fields,
 * read through camelCase getters. With no setters or constructor, the fields stay null unless
 * filled by other means.
 */
package com.valvavo.ucarselfdrive.bean;

public class FixedPriceMap {
    private String limit_kilom;
    private String pay_type;
    private String custom_prebook_time_begin;
    private String custom_prebook_time_end;

    public String getCustomPrebookTimeBegin() {
        return custom_prebook_time_begin;
    }

    public String getCustomPrebookTimeEnd() {
        return custom_prebook_time_end;
    }

    public String getLimitKilom() {
        return limit_kilom;
    }

    public String getPayType() {
        return pay_type;
    }
}
