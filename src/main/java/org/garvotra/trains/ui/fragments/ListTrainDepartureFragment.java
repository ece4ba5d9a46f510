/*
 * Lists train departures for the current journey around a chosen time and lets the user pick one.
 * newInstance puts the time in the arguments, and onCreate copies it into two calendars. calendar
 * is shifted two hours at a time by the footer's next and previous buttons before each new search.
 * calendarBuffer keeps the first time and is passed on to DelayReportFragment. Tapping a row
 * copies the departure into DataStore's current journey and posts an event that opens the delay
 * report. If the store has no delay types yet, they are loaded first through MainActivity, behind
 * a progress dialog.
 */
package org.garvotra.trains.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.DelayType;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.model.TrainDeparture;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.SearchDepartureResponse;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.ui.adapters.TrainDepartureAdapter;
import org.garvotra.trains.ui.fragments.base.ListJourneyFragment;
import org.garvotra.trains.ui.views.FooterListDeparture;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DialogUtils;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.PzFont;
import org.garvotra.trains.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListTrainDepartureFragment extends ListJourneyFragment {

    /**
     * Hours added or removed from calendar on each footer next or previous tap.
     */
    private static final int INTERVAL_HOURS = 2;
    /**
     * Argument key for the start time in milliseconds.
     */
    private static final String PARAM_TIME = "time";

    private TrainDepartureAdapter mAdapter;
    private TextView mTitle;
    private FooterListDeparture mFooter;

    /**
     * calendar moves with the footer buttons and drives each search; calendarBuffer keeps the
     * start time unchanged for the delay report.
     */
    private Calendar calendar, calendarBuffer;

    /**
     * Shown only while delay types load; touches outside it do not close it.
     */
    private ProgressDialog progressDialog;

    /**
     * timeInMS is epoch milliseconds; onCreate turns it into a Date for both calendars.
     */
    public static ListTrainDepartureFragment newInstance(long timeInMS) {
        ListTrainDepartureFragment fragment = new ListTrainDepartureFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_TIME, timeInMS);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor
     */
    public ListTrainDepartureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_STEP_2);
        calendar = Calendar.getInstance();
        calendarBuffer = Calendar.getInstance();
        Log.d(getClass().getName(), "Acme-DEBUG :: LTDF : onCreate delayReport fragment");
        // Without arguments, both calendars keep the current time from Calendar.getInstance.
        if (getArguments() != null) {
            long time = getArguments().getLong(PARAM_TIME);
            Date date = new Date(time);
            calendar.setTime(date);
            calendarBuffer.setTime(date);

            // Logs only whether a positive time arrived, not the time itself.
            Log.d(getClass().getName(), "Acme-DEBUG :: LTDF : Param time = " + (time > 0));
        }
        // Built once per creation and reused by every searchDelayType call, including retries.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void populate() {
        LayoutInflater inflater = getLayoutInflater(null);
        // Removes the header and footer of an earlier call, so repeated populate calls do not
        // stack them on the list.
        mListView.removeHeaderView(mTitle);
        mListView.removeFooterView(mFooter);
        mTitle = (TextView) inflater.inflate(R.layout.view_title, mListView, false);
        mTitle.setText(R.string.train_departure_list_title);
        PzFont.setCustomFontFromAsset(getActivity(), mTitle, "ClanOffc-Medium.ttf");
        // Passing false for selectable keeps the title from acting as a list item.
        mListView.addHeaderView(mTitle, null, false);
        mFooter = new FooterListDeparture(getActivity());
        mFooter.setOnClickNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar is lenient by default, so a value past the field's range carries over.
                // With HOUR 11 in the morning, 11 + 2 = 13 becomes 1 in the afternoon.
                // calendarBuffer is not moved.
                calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + INTERVAL_HOURS);
                searchNewDeparture();
            }
        });
        mFooter.setOnClickBeforeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back works the same way: HOUR 1 − 2 = −1 rolls back into the previous
                // half-day, to 11.
                calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) - INTERVAL_HOURS);
                searchNewDeparture();
            }
        });


        mListView.addFooterView(mFooter, null, false);
        populateList();
    }

    /**
     * Rebuilds the adapter from the stored departures on each call, including after every
     * successful footer search; the getActivity check skips the work once the fragment has no
     * activity.
     */
    public void populateList() {
        if (getActivity() != null) {
            mAdapter = new TrainDepartureAdapter(getActivity(), DataStore.getInstance().getTrainDepartures());

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // With no delay types in the store, they are loaded first, and the choice
                    // finishes in searchDelayType's callback.
                    if (DataStore.getInstance().delayTypes == null || DataStore.getInstance().delayTypes.size() == 0) {
                        searchDelayType(position);
                    } else {
                        chooseJourney(position);
                    }

                }
            });

            mListView.setAdapter(mAdapter);

            // The adapter's count leaves out the header and footer, so the footer shows its empty
            // text exactly when no departures were returned.
            mFooter.showEmptyText(mAdapter.getCount() == 0);
        }
    }

    private void chooseJourney(int position) {
        // The list position counts the title header, the adapter's does not.
        TrainDeparture trainDeparture = (TrainDeparture) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        // A null item means nothing is chosen and no screen change is posted.
        if (trainDeparture != null) {

            // The stored journey is filled in place, so a journey must already be in the store
            // when a row is tapped.
            Journey journey = DataStore.getInstance().getCurrentjourney();

            journey.setClientID(PreferencesUtils.getUserId(getActivity()));
            journey.setOriginStationName(trainDeparture.getDepartureName());
            journey.setDestinationStationName(trainDeparture.getArrivalName());
            journey.setDestinationStationCode(trainDeparture.getArrivalCode());
            journey.setOriginStationCode(trainDeparture.getDepartureCode());
            journey.setLineCode(trainDeparture.getLineCode());
            journey.setRouteCode(trainDeparture.getRouteCode());
            journey.setVehicleName(trainDeparture.getTrainName());
            journey.setVehicleCode(trainDeparture.getVehicleJourneyCode());
            journey.setTheoreticalArrivalTime(trainDeparture.getArrivalTime());
            journey.setTheoreticalArrivalDate(trainDeparture.getArrivalDate());
            journey.setTheoreticalDepartureTime(trainDeparture.getDepartureTime());

            // save current journey
            DataStore.getInstance().setCurrentjourney(journey);

            // Passes the unshifted start time even after next or previous taps; −1 is left only if
            // calendarBuffer has no time.
            long time = -1;
            if(calendarBuffer != null && calendarBuffer.getTime() != null){
                time = calendarBuffer.getTime().getTime();
            }
            Log.d(getClass().getName(), "Acme-DEBUG :: Setup param calendar = " + (time > 0));
            // The delay report gets the same start time that this screen received.
            EventBus.getDefault().post(new OnChangeMainFragmentEvent(DelayReportFragment.newInstance(time), true, true));
        }
    }

    /**
     * Call service to search a new departure
     */
    private void searchNewDeparture() {
        // Both formatters read the shifted calendar, so the search uses the new time and date
        // together.
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_SERVICE_FORMAT);
        SimpleDateFormat sdftime = new SimpleDateFormat(Constants.TIME_SERVICE_FORMAT);

        // The footer spinner is hidden again in both callback outcomes.
        mFooter.showProgress(true);
        NetworkManager.getInstance().getService().searchDeparture(DataStore.getInstance().getCurrentjourney().getOriginStationCode(),
                DataStore.getInstance().getCurrentjourney().getDestinationStationCode(), sdftime.format(calendar.getTime()), sdf.format(calendar.getTime()),
                new Callback<SearchDepartureResponse>() {
                    @Override
                    public void success(SearchDepartureResponse searchDepartureResponse, Response response) {
                        // On a response that is not ok, the joined error messages appear in an
                        // alert and the list keeps its previous departures.
                        if (searchDepartureResponse.isOk()) {
                            DataStore.getInstance().setTrainDepartures(searchDepartureResponse.getTrainDepartures());
                            populateList();
                        } else {
                            DialogUtils.showAlertDialog(getActivity(),
                                    Utils.getErrorsString(searchDepartureResponse.getErrors()));
                        }
                        mFooter.showProgress(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mFooter.showProgress(false);
                        DialogUtils.showAlertDialog(getActivity(),
                                getString(R.string.error_network));
                    }
                });
    }

    /**
     * The host activity must be a MainActivity, because loading the delay types is handed to it
     * through this cast.
     */
    private void searchDelayType(final int position) {
        progressDialog.show();
        ((MainActivity) getActivity()).loadDelayTypes(new MainActivity.OnLoadDelayType() {
            @Override
            public void onEvent(List<DelayType> delayTypes) {
                // The journey is chosen before the dialog closes, using the same list position
                // that was tapped.
                chooseJourney(position);
                progressDialog.dismiss();
            }

            @Override
            public void onError() {
                // The redo button calls this method again with the same position, which shows the
                // progress dialog again and starts a new load.
                DialogUtils.showAlertDialog(getActivity(),
                        getString(R.string.error_network), R.string.home_redo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                searchDelayType(position);
                            }
                        });
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Debug trace of screen changes only.
        Log.d(getClass().getName(), "Acme-DEBUG :: Switch to " + getClass().getSimpleName());
    }

}
