package x9;

/** The game's options; the app keeps the library's defaults. */
public class GameConfig {
}
