/*
 * Builds a PageStateLayout straight on the Robolectric application and walks it through its
 * states: setResources() then show() fills the prompt, a click on the refresh text reaches the
 * RefreshListener, a setResources() call with false hides that text, and showLoadingView() hides
 * the prompt layout.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageStateLayoutTest {

    @Test
    public void showsPromptAndRefreshesOnClick() {
        PageStateLayout layout = new PageStateLayout(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] refreshed = {false};
        layout.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshed[0] = true;
            }
        });
        layout.setResources(R.drawable.ic_launcher, "no network", "again").show();

        TextView text = (TextView) layout.findViewById(R.id.netword_disable_text);
        TextView refresh = (TextView) layout.findViewById(R.id.refresh_again);
        assertEquals("no network", text.getText().toString());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        assertTrue(refreshed[0]);

        layout.setResources(R.drawable.ic_launcher, "empty", false).show();
        assertEquals(View.GONE, refresh.getVisibility());
        layout.showLoadingView();
        assertEquals(View.GONE, layout.findViewById(R.id.netword_disable_layout).getVisibility());
    }
}
