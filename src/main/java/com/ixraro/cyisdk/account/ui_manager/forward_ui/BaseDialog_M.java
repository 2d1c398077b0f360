package com.ixraro.cyisdk.account.ui_manager.forward_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;

/**
 * Base for account dialogs built in code. Every dimension is scaled by the screen factor read in
 * the constructor.
 */
public class BaseDialog_M {
    protected BaseDialog_M parent_dialog;//父级dialog
    protected BaseDialog_M self_dialog;//当前弹出的dialog
    protected Dialog dialog;
    protected static BaseDialog_M baseDialog_mySelf;
    protected RelativeLayout relativeLayout_all;
    private LinearLayout linearLayout;
    protected LinearLayout linearLayout_Notice;
    protected TextView textView_BindOrLogin_Notice;
    private RelativeLayout relativeLayout_CenterRec;
    protected LinearLayout linearLayout_CenterRec;
    private RelativeLayout relativeLayout_title;
    private ImageButton imageButton_back;
    private TextView textView_Account;
    private ImageButton imageButton_colse;
    private View view_Line;
    protected float size;
    protected float fontSize;

    protected DialogTypeEnum dialogType;

    protected GradientDrawable gradientDrawable_linearLayout_Notice;//公示区域框的背景

    protected BasePresenter presenter;

    public DialogTypeEnum getDialogType() {
        return dialogType;
    }

    /**
     * Reads the scale factors, creates a full-screen dialog and shows it. The view tree is built
     * only afterwards, by initView.
     */
    public BaseDialog_M(Context con, BaseDialog_M BaseDialog) {
        size = ScreenUtil.getSize(con);
        fontSize = ScreenUtil.getFontSize(con);
        System.out.println("==================size:" + size);
        dialog = new Dialog(con, R.style.Dialog_Fullscreen) {
            // dialogType must be set before the first back press, because a switch on a null enum
            // throws NullPointerException.
            @Override
            public void onBackPressed() {
                if (dialog != null && dialog.isShowing()) {
                    switch (BaseDialog_M.this.dialogType) {
                        case SWITCH:
                            dialog.dismiss();
                            break;
                        case SWITCH_EMAIL:
                            dialog.dismiss();
                            break;
                        case BIND:
                            break;
                        case BIND_EMAIL:
                            dialog.dismiss();
                            break;
                        case LOGIN_EMAIL:
                            break;
                    }
                }
                super.onBackPressed();
            }
        };
        dialog.show();
        initView(con);
    }


    void initView(Context con) {
        //总父级布局
        RelativeLayout.LayoutParams lp_relativeLayout_all = new RelativeLayout.LayoutParams((int) (size * 354), (int) (size * 210));
        relativeLayout_all = new RelativeLayout(con);
        relativeLayout_all.setLayoutParams(lp_relativeLayout_all);
        relativeLayout_all.setGravity(Gravity.CENTER);

        //总父级布局下面的子布局
        LinearLayout.LayoutParams lp_linearLayout = new LinearLayout.LayoutParams((int) (size * 354), (int) (size * 210));
        linearLayout = new LinearLayout(con);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp_linearLayout);
        // The inner vertical layout matches the outer box, carries the background image and
        // centers its children horizontally.
        linearLayout.setBackgroundResource(R.mipmap.bg);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);


    }

    /**
     * The dialog kinds that onBackPressed branches on.
     */
    public enum DialogTypeEnum {
        BIND,
        BIND_EMAIL,
        SWITCH,
        SWITCH_EMAIL,
        LOGIN_EMAIL;
    }
}
