/*
 * Static navigation helpers that each build an explicit Intent for one screen, add the same fixed
 * flag value and start that screen from the given Context.
 */
package com.synonix.client.droid.synonix.router;

import android.content.Context;
import android.content.Intent;

import com.synonix.client.droid.synonix.LoadAppActivity;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

public class AppRouter extends EmLogedBasicClass{
    private static final String TAG = "AppRouter";

    /**
     * pageIndex is attached as the "pageIndex" extra only when it is above zero, so 0 or a
     * negative value leaves the extra absent, while 2 sends pageIndex=2.
     */
    public static void gotoMainTabPage(Context con,int pageIndex) {
        Intent intent = new Intent(con, MainTabActivityV2.class);
        intent.addFlags(336625664);
        if (pageIndex > 0){
            intent.putExtra("pageIndex",pageIndex);
        }
        con.startActivity(intent);
    }

    public static void gotoLogin(Context con) {
        Intent intent = new Intent(con, LoginActivity.class);
        intent.addFlags(336625664);
        con.startActivity(intent);
    }

    public static void gotoLoadApp(Context con) {
        Intent intent = new Intent(con, LoadAppActivity.class);
        intent.addFlags(336625664);
        con.startActivity(intent);
    }
}
