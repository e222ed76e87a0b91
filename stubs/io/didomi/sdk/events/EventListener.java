// Stand-in for the Didomi consent SDK's event listener (see io.didomi.sdk.Didomi).
package io.didomi.sdk.events;

public class EventListener {
    public void consentChanged(ConsentChangedEvent event) {
    }

    public void error(ErrorEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }

    public void preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent event) {
    }

    public void preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent event) {
    }

    public void showNotice(ShowNoticeEvent event) {
    }

    public void syncError(SyncErrorEvent event) {
    }
}
