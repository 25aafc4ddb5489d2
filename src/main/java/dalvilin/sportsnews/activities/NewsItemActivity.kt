package dalvilin.sportsnews.activities

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage

/**
 * Shows the news item at "kExtraNewsItemIndex" of "kExtraNewsItems" and records it read.
 */
class NewsItemActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val newsItems = intent.getParcelableArrayListExtra<NewsItem>("kExtraNewsItems")!!
        val newsItem = newsItems[intent.getIntExtra("kExtraNewsItemIndex", 0)]

        setContentView(TextView(this).apply {
            text = "${newsItem.Title}\n\n${newsItem.SourceName}"
            setPadding(32, 32, 32, 32)
        })

        LocalStorage.from(this).markNewsItemAsRead(newsItem.ItemID)
        // Tells the list to rebind its rows.
        setResult(RESULT_OK)
    }
}
