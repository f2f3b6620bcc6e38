/*
 * A base card view that shows one article as a poster, a title, an optional audio-duration tag and
 * download, favorite and remove buttons, with the layout supplied by each subclass. The
 * constructor inflates that layout and looks up the views, and the favorite and remove buttons are
 * null-checked before use. setArticleBean stores the article, fills the views in convert, wires
 * the click handlers and then syncs the favorite button. Download state comes from DownloadUtils:
 * a file already on disk shows the finished label, otherwise a progress listener is attached and
 * each report is posted to the main looper. Favorite, download and history records are
 * ArticleDataEntity rows matched by article id, article type and a record-type number.
 */
package com.ralletro.flowapp.ui.card.view;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.contants.ArticleType;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadListener;
import com.ralletro.flowapp.download.DownloadStatus;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleDataEntity;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class ArticleAbstractCardView extends CardView {

    protected RatioImageView mImg;
    protected TextView mTitle;
    protected TextView mTag;
    protected ImageView mBtnDown;
    protected TextView mDownProgress;
    protected View mDownContainer;
    protected ImageView mBtnFavorite;
    protected ImageView mBtnRemove;
    /**
     * Null until setArticleBean runs; convert, getDownloadUrl, getArticleType and remove read it
     * without a null check, so they need an article to be set first.
     */
    protected ArticleBean mArticleBean;
    /**
     * Record-type number that remove() passes to ArticleDataEntity.delete; it stays 0 until
     * setRemoveType is called.
     */
    protected int mRemoveType;
    protected ProgressBar mPlaying;
    /**
     * The one listener this card has attached to DownloadUtils; onDownloadListener detaches it
     * before attaching a replacement, so a card never feeds two downloads at once.
     */
    protected DownloadListener mDownloadListener;

    public ArticleAbstractCardView(@NonNull Context context) {
        this(context, null);
    }

    public ArticleAbstractCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutResId is called here, before any subclass field initializers run, so an
     * implementation should return a constant rather than read its own fields. findViewById gives
     * null for any id the subclass layout lacks.
     */
    public ArticleAbstractCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);

        mImg = findViewById(R.id.iv_img);
        mTitle = findViewById(R.id.tv_title);
        mTag = findViewById(R.id.tv_tag);
        mBtnDown = findViewById(R.id.btn_down);
        mDownProgress = findViewById(R.id.tv_down_progress);
        mDownContainer = findViewById(R.id.fl_download);
        mBtnFavorite = findViewById(R.id.btn_favorite);
        mBtnRemove = findViewById(R.id.btn_remove);
        mPlaying = findViewById(R.id.pb_playing);

        // The remove button starts hidden; a list that allows removal shows it with
        // enableRemove(true).
        enableRemove(false);
    }

    /**
     * convert must come first because it fills the views from the new article; checkFavorite runs
     * last so a recycled card's favorite button reflects this article, not the previous one.
     */
    public void setArticleBean(ArticleBean articleBean) {
        this.mArticleBean = articleBean;
        convert();
        initListener();
        checkFavorite();
    }

    public ArticleBean getArticleBean(){
        return mArticleBean;
    }

    /**
     * Only the playing indicator is toggled; super is not called, so the view's own selected state
     * is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mPlaying.setVisibility(View.VISIBLE);
        } else {
            mPlaying.setVisibility(View.GONE);
        }
    }

    protected void initListener() {
        if (mBtnDown != null) {
            mBtnDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time, so a card rebound to another article
                    // downloads that article's file.
                    String fileUrl = getDownloadUrl();
                    if (!TextUtils.isEmpty(fileUrl)) {
                        onDownloadFile(fileUrl);
                    }
                }
            });
        }

        if (mBtnRemove != null) {
            mBtnRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only when a remove listener is set: the local file and the
                    // record are deleted first, then the listener is told.
                    if (onRemoveListener != null) {
                        remove();
                        onRemoveListener.onRemove();
                    }
                }
            });
        }

        if (mBtnFavorite != null) {
            mBtnFavorite.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkFavorite queries the database and also sets the button's selected
                    // state; the save or delete callback then calls it again to show the new
                    // state.
                    final boolean isFavorite = checkFavorite();
                    if (isFavorite) {
                        deleteFavorite();
                    } else {
                        saveFavorite();
                    }
                }
            });
        }
    }

    /**
     * Only the first media entry is used. A VIDEO article with videos gives
     * videos.get(0).videoSrc; an AUDIO article with an empty audios list, or any other type, gives
     * null, and callers treat null or empty as "no download".
     */
    protected String getDownloadUrl() {
        String fileUrl = null;
        if (ArticleType.VIDEO.equals(mArticleBean.articleType) && ListUtils.notEmpty(mArticleBean.videos)) {
            fileUrl = mArticleBean.videos.get(0).videoSrc;
        } else if (ArticleType.AUDIO.equals(mArticleBean.articleType) && ListUtils.notEmpty(mArticleBean.audios)) {
            fileUrl = mArticleBean.audios.get(0).audioSrc;
        }
        return fileUrl;
    }

    protected String getArticleType() {
        return mArticleBean.articleType;
    }

    public void setRemoveType(int removeType){
        this.mRemoveType = removeType;
    }

    protected abstract int getLayoutResId();

    protected void convert() {
        if (!TextUtils.isEmpty(mArticleBean.posterUrl)) {
            GlideUtils.load(getContext(), mArticleBean.posterUrl, mImg);
        }
        mTitle.setText(mArticleBean.title);

        // The tag shows the first audio's duration as formatted by TimeUtils.secToTime; the tag
        // view is optional in the layout.
        if (ArticleType.AUDIO.equals(mArticleBean.articleType)
                && ListUtils.notEmpty(mArticleBean.audios)) {
            String time = TimeUtils.secToTime(mArticleBean.audios.get(0).duration.intValue());
            if (mTag != null) {
                mTag.setText(time);
            }

        }

        // A file already on disk shows the finished state. Otherwise the listener is attached now,
        // so a download started elsewhere still reports progress to this card. The listener of the
        // previous article is detached first, so a recycled card shows only its own download.
        DownloadUtils.getInstance().detachListener(mDownloadListener);
        String fileUrl = getDownloadUrl();
        if (!TextUtils.isEmpty(fileUrl)) {
            // The download area is shown only when there is a URL, and is hidden for articles with
            // nothing to download.
            enableDownload(true);
            if (DownloadUtils.getInstance().existFile(fileUrl)) {
                showDownloaded();
            } else {
                showDownload();
                onDownloadListener(fileUrl);
            }
        } else {
            enableDownload(false);
        }

    }

    /**
     * With storage permission the download is queued and a listener attached so this card shows
     * its progress. Without it, the permission is requested only when the context is an Activity
     * (request code 0), and the no-permission toast is shown either way.
     */
    public void onDownloadFile(String fileUrl) {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownloadUtils.getInstance().enqueueRequest(getContext(), new DownloadCallback(fileUrl, mArticleBean) {
                @Override
                public void onComplete() {
                    // The completion step saves a download record only when the callback's data is
                    // an ArticleBean; the toast is shown when the async save ends, whether or not
                    // it succeeded.
                    super.onComplete();
                    Object object = getData();
                    if (object instanceof ArticleBean) {
                        ArticleBean articleBean = (ArticleBean) object;
                        // 103 marks a download record
                        ArticleDataEntity articleDataEntity = new ArticleDataEntity(articleBean, 103);
                        articleDataEntity.saveAsync().listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.download_complete));
                            }
                        });
                    }
                }
            });
            // Attached after queuing, so progress for the new download reaches this card.
            onDownloadListener(fileUrl);
        } else {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                EasyPermissions.requestPermissions(activity, ResourceUtils.getString(R.string.download_need_permission),
                        0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ToastUtils.showToast(ResourceUtils.getString(R.string.download_no_permission));
        }
    }

    /**
     * fileUrl is captured so each progress report can be checked against the article the card
     * shows when the post runs.
     */
    protected void onDownloadListener(final String fileUrl) {
        DownloadUtils.getInstance().detachListener(mDownloadListener);
        mDownloadListener = new DownloadListener() {
            @Override
            public void fetchProgress(final DownloadStatus downloadStatus) {
                // The progress is read on the callback thread, but the views are changed only on
                // the main looper, and only while the card still shows this download.
                final int progress = downloadStatus.getProgress();

                // A failed status shows the error toast, and the progress value is still posted
                // below.
                if (downloadStatus.status == DownloadManager.STATUS_FAILED) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.download_error));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the card was rebound to another article before this runs, the URLs
                        // differ and the update is dropped.
                        if (fileUrl.equals(getDownloadUrl())) {
                            onDownloadProgress(progress);
                        }
                    }
                });
            }
        };
        DownloadUtils.getInstance().attachListener(fileUrl, mDownloadListener);
    }

    /**
     * Example: 42 shows "42%" with the download button hidden; 100 or more shows the finished
     * label.
     */
    protected void onDownloadProgress(int progress) {
        if (progress < 100){
            showDownloading();
            mDownProgress.setText(progress + "%");
        }else{
            showDownloaded();
        }
    }

    protected void showDownloading() {
        mBtnDown.setVisibility(View.GONE);
        mDownProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The finished state reuses the progress text view for the completion label and keeps the
     * button hidden.
     */
    protected void showDownloaded() {
        mBtnDown.setVisibility(View.GONE);
        mDownProgress.setVisibility(View.VISIBLE);
        mDownProgress.setText(ResourceUtils.getString(R.string.download_state_complete));
    }

    /**
     * Resetting the text to "0%" means the next download starts its display from zero, not from a
     * recycled card's old value.
     */
    protected void showDownload(){
        mBtnDown.setVisibility(View.VISIBLE);
        mDownProgress.setVisibility(View.GONE);
        mDownProgress.setText("0%");
    }

    public void enableDownload(boolean enable) {
        if (mDownContainer != null) {
            mDownContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void enableRemove(boolean enable) {
        if (mBtnRemove != null) {
            mBtnRemove.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void enableFavorite(boolean enable) {
        if (mBtnFavorite != null) {
            mBtnFavorite.setVisibility(enable?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Returns false without querying when the layout has no favorite button; otherwise the query
     * result both selects the button and is returned.
     */
    protected boolean checkFavorite() {
        boolean isFavorite = false;
        if (mBtnFavorite == null)return isFavorite;

        if (mArticleBean != null){
            // 101 marks a favorite record
            isFavorite = ArticleDataEntity.isExist(mArticleBean.articleId, getArticleType(), 101);
        }
        if (mBtnFavorite != null) {
            mBtnFavorite.setSelected(isFavorite);
        }
        return isFavorite;
    }

    /**
     * Query only: unlike checkFavorite, it changes no view.
     */
    protected boolean checkDownload(){
        boolean isDownload = false;
        if (mArticleBean != null){
            isDownload = ArticleDataEntity.isExist(mArticleBean.articleId,getArticleType(),103);
        }
        return isDownload;
    }

    /**
     * Stores a download record (type 103) for the current article and shows the completion toast
     * when the async save ends, ignoring its success flag.
     */
    protected void saveDownload(){
        if (mArticleBean != null) {
            ArticleDataEntity articleDataEntity = new ArticleDataEntity(mArticleBean, 103);
            articleDataEntity.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.download_complete));
                }
            });
        }
    }

    protected void deleteDownload(){
        if (mArticleBean != null) {
            // The arguments follow the placeholders in order: article id, record type, article
            // type.
            ArticleDataEntity.deleteAllAsync(ArticleDataEntity.class, "articleId = ? and type = ? and articleType =? ",
                    mArticleBean.articleId,String.valueOf(103),String.valueOf(getArticleType())).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {
                }
            });
        }
    }

    protected void saveFavorite(){
        if (mArticleBean != null){
            ArticleDataEntity articleDataEntity = new ArticleDataEntity(mArticleBean,101);
            articleDataEntity.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    // Re-queries after the async save so the button reflects what was actually
                    // stored.
                    checkFavorite();
                }
            });
        }
    }

    protected void deleteFavorite(){
        if (mArticleBean != null){
            ArticleDataEntity.deleteAllAsync(ArticleDataEntity.class, "articleId = ? and type = ? and articleType =? ",
                    mArticleBean.articleId,String.valueOf(101),String.valueOf(getArticleType())).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {
                    // Re-queries after the async delete so the button is deselected once the row
                    // is gone.
                    checkFavorite();
                }
            });
        }
    }

    protected void deleteHistory(){
        if (mArticleBean != null){
            // 102 marks a history record
            ArticleDataEntity.deleteAllAsync(ArticleDataEntity.class,"articleId = ? and type = ? and articleType =? ",
                    mArticleBean.articleId,String.valueOf(102),String.valueOf(getArticleType())).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
        }
    }

    /**
     * Deletes the file for the current article's download URL, then its records of type
     * mRemoveType as set by setRemoveType.
     */
    protected void remove(){
        DownloadUtils.getInstance().deleteFile(getDownloadUrl());
        ArticleDataEntity.delete(mArticleBean.articleId,mArticleBean.articleType,mRemoveType);
    }
}
