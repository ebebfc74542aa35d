// Stand-in for the Android support library: ActionBarDrawerToggle, the toolbar's navigation button opens/closes the start drawer.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDescRes, int closeDescRes) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < drawerLayout.getChildCount(); i++) {
                    View child = drawerLayout.getChildAt(i);
                    if (drawerLayout.isDrawerOpen(child)) {
                        drawerLayout.closeDrawer(child);
                        return;
                    }
                }
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    // Nothing to sync: the toolbar keeps the icon the action bar gave it.
    public void syncState() {
    }

    /**
     * Empty here, whereas the real toggle turns its icon between menu and arrow as the drawer
     * slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
