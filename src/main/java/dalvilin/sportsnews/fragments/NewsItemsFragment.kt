/*
 * Lists news from a DashboardViewModel scoped to the activity, mixing in native ads and offering
 * swipe-to-refresh and a load-more row. Tapping an item opens NewsItemActivity with the whole list
 * and the item's index. A RESULT_OK reply rebinds every row. The view model reports loads through
 * the newsUpdated and adsItems LiveData, observed in setupViewModel. First creation resets the
 * news and requests ads. Each later onResume resets or refreshes depending on the shouldResetNews
 * flag in LocalStorage and the local shouldRefresh flag.
 */
package dalvilin.sportsnews.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.formats.UnifiedNativeAd

import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportsnews.R
import dalvilin.sportsnews.activities.NewsItemActivity
import dalvilin.sportsnews.adapters.NewsItemsAdapter
import dalvilin.sportsnews.data.NewsItem
import dalvilin.sportsnews.utilities.LocalStorage
import dalvilin.sportsnews.viewmodels.DashboardViewModel

class NewsItemsFragment : Fragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with anything else in the
     * activity that asks for DashboardViewModel.
     */
    private lateinit var viewModel: DashboardViewModel
    /**
     * Created with the fragment instance rather than with its view, so a recreated view reattaches
     * this same adapter.
     */
    private val adapter = NewsItemsAdapter()

    private lateinit var localStorage: LocalStorage

    /**
     * Request code that onActivityResult matches to recognise the detail screen's reply.
     */
    private val kRequestItemDetails = 1
    /**
     * Set false on first creation so the onResume that immediately follows skips a redundant
     * refresh; that onResume sets it back to true, and later resumes refresh.
     */
    private var shouldRefresh = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_items, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        localStorage = LocalStorage.from(requireActivity())
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))

        adapter.setItemClickListener(object : BaseItemClickListener<NewsItem>() {
            override fun onItemClicked(item: NewsItem) {
                // A null or -1 index means the tapped item is not in the view model's list, and
                // nothing opens.
                viewModel.getIndexOf(item)?.let {

                    if(it != -1) {
                        val intent = Intent(requireActivity(), NewsItemActivity::class.java)

                        // The full list goes along with the index so the detail screen has every
                        // item, not just the tapped one.
                        intent.putParcelableArrayListExtra("kExtraNewsItems", viewModel.newsItems)
                        intent.putExtra("kExtraNewsItemIndex", it)

                        this@NewsItemsFragment.startActivityForResult(intent, kRequestItemDetails)
                    }
                }
            }
        })

        adapter.setLoadMoreClickListener(object : BaseItemClickListener<Void>() {
            override fun onItemClicked(item: Void?) {
                // The load-more row switches to its loading state first; the outcome arrives later
                // through the newsUpdated observer.
                adapter.toggleLoading()
                viewModel.loadMoreNews()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.blue, R.color.lightGray, R.color.navyBlue, R.color.gray)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener({
            this.refreshNews()
        })

        setupViewModel()

        // A null state means first creation. Clearing shouldResetNews here stops onResume from
        // resetting a second time. On recreation, the data already held by the view model is
        // rebound, ads included.
        if(savedInstanceState == null) {
            localStorage.shouldResetNews = false
            shouldRefresh = false
            this.resetNews()
            this.requestAds()
        }
        else {
            // May have received ads before creation here is an opportunity to load them
            updateAdapter(true)
        }
    }

    override fun onResume() {
        super.onResume()

        // A pending reset takes precedence over a plain refresh.
        if(localStorage.shouldResetNews) {
            localStorage.shouldResetNews = false
            this.resetNews()
        }
        else if(shouldRefresh) {
            refreshNews()
        }
        else shouldRefresh = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when(requestCode) {
            kRequestItemDetails -> {
                if(resultCode == Activity.RESULT_OK) {
                    // Rebinds all rows so they reflect whatever the view model now holds; the
                    // result data is not read.
                    adapter.notifyDataSetChanged()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupViewModel() {
        viewModel.newsUpdated.observe(viewLifecycleOwner, object: Observer<Boolean> {
            // The spinners are dismissed in every case; true rebinds the list, and false or null
            // shows the default error.
            override fun onChanged(b: Boolean?) {
                dismissProgress()
                if(b == true)
                    updateAdapter()
                else
                    showLoadingError()
            }
        })

        // Ads arrive separately from the news and are pushed straight into the adapter.
        viewModel.adsItems.observe(viewLifecycleOwner, object: Observer<List<UnifiedNativeAd>> {
            override fun onChanged(ads: List<UnifiedNativeAd>) {
                adapter.updateWithAdsItems(ads)
            }
        })
    }

    private fun resetNews() {
        // Hides the list so stale rows are not shown under the progress overlay while the reset
        // runs.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.GONE


        showProgress()

        viewModel.resetNews()
    }

    /**
     * Unlike a reset, the list stays visible and no overlay is shown; only the swipe spinner, if
     * active, marks progress.
     */
    private fun refreshNews() {
        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.GONE

        viewModel.refreshNews()
    }

    /**
     * An empty list shows the "no news items" message instead of the list. Ads are added only when
     * withAdsItems is true and the view model already holds some.
     */
    private fun updateAdapter(withAdsItems: Boolean = false) {

        val newsItems = viewModel.newsItems

        if(newsItems.isEmpty()) {
            showLoadingError(getString(R.string.news_items_fragment_no_news_items))
        }
        else {

            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            adapter.updateWithNewsItems(newsItems)
        }

        viewModel.adsItems.value?.let {
            if(withAdsItems)
                adapter.updateWithAdsItems(it)
        }
    }

    private fun showProgress() {
        // The overlay appears only when the swipe spinner is not running, so two progress
        // indicators never show together.
        if(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing == false) {
            requireView().findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.VISIBLE
        }
    }

    private fun dismissProgress() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
        requireView().findViewById<LinearLayout>(R.id.progressLayout)?.visibility = View.GONE
    }

    /**
     * A null message falls back to the generic loading-error string.
     */
    private fun showLoadingError(message: String? = null) {

        requireView().findViewById<TextView>(R.id.tvErrorText).visibility = View.VISIBLE

        message?.let {
            requireView().findViewById<TextView>(R.id.tvErrorText).text = message
        } ?: run {
            requireView().findViewById<TextView>(R.id.tvErrorText).setText(R.string.news_items_page_error_loading_news)
        }
    }

    private fun requestAds() {
        // Ads are requested only when the ad-free purchase is not recorded in LocalStorage.
        if(!localStorage.isAdFreePurchased) viewModel.loadGoogleAds()
    }
}
