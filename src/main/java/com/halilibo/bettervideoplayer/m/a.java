/*
 * Provides a class whose overridden callback methods all have empty bodies, so an instance can be
 * passed wherever com.halilibo.bettervideoplayer.a is expected and does nothing when any of these
 * methods is called.
 */
package com.halilibo.bettervideoplayer.m;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

/**
 * Code that needs only some of these callbacks can subclass this class and override just those
 * methods.
 */
public class a implements com.halilibo.bettervideoplayer.a {

    @Override
    public void a(int value) {
    }

    @Override
    public void a(BetterVideoPlayer player) {
    }

    @Override
    public void a(BetterVideoPlayer player, Exception e) {
    }

    @Override
    public void a(BetterVideoPlayer player, boolean state) {
    }

    @Override
    public void b(BetterVideoPlayer player) {
    }

    @Override
    public void c(BetterVideoPlayer player) {
    }

    @Override
    public void d(BetterVideoPlayer player) {
    }

    @Override
    public void e(BetterVideoPlayer player) {
    }
}
