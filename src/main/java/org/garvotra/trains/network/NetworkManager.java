/*
 * Builds and hands out two Retrofit REST clients, one for the main delay API and one for the
 * password-reset host, both decoding XML replies with Simple XML. getInstance lazily creates one
 * shared instance, whose constructor runs initialiseRestAdapter. Each getter runs it again, but
 * every step there is guarded by a null check, so the base URLs and adapters are set once and
 * later calls just return the existing proxies.
 */
package org.garvotra.trains.network;

import org.garvotra.trains.network.services.UfcService;
import org.garvotra.trains.network.services.UfcServicePassword;

import retrofit.RestAdapter;
import retrofit.converter.SimpleXMLConverter;

public class NetworkManager {

    /**
     * Selects the staging hosts over the production hosts for both clients, but only when no
     * system property overrides them.
     */
    private static final boolean USE_PREPROD = false;

    private static final String BASE_URL_PROD = "https://delay-api.example";

    private static final String BASE_URL_PREPROD = "http://delay-api-staging.example";

    /**
     * Picked on the first initialisation, from the trains.api.url system property or else from
     * USE_PREPROD, and then kept for the life of the process.
     */
    private static String BASE_URL;

    private static final String BASE_URL_PROD_PASSWORDFORGOT = "https://account.example";
    private static final String BASE_URL_PREPROD_PASSWORDFORGOT = "http://account-staging.example";
    /**
     * Follows the same rule as BASE_URL, read from the trains.account.url property, for the
     * password-reset client.
     */
    private static String BASE_URL_PASSWORDFORGOT;

    private static NetworkManager INSTANCE = null;

    private RestAdapter mRestAdapter;
    private UfcService mService;

    private RestAdapter mRestAdapterPassword;
    private UfcServicePassword mServicePassword;

    private NetworkManager() {
        initialiseRestAdapter();
    }

    public static NetworkManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkManager();
        }
        return INSTANCE;
    }

    /**
     * The base URLs are static and so shared by the class, while the adapters belong to the
     * instance. Each block checks for null first, so repeated calls from the getters cost only a
     * few comparisons.
     */
    private void initialiseRestAdapter() {

        if (BASE_URL == null)
            BASE_URL = System.getProperty("trains.api.url", USE_PREPROD ? BASE_URL_PREPROD : BASE_URL_PROD);

        if (BASE_URL_PASSWORDFORGOT == null)
            BASE_URL_PASSWORDFORGOT = System.getProperty("trains.account.url", USE_PREPROD ? BASE_URL_PREPROD_PASSWORDFORGOT : BASE_URL_PROD_PASSWORDFORGOT);

        if (mRestAdapter == null) {
            // Request bodies carry passwords, so they are not logged
            mRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(BASE_URL)
                    .setConverter(new SimpleXMLConverter())
                    .setLogLevel(RestAdapter.LogLevel.HEADERS)
                    .build();
            // The generated proxy turns each UfcService method call into an HTTP request against
            // BASE_URL.
            mService = mRestAdapter.create(UfcService.class);
        }

        if (mRestAdapterPassword == null) {
            // Nor are the e-mail addresses sent to the password-reset host
            mRestAdapterPassword = new RestAdapter.Builder()
                    .setEndpoint(BASE_URL_PASSWORDFORGOT)
                    .setConverter(new SimpleXMLConverter())
                    .setLogLevel(RestAdapter.LogLevel.HEADERS)
                    .build();
            mServicePassword = mRestAdapterPassword.create(UfcServicePassword.class);
        }


    }

    public UfcService getService() {
        initialiseRestAdapter();
        return mService;
    }


    public UfcServicePassword getServicePassword() {
        initialiseRestAdapter();
        return mServicePassword;
    }
}
