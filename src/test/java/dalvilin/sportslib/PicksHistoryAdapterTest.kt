/*
 * Robolectric tests of the picks history adapter that lay its rows out in a real RecyclerView and
 * check texts, spans and click callbacks. The three picks fall on two UTC days, so the list reads:
 * a header, two picks, a header, one pick. The first test runs under a time zone ahead of UTC to
 * show that headers follow UTC days, and restores the default zone afterwards. The second sets the
 * odds flag in the shadowed package meta-data to get the odds row layout.
 */
package dalvilin.sportslib

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalvilin.sportsdata.model.PickHistory
import dalvilin.sportslib.picks.adapters.PicksHistoryAdapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PicksHistoryAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val hour = 3_600_000L
    private val monday = 1_797_206_400_000L // 2026-12-14 00:00 UTC
    // Monday 20:00 UTC is Tuesday in Auckland: the headers go by UTC days.
    private val picks = listOf(
        PickHistory(Date(monday + hour), 11, 1, "Gulls", "Forge", 3, "Gulls +3"),
        PickHistory(Date(monday + 20 * hour), 12, 1, "Coyotes", "Pines", 2, "Over 40"),
        PickHistory(Date(monday + 26 * hour), 13, 1, "Forge", "Coyotes", 1, "Forge win"))
    /**
     * Each callback appends a label, so the assertions check both which callbacks fired and in
     * what order.
     */
    private val clicks = ArrayList<String>()
    /**
     * Lazy, so the adapter is built only when a test first lays out rows, after the odds test has
     * set its flag.
     */
    private val adapter by lazy {
        PicksHistoryAdapter(context, picks).apply {
            setOnPickHistoryClickedListener(object : PicksHistoryAdapter.OnPickHistoryClickedListener {
                override fun onPickInfoClicked(pickHistory: PickHistory) { clicks += "info ${pickHistory.gameId}" }
                override fun onGameClicked(gameId: Int, leagueId: Int) { clicks += "game $gameId $leagueId" }
                override fun onOddsClicked(pickHistory: PickHistory) { clicks += "odds ${pickHistory.gameId}" }
            })
        }
    }

    /** The adapter's rows, laid out in a list. */
    private fun rows(): List<View> {
        // A fresh list on every call, so each call binds every row anew.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); adapter = this@PicksHistoryAdapterTest.adapter }
        // The fixed 1000 by 3000 pixel size has to be tall enough for all five rows, since only
        // laid-out children are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        // Children come back in adapter order from the top, so list indexes match adapter
        // positions.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text

    @Test
    fun groupsPicksByUtcDayAndReportsClicks() {
        val zone = TimeZone.getDefault()
        // The default zone is global, so the finally block restores it for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        try {
            val rows = rows()
            // Rows 0 and 3 are the day headers: picks 0 and 1 fall under Monday, pick 2 under
            // Tuesday.
            assertEquals(listOf("Mon", "Tue"), listOf(rows[0], rows[3]).map { (it as TextView).text.substring(0, 3) })
            assertEquals("Gulls @ Forge", rows[1].text(R.id.tvTeams).toString())
            val pickType = rows[1].text(R.id.tvPickType) as Spanned
            // single() fails unless exactly one style span is set.
            val bold = pickType.getSpans(0, pickType.length, StyleSpan::class.java).single()
            assertEquals("3-star pick on Gulls +3", pickType.toString())
            // Checks that the span is bold and covers only the pick text.
            assertEquals("${Typeface.BOLD} Gulls +3", "${bold.style} " + pickType.subSequence(pickType.getSpanStart(bold), pickType.getSpanEnd(bold)))

            // rows[2] is the second pick, game 12; its info button reports the pick.
            rows[2].findViewById<View>(R.id.btnShowPickInfo).performClick()
            // A tap on the whole row of the Tuesday pick reports its game and league.
            rows[4].performClick()
            assertEquals(listOf("info 12", "game 13 1"), clicks)

            // A header gives the date of the last pick of its day.
            assertEquals(listOf(picks[1].startDate, picks[0].startDate), listOf(adapter.getDateBy(0), adapter.getDateBy(1)))
            adapter.clearData()
            // clearData empties the adapter, headers included.
            assertEquals(0, adapter.itemCount)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun oddsAppShowsRowsWithOdds() {
        // Sets the flag in the package meta-data that ApplicationUtils.isOddsApp reads.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo.metaData.putBoolean("isOddsApp", true)
        // rows()[1] is the first pick, game 11, beneath the Monday header.
        val row = rows()[1]
        // The odds layout uses other view ids but shows the same texts.
        assertEquals("Gulls @ Forge 3-star pick on Gulls +3", "${row.text(R.id.tv_teams)} ${row.text(R.id.tv_pick_type)}")
        // Clicks the odds row's three targets in order; each reports game 11.
        listOf(R.id.tv_pick_info, R.id.tv_game, R.id.tv_odds).forEach { row.findViewById<View>(it).performClick() }
        assertEquals(listOf("info 11", "game 11 1", "odds 11"), clicks)
    }
}
