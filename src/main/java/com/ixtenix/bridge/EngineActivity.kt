/*
 * Hosts the engine's player view and keeps it and a LifecycleRegistry in step with the activity's
 * callbacks, while implementing EngineBinding by calling the player. Upward events go to observers
 * after the super call and downward events before it, so observers meet ON_CREATE with the player
 * already on screen and meet ON_PAUSE, ON_STOP and ON_DESTROY before the activity's own teardown
 * runs.
 */
package com.ixtenix.bridge

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ixtenix.engine.EngineBinding
import com.unity3d.player.UnityPlayer

/**
 * The activity that hosts the engine's player view. It is the engine's binding (messages, pause,
 * resume) and the lifecycle owner of what works beside the engine.
 */
abstract class EngineActivity : Activity(), LifecycleOwner, EngineBinding {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Assigned only in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var unityPlayer: UnityPlayer
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unityPlayer = UnityPlayer(this)
        setContentView(unityPlayer)
        unityPlayer.requestFocus()
        // Dispatched after setContentView, so ON_CREATE observers, such as one drawing a splash
        // over the view, find the player in place.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Observers get ON_DESTROY while the player still runs; it quits only afterwards.
        unityPlayer.quit()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer.configurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer.windowFocusChanged(hasFocus)
    }

    /** Hands a key event to the engine. */
    fun injectEvent(event: KeyEvent): Boolean = unityPlayer.injectEvent(event)

    override fun sendMessage(gameObject: String, method: String, message: String) {
        // A static call that addresses the named object and method directly, not through this
        // activity's player instance.
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }

    override fun resumeEngine() {
        unityPlayer.resume()
    }

    override fun pauseEngine() {
        unityPlayer.pause()
    }
}
