/*
 * Lifetime gate that passes when total puzzles solved reach (lifetimeDisplays + 1) times n, with n
 * the custom "totalPuzzlesSolved" Integer or 19.
 */
package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

/**
 * With n = 19, it passes at 19 solves before any lifetime display and 38 after one. Other custom
 * types fall back to 19.
 */
public final class TotalSolvedGate19 extends Lambda implements Function1 { public static final TotalSolvedGate19 INSTANCE;  public TotalSolvedGate19() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; final int totalSolved = CWApp.GameStateHolder.getState().getTotalSolved(); final Number defaultValue = 19; Object customValue = rateSession.customValues.get("totalPuzzlesSolved"); if (customValue == null) { customValue = defaultValue; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; final int intValue = (value != null ? value : defaultValue).intValue(); return totalSolved >= (rateSession.lifetimeDisplays + 1) * intValue; }  static  { INSTANCE = new TotalSolvedGate19(); }
}
