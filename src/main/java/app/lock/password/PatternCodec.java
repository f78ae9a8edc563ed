package app.lock.password;

import com.renrafen.applock.lock.ui.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the text that is stored and later compared: the id of each dot (row
 * times dots per row, plus column; 0 at the top left) in drawing order. An L down the left column
 * and along the bottom row gives "03678".
 */
public class PatternCodec {
    public static String encode(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder code = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            code.append(dot.row * view.getDotCount() + dot.column);
        }
        return code.toString();
    }
}
