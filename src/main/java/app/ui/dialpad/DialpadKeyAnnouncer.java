/*
 * Runnable that marks its key button as announcing and then has that button speak its announcement
 * text to accessibility services. The button is fixed at construction.
 */
package app.ui.dialpad;

import com.renrafen.incalllib.dialpad.IncallDialpadKeyButton;

public class DialpadKeyAnnouncer implements Runnable{
    @Override
    public void run() {

        IncallDialpadKeyButton.setAnnouncing(button, true);
        IncallDialpadKeyButton target = button;
        target.announceForAccessibility(IncallDialpadKeyButton.getAnnouncementText(target));
    }


    public final IncallDialpadKeyButton button;

    public DialpadKeyAnnouncer(IncallDialpadKeyButton button) {
        this.button = button;
    }
}
