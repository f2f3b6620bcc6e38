/*
 * Audio album page that adds a header to the shared album list, showing the cover, title,
 * description and a gradient background taken from the cover, plus a play-all button. The header
 * is filled in onAlbumLoadComplete once the first page arrives. Play-all hands the loaded album's
 * articles to AudioPlayer and then routes to the player page.
 */
package com.evtetor.ui.activity;

import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.model.KidCardRouter;
import com.ralletro.flowapp.ui.card.CardType;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.RouterUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.widget.view.BorderTextView;

/**
 * 音频专辑详情页.
 * 配置路由参数：专辑id
 */
@Route(path = "/album/audio")
public class AlbumAudioActivity extends AbstractAlbumActivity{

    /**
     * Receives both the translucent status bar and the gradient background built from the album
     * thumbnail.
     */
    ImageView mAlbumBackground;

    ImageView mAlbumImg;
    TextView mAlbumTitle;
    TextView mAlbumDescription;
    BorderTextView mPlayAll;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_audio;
    }

    @Override
    public void initView() {
        super.initView();
        mAlbumBackground = findViewById(R.id.iv_album_background);
        mAlbumImg = findViewById(R.id.iv_album_img);
        mAlbumTitle = findViewById(R.id.tv_album_title);
        mAlbumDescription = findViewById(R.id.tv_album_description);
        mPlayAll = findViewById(R.id.tv_play_all);
    }

    @Override
    protected void setStatusBar() {
        // The translucent status bar is applied only on KitKat and later; on older versions this
        // override does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarUtil.setTranslucentForImageView(this,0,mAlbumBackground);
        }
    }

    @Override
    protected int getCardType() {
        return CardType.ITEM_ARTICLE_SQUARE_IMG;
    }

    @Override
    protected void getAlbumId() {
        super.getAlbumId();
        if(TextUtils.isEmpty(albumId)){
            albumId = getIntent().getStringExtra(KEY_ALBUM_ID);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to play until the album has loaded.
                if (mAlbumBean == null) {
                    return;
                }
                // Passes the article list of the album stored by the first-page load.
                AudioPlayer.get().addArticleList(null,mAlbumBean.artilces);
                RouterUtils.navigation("http://api.evtetor.example/play/audio");
            }
        });
        // Makes the hardware volume keys adjust the music stream while this page is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAdapter.setOnCardListener(new KidCardRouter(this));
    }

    @Override
    protected void onAlbumLoadComplete() {
        // Runs after mAlbumBean is set, so the header reads the first page's album; the thumbnail
        // feeds both the cover and the background.
        GlideUtils.load(this,mAlbumBean.thumbnail,mAlbumImg);
        mAlbumTitle.setText(mAlbumBean.albumName);
        mAlbumDescription.setText(mAlbumBean.description);
        GlideUtils.loadGradientBackground(this,mAlbumBean.thumbnail,mAlbumBackground);
    }
}
