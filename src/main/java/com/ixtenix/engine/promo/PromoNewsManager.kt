/*
 * The constructor wires the auto news manager to the application context, an event reporter, a
 * grid-data proxy, the event bus and the session, all before calling init. After that,
 * NEWS_PENDING and NEWS_READY bus events become engine messages that carry the event data as text.
 * release undoes every registration, and the bus and session keep references to this object until
 * it is called.
 */
package com.ixtenix.engine.promo

import android.content.Context
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.session.Session
import com.ixtenix.promo.news.NewsGridDataProxy
import com.ixtenix.promo.news.NewsManager
import com.ixtenix.promo.news.auto.AutoNewsEventReporter
import com.ixtenix.promo.news.auto.AutoNewsManager
import com.ixtenix.talkingfriends.event.EventBus
import java.util.Date

/**
 * The promo news the engine gets: starts the AutoNewsManager, hands it each new session and tells
 * the engine when news becomes pending or ready (OnNewsPending / OnNewsReady with "true" or
 * "false").
 */
class PromoNewsManager(context: Context, private val messenger: EngineMessenger) : Session.Listener {

    val newsManager = AutoNewsManager()
    /**
     * Kept in fields so that release can remove the same listener instances that init added.
     */
    private val onNewsPending = EventBus.EventListener { _, data -> messenger.sendMessage("OnNewsPending", data.toString()) }
    private val onNewsReady = EventBus.EventListener { _, data -> messenger.sendMessage("OnNewsReady", data.toString()) }

    init {
        val prefs = context.getSharedPreferences(GRID_PREFS, Context.MODE_PRIVATE)
        newsManager.setContext(context.applicationContext)
        newsManager.setNewsEventReporter(AutoNewsEventReporter())
        // Whenever the grid proxy reports a date, its epoch milliseconds are saved under
        // newsTimestamp in the grid preferences. apply writes the value asynchronously.
        newsManager.setNewsGridDataProxy(NewsGridDataProxy { prefs.edit().putLong(NEWS_TIMESTAMP_KEY, it.time).apply() })
        EventBus.getInstance().addListener(NewsManager.NEWS_PENDING, onNewsPending)
        EventBus.getInstance().addListener(NewsManager.NEWS_READY, onNewsReady)
        FelisCore.getSession().addListener(this)
        // init runs last, once the listeners and the session registration are in place, so an
        // event raised from init finds them already attached.
        newsManager.init()
    }

    override fun onNewSession() = newsManager.onNewSession()

    /** The activity that made this is gone: its listeners go, and its news manager stops. */
    fun release() {
        EventBus.getInstance().removeListener(NewsManager.NEWS_PENDING, onNewsPending)
        EventBus.getInstance().removeListener(NewsManager.NEWS_READY, onNewsReady)
        FelisCore.getSession().removeListener(this)
        newsManager.release()
    }

    fun isNewsPending(): Boolean = newsManager.isNewsPending

    fun isNewsReady(): Boolean = newsManager.isNewsReady

    /**
     * Marks the manager's current news context as shown or not and returns whatever the news
     * manager reports.
     */
    fun setNewsShown(shown: Boolean): Boolean = newsManager.setNewsShown(newsManager.currentNewsContext, shown)

    fun updateNewsTimestamp(timestamp: Long): Boolean = newsManager.setLastNewsShownTime(Date(timestamp))

    companion object {
        const val GRID_PREFS = "grid"
        const val NEWS_TIMESTAMP_KEY = "newsTimestamp"
    }
}
