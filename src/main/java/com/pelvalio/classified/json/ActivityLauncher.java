/*
 * Builds explicit Intents for a given Activity class and starts them from an Activity, a Fragment
 * or any Context, with zero, one or two typed extras and an optional request code. The
 * fixed-signature methods that carry extras put them in through buildIntent or
 * buildIntentWithExtras, except startFragmentActivityForResultWithExtra, which repeats the type
 * checks inline. They then start the Intent with startIntent or startIntentForResult, or through
 * the fragment, so the result comes back to that fragment. The varargs aliases near the end all
 * forward to launch, which adds extras one key/value pair at a time through buildIntent. The class
 * keeps no state.
 */
package com.pelvalio.classified.json;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 启动器工具
 */
public class ActivityLauncher {

    /**
     * Plain start with no request code, so the started page cannot return a result to this
     * activity.
     */
    private static void startIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 以startActivityForResult的方式启动Intent
     */
    public static void startIntentForResult(Activity activity, Intent intent, int code) {
        // The result comes back to this activity's onActivityResult, tagged with code.
        activity.startActivityForResult(intent, code);
    }

    /**
     * 构建一个携带一组数据的Intent
     */
    private static Intent buildIntent(Context activity, Class<? extends Activity> klass, String key, Object object) {
        // Each instanceof check stands alone rather than as an else-if chain. A value matching
        // several types is put once per match under the same key, and the last put wins. A null
        // value, or a type none of the checks names (Long, for example), leaves the Intent with no
        // extra at all.
        Intent intent = new Intent(activity, klass);
        if (object instanceof String) {
            intent.putExtra(key, (String) object);
        }
        if (object instanceof Boolean) {
            intent.putExtra(key, (boolean) object);
        }
        if (object instanceof Integer) {
            intent.putExtra(key, (int) object);
        }
        if (object instanceof Float) {
            intent.putExtra(key, (float) object);
        }
        if (object instanceof Double) {
            intent.putExtra(key, (double) object);
        }
        if (object instanceof Serializable) {
            intent.putExtra(key, (Serializable) object);
        }
        if (object instanceof Bundle) {
            intent.putExtra(key, (Bundle) object);
        }
        if (object instanceof ArrayList) {
            // The raw cast does not check the element type. The list is put as a string list, so a
            // receiver must read it with getStringArrayListExtra.
            intent.putStringArrayListExtra(key, (ArrayList) object);
        }
        return intent;
    }

    /**
     * 以startActivity的方式启动一个新Activity
     */
    public static void startActivity(Activity activity, Class klass) {
        // A call with exactly (Activity, Class) binds here rather than to the varargs
        // startActivity below, because Java picks a fixed-arity overload before a varargs one.
        Intent intent = new Intent(activity, klass);
        startIntent(activity, intent);
    }

    /**
     * 以startActivityForResult的方式启动一个新Activity
     */
    public static void startActivityForResult(Activity activity, Class klass, int code) {
        Intent intent = new Intent(activity, klass);
        startIntentForResult(activity, intent, code);
    }

    /**
     * 以startActivity并携带一组数据的方式启动另一个Activity
     */
    public static void startActivityWithExtra(Activity activity, Class klass, String key, Object object) {
        Intent intent = buildIntent(activity, klass, key, object);
        startIntent(activity, intent);
    }

    /**
     * 以startActivity并携带两组数据的方式启动另一个Activity
     */
    public static void startActivityWithExtras(Activity activity, Class klass, String key0, Object object0,
                                               String key1, Object object1) {
        // object0 and object1 go through buildIntentWithExtras. That method has no Bundle or
        // ArrayList branch, so such values are only put if they are Serializable.
        Intent intent = buildIntentWithExtras(activity, klass, key0, object0, key1, object1);
        startIntent(activity, intent);
    }

    /**
     * 以携带一组数据的方式来启动另一个Activity，并且期待返回值
     */
    public static void startActivityForResultWithExtra(Activity activity, Class klass, String key, Object object, int code) {
        Intent intent = buildIntent(activity, klass, key, object);
        startIntentForResult(activity, intent, code);
    }

    /**
     * 以携带两组数据的方式来启动另一个Activity，并期待返回值
     */
    public static void startActivityForResultWithExtras(Activity activity, Class klass, String key0, Object object0,
                                                        String key1, Object object1, int code) {
        Intent intent = buildIntentWithExtras(activity, klass, key0, object0, key1, object1);
        startIntentForResult(activity, intent, code);
    }

    /**
     * 以startFragmentForResult的方式启动另一个Activity
     */
    public static void startFragmentActivityForResult(Fragment fragment, Class klass, int code) {
        // getActivity() must return the attached host here, since the Intent needs a Context to
        // resolve klass.
        Intent intent = new Intent(fragment.getActivity(), klass);
        // Starting through the fragment, not its activity, sends the result to this fragment's
        // onActivityResult with the same code.
        fragment.startActivityForResult(intent, code);
    }

    /**
     * Fragment以携带两组数据的方式启动一个Activity，期待返回值
     */
    public static void startFragmentActivityForResultWithExtras(Fragment fragment, Class klass, String key0, Object object0, String key1, Object object1, int code) {
        Intent intent = buildIntentWithExtras(fragment.getActivity(), klass, key0, object0, key1, object1);
        fragment.startActivityForResult(intent, code);
    }

    /**
     * 以携带一组数据的方式来启动另一个Activity，并且期待返回值
     */
    public static void startFragmentForResultWithExtra(Fragment fragment, Class klass, String key, Object object, int code) {
        Intent intent = buildIntent(fragment.getActivity(), klass, key, object);
        fragment.startActivityForResult(intent, code);
    }

