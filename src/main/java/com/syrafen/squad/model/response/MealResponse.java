package com.syrafen.squad.model.response;

public class MealResponse {
}
