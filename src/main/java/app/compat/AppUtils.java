/*
 * Static helpers for an Android app that opens project files with the .sb3 extension: they build
 * the app's views in code, copy a picked content URI into the cache with a size cap, hash and name
 * files, and read preference values into a Bundle. Other helpers serve coroutine and array-set
 * code: suppressed exceptions, context arithmetic, running a suspending block and looking a value
 * up in hash-sorted arrays. The view builders share dpToPx, and createHeaderLayout replaces the
 * activity's content view, so it must run before the returned page is filled.
 * getDynamiteClassLoader keeps its result in two public static fields, so later calls reuse the
 * same thread and loader. The class is abstract only because of five abstract field-update methods
 * at its end, and every static helper works without an instance.
 */
package app.compat;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import adsclient.ErrorLogger;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.TypeIntrinsics;

import jobs.CoroutineResults;

import jobs.Failure;

import app.consent.ActionClickListener;
import app.consent.ExportError;
import app.consent.EdgeToEdgeActivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrilor.sb3fileopener.AboutActivity;
import com.velrilor.sb3fileopener.R;
import com.google.android.gms.internal.ads.Lw;
import com.google.android.gms.internal.ads.Mw;
import com.google.android.gms.internal.ads.Nw;
import com.google.android.gms.internal.ads.f9;
import com.google.android.gms.internal.ads.hv;
import com.google.android.gms.internal.ads.vz;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import globals.AppGlobals;

import flags.FlagsHolder;

import collections.ArraySetData;

import arrays.BinarySearch;

import kotlin.jvm.functions.Function2;

import scopes.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import reflection.ReflectionCache;

import platform.SdkInt;

import futures.ListenerNode;
import futures.WaiterNode;
import futures.FutureBase;

public abstract class AppUtils
{
  /**
   * Cached loader returned by getDynamiteClassLoader; it stays null until a loader is found, so a
   * failed lookup is retried on the next call.
   */
  public static ClassLoader dynamiteClassLoader = null;
  /**
   * Thread whose context class loader is read by getDynamiteClassLoader; it is found or created
   * once and then reused.
   */
  public static Thread dynamiteThread;

  public AppUtils()
  {
  }

  /**
   * Clears stored data in three guarded stages, and a failure in one stage is reported without
   * stopping the next.
   */
  public static void clearStorage(Context context)
  {
    // The database is deleted only when the flag read from FlagsHolder is true and a context was
    // given.
    if ((Boolean)FlagsHolder.instance.flags.read(f9.C6) && context != null) {
      context.deleteDatabase("OfflineUpload.db");
    }
    try
    {
        // Never runs; lets the IOException handler below compile.
        if (false) {
            throw (IOException) null;
        }
        Lw lw = Lw.f(context);
        Mw mw = Mw.f(context);
        Nw nw = Nw.A(context);
        lw.h();
        synchronized (Lw.class) {
            lw.c(true);
        }
        mw.h();
        nw.c();
    }
    catch (IOException e)
    {
        AppGlobals.instance.exceptionReporter.report("clearStorageOnIdlessMode", e);
    }
    try
    {
      // commit writes synchronously and returns false when the write fails, and that result is
      // turned into an IOException so it is reported under its own tag.
      boolean cleared = context.getSharedPreferences("query_info_shared_prefs", Context.MODE_PRIVATE).edit().clear().commit();

      if (!cleared) {
        throw new IOException("Failed to remove query_info_shared_prefs");
      }
    }
    catch (IOException e)
    {
      AppGlobals.instance.exceptionReporter.report("clearStorageOnIdlessMode_scar", e);
    }
  }

