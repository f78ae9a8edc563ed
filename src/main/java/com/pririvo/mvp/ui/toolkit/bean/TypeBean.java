package com.pririvo.mvp.ui.toolkit.bean;

/**
 * One choice of the big-file type and sort sheets: its label, its type code and whether it is
 * the current one.
 */
public class TypeBean {

    public String name;
    public int type;
    public boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
