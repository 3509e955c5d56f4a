package app.api;

import com.google.gson.JsonObject;
import com.pelvorix.sports.datamodel.DataModelRequest;
import com.pelvorix.sports.datamodel.HomePageDataModel;
import com.pelvorix.sports.datamodel.NewsResponse;
import com.pelvorix.sports.datamodel.PanelResponse;
import com.pelvorix.sports.datamodel.PdfItem;
import com.pelvorix.sports.datamodel.PlaylistResponse;
import com.pelvorix.sports.datamodel.PopupData;
import com.pelvorix.sports.datamodel.Track;
import com.pelvorix.sports.datamodel.Wallpaper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Calls of the content backend (R.string.main_url), plus the SoundCloud calls on full URLs.
 */
public interface ApiService {

    /** One page of panels (pageNumber from 0); a page past the last has no panels. */
    @POST("api/home")
    Call<JsonObject> fetchHomePage(@Body HomePageDataModel body);

    @FormUrlEncoded
    @POST("api/popup")
    Call<PopupData> getPopup(@Field("username") String username, @Field("password") String password,
                             @Field("packageName") String packageName, @Field("deviceId") String deviceId,
                             @Field("subscriptionId") String subscriptionId);

    /** Answers a new YouTube key as plain text. */
    @FormUrlEncoded
    @POST("api/apikey")
    Call<String> requestApiKey(@Field("username") String username, @Field("password") String password,
                               @Field("currentKey") String currentKey, @Field("reason") String reason,
                               @Field("deviceId") String deviceId, @Field("subscriptionId") String subscriptionId);

    @FormUrlEncoded
    @POST("api/panel")
    Call<PanelResponse> getPanelDetail(@Field("username") String username, @Field("password") String password,
                                       @Field("panelId") String panelId, @Field("packageName") String packageName,
                                       @Field("deviceId") String deviceId, @Field("subscriptionId") String subscriptionId);

    @FormUrlEncoded
    @POST("api/news")
    Call<NewsResponse> getNewsDetail(@Field("username") String username, @Field("password") String password,
                                     @Field("newsId") String newsId, @Field("packageName") String packageName,
                                     @Field("deviceId") String deviceId, @Field("subscriptionId") String subscriptionId);

    /** The wallpapers of one category. */
    @POST("api/wallpapers")
    Call<ArrayList<Wallpaper>> fetchWallpapers(@Body DataModelRequest request);

    /** The PDFs of one category. */
    @POST("api/pdfs")
    Call<ArrayList<PdfItem>> fetchPdfs(@Body DataModelRequest request);

    /** A SoundCloud playlist, on its full URL. */
    @GET
    Call<PlaylistResponse> getPlaylist(@Url String url);

    /** A SoundCloud track search, on its full URL. */
    @GET
    Call<ArrayList<Track>> searchTracks(@Url String url);

    /** Stores a contact form or error report; answers plain text. */
    @FormUrlEncoded
    @POST("api/contact")
    Call<String> submitContactForm(@Field("name") String name, @Field("email") String email,
                                   @Field("mobile") String mobile, @Field("subject") String subject,
                                   @Field("message") String message, @Field("deviceId") String deviceId,
                                   @Field("subscriptionId") String subscriptionId);
}
