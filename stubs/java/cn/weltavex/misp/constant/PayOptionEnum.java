// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.constant;

/**
 * 支付方式
 */
public enum PayOptionEnum {
    FACE_PAY("当面付", 0),
    WEIXIN_PAY("微信支付", 1),
    ALI_PAY("支付宝支付", 2),
    BANK_PAY("银行卡支付", 3);

    private String strValue;

    private int intValue;

    private PayOptionEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public static PayOptionEnum getEnumByInt(int id) {
        for (PayOptionEnum c : PayOptionEnum.values()) {
            if (id == c.getIntValue()) {
                return c;
            }
        }
        return null;
    }

    public static PayOptionEnum getEnumByStr(String str) {
        for (PayOptionEnum c : PayOptionEnum.values()) {
            if (c.getStrValue().equals(str)) {
                return c;
            }
        }
        return null;
    }

    public static String[] getAllStr() {
        PayOptionEnum[] all = PayOptionEnum.values();
        String[] strs = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            strs[i] = all[i].getStrValue();
        }
        return strs;
    }
}
