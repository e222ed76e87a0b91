/*
 * Builds MADeviceAndroid objects from a Context that is read out of a Provider.
 */
package com.selmelia.mssdk.android.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MADeviceAndroid_Factory implements Factory<MADeviceAndroid> {
  private final Provider<Context> contextProvider;

  public MADeviceAndroid_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MADeviceAndroid get() {
    // Reads the Context at each call and builds a new device object each time, because nothing is
    // cached here.
    return newInstance(contextProvider.get());
  }

  public static MADeviceAndroid_Factory create(Provider<Context> contextProvider) {
    return new MADeviceAndroid_Factory(contextProvider);
  }

  /**
   * Static path that builds the object straight from a Context, with no Provider needed.
   */
  public static MADeviceAndroid newInstance(Context context) {
    return new MADeviceAndroid(context);
  }
}
