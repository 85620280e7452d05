/*
 * A focusable PopupWindow around a caller-supplied menu view, built in one of two forms. One form
 * takes the given size and an opaque coloured background. The other fills the parent with a
 * transparent background. The two-argument constructor reads a dimension resource and delegates to
 * the fill-parent form.
 */
package com.dralarex.doctor.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dralarex.doctor.R;

public class MenuPopWindows extends PopupWindow {

    private View mMenuView;
    private ImageView view;

    public MenuPopWindows(Activity context, View menuView, int width, int height) {
        // super(context) creates an empty window; the content view is attached only after size,
        // focus and background are set.
        super(context);
        mMenuView = menuView;
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个不透明的ColorDrawable作为背景
        ColorDrawable dw = new ColorDrawable(0xFF0D4067);
        this.setBackgroundDrawable(dw);
        this.setContentView(mMenuView);
    }

    public MenuPopWindows(Activity context, View menuView, int width) {
        super(context);
        mMenuView = menuView;
        // 宽度参数不使用，窗体铺满
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 背景透明
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        this.setContentView(mMenuView);
    }

    public MenuPopWindows(Activity context, View menuView) {
        // getDimension returns pixels as a float, and the cast truncates, e.g. 120.7 becomes 120.
        this(context, menuView, (int) context.getResources().getDimension(R.dimen.zone_pop_menu_width));
    }

    public void setArror(ImageView view) {
        this.view = view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
