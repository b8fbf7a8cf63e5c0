package com.dralerex.easypics;

import android.os.Bundle;

import com.dralerex.quiz.QuizActivity;

import app.image.c_2;
import d.c.a.s.g;
import d.c.a.s.j;

import java.util.Objects;

public class MainActivity extends QuizActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // scale the image memory cache and bitmap pool by 1.5
        {
            // requireNonNull throws here if b() returned null, before any field is touched.
            c_2 glide = c_2.b(this);
            Objects.requireNonNull(glide);
            j.a();
            g memoryCache = (g) glide.n;
            // Sets c to b scaled by 1.5, for example 40 becomes 60, then passes it to e() under
            // the cache's own lock.
            synchronized (memoryCache) {
                memoryCache.e(memoryCache.c = Math.round(memoryCache.b * 1.5F));
            }
            // Scales the bitmap pool by the same 1.5 factor as the memory cache.
            glide.m.c(1.5F);
            glide.v_2 = 3;
        }
    }
}
