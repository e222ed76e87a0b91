// Stand-in for Amazon Publisher Services' bid error (see AdRegistration).
package com.amazon.device.ads;

public class AdError {
}
