/*
 * Puts one activity route, the audio player screen, into the path-keyed map under group play.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtetor.ui.activity.PlayAudioActivity;

import java.util.Map;

public class ARouter$$Group$$play implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority -1 and extra Integer.MIN_VALUE match the values the album routes pass.
    atlas.put("/play/audio", RouteMeta.build(RouteType.ACTIVITY, PlayAudioActivity.class, "/play/audio", "play", null, -1, Integer.MIN_VALUE));
  }
}
