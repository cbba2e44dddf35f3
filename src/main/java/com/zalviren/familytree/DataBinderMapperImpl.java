/*
 * Maps layout resource ids and view tags to the binding class for each of eight layouts, and maps
 * bindable variable ids back to their names. INTERNAL_LAYOUT_ID_LOOKUP first turns a layout id
 * into a local number from 1 to 8. The view's tag must then match the expected string before the
 * matching binding is built. getLayoutId goes the other way, from tag string to layout id, through
 * InnerLayoutIdLookup. convertBrIdToString reads InnerBrLookup, whose entries mirror the constants
 * in BR. All tables are filled once in static initializers and are only read afterwards.
 */
package com.zalviren.familytree;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.databinding.ActivityEmailVerificationBindingImpl;
import com.zalviren.familytree.databinding.ActivityLoginBindingImpl;
import com.zalviren.familytree.databinding.ActivityLoginMainBindingImpl;
import com.zalviren.familytree.databinding.ActivityProfileBindingImpl;
import com.zalviren.familytree.databinding.BottomsheetSignupBindingImpl;
import com.zalviren.familytree.databinding.FooterViewBindingImpl;
import com.zalviren.familytree.databinding.ItemViewCommentReplyBindingImpl;
import com.zalviren.familytree.databinding.ItemViewReplyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because the lookup returns 0 for an unregistered layout, so 0 has to
   * mean unknown.
   */
  private static final int LAYOUT_ACTIVITYEMAILVERIFICATION = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYLOGINMAIN = 3;

  private static final int LAYOUT_ACTIVITYPROFILE = 4;

  private static final int LAYOUT_BOTTOMSHEETSIGNUP = 5;

  private static final int LAYOUT_FOOTERVIEW = 6;

  private static final int LAYOUT_ITEMVIEWCOMMENTREPLY = 7;

  private static final int LAYOUT_ITEMVIEWREPLY = 8;

  /**
   * Keyed by R.layout id and valued by local number; the capacity of 8 matches the eight entries
   * put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_verification, LAYOUT_ACTIVITYEMAILVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_main, LAYOUT_ACTIVITYLOGINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottomsheet_signup, LAYOUT_BOTTOMSHEETSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.footer_view, LAYOUT_FOOTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_comment_reply, LAYOUT_ITEMVIEWCOMMENTREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_reply, LAYOUT_ITEMVIEWREPLY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency, the base adapters mapper from the androidx
    // databinding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get yields 0 for a missing key, so a layout id not in the table skips every
    // check and the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout requires a tag on its root view; a null tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEMAILVERIFICATION: {
          // The tag must equal the exact string for this layout; for example, a view tagged
          // "layout/activity_login_0" passed with the email verification layout id throws
          // IllegalArgumentException instead of building the wrong binding.
          if ("layout/activity_email_verification_0".equals(tag)) {
            return new ActivityEmailVerificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_email_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINMAIN: {
          if ("layout/activity_login_main_0".equals(tag)) {
            return new ActivityLoginMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILE: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ActivityProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETSIGNUP: {
          if ("layout/bottomsheet_signup_0".equals(tag)) {
            return new BottomsheetSignupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottomsheet_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_FOOTERVIEW: {
          if ("layout/footer_view_0".equals(tag)) {
            return new FooterViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for footer_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWCOMMENTREPLY: {
          if ("layout/item_view_comment_reply_0".equals(tag)) {
            return new ItemViewCommentReplyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_view_comment_reply is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWREPLY: {
          if ("layout/item_view_reply_0".equals(tag)) {
            return new ItemViewReplyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_view_reply is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, since every case of the switch either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // This variant ends in null for every layout id; for a registered id it first throws if the
    // first view has no tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/footer_view_0" yields R.layout.footer_view, while
    // "layout/footer_view_1" is absent and yields 0; the Integer is unboxed only when it is
    // non-null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so 3 gives "profileView" but 6 or any
    // negative id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Kept in a nested class, so the table is built on first use by convertBrIdToString rather than
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "signupView");
      sKeys.put(2, "replyViewModel");
      sKeys.put(3, "profileView");
      sKeys.put(4, "loginView");
      sKeys.put(5, "verificationView");
    }
  }

  /**
   * Uses the same lazy holder for getLayoutId; its keys are the tag strings getDataBinder compares
   * against, and its values are the layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_email_verification_0", R.layout.activity_email_verification);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_main_0", R.layout.activity_login_main);
      sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
      sKeys.put("layout/bottomsheet_signup_0", R.layout.bottomsheet_signup);
      sKeys.put("layout/footer_view_0", R.layout.footer_view);
      sKeys.put("layout/item_view_comment_reply_0", R.layout.item_view_comment_reply);
      sKeys.put("layout/item_view_reply_0", R.layout.item_view_reply);
    }
  }
}
