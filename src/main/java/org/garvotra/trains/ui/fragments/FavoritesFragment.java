/*
 * Lists the signed-in user's saved journeys from Realm. A swipe deletes a journey, and a single
 * undo popup restores it. populate runs once in onCreateView. It queries journeys whose clientID
 * matches the stored user id and that are not flagged to send, then shows either the list or the
 * empty-state text. A swipe removes the Realm object and the adapter row in one transaction. Undo
 * puts a detached copy back into the adapter and Realm. The new-incident button asks for the home
 * screen through EventBus.
 */
package org.garvotra.trains.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.ui.adapters.JourneyAdapter;
import org.garvotra.trains.ui.views.EnhancedListView;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.PzFont;

public class FavoritesFragment extends Fragment implements View.OnClickListener {

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }


    /**
     * Custom list view that supplies swipe-to-dismiss and the undo popup used below.
     */
    private EnhancedListView mListView;
    private TextView mTitle;
    private TextView mEmptyView;
    private JourneyAdapter mAdapter;
    private Button mButtonNewIncident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_FAVORITE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);

        findViews(v);
        populate();

        return v;
    }
    private void findViews(final View v) {
        mListView = (EnhancedListView) v.findViewById(R.id.list_favorite);
        mEmptyView = (TextView) v.findViewById(R.id.empty_text);
        mButtonNewIncident = (Button)v.findViewById(R.id.new_incident);
        mButtonNewIncident.setOnClickListener(this);
        PzFont.setCustomFontFromAsset(getActivity(), mButtonNewIncident, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mEmptyView, "ClanOffc-Book.ttf");

    }


    private void populate() {

        LayoutInflater inflater = getLayoutInflater(null);
        // The title is inflated against the list for its layout parameters, not attached (false),
        // then added as a list header.
        mTitle = (TextView) inflater.inflate(R.layout.view_title, mListView ,false);
        PzFont.setCustomFontFromAsset(getActivity(), mTitle, "ClanOffc-Medium.ttf");
        mTitle.setText(R.string.favorite_title);
        mListView.addHeaderView(mTitle);

        Realm realm = Realm.getInstance(getActivity());

        RealmQuery<Journey> query = realm.where(Journey.class);
        // Only journeys saved under the current user id are listed.
        query.equalTo("clientID", PreferencesUtils.getUserId(getActivity()));
        // Excludes reports kept for later sending after a network failure, so a pending report
        // never shows as a favourite.
        query.equalTo("isToSend", false);

        RealmResults<Journey> results = query.findAll();
        // With no matching journey the list is hidden and the empty text shown, so no dismiss
        // callback is installed.
        if (results != null && !results.isEmpty()) {

            mAdapter = new JourneyAdapter(getActivity(), results);
            mListView.setAdapter(mAdapter);

            mListView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
            mListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {

                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {

                    // The copy is taken before removeFromRealm because a Realm object can no
                    // longer be read once it is deleted; undo relies on it.
                    final Journey item = (Journey) mAdapter.getItem(position);
                    final Journey saveItem = new Journey(item);
                    Realm realm = Realm.getInstance(getActivity());

                    realm.beginTransaction();
                    item.removeFromRealm();
                    // The adapter row and the Realm object are removed inside the same
                    // transaction.
                    mAdapter.remove(position);
                    realm.commitTransaction();
                    realm.close();


                    return new EnhancedListView.Undoable() {

                        @Override
                        public void undo() {
                            // Undo puts the saved copy back at the same adapter position and
                            // writes it into Realm again in a new transaction.
                            mAdapter.insert(position, saveItem);
                            Realm realm = Realm.getInstance(getActivity());
                            realm.beginTransaction();
                            realm.copyToRealm(saveItem);
                            realm.commitTransaction();
                            realm.close();
                        }
                    };
                }
            });
            // Swiping is enabled only after the dismiss callback is set.
            mListView.enableSwipeToDismiss();

            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonNewIncident) {
            // Opens the home screen to start a new report.
            EventBus.getDefault().post(new OnChangeMainFragmentEvent(HomeFragment.newInstance(), false, false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.getClass().getName(), "Acme-DEBUG :: Switch to " + this.getClass().getSimpleName());

    }
}
