/*
 * Keeps the app's list adapters on the library BaseDataAdapter, forwarding a context and an
 * optional initial list to its constructors.
 */
package com.elbevik.app.klxt.teacher.base;

import android.content.Context;

import com.elbevik.app.library.base.BaseDataAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseDataAdapter<T> {
  public BaseListAdapter(Context context) {
    super(context);
  }

  public BaseListAdapter(Context context, List<T> list) {
    super(context, list);
  }
}
