/*
 * Wraps a Retrofit proxy of FinisherService, built once in the constructor from the superclass's
 * Retrofit instance, and hands each request straight through to it. Every public method returns
 * the proxy's Call unexecuted, so no network work happens until the caller runs execute or enqueue
 * on it. Beyond the proxy the class keeps no state, and once constructed its methods can be called
 * in any order.
 */
package com.syrafen.squad.Service.impl;

import android.content.Context;

import com.syrafen.squad.Service.interfaces.FinisherService;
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

public class FinisherServiceImpl extends Service
{
    /**
     * Every method below delegates to this proxy, and the constructor sets it, so it is never null
     * once the object exists.
     */
    private FinisherService finisherService;
    public FinisherServiceImpl(Context context)
    {
        // super(context) must finish before getRetrofit() is read on the next line;
        // Retrofit.create then builds an implementation of the FinisherService interface from the
        // inherited instance.
        super(context);
        finisherService = super.getRetrofit().create(FinisherService.class);
    }

    /**
     * The parameter map is passed on as is, with no checks; the nested list type is the response
     * shape the interface declares.
     */
    public Call<List<List<FinisherSingle>>> getFinishers(HashMap<String, Object> finisherHashMap)
    {
        return finisherService.getFinishers(finisherHashMap);
    }

    public Call<List<ScoreFinisherModel>> getScores(HashMap<String, Object> scoreHashMap)
    {
        return finisherService.getScores(scoreHashMap);
    }

    /**
     * Unlike most methods here, it takes a typed SaveScore request object instead of a parameter
     * map.
     */
    public Call<SaveScoreResponse> saveScores(SaveScore saveScore)
    {
        return finisherService.saveScores(saveScore);
    }

    public Call<List<FinalLeaderBoardModel>> getAllLeaderboard(HashMap<String, Object> allLeaderBoardHashMap)
    {
        return finisherService.getAllLeaderboard(allLeaderBoardHashMap);
    }

    /**
     * A Retrofit Call can run only once, so a retried login needs clone() on the returned Call or
     * a fresh call to this method.
     */
    public Call<UserLogin> loginCall(HashMap<String, Object> loginHashMap)
    {
        return finisherService.loginCall(loginHashMap);
    }
    public Call<ToggleFavouriteResponse> favouriteCall(HashMap<String, Object> favHashMap)
    {
        return finisherService.favouriteCall(favHashMap);
    }
    public Call<List<List<FinisherSingle>>> getFinisherDetail(HashMap<String, Object> finisherHashMap)
    {
        return finisherService.getFinisherDetail(finisherHashMap);
    }
    public Call<FinalLeaderBoardModel> getFinisherIndividualDetail(HashMap<String, Object> finisherHashMap)
    {
        return finisherService.getFinisherIndividualDetail(finisherHashMap);
    }
    /**
     * Sends the file parts together with the score id as a separate argument. The list may hold
     * several parts.
     */
    public Call<UploadFileSave> saveScoreFile(List<MultipartBody.Part> file,int scoreId)
    {
        // An empty or null list is passed on without checks; how the parts and scoreId are encoded
        // is set by the interface method's annotations.
        return finisherService.saveScoreFile(file,scoreId);
    }
    public Call<FinishersLevelCheckModel> getFinishersLevel(HashMap<String, Object> finisherHashMap)
    {
        return finisherService.getFinishersLevel(finisherHashMap);
    }
    public Call<UpgradeFinisherLevel> upgradeFinisherLevel(HashMap<String, Object> finisherHashMap)
    {
        return finisherService.upgradeFinisherLevel(finisherHashMap);
    }
    public Call<GetArticleDetail> getArticleDetail(HashMap<String, Object> modelHashMap)
    {
        return finisherService.getArticleDetail(modelHashMap);
    }
    /**
     * unreadArticle, articleRead and updateTask all answer with ReadUnreadResponse, so one
     * callback type can handle any of the three.
     */
    public Call<ReadUnreadResponse> unreadArticle(HashMap<String, Object> modelHashMap)
    {
        return finisherService.unreadArticle(modelHashMap);
    }
    public Call<ReadUnreadResponse> articleRead(HashMap<String, Object> modelHashMap)
    {
        return finisherService.articleRead(modelHashMap);
    }
    public Call<AvailableCourseModel> getAvailableCourse(HashMap<String, Object> modelHashMap)
    {
        return finisherService.getAvailableCourse(modelHashMap);
    }
    /**
     * Enrolled and available course lookups share the AvailableCourseModel response type and
     * differ only in the interface method called.
     */
    public Call<AvailableCourseModel> getEnrolledCourse(HashMap<String, Object> modelHashMap)
    {
        return finisherService.getEnrolledCourse(modelHashMap);
    }
    public Call<CourseDetailModel> getCourseDetail(HashMap<String, Object> modelHashMap)
    {
        // The wrapper name is singular, but it forwards to getCourseDetails, so search by that
        // name when tracing the endpoint.
        return finisherService.getCourseDetails(modelHashMap);
    }
    public Call<ProgressCourseResponse> getProgressResponse(HashMap<String, Object> modelHashMap)
    {
        // Forwards to the interface's getProgressReponse; renaming either side means updating the
        // other.
        return finisherService.getProgressReponse(modelHashMap);
    }
    public Call<AddCourseResponseModel> addCourse(HashMap<String, Object> modelHashMap)
    {
        return finisherService.addCourse(modelHashMap);
    }
    public Call<ReadUnreadResponse> updateTask(HashMap<String, Object> modelHashMap)
    {
        return finisherService.updateTask(modelHashMap);
    }

}
