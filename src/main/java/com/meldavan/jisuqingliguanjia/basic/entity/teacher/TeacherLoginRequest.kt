/*
 * Login payload for a teacher: mobile and password.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.teacher

data class TeacherLoginRequest(
    val mobile: String,
    val password: String
)
