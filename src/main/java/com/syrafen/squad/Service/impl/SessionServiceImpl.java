/*
 * Wraps a Retrofit proxy of SessionService, created in the constructor from the Retrofit instance
 * that ServiceSessionMain supplies, and forwards each call to it unchanged. Requests come in three
 * shapes: a parameter hash map, a Gson JsonObject, or a plain string such as a url or user id, and
 * none is checked. Every method returns an unexecuted Call, so the caller decides when, and on
 * which thread, the request runs. Apart from the proxy, the class holds no state.
 */
package com.syrafen.squad.Service.impl;

import android.content.Context;

import com.syrafen.squad.Service.interfaces.SessionService;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Path;

public class SessionServiceImpl extends ServiceSessionMain {

    /**
     * The only field: the constructor assigns it, and every public method reads it.
     */
    private SessionService sessionService;

    public SessionServiceImpl(Context context) {
        super(context);
        // getRetrofit() comes from ServiceSessionMain, not from the Service base used for finisher
        // calls, so session requests go through whatever Retrofit instance that class returns.
        sessionService = super.getRetrofit().create(SessionService.class);
    }

    public Call<SessionOverViewModel> getSessionOverView(HashMap<String, Object> queryHm) {
        return sessionService.sessionOverView(queryHm);
    }

    public Call<DailySessionModel> getDailySession(HashMap<String, Object> modelHashMap) {
        return sessionService.getDailySession(modelHashMap);
    }

    public Call<EditDailySessionModel> editSquadDailySession(HashMap<String, Object> modelHashMap) {
        return sessionService.editSquadDaily(modelHashMap);
    }

    /**
     * The caller must build the complete url string; nothing here adds to or checks it.
     */
    public Call<CircuitListModel> getCircuitList(String url) {
        return sessionService.getCircuitList(url);
    }

    public Call<ExerciseRequestModel> getExerciseList(HashMap<String, Object> modelHashMap) {
        return sessionService.getExerciseList(modelHashMap);
    }
    /**
     * Wrapper and interface names differ here: getQuickEditList forwards to quickEditSquadDaily.
     */
    public Call<QuickEditCircuitResponseModel> getQuickEditList(HashMap<String, Object> modelHashMap) {
        return sessionService.quickEditSquadDaily(modelHashMap);
    }
    public Call<TrainOptionModel> getTrainOption(HashMap<String, Object> modelHashMap) {
        return sessionService.getTrainOption(modelHashMap);
    }
    public Call<ShowIndividualVideoModel> getIndividualVideo(HashMap<String, Object> modelHashMap) {
        return sessionService.getIndividualVideo(modelHashMap);
    }
    public Call<GetSquadCurrentProgram> getSquadCurrentProgram(HashMap<String,Object> modelHashMap)
    {
        return sessionService.getSquadCurrentProgram(modelHashMap);
    }
    /**
     * saveSquadProgram, createUserExercisePlan, createUserPersonalSession,
     * updateUserRegistrationBodyData and addUpateUserFlags all answer with SaveSquadProgram, so a
     * change to that model affects all five.
     */
    public Call<SaveSquadProgram> saveSquadProgram(HashMap<String,Object> modelHashMap)
    {
        return sessionService.saveSquadProgram(modelHashMap);
    }
    public Call<GetUserExercisePlanModel> getUserExercisePlan(String url)
    {
        return sessionService.getUserExercisePlan(url);
    }
    public Call<SaveSquadProgram> createUserExercisePlan(HashMap<String, Object> modelHashMap)
    {
        return sessionService.createUserExercisePlan(modelHashMap);
    }
    public Call<GetUserPersonalSessionModel> getUserPersonalSession(String url)
    {
        return sessionService.getUserPersonalSession(url);
    }
    /**
     * Unlike its map-based sibling createUserExercisePlan, this one sends a prepared JsonObject,
     * so the caller builds the request body.
     */
    public Call<SaveSquadProgram> createUserPersonalSession(JsonObject jsonObject)
    {
        return sessionService.createUserPersonalSession(jsonObject);
    }
    public Call<SaveSquadProgram> updateUserRegistrationBodyData(HashMap<String, Object> modelHashMap)
    {
        return sessionService.updateUserRegistrationBodyData(modelHashMap);
    }
    public Call<CircuitListFromListModel> getCircuitListFromList(HashMap<String, Object> modelHashMap){
        return sessionService.getCircuitListFromList(modelHashMap);
    }
    public Call<CircuitListFromListModel> getMyCircuitListFromList(HashMap<String, Object> modelHashMap){
        return sessionService.getMyCircuitListFromList(modelHashMap);
    }

    /**
     * Easy to confuse with the next method: getSearchResultCircuitList goes to getSearchCircuit,
     * while getSearchCircuitList goes to searchAdvanceCircuit.
     */
    public Call<CircuitListFromListModel> getSearchResultCircuitList(HashMap<String, Object> modelHashMap){
        return sessionService.getSearchCircuit(modelHashMap);
    }
    public Call<CircuitListFromListModel> getSearchCircuitList(HashMap<String, Object> modelHashMap){
        return sessionService.searchAdvanceCircuit(modelHashMap);
    }
    /**
     * Returns GetSessionList, not a circuit model, though it sits among the circuit search calls.
     */
    public Call<GetSessionList> getSessionAndSearch(HashMap<String, Object> modelHashMap){
        return sessionService.getSessionAndSearch(modelHashMap);
    }
    /**
     * Forwards to the interface's getCircuitDetails, whose name is shorter than the wrapper's.
     */
    public Call<CircuitDetailsFromCircuitListModel>  getCircuitDetailsFromCircuitList(HashMap<String, Object> modelHashMap){
        return sessionService.getCircuitDetails(modelHashMap);
    }
    public Call<SaveSquadProgram> addUpateUserFlags(HashMap<String, Object> modelHashMap)
    {
        return sessionService.addUpateUserFlags(modelHashMap);
    }
    public Call<GetSquadUserDataModel> getSquadUserData(@Path("userId") String userId){
        return sessionService.getSquadUserData(userId);
    }

    public Call<SquadDailyMealList> getSquadDailyMeal(@Body JsonObject jsonObject)
    {
        return sessionService.getSquadDailyMeal(jsonObject);
    }
    public Call<MealResponse> getMealDetails(@Body JsonObject jsonObject)
    {
        return sessionService.getMealDetails(jsonObject);
    }
    /**
     * Takes the same userId string as getSquadUserData and, like it, builds no url itself.
     */
    public Call<UserFlagResponse> getUserFlags(@Path("userId") String userId)
    {
        return sessionService.getUserFlags(userId);
    }

}
