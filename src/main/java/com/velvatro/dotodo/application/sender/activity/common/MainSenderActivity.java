/*
 * Main sender screen: a navigation drawer whose menu items replace the content container and set
 * the toolbar title. At launch, the "indicator" string extra (present when the activity is opened
 * from a push) is mapped by PushNavigator to a menu. That menu is opened through the drawer's
 * simulateMenuClick. If checkPlayServices passes, RegisterGCMTokenService is started to register
 * for push messages.
 */
package com.velvatro.dotodo.application.sender.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.velvatro.dotodo.application.sender.R;
import com.velvatro.dotodo.application.sender.navigation.Menus;
import com.velvatro.dotodo.application.sender.navigation.PushNavigator;
import com.velvatro.dotodo.application.sender.notif.NotificationHelper;
import com.velvatro.dotodo.application.sender.service.RegisterGCMTokenService;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.entity.menu.MenuTransaction;
import com.velvatro.dotodo.essentials.navigation.MenuNavigator;
import com.velvatro.dotodo.essentials.view.text.FontView;

public class MainSenderActivity extends BaseActivity implements MenuNavigator.MenuClickCallbacks{

    int menuToNavigate;
    MenuNavigator menuNavigator;

    Toolbar toolbar;
    FontView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.i("indicator_kapva: ", ">" + getIntent().getStringExtra("indicator") + "<");
        // The mapped value is kept in menuToNavigate and used only after the drawer is set up at
        // the end of onCreate.
        menuToNavigate = PushNavigator.navigateFromPushIndicator(getIntent().getStringExtra("indicator"));

        // The token service starts only when checkPlayServices returns true. Otherwise the app
        // runs without push registration.
        if(checkPlayServices()){
            Intent intent = new Intent(MainSenderActivity.this, RegisterGCMTokenService.class);
            startService(intent);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTv = (FontView) findViewById(R.id.titleFontView);

        // Tapping the title posts a notification through NotificationHelper with fixed text.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.popNotif(MainSenderActivity.this, "message test", "completed");
            }
        });
        initToolbar(toolbar);

        menuNavigator = (MenuNavigator) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        menuNavigator.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout), toolbar, Menus.getAllApplicationMenu(this));

        // This comes after setUp, so the navigator already has its drawer, its toolbar and the
        // full menu list. titleTv is also assigned by now, which onMenuItemClicked writes to.
        menuNavigator.simulateMenuClick(menuToNavigate);
    }

    @Override
    public void onMenuItemClicked(MenuTransaction menuTransaction) {
        titleTv.setText(menuTransaction.menuTitle);
        getFragmentManager().beginTransaction().replace(R.id.container, menuTransaction.fragment).commit();
    }
}
