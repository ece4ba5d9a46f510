/*
 * Covers MainActivity's drawer navigation, sign-out, delay-type loading with its offline cache,
 * and the analytics hits logged while moving between screens. A screen is opened by clicking its
 * drawer button and idling the main looper so the fragment transaction commits; the test then
 * reads the fragment held in the container.
 */
package org.garvotra.trains.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.garvotra.trains.AppRunner;
import org.garvotra.trains.R;
import org.garvotra.trains.model.DataStore;
import org.garvotra.trains.model.DelayType;
import org.garvotra.trains.ui.application.MainApplication;
import org.garvotra.trains.ui.fragments.AboutFragment;
import org.garvotra.trains.ui.fragments.FavoritesFragment;
import org.garvotra.trains.ui.fragments.HistoryFragment;
import org.garvotra.trains.ui.fragments.HomeFragment;
import org.garvotra.trains.ui.fragments.SettingsFragment;
import org.garvotra.trains.ui.fragments.WebviewFragment;
import org.garvotra.trains.utils.PreferencesUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppRunner {

    private MainActivity main;

    /**
     * The click only queues the fragment transaction; idling commits it before the container is
     * read.
     */
    private Fragment open(int button) {
        main.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerButtonsOpenTheirScreensHighlightedAndBackGoesHome() {
        main = startMain("client-nav");
        // Parallel arrays, where button i must open screens[i]; btn_faq and btn_cgu both open a
        // WebviewFragment.
        int[] buttons = {R.id.btn_favorite, R.id.btn_history, R.id.btn_faq, R.id.btn_cgu, R.id.btn_settings, R.id.btn_about, R.id.btn_home};
        Class<?>[] screens = {FavoritesFragment.class, HistoryFragment.class, WebviewFragment.class, WebviewFragment.class,
                SettingsFragment.class, AboutFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], open(buttons[i]).getClass());
            // Only the button just clicked is selected; every other button in the array is not.
            for (int button : buttons) {
                assertEquals(button == buttons[i], main.findViewById(button).isSelected());
            }
            // Back from any screen returns to HomeFragment, with the home button selected again.
            main.onBackPressed();
            shadowOf(getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
            assertTrue(main.findViewById(R.id.btn_home).isSelected());
        }
    }

    @Test
    public void logOutForgetsTheUserAndReturnsToSignIn() {
        main = startMain("client-out");
        // A non-null empty history is set so that it can be read after sign-out, when it must
        // still be empty.
        DataStore.getInstance().setHistory(new ArrayList<>());
        open(R.id.btn_logout);
        assertEquals("", PreferencesUtils.getUserId(main));
        assertTrue(DataStore.getInstance().getHistory().isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the user id cleared, LoginActivity stays open instead of passing on to the main
        // screen.
        assertFalse(start(LoginActivity.class, null).isFinishing());
    }

    @Test
    public void delayTypesComeFromTheServerThenFromTheCacheOffline() throws Throwable {
        main = startMain("client-types");
        List<List<DelayType>> loaded = new ArrayList<>();
        // Each reply adds one entry, null for an error, so the list's size counts replies and
        // waitFor can wait on it.
        MainActivity.OnLoadDelayType callback = new MainActivity.OnLoadDelayType() {
            @Override
            public void onEvent(List<DelayType> list) {
                loaded.add(list);
            }

            @Override
            public void onError() {
                loaded.add(null);
            }
        };
        main.loadDelayTypes(callback);
        waitFor(() -> loaded.size() == 1);
        assertEquals(8, loaded.get(0).size());

        // With the server down, the second load answers from what the first one kept: its eighth
        // entry is Autre with id 8.
        whileServerDown(() -> {
            main.loadDelayTypes(callback);
            waitFor(() -> loaded.size() == 2);
            assertEquals("Autre", loaded.get(1).get(7).getName());
            assertEquals(8, loaded.get(1).get(7).getId());

            ((MainApplication) main.getApplication()).getSharedPreferences().edit().remove("DT_COUNT").commit();
            main.loadDelayTypes(callback);
            waitFor(() -> loaded.size() == 3);
            assertEquals(null, loaded.get(2));
        });
    }

    @Test
    public void pagesAndActionsGoToAnalytics() {
        main = startMain("client-ga");
        open(R.id.btn_history);
        List<String> hits = new ArrayList<>();
        // Hits are read back from the log under this tag; the opening screen view, the menu event
        // and the history screen view must all appear.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        assertTrue(hits.contains("hit {screen=accueil-incident, type=screenview}"));
        assertTrue(hits.contains("hit {type=event, category=menu-lateral, action=historique, label=historique}"));
        assertTrue(hits.contains("hit {screen=historique-incidents, type=screenview}"));
    }
}
