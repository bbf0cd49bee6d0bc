/*
 * Runs the Run class through JUnitCore from main, printing any failures and exiting with 0 or 1 by
 * the JUnit result. Run registers the content providers by hand, observes config events, and
 * drives MainActivity through create, start, resume and visible, dumping the view tree after each
 * phase. The three scene-load calls play the engine's start-up reports to the activity, and
 * controller.pause().stop() closes the activity before the player events are printed. Time passes
 * only through idle, which advances the main looper and also sleeps.
 */
package com.ixtenix.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.ixtenix.felis.core.config.domain.ConfigEvent
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.info.CommonDataContentProvider
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProvider
import com.ixtenix.sabretooth.MainActivity
import com.ixtenix.sabretooth.SabretoothApplication
import com.squareup.picasso.PicassoProvider
import com.unity3d.player.UnityPlayer
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app under Robolectric (the Android host here) against the backend replacement that
 * start.sh runs on localhost:8080, prints what the screen holds and what reached the engine
 * stand-in, then pauses and stops the activity. A launcher, not a test: the test run skips it.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { println("FAILED: ${it.message}\n${it.trace}") }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(application = SabretoothApplication::class)
    class Run {
        private fun idle(ms: Long) {
            // Runs in 50 ms slices, e.g. 3000 ms gives 60; a value under 50 runs none. The real
            // sleep gives work on other threads, such as network calls, time to finish.
            repeat((ms / 50).toInt()) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
        }

        private fun describe(view: View, depth: Int = 0) {
            // A view that is not visible hides its whole subtree too.
            if (view.visibility != View.VISIBLE) return
            // Text is added in quotes only when non-empty, and the content description in
            // parentheses.
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            val description = view.contentDescription?.let { " ($it)" } ?: ""
            println("  ".repeat(depth + 1) + view.javaClass.simpleName + text + description)
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { describe(group.getChildAt(it), depth + 1) } }
        }

        @Test
        fun run() {
            val app = RuntimeEnvironment.getApplication()
            // The manifest's providers, as Android creates them.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            Robolectric.setupContentProvider(CommonDataContentProvider::class.java, "${app.packageName}.o7common.contentprovider")
            Robolectric.setupContentProvider(LocalUidFileProvider::class.java)
            val events = mutableListOf<ConfigEvent>()
            // Registered before the activity is built, so events from the start-up download are
            // not missed.
            FelisCoreComponent.instance.remoteConfigRepository.getEvents().observeForever { events.add(it) }

            println("== Starting MainActivity against ${FelisCoreComponent.instance.serviceDiscovery.appBaseUrl}")
            val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
            val activity = controller.get()
            idle(3000)
            println("== Config: ${events.map { it.javaClass.simpleName }}; UID ${FelisCoreComponent.instance.uidHolder.cachedUid}")
            println("== Screen:")
            describe(activity.window.decorView)

            println("== The engine reports its start-up scenes")
            activity.afterStartUpSceneLoad()
            activity.afterMainSceneLoad()
            activity.afterFirstRoomSceneLoad()
            idle(2000)
            println("== Screen:")
            describe(activity.window.decorView)
            println("== Messages the engine received:")
            UnityPlayer.getMessages().forEach { println("  $it") }

            controller.pause().stop()
            // Lets the pause and stop settle before the player events are read.
            idle(1000)
            println("== Engine player events: ${activity.unityPlayer.events}")
        }
    }
}
