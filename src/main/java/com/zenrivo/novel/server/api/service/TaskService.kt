/*
 * Declares a Retrofit interface for task and daily check-in endpoints. All four are POSTs with a
 * RequestBean body: two read state (the task list and the check-in info) and two change it.
 */
package com.zenrivo.novel.server.api.service

import io.reactivex.Observable

import com.zenrivo.novel.server.api.query.ModifyTaskStateQuery
import com.zenrivo.novel.server.api.vo.CheckinVo
import com.zenrivo.novel.server.api.vo.TaskVo
import com.zhexinit.ov.common.bean.RequestBean
import com.zhexinit.ov.common.bean.ResponseBean

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * updateTaskState and checkin return a ResponseBean of Void and carry no updated data. Fresh state
 * comes only from getTaskList or getCheckInfo.
 */
interface TaskService {

    /**
     * 获取任务列表
     */
    @POST("task/getTaskList")
    fun getTaskList(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<List<TaskVo>>>

    /**
     * 获取签到信息
     */
    @POST("task/getCheckInfo")
    fun getCheckInfo(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<CheckinVo>>

    /**
     * 更新任务状态
     */
    @POST("task/updateTaskState")
    fun updateTaskState(@Body requestBean: RequestBean<ModifyTaskStateQuery>): Observable<ResponseBean<Void>>

    /**
     * 每日签到
     */
    @POST("task/checkin")
    fun checkin(@Body requestBean: RequestBean<Void>): Observable<ResponseBean<Void>>
}
