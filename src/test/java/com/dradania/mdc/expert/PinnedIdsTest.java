/*
 * Asserts that resource ids written as literal numbers still match the generated R. Two assertions
 * compare R fields with numbers. The others resolve numbers at run time to the expected entry
 * names or string, so any shift in the generated ids fails here.
 */
package com.dradania.mdc.expert;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource numbers the code writes out keep their values in the generated R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedIdsTest {

    @Test
    public void pinnedNumbersResolveAtRunTime() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f090145, R.id.map);
        assertEquals(0x7f090207, R.id.toolbar);
        assertEquals("map", context.getResources().getResourceEntryName(0x7f090145));
        // This string id is compared by content, through app_name's text, not by number.
        assertEquals(context.getString(R.string.app_name), context.getString(2131755052));
        assertEquals("add", context.getResources().getResourceEntryName(2131623939));
        assertEquals("score_top_padding", context.getResources().getResourceEntryName(2131165320));
    }
}
