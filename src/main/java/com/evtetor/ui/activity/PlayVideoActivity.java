/*
 * Plays a list of video articles in an ExoMedia VideoView beside a RecyclerView playlist. The list
 * comes either from an album fetched over the network, when KEY_ALBUM_ID is set, or from the
 * KEY_VIDEO_LIST extra. playFirstVideo then starts the KEY_CURRENT_VIDEO entry, or the first entry
 * when that extra is absent. play prefers a downloaded local Uri; otherwise it streams the remote
 * source, asking first on mobile data unless the user has agreed before. A prepared source starts
 * at once, completion advances through the adapter, and changeVideoSize animates the view between
 * its holder's size and the whole main frame.
 */
package com.evtetor.ui.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.media.VideoAnimator;
import com.evtetor.media.VideoControlView;
import com.evtetor.ui.adpter.VideoPlayAdapter;
import com.google.android.exoplayer2.Player;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VideoBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayVideoActivity extends BaseActivity implements OnPreparedListener, View.OnClickListener {
    /**
     * When this extra is non-empty, the list is loaded from the network and KEY_VIDEO_LIST is not
     * used.
     */
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_VIDEO_LIST = "video_list";
    /**
     * Optional ArticleBean to start with, matched against the list by articleId.
     */
    public static final String KEY_CURRENT_VIDEO = "current_video";

    /**
     * The last article passed to play, so that clicking the item already playing can be ignored.
     */
    private ArticleBean mOldArticleBean;
    private VideoPlayAdapter mAdapter;
    private List<ArticleBean> mVideoList;
    private String mAlbumId;

    private TextView tvTitle;
    private ImageView ivBack;
    private View mainFrame;
    VideoView videoView;
    VideoControlView videoControlView;
    private View videoViewHolder;
    private RecyclerView mRecyclerView;
    /**
     * True while the video fills the main frame; only changeVideoSize flips it.
     */
    private boolean isFullScreen;

    @Override
    protected int getContentViewId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//这句设置全屏

        return R.layout.activity_play_video;
    }

    @Override
    public void initView() {
        super.initView();
        videoView = findViewById(R.id.video_view);
        videoControlView = new VideoControlView(this);
        videoView.setControls(videoControlView);

        mRecyclerView = findViewById(R.id.rv_list);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        mainFrame = findViewById(R.id.fl_main_frame);

        videoViewHolder = findViewById(R.id.video_view_holder);
        // Posted so it runs after layout, when the holder has its measured size; read earlier, the
        // width and height would still be zero.
        videoViewHolder.post(new Runnable() {
            @Override
            public void run() {
                videoView.getLayoutParams().width = videoViewHolder.getWidth();
                videoView.getLayoutParams().height = videoViewHolder.getHeight();
                videoView.requestLayout();
            }
        });
        // Stretching to fill, with aspect measuring off, lets the video follow whatever size
        // changeVideoSize animates its layout params to.
        videoView.setScaleType(ScaleType.FIT_XY);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as any source is prepared, so setVideoURI alone is enough to
        // play a new item.
        videoView.start();

        if (isFullScreen) {
            videoControlView.hideControlView();
        }
    }

    @Override
    public void initData() {
        super.initData();
        mAlbumId = getIntent().getStringExtra(KEY_ALBUM_ID);
        // Null when the extra is absent; playFirstVideo checks the list with ListUtils.notEmpty
        // before using it.
        mVideoList = (List<ArticleBean>) getIntent().getSerializableExtra(KEY_VIDEO_LIST);

        mAdapter = new VideoPlayAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        if (!TextUtils.isEmpty(mAlbumId)) {
            loadAlbumData();
        } else {
            mAdapter.setNewData(mVideoList);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        videoView.setOnPreparedListener(this);

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // With repeat off the next item follows; other modes leave advancing to the control
                // view.
                if (videoControlView.getRepeatMode() == Player.REPEAT_MODE_OFF) {
                    playNext();
                }
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                videoControlView.finishLoading();
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_not_connect));
                } else {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.play_video_error));
                }

                return false;
            }
        });

        // A tap on the controls toggles between the small and the full-screen size.
        videoControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVideoSize();
            }
        });

        videoControlView.setOnVideoLockListener(new VideoControlView.OnVideoLockListener() {
            @Override
            public void onLock() {
                if (!isFullScreen) {
                    changeVideoSize();
                }
            }

            @Override
            public void onUnlock() {

            }
        });

        ivBack.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
                // The item plays when nothing has played yet or its articleId differs from the
                // current one. A null item is passed on to play, which ignores it.
                if (mOldArticleBean == null ||
                        articleBean == null ||
                        !mOldArticleBean.articleId.equals(articleBean.articleId)) {
                    // Clicking the video that is already playing does nothing
                    play(articleBean);
                    mAdapter.setSelectedPosition(position);
                }
            }
        });

        // With an album id, the list has not loaded yet, so mVideoList is still null and nothing
        // plays here; onResponse calls playFirstVideo again once the data arrives.
        playFirstVideo();
    }

    public void loadAlbumData() {
        String url = "http://api.example/api/v1/album";

        Map<String, String> params = new HashMap<>();
        params.put("album_id", mAlbumId);
        // Asks for up to 1000 articles so that the whole album arrives in a single page.
        params.put("page_size", "1000");
        KidApplication.getInstance().apiService()
                .getAlbum(url, params)
                .enqueue(new Callback<ResultBean<AlbumBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                        ResultBean<AlbumBean> resultBean = response.body();
                        // Only status 0 is handled; other statuses leave the list empty without
                        // any message, and a failed request says so.
                        if (resultBean != null && resultBean.status == 0) {
                            AlbumBean album = response.body().data;
                            // The loaded articles become both the field and the adapter's data, so
                            // playFirstVideo can match by index against either.
                            mVideoList = album.artilces;
                            mAdapter.setNewData(mVideoList);
                            playFirstVideo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                        t.printStackTrace();
                        // The toast text is fixed rather than taken from resources like the error
                        // toasts in initListener.
                        ToastUtils.showToast("网络错误");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the video paused in onPause; the controls stay hidden when the screen is locked
        // or the video is full screen.
        videoView.start();
        if (videoControlView.isLockScreen() || isFullScreen) {
            videoControlView.hideControlView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the activity goes away.
        videoView.release();
    }

    /**
     * 切换视频大小
     */
    protected void changeVideoSize() {
        // Nothing changes while the screen is locked. Leaving full screen animates from the main
        // frame's size down to the holder's, and brings back the main frame and controls 300 ms
        // later. Entering full screen hides them first and then animates from the holder's size up
        // to the main frame's.
        if (!videoControlView.isLockScreen()) {
            if (isFullScreen) {
                isFullScreen = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainFrame.setVisibility(View.VISIBLE);
                        videoControlView.showControlView();
                    }
                }, 300);

                VideoAnimator.changeSize(videoView, mainFrame.getWidth(), videoViewHolder.getWidth(), mainFrame.getHeight(), videoViewHolder.getHeight(), 0, ScreenUtils.dp2px(this, 20.0F));
            } else {
                isFullScreen = true;
                mainFrame.setVisibility(View.INVISIBLE);
                videoControlView.hideControlView();
                VideoAnimator.changeSize(videoView, videoViewHolder.getWidth(), mainFrame.getWidth(), videoViewHolder.getHeight(), mainFrame.getHeight(), ScreenUtils.dp2px(this, 20.0F), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_next:
                playNext();
                break;
            case R.id.video_view:
                changeVideoSize();
                break;

        }
    }

    /**
     * @description: 播放第一个视频
     */
    private void playFirstVideo() {
        // When the extra is present, each entry with a matching articleId is played and no
        // fallback follows; only when it is absent does the first entry play.
        ArticleBean currentArticleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_CURRENT_VIDEO);

        if (ListUtils.notEmpty(mVideoList)) {
            if (currentArticleBean != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ArticleBean item = mAdapter.getData().get(i);
                    if (currentArticleBean.articleId.equals(item.articleId)) {
                        play(item, i);
                    }
                }

            }
            if (currentArticleBean == null) {
                play(mVideoList.get(0), 0);
            }
        }
    }

    /**
     * @description: 播放下一集
     */
    private void playNext() {
        // A value of -1 means there is no next item, and playback stays on the current one.
        int position = mAdapter.getNextPosition();
        if (position != -1) {
            play(mAdapter.getItem(position), position);
        }
    }

    /**
     * Playing before setting the selection keeps the highlighted row in step with the video that
     * is loading.
     */
    protected void play(ArticleBean articleBean, int selectPosition) {
        play(articleBean);
        mAdapter.setSelectedPosition(selectPosition);
    }

    protected void play(ArticleBean articleBean) {
        // Only VIDEO articles are handled, so other types leave the title and the player
        // unchanged. Only the first VideoBean of an article is used.
        if (articleBean != null && ArticleType.VIDEO.equals(articleBean.articleType)) {
            mOldArticleBean = articleBean;
            VideoBean videoBean = articleBean.videos.get(0);
            String title = articleBean.title;
            String postUrl = articleBean.posterUrl;
            final String videoSrc = videoBean.videoSrc;

            tvTitle.setText(title);
            GlideUtils.load(PlayVideoActivity.this, postUrl, videoView.getPreviewImageView());
            // Pauses the old source before the new Uri is set, so it does not keep playing while
            // the new one loads.
            videoView.pause();
            // A downloaded copy plays directly; only remote sources go through the mobile-data
            // check.
            Uri uri = DownloadUtils.getInstance().getUri(PlayVideoActivity.this, videoSrc);
            if (uri == null) {
                uri = Uri.parse(videoSrc);
                checkAndPlay(uri);
            } else {
                videoView.setVideoURI(uri);
            }


        }
    }

    private void checkAndPlay(final Uri uri) {
        // The switch defaults to false. Choosing continue stores true, so later remote videos skip
        // the prompt even on mobile data.
        boolean canPlay = PreUtils.getBoolean(GlobalConstant.SP_KEY_NO_WIFI_PLAY_VIDEO_SWITCH, false);
        if (!canPlay && NetworkUtils.isMobileData()) {
            AlertDialog dialog = new AlertDialog.Builder(PlayVideoActivity.this, R.style.AlertDialog)
                    .setMessage(ResourceUtils.getString(R.string.play_video_not_wifi))
                    .setNegativeButton(ResourceUtils.getString(R.string.play_video_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel clears the video source instead of loading the remote Uri.
                            videoView.setVideoURI(null);
                        }
                    })
                    .setPositiveButton(ResourceUtils.getString(R.string.play_video_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoView.setVideoURI(uri);

                            PreUtils.putBoolean(GlobalConstant.SP_KEY_NO_WIFI_PLAY_VIDEO_SWITCH, true);
                        }
                    })
                    .create();
            dialog.show();
        } else {
            videoView.setVideoURI(uri);
        }
    }

    @Override
    protected void setStatusBar() {
        // The player runs full screen, so no status bar styling is applied
    }

    /**
     * Exposes the player so other code can reach the same VideoView instance.
     */
    public VideoView getVideoView() {
        return videoView;
    }
}
