/*
 * Robolectric tests that press MainActivity's drawer buttons and check the screen that opens: the
 * user's report history, the petition link, the FAQ and terms pages, the about text and the
 * notification switch in settings. The history tests first post reports through NetworkManager's
 * service with report(), then start the activity with the same client id so that the history
 * screen lists those reports. The main field is set by each test through startMain before open()
 * or any click reads it, and open() runs the looper so that each screen is in place before its
 * views are read.
 */
package org.garvotra.trains.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.garvotra.trains.AppRunner;
import org.garvotra.trains.R;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Delay;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.ReportCreationResponse;
import org.garvotra.trains.ui.activities.MainActivity;
import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The drawer's other screens: history, petition, FAQ and terms, about, settings.
 */
public class ScreensTest extends AppRunner {

    /**
     * Set at the start of each test; open() reads it, so no test may call open() first.
     */
    private MainActivity main;

    /**
     * Idling the main looper runs the pending fragment transaction, so findFragmentById returns
     * the screen the click asked for and not the one shown before it.
     */
    private View open(int button) {
        main.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /**
     * The one-element array lets the anonymous callback set a flag that this method then reads.
     * Only a success carrying an OK response sets it, and a failure leaves it false. The date goes
     * out as both the scheduled and the real date, with 11:20 as the scheduled time.
     */
    private static void report(String clientId, String date, String realTime, int cancelled, int motif) throws Exception {
        boolean[] sent = {false};
        NetworkManager.getInstance().getService().createDelayReport("OCE87686006", "OCE87713040", date, date, "11:20", realTime,
                clientId, "VJ-86003", "86003", "ROUTE-PARIS-DIJON", "LINE-TER-BOURGOGNE", cancelled, motif, "",
                new Callback<ReportCreationResponse>() {
                    @Override
                    public void success(ReportCreationResponse response, Response r) {
                        sent[0] = response.isOK();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
        waitFor(() -> sent[0]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersReportsNewestFirst() throws Exception {
        // Three reports: 12-01 arriving at 11:45 with cause 1, 12-10 cancelled with cause 8, and
        // 11-20 at 11:45 with cause 99.
        report("client-history", "2026-12-01", "11:45", 0, 1);
        report("client-history", "2026-12-10", "11:20", 1, 8);
        report("client-history", "2026-11-20", "11:45", 0, 99);
        main = startMain("client-history");
        // The eight delay types are waited for before the screen opens, so that the rows can show
        // cause labels; cause 99 is not among them.
        waitFor(() -> DataStore.getInstance().getDelayTypes().size() == 8);
        ListView list = (ListView) open(R.id.btn_history).findViewById(R.id.list_history);
        // Four rows: a header row and then the three reports.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        ListAdapter rows = list.getAdapter();
        // The header row shows the title and the report count, here " (3)".
        assertEquals(main.getString(R.string.history_title) + " (3)", ((TextView) rows.getView(0, null, list)).getText().toString());
        assertEquals("2026-12-10", ((Delay) list.getItemAtPosition(1)).getTheoreticalArrivalDate());
        View newest = rows.getView(1, null, list);
        // The yyyy-MM-dd date is shown as dd/MM/yyyy: 2026-12-10 becomes 10/12/2026.
        assertEquals("10/12/2026", text(newest, R.id.date));
        // The report sent with cancelled = 1 shows "Supprimé" where a delay would go, and its
        // cause 8 shows "Autre".
        assertEquals("Supprimé", text(newest, R.id.retard));
        assertEquals("Autre", text(newest, R.id.type));
        View oldest = rows.getView(2, null, list);
        // The real time 11:45 minus the scheduled 11:20 gives "25min".
        assertEquals("25min", text(oldest, R.id.retard));
        assertEquals("Problème technique", text(oldest, R.id.type));
        assertEquals("TER - 86003", text(oldest, R.id.id_train));
        // A row used again for a cause that the list does not hold.
        assertEquals("", text(rows.getView(3, oldest, list), R.id.type));
    }

    @Test
    public void historyWithoutReportsShowsTheEmptyText() throws Exception {
        main = startMain("client-no-history");
        View history = open(R.id.btn_history);
        waitFor(() -> history.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void historyRefusedByTheServerShowsTheHeldReportsUndatedLast() throws Exception {
        main = startMain("");
        List<Delay> held = new ArrayList<>();
        // Odd indexes get a date and a time through reflection on the private fields; even indexes
        // keep both null.
        for (int i = 0; i < 32; i++) {
            Delay delay = new Delay();
            if (i % 2 == 1) {
                Field date = Delay.class.getDeclaredField("theoreticalArrivalDate");
                Field time = Delay.class.getDeclaredField("theoreticalArrivalTime");
                date.setAccessible(true);
                time.setAccessible(true);
                date.set(delay, "2026-12-01");
                // With %02d, i = 1 gives "10:01:00" and i = 31 gives "10:31:00".
                time.set(delay, String.format("10:%02d:00", i));
            }
            held.add(delay);
        }
        // The held list is put in the DataStore before the screen opens, so the screen has reports
        // to show.
        DataStore.getInstance().setHistory(held);
        View history = open(R.id.btn_history);
        waitFor(() -> history.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.list_history).getVisibility());
        // These asserts read the same list object, so they pass only if the screen sorted the list
        // in place. The 16 dated reports come first, newest first, from 10:31:00 at index 0 down
        // to 10:01:00 at index 15, and the undated ones follow from index 16.
        assertEquals("10:31:00", held.get(0).getTheoreticalArrivalTime());
        assertNull(held.get(16).getTheoreticalArrivalTime());
    }

    @Test
    public void petitionOpensInTheBrowserFromItsScreenAndTheDrawer() {
        main = startMain("client-petition");
        main.findViewById(R.id.btn_petition).performClick();
        // The drawer's petition button opens no fragment. It starts an ACTION_VIEW intent for the
        // petition page, and getNextStartedActivity takes that intent off the shadow's queue.
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fromDrawer.getAction());
        assertEquals("http://url.petition-site.example/petition/transports", fromDrawer.getDataString());

        // Selecting the petition item opens the petition screen instead. After the looper runs,
        // that screen's own button must start the same URL.
        main.onNavigationDrawerItemSelected(MainActivity.CONTEXT_PETITION);
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.petition_btn).performClick();
        assertEquals(fromDrawer.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void faqAndTermsLoadTheirPageAndAboutShowsTheVersion() {
        main = startMain("client-pages");
        // The WebView shadow records the last URL each page loaded.
        assertEquals("http://www.consumers.example/app/train-retard/faq.php", shadowOf((WebView) open(R.id.btn_faq)).getLastLoadedUrl());
        assertEquals("http://www.consumers.example/app/train-retard/cgu.php", shadowOf((WebView) open(R.id.btn_cgu)).getLastLoadedUrl());
        View about = open(R.id.btn_about);
        assertEquals(main.getString(R.string.app_name), text(about, R.id.title1));
        assertEquals("Version 1.0", text(about, R.id.text1));
    }

    @Test
    public void notificationSwitchShowsAndRemovesTheNotification() {
        main = startMain("client-settings");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        View toggle = open(R.id.btn_settings).findViewById(R.id.notifications_switch);
        // The first click turns the switch on and posts one notification; the second turns it off
        // and removes it.
        toggle.performClick();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        toggle.performClick();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // After a third click turns it on again, settings is opened anew, so the new switch still
        // reads checked: the setting outlives the fragment.
        toggle.performClick();
        assertTrue(((android.widget.Checkable) open(R.id.btn_settings).findViewById(R.id.notifications_switch)).isChecked());
    }
}
