// Stand-in for the Didomi consent SDK's user status (see Didomi).
package io.didomi.sdk;

import java.util.Map;

public class CurrentUserStatus {
    private final Regulation regulation;
    private final Map<String, VendorStatus> vendors;

    CurrentUserStatus(Regulation regulation, Map<String, VendorStatus> vendors) {
        this.regulation = regulation;
        this.vendors = vendors;
    }

    public Regulation getRegulation() {
        return regulation;
    }

    public Map<String, VendorStatus> getVendors() {
        return vendors;
    }

    public static class VendorStatus {
        private final boolean enabled;

        VendorStatus(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
