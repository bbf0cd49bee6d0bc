/*
 * Holds a value computed on first use and cached until invalidate, and can serve as a property
 * delegate. get and invalidate lock the same instance, so the initializer never runs twice at
 * once.
 */
package com.ixtenix.felis.core.util

import kotlin.reflect.KProperty

/**
 * A lazy value that can be dropped with invalidate; the next get computes it again.
 */
class LazyValue<T>(private val initializer: () -> T) {
    /**
     * A private marker stands for "not computed" instead of null, so an initializer that returns
     * null is cached and not run again.
     */
    private var value: Any? = UNSET

    @Synchronized
    fun get(): T {
        if (value === UNSET) value = initializer()
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Synchronized
    fun invalidate() {
        value = UNSET
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get()

    private object UNSET
}
