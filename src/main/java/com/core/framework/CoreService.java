package com.core.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pad.android.iappad.AdController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wyh.framework.util.ActivityGate;
import com.wyh.framework.util.ResourceUtil;
import com.wyh.framework.util.ConfigParser;
import com.wyh.framework.moreexchange.MoreGamesActivity;
import com.wyh.framework.ui.FloatImageView;
import com.wyh.framework.ui.OnCancelListener;
import com.wyh.framework.ui.OnExitListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class CoreService {

    /**
     * Command prefixes matched with startsWith, so anything after them (such as "?page=" or
     * "?p=...&id=...") is treated as parameters.
     */
    public final static String splash = "action://splash";
    public final static String open = "action://open";
    public final static String more = "action://more";
    public final static String appad = "action://ad";
    public final static String recommend = "action://recommend";
    public final static String share = "action://share";
    /**
     * View id given to the full-screen exit panel that onExit adds straight onto the activity, so
     * other code can find that panel by id.
     */
    public final static int exit_view_id = 10000;

    /**
     * Shared static flag set to true whenever an exit dialog or panel with an ad has been built,
     * and never reset here.
     */
    public static boolean hasAd = false;

    private static final int TOP = Gravity.TOP;
    private static final int BOTTOM = Gravity.BOTTOM;
    private static final int LEFT = Gravity.LEFT;
    private static final int RIGHT = Gravity.RIGHT;
    private static final int CENTER = Gravity.CENTER;
    /**
     * Public and not final, so any caller can reassign these combined gravity values.
     */
    public static int LEFT_BOTTOM = (BOTTOM | LEFT);
    public static int LEFT_TOP = (TOP | LEFT);
    public static int RIGHT_BOTTOM = (BOTTOM | RIGHT);
    public static int RIGHT_TOP = (TOP | RIGHT);
    public static int CENTER_TOP = (TOP | CENTER);
    public static int CENTER_BOTTOM = (BOTTOM | CENTER);

    /**
     * Every isX check returns false for null, so a missing "cmd" config value makes startAction do
     * nothing and return false.
     */
    public static boolean isOpen(String action) {
        if (action != null) {
            if (action.startsWith(open))
                return true;
        }
        return false;
    }

    public static boolean isSplash(String action) {
        if (action != null) {
            if (action.startsWith(splash))
                return true;
        }
        return false;
    }

    public static boolean isOpenMore(String action) {
        if (action != null) {
            if (action.startsWith(more))
                return true;
        }
        return false;
    }

    public static boolean isAd(String action) {
        if (action != null) {
            if (action.startsWith(appad))
                return true;
        }
        return false;
    }

    public static boolean isRecommend(String action) {
        if (action != null) {
            if (action.startsWith(recommend))
                return true;
        }
        return false;
    }

    public static boolean isShare(String action) {
        if (action != null) {
            if (action.startsWith(share))
                return true;
        }
        return false;
    }

    /**
     * Tries the prefixes in a fixed order and runs only the first match; returns true when
     * something was launched. Unknown or null actions return false.
     */
    public static boolean startAction(Context context, String action) {
        boolean executed = false;
        if (isOpen(action)) {
            // Launches this app's own launcher intent; executed is set to true even when the
            // launch throws and the error is swallowed.
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
            }
            executed = true;
        } else if (isOpenMore(action)) {
            String params = action.substring(more.length());
            Intent intent = new Intent(context, MoreGamesActivity.class);
            if (params.length() > 6) {
                DebugLog.log("page:" + params);
                intent.putExtra("page", params.substring("?page=".length()));
            }
            context.startActivity(intent);
            executed = true;
        } else if (isAd(action)) {
            // Any failure here, including the cast when the application is not a GameApplication
            // or a reflection error, is only printed, and executed stays false.
            try {
                GameApplication application = (GameApplication) context.getApplicationContext();
                String params = action.substring(appad.length());
                String adName = "";
                String id = "";
                if (params.length() > 3) {
                    adName = params.substring("?p=".length());
                    int pos = adName.indexOf("&");
                    String query = adName;
                    // A '&' at index 0, or none at all, leaves the whole remainder as adName and
                    // id empty.
                    if (pos > 0) {
                        adName = adName.substring(0, pos);
                        id = query.substring(pos);
                        if (id.length() > 3) {
                            id = id.substring("&id=".length()).trim();// 获取广告ID
                        }
                    }
                }
                // The airpush route needs no id; it reflectively builds the class named by
                // GameApplication.pushClassName with a Context constructor and calls its
                // no-argument startSmartWallAd.
                if (adName.toLowerCase().equals("airpush")) {
                    DebugLog.log("start smartwall:" + application.pushClassName);
                    if (!TextUtils.isEmpty(application.pushClassName)) {
                        Class<?> pushClass = Class.forName(application.pushClassName);
                        Constructor<?> constructor = pushClass.getDeclaredConstructor(Context.class);
                        Object pushInstance = constructor.newInstance(context.getApplicationContext());
                        Method method = pushInstance.getClass().getDeclaredMethod("startSmartWallAd");
                        method.invoke(pushInstance);
                        executed = true;
                    }
                }
                // LeadBolt needs both an Activity context and a non-empty id; otherwise nothing is
                // shown and executed stays false.
                if (adName.toLowerCase().equals("leadbolt") && (context instanceof Activity)) {
                    DebugLog.log("end leadbolt:" + context.getClass() + ",id:" + id);
                    if (!TextUtils.isEmpty(id)) {
                        AdController controller = new AdController((Activity) context, id);
                        controller.loadAd();
                        executed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isSplash(action)) {
            context.startActivity(new Intent(context, ImageAdActivity.class));
            executed = true;
        } else if (isRecommend(action)) {
            context.startActivity(new Intent(context, RecommendActivity.class));
            executed = true;
        } else if (isShare(action)) {
            context.startActivity(new Intent(context, RateActivity.class));
            executed = true;
        }
        return executed;
    }

    /**
     * Does nothing when ActivityGate disables this activity. Otherwise it reads the "start_action"
     * online parameter and runs its cmd only when exe is on, 1 or true (case-insensitive, after
     * trimming).
     */
    public static void onStart(Activity activity) {
        if (!ActivityGate.isEnabled(activity)) {
            return;
        }
        MobclickAgent.updateOnlineConfig(activity);
        String params = MobclickAgent.getConfigParams(activity, "start_action");
        Map<String, String> map = ConfigParser.parse(params);
        String exe = map.get("exe");
        DebugLog.log("start_action:" + params);
        if (exe != null) {
            exe = exe.trim();
        }
        if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe) || "true".equalsIgnoreCase(exe)) {
            String action = map.get("cmd");
            startAction(activity, action);
        }
    }

    /**
     * Same gate and on/1/true check as onStart, but reads the "exit_game_action" parameter;
     * package-private.
     */
    static void exitButtonClick(Activity activity) {
        if (!ActivityGate.isEnabled(activity)) {
            return;
        }
        MobclickAgent.updateOnlineConfig(activity);
        String params = MobclickAgent.getConfigParams(activity, "exit_game_action");
        Map<String, String> map = ConfigParser.parse(params);
        String exe = map.get("exe");
        DebugLog.log("exit_game_action:" + params);
        if (exe != null) {
            exe = exe.trim();
        }
        if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe) || "true".equalsIgnoreCase(exe)) {
            String action = map.get("cmd");
            startAction(activity, action);
        }
    }

    /**
     * Same flow as onStart, driven by the "main_action" parameter.
     */
    public static void onMainScreen(Activity activity) {
        if (!ActivityGate.isEnabled(activity)) {
            return;
        }
        MobclickAgent.updateOnlineConfig(activity);
        String params = MobclickAgent.getConfigParams(activity, "main_action");
        Map<String, String> map = ConfigParser.parse(params);
        String exe = map.get("exe");
        DebugLog.log("main_action:" + params);
        if (exe != null) {
            exe = exe.trim();
        }
        if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe) || "true".equalsIgnoreCase(exe)) {
            String action = map.get("cmd");
            startAction(activity, action);
        }
    }

    /**
     * Extracts the ad id from the "exit_action" cmd and delegates to the four-argument onExit with
     * no listeners. The exe value read here is not used for the decision; the delegate reads it
     * again.
     */
    public static void onExit(Activity activity) {
        try {
            MobclickAgent.updateOnlineConfig(activity);
            String params = MobclickAgent.getConfigParams(activity, "exit_action");
            Map<String, String> map = ConfigParser.parse(params);
            String exe = map.get("exe");
            if (exe != null) {
                exe = exe.trim();
            }
            String cmd = map.get("cmd");
            String adName = "";
            String id = "";
            String params2 = cmd.substring(appad.length());
            if (params2.length() > 3) {
                adName = params2.substring("?p=".length());
                int pos = adName.indexOf("&");
                String query = adName;
                if (pos > 0) {
                    adName = adName.substring(0, pos);
                    id = query.substring(pos);
                    if (id.length() > 3) {
                        id = id.substring("&id=".length()).trim();// 获取广告ID
                    }
                }
            }
            DebugLog.log("exit_action:" + params + ",id:" + id);
            onExit(activity, id, null, null);
        } catch (Exception e) {
            Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
            dialog.setContentView(ResourceUtil.getLayout(activity, "common_dialog_exit"));
            dialog.findViewById(ResourceUtil.getId(activity, "titleDivider")).setVisibility(View.VISIBLE);
            View ok = dialog.findViewById(ResourceUtil.getId(activity, "button_yes"));
            ok.setOnClickListener(new ActivityExitListener(activity));
            if (ActivityGate.isEnabled(activity)) {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setOnClickListener(new MoreDialogButtonListener(dialog, activity));
            } else {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setVisibility(View.GONE);
            }
            View cancel = dialog.findViewById(ResourceUtil.getId(activity, "button_cancel"));
            cancel.setOnClickListener(new DismissClickListener(dialog));
            dialog.show();
        }
    }

    /**
     * Same id extraction as the single-argument onExit, but passes the caller's exit and cancel
     * listeners through, and its fallback dialog routes both buttons to those listeners.
     */
    public static void onExit(Activity activity, OnExitListener listener, OnCancelListener cancelListener) {
        try {
            MobclickAgent.updateOnlineConfig(activity);
            String params = MobclickAgent.getConfigParams(activity, "exit_action");
            Map<String, String> map = ConfigParser.parse(params);
            String exe = map.get("exe");
            if (exe != null) {
                exe = exe.trim();
            }
            String cmd = map.get("cmd");
            String adName = "";
            String id = "";
            String params2 = cmd.substring(appad.length());
            if (params2.length() > 3) {
                adName = params2.substring("?p=".length());
                int pos = adName.indexOf("&");
                String query = adName;
                if (pos > 0) {
                    adName = adName.substring(0, pos);
                    id = query.substring(pos);
                    if (id.length() > 3) {
                        id = id.substring("&id=".length()).trim();// 获取广告ID
                    }
                }
            }
            DebugLog.log("exit_action:" + params + ",id:" + id);
            onExit(activity, id, listener, cancelListener);
        } catch (Exception e) {
            Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
            dialog.setContentView(ResourceUtil.getLayout(activity, "common_dialog_exit"));
            dialog.findViewById(ResourceUtil.getId(activity, "titleDivider")).setVisibility(View.VISIBLE);
            View ok = dialog.findViewById(ResourceUtil.getId(activity, "button_yes"));
            ok.setOnClickListener(new ExitDialogHandler(dialog, listener, activity));
            if (ActivityGate.isEnabled(activity)) {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setOnClickListener(new MoreDialogActionListener(dialog, activity));
            } else {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setVisibility(View.GONE);
            }
            View cancel = dialog.findViewById(ResourceUtil.getId(activity, "button_cancel"));
            cancel.setOnClickListener(new CancelDialogButtonListener(dialog, cancelListener));
            dialog.show();
        }
    }

    /**
     * Chooses between three exit UIs from the ad id and the "exit_action" exe flag. Any exception
     * falls back to the plain dialog built in the catch block.
     */
    public static void onExit(Activity activity, String id, OnExitListener listener, OnCancelListener cancelListener) {
        try {
            MobclickAgent.updateOnlineConfig(activity);
            String params = MobclickAgent.getConfigParams(activity, "exit_action");
            Map<String, String> map = ConfigParser.parse(params);
            String exe = map.get("exe");
            DebugLog.log("exit_action:" + params);
            if (exe != null) {
                exe = exe.trim();
            }
            // Only an explicit off, 0 or false turns the ad off, so a missing exe with a non-empty
            // id still shows an ad.
            if (TextUtils.isEmpty(id) || "off".equalsIgnoreCase(exe) || "0".equalsIgnoreCase(exe) || "false".equalsIgnoreCase(exe)) {
                Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
                dialog.setContentView(ResourceUtil.getLayout(activity, "common_dialog_exit"));
                dialog.findViewById(ResourceUtil.getId(activity, "titleDivider")).setVisibility(View.VISIBLE);
                View ok = dialog.findViewById(ResourceUtil.getId(activity, "button_yes"));
                ok.setOnClickListener(new ExitDialogOnClickListener(dialog, listener, activity));
                if (ActivityGate.isEnabled(activity)) {
                    View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                    more.setOnClickListener(new MoreDialogOnClickListener(dialog, activity));
                } else {
                    View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                    more.setVisibility(View.GONE);
                }
                View cancel = dialog.findViewById(ResourceUtil.getId(activity, "button_cancel"));
                cancel.setOnClickListener(new CancelDialogActionListener(dialog, cancelListener));
                dialog.show();
            } else {
                // The layout is inflated by hand so the ad view can be inserted into its
                // contentPanel before it is shown.
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(ResourceUtil.getLayout(activity, "common_dialog_exit"), null);
                // Only an explicitly requested landscape orientation gets the small banner inside
                // a Dialog. Any other requested orientation, including unspecified, takes the
                // rectangle-ad branch.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    AdView adView = new AdView(activity, AdSize.BANNER, id);
                    adView.loadAd(new AdRequest());
                    hasAd = true;
                    LinearLayout adView_panel = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(activity, "contentPanel"));
                    adView_panel.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
                    dialog.setContentView(dialogView);
                    View ok = dialog.findViewById(ResourceUtil.getId(activity, "button_yes"));
                    ok.setOnClickListener(new ExitDialogButtonListener(dialog, listener, activity));
                    if (ActivityGate.isEnabled(activity)) {
                        View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                        more.setOnClickListener(new MoreDialogClickListener(dialog, activity));
                    } else {
                        View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                        more.setVisibility(View.GONE);
                    }
                    View cancel = dialog.findViewById(ResourceUtil.getId(activity, "button_cancel"));
                    cancel.setOnClickListener(new CancelDialogOnClickListener(dialog, cancelListener));
                    dialog.show();
                } else {
                    // In this branch there is no Dialog: listeners are bound on dialogView itself,
                    // and cancel hides that view instead of dismissing a dialog.
                    AdView adView = new AdView(activity, AdSize.IAB_MRECT, id);
                    adView.loadAd(new AdRequest());
                    LinearLayout adView_panel = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(activity, "contentPanel"));
                    adView_panel.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    View ok = dialogView.findViewById(ResourceUtil.getId(activity, "button_yes"));
                    ok.setOnClickListener(new ExitEventClickListener(listener, activity));
                    if (ActivityGate.isEnabled(activity)) {
                        View more = dialogView.findViewById(ResourceUtil.getId(activity, "button_more"));
                        more.setOnClickListener(new MoreClickListener(activity));
                    } else {
                        View more = dialogView.findViewById(ResourceUtil.getId(activity, "button_more"));
                        more.setVisibility(View.GONE);
                    }
                    View cancel = dialogView.findViewById(ResourceUtil.getId(activity, "button_cancel"));
                    cancel.setOnClickListener(new ViewHideClickListener(dialogView, cancelListener));

                    hasAd = true;

                    DebugLog.log("init ad first.....");

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // Gives the panel the fixed exit_view_id and lays it over the activity content
                    // at full size, centred. Calling this again adds another panel.
                    dialogView.setId(exit_view_id);
                    activity.addContentView(dialogView, layoutParams);
                }
            }
        } catch (Exception e) {
            Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
            dialog.setContentView(ResourceUtil.getLayout(activity, "common_dialog_exit"));
            dialog.findViewById(ResourceUtil.getId(activity, "titleDivider")).setVisibility(View.VISIBLE);
            View ok = dialog.findViewById(ResourceUtil.getId(activity, "button_yes"));
            ok.setOnClickListener(new ExitDialogActionListener(dialog, listener, activity));
            if (ActivityGate.isEnabled(activity)) {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setOnClickListener(new MoreDialogListener(dialog, activity));
            } else {
                View more = dialog.findViewById(ResourceUtil.getId(activity, "button_more"));
                more.setVisibility(View.GONE);
            }
            View cancel = dialog.findViewById(ResourceUtil.getId(activity, "button_cancel"));
            cancel.setOnClickListener(new CancelDialogListener(dialog, cancelListener));
            dialog.show();
        }

    }

    /**
     * Same exe/cmd flow as onStart for any named online parameter, but without the ActivityGate
     * check.
     */
    public static void onScene(Activity activity, String scene) {
        MobclickAgent.updateOnlineConfig(activity);
        String params = MobclickAgent.getConfigParams(activity, scene);
        Map<String, String> map = ConfigParser.parse(params);
        DebugLog.log(params);
        String exe = map.get("exe");
        if (exe != null) {
            exe = exe.trim();
        }
        if ("on".equalsIgnoreCase(exe) || "1".equalsIgnoreCase(exe) || "true".equalsIgnoreCase(exe)) {
            startAction(activity, map.get("cmd"));
        }
    }

    public static FloatImageView createFloatImageView(Context context) {
        return new FloatImageView(context);
    }

    /**
     * These starters swallow ActivityNotFoundException, so a screen missing from the manifest is
     * silently skipped.
     */
    public static void startImageAdActivity(Context context) {
        try {
            context.startActivity(new Intent(context, ImageAdActivity.class));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void startRateActivity(Context context) {
        try {
            context.startActivity(new Intent(context, RateActivity.class));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void startRecommendActivity(Context context) {
        try {
            context.startActivity(new Intent(context, RecommendActivity.class));
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void startMoreActivity(Context context) {
        try {
            context.startActivity(new Intent(context, MoreGamesActivity.class));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Passes the parsed "push_params" map to PushNotifier; any failure is ignored. Unlike the
     * other readers, it does not refresh online config first.
     */
    public static void loadPush(Context context) {
        try {
            String params = MobclickAgent.getConfigParams(context, "push_params");
            Map<String, String> map = ConfigParser.parse(params);
            PushNotifier pushNotifier = new PushNotifier(context);
            pushNotifier.showPush(map);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up analytics and the update check, forces one online-config refresh, and starts
     * KenelService with action "FetchDataReceiver". It then applies the push start policy through
     * loadParams.
     */
    public static void init(Activity activity) {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setSessionContinueMillis(60 * 1000);
        MobclickAgent.onError(activity);
        MobclickAgent.setAutoLocation(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // 86400 * 1000L is 86,400,000 ms, or 24 hours.
        UmengUpdateAgent.update(activity, 86400 * 1000L);

        MobclickAgent.updateOnlineConfig(activity);//强制更新一次
        Intent intent = new Intent(activity, KenelService.class);
        intent.setAction("FetchDataReceiver");
        activity.startService(intent);

        loadParams(activity);
    }

    /**
     * Reflectively builds pushClassName with a Context constructor and calls
     * startPushNotification(false). Returns false on any exception so loadParams does not count a
     * failed start.
     */
    private static boolean startPush(Activity activity) {
        try {
            GameApplication application = (GameApplication) activity.getApplication();
            Class<?> pushClass = Class.forName(application.pushClassName);
            Constructor<?> constructor = pushClass.getDeclaredConstructor(Context.class);
            Object pushInstance = constructor.newInstance(activity.getApplicationContext());
            Method startPushNotification = pushInstance.getClass().getDeclaredMethod("startPushNotification",
                    boolean.class);
            startPushNotification.invoke(pushInstance, false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Push start policy. While the "showDialog" flag in the "firstTime" prefs is true, push starts
     * only until airpushExecuteCount reaches airpush_policy_count. After that the flag is cleared
     * and every later call starts push unconditionally.
     */
    private static void loadParams(Activity activity) {
        GameApplication application = (GameApplication) activity.getApplication();
        // Without a configured push class nothing here can run, so the policy is skipped entirely.
        if (TextUtils.isEmpty(application.pushClassName)) {
            return;
        }
        try {
            String params = MobclickAgent.getConfigParams(activity, "push_ad_params");
            Map<String, String> map = ConfigParser.parse(params);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
            String forceAirpush = map.get("airpush_force");
            SharedPreferences sp = application.getSharedPreferences("firstTime",
                    Context.MODE_PRIVATE);
            // A forced config (exact, case-sensitive true, 1 or on) clears the flag at once, so
            // the else branch below starts push immediately.
            if ("true".equals(forceAirpush) || "1".equals(forceAirpush) || "on".equals(forceAirpush)) {
                Editor editor = sp.edit();
                editor.putBoolean("showDialog", false);
                editor.commit();
            }
            if (sp.getBoolean("showDialog", true)) {
                String policy_count = map.get("airpush_policy_count");
                int executeCount = preferences.getInt("airpushExecuteCount", 0);
                // With an empty count nothing starts and the flag stays true. A non-numeric count
                // makes parseInt throw, which is caught below.
                if (!TextUtils.isEmpty(policy_count)) {
                    // With a count of "3", calls made at counts 0, 1 and 2 start push and
                    // increment the count. The call at 3 clears the flag, and later calls start
                    // push every time.
                    if (executeCount < Integer.parseInt(policy_count.trim())) {
                        if (startPush(activity)) {
                            Editor editor = preferences.edit();
                            editor.putInt("airpushExecuteCount", executeCount + 1);
                            editor.commit();
                        }
                    } else {
                        Editor editor = sp.edit();
                        editor.putBoolean("showDialog", false);
                        editor.commit();
                    }
                }
            } else {
                startPush(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
