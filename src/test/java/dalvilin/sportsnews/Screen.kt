package dalvilin.sportsnews

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.robolectric.Shadows.shadowOf

import java.time.Duration

// What the tests and the start read off the screen.

/** Runs the main looper until the condition holds, while network replies come in. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** Every row of the shown list, each bound to a view of its own, as the list binds them. */
fun rowViews(activity: Activity): List<View> {
    val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
    if (list == null || list.visibility != View.VISIBLE) return emptyList()
    val adapter = list.adapter!!
    return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
}

fun rows(activity: Activity) = rowViews(activity).map { text(it) }

/** The visible texts of a view and its children, joined by " | ". */
fun text(view: View): String = when {
    view.visibility != View.VISIBLE -> ""
    view is TextView -> view.text.toString()
    view is ViewGroup -> (0 until view.childCount).map { text(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
    else -> ""
}
