/*
 * Sends news events to analytics under one group, each with an event id, the news id and a
 * free-form info string; subclasses add their own events through report.
 */
package com.ixtenix.promo.news;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.analytics.event.AnalyticsEvent;

/**
 * News events go to analytics in the "news" group.
 */
public class NewsEventReporter {

    public static final String GROUP = "news";

    protected void report(String eventId, String newsId, String info) {
        FelisCore.getAnalytics().logEvent(new AnalyticsEvent(GROUP, eventId, false, newsId, info));
    }

    public void onNewsReady(NewsData data, String info) {
        report("ready", data.getId(), info);
    }

    public void onCreativeDownloadFailed(NewsData data, String url) {
        // The failing URL goes in the info field.
        report("creative-failed", data.getId(), url);
    }
}
