/*
 * Lifetime gate that passes when total puzzles solved are at least (lifetimeDisplays + 1) times n
 * minus 1, with n the custom "totalPuzzlesSolved" Integer or 30.
 */
package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

/**
 * Because of the minus one, with n = 30 it passes at 29 solves before any display and 59 after
 * one. A custom value that is not an Integer falls back to 30.
 */
public final class TotalSolvedGate30 extends Lambda implements Function1 { public static final TotalSolvedGate30 INSTANCE;  public TotalSolvedGate30() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; boolean passes = true; final int totalSolved = CWApp.GameStateHolder.getState().getTotalSolved(); final Number defaultValue = 30; Object customValue = rateSession.customValues.get("totalPuzzlesSolved"); if (customValue == null) { customValue = defaultValue; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; final int intValue = (value != null ? value : defaultValue).intValue(); if (totalSolved < (rateSession.lifetimeDisplays + 1) * intValue - 1) { passes = false; }  return passes; }  static  { INSTANCE = new TotalSolvedGate30(); }
}
