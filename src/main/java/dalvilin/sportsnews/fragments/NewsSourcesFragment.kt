/*
 * Builds its list once the activity exists, filling the adapter from the settings view model's
 * sources and letting the buttons select or clear every row. Save passes the adapter's current
 * sources to the view model and leaves the screen only after a true result, so a failed save keeps
 * the user's ticks on screen. Its observers are tied to the view's lifecycle, so they stop when
 * the view is destroyed.
 */
package dalvilin.sportsnews.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalvilin.sportsnews.R
import dalvilin.sportsnews.viewmodels.SettingsViewModel

/**
 * Lists the news sources to choose from; Save sends the choice and goes back.
 */
class NewsSourcesFragment : Fragment() {

    /**
     * One adapter per fragment instance, attached to the RecyclerView whenever the view is built.
     */
    private val adapter = NewsSourcesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_sources, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@NewsSourcesFragment.adapter
        }
        // A null list from a failed load leaves the adapter as it was.
        viewModel.getNewsSources().observe(viewLifecycleOwner) { sources -> sources?.let { adapter.updateWith(it) } }

        requireView().findViewById<Button>(R.id.btnSelectAll).setOnClickListener { adapter.selectAll() }
        requireView().findViewById<Button>(R.id.btnClearAll).setOnClickListener { adapter.clearAll() }
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Each tap starts a new request with its own result, and only true pops back to the
            // screen below.
            viewModel.setNewsSources(adapter.getNewsSources())?.observe(viewLifecycleOwner) { saved ->
                if (saved == true) parentFragmentManager.popBackStack()
            }
        }
    }
}
