/*
 * Logs a throwable to analytics as a crash event in the "uncaught" category, with the text from
 * AnalyticsEvent.describeException. TopExceptionHandler calls it after saving the crash report and
 * before passing the crash on.
 */
package com.ixtenix.funnetworks.exceptions;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent;

/**
 * Called with a crash before it is handed on: logs it to analytics as an immediate event.
 */
public class OnTopExceptionCallback {

    public void onException(Throwable throwable) {
        FelisCore.getAnalytics().logEvent(new AnalyticsEvent("crash", "uncaught", false,
                AnalyticsEvent.Companion.describeException(throwable), null, null, null, null, null, true, true));
    }
}
