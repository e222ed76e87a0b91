/*
 * Supplies the IronSourceAdQuality object from an input-free module method, so create always
 * returns one shared, stateless factory.
 */
package com.selmelia.cheftales.hilt;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideIronSourceAdQualityFactory implements Factory<IronSourceAdQuality> {
  @Override
  public IronSourceAdQuality get() {
    return provideIronSourceAdQuality();
  }

  public static AdsModule_ProvideIronSourceAdQualityFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IronSourceAdQuality provideIronSourceAdQuality() {
    return Preconditions.checkNotNullFromProvides(AdsModule.INSTANCE.provideIronSourceAdQuality());
  }

  /**
   * The holder class defers creation of that factory until the first create(), and the JVM runs it
   * only once.
   */
  private static final class InstanceHolder {
    private static final AdsModule_ProvideIronSourceAdQualityFactory INSTANCE = new AdsModule_ProvideIronSourceAdQualityFactory();
  }
}
