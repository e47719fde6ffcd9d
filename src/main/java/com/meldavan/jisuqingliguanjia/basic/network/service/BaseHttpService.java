/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.meldavan.jisuqingliguanjia.basic.network.service;

public abstract class BaseHttpService {
}
