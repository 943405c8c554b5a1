package com.zenrivo.novel.server.api.vo

/**
 * The codes start at one; zero matches no kind.
 */
enum class ReportKind(val code: Int) {

    COMMENT_CONTENT(1),
    REPLAY_CONTENT(2);

}
