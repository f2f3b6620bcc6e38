/*
 * Plays a book as a swipeable pager of audio pages, with one KidBookFragment for each AudioBean
 * taken from the ArticleBean in the intent. The play button's selected state means paused. When
 * the adapter's setPrimaryItem shows a new page, it allows playback on that page's fragment only
 * while not paused, stops the page it replaced, and records currentPosition. The prev and next
 * buttons, and each fragment's play-complete callback, move the pager by one page within the list
 * bounds. Audio focus is requested in onStart and given up in onStop.
 */
package com.evtetor.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.evtetor.ui.fragment.KidBookFragment;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayBookActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = PlayBookActivity.class.getSimpleName();
    /**
     * Intent extra key for the Serializable ArticleBean whose audios list becomes the pages.
     */
    public static final String KEY_ARTICLE_BEAN = "article_bean";
    private ViewPager viewPager;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivPrev;
    private ImageView ivPlay;
    private ImageView ivNext;

    private PlayBookAdapter mAdapter;
    private AudioManager mAudioManager;
    private ArticleBean articleBean;
    /**
     * Starts as an empty list so getCount and the title lookup work when no bean arrives; initData
     * then points it at the bean's own list.
     */
    private List<AudioBean> audioBeans = new ArrayList<>();
    /**
     * Index of the page the adapter last made primary; only setPrimaryItem writes it, and playNext
     * and playPrev step from it.
     */
    private int currentPosition;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_book;
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewpager);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        ivPrev = findViewById(R.id.iv_prev);
        ivPlay = findViewById(R.id.iv_play);
        ivNext = findViewById(R.id.iv_next);
    }

    protected void getArticleBean() {
        // May be null when the intent carries no KEY_ARTICLE_BEAN extra; initData then leaves
        // audioBeans empty.
        articleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_ARTICLE_BEAN);
    }

    @Override
    public void initData() {
        super.initData();
        getArticleBean();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (articleBean != null) {
            audioBeans = articleBean.audios;
        }
        mAdapter = new PlayBookAdapter(getSupportFragmentManager());
        CommonUtils.controlViewPagerSpeed(this, viewPager, 200);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        // The first audio's title is shown before any page is selected; a book without pages
        // shows none.
        if (!audioBeans.isEmpty()) {
            tvTitle.setText(audioBeans.get(0).title);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than these four ids fall through and are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_next:
                playNext();
                break;
            case R.id.iv_play:
                playOrPause();
                break;
            case R.id.iv_prev:
                playPrev();

                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes audioBeans directly because the adapter's getCount is the size of
        // that list.
        AudioBean audioBean = this.audioBeans.get(position);
        if (audioBean != null) {
            tvTitle.setText(audioBean.title);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        abandonAudioFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Toggles the paused state. Pausing stops the current fragment. Resuming only allows the
     * fragment to play again. The null checks cover the time before any page has become primary.
     */
    private void playOrPause() {
        if (!ivPlay.isSelected()) {
            ivPlay.setSelected(true);
            if (mAdapter.getCurrentFragment() != null) {
                mAdapter.getCurrentFragment().pausePlay();
            }
        } else {
            ivPlay.setSelected(false);
            if (mAdapter.getCurrentFragment() != null) {
                mAdapter.getCurrentFragment().setAllowPlay(true);
            }
        }
    }

    /**
     * True while the play button is not selected, that is, not paused; consulted when a page
     * becomes primary and when a page finishes playing.
     */
    private boolean autoPlay() {
        return !ivPlay.isSelected();
    }

    /**
     * With 3 audios and currentPosition 2, the check 2 < 2 fails and a toast is shown. Otherwise
     * moving the pager leads to setPrimaryItem, which updates currentPosition.
     */
    private void playNext() {
        if (currentPosition < (audioBeans.size() - 1)) {
            viewPager.setCurrentItem(currentPosition + 1);
        } else {
            ToastUtils.showToast("已经是最后一页");
        }
    }

    private void playPrev() {
        // On the first page a toast is shown instead of moving.
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition - 1);
        } else {
            ToastUtils.showToast("已经是第一页");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestAudioFocus();
    }

    /**
     * Returns false when no AudioManager was obtained or focus was not granted; onStart does not
     * use the result.
     */
    public boolean requestAudioFocus() {
        return mAudioManager != null &&
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Builds a fresh fragment for each page and tracks which one is primary, so that only the
     * visible page is allowed to play.
     */
    class PlayBookAdapter extends FragmentStatePagerAdapter {
        private KidBookFragment currentFragment;
        /**
         * The fragment that was primary before currentFragment; it gets setAllowPlay(false) when
         * it is replaced.
         */
        private KidBookFragment lastFragment;

        public PlayBookAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its AudioBean as the "music" argument. When that audio
            // completes, its listener advances to the next page unless the user has paused.
            AudioBean audioBean = audioBeans.get(position);
            KidBookFragment myFragment = new KidBookFragment();

            Bundle myBundle = new Bundle();
            myBundle.putSerializable("music", audioBean);

            myFragment.setArguments(myBundle);

            myFragment.setOnPlayCompleteListener(new KidBookFragment.OnPlayCompleteListener() {
                @Override
                public void onPlayComplete() {
                    if (autoPlay()) {
                        playNext();
                    }
                }
            });
            return myFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((KidBookFragment) object).setOnPlayCompleteListener(null);
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            KidBookFragment item = (KidBookFragment) object;
            // setPrimaryItem can be called again for the page that is already primary; this check
            // limits the play switch to actual page changes.
            if (currentFragment != item) {
                if (null != currentFragment) {
                    lastFragment = currentFragment;
                    lastFragment.setAllowPlay(false);
                }

                currentFragment = item;
                // A page reached while paused stays paused.
                currentFragment.setAllowPlay(autoPlay());
                currentPosition = position;
            }
        }

        public KidBookFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            // An empty audio list gives a pager with no pages.
            return audioBeans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return audioBeans.get(position).title;
        }
    }
}
