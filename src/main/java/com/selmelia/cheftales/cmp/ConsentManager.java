/*
 * Bridges the Didomi consent SDK and native code through JNI as a lazily created singleton.
 * setActivity keeps the activity weakly, makes a main-thread Handler and starts initialize.
 * initialize reads the API key and notice id from resources, lets native code override the notice
 * id and language, registers listeners and starts the SDK. setCallback stores the native pointers,
 * and the ready notice goes out when both the SDK is ready and a nonzero pointer is set, so either
 * call can come second. Actions report back through one native callback with a ConsentResult whose
 * requestType names the action, and queries return defaults until the SDK is ready.
 */
package com.selmelia.cheftales.cmp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.selmelia.cheftales.R;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.Regulation;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.SyncErrorEvent;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Manages the consent information and the consent notice through the
 * Didomi SDK.
 */
public class ConsentManager {
    private static final String TAG = "ConsentManager";
    /**
     * Created on the first getInstance call and cleared by destroy.
     */
    private static ConsentManager m_instance;
    /**
     * Fetched once, when the manager is constructed.
     */
    private final Didomi m_didomi = Didomi.getInstance();
    /**
     * Weak so the manager does not keep the activity alive; get() can return null once the
     * activity is collected.
     */
    private WeakReference<Activity> m_activityRef;
    /**
     * Passed to nativeNotifyProviderReady; while it is 0 the ready notice is not sent.
     */
    private long m_nativePtr = 0;
    /**
     * Passed unchanged to nativeHandleConsentResult for every result, and is 0 until setCallback
     * runs.
     */
    private long m_callbackPtr = 0;
    private boolean m_developerMode = false;
    /**
     * Set true only in the onReady callback; most queries and actions check it first and fall back
     * to a default.
     */
    private boolean m_providerReady = false;
    private boolean m_canRequestAds = false;
    /**
     * Pending notice kind, set by presentConsentForm or showPreferences and read once, then
     * cleared, by notifyAcknowledged.
     */
    private NoticeStatus m_noticeStatus;
    /**
     * Built in setActivity on the activity's main looper; showPreferences and handleProviderReady
     * post to it, so setActivity must run before them.
     */
    private Handler m_mainHandler;
    /**
     * Written at each stage of initialize and its callbacks; only the INITIALIZING value is
     * checked, in initialize.
     */
    private SdkState m_sdkState = SdkState.NOT_INITIALIZED;

    /**
     * Native (C++) consent status enum order
     */
    enum UserConsentStatus {
        /**
         * getConsentStatus returns these ordinals: UNKNOWN 0, NOT_REQUIRED 1, REQUIRED 2, OBTAINED
         * 3.
         */
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED,
        OBTAINED,
    }

    /**
     * Request type, should match the native code
     */
    enum RequestType {
        /**
         * Ordinals go into ConsentResult.requestType: REQUEST_GATHERING 1, FORM_PRESENT 2,
         * FORM_NOT_PRESENT 3, FORM_ACKNOWLEDGED 4, RESET_CONSENT 5.
         */
        UNKNOWN,
        REQUEST_GATHERING,
        FORM_PRESENT,
        FORM_NOT_PRESENT,
        FORM_ACKNOWLEDGED,
        RESET_CONSENT
    }

    enum NoticeStatus {
        /**
         * Native code passes these ordinals to presentConsentForm; only MANUAL (2) can force the
         * notice, and REPEAT (1) is reported when no notice kind is pending.
         */
        FIRST,
        REPEAT,
        MANUAL
    }

    /**
     * Consent information result struct to be handled on a native (C++) single
     * callback that can process the different methods (request type)
     */
    public class ConsentResult {
        /**
         * Until a method sets them, a result reports failure with requestType 0 (UNKNOWN).
         */
        public boolean success = false;
        public int requestType = RequestType.UNKNOWN.ordinal();

        // for form requests
        public Integer noticeStatus;
        // result description
        public String message;
        public Integer errorCode;
    }

    public enum SdkState {
        /**
         * NOT_INITIALIZED until initialize; READY comes from onReady, ERROR_GENERAL from onError
         * and ERROR_INIT from an exception inside initialize.
         */
        NOT_INITIALIZED,
        INITIALIZING,
        READY,
        ERROR_GENERAL,
        ERROR_INIT,
    }

    /**
     * Clean up the instance
     */
    public static void destroy() {
        // Only the static reference is dropped; the next getInstance builds a new manager with
        // pointers and readiness back at their defaults.
        m_instance = null;
    }

