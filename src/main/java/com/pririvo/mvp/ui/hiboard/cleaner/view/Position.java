package com.pririvo.mvp.ui.hiboard.cleaner.view;

/**
 * Where a flat row of the expandable list lies: a group header (TYPE_GROUP, gp) or a child
 * (TYPE_CHILD, gp, cp). Instances are pooled: recycle one once its fields are read.
 */
public class Position {
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    private static final int MAX_POOL = 8;
    private static final Position[] sPool = new Position[MAX_POOL];
    private static int sPoolSize;

    public int type;
    public int gp;
    public int cp;

    public static Position obtain(int type, int gp, int cp) {
        Position position;
        synchronized (sPool) {
            position = sPoolSize > 0 ? sPool[--sPoolSize] : new Position();
        }
        position.type = type;
        position.gp = gp;
        position.cp = cp;
        return position;
    }

    public void recycle() {
        synchronized (sPool) {
            if (sPoolSize < MAX_POOL) sPool[sPoolSize++] = this;
        }
    }
}
