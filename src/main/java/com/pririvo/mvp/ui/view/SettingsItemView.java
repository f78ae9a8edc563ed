/*
 * A settings row built from an inflated layout: the constructor reads styled attributes into
 * fields, then setDatas pushes every field into the child views. Each content setter stores its
 * value and reruns the whole of setDatas, so visibilities, background and colours are all
 * reapplied together. The switch's listeners are only wired when showSwitch is already true.
 * setItemEnabled dims the row and makes onInterceptTouchEvent swallow touches so that no child
 * reacts.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 设置页item
 *
 */
public class SettingsItemView extends LinearLayout {

    /**
     * Values for bgColorIndex, matched in setDatas; any other value falls back to the
     * no-background drawable.
     */
    public static final int ITEM_BG_NONE = 0;
    public static final int ITEM_BG_WHITE = 1;
    public static final int ITEM_BG_GRAY = 2;

    public Context context;
    public String category;
    public CharSequence title;
    public CharSequence desc;
    /**
     * Has no styled attribute, so it starts null and its text view stays hidden until
     * setRightDescText is called.
     */
    public CharSequence rightDesc;
    public Drawable iconDrawable;
    public int iconTintColor;
    public int rightDescColor;
    public int titleColor;
    public int bgColorIndex;

    public boolean showRightImg;
    public Drawable rightImgDrawable;
    public boolean showBottomLine;

    public boolean showSwitch;

    public AppCompatImageView iconImg;
    public TextView categoryText;
    public LinearLayout clickLayout;
    public TextView titleText;
    public TextView descText;
    public TextView rightDescText;
    public SwitchButton mRightSwitch;
    public ImageView mRightImg;    //右侧图片

    public View bottomDivider;

    //默认可用
    public boolean mRightSwitchEnabled = true;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        // The layout is inflated into this row before initViews looks up the children it adds.
        View.inflate(context, R.layout.view_settings_item, this);
        initAttrs(attrs);
        initViews();
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        // Attributes are read by index into the SettingsItemView styleable. The defaults are
        // background index 1 (white), bottom line shown, no switch, no right image, no tint (0),
        // and black_80 and black_60 for the title and right text colours.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);

        category = array.getString(1);
        title = array.getString(10);
        desc = array.getString(2);

        iconDrawable = array.getDrawable(3);
        iconTintColor = array.getColor(4, 0);
        titleColor = array.getColor(11, getResources().getColor(R.color.black_80));
        rightDescColor = array.getColor(5, getResources().getColor(R.color.black_60));

        showSwitch = array.getBoolean(9, false);
        bgColorIndex = array.getInt(0, 1);
        showBottomLine = array.getBoolean(7, true);

