/*
 * Declares the Retrofit endpoints for login, course lists and details, finisher levels and
 * leaderboards, score saving with video upload, and article read and favourite state. Every method
 * returns an unexecuted Call, so nothing is sent until the caller runs execute or enqueue on it.
 * Each path is relative and is resolved against the base URL of the Retrofit instance that creates
 * this interface. Most requests post a string-keyed map that the configured converter serialises
 * as the JSON body, while saveScores posts a typed SaveScore object and saveScoreFile sends a
 * multipart form.
 */
package com.syrafen.squad.Service.interfaces;

import com.syrafen.squad.model.AvailableCourseModel;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.model.ScoreFinisherModel;
import com.syrafen.squad.model.request.SaveScore;
import com.syrafen.squad.model.response.AddCourseResponseModel;
import com.syrafen.squad.model.response.CourseDetailModel;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.model.response.FinishersLevelCheckModel;
import com.syrafen.squad.model.response.GetArticleDetail;
import com.syrafen.squad.model.response.ProgressCourseResponse;
import com.syrafen.squad.model.response.ReadUnreadResponse;
import com.syrafen.squad.model.response.SaveScoreResponse;
import com.syrafen.squad.model.response.ToggleFavouriteResponse;
import com.syrafen.squad.model.response.UpgradeFinisherLevel;
import com.syrafen.squad.model.response.UploadFileSave;
import com.syrafen.squad.model.response.UserLogin;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface FinisherService {

    /**
     * The static header fixes the JSON content type, and the map's keys become the top-level
     * fields of the login body.
     */
    @Headers("Content-Type:application/json")
    @POST("api/UserLogon")
    Call<UserLogin> loginCall(@Body HashMap<String, Object> postMap);

    @POST("api/GetCourseList")
    Call<AvailableCourseModel> getAvailableCourse(@Body HashMap<String, Object> postMap);

    @POST("api/GetUserCourseList")
    Call<AvailableCourseModel> getEnrolledCourse(@Body HashMap<String, Object> postMap);


    /**
     * The response is a JSON array of arrays, hence the nested list type; getFinisherDetail below
     * is decoded the same way.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/GetFinisherListByTypeId")
    Call<List<List<FinisherSingle>>> getFinishers(@Body HashMap<String, Object> map);


    @Headers({"Content-Type:application/json"})
    @POST("api/FinisherLevelCheck")
    Call<FinishersLevelCheckModel> getFinishersLevel(@Body HashMap<String, Object> map);



    @Headers({"Content-Type:application/json"})
    @POST("api/GetFinisherDetail")
    Call<List<List<FinisherSingle>>> getFinisherDetail(@Body HashMap<String, Object> map);

    @Headers({"Content-Type:application/json"})
    @POST("api/UpgradeFinisherLevel")
    Call<UpgradeFinisherLevel> upgradeFinisherLevel(@Body HashMap<String, Object> map);

    @Headers({"Content-Type:application/json"})
    @POST("api/IndividualLeaderBoard")
    Call<FinalLeaderBoardModel> getFinisherIndividualDetail(@Body HashMap<String, Object> map);

    @Headers({"Content-Type:application/json"})
    @POST("api/GetAllLeaderBoard")
    Call<List<FinalLeaderBoardModel>> getAllLeaderboard(@Body HashMap<String, Object> map);

    @Headers({"Content-Type:application/json"})
    @POST("api/GetScoreBoard")
    Call<List<ScoreFinisherModel>> getScores(@Body HashMap<String, Object> map);

    /**
     * Takes a typed request object, so the body fields come from SaveScore's serialised properties
     * rather than from a free-form map.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/SaveScoreBoard")
    Call<SaveScoreResponse> saveScores(@Body SaveScore saveScore);

    @POST("api/GetCourseDetail")
    Call<CourseDetailModel> getCourseDetails(@Body HashMap<String, Object> map);
    /**
     * Each part in the list becomes one form part of the multipart body. scoreId is appended to
     * the URL as the Id query parameter rather than sent in the form. The Keep-Alive header is
     * added alongside the multipart content type that Retrofit sets.
     */
    @Headers("Connection: Keep-Alive")
    @Multipart
    @POST("api/UploadExecriseVideo")
    Call<UploadFileSave> saveScoreFile(@Part List<MultipartBody.Part> files,
                                       @Query("Id") int scoreId);


    @POST("api/AddCourse")
    Call<AddCourseResponseModel> addCourse(@Body HashMap<String,Object> map);


    @POST("api/GetArticleDetail")
    Call<GetArticleDetail> getArticleDetail(@Body HashMap<String,Object> map);


    @POST("api/UnreadArticle")
    Call<ReadUnreadResponse> unreadArticle(@Body HashMap<String,Object> map);


    @POST("api/ArticleRead")
    Call<ReadUnreadResponse> articleRead(@Body HashMap<String,Object> map);


    @POST("api/SetProgressBar")
    Call<ProgressCourseResponse> getProgressReponse(@Body HashMap<String,Object> map);

    @POST("api/UpdateTask")
    Call<ReadUnreadResponse> updateTask(@Body HashMap<String,Object> map);

    @Headers({"Content-Type:application/json"})
    @POST("api/ToggleFavoriteList")
    Call<ToggleFavouriteResponse> favouriteCall(@Body HashMap<String, Object> map);


}
