/*
 * Shared helpers for the Robolectric tests. They provide the test Application, a polling wait that
 * keeps the main looper moving, a MockWebServer whose answers come from one function, and a Felis
 * start that seeds the uid file and base URL first.
 */
package com.ixtenix.testing

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.networking.servicediscovery.ServiceDiscoveryInternal
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

val app: Application get() = RuntimeEnvironment.getApplication()

/** Runs the main looper and waits, up to 10 s, until the condition holds. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
        // The 10 ms sleep gives server and network threads time to run between looper passes; the
        // condition is checked before each pass.
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** A MockWebServer answering each path with the function's response. */
fun backend(answer: (RecordedRequest) -> MockResponse): MockWebServer = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        // Runs on the server's own threads, so answer must be safe to call off the test thread.
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    start()
}

/** Points the app at the server and sets Felis up as the Application does. */
fun startFelis(server: MockWebServer?, uid: String? = "uid-1"): FelisCoreComponent {
    uid?.let { java.io.File(app.filesDir, ".uid").writeText(it) }
    server?.let {
        app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0).edit()
            .putString(ServiceDiscoveryInternal.BASE_URL_KEY, it.url("/").toString()).commit()
    }
    // Setup comes after both writes so it sees them; a null uid or a null server skips its write.
    return FelisCoreComponent.setup(app)
}

const val CONFIG = """{"gts":5,"eAs":[{"id":"a","pN":"com.a","n":"A"}],"activeEventGroups":["uid","gamewall"],"reportingId":"r"}"""
