/*
 * Binds the three clear icons of ChangePasswordActivity to its fields and clears those fields
 * again, on top of the base activity's bindings.
 */
package cn.jalnoria.activity.sign;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity$$ViewInjector;

public class ChangePasswordActivity$$ViewInjector<T extends ChangePasswordActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings come first; reset likewise calls super before clearing this class's fields.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // layout, and castView converts the view to the field's ImageView type.
    view = finder.findRequiredView(source, R.id.change_password_old_text_clean, "field 'mChangePasswordOldTextClean'");
    target.mChangePasswordOldTextClean = finder.castView(view, R.id.change_password_old_text_clean, "field 'mChangePasswordOldTextClean'");
    view = finder.findRequiredView(source, R.id.change_password_new_text_clean, "field 'mChangePasswordNewTextClean'");
    target.mChangePasswordNewTextClean = finder.castView(view, R.id.change_password_new_text_clean, "field 'mChangePasswordNewTextClean'");
    view = finder.findRequiredView(source, R.id.change_password_confirm_text_clean, "field 'mChangePasswordConfirmTextClean'");
    target.mChangePasswordConfirmTextClean = finder.castView(view, R.id.change_password_confirm_text_clean, "field 'mChangePasswordConfirmTextClean'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling the fields drops the references to the views, so the released layout is not held by
    // the target.
    target.mChangePasswordOldTextClean = null;
    target.mChangePasswordNewTextClean = null;
    target.mChangePasswordConfirmTextClean = null;
  }
}
