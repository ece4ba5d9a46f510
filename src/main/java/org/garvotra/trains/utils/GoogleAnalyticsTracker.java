/*
 * Sends Google Analytics hits: trackPage records a screen view and trackAction records an event.
 * Both build a tracker from the R.xml.global_tracker configuration through getTracker on every
 * call. The PAGE_ constants are screen names meant for trackPage, while the CATEGORY_ and ACTION_
 * constants supply the category and action arguments of trackAction. The label is free text chosen
 * by the caller.
 */
package org.garvotra.trains.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.garvotra.trains.R;

public class GoogleAnalyticsTracker {

    //Pages
    public static final String PAGE_SPLASH = "splash-screen";
    public static final String PAGE_HOME = "accueil-incident";
    public static final String PAGE_STEP_2 = "accueil-incident/etape-2";
    public static final String PAGE_STEP_3 = "accueil-incident/etape-3";
    public static final String PAGE_CONFIRMATION = "accueil-incident/etape-finale";
    public static final String PAGE_HISTORY = "historique-incidents";
    public static final String PAGE_FAVORITE = "favoris";
    public static final String PAGE_CONNEXION = "identification/connexion";
    public static final String PAGE_PASSWORD = "identification/nouveau-mot-de-passe";
    public static final String PAGE_PETITION = "petition";
    public static final String PAGE_CGU = "conditions-generales";
    public static final String PAGE_FAQ = "faq";
    public static final String PAGE_ABOUT = "a-propos";
    public static final String PAGE_SETTINGS = "parametres";

    //Action category
    public static final String CATEGORY_INCIDENT = "incident";
    /**
     * Category values group the ACTION_ constants in event hits; several ACTION_ values share text
     * with PAGE_ values but are sent as event actions, not screen names.
     */
    public static final String CATEGORY_MENU = "menu-lateral";
    public static final String CATEGORY_AFTER_INCIDENT = "apres-incident";
    public static final String CATEGORY_IDENTIFICATION = "identification";

    //Actions
    public static final String ACTION_HOME = "accueil";
    public static final String ACTION_HISTORY = "historique";
    public static final String ACTION_FAVORITE = "favoris";
    public static final String ACTION_NEW_PASSWORD = "nouveau-mot-de-passe";
    public static final String ACTION_SETTINGS = "parametres";
    public static final String ACTION_ABOUT = "a-propos";

    public static final String ACTION_CGU = "conditions-generales";
    public static final String ACTION_FAQ = "faq";

    public static final String ACTION_SIGN = "signer-petition";
    public static final String ACTION_SHARE = "partage";
    public static final String ACTION_ADD_FAVORITE = "ajouter-favori";
    public static final String ACTION_TRAIN_CANCELED = "train-annule";
    public static final String ACTION_PETITION = "petition";

    public static final String ACTION_CONNEXION = "connexion";
    public static final String ACTION_LOGOUT = "deconnexion";


    /**
     * Synchronized so concurrent callers create trackers one at a time; each call asks
     * GoogleAnalytics for a new tracker rather than reusing one.
     */
    private static synchronized Tracker getTracker(Context context) {
        return GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
    }

    /**
     * Builds one event hit carrying category, action and label and sends it on a fresh tracker.
     */
    public static void trackAction(Context context, String category, String action, String label) {
        Tracker tracker = getTracker(context);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void trackPage(Context context, String page) {
        Tracker tracker = getTracker(context);
        // The screen name must be set on the tracker before the screen-view hit is built and sent,
        // since the hit takes it from the tracker.
        tracker.setScreenName(page);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
