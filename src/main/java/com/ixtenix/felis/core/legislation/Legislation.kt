/*
 * Every answer is read straight from the preferences on each access, so values are never stale and
 * setters take effect immediately. Unset values are recognized by their defaults: 0 for the birth
 * year, -1 for the gender and a missing key for the others. Derived answers, such as whether the
 * age gate passed, are recomputed from those reads each time.
 */
package com.ixtenix.felis.core.legislation

import android.content.SharedPreferences
import com.ixtenix.felis.core.config.dto.UserData
import java.util.Calendar
import org.json.JSONObject

/**
 * The user's legislation answers, kept in the preferences, and what follows from them: the gates
 * to show, the UserData of config requests and whether interest-based ads are allowed.
 */
class Legislation(private val prefs: SharedPreferences) {

    /**
     * Any stored value of 0 or below reads as unknown, so the age gate is shown again.
     */
    val birthYear: Int?
        get() = prefs.getInt(BIRTH_YEAR_KEY, 0).takeIf { it > 0 }

    /**
     * 0 is a valid gender; only negative values read as unknown.
     */
    val gender: Int?
        get() = prefs.getInt(GENDER_KEY, -1).takeIf { it >= 0 }

    /**
     * Setting null removes the key, which makes the override prompt due again.
     */
    var userCountryCodeOverride: String?
        get() = prefs.getString(COUNTRY_KEY, null)
        set(value) = prefs.edit().putString(COUNTRY_KEY, value).apply()

    /** 1 while the birth year is not known, else 0. */
    fun mustShowAgeGate(): Int = if (birthYear == null) 1 else 0

    fun setUserBirthYear(year: Int) = prefs.edit().putInt(BIRTH_YEAR_KEY, year).apply()

    /** The user is known to be at least AGE_LIMIT years old. */
    val ageGatePassed: Boolean
        get() = birthYear?.let { Calendar.getInstance().get(Calendar.YEAR) - it >= AGE_LIMIT } ?: false

    fun mustShowGenderGate(): Boolean = gender == null

    fun setUserGender(gender: Int) = prefs.edit().putInt(GENDER_KEY, gender).apply()

    fun mustShowCountryCodeOverride(): Boolean = userCountryCodeOverride == null

    /** The stored consent providers JSON (network name to consent); mode does not change it. */
    fun getGdprConsentProviders(@Suppress("UNUSED_PARAMETER") mode: Int): String =
        prefs.getString(GDPR_KEY, null) ?: "{}"

    /**
     * Storing null removes the answer, so consent is required again and no network gets
     * interest-based ads.
     */
    fun setGdprConsentProviders(data: String?) = prefs.edit().putString(GDPR_KEY, data).apply()

    /** Consent is asked for until the user has answered it. */
    fun isGdprConsentRequired(): Boolean = prefs.getString(GDPR_KEY, null) == null

    /** Interest-based ads need an adult user who consented for that network. */
    fun isIBAEnabled(adNetwork: String): Boolean {
        // Age is the current calendar year minus the birth year. Someone born 16 years before this
        // year passes even before their birthday, 15 years fails, and an unknown year fails.
        if (!ageGatePassed) return false
        val providers = prefs.getString(GDPR_KEY, null) ?: return false
        // Malformed JSON, or no entry for the network, gives false.
        return runCatching { JSONObject(providers).optBoolean(adNetwork, false) }.getOrDefault(false)
    }

    /**
     * ageGate is null while the birth year is unknown, otherwise 1 or 0; the subscription bundle
     * flag and user id are fixed values.
     */
    fun toUserData(): UserData = UserData(
        ageGateBirthYear = birthYear,
        ageGate = birthYear?.let { if (ageGatePassed) 1 else 0 },
        subscriptionBundle = false,
        userChosenCountryCode = userCountryCodeOverride,
        userId = null
    )

    companion object {
        const val AGE_LIMIT = 16
        private const val BIRTH_YEAR_KEY = "Legislation.birthYear"
        private const val GENDER_KEY = "Legislation.gender"
        private const val COUNTRY_KEY = "Legislation.countryCodeOverride"
        private const val GDPR_KEY = "Legislation.gdprConsentProviders"
    }
}
