// Stand-in for an unpublished startup library (lib.sdk.startup, not served by any registry): it has nothing of
// its own to start here.
package lib.sdk.startup.core;

public final class StartupInitializer {
    public static void initialize() {
    }
}
