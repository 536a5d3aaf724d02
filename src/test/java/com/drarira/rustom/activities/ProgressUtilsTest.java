/*
 * Pins ProgressUtils output: 3725000 ms is 1:2:05 with unpadded minutes, and 999 ms truncates to
 * 0:00.
 */
package com.drarira.rustom.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressUtilsTest {
	ProgressUtils utils = new ProgressUtils();

	@Test
	public void formatsDurationsWithHoursOnlyWhenPresent() {
		assertEquals("1:2:05", utils.formatDuration(3725000));
		assertEquals("1:05", utils.formatDuration(65000));
		assertEquals("0:00", utils.formatDuration(999));
	}

	@Test
	public void percentAndScaleWorkInWholeSeconds() {
		// 30500 ms counts as 30 s, 25 percent of 120; half of 125 s is 62 s, so 62000.
		assertEquals(25, utils.percentComplete(30500, 120000));
		assertEquals(62000, utils.scaleByPercent(50, 125500));
	}
}
