/*
 * Shows a star-rating prompt, counts how often it has appeared, and sends the user on by score.
 * The static show helpers create the dialog, attach a dismiss listener and save the last-show
 * time. onCreate inflates the layout, records a use of the feature and reads the count into
 * shownTimes, which sets the negative-button label and goes into every analytics event. The custom
 * star view reports touches through a listener to refreshData, which sets mCurrentRating, the
 * face, the texts and whether submit is enabled. On submit, five stars open the app's store page
 * and any lower score opens an email draft with device details.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.Utilities;
import com.pririvo.mvp.ui.hiboard.usestate.Features;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RatingDialog extends BaseDialog implements View.OnClickListener {
    public Context context;

    public TextView negText;
    public TextView posText;

    public TextView mHeadText;
    public TextView mDescText;

    public ImageView mFaceImg;

    public RatingStarView mRatingStartView;

    /**
     * Holds the last value passed through refreshData, kept within 0 to 5; 0 means no star is
     * chosen and keeps the submit button disabled.
     */
    public int mCurrentRating = 0;

    /**
     * Filled in onCreate from the feature's use count, read right after onUsed records this
     * showing, and sent as TIMES with each event.
     */
    public int shownTimes = 0;//去弹框的次数

    /**
     * Holds one of the From constants; onCreate compares it with From.GUIDE through equals, so it
     * must not be null by then.
     */
    public String from;

    public RatingDialog(@NonNull Context context, @From String from) {
        super(context);
        this.context = context;
        this.from = from;
    }

    public static void show(Context context, @From String from) {
        show(context, from, null);
    }

    /**
     * Returns without showing anything when the context fails Utilities.isValidateContext, so a
     * rejected context leaves the stored last-show time unchanged.
     */
    public static void show(Context context, @From String from, final DialogInterface.OnDismissListener dismissListener) {
        if (!Utilities.isValidateContext(context)) {
            return;
        }

        Dialog dialog = new RatingDialog(context, from);
        dialog.show();

        // The listener is attached after show(); either the caller's listener or an empty one is
        // set.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        Preferences.saveGuideRatingLastShowTime(context, System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so root layout params are not applied; the window size is set
        // explicitly at the end of onCreate instead.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_rating, null);

        mFaceImg = view.findViewById(R.id.img_rating_face);
        mHeadText = view.findViewById(R.id.text_rating_dialog_head);
        mDescText = view.findViewById(R.id.text_rating_dialog_desc);
        negText = view.findViewById(R.id.text_ask_dialog_neg);
        posText = view.findViewById(R.id.text_ask_dialog_pos);

        negText.setOnClickListener(this);
        posText.setOnClickListener(this);
        view.findViewById(R.id.img_guide_rating_dialog_close).setOnClickListener(this);

        // onUsed must run before getUseCount so that shownTimes reflects this showing, and both
        // must run before sendEvent(SHOW) so the event carries that count.
        Features.FUNCTION_RATING_DIALOG.onUsed(context);
        shownTimes = Features.FUNCTION_RATING_DIALOG.getUseCount(context);
        sendEvent(Action.SHOW);

        // From the guide, a second or later showing (shownTimes 2 or more) offers "never" and a
        // first showing offers "later"; from settings the label is always "cancel".
        if (shouldShowNever()) {
            negText.setText(R.string.never);
        } else if (from.equals(From.GUIDE)) {
            negText.setText(R.string.later);
        } else {
            negText.setText(R.string.cancel);
        }
        posText.setText(R.string.submit);

        // The star view is built in code and inserted directly after the face image in the image's
        // parent; the cast assumes that parent is a ViewGroup.
        mRatingStartView = new RatingStarView(context);
        mRatingStartView.setOnRatingChanedListener(new OnRatingChanedListener() {
            @Override
            public void onRatingChanged(int rating) {
                refreshData(rating);
            }
        });

        ViewParent starParentView = mFaceImg.getParent();
        ViewGroup parent = (ViewGroup) starParentView;
        int index = parent.indexOfChild(mFaceImg);
        parent.addView(mRatingStartView, index + 1);

        // Starts at rating 0, so the neutral face and the rating_0 texts show and submit stays
        // disabled until a star is touched.
        refreshData(0);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Sets the dialog width to 75% of the screen, so a 1080 px screen gives 810 px; the
            // height wraps the content.
            attributes.width = (int) (screenWidth * 0.75);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Clamps the rating to 0..5, then picks the texts and face: 0 has its own heading and
     * description with the neutral face; 1 to 3 use the dislike face and shared description; 4
     * uses the neutral face with the shared description; 5 uses the love face and its own
     * description.
     */
    private void refreshData(int rating) {
        if (rating < 0) {
            rating = 0;
        }

        if (rating > 5) {
            rating = 5;
        }

        mCurrentRating = rating;

        int faceImgResId = R.drawable.bg_rating_dislike;
        int headTitleResId = 0;
        int descTitleResId = R.string.rating_1234_desc;

        switch (rating) {
            case 0:
                headTitleResId = R.string.rating_0_head;
                descTitleResId = R.string.rating_0_desc;
                faceImgResId = R.drawable.bg_rating_normal;
                break;

            case 1:
                headTitleResId = R.string.rating_1_head;
                break;

            case 2:
                headTitleResId = R.string.rating_2_head;
                break;

            case 3:
                headTitleResId = R.string.rating_3_head;
                break;

            case 4:
                headTitleResId = R.string.rating_4_head;
                faceImgResId = R.drawable.bg_rating_normal;
                break;

            case 5:
                headTitleResId = R.string.rating_5_head;
                faceImgResId = R.drawable.bg_rating_love;
                descTitleResId = R.string.rating_5_desc;

                break;
            default:
                faceImgResId = 0;
                descTitleResId = 0;
                break;
        }

        mFaceImg.setImageResource(faceImgResId);
        mHeadText.setText(headTitleResId);
        mDescText.setText(descTitleResId);

        // Enables submit for any rating other than 0.
        boolean enable = (mCurrentRating != 0);
        posText.setEnabled(enable);
    }

    /**
     * Maps the action to an event name, adds RATING only for submits, and adds FROM and TIMES in
     * every case; nothing is sent when there is no event name or the context is null.
     */
    private void sendEvent(@Action int action) {
        Map<String, String> para = new HashMap<>();
        String event = null;
        switch (action) {
            case Action.SHOW:
                event = "rating_guide_show";
                break;
            case Action.SUBMIT:
                event = "rating_guide_submit";
                para.put("RATING", String.valueOf(mCurrentRating));
                break;
            case Action.NEGATIVE:
                event = "rating_guide_negative";
                break;
            default:
                break;
        }

        para.put("FROM", from);
        para.put("TIMES", String.valueOf(shownTimes));

        if (event != null && !event.isEmpty() && context != null) {
            StatisticalManager.getInstance().sendAllEvent(context, event, para);
        }
    }

    /**
     * Only the guide source can offer "never", and only after more than one showing.
     */
    private boolean shouldShowNever() {
        return shownTimes > 1 && from.equals(From.GUIDE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The guide prompt is switched off here only when the button was labelled "never"; "later"
        // and "cancel" just send the event and dismiss.
        if (id == R.id.text_ask_dialog_neg) {//取消 / 以后再说 / 不再提醒
            if (shouldShowNever()) {
                Preferences.saveShouldShowGuideRating(context, false);
            }
            sendEvent(Action.NEGATIVE);
            dismiss();
        } else if (id == R.id.text_ask_dialog_pos) {//确定
            // Submitting turns off the guide prompt for every score. mCurrentRating stays readable
            // after dismiss because it is a field, so sendEvent and submit still see it.
            Preferences.saveShouldShowGuideRating(context, false);
            dismiss();
            sendEvent(Action.SUBMIT);
            submit();
        } else if (id == R.id.img_guide_rating_dialog_close) {//关闭按钮
            // Dismisses without sending any event or changing preferences.
            dismiss();
        }
    }

    /**
     * 5分, Google play, 其他, Email
     */
    private void submit() {
        // Ratings below 5 open an email draft whose subject holds the app name and version and
        // whose body lists device model, OS release and display language; any exception, such as
        // having no mail activity, is caught and printed.
        if (mCurrentRating < 5) {
            try {
                Configuration config = this.context.getResources().getConfiguration();
                Locale sysLocale = config.locale;

                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:feedback@mail.example"));
                data.putExtra(Intent.EXTRA_SUBJECT, this.context.getString(R.string.app_name)
                        + " - \t" + Utilities.getCurrentVersionName(this.context) + " Rating");
                data.putExtra(Intent.EXTRA_TEXT, "Device:" + Build.MODEL + "\n" + "Android OS:" + Build.VERSION.RELEASE + "\n" +
                        "Language:" + sysLocale.getDisplayLanguage() + "\n\n");
                context.startActivity(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Five stars open this app's own package in the store through DownloadAppManager,
            // tagged "rating".
            DownloadAppManager.getInstance().openAppInStore(context, context.getPackageName(), "rating");
        }
    }

    /**
     * Draws five stars across the full measured width and turns the touch position into a 1-based
     * rating.
     */
    private static class RatingStarView extends View {
        public final int STAR_COUNT = 5;

        public Drawable starOnD;
        public Drawable starOffD;

        public Context context;

        public int currentRating;
        public int height;
        public int width;
        public int topBottomPadding;
        public int starSize;
        public int spaceDiff;

        public OnRatingChanedListener listener;

        public Rect starDrawingRect = new Rect();

        public RatingStarView(Context context) {
            this(context, null);
        }

        public RatingStarView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            this.context = this.getContext();
            starOnD = getResources().getDrawable(R.drawable.ic_star_on);
            starOffD = getResources().getDrawable(R.drawable.ic_star_off);
            starSize = ToolUtils.dpToPx(context, 30);
        }

        @Override
        public void onDraw(Canvas canvas) {
            for (int i = 0; i < STAR_COUNT; i++) {
                // The gaps are spaced evenly, with a gap of spaceDiff before each star. With width
                // 600 and starSize 90, spaceDiff is (600-450)/6 = 25, so the stars start at 25,
                // 140, 255, 370 and 485, and the last one ends at 575.
                int left = spaceDiff * (i + 1) + i * starSize;
                starDrawingRect.set(left, topBottomPadding, left + starSize, topBottomPadding + starSize);
                Drawable point;
                // Stars whose index is below currentRating are drawn filled, so a rating of 3
                // fills the first three.
                if (i < currentRating) {
                    point = starOnD;
                    point.setBounds(starDrawingRect);
                    point.draw(canvas);
                } else {
                    point = starOffD;
                    point.setBounds(starDrawingRect);
                    point.draw(canvas);
                }
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the offered width whatever the spec mode; the height is the 30dp star plus 8dp
            // above and below.
            width = MeasureSpec.getSize(widthMeasureSpec);
            topBottomPadding = ToolUtils.dpToPx(context, 8);
            height = 2 * topBottomPadding + starSize;

            // Uses integer division; if the width is smaller than five stars, the gap goes
            // negative and the stars overlap.
            spaceDiff = (width - STAR_COUNT * starSize) / (STAR_COUNT + 1);
            setMeasuredDimension(width, height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkTouchingRating(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkTouchingRating(event);
                    break;
                default:
                    break;
            }

            // Returning true for every event keeps the gesture on this view, so MOVE events keep
            // arriving after DOWN.
            return true;
        }

        private void checkTouchingRating(MotionEvent event) {
            // Touches count only inside a band that trims half the padding from the top and from
            // the bottom.
            int top = topBottomPadding / 2;
            int bottom = height - top;
            // The rating comes from five equal slots across the width, not from the star bounds.
            // With width 600, each slot is 120, so x 250 gives (int)(250/120) = 2, plus 1 = 3.
            float eachStarPer = width / (STAR_COUNT + 0f);
            float x = event.getX();
            float y = event.getY();
            int rating = -1;
            if (y >= top && y <= bottom) {
                rating = (int) (x / eachStarPer) + 1;
            }

            // The view redraws and notifies the listener only when the value changes, so dragging
            // within one slot does not call refreshData again.
            if (rating >= 0 && rating != currentRating) {
                currentRating = rating;
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(currentRating);
                }
            }

        }

        public void setOnRatingChanedListener(OnRatingChanedListener listener) {
            this.listener = listener;
        }
    }

    private interface OnRatingChanedListener {
        void onRatingChanged(int rating);
    }

    @IntDef(value = {
            Action.SHOW,
            Action.SUBMIT,
            Action.NEGATIVE,
    })
    private @interface Action {
        int SHOW = 0;
        int SUBMIT = 1;
        int NEGATIVE = 2;
    }

    @StringDef(value = {
            From.GUIDE,
            From.SETTINGS
    })
    public @interface From {
        String GUIDE = "guide";
        String SETTINGS = "settings";
    }
}
