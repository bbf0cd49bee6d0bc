package com.ixtenix.engine.gamewall

import android.app.Activity
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.purchases.PurchaseManagerWrapper

/** The game wall the engine is handed, with what it works with. */
class GameWallPlugin(
    val activity: Activity,
    val messenger: EngineMessenger,
    val engineBinding: EngineBinding,
    val purchaseManagerWrapper: PurchaseManagerWrapper,
    val adManager: EngineAdManager
)
