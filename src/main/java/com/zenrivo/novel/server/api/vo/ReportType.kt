/*
 * Reason a user gives for a report, coded 1 to 4.
 */
package com.zenrivo.novel.server.api.vo

enum class ReportType(val code: Int) {

    INSULT_AND_ABUSE(1),
    PORN_CONTENT(2),
    ADVERTISING_CONTENT(3),
    OTHERS_FORBID_CONTENT(4);
}
