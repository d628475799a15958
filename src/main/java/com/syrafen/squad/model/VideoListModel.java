/*
 * Carries one exercise of the library: names, tips and media URLs, lists of equipment, substitutes
 * and body-weight alternatives with their ids, and two flags for the screen. Every field has a
 * plain setter, but only some have getters, so ExerciseId, Tips, Instructions,
 * SubstituteEquipments, AltBodyWeights, Tags and LabelOnly can be written yet not read back
 * through this class.
 */
package com.syrafen.squad.model;

import java.util.ArrayList;

/**
 * One row of the exercise library, filled by VideoListFragment from the exercise list response.
 * isHideImage and isChecked are screen state: the row's image hidden, and the row opened.
 */
public class VideoListModel {

    private int ExerciseId;
    private String ExerciseName;
    private String Tips;
    /**
     * Each list setter stores the reference it is given, with no copy, so a caller that later
     * changes that list changes this row too; a list that is never set stays null.
     */
    private ArrayList<String> Instructions;
    private String ImageUrl;
    private String LargeImageUrl;
    private String VideoUrl;
    private ArrayList<String> Equipments;
    private ArrayList<String> SubstituteEquipments;
    /**
     * The exercise names and their ids are kept in separate lists, and nothing here keeps their
     * sizes equal, so code pairing them by position must check the bounds of both.
     */
    private ArrayList<String> SubstituteExercises;
    /**
     * Ids are boxed Integers, so reading an element into an int unboxes it and a null element
     * throws NullPointerException.
     */
    private ArrayList<Integer> SubstituteExercisesId;
    private ArrayList<String> AltBodyWeights;
    private ArrayList<String> AltBodyWeightExercises;
    private ArrayList<Integer> AltBodyWeightExercisesId;
    private String Tags;
    private boolean LabelOnly;
    /**
     * Both flags start false for every new row, so if rows are rebuilt the screen must set them
     * again, or the hidden and opened states are lost.
     */
    private boolean hideImage;
    private boolean isChecked;

    public void setExerciseId(int exerciseId) {
        ExerciseId = exerciseId;
    }

    public String getExerciseName() {
        return ExerciseName;
    }

    public void setExerciseName(String exerciseName) {
        ExerciseName = exerciseName;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    public void setInstructions(ArrayList<String> instructions) {
        Instructions = instructions;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLargeImageUrl() {
        return LargeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        LargeImageUrl = largeImageUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public ArrayList<String> getEquipments() {
        return Equipments;
    }

    public void setEquipments(ArrayList<String> equipments) {
        Equipments = equipments;
    }

    public void setSubstituteEquipments(ArrayList<String> substituteEquipments) {
        SubstituteEquipments = substituteEquipments;
    }

    public ArrayList<String> getSubstituteExercises() {
        return SubstituteExercises;
    }

    public void setSubstituteExercises(ArrayList<String> substituteExercises) {
        SubstituteExercises = substituteExercises;
    }

    public ArrayList<Integer> getSubstituteExercisesId() {
        return SubstituteExercisesId;
    }

    public void setSubstituteExercisesId(ArrayList<Integer> substituteExercisesId) {
        SubstituteExercisesId = substituteExercisesId;
    }

    public void setAltBodyWeights(ArrayList<String> altBodyWeights) {
        AltBodyWeights = altBodyWeights;
    }

    public ArrayList<String> getAltBodyWeightExercises() {
        return AltBodyWeightExercises;
    }

    public void setAltBodyWeightExercises(ArrayList<String> altBodyWeightExercises) {
        AltBodyWeightExercises = altBodyWeightExercises;
    }

    public ArrayList<Integer> getAltBodyWeightExercisesId() {
        return AltBodyWeightExercisesId;
    }

    public void setAltBodyWeightExercisesId(ArrayList<Integer> altBodyWeightExercisesId) {
        AltBodyWeightExercisesId = altBodyWeightExercisesId;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setLabelOnly(boolean labelOnly) {
        LabelOnly = labelOnly;
    }

    public boolean isHideImage() {
        return hideImage;
    }

    public void setHideImage(boolean hideImage) {
        this.hideImage = hideImage;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Called setIsChecked while the getter is isChecked, so the pair does not follow the usual
     * bean naming of isX and setX.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
