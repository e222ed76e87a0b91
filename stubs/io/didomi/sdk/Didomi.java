// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which is not served here: only the
// members the app calls. initialize reads the notice's settings from the app's assets (vendors,
// additional-consent providers, texts) and becomes ready on the main looper, or runs the error
// callbacks when there is no API key or no readable settings. The regulation is GDPR on a device set
// to a country of the EEA, the UK or Switzerland. The user's choice is kept in the default
// preferences with the IAB additional-consent string, and each one is reported as a consent change.
package io.didomi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Didomi {
    private static final String TAG = "Didomi";
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL",
            "PT", "RO", "SE", "SI", "SK", "GB", "CH");
    private static final String CHOICE = "didomi_choice";
    private static final String ADDTL_CONSENT = "IABTCF_AddtlConsent";
    private static Didomi instance;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<DidomiCallable> readyCallbacks = new ArrayList<>();
    private final List<DidomiCallable> errorCallbacks = new ArrayList<>();
    private Application application;
    private JSONObject config;
    private Regulation regulation;
    private String language;
    private boolean ready;

    public static synchronized Didomi getInstance() {
        if (instance == null) instance = new Didomi();
        return instance;
    }

    /**
     * Only logs the level; the real SDK sets how much it logs with it.
     */
    public void setLogLevel(int level) {
        Log.i(TAG, "logLevel " + level);
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void onReady(DidomiCallable callback) {
        readyCallbacks.add(callback);
        if (ready) run(readyCallbacks);
    }

    public void onError(DidomiCallable callback) {
        errorCallbacks.add(callback);
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        this.application = application;
        Log.i(TAG, "initialize " + parameters.apiKey + " notice " + parameters.noticeId);
        new Handler(Looper.getMainLooper()).post(() -> {
            String path = parameters.localConfigPath != null ? parameters.localConfigPath : "didomi_config.json";
            try (InputStream in = application.getAssets().open(path)) {
                if (parameters.apiKey == null || parameters.apiKey.isEmpty()) throw new IllegalArgumentException("no API key");
                config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Locale locale = application.getResources().getConfiguration().getLocales().get(0);
                language = parameters.languageCode != null ? parameters.languageCode : locale.getLanguage();
                // The country is the device locale's; the real SDK locates the user by IP address.
                regulation = GDPR_COUNTRIES.contains(locale.getCountry()) ? Regulation.GDPR : Regulation.NONE;
                ready = true;
                run(readyCallbacks);
            } catch (Exception e) {
                Log.e(TAG, "initialize failed", e);
                run(errorCallbacks);
            }
        });
    }

    public boolean shouldUserStatusBeCollected() {
        return regulation == Regulation.GDPR && prefs().getString(CHOICE, null) == null;
    }

    public CurrentUserStatus getCurrentUserStatus() {
        boolean agreed = "agree".equals(prefs().getString(CHOICE, null));
        Map<String, CurrentUserStatus.VendorStatus> vendors = new HashMap<>();
        for (String id : ids("vendors")) vendors.put(id, new CurrentUserStatus.VendorStatus(agreed));
        return new CurrentUserStatus(regulation, vendors);
    }

    /**
     * Fires the event with no UI and no check of whether consent is needed; the real SDK shows the
     * notice only when it should be collected.
     */
    public void showNotice(FragmentActivity activity) {
        for (EventListener listener : listeners) listener.showNotice(new ShowNoticeEvent());
    }

    public void hideNotice() {
        for (EventListener listener : listeners) listener.hideNotice(new HideNoticeEvent());
    }

    /**
     * Only logs; the real SDK opens its preferences screen.
     */
    public void showPreferences(FragmentActivity activity, String view) {
        Log.i(TAG, "showPreferences " + view);
    }

    /**
     * Always true, with a change event each time; the real SDK returns true only when the status
     * changed.
     */
    public boolean setUserAgreeToAll() {
        return choose(true);
    }

    public boolean setUserDisagreeToAll() {
        return choose(false);
    }

    public void reset() {
        prefs().edit().remove(CHOICE).remove(ADDTL_CONSENT).apply();
    }

    public void updateSelectedLanguage(String language) {
        this.language = language;
    }

    public String getTranslatedText(String key) {
        JSONObject text = config.optJSONObject("texts").optJSONObject(key);
        return text == null ? key : text.optString(language, key);
    }

    /**
     * Stores only the choice and the additional-consent string; the real SDK also writes IAB TCF
     * values such as IABTCF_TCString.
     */
    private boolean choose(boolean agree) {
        String providers = String.join(".", ids("additionalConsentProviders"));
        prefs().edit()
                .putString(CHOICE, agree ? "agree" : "disagree")
                .putString(ADDTL_CONSENT, "2~" + (agree ? providers : "") + "~dv." + (agree ? "" : providers))
                .apply();
        for (EventListener listener : listeners) listener.consentChanged(new ConsentChangedEvent());
        return true;
    }

    private List<String> ids(String name) {
        JSONArray array = config.optJSONObject("app").optJSONArray(name);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.optString(i));
        return ids;
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void run(List<DidomiCallable> callbacks) {
        List<DidomiCallable> due = new ArrayList<>(callbacks);
        callbacks.clear();
        for (DidomiCallable callback : due) {
            try {
                callback.call();
            } catch (Exception e) {
                Log.e(TAG, "callback failed", e);
            }
        }
    }
}
