/*
 * Maps each state of a user's courier registration request to a display label and a stored number,
 * and turns either one back into a constant; both lookups scan values() in declaration order and
 * return null when nothing matches.
 */
package cn.weltavex.helpbuy.constant;

public enum ApplyStateEnum {
    NOT_REGISTERED("未注册", 0),//用户未申请注册快递员
    APPROVING("待审核", 1),//用户已申请注册快递员,待审核
    AGREED("已通过", 2),//用户注册快递员申请已通过
    REFUSED("已拒绝", 3);//用户注册快递员申请未通过

    /**
     * 注册申请状态文字
     */
    private String strValue;

    /**
     * 注册申请状态数字
     */
    private int intValue;

    /**
     * Numbers run 0 to 3 with no gaps, so getEnumByInt(2) yields AGREED and getEnumByInt(4) yields
     * null.
     */
    private ApplyStateEnum(String strValue, int intValue) {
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
     * 根据int id 返回 ApplyStateEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return ApplyStateEnum
     */
    public static ApplyStateEnum getEnumByInt(int id) {
        for (ApplyStateEnum c : ApplyStateEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 ApplyStateEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return ApplyStateEnum
     */
    public static ApplyStateEnum getEnumByStr(String str) {
        // equals is called on the argument, so a null str throws NullPointerException instead of
        // returning null.
        for (ApplyStateEnum c : ApplyStateEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }
}
