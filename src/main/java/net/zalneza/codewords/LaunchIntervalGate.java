package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

import data.PackManager;

public final class LaunchIntervalGate extends Lambda implements Function1 { public static final LaunchIntervalGate INSTANCE;  public LaunchIntervalGate() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; final PackManager.LanguageOption[] languages = CWApp.LANGUAGES; final int launchCount = CWApp.GameStateHolder.getState().launchCount(); final Number n = 7; Object customValue = rateSession.customValues.get("launchesInterval"); if (customValue == null) { customValue = n; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; return launchCount % (value != null ? value : n).intValue() == 0; }  static  { INSTANCE = new LaunchIntervalGate(); }
}
