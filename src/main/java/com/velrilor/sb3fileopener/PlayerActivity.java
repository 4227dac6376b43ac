/*
 * Hosts a WebView player for a single project file and turns touch, keyboard and gamepad input
 * into key names sent to a JavaScript player object. Key presses reach the page as keyDown/keyUp
 * script calls, built with toJsString and run through runJavascript. The four direction slots
 * remember the key each one holds, so sticks and layout changes release a key before pressing a
 * new one. Requests under the appassets prefix are answered by interceptRequest from the project
 * file and bundled assets, and the page reports back through PlayerBridge. Controller groups can
 * be dragged, and their positions are stored as fractions of the parent size per project,
 * orientation and slot.
 */
package com.velrilor.sb3fileopener;

import app.settings.WebSettingsHelper;

import app.settings.SettingsStore;

import app.billing.CoroutineContexts;

import app.consent.ControllerProfile;
import app.consent.ControllerProfileStore;
import app.consent.ProjectFieldSelector;
import app.consent.PlayerTouchListener;
import app.consent.KeyTouchListener;
import app.consent.DialogClickListener;
import app.consent.LayoutRefreshTask;
import app.consent.ControllerButtonListener;
import app.consent.ControllerLongClickListener;
import app.consent.PlayerChromeClient;
import app.consent.PlayerWebViewClient;
import app.consent.PlayerReadyTask;
import app.consent.UiTask;
import app.consent.EdgeToEdgeActivity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class PlayerActivity extends EdgeToEdgeActivity {
  /**
   * Row labels for the customize dialog; index i matches the switch in showCustomizeDialog, from 0
   * for up through 5 for the action key.
   */
  public static final String[] BUTTON_LABELS = {"Up", "Down", "Left", "Right", "A", "B"};
  /**
   * Key names in the same form that keyToName produces and the player receives: arrow names, a
   * single space, Enter, Shift, lowercase letters and digits.
   */
  public static final String[] KEY_NAMES = {
    "ArrowUp", "ArrowDown", "ArrowLeft", "ArrowRight", " ", "Enter", "Shift",
    "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
    "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
  };

  public WebView webView;
  public SharedPreferences layoutPrefs;
  /**
   * Served to the page as project.sb3 by interceptRequest.
   */
  public File projectFile;
  /**
   * May be null; buildPrefKey then uses the default prefix for stored positions.
   */
  public String projectHash;

  public Button upButton;
  public Button downButton;
  public Button leftButton;
  public Button rightButton;
  public Button actionAButton;
  public Button actionBButton;
  public ImageButton menuButton;
  public View dpadView;
  public View actionView;
  public SettingsStore settings;
  public ControllerProfileStore layoutStore;
  public ControllerProfile currentLayout;

  /**
   * Kept here so onConfigurationChanged can apply it again to the re-inflated controller views.
   */
  public boolean controllerVisible = true;
  public boolean reserved = false;
  public boolean ready = true;
  /**
   * Raw touch point and view origin captured on ACTION_DOWN in handleControllerDrag; each move
   * shifts the view by how far the finger travelled from that point.
   */
  public float touchStartX;
  public float touchStartY;
  public float viewStartX;
  public float viewStartY;
  /**
   * Key currently held for each direction slot, or null when released; updateDirectionKey compares
   * against these so only changes are sent.
   */
  public String upKey;
  public String downKey;
  public String leftKey;
  public String rightKey;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a project path there is nothing to play, so the activity closes before any view or
    // WebView is created.
    String projectPath = getIntent().getStringExtra("project_path");
    if (projectPath == null) {
      Toast.makeText(this, "The project file is missing.", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    projectFile = new File(projectPath);
    projectHash = getIntent().getStringExtra("project_hash");
    settings = new SettingsStore(this);
    layoutStore = new ControllerProfileStore(this);
    currentLayout = layoutStore.loadProfile(projectHash);
    // A stored layout named Custom is kept only when Pro is unlocked; otherwise the Arrow Keys +
    // Space preset replaces it in memory.
    if (!CoroutineContexts.isProUnlocked(this) && "Custom".equals((String) currentLayout.name)) {
      currentLayout = ControllerProfile.presetByName("Arrow Keys + Space");
    }
    layoutPrefs = getSharedPreferences("controller_layouts", MODE_PRIVATE);

    // Defaults to true when the setting was never saved; onDestroy clears the flag again.
    if (settings.prefs.getBoolean("keep_screen_on", true)) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    setupImmersiveMode();
    // The layout must be set before the findViewById calls below, or every lookup returns null.
    setContentView(R.layout.activity_player);

    webView = findViewById(R.id.player_web_view);
    WebSettings webSettings = webView.getSettings();
    // JavaScript runs the player page, while file and content access stay off; the page reaches
    // the project and its assets through the appassets URLs instead.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(false);
    webSettings.setAllowContentAccess(false);
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    webSettings.setMediaPlaybackRequiresUserGesture(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      WebSettingsHelper.configureWebSettings(webSettings);
    }
    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    WebView.setWebContentsDebuggingEnabled(false);
    // Exposes PlayerBridge to page scripts as window.AndroidPlayer, through which the page reports
    // readiness, load results, errors and status.
    webView.addJavascriptInterface(new PlayerBridge(), "AndroidPlayer");
    webView.setWebChromeClient(new PlayerChromeClient());
    webView.setWebViewClient(new PlayerWebViewClient(this));
    // This URL is under the appassets prefix that interceptRequest answers from the player folder
    // of the app assets.
    webView.loadUrl("https://appassets.androidplatform.net/player/index.html");

    // setupControls must run before setControllerVisible, which uses the container views it looks
    // up.
    setupControls();
    controllerVisible = settings.prefs.getBoolean("show_controller", true);
    setControllerVisible(controllerVisible);
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setupImmersiveMode();
    WebView retainedWebView = webView;
    if (retainedWebView != null) {
      // The retained WebView must leave its old parent first, since a view that already has a
      // parent cannot be added to another one.
      ViewGroup previousParent = (ViewGroup) retainedWebView.getParent();
      if (previousParent != null) {
        previousParent.removeView(retainedWebView);
      }
    }

    setContentView(R.layout.activity_player);
    if (retainedWebView != null) {
      WebView placeholderWebView = findViewById(R.id.player_web_view);
      // The freshly inflated WebView is only a placeholder: the retained one takes its index and
      // layout params in the same parent, and the placeholder is destroyed.
      if (placeholderWebView != null && placeholderWebView != retainedWebView) {
        ViewGroup parent = (ViewGroup) placeholderWebView.getParent();
        if (parent != null) {
          int index = parent.indexOfChild(placeholderWebView);
          ViewGroup.LayoutParams params = placeholderWebView.getLayoutParams();
          parent.removeView(placeholderWebView);
          placeholderWebView.destroy();
          parent.addView(retainedWebView, index, params);
        }
      }
      webView = retainedWebView;
    } else {
      webView = findViewById(R.id.player_web_view);
    }
    // Listeners and button fields still point at the old views, so they are bound again to the new
    // ones and the remembered visibility is applied.
    setupControls();
    setControllerVisible(controllerVisible);
  }

  @Override
  public final void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Stops the project only when pause_in_background is on (default true); the guarded chain does
    // nothing if the player object or its stopAll is absent.
    if (settings.prefs.getBoolean("pause_in_background", true)) {
      runJavascript("window.sb3Player && window.sb3Player.stopAll && window.sb3Player.stopAll()");
    }
    // Releases any direction key still held by a stick so the project does not see it stuck down
    // while paused.
    updateDirectionKey("up", null);
    updateDirectionKey("down", null);
    updateDirectionKey("left", null);
    updateDirectionKey("right", null);
    webView.onPause();
  }

  @Override
  public final void onDestroy() {
    // The stop call is sent while the WebView still exists; runJavascript skips it when webView
    // was never set.
    runJavascript("window.sb3Player && window.sb3Player.stopAll && window.sb3Player.stopAll()");
    if (webView != null) webView.destroy();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onDestroy();
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Events from neither a gamepad nor a joystick are named by keyToName; otherwise d-pad and
    // face or shoulder buttons use the current layout, Start acts as Enter and Select as Shift.
    int source = event.getSource();
    String keyName;
    if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
        && (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK) {
      keyName = keyToName(event);
    } else {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP:
          keyName = (String) currentLayout.up;
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          keyName = (String) currentLayout.down;
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          keyName = (String) currentLayout.left;
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          keyName = (String) currentLayout.right;
          break;
        // A, X and L1 share the layout's space key; B, Y and R1 below share its action key.
        case KeyEvent.KEYCODE_BUTTON_A:
        case KeyEvent.KEYCODE_BUTTON_X:
        case KeyEvent.KEYCODE_BUTTON_L1:
          keyName = (String) currentLayout.space;
          break;
        case KeyEvent.KEYCODE_BUTTON_B:
        case KeyEvent.KEYCODE_BUTTON_Y:
        case KeyEvent.KEYCODE_BUTTON_R1:
          keyName = (String) currentLayout.action;
          break;
        case KeyEvent.KEYCODE_BUTTON_START:
          keyName = "Enter";
          break;
        case KeyEvent.KEYCODE_BUTTON_SELECT:
          keyName = "Shift";
          break;
        default:
          keyName = keyToName(event);
      }
    }
    // Only the first ACTION_DOWN is sent, so auto-repeat does not fire keyDown again; repeats and
    // keys without a name fall through to the default dispatch.
    if (keyName != null) {
      if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        runJavascript("window.sb3Player.keyDown(" + toJsString(keyName) + ")");
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_UP) {
        runJavascript("window.sb3Player.keyUp(" + toJsString(keyName) + ")");
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public final boolean dispatchGenericMotionEvent(MotionEvent event) {
    // Stick and hat axes drive the four direction slots; each axis under 0.45 in magnitude reads
    // as zero, and the hat replaces the stick on an axis when pushed further. Example: stick x 0.3
    // and hat x -1 give x = -1, so left is pressed and right released.
    int source = event.getSource();
    if (((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
        || (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
        && event.getAction() == MotionEvent.ACTION_MOVE) {
      float x = getAxisWithDeadzone(event, MotionEvent.AXIS_X);
      float y = getAxisWithDeadzone(event, MotionEvent.AXIS_Y);
      float hatX = getAxisWithDeadzone(event, MotionEvent.AXIS_HAT_X);
      float hatY = getAxisWithDeadzone(event, MotionEvent.AXIS_HAT_Y);
      if (Math.abs(hatX) > Math.abs(x)) {
        x = hatX;
      }
      if (Math.abs(hatY) > Math.abs(y)) {
        y = hatY;
      }
      // Every slot is set or cleared on each move; updateDirectionKey sends events only when a
      // slot's key actually changes.
      updateDirectionKey("up", y < -0.45f ? (String) currentLayout.up : null);
      updateDirectionKey("down", y > 0.45f ? (String) currentLayout.down : null);
      updateDirectionKey("left", x < -0.45f ? (String) currentLayout.left : null);
      updateDirectionKey("right", x > 0.45f ? (String) currentLayout.right : null);
      return true;
    }
    return super.dispatchGenericMotionEvent(event);
  }

  /**
   * Binds every control again after each inflation; it must run after setContentView because it
   * looks the views up by id.
   */
  public final void setupControls() {
    ImageButton reloadButton = findViewById(R.id.reload_button);
    ImageButton fullscreenButton = findViewById(R.id.fullscreen_button);
    ImageButton restoreButton = findViewById(R.id.restore_button);
    menuButton = findViewById(R.id.menu_button);
    dpadView = findViewById(R.id.dpad_container);
    actionView = findViewById(R.id.action_container);
    upButton = findViewById(R.id.up_button);
    downButton = findViewById(R.id.down_button);
    leftButton = findViewById(R.id.left_button);
    rightButton = findViewById(R.id.right_button);
    actionAButton = findViewById(R.id.action_a_button);
    actionBButton = findViewById(R.id.action_b_button);

    reloadButton.setOnClickListener(new ControllerButtonListener(this, 0));
    fullscreenButton.setOnClickListener(new ControllerButtonListener(this, 1));
    restoreButton.setOnClickListener(new ControllerButtonListener(this, 2));
    menuButton.setOnClickListener(new ControllerButtonListener(this, 3));
    menuButton.setOnLongClickListener(new ControllerLongClickListener(this));

    bindButtonTouch(upButton, new ProjectFieldSelector(this, 4), dpadView, "dpad");
    bindButtonTouch(downButton, new ProjectFieldSelector(this, 5), dpadView, "dpad");
    bindButtonTouch(leftButton, new ProjectFieldSelector(this, 0), dpadView, "dpad");
    bindButtonTouch(rightButton, new ProjectFieldSelector(this, 1), dpadView, "dpad");
    bindButtonTouch(actionAButton, new ProjectFieldSelector(this, 2), actionView, "action");
    bindButtonTouch(actionBButton, new ProjectFieldSelector(this, 3), actionView, "action");

    // Dragging whole controller groups is enabled only with Pro; the refresh task is posted rather
    // than run now, so it runs later on the UI thread.
    if (CoroutineContexts.isProUnlocked(this)) {
      dpadView.setOnTouchListener(new PlayerTouchListener(this, dpadView, "dpad"));
      actionView.setOnTouchListener(new PlayerTouchListener(this, actionView, "action"));
      dpadView.post(new LayoutRefreshTask(this, 1));
    }
    updateButtonLabels();
  }

  public final void bindButtonTouch(View button, ProjectFieldSelector key, View container, String slot) {
    button.setOnTouchListener(new KeyTouchListener(this, container, slot, key));
  }

  /**
   * GONE rather than INVISIBLE, so hidden controller groups take no space in the layout.
   */
  public final void setControllerVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;
    dpadView.setVisibility(visibility);
    actionView.setVisibility(visibility);
  }

  /**
   * Paints both system bars in the player background color and clears the light-bar flags so bar
   * icons draw light on it; the navigation-bar flag is cleared only on O and later, where it
   * exists.
   */
  public final void setupImmersiveMode() {
    int androidVersion = Build.VERSION.SDK_INT;
    getWindow().setStatusBarColor(getResources().getColor(R.color.player_background));
    getWindow().setNavigationBarColor(getResources().getColor(R.color.player_background));
    int visibility = getWindow().getDecorView().getSystemUiVisibility();
    if (androidVersion >= Build.VERSION_CODES.O) {
      visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    }
    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    getWindow().getDecorView().setSystemUiVisibility(visibility);
  }

  public final void showCustomizeDialog() {
    // Returns without showing any dialog when Pro is not unlocked.
    if (!CoroutineContexts.isProUnlocked(this)) {
      return;
    }
    String[] options = new String[BUTTON_LABELS.length];
    for (int i = 0; i < BUTTON_LABELS.length; i++) {
      String physicalKey;
      switch (i) {
        case 0:
          physicalKey = (String) currentLayout.up;
          break;
        case 1:
          physicalKey = (String) currentLayout.down;
          break;
        case 2:
          physicalKey = (String) currentLayout.left;
          break;
        case 3:
          physicalKey = (String) currentLayout.right;
          break;
        case 4:
          physicalKey = (String) currentLayout.space;
          break;
        case 5:
          physicalKey = (String) currentLayout.action;
          break;
        default:
          physicalKey = "";
      }
      // Each row pairs an on-screen label with its bound key, e.g. "A: Space" when the space slot
      // holds " ", or "B: Z" for "z".
      options[i] = BUTTON_LABELS[i] + ": " + toButtonLabel(physicalKey);
    }
    new AlertDialog.Builder(this)
      .setTitle("Customize Buttons")
      .setItems(options, new DialogClickListener(0, this))
      .show();
  }

  /**
   * Releases all held direction keys first, so a key bound before a layout change is not left
   * pressed under its old name.
   */
  public final void updateButtonLabels() {
    updateDirectionKey("up", null);
    updateDirectionKey("down", null);
    updateDirectionKey("left", null);
    updateDirectionKey("right", null);
    upButton.setText(toButtonLabel((String) currentLayout.up));
    downButton.setText(toButtonLabel((String) currentLayout.down));
    leftButton.setText(toButtonLabel((String) currentLayout.left));
    rightButton.setText(toButtonLabel((String) currentLayout.right));
    actionAButton.setText(toButtonLabel((String) currentLayout.space));
    actionBButton.setText(toButtonLabel((String) currentLayout.action));
  }

  /**
   * Nothing is sent when the new key equals the slot's current one; otherwise the old key gets
   * keyUp, the slot is updated, then the new key gets keyDown. Example: slot up holding ArrowUp,
   * called with null, sends only keyUp('ArrowUp').
   */
  public final void updateDirectionKey(String slot, String keyName) {
    String oldKey = null;
    if ("up".equals(slot)) {
      oldKey = upKey;
    } else if ("down".equals(slot)) {
      oldKey = downKey;
    } else if ("left".equals(slot)) {
      oldKey = leftKey;
    } else if ("right".equals(slot)) {
      oldKey = rightKey;
    }
    if (oldKey == null ? keyName == null : oldKey.equals(keyName)) {
      return;
    }
    if (oldKey != null) {
      runJavascript("window.sb3Player.keyUp(" + toJsString(oldKey) + ")");
    }
    if ("up".equals(slot)) {
      upKey = keyName;
    } else if ("down".equals(slot)) {
      downKey = keyName;
    } else if ("left".equals(slot)) {
      leftKey = keyName;
    } else if ("right".equals(slot)) {
      rightKey = keyName;
    }
    if (keyName != null) {
      runJavascript("window.sb3Player.keyDown(" + toJsString(keyName) + ")");
    }
  }

  /**
   * The result callback is null, so scripts run without waiting for a value; nothing runs when the
   * WebView does not exist.
   */
  public final void runJavascript(String script) {
    if (webView != null) {
      webView.evaluateJavascript(script, null);
    }
  }

  /**
   * Moves the view by the finger's raw-screen offset from the touch start, clamped to the parent.
   * On release or cancel the position is saved as fractions of the parent size, e.g. x 270 in a
   * 1080-wide parent stores 0.25, so it can be restored at other sizes.
   */
  public final void handleControllerDrag(View view, String slot, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = event.getRawX();
        touchStartY = event.getRawY();
        viewStartX = view.getX();
        viewStartY = view.getY();
        view.setPressed(true);
        break;
      case MotionEvent.ACTION_MOVE:
        moveViewInBounds(view, viewStartX + event.getRawX() - touchStartX,
          viewStartY + event.getRawY() - touchStartY);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        view.setPressed(false);
        View parent = (View) view.getParent();
        // A parent without size is skipped, which avoids storing infinite or NaN fractions.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
          layoutPrefs.edit()
            .putFloat(axisPrefKey(slot, "x"), view.getX() / parent.getWidth())
            .putFloat(axisPrefKey(slot, "y"), view.getY() / parent.getHeight())
            .apply();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Does nothing unless both axes were saved for this project, orientation and slot; fractions are
   * scaled by the current parent size, e.g. 0.25 × 2000 = 500, then clamped.
   */
  public final void restoreControllerPosition(View view, String slot) {
    String xKey = axisPrefKey(slot, "x");
    String yKey = axisPrefKey(slot, "y");
    if (!layoutPrefs.contains(xKey) || !layoutPrefs.contains(yKey)) {
      return;
    }
    View parent = (View) view.getParent();
    if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
      return;
    }
    float x = layoutPrefs.getFloat(xKey, 0f) * parent.getWidth();
    float y = layoutPrefs.getFloat(yKey, 0f) * parent.getHeight();
    moveViewInBounds(view, x, y);
  }

  /**
   * Fallback spot: the dpad group near the bottom-left corner, any other slot near the
   * bottom-right, with dp margins that differ between landscape and portrait.
   */
  public final void placeDefaultPosition(View view, String slot) {
    View parent = (View) view.getParent();
    if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
      return;
    }
    boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    float x;
    float y;
    if ("dpad".equals(slot)) {
      x = dpToPx(landscape ? 22 : 20);
      y = parent.getHeight() - view.getHeight() - dpToPx(landscape ? 18 : 22);
    } else {
      x = parent.getWidth() - view.getWidth() - dpToPx(landscape ? 26 : 20);
      y = parent.getHeight() - view.getHeight() - dpToPx(landscape ? 40 : 44);
    }
    moveViewInBounds(view, x, y);
  }

  /**
   * Keys include the orientation, so landscape and portrait positions are stored apart.
   */
  public final String axisPrefKey(String slot, String axis) {
    String orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
      ? "land" : "port";
    return buildPrefKey(slot, axis, orientation);
  }

  /**
   * Example: projectHash null, orientation land, slot dpad, axis x gives "default_land_dpad_x"; an
   * empty hash also uses "default".
   */
  public final String buildPrefKey(String slot, String axis, String orientation) {
    String key = projectHash == null || projectHash.isEmpty() ? "default" : projectHash;
    key += "_" + orientation + "_" + slot;
    return key + "_" + axis;
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncation, e.g. 22 dp at density 2.625 is
   * 57.75 + 0.5 = 58.25, giving 58 px.
   */
  public final int dpToPx(int value) {
    return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Serves the project file and the bundled player assets; other URLs are blocked
   * except blob, data and about URLs, which are left to the WebView.
   */
  public static WebResourceResponse interceptRequest(PlayerActivity activity, String urlText) {
    if (isAppAssetUrl(urlText)) {
      if (!isAppAssetUrl(urlText)) {
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
      }
      // Query strings are dropped before matching, so project.sb3?t=1 still returns the project
      // file.
      int queryIndex = urlText == null ? -1 : urlText.indexOf('?');
      String baseUrl = queryIndex >= 0 ? urlText.substring(0, queryIndex) : urlText;
      if ("https://appassets.androidplatform.net/player/project.sb3".equals(baseUrl)) {
        File file = activity.projectFile;
        // A missing file or a failed open yields an empty text/plain body instead of an error
        // page.
        if (file != null && file.exists()) {
          try {
            // The charset is null because the project is served as binary data.
            return new WebResourceResponse("application/octet-stream", null,
              new FileInputStream(activity.projectFile));
          } catch (IOException e) {
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
          }
        }
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
      }
      // Strip the "https://appassets.androidplatform.net/player/" prefix
      String assetPath = urlText.substring(45);
      int pathQueryIndex = assetPath.indexOf('?');
      if (pathQueryIndex >= 0) {
        assetPath = assetPath.substring(0, pathQueryIndex);
      }
      try {
        // Decoding happens before the checks below, so percent-encoded dots and slashes are judged
        // in their decoded form.
        assetPath = URLDecoder.decode(assetPath, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // Keep the undecoded path
      }
      // Backslashes become slashes first, so a path such as ..\x fails the same "../" test as
      // ../x.
      String normalizedPath = assetPath.replace('\\', '/');
      // Empty, absolute or parent-climbing paths get an empty response; any other path is opened
      // under the player folder of the app assets, and a missing asset also gets an empty
      // response.
      if (normalizedPath.length() != 0 && !normalizedPath.startsWith("/")
          && !normalizedPath.contains("../") && !normalizedPath.startsWith("../")) {
        try {
          return new WebResourceResponse(getMimeType(normalizedPath), "UTF-8",
            activity.getAssets().open("player/".concat(normalizedPath)));
        } catch (IOException e) {
          return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
      }
      return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }
    // A null return leaves loading to the WebView; a null URL gets an empty body like any other
    // blocked URL.
    if (urlText == null || !urlText.startsWith("blob:") && !urlText.startsWith("data:")
        && !urlText.startsWith("about:")) {
      return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }
    return null;
  }

  public static boolean isAppAssetUrl(String urlText) {
    return urlText != null
      && urlText.startsWith("https://appassets.androidplatform.net/player/");
  }

  /**
   * Values within ±0.45 read as 0 so a resting stick sends no direction; larger values pass
   * unchanged, e.g. 0.3 gives 0 and -0.8 stays -0.8.
   */
  public static float getAxisWithDeadzone(MotionEvent event, int axis) {
    float value = event.getAxisValue(axis);
    return Math.abs(value) < 0.45f ? 0f : value;
  }

  /**
   * Clamps the position to keep the whole view inside its parent; a view larger than its parent
   * gets limit 0. Example: parent 1080 wide, view 300 wide, x 900 is set to 780.
   */
  public static void moveViewInBounds(View view, float x, float y) {
    View parent = (View) view.getParent();
    if (parent == null || parent.getWidth() <= 0 || parent.getHeight() <= 0) {
      return;
    }
    float maxX = Math.max(0, parent.getWidth() - view.getWidth());
    float maxY = Math.max(0, parent.getHeight() - view.getHeight());
    view.setX(Math.max(0, Math.min(maxX, x)));
    view.setY(Math.max(0, Math.min(maxY, y)));
  }

  /**
   * Arrow names lose their prefix, a space reads Space, others are upper-cased in the US locale
   * ("z" gives "Z"), and null gives an empty label.
   */
  public static String toButtonLabel(String keyName) {
    if ("ArrowUp".equals(keyName)) {
      return "Up";
    }
    if ("ArrowDown".equals(keyName)) {
      return "Down";
    }
    if ("ArrowLeft".equals(keyName)) {
      return "Left";
    }
    if ("ArrowRight".equals(keyName)) {
      return "Right";
    }
    if (" ".equals(keyName)) {
      return "Space";
    }
    return keyName == null ? "" : keyName.toUpperCase(java.util.Locale.US);
  }

  /**
   * Letters and digits come from the event's Unicode char, with letters lowered so Shift+A and A
   * both give "a". Any other key returns null, which dispatchKeyEvent passes on unhandled.
   */
  public static String keyToName(KeyEvent event) {
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_UP:
        return "ArrowUp";
      case KeyEvent.KEYCODE_DPAD_DOWN:
        return "ArrowDown";
      case KeyEvent.KEYCODE_DPAD_LEFT:
        return "ArrowLeft";
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        return "ArrowRight";
      case KeyEvent.KEYCODE_SPACE:
        return " ";
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_NUMPAD_ENTER:
        return "Enter";
      case KeyEvent.KEYCODE_SHIFT_LEFT:
      case KeyEvent.KEYCODE_SHIFT_RIGHT:
        return "Shift";
      default:
        char value = (char) event.getUnicodeChar();
        if (value >= 'a' && value <= 'z' || value >= 'A' && value <= 'Z'
            || value >= '0' && value <= '9') {
          return String.valueOf(Character.toLowerCase(value));
        }
        return null;
    }
  }

  /**
   * Wraps the value in single quotes for a script literal, escaping backslashes before quotes so
   * the added quote escapes are not doubled; e.g. it's becomes 'it\'s'. The value must not be
   * null.
   */
  public static String toJsString(String value) {
    String escaped = value.replace("\\", "\\\\").replace("'", "\\'");
    return "'" + escaped + "'";
  }

  /**
   * Page scripts call these methods on a WebView background thread, so UI work is posted with
   * runOnUiThread.
   */
  public class PlayerBridge {
    public final PlayerActivity player = PlayerActivity.this;

    @JavascriptInterface
    public void onPlayerReady() {
      PlayerReadyTask ready = new PlayerReadyTask(this, 1);
      runOnUiThread(ready);
    }

    @JavascriptInterface
    public void onProjectLoaded() {
      // Auto-start runs only when auto_start is set (default true); otherwise nothing is posted.
      if (settings.prefs.getBoolean("auto_start", true)) {
        runOnUiThread(new PlayerReadyTask(this, 0));
      }
    }

    @JavascriptInterface
    public void onProjectError(String message) {
      UiTask error = new UiTask(3, this, message);
      runOnUiThread(error);
    }

    @JavascriptInterface
    public void onRuntimeStatusChanged(String status) {
      // Status changes are only logged under the Sb3Player tag.
      Log.d("Sb3Player", "Runtime status: " + status);
    }
  }

  /**
   * Picks the type by case-insensitive suffix, e.g. APP.JS gives application/javascript; unlisted
   * suffixes get application/octet-stream.
   */
  public static String getMimeType(String path) {
    String lowerPath = path.toLowerCase(java.util.Locale.US);
    if (lowerPath.endsWith(".html")) {
      return "text/html";
    }
    if (lowerPath.endsWith(".js")) {
      return "application/javascript";
    }
    if (lowerPath.endsWith(".css")) {
      return "text/css";
    }
    if (lowerPath.endsWith(".png")) {
      return "image/png";
    }
    if (lowerPath.endsWith(".svg")) {
      return "image/svg+xml";
    }
    return "application/octet-stream";
  }
}
