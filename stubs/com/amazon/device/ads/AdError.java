// Stand-in for Amazon Publisher Services' bid error (see AdRegistration).
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
