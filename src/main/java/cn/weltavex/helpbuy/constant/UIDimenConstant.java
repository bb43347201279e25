/*
 * Collects fixed layout values: the title and tab bar heights, both 50 dp, and two aspect ratios
 * of 0.4 and 0.2125.
 */
package cn.weltavex.helpbuy.constant;

public class UIDimenConstant {
    /*
     title高度
      */
    public static final int TITLE_HEIGHT_DP = 50;


    /**
     * tabbar高度
     */
    public static final int TAB_BAR_HEIGHT_DP = 50;

    /*
ad的图片长宽比*/
    public static final double AD_L_W_RATIO = 0.4;

    /**
     * 主页按钮长宽比
     */
    public static final double HOME_BTN_L_W_RATIO = 0.2125;
}
