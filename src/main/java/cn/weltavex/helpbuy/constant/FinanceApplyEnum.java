/*
 * Tracks the states of a withdrawal request, each with a label and a stored number, and turns
 * either form back into a constant by scanning values(), returning null on no match.
 */
package cn.weltavex.helpbuy.constant;

/**
 * 财务申请状态
 */
public enum FinanceApplyEnum {
    APPROVING("待审核", 0),//用户已申请提现,待审核
    AGREED("已通过", 1),//用户提现申请已通过
    REFUSED("已拒绝", 2),//用户提现申请未通过
    PAIED("已支付", 3);//用户提现已支付

    /**
     * 财务申请状态文字
     */
    private String strValue;

    /**
     * 财务申请状态数字
     */
    private int intValue;

    /**
     * Numbers run 0 to 3, but the same names in ApplyStateEnum carry other numbers (AGREED is 1
     * here and 2 there), so stored values of the two enums are not interchangeable.
     */
    private FinanceApplyEnum(String strValue, int intValue) {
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
     * 根据int id 返回 FinanceApplyEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return FinanceApplyEnum
     */
    public static FinanceApplyEnum getEnumByInt(int id) {
        for (FinanceApplyEnum c : FinanceApplyEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 FinanceApplyEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return FinanceApplyEnum
     */
    public static FinanceApplyEnum getEnumByStr(String str) {
        // A null str throws NullPointerException rather than returning null.
        for (FinanceApplyEnum c : FinanceApplyEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }
}
