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
    /** The password of the accounts the tests set up. */
    static final String PASSWORD = "abc12345";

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

    /**
     * An account of that role (100 car owner, 200 shipper, 300 logistics company, 400 support
     * business) whose role registration staff approved.
     */
    static User approved(String phone, int type) {
        User u = registered(phone, PASSWORD);
        synchronized (Store.get()) {
            u.user_type = type;
        }
        Store.get().approve(phone);
        return u;
    }

    /** An approved user of that role with that name, as both the user's name and real name. */
    static User member(String phone, int type, String name) {
        User u = approved(phone, type);
        synchronized (Store.get()) {
            u.user_name = name;
            u.user_true_name = name;
        }
        return u;
    }

    /** An approved user of that role named after the phone's last digits ("张0002" for 13800000002). */
    static User member(String phone, int type) {
        return member(phone, type, "张" + phone.substring(7));
    }

    /** An approved logistics company (300): its contact's name and the company's. */
    static User company(String phone, String name, String companyName) {
        User u = member(phone, 300, name);
        synchronized (Store.get()) {
            u.company_name = companyName;
        }
        return u;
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
