package com.syrafen.squad.model.response;

/**
 * Answer type named by FinisherService; no screen in the build reads it yet.
 */
public class ProgressCourseResponse {
}
