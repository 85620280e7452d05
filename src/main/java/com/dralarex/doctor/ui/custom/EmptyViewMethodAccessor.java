/*
 * Declares two setters through which an implementer receives an empty-state view.
 */
package com.dralarex.doctor.ui.custom;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
