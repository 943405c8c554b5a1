package com.zenrivo.novel.server.api.vo

/**
 * code is a boxed java.lang.Integer built with the deprecated constructor, so compare values with
 * equals, not identity.
 */
enum class ReportKind(val code: java.lang.Integer) {

    COMMENT_CONTENT(java.lang.Integer(1)),
    REPLAY_CONTENT(java.lang.Integer(2));

}
