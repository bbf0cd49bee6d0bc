/*
 * Predefined config events. A parse failure yields a short event with the exception's class name
 * and a details event with its full description, both labelled with the URL.
 */
package com.ixtenix.felis.core.config.analytics

import com.ixtenix.felis.core.analytics.event.AnalyticsEvent

object RemoteConfigAnalyticsEvents {
    private const val GID_ERROR = "promo-error"
    private const val GID_ERROR_DETAILS = "promo-error-details"

    class ParseError(url: String, exception: Throwable) : AnalyticsEvent(
        group = GID_ERROR,
        id = "config-parse-error",
        label = url,
        value = exception.javaClass.simpleName
    )

    class ParseErrorDetails(url: String, exception: Throwable) : AnalyticsEvent(
        group = GID_ERROR_DETAILS,
        id = "config-parse-error-details",
        label = url,
        data = AnalyticsEvent.describeException(exception)
    )

    /**
     * Download success is logged under the same group as the parse error.
     */
    class DownloadSuccess : AnalyticsEvent(group = GID_ERROR, id = "config-download-success")
}
