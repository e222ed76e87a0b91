// Stand-in for the Didomi consent SDK's regulations (see Didomi).
package io.didomi.sdk;

public enum Regulation {
    GDPR,
    NONE
}
