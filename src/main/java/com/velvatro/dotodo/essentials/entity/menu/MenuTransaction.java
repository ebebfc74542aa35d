package com.velvatro.dotodo.essentials.entity.menu;

import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

/**
 * A menu selection handed to the host activity.
 */
public class MenuTransaction {
    public BaseFragment fragment;
    public String menuTitle;
    /**
     * There is no constructor, so the fields stay null and 0 until they are set.
     */
    public int position;
}
