/*
 * Binds ArticleBean items into text, image, video, ad and default cards, with the layout chosen by
 * each item's type code, and manages the inline video player that the shared JZVideoPlayer manager
 * tracks. convert fills each card from the item's fields; the video branch sizes and configures an
 * MVideoPlayer. onViewDetachedFromWindow releases players when the card holding the current data
 * source leaves the window, and cloneVideoPlayer swaps a playing player for a fresh one. getData
 * creates an empty backing list when none exists, and getLastArticleNotAd scans that list from the
 * end.
 */
package com.ralletro.flowapp.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    /**
     * Passing null starts the adapter without data. The type codes registered here are the values
     * convert compares against helper.getItemViewType(), and -1 maps to the default card layout.
     */
    public ArticleAdAdapter() {
        super(null);
        addItemType(100, R.layout.card_view_text);
        addItemType(200, R.layout.card_view_video);
        addItemType(101, R.layout.card_view_text_right_img);
        addItemType(103, R.layout.card_view_text_three_img);
        addItemType(10000, R.layout.card_view_ad);
        addItemType(-1, R.layout.card_view_default);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        // The view type selects which blocks below run: 100, 101 and 103 share the text fields,
        // and then 101 and 103 add their images.
        int cardType = helper.getItemViewType();
        if (cardType == 100
                || cardType == 101
                || cardType == 103
        ) {
            helper.setText(R.id.tv_title, item.title);
            // A missing comment count shows as zero; for example, null gives "0评论".
            helper.setText(R.id.tv_comment_num, (item.commentCount == null ? 0 : item.commentCount) + "评论");
            helper.setText(R.id.tv_author, item.sourceName);
            helper.setText(R.id.tv_time, TimeUtils.getShortTime(item.publishTime));
            // setGone with false hides the tag view on every text card type.
            helper.setGone(R.id.tv_tag, false);

        }

        if (101 == cardType) {
            // Type 101 reads only the first thumbnail, so the list must hold at least one entry.
            GlideUtils.load(mContext, item.thumbnails.get(0).url, helper.getView(R.id.iv_img));
            helper.setGone(R.id.ll_duration, false);
        }

        if (103 == cardType) {
            // Type 103 reads three thumbnails by index, so the list must hold at least three
            // entries or get throws.
            GlideUtils.load(mContext, item.thumbnails.get(0).url, helper.getView(R.id.iv_img1));
            GlideUtils.load(mContext, item.thumbnails.get(1).url, helper.getView(R.id.iv_img2));
            GlideUtils.load(mContext, item.thumbnails.get(2).url, helper.getView(R.id.iv_img3));
        }

        if (200 == cardType) {

            String videoTitle = item.title;
            // Only the first video is used, and a null or empty source becomes "" before it
            // reaches setUp.
            String videoUrl = item.videos.get(0).videoSrc;
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = "";
            }

            helper.setGone(R.id.ll_duration, false);
            helper.setText(R.id.tv_author, item.sourceName);
            helper.setGone(R.id.iv_avatar, false);
            // A null count leaves the comment text unset here, unlike the text cards, which show
            // zero.
            if (item.commentCount != null) {
                helper.setText(R.id.tv_comment_num, item.commentCount.toString() + "评论");
            }

            final MVideoPlayer videoPlayer = helper.getView(R.id.video_player);
            //强制设置位16:9比例
            ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
            // Height is width / 16 * 9 in integer math, so the width is floored to a multiple of
            // 16 first; for example, 1080 gives 67 * 9 = 603 rather than 607.
            params.height = ScreenUtils.getScreenWidth(mContext) / 16 * 9;
            videoPlayer.setLayoutParams(params);

            GlideUtils.load(mContext, item.thumbnails.get(0).url, videoPlayer.thumbImageView, R.color.color_d8d8d8);
            videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            videoPlayer.tinyBackImageView.setVisibility(View.GONE);
            // This binds the player to the URL; onViewDetachedFromWindow later matches this data
            // source against the one the media manager is playing.
            videoPlayer.setUp(videoUrl, 0, videoTitle);
        }

        if (cardType == 10000) {
            ViewGroup adContainer = helper.getView(R.id.ll_ad_container);
            View adView = (View) item.adView;
            // Rebinding is skipped when the container already holds this exact ad view as its
            // first child, so an ad is not re-added or re-rendered on every bind.
            if (adContainer.getChildCount() <= 0
                    || adContainer.getChildAt(0) != adView
            ) {
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                // A view can have only one parent, and addView throws if it still has one, so the
                // ad view is detached from any other container first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
                // Rendering happens only after the ad view is attached to this container.
                item.adView.render();
            }
        }

    }

    /**
     * Replaces the currently playing player with a fresh MVideoPlayer in the same parent, keeping
     * its id and layout params, and loads articleBean into it. Returns false, changing nothing,
     * unless a current player is playing.
     */
    public boolean cloneVideoPlayer(ArticleBean articleBean) {
        final MVideoPlayer videoPlayer = (MVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();
        // 仅在当前播放器处于播放状态时替换
        if (videoPlayer == null || videoPlayer.getCurrentState() != JZVideoPlayer.CURRENT_STATE_PLAYING) {
            return false;
        }

        ViewGroup parent = (ViewGroup) videoPlayer.getParent();

        // The params are read before removal and reused so the new player takes the same size in
        // the parent.
        ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
        parent.removeView(videoPlayer);

        MVideoPlayer newVideoPlayer = new MVideoPlayer(mContext);
        newVideoPlayer.setId(R.id.video_player);
        newVideoPlayer.setLayoutParams(params);
        // addView without an index appends, so the new player lands last among the parent's
        // children rather than at the old index.
        parent.addView(newVideoPlayer);


        String videoTitle = articleBean.title;
        // This is the same setup as the video branch of convert, except that a null or empty
        // source is passed on unchanged.
        String videoUrl = articleBean.videos.get(0).videoSrc;
        GlideUtils.load(mContext, articleBean.thumbnails.get(0).url, newVideoPlayer.thumbImageView, R.color.color_d8d8d8);
        newVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        newVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
        newVideoPlayer.setUp(videoUrl, 0, videoTitle);
        return true;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder helper) {
        super.onViewDetachedFromWindow(helper);
        // A negative position means the holder no longer maps to an adapter item, so nothing is
        // released.
        int position = helper.getAdapterPosition();
        if (position < 0) return;

        // Cards without a player view return here, so only video cards can release playback.
        MVideoPlayer videoPlayer = helper.getView(R.id.video_player);
        if (videoPlayer == null) return;
        //正在播放的视频移出列表且非全屏时释放播放器
        if (!JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource()))
            return;
        // Only a card whose player holds the data source now playing gets this far.
        JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
        // A full-screen player is left playing; any other mode releases all players.
        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @NonNull
    @Override
    public List<ArticleBean> getData() {
        // An empty list is created when none exists, before the library getter returns it.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return super.getData();
    }

    /**
     * Scans from the last index down and returns the first item whose type is not 10000; it
     * returns null when the list is empty or holds only type 10000 items.
     */
    public ArticleBean getLastArticleNotAd() {
        List<ArticleBean> articleBeans = super.getData();
        if (ListUtils.notEmpty(articleBeans)) {
            for (int i = articleBeans.size() - 1; i >= 0; i--) {
                ArticleBean item = articleBeans.get(i);
                if (item.getItemType() != 10000)
                    return item;
            }
        }
        return null;
    }
}
