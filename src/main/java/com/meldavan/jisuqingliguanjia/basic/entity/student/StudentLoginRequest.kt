/*
 * Login payload for a student: name, stno and password.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.student

data class StudentLoginRequest(
    val name: String,
    val stno: String,
    val password: String
)
