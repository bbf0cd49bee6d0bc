package com.ixtenix.engine.usersupport

import android.app.Activity
import com.ixtenix.engine.EngineMessenger

/** The user support the engine is handed. */
class UserSupportBinding(val activity: Activity, val messenger: EngineMessenger)