        showRightImg = array.getBoolean(8, false);
        rightImgDrawable = array.getDrawable(6);
        array.recycle();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        categoryText = findViewById(R.id.text_setting_item_category);
        iconImg = findViewById(R.id.img_setting_item);
        clickLayout = findViewById(R.id.ll_setting_item_click);
        titleText = findViewById(R.id.text_setting_item_title);
        descText = findViewById(R.id.text_setting_item_desc);
        rightDescText = findViewById(R.id.text_setting_item_right_desc);
        mRightSwitch = findViewById(R.id.switch_setting_item_right);
        mRightImg = findViewById(R.id.img_settings_item_right);
        bottomDivider = findViewById(R.id.setting_item_bottom_divider);
        // The divider's visibility is applied here and in showBottomLine, not in setDatas, so
        // setters that rerun setDatas leave it alone.
        bottomDivider.setVisibility(showBottomLine ? VISIBLE : GONE);
        setDatas();
    }

    private void setDatas() {
        switch (bgColorIndex) {
            case ITEM_BG_NONE:
            default:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_none);
                break;
            case ITEM_BG_WHITE:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_white);
                break;
            case ITEM_BG_GRAY:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_gray);
                break;
        }

        // Without an icon the divider starts at the left edge; with one it starts 66 dp in.
        if (iconDrawable == null) {
            iconImg.setVisibility(GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams();
            layoutParams.leftMargin = 0;
            bottomDivider.setLayoutParams(layoutParams);
        } else {
            iconImg.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams();
            layoutParams.leftMargin = Utilities.pxFromDp(66, getResources().getDisplayMetrics());
            bottomDivider.setLayoutParams(layoutParams);
            iconImg.setImageDrawable(iconDrawable);
            // A tint of 0 means no tint, so an icon without a tint attribute keeps its own
            // colours.
            if (iconTintColor != 0) {
                iconImg.setColorFilter(iconTintColor);
            }
        }

        // Category, desc and rightDesc follow the same rule: null or empty text hides the view
        // instead of leaving a blank line.
        if (TextUtils.isEmpty(category)) {
            categoryText.setVisibility(GONE);
        } else {
            categoryText.setVisibility(VISIBLE);
            categoryText.setText(category);
        }

        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            descText.setText(desc);
        }

        if (TextUtils.isEmpty(rightDesc)) {
            rightDescText.setVisibility(GONE);
        } else {
            rightDescText.setVisibility(VISIBLE);
            rightDescText.setText(rightDesc);
        }

        if (showSwitch) {
            mRightSwitch.setVisibility(VISIBLE);
        } else {
            mRightSwitch.setVisibility(GONE);
        }

        // The drawable is set even while the image is hidden, so a later setShowRightImg(true)
        // shows it without setting it again.
        mRightImg.setImageDrawable(rightImgDrawable);
        if (showRightImg) {
            mRightImg.setVisibility(VISIBLE);
        } else {
            mRightImg.setVisibility(GONE);
        }

        titleText.setTextColor(titleColor);
        // A null title is shown as empty text.
        titleText.setText(title == null ? "" : title);
        rightDescText.setTextColor(rightDescColor);
    }

    /**
     * 设置category的text
     *
     * @param category text
     */
    public void setCategoryText(String category) {
        this.category = category;
        setDatas();
    }

    /**
     * 设置desc的text
     *
     * @param desc text
     */
    public void setDescText(CharSequence desc) {
        this.desc = desc;
        setDatas();
    }

    /**
     * 设置icon的drawable
     *
     * @param drawable drawable
     */
    public void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        setDatas();
    }

    /**
     * 设置item的背景
     *
     * @param color 可选值为0，1，2。
     */
    public void setItemBg(int color) {
        this.bgColorIndex = color;
        setDatas();
    }

    public void setItemEnabled(boolean enabled) {
        // Besides setting the View enabled state, the flag feeds onInterceptTouchEvent; e.g. false
        // gives alpha 0.5, and the row then takes all touches itself.
        super.setEnabled(enabled);
        mRightSwitchEnabled = enabled;
        if (enabled) {
            setAlpha(1);
        } else {
            setAlpha(0.5f);
        }
        // This runs for both states, so after this call the switch itself is never clickable.
        mRightSwitch.setClickable(false);
    }

    /**
     * 设置switch的选中状态
     *
     * @param checked 是否需要选中
     */
    public void checkSwitch(boolean checked) {
        // This overload also makes the switch non-clickable, then sets its state through the
        // non-animated path (notDrawable false).
        mRightSwitch.setClickable(false);
        checkSwitch(checked, false);
    }

    public void checkSwitch(boolean checked, boolean notDrawable) {
        // true goes through the library's setChecked; false uses setCheckedImmediately, which sets
        // the state without the switch animation.
        if (notDrawable) {
            mRightSwitch.setChecked(checked);
        } else {
            mRightSwitch.setCheckedImmediately(checked);
        }
    }

    /**
     * 返回switch的选中状态
     *
     * @return switch 的选中状态
     */
    public boolean isSwitchChecked() {
        return mRightSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener or a hidden switch makes this a silent no-op, so showSwitch must be set,
        // by attribute or by setShowSwitch, before registering.
        if (listener != null && showSwitch) {
            mRightSwitch.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 设置switch的点击事件
     *
     * @param listener 点击事件回调
     */
    public void setSwitchButtonOnClickListener(OnClickListener listener) {
        if (listener != null && showSwitch) {
            mRightSwitch.setOnClickListener(listener);
        }
    }

    /**
     * 设置itemView的点击事件
     *
     * @param l 点击事件回调
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks are routed to the inner click layout rather than to this LinearLayout;
        // getClickContent returns the same view.
        clickLayout.setOnClickListener(l);
    }

    /**
     * 设置titl的颜色
     *
     * @param color 颜色值
     */
    public void setTitleColor(int color) {
        this.titleColor = color;
        setDatas();
    }

    /**
     * 设置item右侧的图片
     *
     * @param drawable drawable
     */
    public void setRightImg(Drawable drawable) {
        this.rightImgDrawable = drawable;
        setDatas();
    }

    /**
     * 设置右侧图标的可见性
     *
     * @param show 是否需要展示
     */
    public void setShowRightImg(boolean show) {
        this.showRightImg = show;
        setDatas();
    }

    /**
     * 设置item中的title
     *
     * @param text text
     */
    public void setTitleText(CharSequence text) {
        this.title = text;
        setDatas();
    }

    /**
     * 设置item中的rightDesc
     *
     * @param text text
     */
    public void setRightDescText(CharSequence text) {
        this.rightDesc = text;
        setDatas();
    }

    /**
     * 获取title
     *
     * @return title title
     */
    public CharSequence getTitle() {
        return title;
    }

    /**
     * 返回点击事件所需的view
     *
     * @return 点击事件所需的view
     */
    public View getClickContent() {
        return clickLayout;
    }

    /**
     * 设置是否展示itemview底部的展示
     */
    public void showBottomLine(boolean isVisible) {
        showBottomLine = isVisible;
        bottomDivider.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    //用于控制开关的点击事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning true intercepts the gesture, so this row's own onTouchEvent
        // gets it and the switch and click layout receive nothing.
        if (mRightSwitchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
        setDatas();
    }
}
