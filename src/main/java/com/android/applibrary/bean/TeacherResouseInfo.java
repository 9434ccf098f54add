/*
 * Describes how to place and reveal one overlay image and an optional button inside a
 * RelativeLayout. The constructor fixes the image's type, resource id string, alignment flags,
 * margins and scale pivot, while the button's id, alignment and margins are set afterwards through
 * setters. getLayoutParams and getButtonLayoutParams turn those flags into RelativeLayout rules,
 * and getScaleAnimation builds a 300 ms grow-in animation around the stored pivot. Layout params
 * and animations are rebuilt on each call, so only the plain fields are stored.
 */
package com.android.applibrary.bean;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.Serializable;

public class TeacherResouseInfo implements Serializable{

    public String type;//图片类型

    /**
     * Held as a string rather than an int resource id.
     */
    public String resIdStr;//R 文件 id 字符串

    public boolean alginLeft;//是否与其父容器的左侧对齐

    public boolean alginTop;//是否与其父容器的上方对齐

    public boolean alginRight;//是否与其父容器的右侧对齐

    public boolean alginBottom;//是否与其父容器的底部对齐

    public boolean alginCenter;//是否位于其父容器的水平和垂直的中心

    public int margeLeft;//左

    public int margeTop;//上

    public int margeRight;//右

    public int margeBottom;//下

    /**
     * Pivot types go straight to ScaleAnimation, so they must be one of Animation's ABSOLUTE,
     * RELATIVE_TO_SELF or RELATIVE_TO_PARENT constants, and the pivot value is read in that unit.
     */
    public int pivotXType;//x 轴放大缩小基点类型

    public int pivotYType;//y 轴放大缩小基点类型

    public float pivotXValue;//x 轴放大缩小基点

    public float pivotYValue;//y 轴放大缩小基点


    /**
     * Button fields are not set by the constructor; they start with no alignment and zero margins
     * until the setters run.
     */
    public String resButtonBtnIdStr;//R 文件 id 字符串

    public boolean btnAlginLeft = false;//是否与其父容器的左侧对齐

    public boolean btnAalginTop = false;//是否与其父容器的上方对齐

    public boolean btnAlginRight = false;//是否与其父容器的右侧对齐

    public boolean btnAlginBottom = false;//是否与其父容器的底部对齐

    public boolean btnAlginCenter = false;//是否位于其父容器的水平和垂直的中心

    public int btnMarginLeft;//左

    public int btnMarginTop;//上

    public int btnMarginRight;//右

    public int btnMarginBottom;//下

    /**
     * Starts true for every instance, since no constructor sets it.
     */
    public boolean hasText = true;

    /**
     * Margin parameters are named margin* but land in the marge* fields; pivot arguments come as X
     * type, X value, Y type, Y value, which differs from the field order.
     */
    public TeacherResouseInfo(String type, String resIdStr, boolean alginLeft, boolean alginTop, boolean alginRight, boolean alginBottom, boolean alginCenter,
    int marginLeft,int marginTop,int marginRight,int marginBottom,
                              int pivotXType, float pivotXValue , int pivotYType , float pivotYValue){

        this.type = type;
        this.resIdStr = resIdStr;

        this.alginLeft = alginLeft;
        this.alginTop = alginTop;
        this.alginRight = alginRight;
        this.alginBottom = alginBottom;
        this.alginCenter = alginCenter;

        this.margeLeft = marginLeft;
        this.margeTop = marginTop;
        this.margeRight = marginRight;
        this.margeBottom = marginBottom;

        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    public String getType() {
        return type;
    }

    public String getResIdStr() {
        return resIdStr;
    }

    public int getMargeTop() {
        return margeTop;
    }

    public int getMargeBottom() {
        return margeBottom;
    }

    public int getMargeLeft() {
        return margeLeft;
    }

    public int getMargeRight() {
        return margeRight;
    }

    public LayoutParams getLayoutParams(){
        // Each call builds a fresh wrap-content params object, then adds one rule per true flag;
        // the flags are not exclusive, so left and right both true add both rules together.
        LayoutParams  btnLp= new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if(this.alginLeft){
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if(this.alginTop){
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if(this.alginRight){
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if(this.alginBottom){
            btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if(this.alginCenter){
            // CENTER_IN_PARENT is added on top of any edge rules already set, so a pure centre
            // needs the four edge flags left false.
            btnLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        // Margins go in left, top, right, bottom order, in pixels as RelativeLayout reads them.
        btnLp.setMargins(margeLeft,margeTop,margeRight,margeBottom);

        return btnLp;
    }

    public LayoutParams getButtonLayoutParams() {
        // The button spans the parent width (FILL_PARENT) with wrap-content height; margins are
        // set before the rules, and the two do not depend on each other.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(btnMarginLeft,btnMarginTop,btnMarginRight,btnMarginBottom);
        // Only the four edge flags are consulted here.
        if (this.btnAlginLeft) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (this.btnAalginTop) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (this.btnAlginRight) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (this.btnAlginBottom) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return lp;
    }

    public String getResButtonBtnIdStr() {
        return resButtonBtnIdStr;
    }

    public void setResButtonBtnIdStr(String resButtonBtnIdStr) {
        this.resButtonBtnIdStr = resButtonBtnIdStr;
    }

    public boolean isBtnAlginLeft() {
        return btnAlginLeft;
    }

    public void setBtnAlginLeft(boolean btnAlginLeft) {
        this.btnAlginLeft = btnAlginLeft;
    }

    public boolean isBtnAalginTop() {
        return btnAalginTop;
    }

    public void setBtnAalginTop(boolean btnAalginTop) {
        this.btnAalginTop = btnAalginTop;
    }

    public boolean isBtnAlginRight() {
        return btnAlginRight;
    }

    public void setBtnAlginRight(boolean btnAlginRight) {
        this.btnAlginRight = btnAlginRight;
    }

    public boolean isBtnAlginBottom() {
        return btnAlginBottom;
    }

    public void setBtnAlginBottom(boolean btnAlginBottom) {
        this.btnAlginBottom = btnAlginBottom;
    }

    public boolean isBtnAlginCenter() {
        return btnAlginCenter;
    }

    public void setBtnAlginCenter(boolean btnAlginCenter) {
        this.btnAlginCenter = btnAlginCenter;
    }

    public int getBtnMarginLeft() {
        return btnMarginLeft;
    }

    public void setBtnMarginLeft(int btnMarginLeft) {
        this.btnMarginLeft = btnMarginLeft;
    }

    public int getBtnMarginTop() {
        return btnMarginTop;
    }

    public void setBtnMarginTop(int btnMarginTop) {
        this.btnMarginTop = btnMarginTop;
    }

    public int getBtnMarginRight() {
        return btnMarginRight;
    }

    public void setBtnMarginRight(int btnMarginRight) {
        this.btnMarginRight = btnMarginRight;
    }

    public int getBtnMarginBottom() {
        return btnMarginBottom;
    }

    public void setBtnMarginBottom(int btnMarginBottom) {
        this.btnMarginBottom = btnMarginBottom;
    }

    public boolean isHasText() {
        return hasText;
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }

    public Animation getScaleAnimation() {
        // Scales X and Y from 0 to full size around the stored pivot, e.g. RELATIVE_TO_SELF with
        // 0.5 on both axes grows the view out of its centre.
        Animation alphaAnimation = new ScaleAnimation(0,1,0,1,pivotXType,pivotXValue,pivotYType,pivotYValue);
        // Runs for 300 ms; each call returns a new Animation, so starting one does not affect
        // another.
        alphaAnimation.setDuration(300);
        return alphaAnimation;
    }

}
