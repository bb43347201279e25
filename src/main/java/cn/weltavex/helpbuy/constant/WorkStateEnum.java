/*
 * Pairs the two order-taking states with a label and a stored number, and maps either back to a
 * constant by scanning values(), returning null when nothing matches.
 */
package cn.weltavex.helpbuy.constant;

/**
 * 工作状态
 */
public enum WorkStateEnum {
    STOP("停止接单", 0),//用户初始状态，停止接单
    ACCEPT("开始接单", 1);//开启接单状态

    /**
     * 工作状态文字
     */
    private String strValue;

    /**
     * 工作状态数字
     */
    private int intValue;

    /**
     * STOP is 0 and ACCEPT is 1, so getEnumByInt(1) returns ACCEPT and any other number returns
     * null.
     */
    private WorkStateEnum(String strValue, int intValue) {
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
     * 根据int id 返回 WorkStateEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return WorkStateEnum
     */
    public static WorkStateEnum getEnumByInt(int id) {
        for (WorkStateEnum c : WorkStateEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 WorkStateEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return WorkStateEnum
     */
    public static WorkStateEnum getEnumByStr(String str) {
        // A null str throws NullPointerException, because equals is called on the argument.
        for (WorkStateEnum c : WorkStateEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }
}
