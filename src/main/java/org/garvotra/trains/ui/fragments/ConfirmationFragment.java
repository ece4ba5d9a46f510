/*
 * Handles the last screen after a report. A tap on the favourite button copies the current journey
 * from DataStore, tags the copy with the stored user id and writes it to Realm in a single
 * transaction, then hides the button. A tap on the petition button posts an event on the bus so
 * that the receiver swaps in PetitionFragment.
 */
package org.garvotra.trains.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import org.garvotra.trains.R;
import org.garvotra.trains.events.OnChangeMainFragmentEvent;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.Journey;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.PzFont;

/**
 * Last step of an incident report: thanks the user, offers to keep the journey as a favourite and
 * leads to the petition.
 */
public class ConfirmationFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field so that onClick can tell the buttons apart by identity and can hide this one
     * after use.
     */
    private Button mFavoriteBtn;
    private Button mPetitionBtn;

    public static ConfirmationFragment newInstance() {
        return new ConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_CONFIRMATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirmation, container, false);
        mFavoriteBtn = (Button) v.findViewById(R.id.favorite_btn);
        mPetitionBtn = (Button) v.findViewById(R.id.petition_btn);
        mFavoriteBtn.setOnClickListener(this);
        mPetitionBtn.setOnClickListener(this);

        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.title1), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.text1), "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mFavoriteBtn, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), mPetitionBtn, "ClanOffc-Medium.ttf");
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == mFavoriteBtn) {
            GoogleAnalyticsTracker.trackAction(getActivity(), GoogleAnalyticsTracker.CATEGORY_AFTER_INCIDENT,
                    GoogleAnalyticsTracker.ACTION_ADD_FAVORITE, GoogleAnalyticsTracker.ACTION_ADD_FAVORITE);

            // A favourite is never a report waiting to be sent.
            Journey favorite = new Journey(DataStore.getInstance().getCurrentjourney());
            favorite.setToSend(false);
            // The owner is the user id read from preferences, not whatever client id the current
            // journey carried.
            favorite.setClientID(PreferencesUtils.getUserId(getActivity()));
            // A Realm instance is opened just for this write and closed straight after the commit.
            Realm realm = Realm.getInstance(getActivity());
            realm.beginTransaction();
            // copyToRealm stores a managed copy, and the local favorite object stays unmanaged.
            realm.copyToRealm(favorite);
            realm.commitTransaction();
            realm.close();

            // Added once: the button goes so the journey is not stored twice.
            mFavoriteBtn.setVisibility(View.GONE);
            // The toast confirms the write, which has already been committed on this thread.
            Toast.makeText(getActivity(), R.string.confirmation_favorite_added, Toast.LENGTH_SHORT).show();
        } else if (v == mPetitionBtn) {
            GoogleAnalyticsTracker.trackAction(getActivity(), GoogleAnalyticsTracker.CATEGORY_AFTER_INCIDENT,
                    GoogleAnalyticsTracker.ACTION_PETITION, GoogleAnalyticsTracker.ACTION_PETITION);
            // Navigation goes through the event bus rather than the fragment manager. The receiver
            // of OnChangeMainFragmentEvent does the swap, here with both flags false, where
            // HomeFragment passes true as the first flag.
            EventBus.getDefault().post(new OnChangeMainFragmentEvent(PetitionFragment.newInstance(), false, false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the class name each time this screen resumes.
        Log.d(getClass().getName(), "Acme-DEBUG :: Switch to " + getClass().getSimpleName());
    }
}
