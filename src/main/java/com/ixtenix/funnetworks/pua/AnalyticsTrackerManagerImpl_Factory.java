/*
 * Dagger factory that builds an AnalyticsTrackerManagerImpl from the tracker list its provider
 * gives. Each get asks the provider again and makes a new manager, with no caching here.
 */
package com.ixtenix.funnetworks.pua;

import dagger.internal.Factory;
import java.util.List;
import javax.inject.Provider;

public final class AnalyticsTrackerManagerImpl_Factory implements Factory<AnalyticsTrackerManagerImpl> {
  private final Provider<List<AnalyticsTracker>> trackersProvider;

  public AnalyticsTrackerManagerImpl_Factory(Provider<List<AnalyticsTracker>> trackersProvider) {
    this.trackersProvider = trackersProvider;
  }

  @Override
  public AnalyticsTrackerManagerImpl get() {
    return newInstance(trackersProvider.get());
  }

  public static AnalyticsTrackerManagerImpl_Factory create(
      Provider<List<AnalyticsTracker>> trackersProvider) {
    return new AnalyticsTrackerManagerImpl_Factory(trackersProvider);
  }

  /**
   * Builds a manager straight from a list, without a provider.
   */
  public static AnalyticsTrackerManagerImpl newInstance(List<AnalyticsTracker> trackers) {
    return new AnalyticsTrackerManagerImpl(trackers);
  }
}
