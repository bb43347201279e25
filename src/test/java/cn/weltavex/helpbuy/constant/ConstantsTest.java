/*
 * Checks through reflection that each constant enum's code lookups work both ways, and pins the
 * code of every constant as a string, plus two fixed status lists of OrderStatusEnum.
 */
package cn.weltavex.helpbuy.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class ConstantsTest {

	/**
	 * Needs a static getEnumByInt(codeType) and getEnumByStr(String) and instance getIntValue and
	 * getStrValue; each constant must round-trip through both lookups, and the unknown code must
	 * find nothing. Returns the names with their codes, for example "STOP=0 ACCEPT=1" for
	 * WorkStateEnum.
	 */
	private static String codes(Class<? extends Enum<?>> c, Class<?> codeType, Object unknown) throws Exception {
		Method byInt = c.getMethod("getEnumByInt", codeType), byStr = c.getMethod("getEnumByStr", String.class);
		StringBuilder sb = new StringBuilder();
		for (Enum<?> e : c.getEnumConstants()) {
			Object code = c.getMethod("getIntValue").invoke(e);
			assertSame(e, byInt.invoke(null, code));
			assertSame(e, byStr.invoke(null, c.getMethod("getStrValue").invoke(e)));
			sb.append(e.name()).append('=').append(code).append(' ');
		}
		assertNull(byInt.invoke(null, unknown));
		assertNull(byStr.invoke(null, "未知"));
		return sb.toString().trim();
	}

	/** The stored codes each enum looks up both ways (unknown → null), and the statuses of the message and history lists. */
	@Test
	public void lookups() throws Exception {
		assertEquals("CREATED=0 GRABBED=1 SENDING=2 FINISHED=3 DISCARDED=4 TO_CANCEL=5 CANCELED=6 TO_PAY=10",
				codes(OrderStatusEnum.class, int.class, 7));
		assertEquals(Arrays.asList(0, 1, 2, 5, 10), OrderStatusEnum.getMsgStatusList());
		assertEquals(Arrays.asList(3, 6), OrderStatusEnum.getHistoryStatusList());
		assertEquals("NOT_REGISTERED=0 APPROVING=1 AGREED=2 REFUSED=3", codes(ApplyStateEnum.class, int.class, 4));
		assertEquals("APPROVING=0 AGREED=1 REFUSED=2 PAIED=3", codes(FinanceApplyEnum.class, int.class, -1));
		assertEquals("STOP=0 ACCEPT=1", codes(WorkStateEnum.class, int.class, 2));
		assertEquals("TO_EVAL=1 EVALED=2", codes(EvalStatusEnum.class, int.class, 0));
		assertEquals("SHOP_TRUST=0 COURIER_TRUST=1 COURIER_APPEAR=2", codes(EvalObjTypeEnum.class, int.class, 3));
		// This enum's int lookup takes a String, so null serves as its unknown code.
		assertEquals("MARKER_PERSON=1 MARKER_ADDR=2", codes(MarkerTitleEnum.class, String.class, null));
	}
}
