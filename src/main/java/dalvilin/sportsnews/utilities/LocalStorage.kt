/*
 * Each from() call wraps the same named preferences file, so separate instances read and write one
 * store. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. The selected team is stored as Gson JSON, and the read items as a string set of
 * their ids.
 */
package dalvilin.sportsnews.utilities

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import dalvilin.sportsdata.data.Team

/**
 * What the app keeps on the device, in its shared preferences.
 */
class LocalStorage private constructor(private val preferences: SharedPreferences) {

    companion object {
        fun from(context: Context) = LocalStorage(context.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE))
    }

    var userUID: String?
        get() = preferences.getString("userUID", null)
        set(value) = preferences.edit().putString("userUID", value).apply()

    /**
     * Reads back null when nothing is stored, since Gson gives null for null input; setting null
     * stores the JSON text null.
     */
    var userSelectedTeam: Team?
        get() = Gson().fromJson(preferences.getString("userSelectedTeam", null), Team::class.java)
        set(value) = preferences.edit().putString("userSelectedTeam", Gson().toJson(value)).apply()

    var shouldResetNews: Boolean
        get() = preferences.getBoolean("shouldResetNews", false)
        set(value) = preferences.edit().putBoolean("shouldResetNews", value).apply()

    /**
     * Written only by an ad-free purchase, which nothing in this app makes.
     */
    val isAdFreePurchased: Boolean
        get() = preferences.getBoolean("isAdFreePurchased", false)

    /**
     * Writes a new set built with +, as a set from getStringSet must not be changed in place;
     * marking an item twice leaves one entry.
     */
    fun markNewsItemAsRead(itemId: Int) = preferences.edit().putStringSet("readNewsItems", readNewsItems() + itemId.toString()).apply()

    fun isNewsItemRead(itemId: Int) = itemId.toString() in readNewsItems()

    private fun readNewsItems(): Set<String> = preferences.getStringSet("readNewsItems", null) ?: emptySet()
}
