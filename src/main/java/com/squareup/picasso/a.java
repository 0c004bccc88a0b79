package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Holds one request together with a weakly held target, so a pending load never keeps that target
 * alive.
 */
abstract class a<T> {
    final Picasso a;
    final Request b;
    final WeakReference<T> c;
    final int e;
    final int f;
    final boolean d;
    final int g;
    final Drawable h;
    final String i;
    final Object j;

    boolean k;
    boolean l;

    a(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
          int errorResId, Drawable errorDrawable, String key, Object tag, boolean flag) {
        this.a = picasso;
        this.b = request;
        // A null target leaves c null, and i() then returns null just as it does after the target
        // is collected.
        this.c = target == null
                ? null
                : new a_2<T>(this, target, picasso.referenceQueue);
        this.e = memoryPolicy;
        this.f = networkPolicy;
        this.d = flag;
        this.g = errorResId;
        this.h = errorDrawable;
        this.i = key;
        // Falls back to the action itself, so h() never returns null.
        this.j = (tag != null ? tag : this);
    }

    abstract void a(Bitmap result, Picasso.LoadedFrom from);

    abstract void a(Exception e);

    void a() {
        // Once set, l is never cleared in this class.
        l = true;
    }

    String b() {
        return i;
    }

    Object h() {
        return j;
    }

    int c() {
        return e;
    }

    int d() {
        return f;
    }

    Picasso e() {
        return a;
    }

    Picasso.Priority f() {
        return b.priority;
    }

    Request g() {
        return b;
    }

    T i() {
        return c == null ? null : c.get();
    }

    boolean k() {
        return k;
    }

    boolean j() {
        return l;
    }

    static class a_2<M> extends WeakReference<M> {
        /**
         * Back-pointer to the owning action.
         */
        final a a;

        a_2(a action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.a = action;
        }
    }
}
