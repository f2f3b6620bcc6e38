package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletro.flowapp.utils.GlideUtils;

/**
 * Top bar of a frame: a row of components (a title, or an icon) and an
 * optional underline. Each component view carries its NavItem id as tag.
 */
public class NavigationView extends FrameLayout {
    private final LinearLayout mComponents;
    private final View mUnderline;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mComponents = new LinearLayout(context);
        mComponents.setGravity(Gravity.CENTER_VERTICAL);
        addView(mComponents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mUnderline = new View(context);
        mUnderline.setVisibility(GONE);
        // The height of 1 is in pixels, not dp.
        addView(mUnderline, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    /**
     * Type 1 is a title that takes the free width; any other type is an icon loaded from iconUrl.
     * Paddings are in dp, the font size in sp (0 keeps the default).
     */
    public void addComponent(NavItem item) {
        View view;
        LinearLayout.LayoutParams params;
        if (item.type == 1) {
            TextView title = new TextView(getContext());
            title.setText(item.title);
            // titleColor needs to be set, because its default of 0 is a fully transparent colour.
            title.setTextColor(item.titleColor);
            title.setGravity(Gravity.CENTER);
            if (item.fontSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize);
            }
            view = title;
            // With width 0 and weight 1, the title takes whatever width the icons leave; several
            // titles share it.
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        } else {
            ImageView icon = new ImageView(getContext());
            // With adjustViewBounds, the icon's width follows the image's aspect ratio at the
            // bar's height.
            icon.setAdjustViewBounds(true);
            GlideUtils.load(getContext(), item.iconUrl, icon);
            view = icon;
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        float density = getResources().getDisplayMetrics().density;
        // dp is converted to px by truncating, so 5 dp at density 1.5 gives 7 px.
        view.setPadding((int) (item.paddingLeft * density), 0, (int) (item.paddingRight * density), 0);
        // Callers can find a component with findViewWithTag(id).
        view.setTag(item.id);
        mComponents.addView(view, params);
    }

    public void setBackgroundUrl(String url) {
        GlideUtils.loadBackground(getContext(), url, this);
    }

    public void setUnderlineColor(int color) {
        mUnderline.setBackgroundColor(color);
        // The underline stays hidden until a colour is set.
        mUnderline.setVisibility(VISIBLE);
    }

    public static class NavItem {
        public String id;
        public int type;
        public String title;
        public int titleColor;
        public String iconUrl;
        public int paddingLeft;
        public int paddingRight;
        public int fontSize;
    }
}
