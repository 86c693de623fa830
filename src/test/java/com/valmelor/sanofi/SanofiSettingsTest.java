/*
 * Checks that STYLE_SANOFI is the default style and that setSoftWareStyle switches to
 * STYLE_COMMON. It also checks that an unknown value is refused with IllegalArgumentException and
 * leaves the current style unchanged. The style is static, so the @After method restores
 * STYLE_SANOFI for later tests.
 */
package com.valmelor.sanofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class SanofiSettingsTest {

	@After
	public void restoreDefaultStyle() {
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_SANOFI);
	}

	@Test
	public void sanofiStyleIsTheDefaultAndCanBeSwitched() {
		assertTrue(SanofiSettings.isSanofi());
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		assertFalse(SanofiSettings.isSanofi());
	}

	@Test
	public void unknownStyleIsRefusedAndLeavesTheStyleAsItWas() {
		SanofiSettings.setSoftWareStyle(SanofiSettings.STYLE_COMMON);
		try {
			SanofiSettings.setSoftWareStyle(2);
			fail("style 2 accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("软件版本类型错误:2", e.getMessage());
		}
		assertFalse(SanofiSettings.isSanofi());
	}
}
