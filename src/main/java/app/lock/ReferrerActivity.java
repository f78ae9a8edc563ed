package app.lock;

/**
 * Marks the app lock screens that pass on where they were opened from (the "apex.extra.referrer"
 * extra, see BasicActivity).
 */
public interface ReferrerActivity {
}
