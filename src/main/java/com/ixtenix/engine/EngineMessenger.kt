/*
 * EngineMessengerImpl implements it, fixing the target object so callers name only the method.
 */
package com.ixtenix.engine

/**
 * Messages from the app to the engine's native-bridge script.
 */
interface EngineMessenger {
    fun sendMessage(method: String, message: String)
}