    private FragmentActivity getFragmentActivity() {
        // Null when setActivity has not run, when the activity was collected, or when it is not a
        // FragmentActivity; callers pass that null on to Didomi as is.
        if (m_activityRef == null) {
            return null;
        }
        Activity wrapped = m_activityRef.get();
        if (wrapped instanceof FragmentActivity) {
            return (FragmentActivity) wrapped;
        }
        return null;
    }

    /**
     *
     * @return instance of the consent manager
     */
    public static ConsentManager getInstance() {
        if (m_instance == null) {
            m_instance = new ConsentManager();
        }
        return m_instance;
    }

    /**
     * Pass the consent information result to the native code
     * @param result the consent information result struct
     */

    private void handleConsentResult(ConsentResult result) {
        // Every result goes through this one native entry point; native code tells results apart
        // by requestType.
        nativeHandleConsentResult(m_callbackPtr, result);
    }

    /**
     * Notify the native code that the consent information is ready
     */
    private void handleProviderReady() {
        // Called from both onReady and setCallback, so whichever happens second sends the notice;
        // the native call is posted so it runs on the main thread.
        if (m_providerReady && m_nativePtr != 0) {
            m_mainHandler.post(() -> nativeNotifyProviderReady(m_nativePtr));
        }
    }

    // region: Didomi SDK initialization
    private void initialize() {
        // Only INITIALIZING is checked, so a later setActivity after READY or an error runs the
        // whole setup again and adds another listener.
        if (m_sdkState == SdkState.INITIALIZING) {
            // already initializing
            return;
        }
        m_sdkState = SdkState.INITIALIZING;
        try {
            // A null activity here throws, and the catch below leaves the state at ERROR_INIT.
            Application application = m_activityRef.get().getApplication();
            String apiKey = application.getResources().getString(R.string.didomi_api_key);
            String defaultNoticeId = application.getResources().getString(R.string.didomi_notice_id);
            // notice id from native code overrides the default one
            String noticeId = nativeNoticeId();
            // A null or empty native value falls back to the resource notice id.
            if (noticeId == null || noticeId.isEmpty()) {
                noticeId = defaultNoticeId;
            }
            // Developer mode, passed in through setActivity, selects debug-level SDK logging
            // instead of info.
            if (m_developerMode) {
                m_didomi.setLogLevel(Log.DEBUG);
            } else {
                m_didomi.setLogLevel(Log.INFO);
            }
            // Every handler logs; only consentChanged also acts, by forwarding an acknowledgement
            // to native code.
            EventListener eventListener = new EventListener() {
                @Override
                public void consentChanged(ConsentChangedEvent event) {
                    notifyAcknowledged();
                    Log.i(TAG, "Didomi::consentChanged - " + event.toString());
                }

                @Override
                public void error(ErrorEvent event) {
                    Log.e(TAG, "Didomi::error - " + event.toString());
                }

                @Override
                public void hideNotice(HideNoticeEvent event) {
                    Log.i(TAG, "Didomi::hideNotice - " + event.toString());
                }

                @Override
                public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
                    Log.i(TAG, "Didomi::preferencesClickAgreeToAll - " + event.toString());
                }

                @Override
                public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
                    Log.i(TAG, "Didomi::preferencesClickDisagreeToAll - " + event.toString());
                }

                @Override
                public void showNotice(ShowNoticeEvent event) {
                    Log.i(TAG, "Didomi::showNotice - " + event.toString());
                }

                @Override
                public void syncError(SyncErrorEvent event) {
                    Log.e(TAG, "Didomi::syncError - " + event.toString());
                }
            };
            m_didomi.addEventListener(eventListener);
            // Flags are set before handleProviderReady because it checks m_providerReady; the
            // getConsentStatus result is not used here.
            m_didomi.onReady(() -> {
                m_sdkState = SdkState.READY;
                m_providerReady = true;
                m_canRequestAds = true;
                getConsentStatus();
                handleProviderReady();
            });
            // While m_providerReady is still false, this reports a REQUEST_GATHERING result with
            // success false to native code.
            m_didomi.onError(() -> {
                m_sdkState = SdkState.ERROR_GENERAL;
                requestConsentGathering();
                Log.e(TAG, "Didomi::onError");
            });
            String languageCode = nativeLanguageCode();
            // An empty code becomes null; unlike the notice id, there is no resource fallback.
            if (languageCode != null && languageCode.isEmpty()) {
                languageCode = null;
            }
            m_didomi.initialize(
                    application,
                    new DidomiInitializeParameters(
                            apiKey,
                            null,
                            null,
                            null,
                            false,
                            languageCode,
                            noticeId)
            );
        } catch (Exception ex) {
            // Any exception in the setup lands here, and since the state is no longer INITIALIZING
            // a later setActivity retries.
            m_sdkState = SdkState.ERROR_INIT;
            Log.e(TAG, "Error while initializing the Didomi SDK", ex);
        }
    }

    /**
     * Returns the user consent status as the ordinal of UserConsentStatus
     * @return consent status
     */
    public int getConsentStatus() {
        // Example mapping: not ready gives 0; GDPR with status still to collect gives 2; GDPR
        // already collected gives 3; any other regulation gives 1.
        UserConsentStatus status = UserConsentStatus.UNKNOWN;
        if (!m_providerReady) {
            return status.ordinal();
        }
        try {
            // isGdprRegulation catches its own errors and returns false, so a failure there is
            // reported as NOT_REQUIRED rather than UNKNOWN.
            if (isGdprRegulation()) {
                if (m_didomi.shouldUserStatusBeCollected()) {
                    status = UserConsentStatus.REQUIRED;
                } else {
                    status = UserConsentStatus.OBTAINED;
                }
            } else {
                status = UserConsentStatus.NOT_REQUIRED;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status.ordinal();
    }

    /**
     * Set this activity as the owner activity for the native callback
     *
     * @param activity the current activity
     */
    public void setActivity(Activity activity, boolean developerMode) {
        // Both fields must be set before initialize, which reads the developer flag and the
        // activity reference.
        m_developerMode = developerMode;
        m_activityRef = new WeakReference<>(activity);
        m_mainHandler = new Handler(activity.getMainLooper());
        initialize();
    }

    /**
     * Set the native callback methods
     *
     * @param nativePtr native pointer to the callback
     */
    public void setCallback(long nativePtr, long callbackPtr) {
        m_nativePtr = nativePtr;
        m_callbackPtr = callbackPtr;
        // If the SDK became ready before the pointers arrived, the ready notice goes out now.
        handleProviderReady();
    }

    /**
     * Check if ads can be requested, set once the consent provider is ready
     *
     * @return true/false
     */
    public boolean isCanRequestAds() {
        return m_canRequestAds;
    }

    /**
     * Check if the user is in GDPR regulation
     *
     * @return true/false
     */
    public boolean isGdprRegulation() {
        try {
            if (m_providerReady) {
                // True only when ready and the current regulation is GDPR; not ready or any
                // exception gives false.
                return m_didomi.getCurrentUserStatus().getRegulation() == Regulation.GDPR;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Indicates whether a privacy options entry point is required in your app’s
     * user interface.
     * @return true/false
     */
    public boolean isPrivacyOptionsRequired() {
        try {
            if (m_providerReady) {
                // Not ready or any exception gives false.
                return m_didomi.shouldUserStatusBeCollected();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Notify that consent data became available to native callback
     */
    void notifyAcknowledged() {
        try {
            ConsentResult result = new ConsentResult();
            result.requestType = RequestType.FORM_ACKNOWLEDGED.ordinal();
            result.success = true;
            result.message = "Consent form acknowledged";
            // Example: after showPreferences sets MANUAL, the first acknowledgement reports 2 and
            // clears it, and the next one reports REPEAT, 1.
            if (m_noticeStatus != null) {
                result.noticeStatus = m_noticeStatus.ordinal();
                m_noticeStatus = null;
            } else {
                result.noticeStatus = NoticeStatus.REPEAT.ordinal();
            }
            handleConsentResult(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Presents the consent notice to the user when it is required.
     *
     */
    public void presentConsentForm(int noticeStatus) {
        try {
            ConsentResult result = new ConsentResult();
            result.requestType = RequestType.FORM_NOT_PRESENT.ordinal();
            // If not ready, native code gets FORM_NOT_PRESENT with success false, and the pending
            // notice kind is left as it was.
            result.success = m_providerReady;
            if (!m_providerReady) {
                result.message = "Not ready to required consent information";
                handleConsentResult(result);
                return;
            }
            // noticeStatus must be 0 to 2; any other value throws here, is caught below, and no
            // result reaches native code.
            m_noticeStatus = NoticeStatus.values()[noticeStatus];
            result.noticeStatus = noticeStatus;
            // Forced only for MANUAL under GDPR; for example noticeStatus 2 outside GDPR is not
            // forced, so the notice shows only if Didomi says status should be collected.
            boolean showForced = noticeStatus == NoticeStatus.MANUAL.ordinal();
            if (showForced && isGdprRegulation()) {
                showForced = true;
            } else {
                showForced = false;
            }
            // When the notice is shown the type becomes FORM_PRESENT; otherwise it stays
            // FORM_NOT_PRESENT but with success true.
            if (m_didomi.shouldUserStatusBeCollected() || showForced) {
                result.requestType = RequestType.FORM_PRESENT.ordinal();
                result.message = "Required to show the notice";
                m_didomi.showNotice(getFragmentActivity());
            } else {
                result.message = "No reason to show the notice";
            }
            handleConsentResult(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Report to the native code whether the consent information is available
     */
    public void requestConsentGathering() {
        try {
            ConsentResult result = new ConsentResult();
            result.requestType = RequestType.REQUEST_GATHERING.ordinal();
            // Success simply mirrors readiness; no SDK call is made.
            result.success = m_providerReady;
            if (result.success) {
                result.message = "Consent information updated";
            } else {
                result.message = "Not ready to update consent information";
            }
            handleConsentResult(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reset the stored consent information and notify the native code
     */
    public void resetConsentInformation() {
        try {
            // Reset runs first, so if it throws, no RESET_CONSENT result is sent.
            m_didomi.reset();
            ConsentResult result = new ConsentResult();
            result.requestType = RequestType.RESET_CONSENT.ordinal();
            result.success = true;
            result.message = "Reset consent";
            handleConsentResult(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setAgreeToAll() {
        try {
            // Does nothing before the SDK is ready; otherwise records the choice, hides the notice
            // and reports an acknowledgement.
            if (m_providerReady) {
                m_didomi.setUserAgreeToAll();
                m_didomi.hideNotice();
                notifyAcknowledged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setDisagreeToAll() {
        try {
            // Same sequence as setAgreeToAll, recording refusal instead.
            if (m_providerReady) {
                m_didomi.setUserDisagreeToAll();
                m_didomi.hideNotice();
                notifyAcknowledged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void setLanguageCode(String language) {
        try {
            // An empty code is ignored; a null one throws once ready, and the exception is caught.
            if (m_providerReady && !language.isEmpty()) {
                m_didomi.updateSelectedLanguage(language);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void showPreferences(int page) {
        // Readiness is checked when the posted task runs, not when it is posted.
        m_mainHandler.post(() -> {
            try {
                if (m_providerReady) {
                    FragmentActivity activity = getFragmentActivity();
                    // Marks the next acknowledgement as MANUAL, since it follows a user-opened
                    // screen.
                    m_noticeStatus = NoticeStatus.MANUAL;
                    // Any page other than 1 opens purposes, so 0 and out-of-range values behave
                    // alike.
                    if (page != 1) {
                        // 0 == purpose
                        m_didomi.showPreferences(activity, "purposes");
                    } else {
                        // 1 == vendor
                        m_didomi.showPreferences(activity, "vendors");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    public boolean hasAddtlConsentId(String id) {
        Activity activity = m_activityRef.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The value is a version, then "~", then ids; for "1~7.12" the version "1" is accepted and
        // the id is compared with "7" and "12".
        String addtlConsent = prefs.getString("IABTCF_AddtlConsent", "");
        // The default empty string, a version other than "1" or "2", or a value with no "~" part
        // all give false; for example "3~7" gives false.
        if (!addtlConsent.equals("")) {
            String[] parts = addtlConsent.split("~");
            String cmpVersion = parts[0];
            if (parts.length >= 2 && (cmpVersion.equals("2") || cmpVersion.equals("1"))) {
                return Arrays.asList(parts[1].split("\\.")).contains(id);
            }
        }
        return false;
    }

    public String getUserDefaultsValue(String key) {
        Activity activity = m_activityRef.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key returns an empty string, not null.
        return prefs.getString(key, "");
    }

    public boolean hasVendorId(String id) {
        try {
            if (m_providerReady) {
                // Not ready, or any exception during the lookup, gives false.
                return m_didomi.getCurrentUserStatus().getVendors().get(id).getEnabled();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public int vendorCount() {
        try {
            if (m_providerReady) {
                // Gives 0 before the SDK is ready or on any exception.
                return m_didomi.getCurrentUserStatus().getVendors().size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public String getTranslatedText(String id) {
        try {
            if (m_providerReady) {
                // Gives null before the SDK is ready or on any exception.
                return m_didomi.getTranslatedText(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // native method to handle the consent information result
    private static native void nativeHandleConsentResult(long callback, ConsentResult result);

    // Notice id from native code
    private static native String nativeNoticeId();

    // Language code from native code
    private static native String nativeLanguageCode();

    // Notify consent provider is ready
    private static native void nativeNotifyProviderReady(long provider);
}
