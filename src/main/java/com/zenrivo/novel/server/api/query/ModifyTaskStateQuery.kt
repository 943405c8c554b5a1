package com.zenrivo.novel.server.api.query

/**
 * Request body of TaskService.updateTaskState. No caller in the tree reads or sets a field.
 */
class ModifyTaskStateQuery
