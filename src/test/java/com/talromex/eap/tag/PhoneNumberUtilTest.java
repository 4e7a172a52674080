/*
 * Fills AAA_PHONE_MAP with the codes 0990 and 09901 and checks that a number resolves to the
 * longest matching code, 09901 over 0990, and to that code's city. Empty, unmatched input and an
 * unknown data source all give "". The finally block deletes the test rows even when a check
 * fails.
 */
package com.talromex.eap.tag;

import static org.junit.Assert.*;

import com.talromex.TestDb;
import com.talromex.eap.tag.util.PhoneNumberUtil;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class PhoneNumberUtilTest {

	@Test
	public void numbersRouteToTheirAreaAndCity() {
		JdbcTemplate jdbc = TestDb.jdbc();
		jdbc.update("delete from AAA_PHONE_MAP where PM_AREACODE like '0990%'");
		jdbc.update("insert into AAA_PHONE_MAP (PM_AREACODE, PM_FREE) values ('0990', '甲市'), ('09901', '乙市')");
		try {
			assertEquals("09901$09901$0", PhoneNumberUtil.getPhoneAreaCode("09901234567", "openEAP_DS"));
			assertEquals("甲市", PhoneNumberUtil.getPhoneAreaCity("09902345678", "openEAP_DS"));
			assertEquals("", PhoneNumberUtil.getPhoneAreaCity("", "openEAP_DS"));
			assertEquals("", PhoneNumberUtil.getPhoneAreaCity("12345", "openEAP_DS"));
			// no such data source: an empty result, as for an unknown number
			assertEquals("", PhoneNumberUtil.getPhoneAreaCode("09901234567", "noSuchDS"));
			assertEquals("", PhoneNumberUtil.getPhoneAreaCity("09901234567", "noSuchDS"));
		} finally {
			jdbc.update("delete from AAA_PHONE_MAP where PM_AREACODE like '0990%'");
		}
	}
}
