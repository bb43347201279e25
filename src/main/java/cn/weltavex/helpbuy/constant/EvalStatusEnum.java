/*
 * Pairs an order's rating status with a label and a stored number, and finds either again by
 * scanning values(), giving null when no constant matches.
 */
package cn.weltavex.helpbuy.constant;

public enum EvalStatusEnum {
    TO_EVAL("待评价", 1),
    EVALED("已评价", 2);

    /**
     * 订单评价状态文字
     */
    private String strValue;

    /**
     * 订单评价状态数字
     */
    private int intValue;

    /**
     * Numbering starts at 1, not 0, so getEnumByInt(0) returns null while getEnumByInt(1) returns
     * TO_EVAL.
     */
    private EvalStatusEnum(String strValue, int intValue) {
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

    /**
     * The lookups read intValue at call time, so a value set here changes what getEnumByInt
     * matches for every caller.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    /**
     * 根据int id 返回 EvalStatusEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return EvalStatusEnum
     */
    public static EvalStatusEnum getEnumByInt(int id) {
        for (EvalStatusEnum c : EvalStatusEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 EvalStatusEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return EvalStatusEnum
     */
    public static EvalStatusEnum getEnumByStr(String str) {
        // A null str throws NullPointerException, since equals is called on the argument itself.
        for (EvalStatusEnum c : EvalStatusEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }
}
