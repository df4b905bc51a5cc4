/*
 * Runs a game on top of the game engine's activity, picking the game from an integer extra and
 * reporting page visits to analytics while it is in the foreground. The start method and onCreate
 * must use the same extra keys, and analytics is skipped when the integer maps to no known module.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.cpp.AppActivity;

public class GameAcitivy extends AppActivity {

    private InClassModule gameEnum;

    public static void start(Activity context, String param, int gameType) {
        Intent intent = new Intent(context, GameAcitivy.class);
        intent.putExtra("param", param);
        intent.putExtra("gameEnum", gameType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra reads as 0; if getEnum gives null, the resume and pause hooks skip
            // analytics.
            int gameType = getIntent().getIntExtra("gameEnum", 0);
            gameEnum = InClassModule.getEnum(gameType);
        }
        // Hands the engine the base API URL under the key base_api_url, after the parent has
        // finished its own setup.
        nativeAPIReturn("base_api_url", "http://interface.school-api.example/api/Transport/EventHandle");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameEnum != null) {
            // The page start here and the page end in onPause use the same event value, so each
            // visit is opened and closed as a pair.
            MobclickAgent.onPageStart(gameEnum.getVisitEventValue());
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameEnum != null) {
            MobclickAgent.onPageEnd(gameEnum.getVisitEventValue());
            MobclickAgent.onPause(this);
        }
    }
}
