// Stand-in for the BetterVideoPlayer library (not available here): the player's callback.
package com.halilibo.bettervideoplayer;

public interface a {
    void a(int value);

    void a(BetterVideoPlayer player);

    void a(BetterVideoPlayer player, Exception e);

    void a(BetterVideoPlayer player, boolean state);

    void b(BetterVideoPlayer player);

    void c(BetterVideoPlayer player);

    void d(BetterVideoPlayer player);

    void e(BetterVideoPlayer player);
}
