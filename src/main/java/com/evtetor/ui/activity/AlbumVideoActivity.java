/*
 * Video album page that lists articles as ITEM_ARTICLE_HRECT_IMG cards. It writes the album name
 * into the nav title after the first page loads and routes card taps through KidCardRouter.
 */
package com.evtetor.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.evtetor.model.KidCardRouter;
import com.ralletro.flowapp.ui.card.CardType;

/**
 * 视频专辑列表
 * 配置路由参数：专辑id
 */
@Route(path = "/album/video")
public class AlbumVideoActivity extends AbstractAlbumActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_video;
    }

    @Override
    protected int getCardType() {
        return CardType.ITEM_ARTICLE_HRECT_IMG;
    }

    @Override
    protected void onAlbumLoadComplete() {
        // Null-checked because findViewById returns null when the layout lacks this id.
        if (mNavTitle != null) {
            mNavTitle.setText(mAlbumBean.albumName);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnCardListener(new KidCardRouter(this));
    }
}
