// Stand-in for the Didomi consent SDK's event of that name (see io.didomi.sdk.Didomi).
package io.didomi.sdk.events;

public class SyncErrorEvent {
}
