/*
 * Plain holder for a label's icon resource, text colour and text, with getters and setters and no
 * other logic.
 */
package app.lock.core;

public class ItemLabel {
    public int iconRes;
    public int textColor;
    public String text;

    public int getIconRes() {
        return iconRes;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
