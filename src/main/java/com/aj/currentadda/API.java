package com.aj.currentadda;

import com.aj.currentadda.models.BannerModel;
import com.aj.currentadda.models.CategoryModel;
import com.aj.currentadda.models.CommentsModel;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.models.RespModel;
import com.aj.currentadda.models.SubscribeModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The news server's calls. Paged lists take an item offset and a limit, and every item of a page
 * carries total_rows and pages.
 */
public interface API {

    @GET("categories")
    Call<List<CategoryModel>> getCats();

    @GET("banners")
    Call<List<BannerModel>> getBanners();

    @GET("news")
    Call<List<NewsModel>> getNews(@Query("cat_id") String catId, @Query("offset") int offset, @Query("limit") int limit);

    /** type is "top", "mostviewed" or "video". */
    @GET("news/type/{type}")
    Call<List<NewsModel>> getNewsByType(@Path("type") String type, @Query("offset") int offset, @Query("limit") int limit);

    /** filter holds "text". */
    @GET("search")
    Call<List<NewsModel>> getSearch(@QueryMap Map<String, String> filter);

    /** One news item with its related news; opening it counts a visit. */
    @GET("news/single/{newsId}")
    Call<NewsModel> getNewsSingle(@Path("newsId") String newsId);

    @GET("comments")
    Call<List<CommentsModel>> getComments(@Query("news_id") String newsId, @Query("offset") int offset, @Query("limit") int limit);

    @FormUrlEncoded
    @POST("comments")
    Call<RespModel> postComment(@Field("user_token") String userToken, @Field("news_id") String newsId, @Field("comment_text") String commentText);

    /** user holds "user_token". */
    @GET("user/comments")
    Call<List<CommentsModel>> getUserComments(@QueryMap Map<String, String> user, @Query("offset") int offset, @Query("limit") int limit);

    @GET("likes")
    Call<List<NewsModel>> getLikedNews(@Query("user_token") String userToken, @Query("offset") int offset, @Query("limit") int limit);

    /** Status 1: now liked, 2: now unliked, 0: unknown token. */
    @FormUrlEncoded
    @POST("likes")
    Call<RespModel> postLike(@Field("user_token") String userToken, @Field("news_id") String newsId);

    @GET("subscribes")
    Call<List<SubscribeModel>> getSubscribes(@Query("user_token") String userToken);

    /** Status 1: now subscribed, 2: now unsubscribed, 0: unknown token. */
    @FormUrlEncoded
    @POST("subscribes")
    Call<RespModel> postAddToSubscribes(@Field("user_token") String userToken, @Field("category_id") String catId, @Field("push_id") String pushId);

    /** user holds email, fullname, photo, provider and push_id; the answer has user_token and subscribes. */
    @FormUrlEncoded
    @POST("register")
    Call<RespModel> postRegister(@FieldMap Map<String, String> user);
}