  /**
   * Builds a Bundle from a JSON array whose entries each name a Bundle key (bk), a preferences
   * location (sk) and a type, copying each stored preference value whose runtime class fits that
   * type.
   */
  public static Bundle getBundleFromJson(Context context, String jsonConfig)
  {
    JSONArray jsonArr = null;
    Object storedValue;
    JSONObject obj;
    if (!TextUtils.isEmpty(jsonConfig))
    {
      try
      {
        jsonArr = new JSONArray(jsonConfig);
      }
      catch (JSONException e)
      {
        ErrorLogger.logException("JSON parsing error", e);
      }
    }
    // Empty or unparsable input gives the shared empty Bundle, not a new one.
    if (jsonArr == null) {
      return Bundle.EMPTY;
    }
    Bundle bundle = new Bundle();
    for (int i = 0; i < jsonArr.length(); i++)
    {
      obj = jsonArr.optJSONObject(i);
      String bundleKey = obj.optString("bk");
      String sharedPrefsKey = obj.optString("sk");
      int bundleType = obj.optInt("type", -1);
      int type = 0;
      // The JSON type is shifted up by one so that 0 can mark an unknown or missing type, which
      // the check below then skips; for example, a type of 1 becomes 2.
      switch (bundleType)
      {
      case 0:
        bundleType = 1;
        break;
      case 1:
        bundleType = 2;
        break;
      case 2:
        bundleType = 3;
        break;
      default:
        bundleType = 0;
        break;
      }
      // An entry is skipped when either key is empty or the type was unknown.
      if ((!TextUtils.isEmpty(bundleKey)) && (!TextUtils.isEmpty(sharedPrefsKey)) && (bundleType != type))
      {
        List<String> splittedStr = hv.g(new vz('/')).k(sharedPrefsKey);

        // One segment names a key in the default preferences and two name a preferences file and a
        // key; any other count gives no value. For example, "settings/volume" reads "volume" from
        // the file "settings".
        if ((splittedStr.size() <= 2) && (!splittedStr.isEmpty()))
        {
          SharedPreferences prefs;
          String prefsKey;
          if (splittedStr.size() == 1)
          {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefsKey = splittedStr.get(0);
          }
          else
          {
            prefs = context.getSharedPreferences(splittedStr.get(0), Context.MODE_PRIVATE);
            prefsKey = splittedStr.get(1);
          }
          storedValue = prefs.getAll().get(prefsKey);
        }
        else
        {
          storedValue = null;
        }
        if (storedValue != null) {
          // The shifted type is moved back down, so JSON type 0 copies strings, 1 copies an
          // Integer, Long or Float, and 2 copies booleans; for example, a JSON type of 1 that
          // finds an Integer of 5 stores putInt(bk, 5). A value of any other class is left out
          // silently.
          switch (bundleType - 1)
          {
          case 0:
            if ((storedValue instanceof String)) {
              bundle.putString(bundleKey, (String)storedValue);
            }
            break;
          case 1:
            if ((storedValue instanceof Integer)) {
              bundle.putInt(bundleKey, ((Integer)storedValue).intValue());
            } else if ((storedValue instanceof Long)) {
              bundle.putLong(bundleKey, ((Long)storedValue).longValue());
            } else if ((storedValue instanceof Float)) {
              bundle.putFloat(bundleKey, ((Float)storedValue).floatValue());
            }
            break;
          case 2:
            if ((storedValue instanceof Boolean)) {
              bundle.putBoolean(bundleKey, ((Boolean)storedValue).booleanValue());
            }
            break;
          }
        }
      }
    }
    return bundle;
  }

