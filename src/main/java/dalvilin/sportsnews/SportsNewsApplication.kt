/*
 * The news app's Application; its getContext hands Kotlin callers the context the library stores
 * in onCreate.
 */
package dalvilin.sportsnews

import android.content.Context

import dalvilin.sportslib.SportsLibraryApplication

class SportsNewsApplication : SportsLibraryApplication() {

    companion object {
        fun getContext(): Context = SportsLibraryApplication.getContext()
    }
}
