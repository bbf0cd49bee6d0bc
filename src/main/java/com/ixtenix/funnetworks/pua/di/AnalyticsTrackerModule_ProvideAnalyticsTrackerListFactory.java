/*
 * Dagger factory for the tracker list. Each get takes the current activity from its provider and
 * builds a new list with a new tracker.
 */
package com.ixtenix.funnetworks.pua.di;

import android.app.Activity;
import com.ixtenix.funnetworks.pua.AnalyticsTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.List;
import javax.inject.Provider;

public final class AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory implements Factory<List<AnalyticsTracker>> {
  private final Provider<Activity> activityProvider;

  public AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public List<AnalyticsTracker> get() {
    return provideAnalyticsTrackerList(activityProvider.get());
  }

  public static AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory create(
      Provider<Activity> activityProvider) {
    return new AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory(activityProvider);
  }

  public static List<AnalyticsTracker> provideAnalyticsTrackerList(Activity activity) {
    // checkNotNull throws with this message if the module returns null, so a null never reaches
    // AnalyticsTrackerManagerImpl.
    return Preconditions.checkNotNull(AnalyticsTrackerModule.provideAnalyticsTrackerList(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
