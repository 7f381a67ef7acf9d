/*
 * Robolectric tests of the search screen, run against the local VillasServer. Each test opens
 * SearchActivity through StartApp, which waits until the city list has rows. The tests then drive
 * views by id and check list texts, visibilities, the history saved in Realm, and the Intent that
 * opens ListingActivity. The helpers read the text of every laid-out row, check the next started
 * Intent, and type a query before idling until result rows appear.
 */
package com.solnelio.gallery;

import static com.solnelio.gallery.StartApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.gallery.model.RealmBean;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import example.villas.VillasServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * These are the URL prefixes the listing Intents carry. City URLs end in the lower-case city
     * name and villa URLs in the villa's number, for example VILLA + 1 for Sea View Villa.
     */
    private static final String CITY = "http://m.villas.example/gallery/city/";
    private static final String VILLA = "http://m.villas.example/gallery/villa/";
    private SearchActivity activity;

    @Before
    public void open() throws Exception {
        activity = StartApp.open();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only children currently laid out are read, in child order, and each must be a TextView. The
     * result is a string such as "[Bali, Phuket]".
     */
    private static String texts(ViewGroup list) {
        List<CharSequence> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    private Intent started(String name, String url) {
        // Each call takes one Intent off Robolectric's queue of started activities, so two picks
        // need two calls.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(url, intent.getStringExtra("url"));
        return intent;
    }

    private RecyclerView search(String text) throws Exception {
        EditText edit = view(R.id.new_search_clear_edit);
        edit.setText("");
        edit.setText(text);
        final RecyclerView results = view(R.id.new_search_recycler);
        // Waits until the results are visible, pending adapter changes are laid out and at least
        // one row exists. A query that matches nothing uses all 500 rounds.
        idleUntil(() -> results.isShown() && !results.hasPendingAdapterUpdates() && results.getChildCount() > 0);
        return results;
    }

    private void reopenAfterPicking(String text) throws Exception {
        // Picking the first result saves it to history. A fresh activity is then opened so the
        // test sees what a new start loads.
        search(text).getChildAt(0).performClick();
        activity = StartApp.open();
    }

    private int historyCount() {
        // Counts adapter items rather than laid-out children, so the count holds even before
        // layout.
        return this.<RecyclerView>view(R.id.new_search_history_recycler).getAdapter().getItemCount();
    }

    @Test
    public void openShowsHotCitiesAndLettersInOrderWithoutHistory() {
        assertEquals("[Bali, Phuket, Sanya]", texts(view(R.id.new_search_hot_recycler)));
        // Marker rows B, P and S come before their letter's cities, so the 7 rows hold 3 letters
        // and 4 cities.
        assertEquals("[B, Bali, P, Phuket, S, Samui, Sanya]", texts(view(R.id.list_sv_cities)));
        assertEquals(View.GONE, view(R.id.history_title_layout).getVisibility());
    }

    @Test
    public void cityListThatFailsToDecryptLeavesListsEmpty() throws Exception {
        HttpServer plain = HttpServer.create(new InetSocketAddress(0), 0);
        // Every path gets a body that Base64-decodes to fewer than 16 bytes, which is not a whole
        // AES block, so decrypting the city list fails.
        plain.createContext("/", exchange -> VillasServer.reply(exchange, "abcd"));
        plain.start();
        // The previous port is kept and restored in finally, so later tests reach the usual
        // server.
        String port = System.setProperty("http.proxyPort", "" + plain.getAddress().getPort());
        // Pooled connections are dropped so that the next request opens a new one through the
        // changed proxy port instead of reusing one to the usual server.
        ConnectionPool.getDefault().evictAll();
        try {
            activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // A condition that never holds idles all 500 rounds, about 5 seconds, which gives the
            // failed load time to finish.
            idleUntil(() -> false);
        } finally {
            System.setProperty("http.proxyPort", port);
            plain.stop(0);
        }
        assertEquals(0, this.<AdapterView<?>>view(R.id.list_sv_cities).getCount());
    }

    @Test
    public void typingListsMatchingVillasAndEmptyTextHidesThem() throws Exception {
        // Matching ignores case, so "VILLA" finds both "Sea View Villa" and "Jungle villa Ubud".
        RecyclerView results = search("VILLA");
        assertEquals("[Sea View Villa, Jungle villa Ubud]", texts(results));
        this.<EditText>view(R.id.new_search_clear_edit).setText("");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void pickingVillasSavesHistoryWithNextIdAndOpensListing() throws Exception {
        search("sea").getChildAt(0).performClick();
        started("Sea View Villa", VILLA + 1);
        search("jungle").getChildAt(0).performClick();
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(activity).build());
        assertEquals(2, realm.where(RealmBean.class).contains("name", "search_history_bean").findAll().size());
        // History ids start at 0 and rise by one per pick, so two picks leave 1 as the highest id.
        assertEquals(1, realm.where(RealmBean.class).max("id").intValue());
    }

    @Test
    public void historyShowsOnNextOpenAndOpensListing() throws Exception {
        reopenAfterPicking("jungle");
        final RecyclerView history = view(R.id.new_search_history_recycler);
        // History rows are laid out after the activity opens, so the test waits for one before
        // reading them.
        idleUntil(() -> history.getChildCount() > 0);
        assertEquals(View.VISIBLE, view(R.id.history_title_layout).getVisibility());
        assertEquals("[Jungle villa Ubud]", texts(history));
        history.getChildAt(0).performClick();
        started("Jungle villa Ubud", VILLA + 2);
    }

    @Test
    public void clearHistoryEmptiesItHereAndOnNextOpen() throws Exception {
        reopenAfterPicking("sea");
        view(R.id.new_search_clear_history).performClick();
        assertEquals(0, historyCount());
        assertEquals(View.GONE, view(R.id.history_title_layout).getVisibility());
        // A new activity reads the stored history again, which shows the clear was committed and
        // not only hidden on screen.
        activity = StartApp.open();
        assertEquals(0, historyCount());
    }

    @Test
    public void hotCityOpensListingFromSearch() {
        // Position 1 is the second hot city, Phuket. The call passes a null view and id 1.
        this.<AdapterView<?>>view(R.id.new_search_hot_recycler).performItemClick(null, 1, 1);
        assertTrue(started("Phuket", CITY + "phuket").getBooleanExtra("from_search", false));
    }

    @Test
    public void cityRowOpensListingFromSearchAndMarkerRowNothing() {
        ViewGroup all = view(R.id.list_sv_cities);
        // Child 4 is the S marker row, which gets no click listener. Child 5 is Samui.
        all.getChildAt(4).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        all.getChildAt(5).performClick();
        assertTrue(started("Samui", CITY + "samui").getBooleanExtra("from_search", false));
    }

    @Test
    public void sideBarShowsLetterAndSelectsItsMarker() {
        View bar = view(R.id.city_sidrbar);
        AdapterView<?> all = view(R.id.list_sv_cities);
        // A y of 15.5/26 of the bar's height falls in row 15, the letter P, whose marker is item 2
        // of the city list.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 15.5f / 26, 0));
        assertEquals("P", this.<TextView>view(R.id.tv_dialog).getText().toString());
        assertEquals(2, all.getSelectedItemPosition());
        // Row 25 is Z, which has no marker, so the selection must stay on P's row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, bar.getHeight() * 25.5f / 26, 0));
        assertEquals(2, all.getSelectedItemPosition());
    }

    @Test
    public void clearButtonEmptiesTextAndHidesResults() throws Exception {
        RecyclerView results = search("villa");
        EditText edit = view(R.id.new_search_clear_edit);
        // An up event 5px from the right edge lands inside the right padding, where the clear icon
        // sits. ClearEditText acts on the up event alone, with no down before it.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edit.getWidth() - 5, 5, 0));
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void cancelClosesTheScreen() {
        view(R.id.new_search_cancel_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
