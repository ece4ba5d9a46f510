/*
 * Runs the journey search form. onClick sends the two location buttons to searchNearestStation and
 * every other click to searchDeparture. searchDeparture formats the chosen date into separate time
 * and date strings for the service. On a non-empty result it stores the departures, and a new
 * Journey holding both station codes, in the DataStore singleton before posting an event that
 * opens the departure list. searchNearestStation takes the last known GPS fix, or failing that the
 * network fix, and fills the origin or destination field with the first station the service
 * returns.
 */
package org.garvotra.trains.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.model.TrainDeparture;
import org.garvotra.trains.model.TrainStation;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.SearchDepartureResponse;
import org.garvotra.trains.network.responses.SearchStationResponse;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.ui.views.SearchTrainDepartureView;
import org.garvotra.trains.utils.Constants;
import org.garvotra.trains.utils.DialogUtils;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Step one of an incident report: the journey search form. Next searches the departures and opens
 * ListTrainDepartureFragment on the back stack.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Radius of the nearest-station search, in metres.
     */
    private static final int LOCATION_DISTANCE = 5000;

    /**
     * Holds the form state: the station codes, the date, the progress display and the empty-result
     * text all go through this view.
     */
    private SearchTrainDepartureView mSearchView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_HOME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mSearchView = (SearchTrainDepartureView) v.findViewById(R.id.search_view);
        // All three listeners are this fragment, and onClick tells them apart by view id.
        mSearchView.setOnClickNextListener(this);
        mSearchView.setOnClickLocationOriginListener(this);
        mSearchView.setOnClickLocationDestinationListener(this);

        // Loaded now so that step 3 has its causes at once.
        ((MainActivity) getActivity()).loadDelayTypes(null);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are location buttons; a click from any other view starts a departure
        // search.
        if (v.getId() == R.id.btn_location_origin) {
            searchNearestStation(true);
        } else if (v.getId() == R.id.btn_location_destination) {
            searchNearestStation(false);
        } else {
            searchDeparture();
        }
    }

    private void searchDeparture() {
        // These are the station codes, not the typed names, and they are final so that the
        // callback can copy them into the Journey.
        final String origin = mSearchView.getOriginCodeStation();
        final String destination = mSearchView.getDestinationCodeStation();
        final Date date = mSearchView.getDate();

        // Hides the previous search's empty-result text before the new request starts.
        mSearchView.showHideEmptyText(false);
        mSearchView.showProgress(true);
        // The one Date is sent twice, through TIME_SERVICE_FORMAT and through DATE_SERVICE_FORMAT,
        // so time and day reach the service as separate parameters. Each SimpleDateFormat uses the
        // device's default locale and time zone.
        NetworkManager.getInstance().getService().searchDeparture(origin, destination,
                new SimpleDateFormat(Constants.TIME_SERVICE_FORMAT).format(date),
                new SimpleDateFormat(Constants.DATE_SERVICE_FORMAT).format(date),
                new Callback<SearchDepartureResponse>() {
                    @Override
                    public void success(SearchDepartureResponse searchDepartureResponse, Response response) {
                        mSearchView.showProgress(false);
                        // A reply with isOk false shows the service errors and stores nothing, so
                        // DataStore keeps the previous search.
                        if (!searchDepartureResponse.isOk()) {
                            DialogUtils.showAlertDialog(getActivity(), Utils.getErrorsString(searchDepartureResponse.getErrors()));
                            return;
                        }
                        List<TrainDeparture> departures = searchDepartureResponse.getTrainDepartures();
                        // A null list and an empty list are treated alike: the form shows its
                        // empty text and the screen stays.
                        if (departures == null || departures.isEmpty()) {
                            mSearchView.showHideEmptyText(true);
                            return;
                        }
                        // Both values are stored before the event is posted, so DataStore already
                        // holds this search when the list screen is created.
                        DataStore.getInstance().setTrainDepartures(departures);
                        // A fresh Journey replaces any earlier one, and only the two station codes
                        // are set on it here.
                        Journey journey = new Journey();
                        journey.setOriginStationCode(origin);
                        journey.setDestinationStationCode(destination);
                        DataStore.getInstance().setCurrentjourney(journey);
                        // The list screen gets the search time as epoch milliseconds.
                        EventBus.getDefault().post(new OnChangeMainFragmentEvent(
                                ListTrainDepartureFragment.newInstance(date.getTime()), true, false));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Progress is hidden on failure as well, so the form never stays stuck in
                        // its loading state.
                        mSearchView.showProgress(false);
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_network));
                    }
                });
    }

    /**
     * Fills the field with the station nearest to the device's last known location.
     */
    private void searchNearestStation(final boolean isOrigin) {
        // Without fine-location permission the request is made and the method returns; nothing in
        // this class retries once the user answers, so the button must be tapped again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both lookups read cached fixes and no new fix is requested; the network fix is used only
        // when there is no GPS fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.home_no_location));
            return;
        }
        // The argument order is longitude, then latitude, then the search radius.
        NetworkManager.getInstance().getService().searchStation(location.getLongitude(), location.getLatitude(), LOCATION_DISTANCE,
                new Callback<SearchStationResponse>() {
                    @Override
                    public void success(SearchStationResponse searchStationResponse, Response response) {
                        List<TrainStation> stations = searchStationResponse.getTrainStations();
                        // The list is read before isOk is checked, but it is used only when isOk
                        // is true and the list is non-empty.
                        if (!searchStationResponse.isOk()) {
                            DialogUtils.showAlertDialog(getActivity(), Utils.getErrorsString(searchStationResponse.getErrors()));
                        } else if (stations == null || stations.isEmpty()) {
                            DialogUtils.showAlertDialog(getActivity(), getString(R.string.home_no_station));
                        } else if (isOrigin) {
                            // Only the first station in the reply is used; its name fills the
                            // visible field and its code is stored separately in the view.
                            mSearchView.getmFormOrigin().setText(stations.get(0).getName());
                            mSearchView.setmCodeOrigin(stations.get(0).getCode());
                        } else {
                            mSearchView.getmFormDestination().setText(stations.get(0).getName());
                            mSearchView.setmCodeDestination(stations.get(0).getCode());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.error_network));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(getClass().getName(), "Acme-DEBUG :: Switch to " + getClass().getSimpleName());
    }
}
