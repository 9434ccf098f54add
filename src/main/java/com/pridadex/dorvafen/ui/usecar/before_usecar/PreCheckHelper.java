/*
 * Reads the statuses of a PreCheck answer to decide whether verification is still pending and
 * whether only the photo step remains.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import com.pridadex.dorvafen.bean.PreCheck;

/**
 * 用车前检查的结果判断：人脸比对(facialCompareStatus)、短信验证(smsStatus)为 1 待验证、2 已通过、3 未通过；
 * 强制拍照(forcedPhotoStatus)为 0 不强制、1 待拍照、2 已拍照
 */
public class PreCheckHelper {

    /** 开启行程前是否还有待完成的验证 */
    public static boolean needAuth(PreCheck preCheck) {
        // A failed SMS check (3) also counts as pending; for example, facial 2, SMS 3 and photo 0
        // gives true.
        return preCheck.getFacialCompareStatus() == 1 || preCheck.getSmsStatus() == 1 || preCheck.getSmsStatus() == 3
                || preCheck.getForcedPhotoStatus() == 1;
    }

    /** 只需拍照，不需人脸比对或短信验证 */
    public static boolean isPhotoOnly(PreCheck preCheck) {
        return preCheck.getFacialCompareStatus() != 1 && preCheck.getSmsStatus() != 1;
    }
}
