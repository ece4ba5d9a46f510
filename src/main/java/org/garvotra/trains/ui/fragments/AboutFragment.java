/*
 * Shows the about screen. onCreate logs a page view, and onCreateView inflates the layout, fills
 * the version line from the package manager and applies asset fonts.
 */
package org.garvotra.trains.ui.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garvotra.trains.R;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PzFont;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(), GoogleAnalyticsTracker.PAGE_ABOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = (TextView) v.findViewById(R.id.text1);
        try {
            // versionName is read from this app's own installed package; flags 0 asks for no extra
            // package details.
            String name = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version.setText(getString(R.string.about_version, name));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line is hidden rather than left showing its
            // template.
            version.setVisibility(View.GONE);
        }
        PzFont.setCustomFontFromAsset(getActivity(), v.findViewById(R.id.title1), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(getActivity(), version, "ClanOffc-Book.ttf");
        return v;
    }
}
