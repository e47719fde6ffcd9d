/*
 * Three string ids linking an exercise, a student and a teacher.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.teacher;

public class SocketExerciseAnswer {
    public String exerciseId;
    public String studentId;
    public String teacherId;
}
