package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard JiaoZi player with its state readable from outside.
 */
public class MVideoPlayer extends JZVideoPlayerStandard {

    public MVideoPlayer(Context context) {
        super(context);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives read-only access to the inherited currentState field, whose values are the player's
     * own state values.
     */
    public int getCurrentState() {
        return currentState;
    }
}
