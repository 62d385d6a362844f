/*
 * Connects ShareActivity to its layout. The constructor looks up each view by id and stores it in
 * the matching activity field, and makes the photo and share buttons call onPhoto and onShare.
 * unbind undoes all of this once, clearing the fields and click listeners. A second call throws.
 */
package com.evvatec.musictraining;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.evvatec.musictraining.netease.common.base.BaseActivity_ViewBinding;

public class ShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept for unbind; it is set to null once the bindings have been cleared.
   */
  private ShareActivity target;

  /**
   * The btn_photo view, kept so unbind can remove its click listener.
   */
  private View view2131296296;

  /**
   * The btn_share view, kept for the same reason.
   */
  private View view2131296297;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Uses the activity window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with an exception if the view is missing or has the wrong type; the
    // description string names the field in that error.
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tvToday'", TextView.class);
    target.tvCumulative = Utils.findRequiredViewAsType(source, R.id.tv_cumulative, "field 'tvCumulative'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.tvLocal = Utils.findRequiredViewAsType(source, R.id.tv_local, "field 'tvLocal'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", PhotoView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.clShareContent = Utils.findRequiredViewAsType(source, R.id.cl_share_content, "field 'clShareContent'", ConstraintLayout.class);
    // The same view is stored in btnImg and also receives the click listener that calls onPhoto.
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'btnImg' and method 'onPhoto'");
    target.btnImg = Utils.castView(view, R.id.btn_photo, "field 'btnImg'", TextView.class);
    view2131296296 = view;
    // A debouncing listener, so a rapid repeat tap does not start a second permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoto();
      }
    });
    // Bound the same way as btn_photo, but its clicks go to onShare.
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onShare'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", TextView.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // Guards against a second unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above trips on any later call.
    this.target = null;

    target.tvToday = null;
    target.tvCumulative = null;
    target.tvTotal = null;
    target.tvMy = null;
    target.tvAddr = null;
    target.tvLocal = null;
    target.tvPhone = null;
    target.photoView = null;
    target.ivCode = null;
    target.clShareContent = null;
    target.btnImg = null;
    target.btnShare = null;

    // Detaches each listener so the view no longer calls into the activity, then drops the
    // reference.
    view2131296296.setOnClickListener(null);
    view2131296296 = null;
    view2131296297.setOnClickListener(null);
    view2131296297 = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
