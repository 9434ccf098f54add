/*
 * Serializable holder for an opening advert, three separately named notices and a list of further
 * notices. Its setters store the given references directly, with no copying or validation. Callers
 * therefore share the same objects and list they pass in.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdBean implements Serializable{


    private OpeningAdvert openingAdvert;

    private NoticeBean shortNotice;
    private NoticeBean appointmenNotice;
    private NoticeBean orderNotice;

    /**
     * No default is assigned, so this stays null until setList is called.
     */
    private ArrayList<NoticeBean> list;

    public NoticeBean getAppointmenNotice() {
        return appointmenNotice;
    }

    public ArrayList<NoticeBean> getList() {
        return list;
    }

    public OpeningAdvert getOpeningAdvert() {
        return openingAdvert;
    }

    public NoticeBean getOrderNotice() {
        return orderNotice;
    }

    public NoticeBean getShortNotice() {
        return shortNotice;
    }

    public void setAppointmenNotice(NoticeBean appointmenNotice) {
        this.appointmenNotice = appointmenNotice;
    }

    public void setList(ArrayList<NoticeBean> list) {
        this.list = list;
    }

    public void setOpeningAdvert(OpeningAdvert openingAdvert) {
        this.openingAdvert = openingAdvert;
    }

    public void setOrderNotice(NoticeBean orderNotice) {
        this.orderNotice = orderNotice;
    }

    public void setShortNotice(NoticeBean shortNotice) {
        this.shortNotice = shortNotice;
    }

    @Override
    public String toString() {
        // Prints the list first, then the single fields. Nested objects appear through their own
        // toString, and any unset field prints as null.
        return "AdBean{" + "list=" + list + ", openingAdvert=" + openingAdvert + ", shortNotice=" + shortNotice + ", appointmenNotice=" + appointmenNotice + ", orderNotice=" + orderNotice + '}';
    }
}
