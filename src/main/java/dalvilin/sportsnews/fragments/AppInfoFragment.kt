/*
 * Builds the app info screen: the Contact Us button opens an email chooser, the Rate button opens
 * the store page for this package, and a label shows the version and build. A WebView loads a page
 * whose query string carries the platform, app ID, version, selected team and current theme. The
 * layout is inflated in onCreateView, and all wiring happens in onActivityCreated, once
 * requireView() can return it.
 */
package dalvilin.sportsnews.fragments

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.utils.ApplicationUtils
import dalvilin.sportsnews.R
import dalvilin.sportsnews.utilities.LocalStorage

class AppInfoFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.btnContactUs).setOnClickListener{ _ -> launchSupportEmail() }
        requireView().findViewById<Button>(R.id.btnRateApp).setOnClickListener{ _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))) }

        requireView().findViewById<TextView>(R.id.tvVersionInfo).apply {
            // The %d placeholder needs an integral build value; for example, version 2.1 with
            // build 15 shows as "v. 2.1 (15)".
            this.text = String.format("v. %s (%d)", ApplicationUtils.getAppVersion(this@AppInfoFragment.context), ApplicationUtils.getAppBuild(this@AppInfoFragment.context))
        }

        // Masking uiMode keeps only the night bits, and only UI_MODE_NIGHT_YES counts as dark, so
        // both NIGHT_NO and NIGHT_UNDEFINED produce theme=light.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDark = currentNightMode == Configuration.UI_MODE_NIGHT_YES

        // Values are joined into the query as they are, without encoding; userSelectedTeam!!
        // throws if no team is stored, so a team must be chosen before this screen opens.
        val url = getString(R.string.appInfoURL) + "?" +
                "platform=Android&" +
                "appID=" + Functions.getMetaStringValue(context, "appID") + "&" +
                "appVersion=" + ApplicationUtils.getAppVersion(context) + "&" +
                "teamID=" + LocalStorage.from(requireContext()).userSelectedTeam!!.TeamID + "&" +
                "theme=" + if(isDark) "dark" else "light"

        // A transparent background lets the loaded page show the fragment's themed background
        // until it paints its own.
        requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI offers only email apps; the recipient and subject
     * travel as extras, and the chooser is titled with the contact_us string.
     */
    private fun launchSupportEmail() {

        val intent = Intent(Intent.ACTION_SENDTO)

        intent.data = Uri.parse("mailto:")

        // E-Mail Addresses
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contactEmail)))

        // The subject joins the leagueName metadata value and the user UID, e.g. league "X" and
        // UID "abc" give "X News comments (abc)".
        val subject = String.format("%s News comments (%s)", Functions.getMetaStringValue(activity, "leagueName"), LocalStorage.from(requireContext()).userUID)

        // E-Mail Subject
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        startActivity(Intent.createChooser(intent, getString(R.string.contact_us)))
    }
}
