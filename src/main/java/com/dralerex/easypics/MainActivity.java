package com.dralerex.easypics;

import android.os.Bundle;

import com.dralerex.quiz.QuizActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

public class MainActivity extends QuizActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // scale the image memory cache and bitmap pool by 1.5
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
    }
}
