package tutorial;

/** Provides the tutorial; the app's tutorial is TutorialFragment with its steps by language. */
public class IntroProvider {
}
