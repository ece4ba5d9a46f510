/*
 * Exercises each step through the screens MainActivity swaps into its container. In step 1
 * stations are found by text and by location and a time is picked in a TimePickerDialog. Step 2
 * lists departures with earlier and later buttons, and picking a train opens the report form. The
 * confirmation then leads to the favourite and petition actions. Replies are awaited with waitFor
 * on the fragment shown, and offline cases run in whileServerDown, where the report is expected to
 * wait in Realm with isToSend set until a later start sends it.
 */
package org.garvotra.trains.ui.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.garvotra.trains.AppRunner;
import org.garvotra.trains.R;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.model.TrainDeparture;
import org.garvotra.trains.model.TrainStation;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.ui.views.SearchTrainDepartureView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps 1 to 3 of an incident report and after, from MainActivity as the app joins them.
 */
public class ReportFlowTest extends AppRunner {

    /**
     * Station codes set straight on the form, skipping the suggestion step.
     */
    private static final String PARIS = "OCE87686006";
    private static final String DIJON = "OCE87713040";

    private MainActivity main;

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SearchTrainDepartureView form() {
        return (SearchTrainDepartureView) main.findViewById(R.id.search_view);
    }

    /**
     * Opens the picker by clicking the field, sets the time and presses OK as a user would; the
     * date is left unchanged.
     */
    private void pickTime(int field, int hour, int minute) {
        main.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<String> typeStation(int field, String text) throws Exception {
        AutoCompleteTextView view = (AutoCompleteTextView) main.findViewById(field);
        // The field gets a new adapter when suggestions arrive, so a different instance marks the
        // reply.
        ListAdapter before = view.getAdapter();
        view.setText(text);
        // Moves the main looper's clock on 600 ms so that work the field posted with a delay after
        // typing can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> view.getAdapter() != before);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((TrainStation) view.getAdapter().getItem(i)).getName());
        }
        // Picks the first suggestion through the field's own listener; the view arguments are
        // null.
        view.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return names;
    }

    /**
     * Step 1 from Paris to Dijon at the given hour today; waits for step 2.
     */
    private ListView searchParisToDijon(String clientId, int hour) throws Exception {
        main = startMain(clientId);
        form().setmCodeOrigin(PARIS);
        form().setmCodeDestination(DIJON);
        pickTime(R.id.form_time, hour, 0);
        main.findViewById(R.id.form_button_next).performClick();
        waitFor(() -> shown() instanceof ListTrainDepartureFragment);
        return (ListView) main.findViewById(R.id.list);
    }

    private static List<String> trains(ListView list) {
        // Unwraps the header adapter, so index 0 is the first departure.
        ListAdapter departures = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> trains = new ArrayList<>();
        for (int i = 0; i < departures.getCount(); i++) {
            trains.add(((TrainDeparture) departures.getItem(i)).getTrainName());
        }
        return trains;
    }

    /**
     * Steps 2 and 3: picks the first train of the window; waits for the report form.
     */
    private void pickFirstTrain(ListView list) throws Exception {
        // Position 1 is the first train, with the header at position 0.
        list.performItemClick(null, 1, 1);
        waitFor(() -> shown() instanceof DelayReportFragment);
    }

    @Test
    public void findsStationsByNameAndPositionThenTheirTrains() throws Exception {
        main = startMain("client-find");
        // Upper-case text still finds both stations, and taking the first one sets the Paris code.
        assertEquals(List.of("Paris Gare de Lyon", "Gare de Lyon RER"), typeStation(R.id.form_origin, "GARE DE LYON"));
        assertEquals(PARIS, form().getOriginCodeStation());
        // Only the stations a train reaches from the origin.
        assertEquals(List.of("Dijon-Ville"), typeStation(R.id.form_destination, "ville"));
        assertEquals(DIJON, form().getDestinationCodeStation());
        // The origin's own list still answers after the destination's search.
        ((AutoCompleteTextView) main.findViewById(R.id.form_origin)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Picking the second suggestion of the origin field sets that station's code instead.
        assertEquals("OCE87758003", form().getOriginCodeStation());

        // Location permission is granted and a last known GPS fix is given to the shadow
        // LocationManager; the location button is then expected to fill the origin with Melun.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location nearMelun = new Location(LocationManager.GPS_PROVIDER);
        nearMelun.setLatitude(48.53);
        nearMelun.setLongitude(2.66);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, nearMelun);
        main.findViewById(R.id.btn_location_origin).performClick();
        waitFor(() -> "OCE87682005".equals(form().getOriginCodeStation()));
        assertEquals("Melun", form().getmFormOrigin().getText().toString());

        pickTime(R.id.form_time, 7, 0);
        main.findViewById(R.id.form_button_next).performClick();
        waitFor(() -> shown() instanceof ListTrainDepartureFragment);
        // From Melun at 7:00, 86003 is the only train listed.
        assertEquals(List.of("86003"), trains((ListView) main.findViewById(R.id.list)));
    }

