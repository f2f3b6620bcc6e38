/*
 * Contract for app-wide data: the cached ad list and position ids, the AdEntity for a position
 * key, and identifier strings including the channel id.
 */
package com.ralletro.flowapp.model;

import android.content.Context;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.model.bean.AdBean;

import java.util.List;

public interface IAppModel {

    List<AdBean> getAdList();

    void setAdList(List<AdBean> adList);

    List<Long> getAdPosIds();

    AdEntity getAdEntity(String pos);

    String getAppId();

    String getChannelIdFromMeta(Context context);

    String getUmengAppkey();

    String getUmengPushSecret();

}
