/*
 * Tests the favourites screen by writing Journey rows into Realm directly, then opening the screen
 * from MainActivity's drawer. Covers which rows are listed, swipe-to-delete with undo, the declare
 * button and the empty state. The list is expected to show only the signed-in client's rows whose
 * isToSend is false. Because the list has a header, positions in the ListView are one ahead of
 * positions in the wrapped adapter.
 */
package org.garvotra.trains.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.garvotra.trains.AppRunner;
import org.garvotra.trains.R;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.ui.activities.MainActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavoritesFragmentTest extends AppRunner {

    private MainActivity main;

    /**
     * Each call writes one journey in its own Realm transaction.
     */
    private static void store(String clientId, String vehicleCode, boolean toSend) {
        Journey journey = new Journey();
        journey.setClientID(clientId);
        journey.setVehicleCode(vehicleCode);
        // The name is the code without its first three characters, so VJ-86001 gives 86001.
        journey.setVehicleName(vehicleCode.substring(3));
        journey.setLineCode("LINE-TER-BOURGOGNE");
        journey.setTheoreticalDepartureTime("08:10");
        journey.setTheoreticalArrivalTime("11:20");
        journey.setToSend(toSend);
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        realm.copyToRealm(journey);
        realm.commitTransaction();
    }

    private ListView openFavorites(String clientId) {
        main = startMain(clientId);
        main.findViewById(R.id.btn_favorite).performClick();
        shadowOf(getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.list_favorite);
    }

    /**
     * The position indexes the wrapped adapter, where the header is not counted.
     */
    private static String vehicleAt(ListView list, int position) {
        return ((Journey) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(position)).getVehicleCode();
    }

    /**
     * Counts this client's kept favourites, leaving out rows that wait to be sent.
     */
    private static int stored(String clientId) {
        return Realm.getInstance(RuntimeEnvironment.getApplication()).where(Journey.class)
                .equalTo("clientID", clientId).equalTo("isToSend", false).findAll().size();
    }

    private static void touch(ListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void swipedFavouriteIsDeletedAndUndoPutsItBack() throws Exception {
        store("client-swipe", "VJ-86001", false);
        store("client-swipe", "VJ-86003", false);
        store("client-swipe", "VJ-86005", true);
        store("someone-else", "VJ-86007", false);
        ListView list = openFavorites("client-swipe");
        // Three is the header row plus this client's two kept journeys; the row to send and the
        // other client's row are not listed.
        assertEquals(3, list.getAdapter().getCount());

        // Child 1 is the first journey row, with the header at child 0.
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // Down, a short move, a move to near the right edge, then up: a drag across the row that
        // the list takes as a swipe.
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, 60, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        // VJ-86001 leaves both the list and Realm, so VJ-86003 is now first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VJ-86003", vehicleAt(list, 0));
        assertEquals(1, stored("client-swipe"));

        // The undo popup sits in its own window, so it is found among the window views by the
        // button it holds.
        View popup = WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v.findViewById(R.id.undo_btn) != null).findFirst().get();
        popup.findViewById(R.id.undo_btn).performClick();
        // Undo puts VJ-86001 back at the top and back in Realm.
        assertEquals("VJ-86001", vehicleAt(list, 0));
        assertEquals(2, stored("client-swipe"));
    }

    @Test
    public void declareButtonChecksTheTrainAndOpensTheReportPrefilled() throws Exception {
        store("client-declare", "VJ-86005", false);
        ListView list = openFavorites("client-declare");
        // Position 1 is the first journey after the header; getView builds a new row whose declare
        // button can be clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_declare).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DelayReportFragment);

        Journey current = DataStore.getInstance().getCurrentjourney();
        assertEquals("VJ-86005", current.getVehicleCode());
        // The current journey's real arrival date is set to today, formatted year-month-day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), current.getRealArrivalDate());
    }

    @Test
    public void withoutFavouritesTheEmptyTextLeadsToANewIncident() {
        ListView list = openFavorites("client-none");
        // With no favourites the list is hidden and the empty text is shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_text).getVisibility());

        main.findViewById(R.id.new_incident).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HomeFragment);
    }
}
