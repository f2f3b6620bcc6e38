/*
 * Puts three activity routes, for the album audio, book and video screens, into a map keyed by
 * route path, all in group album.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtetor.ui.activity.AlbumAudioActivity;
import com.evtetor.ui.activity.AlbumBookActivity;
import com.evtetor.ui.activity.AlbumVideoActivity;

import java.util.Map;

public class ARouter$$Group$$album implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key repeats the path given to RouteMeta.build, and the group argument equals the path's
    // first segment; putting the same path again would replace the earlier entry.
    atlas.put("/album/audio", RouteMeta.build(RouteType.ACTIVITY, AlbumAudioActivity.class, "/album/audio", "album", null, -1, Integer.MIN_VALUE));
    atlas.put("/album/book", RouteMeta.build(RouteType.ACTIVITY, AlbumBookActivity.class, "/album/book", "album", null, -1, Integer.MIN_VALUE));
    atlas.put("/album/video", RouteMeta.build(RouteType.ACTIVITY, AlbumVideoActivity.class, "/album/video", "album", null, -1, Integer.MIN_VALUE));
  }
}