    /**
     * Attaches exception as suppressed on throwable, skipping the case where both are the same
     * object, because Throwable.addSuppressed rejects self-suppression with an
     * IllegalArgumentException.
     */
    public static void addSuppressed(final Throwable throwable, final Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (throwable != exception) {
                final Integer version = SdkInt.value;
                // Below API 19 the direct call is not used; the cached reflective Method is used,
                // and nothing happens if it is null. An unknown SDK value takes the direct call.
                if (version != null && version < 19) {
                    final Method addSuppressedMethod = ReflectionCache.addSuppressedMethod;
                    if (addSuppressedMethod != null) {
                        addSuppressedMethod.invoke(throwable, exception);
                    }
                } else {
                    throwable.addSuppressed(exception);
                }
            }
        } catch (Throwable t) {
            // Anything thrown, including reflective invocation errors, is rethrown unchanged
            // without being declared.
            throw sneakyRethrow(t);
        }
    }

  /**
   * Replaces both backing arrays with new ones of the given capacity, dropping any old contents;
   * the size field is not touched.
   */
  public static final void allocateArrays(ArraySetData set, int size)
  {
      Intrinsics.checkNotNullParameter(set, "<this>");

      set.hashes = new int[size];
      set.array = new Object[size];
  }

  /**
   * Body text style: 16sp text in the cb_text color with 2dp of extra line spacing.
   */
  public static TextView createTextView(Activity activity, String text)
  {
    TextView tv = new TextView(activity);
    tv.setText(text);
    tv.setTextColor(activity.getResources().getColor(R.color.cb_text));
    tv.setTextSize(16.0F);
    tv.setLineSpacing(dpToPx(activity, 2), 1.0F);
    return tv;
  }

  /**
   * A full-width vertical card with 16dp padding, a 1dp elevation and a 14dp top margin, so
   * stacked cards are spaced apart.
   */
  public static LinearLayout createCardLayout(EdgeToEdgeActivity activity)
  {
    LinearLayout card = new LinearLayout(activity);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setPadding(dpToPx(activity, 16), dpToPx(activity, 16), dpToPx(activity, 16), dpToPx(activity, 16));
    card.setBackgroundResource(R.drawable.card_background);
    card.setElevation(dpToPx(activity, 1));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    params.setMargins(0, dpToPx(activity, 14), 0, 0);
    card.setLayoutParams(params);
    return card;
  }

  /**
   * Copies the content at sourceUri into cacheDir/projects under a unique .sb3 name and returns
   * the new file. Input larger than the cap fails with ExportError.
   */
  public static File copyUriToCache(Context context, Uri sourceUri, String displayName) throws ExportError, IOException
  {
    File cachedProject = new File(context.getCacheDir(), "projects");
    if ((!cachedProject.exists()) && (!cachedProject.mkdirs()))
      throw new IOException("Unable to create project cache.");
    // Characters not allowed in file names become underscores; for example, "my:game" becomes
    // "my_game", and a name that trims to nothing becomes "project.sb3".
    String fileName = displayName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    if (fileName.length() == 0)
      fileName = "project.sb3";
    if (!fileName.toLowerCase(Locale.US).endsWith(".sb3"))
      fileName = fileName + ".sb3";
    // The millisecond prefix keeps repeated imports of the same name from overwriting each other.
    File output = new File(cachedProject, System.currentTimeMillis() + "_" + fileName);
    try (InputStream rawInput = context.getContentResolver().openInputStream(sourceUri)) {
        if (rawInput == null)
            throw new IOException("Unable to open the selected file.");
        try (BufferedInputStream input = new BufferedInputStream(rawInput);
            FileOutputStream cacheStream = new FileOutputStream(output)) {

            byte[] buffer = new byte[32768];
            int read;

            long total = 0L;
            while ((read = input.read(buffer)) != -1) {
                total += read;
                // The cap is 250 × 1024 × 1024 bytes and is checked before each chunk is written,
                // so at most the bytes under the limit reach the disk.
                if (total > 262144000L) {
                    output.delete();
                    throw new ExportError(
                            "The project is too large for this device to open safely.",
                            5);
                }
                cacheStream.write(buffer, 0, read);
            }
        }
    }
    return output;
  }

  /**
   * Deletes everything below root, depth first so each directory is empty before it is deleted,
   * but leaves root itself in place.
   */
  public static void deleteRecursively(File root)
  {
    File[] children = root.listFiles();
    // listFiles gives null when root is not a directory or cannot be read, and then nothing is
    // deleted.
    if (children == null) return;
    File[] entries = children;
    int count = entries.length;
    for (int index = 0; index < count; index++) {
      File child = entries[index];
      if (child.isDirectory()) deleteRecursively(child);
      child.delete();
    }
  }

  public static int dpToPx(Context activity, int dp)
  {
      float density = activity.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel; for example, 3dp at density 1.5
    // gives 4.5 + 0.5 = 5px rather than 4.
    return (int)(dp * density + 0.5F);
  }

  /**
   * Finds the class loader of the installed WebView implementation, loads a named class through it
   * and returns the InvocationHandler created by that class's static factory method.
   */
  public static InvocationHandler getWebViewProviderFactory()
    throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
      Class<?> providerSourceClass;
    ClassLoader appClassLoader;
    // From API 28 the public WebView.getWebViewClassLoader gives the loader; on older versions it
    // is taken from the object returned by WebView's hidden static getFactory, reached by
    // reflection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      appClassLoader = WebView.getWebViewClassLoader();
    } else {
      try {
        Method getFactory = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
        getFactory.setAccessible(true);
        Object factoryObject = getFactory.invoke(null, new Object[0]);
        appClassLoader = factoryObject.getClass().getClassLoader();
      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

      // Passing false loads the class without running its static initializers; only the method
      // invoke below executes its code.
      providerSourceClass = Class.forName(
              "org.chromium.support_lib_glue.SupportLibReflectionUtil",
              false, appClassLoader);

    Method getFactory = providerSourceClass.getDeclaredMethod("createWebViewProviderFactory", new Class[0]);
    return (InvocationHandler)getFactory.invoke(null, new Object[0]);
  }

  /**
   * Formats a byte count with one decimal and binary units; for example, 1536 gives "1.5 KB" and
   * 1048576 gives "1.0 MB".
   */
  public static String formatFileSize(long bytes)
  {
    if (bytes < 1024L) return bytes + " B";
      double size = bytes;
      String[] units = { "KB", "MB", "GB" };

    int i = -1;
    // Each pass divides by 1024 and moves to the next unit, stopping at GB, so larger sizes stay
    // in GB; for example, 5 × 1024⁴ bytes gives "5120.0 GB".
    while ((size >= 1024.0D) && (i < 2))
    {
      size /= 1024.0D;

        i++;
    }
    return String.format(Locale.US, "%.1f %s", new Object[] { Double.valueOf(size), units[i] });
  }

  /**
   * Returns the provider's display name for content URIs when it is non-blank. Otherwise it
   * returns the last path segment, or "project.sb3" when there is none.
   */
  public static String getFileName(Context context, Uri uri)
  {
    if ("content".equals(uri.getScheme())) {
      try {
        ContentResolver resolver = context.getContentResolver();
          Cursor cursor;
          cursor = resolver.query(uri, null, null, null, null);
        try {
          if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("_display_name");
            if (index >= 0) {
              String displayName = cursor.getString(index);
              // A blank name is treated like a missing one so the path fallback is used. Any
              // exception from the query is swallowed and leads to the same fallback.
              if (displayName != null && displayName.trim().length() > 0) {
                cursor.close();
                return displayName;
              }
            }
          }
        } catch (Throwable t) {
          try {
              cursor.close();
          } catch (Throwable t2) {
              t.addSuppressed(t2);
          }
          throw t;
        }
        if (cursor != null)
          cursor.close();
      } catch (Exception ignored) {}
    }
    String path = uri.getLastPathSegment();
    return path == null ? "project.sb3" : path;
  }

    /**
     * Finds the index of the specified [value] in the set.
     *
     * @return positive (or zero) index if value was found,
     *         negative index if value was not found.
     */
    public static final int indexOf(final ArraySetData set, final Object value, final int hash) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        final int n = set.size;
        if (n == 0) {
            return -1;
        }
        final int index;
        try {
            final int[] i = set.hashes;
            // Binary search over the first size entries of the sorted hashes array; a negative
            // result already encodes the insertion point and is returned as is.
            index = BinarySearch.search(set.size, hash, i);
        }
        catch (IndexOutOfBoundsException ex) {
            // An index outside the arrays means size and hashes disagree, which is reported as a
            // concurrent modification.
            throw new ConcurrentModificationException();
        }
        if (index < 0) {
            return index;
        }
        if (Intrinsics.areEqual(value, set.array[index])) {
            return index;
        }
        int j;
        // Several values can share a hash, so the equal-hash run is scanned forward and then
        // backward from the found slot.
        for (j = index + 1; j < n && set.hashes[j] == hash; ++j) {
            if (Intrinsics.areEqual(value, set.array[j])) {
                return j;
            }
        }
        int k;
        for (k = index - 1; k >= 0 && set.hashes[k] == hash; --k) {
            if (Intrinsics.areEqual(value, set.array[k])) {
                return k;
            }
        }
        // When no value in the run matches, j is the slot just past the run, so ~j tells a caller
        // to insert after the existing entries with this hash; for example, a run ending at slot 4
        // returns ~5, which is -6.
        return ~j;
    }

  /**
   * A horizontal clickable row with a tinted 30dp icon, a bold title over a smaller detail line,
   * and a trailing chevron, at least 74dp tall.
   */
  public static LinearLayout createListItem(EdgeToEdgeActivity activity, CharSequence title, String detail, int iconRes, View.OnClickListener listener)
  {
    LinearLayout item = new LinearLayout(activity);
    item.setOrientation(LinearLayout.HORIZONTAL);
    item.setGravity(Gravity.CENTER_VERTICAL);
    item.setPadding(dpToPx(activity, 14), dpToPx(activity, 12), dpToPx(activity, 12), dpToPx(activity, 12));
    item.setMinimumHeight(dpToPx(activity, 74));
    item.setOnClickListener(listener);

    ImageView icon = new ImageView(activity);
    icon.setImageResource(iconRes);
    icon.setColorFilter(activity.getResources().getColor(R.color.list_icon_tint));
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(activity, 30), dpToPx(activity, 30));
    iconParams.setMargins(0, 0, dpToPx(activity, 14), 0);
    item.addView(icon, iconParams);

    LinearLayout textColumn = new LinearLayout(activity);
    textColumn.setOrientation(LinearLayout.VERTICAL);

    TextView heading = new TextView(activity);
    heading.setText(title);
    heading.setTextColor(activity.getResources().getColor(R.color.title_text));
    heading.setTextSize(16.0F);
    heading.setTypeface(null, android.graphics.Typeface.BOLD);
    textColumn.addView(heading);

    TextView description = new TextView(activity);
    description.setText(detail);
    description.setTextColor(activity.getResources().getColor(R.color.cb_text));
    description.setTextSize(13.0F);
    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    descriptionParams.setMargins(0, dpToPx(activity, 3), 0, 0);
    textColumn.addView(description, descriptionParams);
    // Width 0 with weight 1 lets the text column take all the space left between the icon and the
    // chevron.
    item.addView(textColumn, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));

    ImageView chevron = new ImageView(activity);
    chevron.setImageResource(R.drawable.chevron);
    chevron.setColorFilter(activity.getResources().getColor(R.color.cb_text));
    LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(dpToPx(activity, 24), dpToPx(activity, 24));
    chevronParams.setMargins(dpToPx(activity, 10), 0, 0, 0);
    item.addView(chevron, chevronParams);

    return item;
  }

  /**
   * Alternates characters starting with before; for example, "abc" and "xy" give "axbyc". before
   * must be as long as after or exactly one longer.
   */
  public static String interleave(String before, String after)
  {
    // Any other length difference is rejected with IllegalArgumentException before anything is
    // built.
    if ((before.length() - after.length() < 0) || (before.length() - after.length() > 1)) {
      throw new IllegalArgumentException("Invalid input received");
    }
    StringBuilder result = new StringBuilder(before.length() + after.length());
    for (int i = 0; i < before.length(); i++) {
      result.append(before.charAt(i));
      if (after.length() > i) {
        result.append(after.charAt(i));
      }
    }
    return result.toString();
  }

    /**
     * Removing a key from a single-element context gives the empty context when the key is the
     * element's own, and otherwise the element itself.
     */
    public static CoroutineContext minusKey(final CoroutineContext.Element element, final CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

  /**
   * Installs a scroll view as the activity's whole content, adds a header row with a back button,
   * a title and an optional subtitle, and returns the padded vertical page that callers fill below
   * the header.
   */
  public static LinearLayout createHeaderLayout(EdgeToEdgeActivity activity, String title, String subtitle)
  {
    ScrollView scrollView = new ScrollView(activity);
    scrollView.setBackgroundColor(activity.getResources().getColor(R.color.page_background));

    LinearLayout page = new LinearLayout(activity);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setPadding(dpToPx(activity, 20), dpToPx(activity, 8), dpToPx(activity, 20), dpToPx(activity, 20));
    scrollView.addView(page, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    // Setting the content view here replaces whatever the activity showed before.
    activity.setContentView(scrollView);

    LinearLayout headerRow = new LinearLayout(activity);
    headerRow.setOrientation(LinearLayout.HORIZONTAL);
    headerRow.setGravity(Gravity.CENTER_VERTICAL);
    page.addView(headerRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

    ImageButton back = new ImageButton(activity);
    back.setImageResource(R.drawable.back_arrow);
    back.setColorFilter(activity.getResources().getColor(R.color.title_text));
    back.setBackgroundColor(Color.TRANSPARENT);
    back.setContentDescription("Back");
    back.setOnClickListener(new ActionClickListener(4, activity));
    LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(dpToPx(activity, 40), dpToPx(activity, 40));
    backParams.setMargins(0, 0, dpToPx(activity, 8), 0);
    headerRow.addView(back, backParams);

    LinearLayout titleColumn = new LinearLayout(activity);
    titleColumn.setOrientation(LinearLayout.VERTICAL);
    headerRow.addView(titleColumn, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0F));

    TextView header = new TextView(activity);
    header.setText(title);
    header.setTextColor(activity.getResources().getColor(R.color.title_text));
    header.setTextSize(24.0F);
    header.setTypeface(null, android.graphics.Typeface.BOLD);
    titleColumn.addView(header);

    // An empty subtitle adds no summary view, so the title sits alone.
    if (subtitle.length() > 0) {
      TextView summary = createTextView(activity, subtitle);
      LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
      summaryParams.setMargins(0, dpToPx(activity, 6), 0, 0);
      titleColumn.addView(summary, summaryParams);
    }

    return page;
  }

    /**
     * Combines the element with context using the standard default plus for coroutine context
     * elements.
     */
    public static CoroutineContext plusContext(final CoroutineContext.Element coroutineContext, final CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return CoroutineContext.Element.DefaultImpls.plus(coroutineContext, context);
    }

  /**
   * Section title style: bold 18sp text in the title_text color.
   */
  public static TextView createTitle(EdgeToEdgeActivity activity, String text)
  {
    TextView tv = new TextView(activity);
    tv.setText(text);
    tv.setTextColor(activity.getResources().getColor(R.color.title_text));
    tv.setTextSize(18.0F);
    tv.setTypeface(null, android.graphics.Typeface.BOLD);
    return tv;
  }

  /**
   * The same row as createListItem, styled as a separate card with a 1dp elevation and a 10dp top
   * margin.
   */
  public static LinearLayout createAboutItem(AboutActivity activity, String title, String subtitle, int iconAttr, View.OnClickListener listener)
  {
    LinearLayout item = createListItem(activity, title, subtitle, iconAttr, listener);
    item.setBackgroundResource(R.drawable.card_background);
    item.setElevation(dpToPx(activity, 1));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    params.setMargins(0, dpToPx(activity, 10), 0, 0);
    item.setLayoutParams(params);
    return item;
  }

  /**
   * Streams the file through SHA-256 and returns the 32-byte digest as 64 lowercase hex
   * characters.
   */
  public static String sha256Hex(File file) throws IOException
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      try (InputStream raw = new FileInputStream(file);
          DigestInputStream input = new DigestInputStream(raw, digest)) {
          byte[] buffer;

          // The loop body is empty because DigestInputStream feeds the digest with every byte it
          // reads.
          for (buffer = new byte[32768]; input.read(buffer) != -1; )
          {
          }
      }
        byte[] hash = digest.digest();

      StringBuilder result = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // With a Byte argument, %02x prints negative bytes as their unsigned value, so -1
            // becomes "ff" and every byte gives exactly two digits.
            String hex = String.format(Locale.US, "%02x", b);
            result.append(hex);
        }
      return result.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IOException("SHA-256 is unavailable.", e);
    }
  }

  /**
   * Invokes [block] with [receiver] and completes [coroutine] with its result,
   * unless the block suspended. A failed completion is rethrown to the caller.
   */
    public static final Object invokeSuspended(final Continuation coroutine, final Continuation receiver, final Function2 block) throws Throwable {
        Object o = null;
        try {
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            o = block.invoke(receiver, coroutine);
        }
        catch (Throwable t) {
            // An exception from the block is wrapped as a Failure so that it completes the
            // coroutine like a normal result would.
            o = new Failure(t, false);
        }
        final Object coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (o == coroutine_SUSPENDED) {
            return coroutine_SUSPENDED;
        }
        final Object g = coroutine.makeCompleting(o);
        // WAITING_CHILDREN means the coroutine cannot finish until its children complete, so the
        // caller sees a suspension.
        if (g == CoroutineResults.WAITING_CHILDREN) {
            return coroutine_SUSPENDED;
        }
        if (!(g instanceof Failure)) {
            return CoroutineResults.unbox(g);
        }
        throw ((Failure)g).cause;
    }

  /**
   * Synchronized on the class so only one thread builds the cached loader, which comes from the
   * context class loader of a thread named "GmsDynamite" in a thread group named "dynamiteLoader".
   */
  public static synchronized ClassLoader getDynamiteClassLoader()
  {
    if (dynamiteClassLoader == null)
    {
      // A thread kept from an earlier call is reused without enumerating threads again.
      Thread innerThread = dynamiteThread;
      ClassLoader loader = null;
      if (innerThread == null)
      {
        // The group is searched under the main thread's group, and if that group is null no thread
        // is found or created.
        ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
        if (mainGroup != null)
        {
          // Holding the lock on Void.class while enumerating serializes this search with other
          // code that locks the same class, so two callers do not create duplicate groups or
          // threads.
          synchronized (Void.class)
          {
            try
            {
                Thread[] threads;
                int activeGroupCount = mainGroup.activeGroupCount();
                ThreadGroup[] group = new ThreadGroup[activeGroupCount];
                mainGroup.enumerate(group);
                ThreadGroup threadGroup = null;
                for (int i = 0; i < activeGroupCount; i++) {
                    if ("dynamiteLoader".equals(group[i].getName())) {
                        threadGroup = group[i];
                        break;
                    }
                }
                // When no group has the name, a new one is created under the main thread's group.
                if (threadGroup == null) {
                    threadGroup = new ThreadGroup(mainGroup, "dynamiteLoader");
                }

                int activeCount = threadGroup.activeCount();
                threads = new Thread[activeCount];
                threadGroup.enumerate(threads);
                for (int i = 0; i < activeCount; i++) {
                    if ("GmsDynamite".equals(threads[i].getName())) {
                        innerThread = threads[i];
                        break;
                    }
                }
                if (innerThread == null) {
                    innerThread = new DynamiteThread(threadGroup, "GmsDynamite");
                    // The new thread starts with a null context class loader, so the read below
                    // gives null until something sets it.
                    innerThread.setContextClassLoader(null);
                    innerThread.start();
                }
            }
            catch (SecurityException e)
            {
              String s = String.valueOf(e.getMessage());
              Log.w(
                      "DynamiteLoaderV2CL",
                      new StringBuilder(s.length() + 39).append("Failed to enumerate thread/threadgroup ").append(s).toString()
              );
            }
          }
        }
        // The thread is remembered even when no loader is read yet, so later calls skip the
        // enumeration.
        dynamiteThread = innerThread;
      }
      if (innerThread != null) {
        synchronized (innerThread)
        {
          try
          {
            loader = dynamiteThread.getContextClassLoader();
          }
          catch (SecurityException e)
          {
            String s = String.valueOf(e.getMessage());
            Log.w(
                    "DynamiteLoaderV2CL",
                    new StringBuilder(s.length() + 41).append("Failed to get thread context classloader ").append(s).toString()
            );
          }
        }
      }
      // Storing a null loader keeps the cache empty, so the next call reads the thread's loader
      // again.
      dynamiteClassLoader = loader;
    }
    return dynamiteClassLoader;
  }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable paramThrowable)
            throws T
    {
        // Because T is inferred as an unchecked type at call sites, checked exceptions escape
        // without a throws clause, and the RuntimeException return type lets callers write throw.
        throw (T) paramThrowable;
    }

    /**
     * These five abstract members are the only ones a concrete subclass must supply; each takes
     * the future or node it acts on as an argument instead of using fields of this class.
     */
    public abstract boolean compareAndSetHead(FutureBase future, ListenerNode expect, ListenerNode update);

    public abstract boolean compareAndSetValue(FutureBase future, Object expect, Object update);

    public abstract boolean compareAndSetNext(FutureBase future, WaiterNode expect, WaiterNode update);

    public abstract void setNextNode(WaiterNode node, WaiterNode next);

    public abstract void setOwnerThread(WaiterNode node, Thread thread);
}
