/*
 * Builds a new value object on each call from two string resources, read through the context kept
 * by AppContextHolder.
 */
package com.xh.util;

import android.content.Context;

import com.happ.vbsq.R;

import telvarex.app.ringagent.AppContextHolder;

/**
 * The app's page addresses for the settings tab, read from the shipped settings
 * (R.string.user_list_url, R.string.third_list_url).
 */
public class AppConfigVO {
    /**
     * Set only by getAppConfigByVIP; underscore names match the getters.
     */
    private String user_list_url;
    private String third_list_url;

    public static AppConfigVO getAppConfigByVIP() {
        // AppContextHolder.setAppContext must have run first; otherwise the context is null and
        // getString throws a NullPointerException.
        Context context = AppContextHolder.getContext();
        AppConfigVO vo = new AppConfigVO();
        vo.user_list_url = context.getString(R.string.user_list_url);
        vo.third_list_url = context.getString(R.string.third_list_url);
        return vo;
    }

    public String getUser_list_url() {
        return user_list_url;
    }

    public String getThird_list_url() {
        return third_list_url;
    }
}
