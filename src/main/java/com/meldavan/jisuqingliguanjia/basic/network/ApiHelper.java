/*
 * Builds one shared OkHttp client and two Retrofit instances on top of it, one for the app server
 * and one for the idm server, and hands out service proxies from them. The instance is created
 * lazily by the holder class on the first getInstance call. init runs once at that moment, so
 * timeouts, interceptors and base URLs are fixed from then on. Both Retrofits share the client's
 * interceptors, Gson conversion and RxJava2 call adapters.
 */
package com.meldavan.jisuqingliguanjia.basic.network;

import com.readystatesoftware.chuck.ChuckInterceptor;
import com.meldavan.jisuqingliguanjia.basic.BuildConfig;
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication;
import com.meldavan.jisuqingliguanjia.basic.network.interceptor.AccountIdInterceptor;
import com.meldavan.jisuqingliguanjia.basic.network.interceptor.HeaderInterceptor;
import com.meldavan.jisuqingliguanjia.basic.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHelper {

    private Retrofit appRetrofit;
    private Retrofit idmRetrofit;

    private ApiHelper() {
        init();
    }

    public static ApiHelper getInstance() {
        return ApiHelper.SingleRetrofitHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder only when getInstance first touches it, and class
     * initialization runs once even under concurrent calls, which gives a lazy singleton without
     * locks.
     */
    private static class SingleRetrofitHolder {
        private static final ApiHelper INSTANCE = new ApiHelper();
    }

    private void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(BuildConfig.API_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(BuildConfig.API_READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(BuildConfig.API_WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Lets OkHttp retry a request after a connection-level failure, such as a dropped
        // connection.
        builder.retryOnConnectionFailure(true);

        // Application interceptors run in the order added: the account id interceptor sees the
        // request first, then the header one, and the logging interceptor last sees the request as
        // the first two left it.
        builder.addInterceptor(new AccountIdInterceptor());
        builder.addInterceptor(new HeaderInterceptor());

        // 输出网络请求日志
        BaseApplication application = BaseApplication.getApplication();
        // If no application is set when the singleton is built, the logging interceptor is never
        // added, because init does not run again.
        if (application != null) {
            builder.addInterceptor(new ChuckInterceptor(application));
        }

        // 初始化okhttpClient
        OkHttpClient okHttpClient = builder.build();
        // 初始化app服务端retrofit
        initApiServerRetrofit(okHttpClient);
        // 初始化idm服务端retrofit
        initIdmServerRetrofit(okHttpClient);
    }

    /**
     * Reads the base URL only here and prints it to standard output; later changes to the config
     * do not reach this Retrofit instance.
     */
    private void initApiServerRetrofit(OkHttpClient okHttpClient) {
        System.out.println("========BuildConfig.API_SERVER_BASE_URL============" + AddressConfig.getApiServerBaseUrl());
        appRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(NetworkUtils.getRetrofitBaseUrl(AddressConfig.getApiServerBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private void initIdmServerRetrofit(OkHttpClient okHttpClient) {
        idmRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(NetworkUtils.getRetrofitBaseUrl(AddressConfig.getIBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getApiRetrofit() {
        return appRetrofit;
    }

    public Retrofit getIdmRetrofit() {
        return idmRetrofit;
    }

    /**
     * Each call asks Retrofit for a proxy of the given type, which must be an interface carrying
     * Retrofit annotations.
     */
    public <T> T idmService(final Class<T> service) {
        return idmRetrofit.create(service);
    }

    public <T> T apiService(final Class<T> service) {
        return appRetrofit.create(service);
    }
}
