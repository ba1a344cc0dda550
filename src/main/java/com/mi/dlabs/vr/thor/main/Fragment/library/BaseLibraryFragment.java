/*
 * Abstract fragment base whose subclasses must each handle a change of library sort type.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment;

/**
 * Des: Library 页的子页面基类
 *
 */
public abstract class BaseLibraryFragment extends BaseFragment {

    /**
     * Each concrete subclass decides how to apply the passed sort type.
     */
    public abstract void onRefreshSortType(ThorNewLibraryFragment.SORT_TYPE type);

}
