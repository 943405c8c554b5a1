/*
 * Processing state of a report, stored as codes 0 to 2.
 */
package com.zenrivo.novel.server.api.vo

enum class ReportStatus(val code: Int) {

    UNTREATED(0),
    MISSED(1),
    DELETED(2);
}
