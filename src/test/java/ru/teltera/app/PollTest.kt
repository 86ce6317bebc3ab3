/*
 * Checks that new panel notifications reach the tray through both routes MainActivity starts:
 * PollService and a unique periodic WorkManager job. posted() lists the titles on the app's
 * channel. Each route treats what exists at its first pass as seen, so each test adds a site
 * afterwards and expects only that site's notification. The no-backlog variants delete the welcome
 * notification first.
 */
package ru.teltera.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PollTest : PanelTest() {
    private fun posted() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        .filter { it.channelId == PushHelper.CHANNEL_ID }.map { it.extras.getString(Notification.EXTRA_TITLE) }

    private fun addSite(token: String) =
        call("sites.php", mapOf("action" to "add", "url" to "https://a.ru", "name" to "A", "category" to "Игры"), token)

    // the first poll only passes the backlog by; the site added after it is posted
    private fun pollServicePostsTheSiteAddedAfterItsFirstPoll(token: String, intent: Intent? = null) {
        // Builds the service from the given intent, or from none, and delivers one start command.
        Robolectric.buildService(PollService::class.java, intent).create().startCommand(0, 1)
        // Advances the looper clock so the service's posted first poll can run, then waits for the
        // flag saved after that pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        await { prefs.getBoolean("poll_seen", false) }
        addSite(token)
        // Fifteen seconds of looper time let a later posted poll come due and pick up the new
        // site.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        await { posted().isNotEmpty() }
        assertEquals(listOf("Сайт добавлен"), posted())
    }

    private fun fallbackWorkPostsTheSiteAddedAfterItsFirstRun(token: String) {
        // single() fails unless exactly one job exists under that unique name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("adlink_poll_fallback").get().single()
        addSite(token)
        // Marking the period as met runs the job now; with the synchronous executor it finishes
        // before this returns, so no await is needed.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        assertEquals(listOf("Сайт добавлен"), posted())
    }

    /**
     * Deletes notification 1, the welcome one, leaving no backlog.
     */
    private fun signUpWithNoNotifications() = signUp().also { call("notifications.php", mapOf("action" to "delete", "id" to "1"), it) }

    @Test fun pollServiceStartedByMainActivityPostsOnlyNotificationsNewerThanItsFirstPoll() {
        val started = shadowOf(startMain()).nextStartedService
        assertEquals(PollService::class.java.name, started.component!!.className)
        pollServicePostsTheSiteAddedAfterItsFirstPoll(signUp(), started)
    }

    @Test fun pollServiceWithNoBacklogPostsTheFirstNotification() =
        pollServicePostsTheSiteAddedAfterItsFirstPoll(signUpWithNoNotifications())

    @Test fun fallbackWorkScheduledByMainActivityPostsNewNotifications() {
        val token = signUp()
        startMain()
        // At start MainActivity stores 1, the welcome notification's id, as already seen.
        assertEquals(1, prefs.getInt("last_notif_id", 0))
        fallbackWorkPostsTheSiteAddedAfterItsFirstRun(token)
    }

    @Test fun fallbackWorkWithNoBacklogPostsTheFirstNotification() {
        val token = signUpWithNoNotifications()
        startMain()
        fallbackWorkPostsTheSiteAddedAfterItsFirstRun(token)
    }
}
