/*
 * Defines the analytics events for the uid group. Each event subclasses AnalyticsEvent with the
 * shared group, its own id and noTail set to true, and puts its constructor arguments into value,
 * label and label2.
 */
package com.ixtenix.felis.core.info.uid.analytics

import com.ixtenix.felis.core.analytics.event.AnalyticsEvent

object UidAnalyticsEvents {
    /**
     * Every event in this object uses this group, so the ids below only need to be unique within
     * it.
     */
    private const val GID_UID = "uid"

    class UidLoadFailed(exception: Throwable) : AnalyticsEvent(
        group = GID_UID,
        id = "load-failed",
        noTail = true,
        label = AnalyticsEvent.describeException(exception)
    )

    /**
     * The app id goes into value and the provider into label2, matching the timeout and failed
     * variants below.
     */
    class UidFromO7App(appId: String, provider: String) : AnalyticsEvent(
        group = GID_UID,
        id = "from-o7-app",
        noTail = true,
        value = appId,
        label2 = provider
    )

    class UidFromO7AppTimeout(appId: String, provider: String, message: String) : AnalyticsEvent(
        group = GID_UID,
        id = "from-o7-app-timeout",
        noTail = true,
        label = message,
        value = appId,
        label2 = provider
    )

    /**
     * The label joins the message and the described exception with a colon, and a null message
     * appears as the text "null" through the string template.
     */
    class UidFromO7AppFailed(
        appId: String,
        provider: String,
        message: String?,
        exception: Throwable?
    ) : AnalyticsEvent(
        group = GID_UID,
        id = "from-o7-app-failed",
        noTail = true,
        label = "$message:${AnalyticsEvent.describeException(exception)}",
        value = appId,
        label2 = provider
    )

    class UidGenerate(uid: String) : AnalyticsEvent(
        group = GID_UID,
        id = "generate",
        noTail = true,
        value = uid
    )

    class UidSave(uid: String) : AnalyticsEvent(
        group = GID_UID,
        id = "save",
        noTail = true,
        value = uid
    )

    class UidSaveFailed(uid: String, exception: Throwable) : AnalyticsEvent(
        group = GID_UID,
        id = "save-failed",
        noTail = true,
        label = AnalyticsEvent.describeException(exception),
        value = uid
    )

    /**
     * The new generated uid goes into value and the uid it replaces goes into label2.
     */
    class UidChange(
        generatedUid: String,
        oldUid: String
    ) : AnalyticsEvent(
        group = GID_UID,
        id = "change",
        noTail = true,
        value = generatedUid,
        label2 = oldUid
    )
}
