package com.raldetix.ttalbum.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类（主题中已去掉标题栏）
 */
public class BaseActivity extends FragmentActivity {

}
