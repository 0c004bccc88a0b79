/*
 * Base for one image load bound to a target. It holds the request, cache and network policies,
 * error fallback, cache key and tag. It reaches the target only through a weak reference
 * registered on the Picasso instance's reference queue. Subclasses deliver the outcome through
 * complete or error, and cancel only sets a flag that isCancelled reports.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a<T> {
    final Picasso picasso;
    final Request request;
    /**
     * A weak reference keeps a pending load from holding its target alive, so getTarget can return
     * null once the target is collected.
     */
    final WeakReference<T> target;
    final int memoryPolicy;
    final int networkPolicy;
    final boolean noFade;
    final int errorResId;
    final Drawable errorDrawable;
    final String key;
    final Object tag;

    /**
     * This flag is not assigned anywhere in this class, and willReplay() only reports its current
     * value.
     */
    boolean willReplay;
    boolean cancelled;

    a(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
          int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // A null target leaves this.target null, and getTarget() then returns null just as it does
        // after the target is collected.
        this.target = target == null
                ? null
                : new RequestWeakReference<T>(this, target, picasso.referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Falls back to the action itself, so getTag() never returns null.
        this.tag = (tag != null ? tag : this);
    }

    abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    abstract void error(Exception e);

    void cancel() {
        // Once set, cancelled is never cleared in this class.
        cancelled = true;
    }

    String getKey() {
        return key;
    }

    Object getTag() {
        return tag;
    }

    int getMemoryPolicy() {
        return memoryPolicy;
    }

    int getNetworkPolicy() {
        return networkPolicy;
    }

    Picasso getPicasso() {
        return picasso;
    }

    /**
     * Priority is not stored on the action and is always read from the request.
     */
    Picasso.Priority getPriority() {
        return request.priority;
    }

    Request getRequest() {
        return request;
    }

    T getTarget() {
        return target == null ? null : target.get();
    }

    boolean willReplay() {
        return willReplay;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * The reference keeps a link back to its action, so a reference taken from the queue it was
     * registered with shows which action lost its target.
     */
    static class RequestWeakReference<M> extends WeakReference<M> {
        final a action;

        RequestWeakReference(a action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
