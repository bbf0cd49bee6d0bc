package com.ixtenix.engine

import android.app.Activity
import com.ixtenix.engine.store.settings.BaseStoreSettings

/** The game center the engine is handed; this build has no game service behind it. */
class EngineGameCenter(val activity: Activity, val settings: BaseStoreSettings, val messenger: EngineMessenger)
