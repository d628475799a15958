package com.syrafen.squad.model;

/**
 * Answer type of a FinisherService call; no screen reads its content.
 */
public class AvailableCourseModel {
}
