package com.syrafen.squad.model.response;

/**
 * Answer type of a FinisherService call; no screen reads its content.
 */
public class GetArticleDetail {
}
