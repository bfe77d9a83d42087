/*
 * Maps ten layout resources to their generated binding classes for the data binding runtime. A
 * layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to
 * 10. The root view's tag is then checked against the expected "layout/<name>_0" string before the
 * matching binding is constructed. getLayoutId runs the reverse path from a tag string to a layout
 * id, and convertBrIdToString resolves binding variable ids to names. Unknown layouts yield null,
 * and collectDependencies names one further mapper from the data binding base adapters library.
 */
package com.renvozo.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.app.databinding.ActivityClientMarginPledgeBindingImpl;
import com.renvozo.app.databinding.ActivitySaudaSummaryBindingImpl;
import com.renvozo.app.databinding.ActivityScripHaircutBindingImpl;
import com.renvozo.app.databinding.ActivityWebViewBindingImpl;
import com.renvozo.app.databinding.ActivityWebviewCommonBindingImpl;
import com.renvozo.app.databinding.FragmentContractNoteBindingImpl;
import com.renvozo.app.databinding.FragmentPlReportsBindingImpl;
import com.renvozo.app.databinding.ItemContractNotesBindingImpl;
import com.renvozo.app.databinding.ItemSaudaSummaryBindingImpl;
import com.renvozo.app.databinding.ItemScripHaircutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means a
   * layout this mapper does not own.
   */
  private static final int LAYOUT_ACTIVITYCLIENTMARGINPLEDGE = 1;

  private static final int LAYOUT_ACTIVITYSAUDASUMMARY = 2;

  private static final int LAYOUT_ACTIVITYSCRIPHAIRCUT = 3;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 4;

  private static final int LAYOUT_ACTIVITYWEBVIEWCOMMON = 5;

  private static final int LAYOUT_FRAGMENTCONTRACTNOTE = 6;

  private static final int LAYOUT_FRAGMENTPLREPORTS = 7;

  private static final int LAYOUT_ITEMCONTRACTNOTES = 8;

  private static final int LAYOUT_ITEMSAUDASUMMARY = 9;

  private static final int LAYOUT_ITEMSCRIPHAIRCUT = 10;

  /**
   * Sized for the ten mappings filled in by the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Each put pairs a resource id with its local id; the same ten layouts appear in
    // InnerLayoutIdLookup keyed by tag string.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_client_margin_pledge, LAYOUT_ACTIVITYCLIENTMARGINPLEDGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sauda_summary, LAYOUT_ACTIVITYSAUDASUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scrip_haircut, LAYOUT_ACTIVITYSCRIPHAIRCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview_common, LAYOUT_ACTIVITYWEBVIEWCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contract_note, LAYOUT_FRAGMENTCONTRACTNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pl_reports, LAYOUT_FRAGMENTPLREPORTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contract_notes, LAYOUT_ITEMCONTRACTNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sauda_summary, LAYOUT_ITEMSAUDASUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scrip_haircut, LAYOUT_ITEMSCRIPHAIRCUT);
  }

  /**
   * Builds the binding for a single-root layout: for example, R.layout.item_scrip_haircut maps to
   * 10, and a root tagged "layout/item_scrip_haircut_0" yields an ItemScripHaircutBindingImpl,
   * while any other tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the table fall through to the final null without touching the view or its
    // tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root is an error here, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLIENTMARGINPLEDGE: {
          // The tag is compared with String.equals, so it must be exactly this string; a tag of
          // another type never matches.
          if ("layout/activity_client_margin_pledge_0".equals(tag)) {
            return new ActivityClientMarginPledgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_client_margin_pledge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAUDASUMMARY: {
          if ("layout/activity_sauda_summary_0".equals(tag)) {
            return new ActivitySaudaSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sauda_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCRIPHAIRCUT: {
          if ("layout/activity_scrip_haircut_0".equals(tag)) {
            return new ActivityScripHaircutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scrip_haircut is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEWCOMMON: {
          if ("layout/activity_webview_common_0".equals(tag)) {
            return new ActivityWebviewCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview_common is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTRACTNOTE: {
          if ("layout/fragment_contract_note_0".equals(tag)) {
            return new FragmentContractNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contract_note is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLREPORTS: {
          if ("layout/fragment_pl_reports_0".equals(tag)) {
            return new FragmentPlReportsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pl_reports is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTRACTNOTES: {
          if ("layout/item_contract_notes_0".equals(tag)) {
            return new ItemContractNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contract_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAUDASUMMARY: {
          if ("layout/item_sauda_summary_0".equals(tag)) {
            return new ItemSaudaSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sauda_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCRIPHAIRCUT: {
          if ("layout/item_scrip_haircut_0".equals(tag)) {
            return new ItemScripHaircutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_scrip_haircut is invalid. Received: " + tag);
        }
      }
    }
    // Also reached for a local id with no case, though every id in the table has one.
    return null;
  }

  /**
   * Handles layouts with several root views; views[0] must carry the tag, yet every path returns
   * null, so no binding is built from an array here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns before the lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the table below: a tag such as "layout/fragment_pl_reports_0" returns
   * R.layout.fragment_pl_reports, and a null or unknown tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check guards the unboxing, since HashMap.get returns null for a missing key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a binding variable id; 0 gives "_all" and any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one further mapper, from the data binding base adapters library, for the runtime to
   * consult alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes keep these maps from being built until first accessed, as the JVM
   * initializes a class only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keyed by the full tag string, holding one entry per mapped layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_client_margin_pledge_0", R.layout.activity_client_margin_pledge);
      sKeys.put("layout/activity_sauda_summary_0", R.layout.activity_sauda_summary);
      sKeys.put("layout/activity_scrip_haircut_0", R.layout.activity_scrip_haircut);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/activity_webview_common_0", R.layout.activity_webview_common);
      sKeys.put("layout/fragment_contract_note_0", R.layout.fragment_contract_note);
      sKeys.put("layout/fragment_pl_reports_0", R.layout.fragment_pl_reports);
      sKeys.put("layout/item_contract_notes_0", R.layout.item_contract_notes);
      sKeys.put("layout/item_sauda_summary_0", R.layout.item_sauda_summary);
      sKeys.put("layout/item_scrip_haircut_0", R.layout.item_scrip_haircut);
    }
  }
}
