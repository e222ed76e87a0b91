// Stand-in for the Didomi consent SDK's init parameters (see Didomi).
package io.didomi.sdk;

public class DidomiInitializeParameters {
    final String apiKey;
    final String localConfigPath;
    final String languageCode;
    final String noticeId;

    /**
     * Ignores remoteConfigUrl, providerId and disableRemoteConfig, which the real SDK reads.
     */
    public DidomiInitializeParameters(String apiKey, String localConfigPath, String remoteConfigUrl,
            String providerId, boolean disableRemoteConfig, String languageCode, String noticeId) {
        this.apiKey = apiKey;
        this.localConfigPath = localConfigPath;
        this.languageCode = languageCode;
        this.noticeId = noticeId;
    }
}
