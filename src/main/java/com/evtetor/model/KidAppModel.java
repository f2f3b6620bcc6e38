package com.evtetor.model;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.model.BaseAppModel;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.AdBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kid app's settings: its app id and Umeng keys, the ad positions it asks the ad config for
 * (1001 splash, 1002 article feed), and the ad config SplashActivity fetched for them.
 */
public class KidAppModel extends BaseAppModel implements IAppModel {

    /**
     * Arrays.asList gives a fixed-size list: adding or removing ids throws.
     */
    private static final List<Long> AD_POS_IDS = Arrays.asList(1001L, 1002L);

    /**
     * The list starts empty. setAdList may replace it with null, which getAdEntity handles.
     */
    private List<AdBean> mAdList = new ArrayList<>();

    @Override
    public List<AdBean> getAdList() {
        return mAdList;
    }

    @Override
    public void setAdList(List<AdBean> adList) {
        mAdList = adList;
    }

    @Override
    public List<Long> getAdPosIds() {
        return AD_POS_IDS;
    }

    /**
     * The ad of the position named pos (e.g. "splash_ad"), or null when the config has none.
     */
    @Override
    public AdEntity getAdEntity(String pos) {
        // A null config yields no ad.
        if (mAdList != null) {
            for (AdBean ad : mAdList) {
                // pos must not be null. With duplicate positions, the first ad in the list is
                // used.
                if (pos.equals(ad.pos)) {
                    // A new AdEntity is built on each call.
                    return new AdEntity(ad.adUnionId, ad.adType, ad.adAppId, ad.adPosId, ad.adNativeType,
                            ad.adUnionType, ad.count);
                }
            }
        }
        return null;
    }

    @Override
    public String getAppId() {
        return "evtetor_kid";
    }

    @Override
    public String getUmengAppkey() {
        return "5c0000000000000000evtetor";
    }

    @Override
    public String getUmengPushSecret() {
        return "evtetorkidpushsecret000000000000";
    }
}
