package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

import data.PackManager;

public final class TotalSolvedGate30 extends Lambda implements Function1 { public static final TotalSolvedGate30 INSTANCE;  public TotalSolvedGate30() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; final PackManager.LanguageOption[] languages = CWApp.LANGUAGES; boolean b = true; final int totalSolved = CWApp.GameStateHolder.getState().getTotalSolved(); final Number n = 30; Object customValue = rateSession.customValues.get("totalPuzzlesSolved"); if (customValue == null) { customValue = n; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; final int intValue = (value != null ? value : n).intValue(); if (totalSolved < (rateSession.lifetimeDisplays + 1) * intValue - 1) { b = false; }  return b; }  static  { INSTANCE = new TotalSolvedGate30(); }
}
