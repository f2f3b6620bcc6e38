/*
 * String keys for the splash and in-article ad positions.
 */
package com.ralletro.flowapp.contants;

public class BaseAdPos {

    public static final String SplashAd = "splash_ad";
    public static final String ArticleAd = "article_ad";
}
