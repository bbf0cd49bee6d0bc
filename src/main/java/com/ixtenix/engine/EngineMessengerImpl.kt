/*
 * Forwards each message to the EngineBinding, always addressed to the NativeBridge object, so app
 * code supplies only the script method and payload.
 */
package com.ixtenix.engine

import javax.inject.Inject

class EngineMessengerImpl @Inject constructor(private val engineBinding: EngineBinding) : EngineMessenger {

    override fun sendMessage(method: String, message: String) {
        engineBinding.sendMessage(GAME_OBJECT, method, message)
    }

    companion object {
        /** The engine object whose script receives the app's messages. */
        const val GAME_OBJECT = "NativeBridge"
    }
}
