package com.syrafen.squad.model.response;

/**
 * Answer of api/UploadExecriseVideo. Nothing in it is read.
 */
public class UploadFileSave {
}
