/*
 * EngineActivity implements it, and EngineMessengerImpl sends every app message through it.
 */
package com.ixtenix.engine

/**
 * The running engine: messages to its scripts, and its pause and resume.
 */
interface EngineBinding {
    fun sendMessage(gameObject: String, method: String, message: String)

    fun resumeEngine()

    fun pauseEngine()
}