    /**
     * 以携带一组数据的方式来启动另一个Activity，并且期待返回值
     */
    public static void startFragmentActivityForResultWithExtra(Fragment fragment, Class klass, String key, Object object, int code) {
        // Same type checks as buildIntent but without the ArrayList branch, so an ArrayList is put
        // only through the Serializable check.
        Intent intent = new Intent(fragment.getActivity(), klass);
        if (object instanceof String) {
            intent.putExtra(key, (String) object);
        }
        if (object instanceof Boolean) {
            intent.putExtra(key, (boolean) object);
        }
        if (object instanceof Integer) {
            intent.putExtra(key, (int) object);
        }
        if (object instanceof Float) {
            intent.putExtra(key, (float) object);
        }
        if (object instanceof Double) {
            intent.putExtra(key, (double) object);
        }
        if (object instanceof Serializable) {
            intent.putExtra(key, (Serializable) object);
        }
        if (object instanceof Bundle) {
            intent.putExtra(key, (Bundle) object);
        }
        fragment.startActivityForResult(intent, code);
    }

    /**
     * 构建一个携带两组数据的Intent
     */
    private static Intent buildIntentWithExtras(Activity activity, Class<? extends Activity> klass, String key0, Object object0,
                                                String key1, Object object1) {
        // The two pairs are checked separately with the same rules. A Bundle matches none of these
        // checks and is not put.
        Intent intent = new Intent(activity, klass);
        if (object0 instanceof String) {
            intent.putExtra(key0, (String) object0);
        }
        if (object0 instanceof Boolean) {
            intent.putExtra(key0, (boolean) object0);
        }
        if (object0 instanceof Integer) {
            intent.putExtra(key0, (int) object0);
        }
        if (object0 instanceof Float) {
            intent.putExtra(key0, (float) object0);
        }
        if (object0 instanceof Double) {
            intent.putExtra(key0, (double) object0);
        }
        if (object0 instanceof Serializable) {
            intent.putExtra(key0, (Serializable) object0);
        }
        if (object1 instanceof String) {
            intent.putExtra(key1, (String) object1);
        }
        if (object1 instanceof Boolean) {
            intent.putExtra(key1, (boolean) object1);
        }
        if (object1 instanceof Integer) {
            intent.putExtra(key1, (int) object1);
        }
        if (object1 instanceof Float) {
            intent.putExtra(key1, (float) object1);
        }
        if (object1 instanceof Double) {
            intent.putExtra(key1, (double) object1);
        }
        if (object1 instanceof Serializable) {
            intent.putExtra(key1, (Serializable) object1);
        }
        return intent;
    }

    /**
     * Starts klass from host, under every name the pages use for it. host is an Activity, a
     * Fragment (a result then comes back to the fragment) or any Context; args are key/value extra
     * pairs, put as buildIntent puts them, optionally followed by a request code, which starts the
     * page for a result: (host, A.class), (host, A.class, 3), (host, A.class, "k", v),
     * (host, A.class, "k", v, 3), (host, A.class, "k0", v0, "k1", v1[, 3]).
     */
    public static void launch(Object host, Class klass, Object... args) {
        // A Fragment host is replaced by its activity for building the Intent. requireActivity
        // throws if the fragment is not attached. Any other host must be a Context, or the cast
        // fails.
        Context context = host instanceof Fragment ? ((Fragment) host).requireActivity() : (Context) host;
        Intent intent = new Intent(context, klass);
        // Steps through key/value pairs. The i + 1 < args.length test stops before a trailing odd
        // element. For args ("k", 5, 3): i = 0 puts k = 5, then i = 2 fails 3 < 3, and 3 is left
        // over as the request code.
        for (int i = 0; i + 1 < args.length; i += 2) {
            // buildIntent fills a throwaway Intent, and putExtras copies its extras into this one.
            // Each pair follows buildIntent's type rules, and a later pair with the same key
            // replaces an earlier one.
            intent.putExtras(buildIntent(context, klass, (String) args[i], args[i + 1]));
        }
        // An odd count means the last argument is the request code. It must be an Integer or the
        // cast throws. With an even count there is no code and the page starts without one.
        Integer code = args.length % 2 == 1 ? (Integer) args[args.length - 1] : null;
        // Fragment hosts always start through the fragment. An Activity host uses
        // startActivityForResult only when a code is given. Everything else, including a plain
        // Context with a code, falls to a plain start and drops the code.
        if (host instanceof Fragment) {
            if (code != null) ((Fragment) host).startActivityForResult(intent, code);
            else ((Fragment) host).startActivity(intent);
        } else if (code != null && host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, code);
        } else {
            // Starting an Activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK on Android, so the flag is added only in that case.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * This method and every alias below it does nothing but call launch. Whether a result is
     * expected depends only on whether the argument count is odd, not on the alias's name.
     */
    public static void start(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithString(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithExtra(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithExtras(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithData(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithExtraForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithExtrasForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithDataForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startForResultWithData(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startForResultWithExtra(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startWithBundleForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void navigate(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void navigateTo(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void navigateForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void navigateWithExtras(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void launchForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void a(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    /**
     * For the varargs overloads that share a name with a fixed-signature method above, calls whose
     * arguments fit the fixed method bind there. Only other argument shapes, such as a Fragment or
     * Context host, reach launch.
     */
    public static void startActivity(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startActivityForResult(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startActivityWithExtras(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }

    public static void startActivityForResultWithExtra(Object host, Class klass, Object... args) {
        launch(host, klass, args);
    }
}
