/*
 * Declares one Retrofit endpoint: getNewAccountId sends the AccountReq as the POST request body
 * and returns a Call whose response is a BaseResp carrying a String.
 */
package com.meldavan.jisuqingliguanjia.basic.network.service.user;

import com.meldavan.jisuqingliguanjia.basic.entity.AccountReq;
import com.meldavan.jisuqingliguanjia.basic.network.BaseResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IUserService {
     /**
      * 获取注册成功后账号
      * @param accountReq
      * @return
      */
     @POST("/standard/account/getNewAccountId ")
     Call<BaseResp<String>> getNewAccountId(@Body AccountReq accountReq);

}
