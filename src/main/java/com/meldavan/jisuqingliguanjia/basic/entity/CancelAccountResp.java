/*
 * Public string fields holding apply and finish times, days and mobile.
 */
package com.meldavan.jisuqingliguanjia.basic.entity;

public class CancelAccountResp {
    public String applyTime;
    public String day;
    public String finishTime;
    public String mobile;
}
