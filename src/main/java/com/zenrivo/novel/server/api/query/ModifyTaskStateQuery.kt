package com.zenrivo.novel.server.api.query

/**
 * Request body of TaskService.updateTaskState: the task and the state it moves to (2: its reward
 * claimed).
 */
class ModifyTaskStateQuery(var taskId: Long? = null, var status: Int? = null)
