/*
 * Maps a push notification's indicator string to the position of the menu entry to open, falling
 * back to the send-package entry.
 */
package com.velvatro.dotodo.application.sender.navigation;

public class PushNavigator {
    private static int MENU_SEND_PACKAGE = 0;
    private static int MENU_OFFERS = 1;
    private static int MENU_PENDING = 2;
    private static int MENU_PICK_UP = 3;
    private static int MENU_IN_PROGRESS = 4;
    private static int MENU_COMPLETED = 5;
    private static int MENU_DEFAULT_FALLBACK = MENU_SEND_PACKAGE;


    /**
     * Matching is exact and case-sensitive. For example, "active" gives 4, while null, "Active" or
     * any unknown value gives 0.
     */
    public static int navigateFromPushIndicator(String pushIndicator) {
        return pushIndicator == null ? MENU_DEFAULT_FALLBACK :
                pushIndicator.equals("offer") ? MENU_OFFERS :
                        pushIndicator.equals("pending") ? MENU_PENDING :
                                pushIndicator.equals("pick_up") ? MENU_PICK_UP :
                                        pushIndicator.equals("active") ? MENU_IN_PROGRESS :
                                                pushIndicator.equals("completed") ? MENU_COMPLETED : MENU_DEFAULT_FALLBACK;
    }
}
