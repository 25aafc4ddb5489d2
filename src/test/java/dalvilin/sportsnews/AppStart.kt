package dalvilin.sportsnews

import dalvilin.sportsnews.activities.MainActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import stubserver.StubServer

/**
 * The start (see README): runs the app from its launcher against the stub server, as a new user,
 * and prints what the screen shows: the team list, then the feed after the first team is picked.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StubServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        println("== ${dialog.title}")
        dialog.items.forEach { println("  $it") }

        println("== picked: ${dialog.items[0]}")
        dialog.clickOnItem(0)
        await { rows(activity).isNotEmpty() }
        rows(activity).forEach { println("  $it") }
    }
}
