/*
 * On first creation it waits for the startup load; when that gives true and no team is stored, it
 * loads two team lists and asks, in a dialog that can't be dismissed, which team to follow, then
 * saves that team's default sources before showing the news list. Every other outcome goes
 * straight to the news list. The options menu opens the sources or app info screen on the back
 * stack, or marks all news read through the dashboard view model. Each fragment fills the whole
 * content area, replacing the one there.
 */
package dalvilin.sportsnews.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import dalvilin.sportsnews.R
import dalvilin.sportsnews.fragments.AppInfoFragment
import dalvilin.sportsnews.fragments.NewsItemsFragment
import dalvilin.sportsnews.fragments.NewsSourcesFragment
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.viewmodels.DashboardViewModel
import dalvilin.sportsnews.viewmodels.StartupViewModel
import dalvilin.sportsnews.viewmodels.TeamsViewModel

/**
 * The launcher: loads the startup values, has a new user choose a team, then shows the news.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment that was shown, so the
        // startup flow runs only on the first creation; without this return the team dialog or a
        // fresh news list would come again.
        if (savedInstanceState != null) return

        val startupViewModel = ViewModelProvider(this).get(StartupViewModel::class.java)
        startupViewModel.loadStartupValues.observe(this) {
            // The value is a Boolean?: only true with no stored team leads to the team choice,
            // while false or null shows the news.
            if (it == true && LocalStorage.from(this).userSelectedTeam == null) chooseTeam(startupViewModel)
            else showFragment(NewsItemsFragment(), false)
        }
    }

    private fun chooseTeam(startupViewModel: StartupViewModel) {
        val teamsViewModel = ViewModelProvider(this).get(TeamsViewModel::class.java)
        teamsViewModel.getTeams()?.observe(this) {
            // Any result but true skips the choice and shows the news.
            if (it != true) return@observe showFragment(NewsItemsFragment(), false)

            // Both lists are joined in order, so the dialog's index maps straight into teams; with
            // 3 and 4 teams, indexes 0–2 are the first list and 3–6 the second.
            val teams = teamsViewModel.getTeamsArray1().orEmpty() + teamsViewModel.getTeamsArray2().orEmpty()
            // Not cancellable, so the user has to pick a team.
            AlertDialog.Builder(this)
                .setTitle(R.string.choose_team)
                .setCancelable(false)
                .setItems(teams.map { team -> team.Name }.toTypedArray()) { _, which ->
                    startupViewModel.setDefaultNewsSources(teams[which])?.observe(this) {
                        // The news is shown whatever the save result, since this observer ignores
                        // its value.
                        showFragment(NewsItemsFragment(), false)
                    }
                }
                .show()
        }
    }

    // Each entry's id is its title's string id.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.string.news_sources, 0, R.string.news_sources)
        menu.add(0, R.string.mark_all_read, 0, R.string.mark_all_read)
        menu.add(0, R.string.app_info, 0, R.string.app_info)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Matches the string ids given in onCreateOptionsMenu; any other id goes to the
        // superclass.
        when (item.itemId) {
            R.string.news_sources -> showFragment(NewsSourcesFragment(), true)
            R.string.mark_all_read -> ViewModelProvider(this).get(DashboardViewModel::class.java).setAllNewsItemsNotNew()
            R.string.app_info -> showFragment(AppInfoFragment(), true)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        // android.R.id.content is the activity's root content view, so each fragment takes over
        // the whole screen's content.
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        // Only the sources and info screens go on the back stack, so Back returns from them to the
        // news list, which itself replaces without a back entry.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
