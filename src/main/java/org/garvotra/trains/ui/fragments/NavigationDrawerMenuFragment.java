/*
 * Drives a side-drawer menu of nine buttons and turns their clicks into navigation requests for
 * the host activity. onCreate reads a persisted "drawer learned" flag and any saved selection, and
 * onCreateView inflates the menu and wires every button to this fragment's onClick. The host must
 * then call setUp to attach the DrawerLayout and toolbar toggle; until then mDrawerLayout is null,
 * and isDrawerOpen, open and selectItem all guard against that. A click logs an analytics action,
 * then selectItem records the chosen context, closes the drawer and forwards the value through
 * NavigationDrawerCallbacks, which onAttach requires the host to implement.
 */
package org.garvotra.trains.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.garvotra.trains.R;
import org.garvotra.trains.ui.activities.MainActivity;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PzFont;

public class NavigationDrawerMenuFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Preference key set to true the first time the drawer is opened, so the flag persists across
	 * launches.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Bundle key under which the selected menu context survives fragment recreation.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * One button per menu entry; initBtn leaves at most one of them selected.
	 */
	private Button mBtnHome, mBtnFavorite, mBtnHistory, mBtnPetition, mBtnFAQ,
			mBtnCGU, mBtnSettings, mBtnAbout, mBtnLogout;
	/**
	 * Drawer pane looked up in setUp by fragment id and passed to isDrawerOpen and closeDrawer.
	 */
	private View mFragmentContainerView;

	/**
	 * Holds a MainActivity.CONTEXT_* value rather than a list index; starts at the home context.
	 */
	private int mCurrentSelectedPosition = MainActivity.CONTEXT_HOME;
	/**
	 * True only when onCreate received a saved state.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	/**
	 * Host activity cast in onAttach and cleared in onDetach, so selectItem skips the callback
	 * while detached.
	 */
	private NavigationDrawerCallbacks mCallbacks;
	/**
	 * Created in setUp; null before that call.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Null until setUp runs, which is why the drawer methods check it.
	 */
	private DrawerLayout mDrawerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read on every creation, so an earlier first opening is remembered after restarts.
		mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// A restored state overrides the home default with the last saved context.
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opts the fragment into options-menu callbacks once its activity exists.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		findView(v);
		return v;
	}

	/**
	 * Every one of the nine ids must exist in the layout, or the setOnClickListener calls below
	 * throw a NullPointerException.
	 */
	private void findView(View v) {
		mBtnHome = (Button) v.findViewById(R.id.btn_home);
		mBtnFavorite = (Button) v.findViewById(R.id.btn_favorite);
		mBtnHistory = (Button) v.findViewById(R.id.btn_history);
		mBtnPetition = (Button) v.findViewById(R.id.btn_petition);
		mBtnFAQ = (Button) v.findViewById(R.id.btn_faq);
		mBtnCGU = (Button) v.findViewById(R.id.btn_cgu);
		mBtnSettings = (Button) v.findViewById(R.id.btn_settings);
		mBtnAbout = (Button) v.findViewById(R.id.btn_about);
		mBtnLogout = (Button) v.findViewById(R.id.btn_logout);

		mBtnHome.setOnClickListener(this);
		mBtnFavorite.setOnClickListener(this);
		mBtnHistory.setOnClickListener(this);
		mBtnPetition.setOnClickListener(this);
		mBtnFAQ.setOnClickListener(this);
		mBtnCGU.setOnClickListener(this);
		mBtnSettings.setOnClickListener(this);
		mBtnAbout.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);

		// Home starts highlighted to match the default mCurrentSelectedPosition; the host can move
		// the highlight with initBtn.
		mBtnHome.setSelected(true);

		/**
		 * Custom fonts
		 */
		PzFont.setCustomFontFromAsset(getActivity(), mBtnHome,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnFavorite,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnHistory,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnPetition,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnFAQ,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnCGU,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnSettings,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnAbout,
				"ClanOffc-Medium.ttf");
		PzFont.setCustomFontFromAsset(getActivity(), mBtnLogout,
				"ClanOffc-Medium.ttf");
	}

	/**
	 * Returns false before setUp, since mDrawerLayout is still null.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Does nothing before setUp has supplied the drawer layout.
	 */
	public void open() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	/**
	 * Call after the fragment is attached, since getActivity() is used; fragmentId names the
	 * drawer pane in the activity layout, and the toggle ties the toolbar's icon to that drawer.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer callbacks can arrive after the fragment is removed, when getActivity()
				// would be null, so they stop early.
				if (!isAdded()) {
					return;
				}

				// Invalidating makes the activity rebuild its options menu for the closed-drawer
				// state.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// Only the first opening writes the flag; apply() stores it asynchronously, and
				// later openings skip the write.
				if (!mUserLearnedDrawer) {
					mUserLearnedDrawer = true;
					final SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true)
							.apply();
				}

				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// Posting delays syncState until the layout has settled its open or closed state, so the
		// toolbar indicator matches it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Registering the toggle as listener is what makes the overridden open and close callbacks
		// fire.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message when the host does not implement the
			// callback interface.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore it after recreation.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle re-read its resources; it depends on setUp having created the toggle.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Puts the action bar in standard navigation mode with its title shown and set to the app name
	 * string.
	 */
	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name_up);
	}

	private ActionBar getActionBar() {
		// Casts the host to ActionBarActivity to reach its support action bar.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity; each branch logs an event whose action also serves as
		// its label, then navigates.
		if (view == mBtnHome) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_HOME,
					GoogleAnalyticsTracker.ACTION_HOME);

			selectItem(MainActivity.CONTEXT_HOME);
		} else if (view == mBtnFavorite) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_FAVORITE,
					GoogleAnalyticsTracker.ACTION_FAVORITE);

			selectItem(MainActivity.CONTEXT_FAVORITE);
		} else if (view == mBtnHistory) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_HISTORY,
					GoogleAnalyticsTracker.ACTION_HISTORY);

			selectItem(MainActivity.CONTEXT_HISTORY);
		} else if (view == mBtnPetition) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_PETITION,
					GoogleAnalyticsTracker.ACTION_PETITION);

			// The petition entry opens the web page through ACTION_VIEW instead of selectItem, so
			// the drawer stays open and the stored position is unchanged.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://url.petition-site.example/petition/transports"));
			startActivity(browserIntent);
		} else if (view == mBtnFAQ) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_FAQ,
					GoogleAnalyticsTracker.ACTION_FAQ);

			selectItem(MainActivity.CONTEXT_FAQ);
		} else if (view == mBtnCGU) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_CGU,
					GoogleAnalyticsTracker.ACTION_CGU);

			selectItem(MainActivity.CONTEXT_CGU);
		} else if (view == mBtnSettings) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_SETTINGS,
					GoogleAnalyticsTracker.ACTION_SETTINGS);

			selectItem(MainActivity.CONTEXT_SETTINGS);
		} else if (view == mBtnAbout) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_ABOUT,
					GoogleAnalyticsTracker.ACTION_ABOUT);

			selectItem(MainActivity.CONTEXT_ABOUT);
		} else if (view == mBtnLogout) {
			GoogleAnalyticsTracker.trackAction(getActivity(),
					GoogleAnalyticsTracker.CATEGORY_MENU,
					GoogleAnalyticsTracker.ACTION_LOGOUT,
					GoogleAnalyticsTracker.ACTION_LOGOUT);
			selectItem(MainActivity.CONTEXT_LOGOUT);
		}

	}

	/**
	 * Needs the buttons bound by onCreateView; clears every highlight, then selects the button for
	 * the CONTEXT_* value, e.g. CONTEXT_FAQ leaves only mBtnFAQ selected, while an unknown value
	 * leaves none.
	 */
	public void initBtn(int item) {
		mBtnHome.setSelected(false);
		mBtnFavorite.setSelected(false);
		mBtnHistory.setSelected(false);
		mBtnPetition.setSelected(false);
		mBtnFAQ.setSelected(false);
		mBtnCGU.setSelected(false);
		mBtnSettings.setSelected(false);
		mBtnAbout.setSelected(false);
		mBtnLogout.setSelected(false);

		switch (item) {
		case MainActivity.CONTEXT_HOME:
			mBtnHome.setSelected(true);
			break;
		case MainActivity.CONTEXT_FAVORITE:
			mBtnFavorite.setSelected(true);
			break;
		case MainActivity.CONTEXT_HISTORY:
			mBtnHistory.setSelected(true);
			break;
		case MainActivity.CONTEXT_PETITION:
			mBtnPetition.setSelected(true);
			break;
		case MainActivity.CONTEXT_FAQ:
			mBtnFAQ.setSelected(true);
			break;
		case MainActivity.CONTEXT_CGU:
			mBtnCGU.setSelected(true);
			break;
		case MainActivity.CONTEXT_ABOUT:
			mBtnAbout.setSelected(true);
			break;
		case MainActivity.CONTEXT_LOGOUT:
			mBtnLogout.setSelected(true);
			break;
		case MainActivity.CONTEXT_SETTINGS:
			mBtnSettings.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void selectItem(int type) {
		// Stored first so a later onSaveInstanceState keeps the latest choice.
		mCurrentSelectedPosition = type;

		if (mDrawerLayout != null) {
			// The drawer closes before the host is told, and both steps are skipped when their
			// target is null.
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}

		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(type);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logs the class name each time the fragment resumes.
		Log.d(getClass().getName(), "Studio-DEBUG :: Switch to "
				+ getClass().getSimpleName());
	}

	/**
	 * The host receives a MainActivity.CONTEXT_* value in position, not a list index.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

}
