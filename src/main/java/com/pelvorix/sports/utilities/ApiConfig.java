/*
 * Central table of request URL templates for the YouTube Data API, Dailymotion and SoundCloud,
 * plus a key and an ads flag. Every field is public, static and non-final, so any code can read or
 * reassign it at runtime. The braced tokens are not filled in here, and whoever builds a request
 * must replace each one using its exact spelling.
 */
package com.pelvorix.sports.utilities;

//All api keys and urls are stored here
public class ApiConfig {
  public static String apiKey= "YOUR_API_KEY";

  public static boolean isAdsEnabled=true;

  public static String youtubeApiBase="https://www.googleapis.com/youtube/v3/";

  public static String youtubePlaylistItemsUrl="https://www.googleapis.com/youtube/v3/playlistItems?"+
        "part=snippet&"+
        "playlistId={playlistId}&"+
        "order=rating&"+
        "type=video&"+
        "videoDefinition=any&"+
        "videoEmbeddable=true&"+
        "key={Key}&"+"safeSearch=strict&"+
        "videoSyndicated=true&"+
        "maxResults={maxResults}&"+
        "videoLicense=youtube";

 /**
  * {query} is concatenated straight into the query string, so the text put there has to be
  * URL-encoded first.
  */
 public static String youtubeSearchUrl="https://www.googleapis.com/youtube/v3/search?"+
        "part=snippet"+
        "&q={query}"+
        "&order=title"+
        "&type=video"+
        "&videoDefinition=any"+
        "&videoEmbeddable=true"+
        "&key={Key}"+
        "&safeSearch=strict"+
        "&videoSyndicated=true"+
        "&maxResults={maxResults}"+
        "&videoLicense=youtube";

  public static  String youtubeVideosUrl="https://www.googleapis.com/youtube/v3/videos?"+
        "part=snippet"+
        "&id={ids}"+
        "&key={Key}"+
        "&maxResults={maxResults}";

  public static String youtubeThumbnailBase="https://i.ytimg.com/vi/";
  public static String videoUrlTemplate="";
  public static String youtubeApiKey="";

  /**
   * The Dailymotion templates ask only for id, thumbnail_url and title, and they page through
   * results with {page} and {maxResults}.
   */
  public static String dailymotionPlaylistUrl="https://api.dailymotion.com/playlist/{playlistId}/videos?"+
        "fields=id,thumbnail_url,title"+
        "&page={page}&limit={maxResults}";

  public static String dailymotionSearchUrl="https://api.dailymotion.com/videos?fields=id,thumbnail_url,title&"+
        "search={query}&"+
        "page={page}&"+
        "limit={maxResults}";

  public static String soundcloudPlaylistUrl="https://api.soundcloud.com/playlists/{playlistId}?client_id={clientId}&"+
        "limit={maxResults}";

  /**
   * This template spells its tokens {clientid} and {keyword}, unlike {clientId} and {query}
   * elsewhere, so a shared replace step would miss them.
   */
  public static String soundcloudSearchUrl="https://api.soundcloud.com/tracks/?"+
                  "client_id={clientid}"+
                  "&q={keyword}"+
                  "&limit={maxResults}";

}
