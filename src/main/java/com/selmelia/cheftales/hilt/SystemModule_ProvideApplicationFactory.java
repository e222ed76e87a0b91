/*
 * Exposes the application object as GameApp by passing the Context from its Provider to
 * SystemModule.INSTANCE.provideApplication.
 */
package com.selmelia.cheftales.hilt;

import android.content.Context;

import com.selmelia.cheftales.GameApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvideApplicationFactory implements Factory<GameApp> {
  private final Provider<Context> appContextProvider;

  public SystemModule_ProvideApplicationFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GameApp get() {
    // The Context is fetched on each get(), and the step from Context to GameApp happens inside
    // the module method. A null result there throws NullPointerException in provideApplication.
    return provideApplication(appContextProvider.get());
  }

  public static SystemModule_ProvideApplicationFactory create(
      Provider<Context> appContextProvider) {
    return new SystemModule_ProvideApplicationFactory(appContextProvider);
  }

  public static GameApp provideApplication(Context appContext) {
    return Preconditions.checkNotNullFromProvides(SystemModule.INSTANCE.provideApplication(appContext));
  }
}
