// Stand-in for the Didomi consent SDK's callback (see io.didomi.sdk.Didomi).
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {
    void call() throws Exception;
}
