/*
 * Hosts the app's single content container and navigation drawer, and swaps screen fragments in
 * response to drawer selections, back presses and OnChangeMainFragmentEvent posts on the default
 * EventBus. Declaring a favorite journey runs a network existence check and then posts an event
 * that stacks a DelayReportFragment over the current screen, using a journey copy stamped with the
 * current date and time. On creation it also replays Journey records flagged isToSend in Realm,
 * and deletes each once the server accepts it or reports that the vehicle does not exist.
 * loadDelayTypes fetches delay types, mirrors them into SharedPreferences and DataStore, and falls
 * back to that mirror when the request fails.
 */
package org.garvotra.trains.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.events.OnDeclareFavoriteEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Delay;
import org.garvotra.trains.model.DelayType;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.DelayTypeResponse;
import org.garvotra.trains.network.responses.ExistJourneyResponse;
import org.garvotra.trains.network.responses.ReportCreationResponse;
import org.garvotra.trains.ui.application.MainApplication;
import org.garvotra.trains.ui.fragments.AboutFragment;
import org.garvotra.trains.ui.fragments.ConfirmationFragment;
import org.garvotra.trains.ui.fragments.DelayReportFragment;
import org.garvotra.trains.ui.fragments.FavoritesFragment;
import org.garvotra.trains.ui.fragments.HistoryFragment;
import org.garvotra.trains.ui.fragments.HomeFragment;
import org.garvotra.trains.ui.fragments.NavigationDrawerMenuFragment;
import org.garvotra.trains.ui.fragments.PetitionFragment;
import org.garvotra.trains.ui.fragments.SettingsFragment;
import org.garvotra.trains.ui.fragments.WebviewFragment;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DialogUtils;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends ActionBarActivity
        implements
        NavigationDrawerMenuFragment.NavigationDrawerCallbacks {

    /**
     * Drawer fragment looked up in onCreate. replaceMainFragment calls initBtn on it to highlight
     * the entry matching the shown screen, so it must be assigned before the first fragment
     * change.
     */
    private NavigationDrawerMenuFragment mNavigationDrawerFragment;
    /**
     * Single spinner shown while a favorite declaration's existence check is pending; both
     * callbacks in checkJourneyExists dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Drawer positions that onNavigationDrawerItemSelected compares against, also passed back to
     * the drawer's initBtn to mark the active entry.
     */
    public static final int CONTEXT_HOME = 0;
    public static final int CONTEXT_FAVORITE = 1;
    public static final int CONTEXT_HISTORY = 2;
    public static final int CONTEXT_PETITION = 3;
    public static final int CONTEXT_FAQ = 4;
    public static final int CONTEXT_CGU = 5;
    public static final int CONTEXT_ABOUT = 6;
    public static final int CONTEXT_LOGOUT = 7;
    public static final int CONTEXT_SETTINGS= 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Analytics start is paired with reportActivityStop in onDestroy.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // Registering lets both onEvent methods receive posts. onDestroy unregisters, so a
        // finished activity stops getting fragment changes.
        EventBus.getDefault().register(this);

        progressDialog = new ProgressDialog(this);
        // Touching outside does not close the dialog, so it stays up until a callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);

        mNavigationDrawerFragment = (NavigationDrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.app_name_up);
        }
        // The home screen is installed without a back-stack entry. This call already reaches
        // initBtn on the drawer fragment, before setUp runs on the next line.
        replaceMainFragment(HomeFragment.newInstance(), false, false);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

        // Runs on every creation, so reports left behind after failed sends are retried the next
        // time the activity is created.
        sendSavedReport();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Queued pops clear screens stacked by earlier events, such as a delay report, so the
        // chosen screen replaces the base instead of sitting above them.
        emptyBackStack();

        switch (position) {
            case CONTEXT_ABOUT: replaceMainFragment(AboutFragment.newInstance(), false, false); break;
            case CONTEXT_CGU:   replaceMainFragment(WebviewFragment.newInstance("http://www.consumers.example/app/train-retard/cgu.php"), false, false);break;
            case CONTEXT_FAQ:   replaceMainFragment(WebviewFragment.newInstance("http://www.consumers.example/app/train-retard/faq.php"), false, false);break;
            case CONTEXT_FAVORITE: replaceMainFragment(FavoritesFragment.newInstance(), false, false); break;
            case CONTEXT_HISTORY: replaceMainFragment(HistoryFragment.newInstance(), false, false); break;
            case CONTEXT_HOME: replaceMainFragment(HomeFragment.newInstance(), false, false); break;
            case CONTEXT_PETITION: replaceMainFragment(PetitionFragment.newInstance(), false, false); break;
            case CONTEXT_SETTINGS: replaceMainFragment(SettingsFragment.newInstance(), false, false); break;
            // Logging out clears the stored user id and the in-memory history, opens LoginActivity
            // and finishes this activity so back does not return here.
            case CONTEXT_LOGOUT:
                PreferencesUtils.setUserId(this, "");
                DataStore.getInstance().setHistory(new ArrayList<Delay>());
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default: break;
        }
    }

    /**
     * Puts the fragment into R.id.container, adding it over the current one when add is true or
     * replacing it otherwise, and optionally records the transaction so back undoes it. It then
     * highlights the matching drawer entry. For example, a DelayReportFragment passed with both
     * flags true is added above the current screen, gets a back-stack entry, and clears the
     * highlight through initBtn(-1).
     */
    private void replaceMainFragment(Fragment fragment, boolean addStack, boolean add) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(add){
            ft.add(R.id.container, fragment);
        }else {
            ft.replace(R.id.container, fragment);
        }
        if(addStack) {
            ft.addToBackStack(null);
        }
        ft.commit();

        if(fragment instanceof HomeFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_HOME);
        }else if(fragment instanceof FavoritesFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_FAVORITE);
        }else if(fragment instanceof HistoryFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_HISTORY);
        }else if(fragment instanceof  WebviewFragment){
            WebviewFragment f = (WebviewFragment)fragment;
            if("http://www.consumers.example/app/train-retard/cgu.php".equals(f.getURL())){
                mNavigationDrawerFragment.initBtn(CONTEXT_CGU);
            }else if("http://www.consumers.example/app/train-retard/faq.php".equals(f.getURL())){
                mNavigationDrawerFragment.initBtn(CONTEXT_FAQ);
            }
        }else if(fragment instanceof AboutFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_ABOUT);
        }else if(fragment instanceof SettingsFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_SETTINGS);
        }else if(fragment instanceof PetitionFragment){
            mNavigationDrawerFragment.initBtn(CONTEXT_PETITION);
        }else{
            mNavigationDrawerFragment.initBtn(-1);
        }
    }

    /**
     * Requires a support action bar to be set. mTitle is the activity title captured in onCreate.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onDestroy();
    }

    /**
     * Any code can switch screens by posting this event. Its flags map directly onto
     * replaceMainFragment's addStack and add parameters.
     */
    public void onEvent(OnChangeMainFragmentEvent event) {
        replaceMainFragment(event.fragment, event.addBackStack, event.add);
    }

    public void onEvent(OnDeclareFavoriteEvent event) {
        // Only the existence-check callbacks dismiss the dialog shown here.
        progressDialog.show();

        // One Calendar snapshot taken at event time is reused after the network reply. The stamped
        // date and time therefore reflect when the favorite was declared, not when the server
        // answered.
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat formatDate = new SimpleDateFormat(Constants.DATE_SERVICE_FORMAT, Locale.getDefault());
        final SimpleDateFormat formatTime = new SimpleDateFormat(Constants.TIME_SERVICE_FORMAT, Locale.getDefault());

        checkJourneyExists(event, calendar, formatDate, formatTime);
    }

    private void checkJourneyExists(OnDeclareFavoriteEvent event, final Calendar calendar, final SimpleDateFormat formatDate, final SimpleDateFormat formatTime) {
        final String vehiculeCode = event.journey.getVehicleCode();
        // Existence is checked against today's date, formatted with the service date pattern.
        final String date = formatDate.format(calendar.getTime());

        // The setters in openDelayReport act on this new Journey built from the
        // event's journey.
        final Journey journey = new Journey(event.journey);

        NetworkManager.getInstance().getService()
                .existJourney(vehiculeCode, date, new Callback<ExistJourneyResponse>() {
                    @Override
                    public void success(ExistJourneyResponse existJourneyResponse, Response response) {
                        // Only an explicit non-OK reply blocks the report and shows the server's
                        // errors. A transport failure below still opens the report form, so an
                        // unreachable server does not stop reporting.
                        if(existJourneyResponse.isOK()) {
                            openDelayReport(journey, calendar, formatDate, formatTime);
                        } else {
                            DialogUtils.showAlertDialog(MainActivity.this, Utils.getErrorsString(existJourneyResponse.getErrors()));
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        openDelayReport(journey, calendar, formatDate, formatTime);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Stamps the copy's real arrival date and time and its theoretical arrival and departure dates
     * with the captured moment, then stores it as DataStore's current journey. It then posts an
     * event that this activity's own onEvent turns into an added, back-stacked
     * DelayReportFragment. The theoretical times are left as copied from the event's journey.
     */
    private void openDelayReport(Journey journey, Calendar calendar, SimpleDateFormat formatDate, SimpleDateFormat formatTime) {
        journey.setRealArrivalDate(formatDate.format(calendar.getTime()));
        journey.setRealArrivalTime(formatTime.format(calendar.getTime()));
        journey.setTheoreticalArrivalDate(formatDate.format(calendar.getTime()));
        journey.setTheoreticalDepartureDate(formatDate.format(calendar.getTime()));

        DataStore.getInstance().setCurrentjourney(journey);
        EventBus.getDefault().post(new OnChangeMainFragmentEvent(DelayReportFragment.newInstance(-1L), true, true));


    }

    @Override
    public void onBackPressed() {
        // The six listed screens go back to a fresh home screen instead of popping. Anything else,
        // including home, the petition screen or a stacked delay report, takes the default
        // behaviour, which pops the back stack or finishes the activity.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if((current instanceof ConfirmationFragment) ||
                (current instanceof FavoritesFragment)||
                (current instanceof HistoryFragment) ||
                (current instanceof WebviewFragment) ||
                (current instanceof SettingsFragment) ||
                (current instanceof AboutFragment))
            {
                replaceMainFragment(HomeFragment.newInstance(), false, false);
            }else{
            super.onBackPressed();
        }
    }

    /**
     * popBackStack only queues a pop, so the entry count stays fixed while the loop runs and one
     * pop is queued per existing entry.
     */
    private void emptyBackStack(){
        FragmentManager fm = getSupportFragmentManager();
        for(int i = 0; i < fm.getBackStackEntryCount(); i++){
            fm.popBackStack();
        }
    }

    /**
     * Checks for each saved report that the train still exists
     * If it exists : sends the report
     * If not : removes the report from the cache
     */
    private void sendSavedReport(){
        // Selects every stored Journey flagged isToSend. Each one gets its own existence check
        // against today's date, not against the journey's stored dates.
        final Realm realm = Realm.getInstance(this);
        RealmQuery<Journey> query = realm.where(Journey.class);
        query.equalTo("isToSend", true);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatDate = new SimpleDateFormat(Constants.DATE_SERVICE_FORMAT, Locale.getDefault());
        String date = formatDate.format(calendar.getTime());

        for(final Journey journey : query.findAll()){
            NetworkManager.getInstance().getService()
                    .existJourney(journey.getVehicleCode(), date, new Callback<ExistJourneyResponse>() {
                        @Override
                        public void success(ExistJourneyResponse existJourneyResponse, Response response) {
                            if(existJourneyResponse.isOK()) {
                                NetworkManager.getInstance().getService().createDelayReport(
                                        journey.getOriginStationCode(),
                                        journey.getDestinationStationCode(),
                                        journey.getTheoreticalArrivalDate(),
                                        journey.getRealArrivalDate(),
                                        journey.getTheoreticalArrivalTime(),
                                        journey.getRealArrivalTime(),
                                        journey.getClientID(),
                                        journey.getVehicleCode(),
                                        journey.getVehicleName(),
                                        journey.getRouteCode(),
                                        journey.getLineCode(),
                                        journey.getCanceled(),
                                        journey.getDelayTypeID(),
                                        journey.getOtherDelayTypeName(),
                                        new Callback<ReportCreationResponse>() {
                                            @Override
                                            public void success(ReportCreationResponse reportCreationResponse, Response response) {
                                                // Only a confirmed creation deletes the cached
                                                // journey. A non-OK reply or a transport failure
                                                // keeps it for a retry on a later creation.
                                                if (reportCreationResponse.isOK()) {
                                                    Log.d(getClass().getName(), "Demande soumise, demande supprimée du cache");
                                                    remove(journey);
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                            }
                                        });
                            }else{
                                // The server says the vehicle doesn't exist for today, so the
                                // cached report is discarded without being sent.
                                Log.d(getClass().getName(), "Le train n'existe plus, demande supprimée du cache");
                                remove(journey);
                            }
                        }

                        // A failed existence check leaves the record flagged, so it is tried again
                        // on a later onCreate.
                        @Override
                        public void failure(RetrofitError error) {
                        }

                        // Opens its own Realm instance and wraps the deletion in a write
                        // transaction, which Realm requires for removals, then closes that
                        // instance.
                        void remove(final Journey _journey){
                            final Realm realm = Realm.getInstance(MainActivity.this);
                            realm.beginTransaction();
                            _journey.removeFromRealm();
                            realm.commitTransaction();
                            realm.close();
                        }
                    });
        }
    }

    /**
     * Fetches delay types and caches them two ways: as indexed entries in SharedPreferences and as
     * a list in DataStore. The callback gets onEvent with a non-empty list or onError for an empty
     * one. When the server reply itself is null, nothing is stored and the callback is never
     * called.
     */
    public void loadDelayTypes(final OnLoadDelayType callback){
        NetworkManager.getInstance().getService().getDelayTypes(new Callback<DelayTypeResponse>() {
            // Key parts combine as PROP_DT_ITERATOR + index + suffix. The type at index 2
            // therefore lives under DT_2_ID, DT_2_CODE and DT_2_NAME, and the total is stored
            // under DT_COUNT.
            private SharedPreferences sp = ((MainApplication)getApplication()).getSharedPreferences();
            private String PROP_DT_C = "DT_COUNT";
            private String PROP_DT_ITERATOR = "DT_";
            private String PROP_DT_ID = "_ID";
            private String PROP_DT_CODE = "_CODE";
            private String PROP_DT_NAME = "_NAME";

            @Override
            public void success(DelayTypeResponse delayTypeResponse, Response response) {
                if(delayTypeResponse != null) {
                    List<DelayType> delayTypes = delayTypeResponse.getDelayTypes();
                    int delayTypesCount = delayTypes.size();

                    SharedPreferences.Editor e = sp.edit();
                    // The stored count bounds later reads. Entries left over from a longer earlier
                    // list stay in the preferences but are never read back.
                    e.putInt(PROP_DT_C, delayTypesCount);

                    for(int i = 0; i < delayTypesCount; i++){
                        DelayType type = delayTypes.get(i);

                        String key_id = PROP_DT_ITERATOR + i + PROP_DT_ID;
                        String key_code = PROP_DT_ITERATOR + i + PROP_DT_CODE;
                        String key_name = PROP_DT_ITERATOR + i + PROP_DT_NAME;

                        e.putInt(key_id, type.getId());
                        e.putString(key_code, type.getCode());
                        e.putString(key_name, type.getName());
                    }
                    // commit writes synchronously before DataStore is updated, so the fallback
                    // mirror matches the list just received.
                    e.commit();


                    //save the object on the context
                    DataStore.getInstance().setDelayTypes(delayTypes);
                    Log.d(getClass().getName(), "Delay type array saved. Size=" + delayTypesCount);

                    if(callback != null){
                        if(delayTypes.size() > 0){
                            callback.onEvent(delayTypes);
                        } else {
                            callback.onError();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Rebuilds the list from the last saved mirror. If nothing was saved, the count
                // defaults to 0, the list is empty, and the callback gets onError.
                List<DelayType> delayTypes = new ArrayList<>();

                int delayTypesCount = sp.getInt(PROP_DT_C, 0);

                for(int i = 0; i < delayTypesCount; i++){
                    DelayType type = new DelayType();
                    String key_id = PROP_DT_ITERATOR + i + PROP_DT_ID;
                    String key_code = PROP_DT_ITERATOR + i + PROP_DT_CODE;
                    String key_name = PROP_DT_ITERATOR + i + PROP_DT_NAME;

                    // Missing keys fall back to id -1 and an empty code and name.
                    type.setId(sp.getInt(key_id, -1));
                    type.setName(sp.getString(key_name, ""));
                    type.setCode(sp.getString(key_code, ""));

                    delayTypes.add(type);
                }
                DataStore.getInstance().setDelayTypes(delayTypes);
                Log.d(getClass().getName(), "Delay type array restored. Size = " + delayTypesCount);

                if(callback != null){
                    if(delayTypes.size() > 0) callback.onEvent(delayTypes); else callback.onError();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getName(), "Agency-DEBUG :: Nav to " + this.getClass().getSimpleName());
    }

    /**
     * onEvent receives the same list that was placed in DataStore. onError means neither the
     * server nor the preference mirror supplied any delay types.
     */
    public interface OnLoadDelayType{
        public void onEvent(List<DelayType> list);
        public void onError();
    }
}
