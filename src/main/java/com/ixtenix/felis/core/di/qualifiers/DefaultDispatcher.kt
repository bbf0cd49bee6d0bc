/*
 * Runtime-retained javax.inject qualifier distinguishing injection points that share a type.
 */
package com.ixtenix.felis.core.di.qualifiers

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
