package dalvilin.sportsdata.network;

import android.content.Context;

import dalvilin.sportsdata.utilities.Functions;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the sports-data server, whose base URL is the manifest setting "sportsDataURL".
 */
public class RestClient {

    public static Retrofit getRetrofit(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Functions.getMetaStringValue(context, "sportsDataURL"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
