/*
 * Shows a petition screen: creation records a page view, and the inflated layout's button logs a
 * sign action and opens the petition page in a browser. The title, body text and button get custom
 * fonts from assets.
 */
package org.garvotra.trains.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.garvotra.trains.R;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PzFont;

public class PetitionFragment extends Fragment {
	private Button mPetition;

	/**
	 * Factory that attaches an empty argument bundle; no values are read from it.
	 */
	public static PetitionFragment newInstance() {
		PetitionFragment fragment = new PetitionFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment after a
	 * restore.
	 */
	public PetitionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}

		// Logged in onCreate, so once per creation rather than on each resume.
		GoogleAnalyticsTracker.trackPage(getActivity(),
				GoogleAnalyticsTracker.PAGE_PETITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view.
		View v = inflater.inflate(R.layout.fragment_petition, container, false);

		mPetition = (Button) v.findViewById(R.id.petition_btn);
		mPetition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsTracker.trackAction(getActivity(),
						GoogleAnalyticsTracker.CATEGORY_AFTER_INCIDENT,
						GoogleAnalyticsTracker.ACTION_SIGN,
						GoogleAnalyticsTracker.ACTION_SIGN);
				
				// ACTION_VIEW hands the address to whichever app handles it; startActivity throws
				// ActivityNotFoundException if none does.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://url.petition-site.example/petition/transports"));
				startActivity(browserIntent);
			}
		});

		/**
		 * Custom fonts
		 */
		PzFont.setCustomFontFromAsset(getActivity(),
				v.findViewById(R.id.title1), "ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(),
				v.findViewById(R.id.text1), "ClanOffc-Book.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mPetition,
				"ClanOffc-Medium.ttf");

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logs the class name each time the fragment resumes.
		Log.d(getClass().getName(), "Studio-DEBUG :: Switch to "
				+ getClass().getSimpleName());
	}
}
