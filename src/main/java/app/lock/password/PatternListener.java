/*
 * Callbacks for the stages of drawing a lock pattern: start, progress, completion and reset.
 */
package app.lock.password;

import com.renrafen.applock.lock.ui.PatternLockView;

import java.util.List;

public interface PatternListener {
    void onComplete(List<PatternLockView.Dot> list);

    void onProgress(List<PatternLockView.Dot> list);

    void onReset();

    void onStart();
}
