package dalvilin.sportsnews.network.services

import dalvilin.sportsdata.data.NewsSource
import dalvilin.sportsnews.data.NewsItem

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call names the user by the UID that the startup values gave; a null UID asks for a new one.
 */
interface NewsService {

    @GET("startup")
    fun getStartupValues(@Query("uid") uid: String?): Call<Map<String, String>>

    /** itemId > 0 gives the items older than it, minItemId > 0 those newer than it. */
    @GET("items")
    fun getNewsItems(@Query("uid") uid: String?, @Query("itemId") itemId: Int?, @Query("minItemId") minItemId: Int?): Call<List<NewsItem>>

    @POST("notNew")
    fun setAllItemsNotNew(@Query("uid") uid: String?, @Query("itemId") itemId: Int): Call<Void>

    @GET("sources")
    fun getNewsSources(@Query("uid") uid: String?): Call<List<NewsSource>>

    @POST("sources")
    fun setNewsSources(@Query("uid") uid: String?, @Body sourceIds: List<Int>): Call<Void>

    @POST("defaultSources")
    fun setDefaultNewsSources(@Query("uid") uid: String?, @Query("teamId") teamId: Int): Call<Void>
}
