package com.meldavan.jisuqingliguanjia.basic.base;

public abstract interface IsSplashActivity
{
    // Marks activities that skip the login check on touch
}
