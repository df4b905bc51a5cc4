/*
 * Builds pools on androidx Pools. Their acquire falls back to a factory when the inner pool is
 * empty, and their release runs a resetter before handing the object back. Objects implementing
 * the nested c_2 get a(false) on the object from c_() when acquired and a(true) when released.
 * List pools are always synchronized and clear each list on release.
 */
package com.bumptech.glide.util.a;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private static final String a = "FactoryPools";

    /**
     * Default capacity for list pools made by a() with no argument.
     */
    private static final int b = 20;

    /**
     * Shared no-op resetter for pools of c_2 objects, cast to any element type in b().
     */
    private static final d<Object> c = new d<Object>() {

        @Override
        public void a(Object object) {
        }
    };

    private a_2() {
    }

    /**
     * SimplePool is not thread-safe, so this variant suits use from one thread; b uses
     * SynchronizedPool instead.
     */
    public static <T extends c_2> Pools.Pool<T> a(int size, a_3<T> factory) {
        return a_2.a(new Pools.SimplePool(size), factory);
    }

    public static <T extends c_2> Pools.Pool<T> b(int size, a_3<T> factory) {
        return a_2.a(new Pools.SynchronizedPool(size), factory);
    }

    public static <T> Pools.Pool<List<T>> a() {
        return a_2.a(a_2.b);
    }

    public static <T> Pools.Pool<List<T>> a(int size) {
        return new b_2<List<T>>(new Pools.SynchronizedPool(size), new a_3<List<T>>() {
            @Override
            public List<T> b() {
                return new ArrayList<T>();
            }
        }, new d<List<T>>() {
            @Override
            public void a(List<T> object) {
                object.clear();
            }
        });
    }

    private static <T extends c_2> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory) {
        return a_2.a(pool, factory, a_2.b());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
        return new b_2<T>(pool, factory, resetter);
    }

    private static <T> d<T> b() {
        return (d<T>) a_2.c;
    }

    public interface a_3<T> {
        T b();
    }

    public interface d<T> {
        void a(T resource);
    }

    public interface c_2 {
        com.bumptech.glide.util.a.c_2 c_();
    }

    private static final class b_2<T> implements Pools.Pool<T> {

        private final a_3<T> a;

        private final d<T> b;

        private final Pools.Pool<T> c;

        b_2(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            T result = this.c.acquire();
            // The inner pool returns null when it holds nothing, so a new object is made; log
            // level 2 is Log.VERBOSE.
            if (result == null) {
                result = this.a.b();
                if (Log.isLoggable(a_2.a, 2)) {
                    Log.v(a_2.a, "Created new " + result.getClass());
                }
            }
            if (result instanceof c_2) {
                ((c_2) result).c_().a(false);
            }
            return result;
        }

        @Override
        public boolean release(T resource) {
            if (resource instanceof c_2) {
                ((c_2) resource).c_().a(true);
            }
            this.b.a(resource);
            // The resetter runs first; if the inner pool is already full it returns false and the
            // object is not kept.
            return this.c.release(resource);
        }
    }
}
