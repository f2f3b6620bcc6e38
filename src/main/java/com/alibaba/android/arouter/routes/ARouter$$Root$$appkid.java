/*
 * Maps each group name to the class whose loadInto fills that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appkid implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Keys match the group strings passed in each route record.
    routes.put("album", ARouter$$Group$$album.class);
    routes.put("play", ARouter$$Group$$play.class);
  }
}
