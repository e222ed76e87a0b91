// Stand-in for Amazon Publisher Services' bid (see AdRegistration): the slot it was won for.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String slotUUID;

    DTBAdResponse(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return "DTBAdResponse{" + slotUUID + "}";
    }
}
