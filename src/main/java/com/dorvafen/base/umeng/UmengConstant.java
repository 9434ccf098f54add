/*
 * Event identifier strings for Umeng analytics, grouped by feature: friend invitations, the notice
 * button, login during balance top-up, and the home-page long-term rental entry.
 */
package com.dorvafen.base.umeng;

/**
 * 接口描述：友盟统计的属性配置类.
 */
public interface UmengConstant {

    // ================= 邀请好友 ==================
    String invite_click = "invite_click";   // 点击邀请按钮
    /**
     * Each value equals its field name, so the event key that gets reported matches the constant.
     */
    String invite_msg = "invite_msg";       // 发起短息邀请


    String notice_click = "notice_click";         // 点击消息按钮

    // ================= 余额充值 ==================
    String ali_login_click = "ali_login_click";          // 支付宝登录
    String ali_login_click_open = "ali_login_click_open";     // 支付宝登录_点击开通
    String ali_login_succ = "ali_login_succ";           // 支付宝登录_登录成功
    /**
     * Kept with the login events; it marks SMS verification that completed the login.
     */
    String sms_api_succ = "sms_api_succ";             // 短信验证通过支付宝登录


    // =============== 首页长租房车 的点击 ===============
    String long_rent_click = "long_rent_click";     // 长租房车
}
