package dalvilin.sportsnews.network

import android.content.Context

import dalvilin.sportsdata.utilities.Functions

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the news server, whose base URL is the manifest setting "newsURL".
 */
object RestClientNews {

    fun getRetrofit(context: Context): Retrofit = Retrofit.Builder()
        .baseUrl(Functions.getMetaStringValue(context, "newsURL"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
