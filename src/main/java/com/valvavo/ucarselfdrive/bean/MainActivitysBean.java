package com.valvavo.ucarselfdrive.bean;

import com.pridadex.dorvafen.bean.NoticeBean;

/**
 * 首页的通知、活动（通知对话框轮播的一页）：字段同 NoticeBean（id、url、contentImgUrl ...）
 */
public class MainActivitysBean extends NoticeBean {
}
