package com.evtetor.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.evtetor.model.KidCardRouter;

/**
 * 图文专辑列表
 * 配置路由参数：专辑id
 */
@Route(path = "/album/book")
public class AlbumBookActivity extends AbstractAlbumActivity{
    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_video;
    }

    @Override
    protected int getCardType() {
        return 23;
    }

    @Override
    protected void onAlbumLoadComplete() {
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
