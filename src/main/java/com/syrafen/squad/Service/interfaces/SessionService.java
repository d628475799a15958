/*
 * Declares the Retrofit endpoints for user profile data and flags, exercise and circuit lookups,
 * squad programmes, daily sessions and meals. Paths are relative to the base URL of the Retrofit
 * instance that builds the interface, and each method only returns a Call that the caller must
 * execute or enqueue. Most calls post a map as the JSON body, and the meal calls and
 * createUserPersonalSession post a Gson JsonObject. The GET calls take their input through the
 * path, a query map or a full URL supplied at call time.
 */
package com.syrafen.squad.Service.interfaces;

import com.syrafen.squad.model.CircuitListModel;
import com.syrafen.squad.model.DailySessionModel;
import com.syrafen.squad.model.SessionOverViewModel;
import com.syrafen.squad.model.response.CircuitDetailsFromCircuitListModel;
import com.syrafen.squad.model.response.CircuitListFromListModel;
import com.syrafen.squad.model.response.EditDailySessionModel;
import com.syrafen.squad.model.response.ExerciseRequestModel;
import com.syrafen.squad.model.response.GetSessionList;
import com.syrafen.squad.model.response.GetSquadCurrentProgram;
import com.syrafen.squad.model.response.GetSquadUserDataModel;
import com.syrafen.squad.model.response.GetUserExercisePlanModel;
import com.syrafen.squad.model.response.GetUserPersonalSessionModel;
import com.syrafen.squad.model.response.MealResponse;
import com.syrafen.squad.model.response.QuickEditCircuitResponseModel;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.model.response.ShowIndividualVideoModel;
import com.syrafen.squad.model.response.SquadDailyMealList;
import com.syrafen.squad.model.response.TrainOptionModel;
import com.syrafen.squad.model.response.UserFlagResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SessionService {

    /**
     * The {userId} placeholder is replaced by the URL-encoded userId argument, so callers pass the
     * raw id; getUserFlags below is built the same way.
     */
    @GET("api/values/GetSquadUserData/{userId}")
    @Headers({"Content-Type:application/json"})
    Call<GetSquadUserDataModel> getSquadUserData(@Path("userId") String userId);


    @POST("api/values/UpdateUserRegistrationBodyData")
    Call<SaveSquadProgram> updateUserRegistrationBodyData(@Body HashMap<String,Object> map);


    @GET("api/values/GetUserFlags/{userId}")
    @Headers({"Content-Type:application/json"})
    Call<UserFlagResponse> getUserFlags(@Path("userId") String userId);


    @POST("api/values/AddUpateUserFlags")
    Call<SaveSquadProgram> addUpateUserFlags(@Body HashMap<String,Object> map);

    @POST("api/Exercise/GetExercises")
    Call<ExerciseRequestModel> getExerciseList(@Body HashMap<String,Object> map);


    @POST("api/exercise/GetExercise")
    Call<ShowIndividualVideoModel> getIndividualVideo(@Body HashMap<String,Object> map);

    @POST("api/values/GetSquadCurrentProgram")
    Call<GetSquadCurrentProgram> getSquadCurrentProgram(@Body HashMap<String,Object> map);


    @POST("api/values/SaveSquadProgram")
    Call<SaveSquadProgram> saveSquadProgram(@Body HashMap<String,Object> map);


    @Headers({"Content-Type:application/json"})
    @POST("api/SquadDailySession/GetDailySessionList")
    Call<DailySessionModel> getDailySession(@Body HashMap<String,Object> map);


    /**
     * Takes a Gson JsonObject instead of a map, so callers build the JSON tree themselves and the
     * converter writes that tree as the body.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/meal/GetSquadDailyMeal")
    Call<SquadDailyMealList> getSquadDailyMeal(@Body JsonObject jsonObject);

    @Headers({"Content-Type:application/json"})
    @POST("api/meal/GetMealDetails")
    Call<MealResponse> getMealDetails(@Body JsonObject jsonObject);

    @POST("api/values/CreateUserExercisePlan")
    Call<SaveSquadProgram> createUserExercisePlan(@Body HashMap<String,Object> map);


    @Headers({"Content-Type:application/json"})
    @POST("api/values/CreateUserPersonalSession")
    Call<SaveSquadProgram> createUserPersonalSession(@Body JsonObject jsonObject);


    @POST("api/SquadDailySession/EditSquadDailySession")
    Call<EditDailySessionModel> editSquadDaily(@Body HashMap<String,Object> map);


    @POST("api/SquadDailySession/QuickEditDailySession")
    Call<QuickEditCircuitResponseModel> quickEditSquadDaily(@Body HashMap<String,Object> map);


    @POST("api/exercise/GetMyCircuits")
    Call<CircuitListFromListModel> getMyCircuitListFromList(@Body HashMap<String,Object> map);

    @POST("api/exercise/GetCircuits")
    Call<CircuitListFromListModel> getSearchCircuit(@Body HashMap<String,Object> map);

    @POST("api/Exercise/GetCircuitDetails ")
    Call<CircuitDetailsFromCircuitListModel> getCircuitDetails(@Body HashMap<String,Object> map);

    /**
     * Each map entry is appended to the URL as a query parameter, with its value converted to a
     * string, so this GET sends no body. A null key or value makes Retrofit throw when the request
     * is built.
     */
    @GET("api/values/GetWorkoutDetails")
    @Headers({"Content-Type:application/json"})
    Call<SessionOverViewModel> sessionOverView(@QueryMap Map<String,Object> map);

    @POST("api/Exercise/SearchCircuits")
    Call<CircuitListFromListModel> searchAdvanceCircuit(@Body HashMap<String,Object> map);



    @GET
    @Headers({"Content-Type:application/json"})
    Call<CircuitListModel> getCircuitList(@Url String url);


    @GET
    @Headers({"Content-Type:application/json"})
    Call<GetUserExercisePlanModel> getUserExercisePlan(@Url String url);




    @GET
    @Headers({"Content-Type:application/json"})
    Call<GetUserPersonalSessionModel> getUserPersonalSession(@Url String url);


    /**
     * Posts to the same path as getSearchCircuit and decodes the same response type, so the two
     * calls differ only in name.
     */
    @POST("api/exercise/GetCircuits")
    Call<CircuitListFromListModel> getCircuitListFromList(@Body HashMap<String,Object> map);

    @POST("api/SquadDailySession/SquadDailySessionSplit")
    Call<TrainOptionModel> getTrainOption(@Body HashMap<String,Object> map);




    @POST("api/exercise/SearchExerciseSessions")
    Call<GetSessionList> getSessionAndSearch(@Body HashMap<String,Object> map);


}
