// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.constant;

/**
 * 是否
 */
public enum YesNoEnum {
    NO("否", 0),
    YES("是", 1);

    private String strValue;

    private int intValue;

    private YesNoEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static YesNoEnum getEnumByInt(int id) {
        for (YesNoEnum c : YesNoEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }
}
