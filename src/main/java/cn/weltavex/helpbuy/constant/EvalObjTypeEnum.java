/*
 * Names the three kinds of rating target, each with a label and a number, and resolves either
 * value back to its constant by a linear scan over values() that returns null on no match.
 */
package cn.weltavex.helpbuy.constant;

public enum EvalObjTypeEnum {
    SHOP_TRUST("商家信誉度", 0),
    COURIER_TRUST("快递员信誉度", 1),
    COURIER_APPEAR("快递员颜值", 2);

    /**
     * 评价对象文字
     */
    private String strValue;

    /**
     * 评价对象数字
     */
    private int intValue;

    /**
     * Numbers are 0, 1 and 2, so getEnumByInt(2) returns COURIER_APPEAR and getEnumByInt(3)
     * returns null.
     */
    private EvalObjTypeEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    /**
     * 根据int id 返回 EvalObjTypeEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return EvalObjTypeEnum
     */
    public static EvalObjTypeEnum getEnumByInt(int id) {
        for (EvalObjTypeEnum c : EvalObjTypeEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 EvalObjTypeEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return EvalObjTypeEnum
     */
    public static EvalObjTypeEnum getEnumByStr(String str) {
        // Matching is exact and case-sensitive through equals on the argument, so a null str
        // throws NullPointerException.
        for (EvalObjTypeEnum c : EvalObjTypeEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }

}
