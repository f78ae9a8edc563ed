package lib.web.view.core.base.indicator;

/**
 * A page-load progress display (0 to 100).
 */
public interface WebIndicator {

    void reset();

    void setProgress(int progress);

    void show();

    void hide();
}
