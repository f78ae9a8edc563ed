package com.dorroto.sdk.amberadsdk.feed.base;

/**
 * Layout presets for feed slots. When several are given to AmberFeedManager, the highest level
 * wins, so DOUBLE_IMAGES_TEXTS (6) beats all others. Among equal levels the first one passed wins.
 */
public enum FeedMediaTemplate {
    HORIZONTAL_VIDEO(1.78F, 90, 5),
    T_TEXT_B_IMAGE(1.78F, 90, 5),
    T_IMAGE_B_TEXT(1.78F, 90, 5),
    T_TEXT_B_IMAGE_EXTRA(1.78F, 90, 5),
    T_TEXT_B_IMAGE_OVERLAY(1.78F, 60, 4),
    DOUBLE_IMAGES_TEXTS(1.78F, 150, 6),
    /** Single image template */
    SINGLE_IMAGE(1.78F, 16, 3),
    TEXT_OVERLAY_IMAGE(1.78F, 16, 3),
    /** Text left, image right */
    L_TEXT_R_IMAGE(4.0F, 32, 1),
    L_IMAGE_R_TEXT(4.0F, 32, 1),
    /** three images  template*/
    THREE_IMAGE(4.56F, 90, 2);
    // width / height ratio of the media area
    public final float ratio;
    // extra height in dp added to the media area
    public final int extraSize;
    // priority when choosing among several templates
    public final int level;
    FeedMediaTemplate(float ratio, final int extraSize, final int level) {
        this.ratio = ratio;
        this.extraSize = extraSize;
        this.level = level;
    }
}
