package dalvilin.sportsnews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import dalvilin.sportsdata.data.Team
import dalvilin.sportsnews.activities.MainActivity
import dalvilin.sportsnews.activities.NewsItemActivity
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.viewmodels.*

import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AppTest {

    companion object {
        /**
         * The server is started once for the class; start returns at once while it runs, so the
         * restart in serverDownGivesFalseNullAndTheErrorText is the only other call.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }

    /**
     * A getter, so each read calls LocalStorage.from again on the current application rather than
     * holding one instance.
     */
    private val storage get() = LocalStorage.from(RuntimeEnvironment.getApplication())

    /**
     * setup() drives the activity through create, start, resume and visible, as a launch would.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Starts the app as a new user and picks the first team; returns once the feed shows. */
    private fun startWithFirstTeam(): ActivityController<MainActivity> {
        val controller = start()
        // Waits, for at most await's ten seconds, for the team picker; item 0 is the first team
        // listed, Harbor City Gulls, as newUserChoosesTeamAndGetsItsTeamsAndRoster checks.
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        await { rows(controller.get()).isNotEmpty() }
        return controller
    }

    /** The first value the LiveData gives, null included. */
    private fun <T> valueOf(liveData: LiveData<T>): T? {
        var given = false
        // given turns true on the first delivery, even of null, so a LiveData that never emits
        // makes await fail with "timed out".
        liveData.observeForever { given = true }
        await { given }
        return liveData.value
    }

    /**
     * Gives "" while the view is missing or hidden, so awaiting a non-empty text waits until the
     * error is actually shown.
     */
    private fun errorText(activity: Activity) = activity.findViewById<TextView>(R.id.tvErrorText)?.takeIf { it.isShown }?.text?.toString() ?: ""

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun feedLoadsRefreshesNewerAndLoadsMoreOlder() {
        val activity = startWithFirstTeam().get()
        // Row text is the visible TextViews joined by " | ". NEW holds because the server marks
        // items with an ItemID above the user's notNewMark, which is 0 for a fresh uid.
        assertEquals("NEW | Gulls clinch a playoff spot | Gulls Gazette", rows(activity)[0])
        // The list ends in one ad row and the load-more row; the ad text is "Ad i" followed by the
        // ad unit id in brackets.
        assertEquals(listOf("Ad 1 (news-feed-native)", "Load more"), rows(activity).takeLast(2))

        // The added item gets ItemID items.size() + 1, higher than any other, and belongs to
        // source 2, which is one of team 1's default sources.
        StubServer.addItem(2, "Gulls extend their coach")
        // Reads SwipeRefreshLayout's private mListener by reflection and calls it, standing in for
        // a pull-down gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.findViewById(R.id.swipeLayout), "mListener").onRefresh()
        await { rows(activity)[0].contains("Gulls extend their coach") }
        assertTrue(rows(activity)[1].contains("Gulls clinch a playoff spot"))

        // The last row is "Load more". Its text turns to "Loading…" before the older page arrives,
        // and "Load more" comes back afterwards.
        rowViews(activity).last().performClick()
        assertEquals("Loading…", rows(activity).last())
        // dropLast(1) skips the load-more row, so this checks the last news item of the grown
        // list.
        await { rows(activity).dropLast(1).last().contains("Schedule for the new season released") }
        assertEquals("Load more", rows(activity).last())
    }

    @Test
    fun tappedItemOpensItsDetailAndIsNoLongerNew() {
        val activity = startWithFirstTeam().get()
        // Row 1 is the second item. The tap starts NewsItemActivity, whose intent is taken from
        // the shadow below.
        rowViews(activity)[1].performClick()

        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(NewsItemActivity::class.java, intent).setup().get()
        assertTrue(text(detail.window.decorView).contains("Midseason awards announced"))
        // The detail screen has already set RESULT_OK once setup returns.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // The list's own rows, as it shows them: rebound on RESULT_OK.
        val shown = activity.findViewById<ViewGroup>(R.id.recyclerView)
        await { text(shown).isNotEmpty() }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        // Reads the RecyclerView's own children rather than rowViews, because only they show
        // whether the list rebound after the result. Row 0 must still be NEW, so only the tapped
        // item changed.
        await { !text(shown.getChildAt(1)).startsWith("NEW") }
        assertEquals("Midseason awards announced | League Wire", text(shown.getChildAt(1)))
        assertTrue(text(shown.getChildAt(0)).startsWith("NEW"))
    }

    @Test
    fun markAllReadClearsNewAndTheServerKeepsIt() {
        val controller = startWithFirstTeam()
        shadowOf(controller.get()).clickMenuItem(R.string.mark_all_read)
        // Checked without await, so the list must lose its NEW marks as soon as the menu item is
        // handled.
        assertTrue(rows(controller.get()).none { it.startsWith("NEW") })

        val viewModel = ViewModelProvider(controller.get()).get(DashboardViewModel::class.java)
        // A fixed pause rather than an await, since nothing on screen shows when the server has
        // stored the mark.
        Thread.sleep(300)
        storage.shouldResetNews = true
        // shouldResetNews together with pause and resume makes the feed load again from the
        // server. There NewItem is ItemID > notNewMark, so no new item proves the server kept the
        // mark.
        controller.pause().resume()
        await { viewModel.newsItems.isNotEmpty() }
        assertTrue(viewModel.newsItems.none { it.NewItem })
    }

    @Test
    fun adsAreNotRequestedOnceAdFreeIsPurchased() {
        // A test's own call stands in for the purchase: nothing in the app sets it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LocalStorage", Context.MODE_PRIVATE).edit().putBoolean("isAdFreePurchased", true).commit()
        val activity = startWithFirstTeam().get()
        assertNull(ViewModelProvider(activity).get(DashboardViewModel::class.java).adsItems.value)
        assertTrue(rows(activity).none { it.startsWith("Ad ") })
    }

    @Test
    fun appInfoShowsVersionAndPageAndStartsContactAndRate() {
        val activity = startWithFirstTeam().get()
        shadowOf(activity).clickMenuItem(R.string.app_info)
        await { activity.findViewById<View>(R.id.webView) != null }

        assertEquals("v. 2.0 (2)", activity.findViewById<TextView>(R.id.tvVersionInfo).text.toString())
        // teamID=1 comes from the picked team. The server's /appinfo page echoes these query
        // pairs.
        assertEquals("http://127.0.0.1:8089/appinfo?platform=Android&appID=steelersnews&appVersion=2.0&teamID=1&theme=light",
            shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        click(activity, R.id.btnContactUs)
        // The started intent is a chooser, and the email intent sits inside it under EXTRA_INTENT.
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("${Intent.ACTION_SENDTO} mailto:", "${email.action} ${email.dataString}")
        assertArrayEquals(arrayOf("news@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The subject carries the UID the app saved at startup, so reports can be traced to a
        // user.
        assertEquals("NFL News comments (${storage.userUID})", email.getStringExtra(Intent.EXTRA_SUBJECT))

        click(activity, R.id.btnRateApp)
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals("${Intent.ACTION_VIEW} market://details?id=dalvilin.steelersnews", "${rate.action} ${rate.dataString}")
    }

    @Test
    fun newUserChoosesTeamAndGetsItsTeamsAndRoster() {
        val activity = start().get()
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The UID is saved before the team picker appears.
        assertNotNull(storage.userUID)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Harbor City Gulls", "Iron Valley Forge", "Red Mesa Coyotes", "Lakeside Pines"), dialog.items.map { it.toString() })
        dialog.clickOnItem(0)
        await { rows(activity).isNotEmpty() }
        assertEquals(1, storage.userSelectedTeam!!.TeamID)
        // Leaves out the ad row and the load-more row. The rest must come from team 1's default
        // sources, which are the sources with TeamID 0 or 1.
        assertTrue(rows(activity).dropLast(2).all { it.endsWith("Gulls Gazette") || it.endsWith("League Wire") })

        val teams = ViewModelProvider(activity).get(TeamsViewModel::class.java)
        assertEquals(listOf("East", "West"), listOf(teams.getConference1(), teams.getConference2()))
        assertEquals(listOf("Red Mesa Coyotes", "Lakeside Pines"), teams.getTeamsArray2()!!.map { it.Name })
        assertEquals(listOf("Sam Ortega", "Lee Brandt"), valueOf(teams.getTeamRoster())!!.map { it!!.Name })

        // Clears the dialog from the first start, so the null below refers only to the second
        // start.
        ShadowAlertDialog.reset()
        val second = start().get()
        await { rows(second).isNotEmpty() }
        // With a team already saved, a new start goes straight to the feed without asking.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun videosAreThoseOfTheChosenTeam() {
        val provider = ViewModelProvider(startWithFirstTeam().get())
        // The keys "a" and "b" make two separate VideosViewModel instances, so the second one
        // loads only after the team below has changed.
        assertEquals(listOf("Gulls opener highlights", "Gulls rookie interview"), valueOf(provider.get("a", VideosViewModel::class.java).videos)!!.map { it.Title })

        // Only SportsDataTeamID is set, and the videos follow it: 102 gives only the Forge video.
        storage.userSelectedTeam = Team().apply { SportsDataTeamID = 102 }
        assertEquals(listOf("Forge camp day one"), valueOf(provider.get("b", VideosViewModel::class.java).videos)!!.map { it.Title })
    }

    @Test
    fun serverDownGivesFalseNullAndTheErrorText() {
        StubServer.stop()
        try {
            // A saved team skips the picker, so the activity requests the feed at once and fails.
            storage.userSelectedTeam = Team().apply { SportsDataTeamID = 101 }
            val activity = start().get()
            await { errorText(activity).isNotEmpty() }
            assertEquals("Could not load the news", errorText(activity))

            val provider = ViewModelProvider(activity)
            // On failure, loadStartupValues and getTeams give false rather than null, while the
            // roster and the videos give null.
            assertEquals(false, valueOf(provider.get(StartupViewModel::class.java).loadStartupValues))
            val teams = provider.get(TeamsViewModel::class.java)
            assertEquals(false, valueOf(teams.getTeams()!!))
            assertNull(valueOf(teams.getTeamRoster()))
            assertNull(valueOf(provider.get(VideosViewModel::class.java).videos))
        } finally {
            // Restarts in finally because later tests rely on the server started in @BeforeClass.
            // The data and users stay in memory across the restart.
            StubServer.start()
        }
    }

    @Test
    fun newsSourcesToggleSelectClearAndSaveResetsTheFeed() {
        val activity = startWithFirstTeam().get()
        fun openSources() {
            shadowOf(activity).clickMenuItem(R.string.news_sources)
            // Five rows, the number of sources the test expects the list to show.
            await { rowViews(activity).size == 5 }
        }
        fun checked() = rowViews(activity).map { it.findViewById<CheckBox>(R.id.checkBox).isChecked }
        fun forgeColor() = rowViews(activity)[2].findViewById<TextView>(R.id.tvNewsSource).currentTextColor

        openSources()
        // The first two sources are team 1's defaults, which the server reports as Selected.
        assertEquals(listOf(true, true, false, false, false), checked())
        val unselectedColor = forgeColor()
        // Tapping a row toggles its check box and also changes the colour of its name.
        rowViews(activity)[2].performClick()
        assertEquals(listOf(true, true, true, false, false), checked())
        assertNotEquals(unselectedColor, forgeColor())

        click(activity, R.id.btnSelectAll)
        assertTrue(checked().all { it })
        click(activity, R.id.btnClearAll)
        assertTrue(checked().none { it })

        rowViews(activity)[2].performClick()
        // Save posts the checked source IDs, and the server replaces the user's set with them.
        // After that the feed holds only Forge Report's single item and no ad row.
        click(activity, R.id.btnSave)
        // Waits for the feed layout to return as well as for rows, since the sources list also
        // fills the RecyclerView.
        await { activity.findViewById<View>(R.id.swipeLayout) != null && rows(activity).isNotEmpty() }
        assertEquals(listOf("NEW | Forge open training camp | Forge Report", "Load more"), rows(activity))

        openSources()
        click(activity, R.id.btnClearAll)
        // An empty set matches no item, so the server returns an empty page and the feed shows "No
        // news".
        click(activity, R.id.btnSave)
        await { errorText(activity).isNotEmpty() }
        assertEquals("No news", errorText(activity))
    }
}
