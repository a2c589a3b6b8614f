// Stand-in for BigNews (a native bsdiff patcher, not served by any registry). Applying a binary patch needs the
// native engine, so make() applies none: it reports failure, and the app's updater falls back to the full package.
package ha.excited;

public final class BigNews {
    public static boolean make(String oldApkPath, String newApkPath, String patchPath) {
        return false;
    }
}
