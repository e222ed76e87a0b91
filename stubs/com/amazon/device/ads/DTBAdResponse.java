// Stand-in for Amazon Publisher Services' bid (see AdRegistration).
package com.amazon.device.ads;

public class DTBAdResponse {
}
