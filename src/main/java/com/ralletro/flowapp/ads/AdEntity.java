/*
 * Plain data holder describing one ad request, with string and int constants for its fields.
 * adUnionID picks the ad network from AD_UNION, adType picks a network or native ad from AD_TYPE,
 * and adNativeType picks a native layout from AD_NATIVE_TYPE. AdLoader reads adUnionID to route
 * the request.
 */
package com.ralletro.flowapp.ads;

public class AdEntity {
    public static final class AD_UNION{
        public static final String GDT="tx_gdt";
        public static final String BD="bd_union";
    }
    public static final class AD_GDT{
        public static final String BANNER="gdt_banner";
        public static final String SPLASH="gdt_splash";
        public static final String NATIVE_EXPRESS="gdt_native_express";
    }
    public static final class AD_BD{
        public static final String BANNER="bd_banner";
        public static final String SPLASH="bd_splash";
    }

    public static final class AD_TYPE {
        public static final String AD_TYPE_UNION="union_ad";
        public static final String AD_TYPE_NATIVE="native_ad";
    }
    public String adUnionID;//bd_union  tx_gdt
    public String adType;//union_ad  native_ad
    public String adAppId;//app id
    public String adPosId;//positon id
    public int adNativeType;
    public String adUnionType;
    /**
     * Keeps the value 1 when the no-argument constructor is used.
     */
    public int count=1;

    public AdEntity() {
        super();
    }
    /**
     * Copies every argument as given, with no checks against the constant classes.
     */
    public AdEntity(String adUnionID, String adType, String adAppId, String adPosId, int adNativeType,String adUnionType,int count) {
        super();
        this.adUnionID = adUnionID;
        this.adType = adType;
        this.adAppId = adAppId;
        this.adPosId = adPosId;
        this.adNativeType = adNativeType;
        this.adUnionType=adUnionType;
        this.count = count;
    }
    public static final class AD_NATIVE_TYPE{
        public static final int AUTO=-1;
        public static final  int TEXT_LEFT_IMG=10001;
        public static final int TEXT_RIGHT_IMG=10002;
        public static final int BIG_IMG=10003;
        public static final int TEXT_BOTTOM_IMG=10004;
    }
}
