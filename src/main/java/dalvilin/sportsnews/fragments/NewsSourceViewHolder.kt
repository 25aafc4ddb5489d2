/*
 * Binds one news source row: the checkbox mirrors the source's Selected flag, and the name is
 * drawn in the theme's primary text colour when selected or its secondary colour otherwise.
 */
package dalvilin.sportsnews.fragments

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportslib.utils.UIUtils
import dalvilin.sportsnews.R

internal class NewsSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: NewsSource) {

        itemView.findViewById<CheckBox>(R.id.checkBox).apply {
            isChecked = item.Selected
        }

        itemView.findViewById<TextView>(R.id.tvNewsSource).apply {
            text = item.SourceName

            // The colour is resolved from a theme attribute, so it follows the active theme rather
            // than a fixed value.
            if(item.Selected) {
                setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, android.R.attr.textColorPrimary)))
            }
            else setTextColor(ContextCompat.getColor(itemView.context, UIUtils.getResourceByAttribute(itemView.context, android.R.attr.textColorSecondary)))
        }
    }
}
