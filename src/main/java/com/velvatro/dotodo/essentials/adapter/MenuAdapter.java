/*
 * Renders MenuPair items as MenuListItem rows, each showing the pair's title in a light font
 * loaded from assets and its icon resource. getView reuses a passed-in row together with the
 * ViewHolder kept on its tag, or builds both once, then binds the item at the given position.
 */
package com.velvatro.dotodo.essentials.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.entity.menu.MenuPair;
import com.velvatro.dotodo.essentials.view.listitem.MenuListItem;

public class MenuAdapter extends ArrayAdapter<MenuPair> {

    /**
     * Static, so every instance shares one typeface, and each new adapter replaces it with its own
     * load from the assets.
     */
    private static Typeface typeFace;

    public MenuAdapter(final Context context) {
        super(context, 0);
        typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotolight.ttf");


    }



    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        MenuListItem menuListItem = (MenuListItem) convertView;
        if (menuListItem == null) {
            menuListItem = new MenuListItem(getContext());
            holder = new ViewHolder();

            holder.menuTitleTv = menuListItem.getContentTv();
            holder.menuIconIv = menuListItem.getMenuIconImageView();

            menuListItem.setTag(holder);
        } else {
            // A recycled row still carries the ViewHolder set on its tag when it was built, so
            // child views are looked up only once per row.
            holder = (ViewHolder) menuListItem.getTag();
        }

        MenuPair menuPair = getItem(position);


        holder.menuTitleTv.setTypeface(typeFace);
        holder.menuTitleTv.setText(menuPair.menuTitle);
        holder.menuIconIv.setImageResource(menuPair.menuIconRes);



        return menuListItem;
    }



    private static class ViewHolder {
       private TextView menuTitleTv;
       private ImageView menuIconIv;
    }
}