    @Test
    public void searchShowsEmptyTextOrTheServersErrors() throws Exception {
        main = startMain("client-empty");
        // With no station set, the server's messages for both missing parameters come back in one
        // alert, one per line.
        assertEquals("Paramètre manquant : fromstation\nParamètre manquant : destinationstation", alertAfterClick(main.findViewById(R.id.form_button_next)));

        form().setmCodeOrigin(PARIS);
        form().setmCodeDestination(DIJON);
        // At 22:30 there is no departure, so the empty text shows and the screen stays on
        // HomeFragment.
        pickTime(R.id.form_time, 22, 30);
        main.findViewById(R.id.form_button_next).performClick();
        waitFor(() -> main.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void earlierAndLaterMoveTheWindowAndATrainOpensTheReport() throws Exception {
        ListView list = searchParisToDijon("client-window", 9);
        // At 9:00 the list holds 86005; earlier moves back to 86003, and later, pressed twice,
        // moves on to 86007, with one train per window.
        assertEquals(List.of("86005"), trains(list));
        main.findViewById(R.id.button_before).performClick();
        waitFor(() -> trains(list).equals(List.of("86003")));
        main.findViewById(R.id.button_next).performClick();
        waitFor(() -> trains(list).equals(List.of("86005")));
        main.findViewById(R.id.button_next).performClick();
        waitFor(() -> trains(list).equals(List.of("86007")));

        pickFirstTrain(list);
        Spinner causes = (Spinner) main.findViewById(R.id.motif_spinner);
        // The cause spinner lists the eight delay types, the last of them Autre.
        assertEquals(8, causes.getAdapter().getCount());
        assertEquals("Autre", causes.getAdapter().getItem(7).toString());
    }

    @Test
    public void reportOfALateTrainIsAcceptedAndOneOnTimeRefused() throws Exception {
        pickFirstTrain(searchParisToDijon("client-report", 7));
        // The real arrival starts at the search time, before the 11:20 schedule.
        assertEquals(main.getString(R.string.delay_report_bad_time), alertAfterClick(main.findViewById(R.id.validation_btn)));

        // An arrival equal to the schedule is refused too.
        pickTime(R.id.time_btn, 11, 20);
        assertEquals(main.getString(R.string.delay_report_bad_time), alertAfterClick(main.findViewById(R.id.validation_btn)));

        // At 11:45, later than the 11:20 schedule, the report is accepted and leads to the
        // confirmation screen.
        pickTime(R.id.time_btn, 11, 45);
        main.findViewById(R.id.validation_btn).performClick();
        waitFor(() -> shown() instanceof ConfirmationFragment);
    }

    @Test
    public void reportMadeOfflineIsKeptAndSentAtTheNextStart() throws Throwable {
        pickFirstTrain(searchParisToDijon("client-offline", 7));
        // Marks the train cancelled, which the pending row keeps as canceled 1.
        main.findViewById(R.id.cancel_checkbox).performClick();
        // With the server down the report still reaches the confirmation screen and is kept in
        // Realm with isToSend set.
        whileServerDown(() -> {
            main.findViewById(R.id.validation_btn).performClick();
            waitFor(() -> shown() instanceof ConfirmationFragment);
        });
        Realm realm = Realm.getInstance(main);
        List<Journey> pending = realm.where(Journey.class).equalTo("isToSend", true).findAll();
        assertEquals(1, pending.size());
        assertEquals("VJ-86003", pending.get(0).getVehicleCode());
        assertEquals(1, pending.get(0).getCanceled());

        // Starting the main screen again with the server back must leave no row waiting to be
        // sent.
        startMain("client-offline");
        waitFor(() -> realm.where(Journey.class).equalTo("isToSend", true).findAll().isEmpty());
    }

    @Test
    public void replyAfterTheUserLeftTheReportIsTakenWithoutTheScreen() throws Throwable {
        pickFirstTrain(searchParisToDijon("client-left", 7));
        pickTime(R.id.time_btn, 11, 45);
        main.findViewById(R.id.validation_btn).performClick();
        // Taken right after the click, the latest dialog is the progress dialog of the request.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Leaving the form before the reply comes: the progress dialog must still close, and the
        // screen goes back to the departure list.
        main.onBackPressed();
        waitFor(() -> !progress.isShowing());
        assertTrue(shown() instanceof ListTrainDepartureFragment);

        pickFirstTrain((ListView) main.findViewById(R.id.list));
        main.findViewById(R.id.cancel_checkbox).performClick();
        // Offline, with back pressed at once, the confirmation is still expected and the report is
        // kept.
        whileServerDown(() -> {
            main.findViewById(R.id.validation_btn).performClick();
            main.onBackPressed();
            waitFor(() -> shown() instanceof ConfirmationFragment);
        });
        // Only the offline report is pending, since the first one went out while the server was
        // up.
        assertEquals(1, Realm.getInstance(main).where(Journey.class).equalTo("isToSend", true).findAll().size());
    }

    @Test
    public void pendingReportOfATrainThatNoLongerRunsIsDropped() throws Exception {
        // A pending journey with a vehicle code that the test expects the server not to know, and
        // no client id.
        Journey gone = new Journey();
        gone.setVehicleCode("VJ-00000");
        gone.setToSend(true);
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        realm.copyToRealm(gone);
        realm.commitTransaction();

        startMain("client-gone");
        // After the start, no journey of any kind may remain in Realm.
        waitFor(() -> realm.where(Journey.class).findAll().isEmpty());
    }

    @Test
    public void confirmationAddsTheJourneyToFavourites() throws Exception {
        pickFirstTrain(searchParisToDijon("client-fav", 7));
        // Arrival at 12:00, later than the schedule, so the report is accepted.
        pickTime(R.id.time_btn, 12, 0);
        main.findViewById(R.id.validation_btn).performClick();
        waitFor(() -> shown() instanceof ConfirmationFragment);

        main.findViewById(R.id.favorite_btn).performClick();
        // As after a restart: the realm file is opened anew.
        Field instances = Realm.class.getDeclaredField("instances");
        // Realm's static instances field is a map of open instances; emptying it makes the next
        // getInstance open the file anew.
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        main.findViewById(R.id.btn_favorite).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof FavoritesFragment);
        ListAdapter favorites = ((ListView) main.findViewById(R.id.list_favorite)).getAdapter();
        // The header plus the one favourite just added.
        assertEquals(2, favorites.getCount());
        Journey favorite = (Journey) ((HeaderViewListAdapter) favorites).getWrappedAdapter().getItem(0);
        // The favourite carries the train, the client, the origin, the scheduled departure, the
        // reported arrival and the delay type, and is not marked to send.
        assertEquals("VJ-86003", favorite.getVehicleCode());
        assertEquals("client-fav", favorite.getClientID());
        assertEquals("86003", favorite.getVehicleName());
        assertEquals("Paris Gare de Lyon", favorite.getOriginStationName());
        assertEquals("08:10", favorite.getTheoreticalDepartureTime());
        assertEquals("12:00", favorite.getRealArrivalTime());
        assertEquals(1, favorite.getDelayTypeID());
        assertEquals(false, favorite.isToSend());

        // Back from the favourites returns to HomeFragment.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void confirmationLeadsToThePetition() throws Exception {
        pickFirstTrain(searchParisToDijon("client-petition", 7));
        // A cancelled report sent with the server up reaches the confirmation, whose petition
        // button opens PetitionFragment.
        main.findViewById(R.id.cancel_checkbox).performClick();
        main.findViewById(R.id.validation_btn).performClick();
        waitFor(() -> shown() instanceof ConfirmationFragment);
        main.findViewById(R.id.petition_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof PetitionFragment);
    }
}
