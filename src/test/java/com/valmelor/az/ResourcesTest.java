/*
 * Pins two generated resource ids to fixed values and checks that the sex_list string array loads
 * with its two entries, so any resource change that shifts these ids fails here.
 */
package com.valmelor.az;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourcesKeepTheFirstCommitIdsAndLoad() {
		assertEquals(0x7f080000, R.array.sex_list);
		assertEquals(0x7f020098, R.drawable.button_big_sanofi);
		assertArrayEquals(new String[] { "先生", "女士" },
				RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sex_list));
	}
}
