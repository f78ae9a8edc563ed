/*
 * Holds shared Intent bundle key names and notification timing values. Each timing value takes
 * either a short test period or a normal period, depending on NOTIFICTION_TEST_TIME.
 */
package com.pririvo.constant;

/**
 * Constants
 *
 */
public class Constants {
    public static final String APP_ACTION = "com.superclearner.phonebooster";

    public static final String BUNDLE_KEY_FROM = "come_from";
    public static final String BUNDLE_KEY_RANDOM_CLEANSIZE = "random_cleansize";
    public static final String BUNDLE_KEY_START_TIME = "come_start_time";
    public static final String BUNDLE_KEY_REMOVE_PKG = "remove_pkg";

    /**
     * Not final, but the values below read it only once, when the class initializes. Setting it
     * later leaves REMIND_TIME and the long periods unchanged.
     */
    public static boolean NOTIFICTION_TEST_TIME = false;
    public static final int INIT_REMIND_TIME = 2;
    public static int REMIND_TIME = (NOTIFICTION_TEST_TIME ? 1 : 10);
    /**
     * 0x708 is 1800, which is 30 * 60, in line with ONEHOUR being 60 * 60 = 3600.
     */
    public static final long HALFHOUR = (NOTIFICTION_TEST_TIME ? 1 * 60 * 5 : 0x708);
    public static final long ONEHOUR = (NOTIFICTION_TEST_TIME ? 5 * 60 : 1 * 60 * 60);
    public static final long SIXHOURS = (NOTIFICTION_TEST_TIME ? 6 * 60 : 6 * 60 * 60);
    public static final long EIGHTHOURS = (NOTIFICTION_TEST_TIME ? 8 * 60 : 8 * 60 * 60);
    public static final long THREEDAYS = (NOTIFICTION_TEST_TIME ? 12 * 60 : 72 * 60 * 60);
    public static final long ONEDAY = (NOTIFICTION_TEST_TIME ? 10 * 60 : 24 * 60 * 60);
    public static final long TENMIN = (NOTIFICTION_TEST_TIME ? 2 * 60 : 1 * 10 * 60);
    public static final long FOURHOURS = (NOTIFICTION_TEST_TIME ? 15 * 60 : 4 * 24 * 60 * 60);
    public static final long FOURTYMIN = (NOTIFICTION_TEST_TIME ? 60 * 3 : 4 * 10 * 60);

    public static boolean NOTIFICATION_VISIBLE = false;
}
