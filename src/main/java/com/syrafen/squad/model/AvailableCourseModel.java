package com.syrafen.squad.model;

/**
 * Answer type named by FinisherService; no screen in the build reads it yet.
 */
public class AvailableCourseModel {
}
