/*
 * Unit checks of the string helpers used by form input. isEmpty counts null and blanks as empty,
 * mobile numbers must be eleven digits with an accepted prefix, and an email needs a dotted domain
 * after the @.
 */
package com.dalnotra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbStrUtilTest {

	/** The input checks of the login, register and contact forms. */
	@Test
	public void formChecks() {
		assertTrue(AbStrUtil.isEmpty(null));
		assertTrue(AbStrUtil.isEmpty(" "));
		assertFalse(AbStrUtil.isEmpty("a"));
		assertTrue(AbStrUtil.isInnerMobileNo("13800000000"));
		// This has the same length as an accepted number but a different second digit, so only the
		// prefix rule rejects it.
		assertFalse(AbStrUtil.isInnerMobileNo("12800000000"));
		// Ten digits, so the length rule alone rejects it.
		assertFalse(AbStrUtil.isInnerMobileNo("1380000000"));
		assertTrue(AbStrUtil.isEmail("hanako@example.co.jp"));
		assertFalse(AbStrUtil.isEmail("hanako@example"));
		assertFalse(AbStrUtil.isEmail("hanako.example.com"));
	}
}
