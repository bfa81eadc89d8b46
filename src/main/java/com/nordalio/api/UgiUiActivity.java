package com.nordalio.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

public abstract class UgiUiActivity extends Activity {
    /**
     * Shared source of ids for all three static maps and for request codes. Each use
     * post-increments, so ids start at 10000 and no two uses in the process get the same value.
     */
    private static int uniqueIdCounter = 10000;
    /**
     * Return values waiting for onActivityResult, keyed by the id in the result intent's action.
     * Null data is never stored.
     */
    private static final Map<String, Object> goBackWithDataMap = new HashMap<String, Object>();
    /**
     * Completions for activities started with a request code, keyed by that code as a string and
     * removed when the result arrives.
     */
    private static final Map<String, StartActivityWithTransitionCompletion> activityCompletionMap = new HashMap<String, StartActivityWithTransitionCompletion>();
    private static final Map<String, Object> startActivityObjectMap = new HashMap<String, Object>();

    /**
     * The colour fields take UgiUiUtil's current values when the activity is constructed, and each
     * setter reapplies the colours to the view tree.
     */
    private int themeColor = UgiUiUtil.themeColor;
    private int textColorOnThemeColor = UgiUiUtil.textColorOnThemeColor;
    private int buttonColor = UgiUiUtil.buttonColor;
    private int buttonPressedColor = UgiUiUtil.buttonPressedColor;
    private int textColorOnBackground = UgiUiUtil.textColorOnBackground;
    /**
     * Set by finish(Runnable) and run from onDestroy after the superclass has been destroyed.
     */
    private Runnable finishCompletion;
    private Ugi.ConnectionStateListener objFromAddConnectionStateListener;
    private Object objFromAddInventoryStateListener;
    /**
     * Tells goBackWithData that a result is already set, so a plain goBack keeps it.
     */
    private boolean resultSet;
    private boolean resumed;
    /**
     * True while an alert started by this activity is showing, so the alert is started and stopped
     * only once per showing.
     */
    private boolean disconnectedStarted;
    private boolean displayDialogIfDisconnected;
    private boolean displayDialogIfDisconnectedEvenIfNotRunningInventory;
    /**
     * Cached after the first successful lookup, because the map entry is removed when it is read.
     */
    private Object dataPassedIn;

