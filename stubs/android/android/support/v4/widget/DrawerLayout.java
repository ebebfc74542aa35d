// Stand-in for the Android support library: DrawerLayout, a FrameLayout whose start/left-gravity child is a drawer shown and hidden without drawing a slide.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private DrawerListener drawerListener;
    private View closingDrawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    /**
     * Both arguments are ignored, unlike the library's DrawerLayout, which draws the given shadow
     * beside an open drawer.
     */
    public void setDrawerShadow(int resId, int gravity) {
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public boolean isDrawerOpen(View drawer) {
        return isDrawer(drawer) && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        final View drawer = findDrawer(gravity);
        if (drawer == null || isDrawerOpen(drawer)) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (drawerListener != null) {
                    drawerListener.onDrawerOpened(drawer);
                }
            }
        });
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            closeDrawer(drawer);
        }
    }

    // The drawer counts as open until the posted "end of animation" runs.
    public void closeDrawer(final View drawer) {
        if (!isDrawerOpen(drawer) || drawer == closingDrawer) {
            return;
        }
        closingDrawer = drawer;
        post(new Runnable() {
            @Override
            public void run() {
                closingDrawer = null;
                drawer.setVisibility(GONE);
                if (drawerListener != null) {
                    drawerListener.onDrawerClosed(drawer);
                }
            }
        });
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && horizontalGravity(child) == (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)) {
                return child;
            }
        }
        return null;
    }

    // START and LEFT both reduce to LEFT under the horizontal mask.
    private boolean isDrawer(View child) {
        // Only left-side children count as drawers here; the library also takes children with
        // right or end gravity.
        return horizontalGravity(child) == Gravity.LEFT;
    }

    private static int horizontalGravity(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return -1;
        }
        return ((FrameLayout.LayoutParams) params).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /**
     * onDrawerSlide and onDrawerStateChanged are never called here, while the library calls them
     * as a drawer moves.
     */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
