package net.zalneza.wordgameslib.activities;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import oa.GameOverEvent;

import app.main.GameOverArgs;
import app.main.GameOverDialog;

import kotlin.Unit;

public final class GameActivity$a extends Lambda implements Function1 {
    public final GameOverEvent event;
    public final GameActivity activity;

    @Override
    public final Object invoke(Object adShownValue) {
        boolean adShown = (Boolean) adShownValue;
        int score = event.score;
        int moves = event.moves;
        boolean won = event.won;
        boolean daily = event.daily;
        GameOverDialog dialog = new GameOverDialog();
        GameOverArgs args = new GameOverArgs(score, moves, won, daily, !adShown);
        Bundle bundle = new Bundle();
        args.invoke(bundle);
        dialog.setArguments(bundle);
        dialog.show(this.activity.getSupportFragmentManager(), "dialog_game_over");
        return Unit.INSTANCE;
    }

    public GameActivity$a(GameOverEvent event, GameActivity activity) {
        super(1);
        this.event = event;
        this.activity = activity;
    }
}
