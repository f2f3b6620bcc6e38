/*
 * Shows the audio player's current queue in a dialog pinned to the bottom of the screen at 60% of
 * its height. onCreateView builds the view and starts loadAudioList, which copies AudioPlayer's
 * article list into playlist off the main thread and then, on the main thread, attaches the
 * adapter and a divider and scrolls to the playing item. The inner adapter highlights the row at
 * AudioPlayer's play position, switches playback on tap, and removes a row 500 ms after its delete
 * button is tapped, with mDeleteFlag blocking overlapping deletes. The repeat-mode control cycles
 * a mode stored in preferences under "play_mode".
 */
package com.evtetor.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.PlayModeEnum;
import com.evtetor.widget.AlertDialogUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueFragment extends DialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PlayQueueAdapter adapter;
    /**
     * Copy of the player's list, filled by loadAudioList; it stays null until the task runs, and
     * the adapter is built over this same list, so clearing it empties the rows.
     */
    private ArrayList<ArticleBean> playlist;
    /**
     * Set in onAttach; the background load is skipped while it is null.
     */
    public Context mContext;

    private TextView mTvDeleteAll;
    private TextView mTvClose;
    private View mRepeatMode;
    private TextView mRepeatTitle;
    private ImageView mRepeatIcon;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    /**
     * Bound to the main looper so delayed deletes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True while no delete is pending; a delete tap clears it and the delayed removal sets it
     * again, so further delete taps within the 500 ms window are ignored.
     */
    private boolean mDeleteFlag = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.UpDialogFragment);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window gravity is set before inflating so the dialog sits at the bottom centre of the
        // screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);
        View view = inflater.inflate(R.layout.fragment_play_queue, container);

        mRepeatMode = view.findViewById(R.id.ll_repeat_mode);
        mRepeatTitle = view.findViewById(R.id.tv_repeat_title);
        mRepeatIcon = view.findViewById(R.id.iv_repeat_icon);
        mTvDeleteAll = view.findViewById(R.id.tv_delete_all);
        mTvClose = view.findViewById(R.id.tv_close);

        mRepeatIcon.setOnClickListener(this);
        mRepeatTitle.setOnClickListener(this);
        mTvDeleteAll.setOnClickListener(this);
        mTvClose.setOnClickListener(this);

        // Must follow the findViewById calls, because initPlayMode writes to mRepeatIcon and
        // mRepeatTitle.
        initPlayMode();

        recyclerView = view.findViewById(R.id.play_list);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list has no adapter until the task's onPostExecute runs.
        new loadAudioList().execute();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // For example, a 1920 px tall display gives a dialog height of 1152 px.
        int dialogHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.6);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        getDialog().setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_repeat_title:
            case R.id.iv_repeat_icon:
                switchPlayMode();
                break;
            case R.id.tv_delete_all:
                // Only the confirm button clears anything; playlist and adapter are checked
                // because an empty or failed load leaves the adapter null.
                AlertDialogUtils.showAlertDialog("", "确定清空所有歌曲？", "取消", "确定", false, false, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioPlayer.get().deleteAll();
                        if (playlist != null) {
                            playlist.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, getActivity());
                break;
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void switchPlayMode() {
        // The cycle is LOOP to SHUFFLE to SINGLE and back to LOOP, reading the stored int with 0
        // as the default.
        PlayModeEnum mode = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                ToastUtils.showToast(getString(R.string.mode_shuffle));
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                ToastUtils.showToast(getString(R.string.mode_one));
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                ToastUtils.showToast(getString(R.string.mode_loop));
                break;
        }
        // The new mode is saved before initPlayMode, which reads it back from preferences to
        // refresh the icon and title.
        PreUtils.putInt("play_mode", mode.value());
        initPlayMode();
    }

    private void initPlayMode() {
        int mode = PreUtils.getInt("play_mode", 0);
        // The icon's drawable level is the stored mode value itself.
        mRepeatIcon.setImageLevel(mode);
        mRepeatTitle.setText(PlayModeEnum.nameof(mode));
    }

    /**
     * The adapter registers itself for row taps and child-view taps, so all click handling stays
     * inside this class.
     */
    class PlayQueueAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        public PlayQueueAdapter(@Nullable List<ArticleBean> data) {
            super(R.layout.list_item_play_queue, data);
            setOnItemClickListener(this);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArticleBean item) {
            helper.setText(R.id.play_list_musicname, item.title);
            helper.setText(R.id.play_list_artist, "");
            // Registers the delete button as a child view so taps on it reach onItemChildClick
            // instead of onItemClick.
            helper.addOnClickListener(R.id.play_list_delete);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Each bind compares the row with AudioPlayer's current position, so rebinding the old
            // and new playing rows is enough to move the highlight.
            if (position == AudioPlayer.get().getPlayPosition()) {
                holder.setVisible(R.id.pb_playing, true);
                holder.setTextColor(R.id.play_list_musicname, getResources().getColor(R.color.main_yellow));
            } else {
                holder.setVisible(R.id.pb_playing, false);
                holder.setTextColor(R.id.play_list_musicname, getResources().getColor(R.color.text_color_default));
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Tapping the row already playing does nothing; for example, with row 2 playing,
            // tapping row 5 calls play(5) and rebinds rows 5 and 2.
            int playingPosition = AudioPlayer.get().getPlayPosition();
            if (playingPosition != position) {
                AudioPlayer.get().play(position);
                notifyItemChanged(position);
                notifyItemChanged(playingPosition);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.play_list_delete && mDeleteFlag) {
                mDeleteFlag = false;
                // The position captured at tap time is used 500 ms later, when the removal
                // actually runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The item is removed from the player first, then from the adapter's data,
                        // which also notifies the list.
                        AudioPlayer.get().delete((ArticleBean) adapter.getData().get(position));
                        remove(position);

                        // True only when the removed row was the last one; for example, deleting
                        // index 3 of 4 leaves a size of 3, so row 0 is rebound.
                        if (position == adapter.getData().size()) {
                            notifyItemChanged(0);
                        }
                        mDeleteFlag = true;
                    }
                }, 500);
            }
        }
    }


    /**
     * 加载播放列表
     */
    private class loadAudioList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is loaded without a context; an exception is only printed, leaving playlist
            // null or empty, so onPostExecute shows nothing.
            if (mContext != null) {
                try {
                    List<ArticleBean> articleList = AudioPlayer.get().getArticleList();
                    // A new list is used, so removing rows in the adapter does not touch the
                    // player's list; the player is updated separately through delete and
                    // deleteAll.
                    playlist = new ArrayList<>();
                    playlist.addAll(articleList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With an empty or missing list, no adapter or divider is attached.
            if (playlist != null && playlist.size() > 0) {
                adapter = new PlayQueueAdapter(playlist);
                recyclerView.setAdapter(adapter);
                // Divider whose item offsets are forced to zero, so rows reserve no extra space
                // for it.
                itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.set(0, 0, 0, 0);
                    }
                };
                itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.color_C1C1C1)));
                recyclerView.addItemDecoration(itemDecoration);
                // Brings the currently playing item into view when the queue opens.
                recyclerView.scrollToPosition(AudioPlayer.get().getPlayPosition());
            }
        }
    }
}
