package com.ixtenix.engine.purchases

import android.app.Activity
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.engine.store.settings.BaseStoreSettings

/** The purchase manager the engine is handed; purchases go through the channel SDK. */
class PurchaseManagerWrapper(val activity: Activity, val settings: BaseStoreSettings, val messenger: EngineMessenger)