    public boolean isActive() {
        return resumed;
    }

// ----------------------------
    //
    // Lifecycle
    //
    // ----------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation preferences come from the overridable callbacks, so a subclass's overrides
        // apply here.
        Ugi.getSingleton().activityOnCreate(this,
                ugiShouldHandleRotation(),
                ugiAllowRotationOnTablet());
        // requestWindowFeature has to run before content is set, so subclasses must call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onDestroy() {
        Ugi.getSingleton().activityOnDestroy(this);
        super.onDestroy();
        // The completion runs only after the Ugi singleton has been told of the destroy.
        if (finishCompletion != null)
            finishCompletion.run();
    }

    @Override
    public void onResume() {
        // resumed is set first so that updateDisconnectedDialog below and isActive both treat the
        // activity as active.
        resumed = true;
        Ugi.getSingleton().activityOnResume(this);
        super.onResume();

        // The handles are kept so onPause can remove exactly these registrations. Every resume
        // adds a fresh pair.
        objFromAddConnectionStateListener = Ugi.getSingleton().addConnectionStateListener(new Ugi.ConnectionStateListener() {
            @Override
            public void connectionStateChanged(Ugi.ConnectionStates state) {
                UgiUiActivity.this.connectionStateChanged();
            }
        });

        // listen for inventory state changing
        objFromAddInventoryStateListener = Ugi.getSingleton().addInventoryStateListener(new Runnable() {
            @Override
            public void run() {
                // The dialog is re-evaluated before the subclass hook runs, because its rule
                // depends on whether the active inventory is paused.
                updateDisconnectedDialog();
                inventoryStateChanged();
            }
        });
        // Colours may have changed while the activity was paused, so they are reapplied on every
        // resume.
        updateThemeColorsInChildren();
        updateDisconnectedDialog();
    }

    public void onPause() {
        // Clearing resumed before updateDisconnectedDialog makes that call stop any alert this
        // activity started.
        resumed = false;
        Ugi.getSingleton().activityOnPause(this);
        updateDisconnectedDialog();
        Ugi.getSingleton().removeConnectionStateListener(objFromAddConnectionStateListener);
        objFromAddConnectionStateListener = null;
        Ugi.getSingleton().removeInventoryStateListener(objFromAddInventoryStateListener);
        objFromAddInventoryStateListener = null;
        super.onPause();
    }

    public String getStringWithDeviceName(int stringResId) {
        String pattern = getString(stringResId);
        return UgiUiUtil.getStringWithDeviceName(pattern);
    }

    // ----------------------------
    //
    // Miscellaneous
    //
    // ----------------------------

    public void finish(Runnable completion) {
        this.finishCompletion = completion;
        super.finish();
    }

    /**
     * Finishes the current activity one at a time, recursing from each finished activity's
     * onDestroy. It stops when the current activity is the task root, is not a UgiUiActivity, or
     * is an instance of activityClass; a null activityClass means go to the root. Example: with
     * root A, then B, then C on top and activityClass B, C is finished, then the walk stops at B
     * and runs completion. completion runs in every outcome, so it must not be null.
     */
    public static void finishToRootOrSpecificActivity(final Class activityClass, final Runnable completion) {
        Activity activity = Ugi.getSingleton().getCurrentActivity();
        if (activity != null && !activity.isTaskRoot() && activity instanceof UgiUiActivity && (activityClass == null || !activityClass.isInstance(activity))) {
            UgiUiActivity ugiUiActivity = (UgiUiActivity) activity;
            ugiUiActivity.finish(new Runnable() {
                @Override
                public void run() {
                    finishToRootOrSpecificActivity(activityClass, completion);
                }
            });
        } else {
            completion.run();
        }
    }

    // ----------------------------
    //
    // TitleView
    //
    // ----------------------------

    public UgiTitleView getTitleView() {
        return (UgiTitleView) findViewById(R.id.ugi_title_view);
    }

    // ----------------------------
    //
    // FooterView
    //
    // ----------------------------

    public UgiFooterView getFooterView() {
        return (UgiFooterView) findViewById(R.id.ugi_footer_view);
    }

    // ----------------------------
    //
    // Back button handling
    //
    // ----------------------------

    public void backButtonPressed() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    public void goBack() {
        goBackWithData(null);
    }

    public void setReturnData(Object data) {
        // Each call takes a new id even when data is null, so the result never points at an
        // earlier entry. Example: a counter at 10005 gives the action "10005".
        String strUniqueId = "" + uniqueIdCounter++;
        if (data != null) {
            goBackWithDataMap.put(strUniqueId, data);
        }
        // The id travels as the intent's action, which onActivityResult uses as the map key.
        Intent returnIntent = new Intent(strUniqueId);
        setResult(Activity.RESULT_OK, returnIntent);
        resultSet = true;
    }

    public void goBackWithData(Object data) {
        // A result set earlier through setReturnData survives a null goBack. Non-null data always
        // replaces it.
        if (!resultSet || data != null) {
            setReturnData(data);
        }
        finish();
        // The slide runs left to right, the reverse of startActivityWithTransition's animation.
        overridePendingTransition(R.anim.ugi_slide_enter_left, R.anim.ugi_slide_exit_right);
    }

    public void configureTitleViewNavigation() {
        configureTitleViewNavigation(getTitleView());
    }

    public void configureTitleViewNavigation(final UgiTitleView titleView) {
        // A task root has nowhere to go back to, so it gets no back-button completion.
        titleView.setBackButtonCompletion(isTaskRoot() ? null : new Runnable() {
            @Override
            public void run() {
                backButtonPressed();
            }
        });
    }

    // ----------------------------
    //
    // Start activity
    //
    // ----------------------------

    public void startActivityWithTransition(Class classToStart) {
        startActivityWithTransition(classToStart, null, null);
    }

    public void startActivityWithTransition(Class classToStart, Object data, StartActivityWithTransitionCompletion completion) {
        startActivityWithoutTransition(classToStart, data, completion);
        overridePendingTransition(R.anim.ugi_slide_enter_right, R.anim.ugi_slide_exit_left);
    }

    public void startActivityWithoutTransition(Class classToStart, Object data, StartActivityWithTransitionCompletion completion) {
        Intent newActivityIntent;
        if (data != null) {
            String strUniqueId = "" + (uniqueIdCounter++);
            startActivityObjectMap.put(strUniqueId, data);
            Uri uri = Uri.parse("data://" + strUniqueId);
            newActivityIntent = new Intent(null, uri, this, classToStart);
        } else {
            newActivityIntent = new Intent(this, classToStart);
        }
        // Only a completion makes the start request a result.
        if (completion != null) {
            int requestCode = uniqueIdCounter++;
            activityCompletionMap.put("" + requestCode, completion);
            startActivityForResult(newActivityIntent, requestCode);
        } else {
            startActivity(newActivityIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removing the completion ensures each one runs at most once. Request codes not in the map
        // go to the superclass.
        StartActivityWithTransitionCompletion completion = activityCompletionMap.remove("" + requestCode);
        if (completion != null) {
            Object result = null;
            // With no result intent, for example when the child finished without setResult, the
            // completion receives null.
            if (data != null) {
                result = goBackWithDataMap.remove(data.getAction());
            }
            completion.exec(result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Object getDataPassedIn() {
        // The lookup repeats while the result is null, so an activity started without data checks
        // its intent on every call.
        if (dataPassedIn == null) {
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri!=null) {
                    String scheme = uri.getScheme();
                    if (scheme!=null && scheme.equals("data")) {
                        String strUniqueId = uri.getHost();
                        dataPassedIn = startActivityObjectMap.remove(strUniqueId);
                    }
                }
            }
        }
        return dataPassedIn;
    }

    // ----------------------------
    //
    // Disconnected handling
    //
    // ----------------------------

    public boolean isDisplayDialogIfDisconnected() {
        return displayDialogIfDisconnected;
    }

    public void setDisplayDialogIfDisconnected(boolean displayDialogIfDisconnected) {
        this.displayDialogIfDisconnected = displayDialogIfDisconnected;
        updateDisconnectedDialog();
    }

    public boolean isDisplayDialogIfDisconnectedEvenIfNotRunningInventory() {
        return displayDialogIfDisconnectedEvenIfNotRunningInventory;
    }

    public void setDisplayDialogIfDisconnectedEvenIfNotRunningInventory(boolean displayDialogIfDisconnectedEvenIfNotRunningInventory) {
        this.displayDialogIfDisconnectedEvenIfNotRunningInventory = displayDialogIfDisconnectedEvenIfNotRunningInventory;
        updateDisconnectedDialog();
    }

    private void updateDisconnectedDialog() {
        UgiInventory ugiInventory = Ugi.getSingleton().getActiveInventory();
        // The alert shows only while the activity is resumed and the flag is enabled. It also
        // needs either the "even if not running inventory" flag or an active inventory that is not
        // paused.
        if (resumed && displayDialogIfDisconnected && (displayDialogIfDisconnectedEvenIfNotRunningInventory || (ugiInventory != null && !ugiInventory.isPaused()))) {
            if (!disconnectedStarted) {
                // When the user cancels the alert, disconnectedDialogCancelled is called for
                // subclasses.
                UgiUiUtil.startDisconnectedAlert(this, new Runnable() {
                    @Override
                    public void run() {
                        disconnectedDialogCancelled();
                    }
                });
                disconnectedStarted = true;
            }
        } else {
            if (disconnectedStarted) {
                UgiUiUtil.stopDisconnectedAlert();
                disconnectedStarted = false;
            }
        }
    }

    /**
     * PD67 hack
     */

    /**
     * On PD67 devices, a released DPAD left key calls onPD67LeftButton
     * and a released DPAD right key calls onPD67RightButton
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key-up, so the default handling does not also run for these
        // two keys on PD67.
        if (Ugi.isPD67()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                onPD67LeftButton();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                onPD67RightButton();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onPD67LeftButton() {
        Ugi.log("onPD67LeftButton");
    }

    public void onPD67RightButton() {
        Ugi.log("onPD67RightButton");
    }


    /**
     * Theme Colors
     */
    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        updateThemeColorsInChildren();
    }

    private void updateThemeColorsInChildren() {
        // Starts at the decor view, so the whole window's view tree is passed.
        UgiUiUtil.updateThemeColorsInChildren(getWindow().getDecorView());
    }

    public int getTextColorOnThemeColor() {
        return textColorOnThemeColor;
    }

    public void setTextColorOnThemeColor(int textColorOnThemeColor) {
        this.textColorOnThemeColor = textColorOnThemeColor;
        updateThemeColorsInChildren();
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        updateThemeColorsInChildren();
    }

    public int getButtonPressedColor() {
        return buttonPressedColor;
    }

    public void setButtonPressedColor(int buttonPressedColor) {
        this.buttonPressedColor = buttonPressedColor;
        updateThemeColorsInChildren();
    }

    public int getTextColorOnBackground() {
        return textColorOnBackground;
    }

    public void setTextColorOnBackground(int textColorOnBackground) {
        this.textColorOnBackground = textColorOnBackground;
        updateThemeColorsInChildren();
    }

    /**
     * Callbacks
     */

    public boolean ugiShouldHandleRotation() {
        // Read once in onCreate and passed to Ugi.
        return true;
    }

    public boolean ugiAllowRotationOnTablet() {
        return true;
    }

    /**
     * Receives the object the started activity returned, or null.
     */
    public interface StartActivityWithTransitionCompletion {
        void exec(Object data);
    }

    public void inventoryStateChanged() {
    }

    public void disconnectedDialogCancelled() {
    }

    public void connectionStateChanged() {
    }

 }
