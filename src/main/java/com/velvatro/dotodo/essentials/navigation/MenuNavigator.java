/*
 * A navigation drawer menu built as a fragment: onCreateView makes a full-screen ListView, and
 * setUp fills it with MenuPair rows and wires the DrawerLayout toggle to the toolbar. A row click
 * records the position, closes the drawer and hands a MenuTransaction to the host activity, which
 * must implement MenuClickCallbacks. The transaction goes out at once when isDrawerOpen() is
 * false; otherwise menuTransaction holds it until onDrawerClosed sends it. setUp must run after
 * onCreateView, because it sets the adapter on menuListView.
 */
package com.velvatro.dotodo.essentials.navigation;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.adapter.MenuAdapter;
import com.velvatro.dotodo.essentials.entity.menu.MenuPair;
import com.velvatro.dotodo.essentials.entity.menu.MenuTransaction;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

import java.util.List;

public class MenuNavigator extends Fragment {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle menuButton;
    private View fragmentContainerView;
    private ListView menuListView;
    private MenuClickCallbacks menuClickCallbacks; //This will be implemented in the parent activity
    /**
     * Position of the last selected row, re-checked after every click.
     */
    private int currentlySelectedMenuItem;
    private List<MenuPair> menuPairsList;
    private Toolbar toolbar;
    /**
     * Selection waiting for the drawer to finish closing; null means nothing is pending.
     */
    private MenuTransaction menuTransaction;

    public MenuNavigator() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast throws ClassCastException unless the host activity implements
        // MenuClickCallbacks.
        menuClickCallbacks = (MenuClickCallbacks) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout fullScreenBackgroundContainer = new FrameLayout(getActivity());
        fullScreenBackgroundContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_background_color));
        menuListView = new ListView(getActivity());
        menuListView.setDividerHeight(2);
        menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to MenuPair, so the adapter set in setUp must hold only MenuPair
                // rows.
                MenuPair menuPair = (MenuPair) menuListView.getAdapter().getItem(position);
                selectItem(position, menuPair.baseFragment, menuPair.menuTitle);
                menuListView.setItemChecked(currentlySelectedMenuItem, true);
            }
        });
        fullScreenBackgroundContainer.addView(menuListView);
        return fullScreenBackgroundContainer;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Checks the row, starts closing the drawer, then either delivers the transaction now or
     * leaves it for onDrawerClosed.
     */
    private void selectItem(int position, BaseFragment fragment, String menuTitle) {
        Log.i("Select item", "pos: " + position);
        currentlySelectedMenuItem = position;

        if (menuListView != null) {
            menuListView.setItemChecked(position, true);
            Log.i("MenuListView: ", "OK");
        } else {
            Log.i("MenuListView: ", "NULL");
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (menuClickCallbacks != null) {
            // A new transaction replaces any earlier one that has not been delivered yet.
            menuTransaction = new MenuTransaction();
            menuTransaction.fragment = fragment;
            menuTransaction.menuTitle = menuTitle;
            menuTransaction.position = position;
            // For example, if setUp never ran, drawerLayout is null and isDrawerOpen() is false,
            // so the host gets the item now. If the drawer is still sliding shut, it is sent from
            // onDrawerClosed.
            if (!isDrawerOpen()) {
                menuClickCallbacks.onMenuItemClicked(menuTransaction);
                menuTransaction = null;
            }
        }
    }

    public void simulateMenuClick (int position) {
        // Goes through the same click listener as a tap, so it needs the adapter that setUp
        // installs.
        menuListView.performItemClick(menuListView.getChildAt(position), position, menuListView.getAdapter().getItemId(position));
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, List<MenuPair> menuListItems) {
        // This view is the drawer panel passed to isDrawerOpen and closeDrawer.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        menuPairsList = menuListItems;
        // With a null list no adapter is set, and clicks and simulateMenuClick have no items to
        // read.
        if (menuPairsList != null) {
            MenuAdapter menuAdapter = new MenuAdapter(getActivity());
            menuAdapter.addAll(menuPairsList);
            menuListView.setAdapter(menuAdapter);
        }

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The host must be an AppCompatActivity with a support action bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        menuButton = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                this.drawerLayout,                    /* DrawerLayout object */
                this.toolbar,
                R.string.navigation_drawer_open,  // "open drawer" description for accessibility
                R.string.navigation_drawer_close  // "close drawer" description for accessibility
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // A selection is delivered once, so a later close without one sends nothing;
                // menuClickCallbacks is not null-checked here, unlike in selectItem.
                if (menuTransaction != null) {
                    menuClickCallbacks.onMenuItemClicked(menuTransaction);
                    menuTransaction = null;
                }
                // invalidateOptionsMenu needs an attached activity, so a detached fragment stops
                // here.
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so the toggle icon matches the drawer's restored open or
                // closed state.
                menuButton.syncState();
            }
        });

        // Without this listener, onDrawerClosed never runs and pending selections are never
        // delivered.
        this.drawerLayout.setDrawerListener(menuButton);
    }

    public interface MenuClickCallbacks {
        /**
         * Called once for each delivered selection, with its fragment, title and position.
         */
        void onMenuItemClicked(MenuTransaction menuItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //Set the parent activity's callbacks to null
        menuClickCallbacks = null;
    }

    private ActionBar getActionBar() {
        // Cast needed because the support action bar is only available on AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

}
