/*
 * Test support that starts the local VillasServer once per JVM, builds SearchActivity under
 * Robolectric, and idles the main looper until the A–Z city list has rows. idleUntil is the wait
 * loop shared with the tests, and start prints each hot and A–Z city name under its list's
 * resource name.
 */
package com.solnelio.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import com.solnelio.gallery.model.HotCityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import example.villas.VillasServer;

/** The start (see README): the launcher activity under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static SearchActivity open() throws Exception {
        VillasServer.start();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Returns once the city list fills or after 500 rounds, whichever comes first, and does
        // not fail on a timeout.
        idleUntil(() -> ((AdapterView<?>) activity.findViewById(R.id.list_sv_cities)).getCount() > 0);
        return activity;
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds of a 10ms real sleep and 10ms of looper time. The sleep lets the
        // network thread answer, and the idle runs the posted callbacks. The condition is checked
        // before each round, so a condition that already holds returns at once.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void start() throws Exception {
        SearchActivity activity = open();
        for (int id : new int[]{R.id.new_search_hot_recycler, R.id.list_sv_cities}) {
            AdapterView<?> list = activity.findViewById(id);
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((HotCityBean) list.getItemAtPosition(i)).getName());
            }
        }
    }
}
