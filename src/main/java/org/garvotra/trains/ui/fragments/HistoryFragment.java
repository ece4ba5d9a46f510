/*
 * Loads and shows the current user's incident history. Creating the view requests the user's
 * reports; a good answer replaces the history in DataStore, and both success and failure then add
 * a title header and fill the list from whatever history the store holds. The list is sorted
 * newest first, or an empty-state text is shown. While attached, the fragment is on the EventBus,
 * so an OnGetHistoryEvent refills the list from the store. The new-incident button posts an event
 * that switches the main screen to a fresh HomeFragment.
 */
package org.garvotra.trains.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.events.OnGetHistoryEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Delay;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.ReportListResponse;
import org.garvotra.trains.ui.adapters.DelayAdapter;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.PzFont;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryFragment extends Fragment implements View.OnClickListener {


    /**
     * Bound once in findViews during onCreateView; mTitle is created later, in populate.
     */
    private ListView mListHistory;
    private LinearLayout mProgress;
    private TextView mEmptyText, mTitle;
    private Button mNewIncident;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Constructor
     */
    public HistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so each new instance counts as one page view.
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_HISTORY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);
        findViews(v);


        // Both outcomes end in populate, so the progress view is hidden even when the request
        // fails, and the list then shows the history already in the store.
        Callback<ReportListResponse> callbackHistory = new Callback<ReportListResponse>() {
            @Override
            public void success(ReportListResponse reportListResponse, Response response) {
                // A response that is not ok leaves the stored history unchanged.
                if (reportListResponse.isOk()) {
                    DataStore.getInstance().setHistory(reportListResponse.getDelays());
                }
                // The answer can arrive after the fragment has left its activity; populate needs
                // getActivity for the inflater and fonts, so it is skipped then.
                if (isAdded() && getActivity() != null) {
                    populate();
                }


            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getActivity() != null) {
                    populate();
                }
            }
        };
        // A new request goes out on every view creation; the view returned here is filled later by
        // the callback.
        NetworkManager.getInstance().getService().getReportsForUser(PreferencesUtils.getUserId(getActivity()), callbackHistory);
        return v;
    }

    /**
     * Must run before populate or populateList, which use mListHistory, mEmptyText and mProgress.
     */
    private void findViews(View v) {
        mProgress = (LinearLayout) v.findViewById(R.id.progress);
        mEmptyText = (TextView) v.findViewById(R.id.empty_text);
        mListHistory = (ListView) v.findViewById(R.id.list_history);
        mNewIncident = (Button) v.findViewById(R.id.new_incident);
        mNewIncident.setOnClickListener(this);

        PzFont.setCustomFontFromAsset(getActivity(), mNewIncident, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mEmptyText, "ClanOffc-Book.ttf");


    }

    /**
     * The header is made before populateList because populateList writes the entry count into
     * mTitle.
     */
    private void populate() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mTitle = (TextView) inflater.inflate(R.layout.view_title, mListHistory, false);
        PzFont.setCustomFontFromAsset(getActivity(), mTitle, "ClanOffc-Medium.ttf");
        mListHistory.addHeaderView(mTitle);
        populateList();
    }

    /**
     * Sorts the stored list in place, so every other reader of DataStore's history sees the new
     * order too.
     */
    public void populateList() {
        if (DataStore.getInstance().getHistory() != null && DataStore.getInstance().getHistory().size() > 0) {
            Collections.sort(DataStore.getInstance().getHistory(), new Comparator<Delay>() {
                @Override
                public int compare(Delay lhs, Delay rhs) {
                    // Entries with no date or time go after complete ones; complete ones go by
                    // date, newest first, then by time, newest first.
                    if (TextUtils.isEmpty(lhs.getTheoreticalArrivalDate()) ||
                            TextUtils.isEmpty(lhs.getTheoreticalArrivalTime())) {
                        // Two such entries are equal, so the sort keeps their order.
                        return TextUtils.isEmpty(rhs.getTheoreticalArrivalDate()) ||
                                TextUtils.isEmpty(rhs.getTheoreticalArrivalTime()) ? 0 : 1;
                    }
                    if (TextUtils.isEmpty(rhs.getTheoreticalArrivalDate()) ||
                            TextUtils.isEmpty(rhs.getTheoreticalArrivalTime())) {
                        // A complete lhs goes before an incomplete rhs.
                        return -1;
                    }
                    if (lhs.getTheoreticalArrivalDate().compareTo(rhs.getTheoreticalArrivalDate()) == 0) {
                        // Same date: the time compare is negated, so "10:00" against "09:30" gives
                        // a positive result, becomes negative, and 10:00 is listed first.
                        return lhs.getTheoreticalArrivalTime().compareTo(rhs.getTheoreticalArrivalTime()) * (-1);
                    } else {
                        return (lhs.getTheoreticalArrivalDate().compareTo(rhs.getTheoreticalArrivalDate()) * (-1));
                    }
                }
            });
            mEmptyText.setVisibility(View.GONE);
            mListHistory.setVisibility(View.VISIBLE);

            mListHistory.setAdapter(new DelayAdapter(getActivity(), DataStore.getInstance().getHistory()));
            // With three entries the title reads the history_title string followed by " (3)".
            mTitle.setText(getString(R.string.history_title) + " (" + Integer.toString(DataStore.getInstance().getHistory().size()) + ")");
        } else {
            // A null or empty history shows only the empty-state text.
            mEmptyText.setVisibility(View.VISIBLE);
            mListHistory.setVisibility(View.GONE);
        }
        // Reached in both branches, so the progress view is hidden once the list or empty text is
        // shown.
        mProgress.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Only mNewIncident is given this listener, in findViews.
        if (v == mNewIncident) {
            EventBus.getDefault().post(new OnChangeMainFragmentEvent(HomeFragment.newInstance(), false, false));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits onEvent delivery to the time the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    // -- Events

    public void onEvent(OnGetHistoryEvent event) {
        // EventBus finds this method by its onEvent name and parameter type; it re-renders from
        // the store without a new request.
        populateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Debug trace of screen changes only.
        Log.d(getClass().getName(), "Acme-DEBUG :: Switch to " + getClass().getSimpleName());
    }

}
