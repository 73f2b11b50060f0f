package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dortanor.supeitong.utils.MD5Utils;

import server.StandInServer;
import server.Store;
import server.User;

/** Test accounts on the server stand-in, and signing in through the app's own login screen. */
final class Accounts {
    private Accounts() {
    }

    /** Starts the server stand-in (before ApiConfig is first read) with empty data. */
    static Store freshServer() {
        StandInServer.start();
        Store.get().reset();
        return Store.get();
    }

    /** An account as registration leaves it: the password stored as the app sends it. */
    static User registered(String phone, String password) {
        return Store.get().register(phone, MD5Utils.MD5(MD5Utils.SHA(password)));
    }

    /** Logs in on LoginActivity as the user does and returns the screen the app lands on. */
    static Activity logIn(AppHost host, String phone, String password) {
        Activity login = host.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        host.click(login.findViewById(R.id.bt_login));
        host.waitFor(() -> host.top() instanceof MainActivity);
        return host.settle();
    }
}
