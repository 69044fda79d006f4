/*
 * Session gate that passes when puzzles solved this session are at least (sessionDisplays + 1)
 * times n minus 1, with n the custom "puzzlesSolvedThisSession" Integer or 2.
 */
package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

/**
 * The minus one makes it pass one solve before SessionSolvedGate2 would: with n = 2, one solve
 * suffices before any display and three after one display.
 */
public final class SessionSolvedGate extends Lambda implements Function1 { public static final SessionSolvedGate INSTANCE;  public SessionSolvedGate() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; boolean passes = true; final int sessionSolved = CWApp.GameStateHolder.getState().sessionSolved; final Number defaultValue = 2; Object customValue = rateSession.customValues.get("puzzlesSolvedThisSession"); if (customValue == null) { customValue = defaultValue; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; final int intValue = (value != null ? value : defaultValue).intValue(); if (sessionSolved < (rateSession.sessionDisplays + 1) * intValue - 1) { passes = false; }  return passes; }  static  { INSTANCE = new SessionSolvedGate(); }
}
