/*
 * Declares Retrofit POST endpoints that exchange a student or teacher login request for a token.
 * Each returns a Flowable wrapping the BaseResp envelope, and the paths are relative to the
 * Retrofit instance's base URL.
 */
package com.meldavan.jisuqingliguanjia.basic.network

import com.meldavan.jisuqingliguanjia.basic.entity.student.StudentLoginRequest
import com.meldavan.jisuqingliguanjia.basic.entity.student.StudentLoginResonse
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.TeacherLoginRequest
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.TeacherLoginResonse

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

interface BaseApiService {

    /**
     * 获取student_token
     */
    @POST("auth/student/token")
    fun token(@Body req: StudentLoginRequest): Flowable<BaseResp<StudentLoginResonse>>

    /**
     * 获取teacher_token
     */
    @POST("auth/teacher/token")
    fun teacher_token(@Body request: TeacherLoginRequest): Flowable<BaseResp<TeacherLoginResonse>>
}
