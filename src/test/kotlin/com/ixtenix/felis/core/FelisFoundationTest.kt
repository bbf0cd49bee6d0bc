/*
 * Tests the Felis core foundation under Robolectric. It checks the content provider and the file
 * activity through which other apps read this app's version and UID. It also checks how a UID is
 * taken from another app, generated, or replaced by the backend, and then saved to the .uid file.
 * Further tests cover the activity that forwards UID requests with a timeout, environment info
 * values, request signature parameters, session renewal after long pauses, and legislation answers
 * kept in preferences. Most tests call startFelis without a server and inspect the objects it
 * returns.
 */
package com.ixtenix.felis.core

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.impl.uid.request.RequestActivitiesHandler
import com.ixtenix.felis.core.info.CommonDataContentProvider
import com.ixtenix.felis.core.info.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProvider
import com.ixtenix.felis.core.info.uid.share.LocalUidFileProviderActivity
import com.ixtenix.felis.core.legislation.Legislation
import com.ixtenix.felis.core.networking.signature.SignatureType
import com.ixtenix.felis.core.session.Session
import com.ixtenix.testing.app
import com.ixtenix.testing.startFelis
import com.ixtenix.testing.waitFor
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FelisFoundationTest {

    /**
     * Reads each row as (column 0 as Int, column 1 as String) until moveToNext returns false. use
     * closes the cursor afterwards.
     */
    private fun rows(uri: Uri): List<Pair<Int, String>> =
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getInt(0) to it.getString(1) else null }.toList()
        }

    @Test
    fun otherAppsReadVersionAndUidFromTheContentProvider() {
        startFelis(null, uid = "uid-cp")
        // The authority is the package name plus ".o7common.contentprovider". A later test
        // registers another package's authority with the same suffix to act as a second app.
        Robolectric.setupContentProvider(CommonDataContentProvider::class.java, "${app.packageName}.o7common.contentprovider")
        val all = Uri.parse("content://${app.packageName}.o7common.contentprovider/data")
        // The /data path returns every row: id 1 carries "1.0.0" and id 2 the UID, so uid "uid-cp"
        // comes back as (2, "uid-cp").
        assertEquals(listOf(1 to "1.0.0", 2 to "uid-cp"), rows(all))
        assertEquals(listOf(1 to "1.0.0"), rows(CommonDataContentProvider.buildUri(app.packageName, 1)))
        assertEquals(listOf(2 to "uid-cp"), rows(CommonDataContentProvider.buildUri(app.packageName, 2)))
        // An unknown id yields an empty cursor. Only an unknown path throws
        // IllegalArgumentException.
        assertEquals(emptyList<Pair<Int, String>>(), rows(CommonDataContentProvider.buildUri(app.packageName, 3)))
        val bad = runCatching { rows(Uri.parse("content://${app.packageName}.o7common.contentprovider/other")) }
        assertTrue(bad.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun uidFileActivityReturnsAReadableUriOrCancels() {
        Robolectric.setupContentProvider(LocalUidFileProvider::class.java)
        // Without a .uid file, the activity finishes with RESULT_CANCELED as soon as it is
        // created.
        val missing = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java).create().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).resultCode)

        // The UID file is ".uid" in filesDir. Once it exists, the activity returns RESULT_OK with
        // a content Uri that reads back the file's text.
        File(app.filesDir, ".uid").writeText("uid-file")
        val present = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(present).resultCode)
        val result = shadowOf(present).resultIntent
        // The result action is the package name plus ".ACTION_RETURN_FILE", so it differs per app.
        assertEquals("${app.packageName}.ACTION_RETURN_FILE", result.action)
        assertEquals("uid-file", app.contentResolver.openInputStream(result.data!!)!!.reader().readText())
    }

    /** Another app of the maker answering with its UID. */
    class OtherAppProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Whatever the query, this answers one row with id 2, the id CommonDataContentProvider
         * uses for the UID.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("id", "value")).apply { addRow(arrayOf<Any>(2, "uid-other")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun uidComesFromAnotherAppElseIsGeneratedAndIsSaved() {
        // Registered under the talkingfriends package's authority, so the UID lookup finds it as
        // another installed app.
        Robolectric.setupContentProvider(OtherAppProvider::class.java, "com.ixtenix.talkingfriends.o7common.contentprovider")
        val felis = startFelis(null, uid = null)
        // waitForUid suspends until a UID is known. With none saved, the other app's answer is
        // taken instead of a generated one.
        assertEquals("uid-other", runBlocking { felis.uidProvider.waitForUid() })
        // The taken UID is written to the .uid file and is what environmentInfo reports.
        assertEquals("uid-other", File(app.filesDir, ".uid").readText())
        assertEquals("uid-other", felis.environmentInfo.uid)
    }

    @Test
    fun generatedUidWhenNoOtherAppAnswers() {
        val felis = startFelis(null, uid = null)
        val uid = runBlocking { felis.uidProvider.waitForUid() }
        // With no other app answering, a UID is generated. Its length of 36 matches the hyphenated
        // UUID string form.
        assertEquals(36, uid.length)
        assertEquals(uid, File(app.filesDir, ".uid").readText())
        // A backend UID replaces the generated one, both in uidHolder's cache and in the file.
        runBlocking { felis.uidProvider.saveGeneratedUid("from-backend") }
        assertEquals("from-backend", felis.uidHolder.cachedUid)
        assertEquals("from-backend", File(app.filesDir, ".uid").readText())
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    @Test
    fun uidRequestActivityReportsResultAndTimeout() {
        val handler = startFelis(null).requestActivitiesHandler
        val target = Intent().setClassName("com.ixtenix.talkingfriends", LocalUidFileProviderActivity::class.java.name)

        // Unconfined with UNDISPATCHED runs request on this thread until its first suspension. By
        // the next line it has already started UidRequestActivity.
        val answered = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { handler.request(target) }
        val first = Robolectric.buildActivity(UidRequestActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        // The activity forwards the target intent with startActivityForResult, keeping its
        // component.
        val forwarded = shadowOf(first).nextStartedActivityForResult
        assertEquals(target.component, forwarded.intent.component)
        val data = Intent().setData(Uri.parse("content://x/uid"))
        // Sending back RESULT_OK with data completes the pending request with Result.Done,
        // carrying that code and intent.
        shadowOf(first).receiveResult(forwarded.intent, Activity.RESULT_OK, data)
        assertEquals(RequestActivitiesHandler.Result.Done(Activity.RESULT_OK, data), answered.getCompleted())

        val timedOut = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { handler.request(target) }
        val second = Robolectric.buildActivity(UidRequestActivity::class.java, shadowOf(app).nextStartedActivity).create().get()
        // The timeout runs on the main looper and lasts 2500 ms. At 2499 ms the request is still
        // pending; one more millisecond yields Result.Timeout and finishes the activity.
        ShadowLooper.idleMainLooper(2499, TimeUnit.MILLISECONDS)
        assertFalse(timedOut.isCompleted)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(RequestActivitiesHandler.Result.Timeout, timedOut.getCompleted())
        assertTrue(second.isFinishing)
    }

    @Test
    fun environmentInfoValues() {
        val info = startFelis(null).environmentInfo
        assertEquals(app.packageName, info.appId)
        assertEquals(1L, info.appVersionCode)
        assertEquals("1.0", info.appVersionName)
        assertEquals("Android-cn", info.platform)
        assertEquals("Sabretooth/1.0 (${app.packageName}; Android-cn; 1.0.0) (gzip)", info.userAgentName)
        // The suffix is appended to the base platform: "Android-cn" plus "_u" gives
        // "Android-cn_u".
        info.setPlatformSuffix("_u")
        assertEquals("Android-cn_u", info.platform)
        // The app token is kept in the Felis preferences under "EnvironmentInfo.appToken", so it
        // outlives the process.
        val token = info.appToken
        assertEquals(token, app.getSharedPreferences(FelisCoreComponent.PREFS_NAME, 0).getString("EnvironmentInfo.appToken", null))
        assertEquals("en-US", info.localeCode)
        assertEquals("US", info.countryCode)
        assertNotNull(runBlocking { info.requireAdvertisingIdInfo() }?.id)
    }

    @Test
    fun signatureParamsDependOnTimestampAndType() {
        val provider = startFelis(null).networkUtils.getCommonQueryParamsProvider()
        // Without a signature type, the common parameters carry uid but no s. Passing a type adds
        // s.
        val plain = provider.generateParams(null)
        assertEquals("uid-1", plain["uid"])
        assertFalse(plain.containsKey("s"))
        assertTrue(provider.generateParams(SignatureType.Event).containsKey("s"))
        // The same type and timestamp give equal parameters. Changing the type, or the timestamp
        // from 5 to 6, gives different ones.
        val event = provider.generateSignatureParams(SignatureType.Event, 5L)
        assertEquals(event, provider.generateSignatureParams(SignatureType.Event, 5L))
        assertNotEquals(event, provider.generateSignatureParams(SignatureType.RemoteConfig, 5L))
        assertNotEquals(event, provider.generateSignatureParams(SignatureType.Event, 6L))
    }

    @Test
    fun newSessionOnlyAfterALongPauseNotCausedByAnAd() {
        val session = startFelis(null).session
        var newSessions = 0
        session.addListener(object : Session.Listener {
            override fun onNewSession() { newSessions++ }
        })
        // Session ids are numbers that grow by one for each new session.
        val id = session.getId()
        // A one-minute pause is too short to start a new session.
        session.onPause()
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        session.onResume()
        // Listener calls go through the main looper, so the looper is idled before counting.
        ShadowLooper.idleMainLooper()
        assertEquals(0, newSessions)

        // A pause that follows a full-page ad doesn't start a session, even after 31 minutes.
        session.onFullpageAdOpened()
        session.onPause()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        session.onResume()
        ShadowLooper.idleMainLooper()
        assertEquals(0, newSessions)

        // The ad exemption doesn't carry over. This ordinary 31-minute pause starts session id + 1
        // and notifies the listener once, so the limit lies above one minute and at most at 31.
        session.onPause()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        session.onResume()
        ShadowLooper.idleMainLooper()
        assertEquals(1, newSessions)
        assertEquals(id + 1, session.getId())
    }

    @Test
    fun legislationAnswersPersistAndDecideGatesAndIba() {
        val prefs = app.getSharedPreferences("legislation-test", 0)
        val legislation = Legislation(prefs)
        // mustShowAgeGate returns an Int. It is 1 with nothing stored, and 0 after a birth year
        // twenty years back is saved.
        assertEquals(1, legislation.mustShowAgeGate())
        assertTrue(legislation.mustShowGenderGate())
        assertTrue(legislation.isGdprConsentRequired())
        // IBA for a provider stays off until consent for that provider is stored.
        assertFalse(legislation.isIBAEnabled("jinke"))

        legislation.setUserBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 20)
        legislation.setUserGender(1)
        legislation.userCountryCodeOverride = "CN"
        // Consent arrives as a JSON map from provider to boolean. Storing it clears
        // isGdprConsentRequired and enables IBA only for providers set to true.
        legislation.setGdprConsentProviders("""{"jinke":true,"other":false}""")

        // A second instance over the same preferences shows that every answer above was persisted.
        val again = Legislation(prefs)
        assertEquals(0, again.mustShowAgeGate())
        assertTrue(again.ageGatePassed)
        assertFalse(again.mustShowGenderGate())
        assertFalse(again.mustShowCountryCodeOverride())
        assertFalse(again.isGdprConsentRequired())
        assertTrue(again.isIBAEnabled("jinke"))
        assertFalse(again.isIBAEnabled("other"))
        assertEquals("CN", again.toUserData().userChosenCountryCode)

        // A birth year ten years back fails the age gate, which turns IBA off even for the
        // consenting provider. toUserData then reports ageGate 0.
        again.setUserBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 10)
        assertFalse(again.ageGatePassed)
        assertFalse(again.isIBAEnabled("jinke"))
        assertEquals(0, again.toUserData().ageGate)
    }
}
