package com.pririvo.mvp.ui.toolkit.appmanager;

import com.pririvo.mvp.model.PkgModel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by name, as the phone's language sorts words.
 */
public class NameComparator implements Comparator<PkgModel> {

    public final Collator mCollator = Collator.getInstance();

    @Override
    public int compare(PkgModel a, PkgModel b) {
        return mCollator.compare(a.getAppName(), b.getAppName());
    }
}
