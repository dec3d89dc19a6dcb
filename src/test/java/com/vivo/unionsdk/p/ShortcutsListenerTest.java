/*
 * Feeds load results into a g$u built from a g, the app context, statuses::add and 2. It then
 * checks what reaches the g and the status list once the main looper runs. Nothing is expected to
 * arrive before idle is called. Messages are checked in the UnionManager log.
 */
package com.vivo.unionsdk.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vivo.unionsdk.s.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsListenerTest {
    final Context context = RuntimeEnvironment.getApplication();
    final g manager = new g();
    final List<Integer> statuses = new ArrayList<>();
    final g$u listener = new g$u(manager, context, statuses::add, 2);

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("UnionManager").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void loadedListIsFilteredSortedCutAndHandedOn() throws Exception {
        // A real PNG is copied so that entries pointing at it can get an icon.
        File icon = new File(context.getFilesDir(), "icon.png");
        try (InputStream in = context.getAssets().open("bin/Data/splash.png")) {
            Files.copy(in, icon.toPath());
        }
        // x, y and z carry 3, 1 and 2. The blank-named entry is expected to be dropped and the
        // rest ordered by number and cut to two, giving y then z.
        a x = new a("x", 3, icon.getPath()), y = new a("y", 1, icon.getPath()), z = new a("z", 2, null);
        listener.onDataLoadSucceeded(new com.vivo.unionsdk.q.h(new ArrayList<>(Arrays.asList(x, new a("", 0, null), y, z))));
        // Nothing is handed on before the main looper runs.
        assertNull(manager.shortcuts);
        idle();
        assertEquals(Arrays.asList(y, z), manager.shortcuts);
        // y gets an icon from its file; z has no path and gets none.
        assertNotNull(y.icon);
        assertNull(z.icon);
        assertEquals(context, manager.context);
    }

    @Test
    public void emptyNoDataAndFailureEachGoToTheirOwnTask() {
        // The only entry has a blank name, so nothing is left after filtering.
        listener.onDataLoadSucceeded(new com.vivo.unionsdk.q.h(new ArrayList<>(Arrays.asList(new a("", 1, null)))));
        idle();
        assertTrue(logged("no shortcut left after filtering"));
        // A null list is logged as no data and leaves shortcuts null.
        listener.onDataLoadSucceeded(new com.vivo.unionsdk.q.h(null));
        idle();
        assertTrue(logged("no data"));
        assertNull(manager.shortcuts);
        // A failed load reports -6 through the status callback only after the looper runs, and it
        // logs the code and message.
        listener.onDataLoadFailed(new com.vivo.unionsdk.q.a(500, "server"));
        assertTrue(statuses.isEmpty());
        idle();
        assertEquals(Arrays.asList(-6), statuses);
        assertTrue(logged("code=500 msg=server"));
    }
}
