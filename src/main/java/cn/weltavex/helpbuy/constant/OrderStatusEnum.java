/*
 * Defines order states with labels and stored numbers, converts either form back to a constant,
 * and builds the two status lists for the message and history screens. Lookups scan values() and
 * return null on no match.
 */
package cn.weltavex.helpbuy.constant;

import java.util.ArrayList;
import java.util.List;

public enum OrderStatusEnum {
    CREATED("已创建", 0),
    GRABBED("已抢单", 1),
    SENDING("派送中", 2),
    FINISHED("已完成", 3),
    DISCARDED("已作废", 4),
    TO_CANCEL("待取消", 5),
    CANCELED("已取消", 6),
    /**
     * TO_PAY jumps to 10, so getEnumByInt returns null for 7, 8 and 9 as well as for anything
     * above 10.
     */
    TO_PAY("待支付", 10);

    /**
     * 订单状态文字
     */
    private String strValue;

    /**
     * 订单状态数字
     */
    private int intValue;

    private OrderStatusEnum(String strValue, int intValue) {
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
     * 根据int id 返回 OrderStatusEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return OrderStatusEnum
     */
    public static OrderStatusEnum getEnumByInt(int id) {
        for (OrderStatusEnum c : OrderStatusEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 OrderStatusEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return OrderStatusEnum
     */
    public static OrderStatusEnum getEnumByStr(String str) {
        // A null str throws NullPointerException.
        for (OrderStatusEnum c : OrderStatusEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }

    /**
     * @return 消息界面的状态
     */
    public static List<Integer> getMsgStatusList() {
        // A new list is built on each call, so a caller may change it without affecting others; it
        // holds 0, 1, 2, 5 and 10 in that order.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(CREATED.getIntValue());
        statusList.add(GRABBED.getIntValue());
        statusList.add(SENDING.getIntValue());
        statusList.add(TO_CANCEL.getIntValue());
        statusList.add(TO_PAY.getIntValue());
        return statusList;
    }

    /**
     * @return 历史界面的状态
     */
    public static List<Integer> getHistoryStatusList() {
        // Holds 3 and 6 only; DISCARDED (4) appears in neither this list nor the message list.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(FINISHED.getIntValue());
        statusList.add(CANCELED.getIntValue());
        return statusList;
    }
}
