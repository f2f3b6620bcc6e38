// Stand-in for LrcView (me.wcy.lrcview), which the package registries this project reaches do not
// serve; written from the project's calls.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics from LRC text ("[mm:ss.xx]line", several time tags per line allowed), drawn centred on
 * the current line, which updateTime moves. Without lyrics the label is drawn. A tap on a line
 * offers its time to the OnPlayClickListener; when it is taken, that line becomes current.
 */
public class LrcView extends View {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private final List<Line> mLines = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private int mCurrentLine;
    private String mLabel = "";
    private OnPlayClickListener mOnPlayClickListener;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLineHeight = 32 * density;
    }

    /** Parses LRC text; lines without a time tag or text are left out. Empty text clears the lyrics. */
    public void loadLrc(String lrcText) {
        mLines.clear();
        for (String row : lrcText.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(row);
            int textStart = 0;
            List<Long> times = new ArrayList<>();
            while (matcher.find() && matcher.start() == textStart) {
                String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                long millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
                textStart = matcher.end();
            }
            String text = row.substring(textStart).trim();
            if (!text.isEmpty()) {
                for (long time : times) {
                    mLines.add(new Line(time, text));
                }
            }
        }
        Collections.sort(mLines);
        mCurrentLine = 0;
        invalidate();
    }

    public boolean hasLrc() {
        return !mLines.isEmpty();
    }

    /** Makes current the last line whose time is not after time (ms). */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i).mTime <= time) {
                line = i;
            }
        }
        if (line != mCurrentLine) {
            mCurrentLine = line;
            invalidate();
        }
    }

    /** Text drawn while there are no lyrics. */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
        if (!hasLrc()) {
            mPaint.setColor(0xFF999999);
            canvas.drawText(mLabel, x, centerY, mPaint);
            return;
        }
        for (int i = 0; i < mLines.size(); i++) {
            mPaint.setColor(i == mCurrentLine ? 0xFFFFB300 : 0xFF999999);
            canvas.drawText(mLines.get(i).mText, x, centerY + (i - mCurrentLine) * mLineHeight, mPaint);
        }
    }

    /**
     * A tap on a line offers its time here; in LrcView the time is offered only by the play button
     * shown while the lyrics are dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasLrc()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int line = mCurrentLine + Math.round((event.getY() - getHeight() / 2f) / mLineHeight);
            if (line >= 0 && line < mLines.size() && mOnPlayClickListener != null
                    && mOnPlayClickListener.onPlayClick(mLines.get(line).mTime)) {
                mCurrentLine = line;
                invalidate();
            }
        }
        return true;
    }

    public interface OnPlayClickListener {
        /** Returns whether playback moved to time (ms). */
        boolean onPlayClick(long time);
    }

    private static class Line implements Comparable<Line> {
        final long mTime;
        final String mText;

        Line(long time, String text) {
            mTime = time;
            mText = text;
        }

        @Override
        public int compareTo(Line other) {
            return Long.compare(mTime, other.mTime);
        }
    }
}
