/*
 * Gives two map marker kinds a label and a code held as a String, and resolves a constant from
 * either value by scanning values(), returning null when none matches.
 */
package cn.weltavex.helpbuy.constant;

/**
 * 地图标记基础文字
 */
public enum MarkerTitleEnum {
    MARKER_PERSON("人", "1"),
    MARKER_ADDR("地点", "2");

    private String strValue;

    /**
     * Though named intValue, this field holds text such as "1", so it is compared with equals, not
     * ==.
     */
    private String intValue;

    private MarkerTitleEnum(String strValue, String intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getIntValue() {
        return intValue;
    }

    public void setIntValue(String intValue) {
        this.intValue = intValue;
    }

    /**
     * 根据int id 返回 MarkerTitleEnum
     *
     * @param id 数据库便于存储需要使用id 传输给定的返回
     * @return MarkerTitleEnum
     */
    public static MarkerTitleEnum getEnumByInt(String id) {
        // The null check lets getEnumByInt(null) return null, whereas getEnumByStr(null) throws
        // NullPointerException.
        for (MarkerTitleEnum c : MarkerTitleEnum.values()) {
            if (id != null && id.equals(c.getIntValue())) {
                return c;
            }
        }
        return null;
    }

    /**
     * 根据 str 获去 MarkerTitleEnum
     *
     * @param str 数据库便于存储需要使用id 传输给定的返回
     * @return MarkerTitleEnum
     */
    public static MarkerTitleEnum getEnumByStr(String str) {
        // A code such as "1" matches nothing here; only getEnumByInt compares codes.
        for (MarkerTitleEnum c : MarkerTitleEnum.values()) {
            if (str.equals(c.getStrValue())) {
                return c;
            }
        }
        return null;
    }

}
