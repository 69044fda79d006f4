/*
 * Rate-prompt gate that passes on launches whose count is a multiple of an interval: the session's
 * custom "launchesInterval" if it is an Integer, otherwise 7.
 */
package net.zalneza.codewords;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import rateapp.RateController;

/**
 * With the default 7, launch counts 7 and 14 pass and 8 fails. The interval must be nonzero,
 * because the modulo throws ArithmeticException on 0.
 */
public final class LaunchIntervalGate extends Lambda implements Function1 { public static final LaunchIntervalGate INSTANCE;  public LaunchIntervalGate() { super(1); }  @Override public final Object invoke(Object o) { final RateController.RateSession rateSession = (RateController.RateSession)o; final int launchCount = CWApp.GameStateHolder.getState().launchCount(); final Number defaultValue = 7; Object customValue = rateSession.customValues.get("launchesInterval"); if (customValue == null) { customValue = defaultValue; } final Number value = customValue instanceof Integer ? ((Number)customValue) : null; return launchCount % (value != null ? value : defaultValue).intValue() == 0; }  static  { INSTANCE = new LaunchIntervalGate(); }
}
