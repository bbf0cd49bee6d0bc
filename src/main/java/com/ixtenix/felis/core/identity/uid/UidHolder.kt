/*
 * Shares the UID between threads; @Volatile makes each write visible to the next read.
 */
package com.ixtenix.felis.core.identity.uid

/**
 * The UID once it is known.
 */
class UidHolder {
    @Volatile
    var cachedUid: String? = null
}
