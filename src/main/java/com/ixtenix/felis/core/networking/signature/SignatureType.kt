/*
 * Lists the request kinds that can be signed. Each constant holds the id of the string resource
 * used for that kind.
 */
package com.ixtenix.felis.core.networking.signature

import com.ixtenix.felis.core.R

/**
 * resourceId is internal, so only code in this module can resolve a type's string resource.
 */
enum class SignatureType(internal val resourceId: Int) {
    Iap(R.string.felis_legacy_signature_magic_iap),
    PushNotification(R.string.felis_legacy_signature_magic_push_notification),
    Event(R.string.felis_legacy_signature_magic_event),
    PlayerId(R.string.felis_legacy_signature_magic_player_id),
    Exception(R.string.felis_legacy_signature_magic_exception),
    UserSupport(R.string.felis_legacy_signature_magic_user_support),
    RemoteConfig(R.string.felis_legacy_signature_magic_remote_config),
    Ads(R.string.felis_legacy_signature_magic_ads),
    LegacyAdjuster(R.string.felis_legacy_signature_magic_legacy_adjuster);
}
