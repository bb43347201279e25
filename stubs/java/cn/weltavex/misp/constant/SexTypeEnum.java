// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.constant;

/**
 * 性别
 */
public enum SexTypeEnum {
    UNKNOWN("保密", 0),
    MALE("男", 1),
    FEMALE("女", 2);

    private String strValue;

    private int intValue;

    private SexTypeEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static SexTypeEnum getEnumByInt(int id) {
        for (SexTypeEnum c : SexTypeEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    public static SexTypeEnum getEnumByStr(String str) {
        for (SexTypeEnum c : SexTypeEnum.values()) {
            if (c.getStrValue().equals(str)) {
                return c;
            }
        }
        return null;
    }

    public static String[] getAllStr() {
        SexTypeEnum[] all = SexTypeEnum.values();
        String[] strs = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            strs[i] = all[i].getStrValue();
        }
        return strs;
    }
}
