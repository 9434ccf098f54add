package com.dorvafen.base.imageloader.listener;

/**
 * 图片保存结果回调接口
 *
 */

public interface ImageSaveListener {
    //保存失败
    void onSaveFail();
    //保存成功
    void onSaveSuccess();
}
