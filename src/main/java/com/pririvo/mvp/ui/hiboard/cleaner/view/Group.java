package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of the expandable clean list: a header row and, when expanded, its children.
 * It can be acted on once it holds a child.
 */
public class Group<T extends Child> implements Parent {
    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_CHECKED = 1;
    public static final int STATE_INDETERMINE = 2;

    public final String name;
    public final List<T> children = new ArrayList<>();
    public boolean expand;

    public Group(String name) {
        this.name = name;
    }

    public void addChild(T child) {
        child.attachParent(this);
        children.add(child);
    }

    public T getChild(int index) {
        return children.get(index);
    }

    @Override
    public List<T> getChildren() {
        return children;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public boolean enable() {
        return !children.isEmpty();
    }
}
