package com.velvatro.dotodo.essentials.entity.menu;

import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

/**
 * One side menu entry: the screen it opens, its title and its icon.
 */
public class MenuPair {
    public BaseFragment baseFragment;
    public String menuTitle;
    public int menuIconRes;

    /**
     * Keeps the fragment instance passed in, so this entry always refers to that same object.
     */
    public MenuPair(BaseFragment baseFragment, String menuTitle, int menuIconRes) {
        this.baseFragment = baseFragment;
        this.menuTitle = menuTitle;
        this.menuIconRes = menuIconRes;
    }
}
