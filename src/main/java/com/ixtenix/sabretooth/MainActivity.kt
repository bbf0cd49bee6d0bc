/*
 * Runs the engine activity and forwards its lifecycle callbacks and activity results to the user
 * center, which is set up in onCreate.
 */
package com.ixtenix.sabretooth

import android.content.Intent
import android.os.Bundle
import com.ixtenix.talkingfriends.china.JinKeUserCenter

/**
 * The launcher: the engine activity that also starts the JinKe user center (login) and hands it
 * the activity's callbacks.
 */
class MainActivity : LegacyBindingActivity() {

    /**
     * Looked up anew on every access rather than stored.
     */
    private val userCenter get() = JinKeUserCenter.getInstance(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userCenter.initSdk()
    }

    override fun onResume() {
        super.onResume()
        userCenter.onResume()
    }

    override fun onRestart() {
        super.onRestart()
        userCenter.onRestart()
    }

    override fun onPause() {
        super.onPause()
        userCenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        userCenter.onStop()
    }

    override fun onDestroy() {
        // Runs before super, unlike the other callbacks, so the user center hears of the destroy
        // before the activity's own teardown.
        userCenter.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        userCenter.onActivityResult(requestCode, resultCode, data)
    }
}
