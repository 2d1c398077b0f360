package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Base for account dialogs built in code. Every dimension is scaled by the screen factor read in
 * the constructor.
 */
public abstract class BaseDialog {
    protected BaseDialog parent_dialog;//父级dialog
    protected BaseDialog self_dialog;//当前弹出的dialog
    protected Dialog dialog;
    protected static BaseDialog baseDialog_mySelf;
    protected RelativeLayout relativeLayout_all;
    private LinearLayout linearLayout;
    protected LinearLayout linearLayout_Notice;
    protected TextView textView_BindOrLogin_Notice;
    private RelativeLayout relativeLayout_CenterRec;
    protected LinearLayout linearLayout_CenterRec;
    private RelativeLayout relativeLayout_title;
    protected ImageButton imageButton_back;
    private TextView textView_Account;
    protected ImageButton imageButton_colse;
    private View view_Line;
    protected float size;
    protected float fontSize;

    protected DialogTypeEnum dialogType;

    protected GradientDrawable gradientDrawable_linearLayout_Notice;//公示区域框的背景

    protected BasePresenter presenter;

    /**
     * Bound to the looper of the thread that builds the dialog, so results reported from other
     * threads touch the views there.
     */
    Handler handler = new Handler();

    /** Time of the last accepted click; 0 until the first one. */
    private long lastClickTime;

    private static final String ACCOUNT_TYPE_SP = "cyisdk_account_ui";
    private static final String ACCOUNT_TYPE_KEY = "ACCOUNTTYPE";

    public DialogTypeEnum getDialogType() {
        return dialogType;
    }

    /**
     * Reads the scale factors, creates a full-screen dialog and shows it. The view tree is built
     * afterwards by the subclass, which calls initView once its own fields are set.
     */
    public BaseDialog(Context con, BaseDialog parent) {
        size = ScreenUtil.getSize(con);
        fontSize = ScreenUtil.getFontSize(con);
        dialog = new Dialog(con, R.style.Dialog_Fullscreen) {
            // dialogType must be set before the first back press, because a switch on a null enum
            // throws NullPointerException.
            @Override
            public void onBackPressed() {
                if (dialog != null && dialog.isShowing()) {
                    switch (BaseDialog.this.dialogType) {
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
                        default:
                            break;
                    }
                }
                super.onBackPressed();
            }
        };
        dialog.show();
    }


    /**
     * Builds the common frame: a title row with back and close, a line, the centre area that
     * initLinearLayout_DownInfo fills, and the notice bar over the bottom edge. Then the events.
     */
    void initView(Context con) {
        //总父级布局
        relativeLayout_all = new RelativeLayout(con);
        relativeLayout_all.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 470), ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout_all.setGravity(Gravity.CENTER);

        //总父级布局下面的子布局
        LinearLayout.LayoutParams lp_linearLayout = new LinearLayout.LayoutParams((int) (size * 470), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout = new LinearLayout(con);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp_linearLayout);
        // The inner vertical layout matches the outer box, carries the background image and
        // centers its children horizontally.
        linearLayout.setBackgroundResource(R.mipmap.bg);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, 0, 0, (int) (size * 20));

        //标题: 返回, 账号, 关闭
        relativeLayout_title = new RelativeLayout(con);
        relativeLayout_title.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 470), (int) (size * 30)));
        imageButton_back = new ImageButton(con);
        RelativeLayout.LayoutParams lp_back = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        lp_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageButton_back.setLayoutParams(lp_back);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        textView_Account = new TextView(con);
        RelativeLayout.LayoutParams lp_account = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (size * 30));
        lp_account.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView_Account.setLayoutParams(lp_account);
        textView_Account.setGravity(Gravity.CENTER);
        textView_Account.setTextColor(Color.parseColor("#333333"));
        textView_Account.setTextSize((int) (fontSize * 5));
        textView_Account.setText(ResourcesUtil.getString("cyisdk_four_account_title"));
        imageButton_colse = new ImageButton(con);
        RelativeLayout.LayoutParams lp_close = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        lp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setLayoutParams(lp_close);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        relativeLayout_title.addView(imageButton_back);
        relativeLayout_title.addView(textView_Account);
        relativeLayout_title.addView(imageButton_colse);

        view_Line = new View(con);
        view_Line.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 440), Math.max(1, (int) size)));
        view_Line.setBackgroundColor(Color.parseColor("#CCCCCC"));

        linearLayout_CenterRec = new LinearLayout(con);
        linearLayout_CenterRec.setOrientation(LinearLayout.VERTICAL);
        linearLayout_CenterRec.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout_CenterRec.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 470), ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.addView(relativeLayout_title);
        linearLayout.addView(view_Line);
        linearLayout.addView(linearLayout_CenterRec);

        //公告栏: 底部, 默认隐藏
        linearLayout_Notice = new LinearLayout(con);
        RelativeLayout.LayoutParams lp_notice = new RelativeLayout.LayoutParams((int) (size * 470), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_notice.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        linearLayout_Notice.setLayoutParams(lp_notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice = new TextView(con);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.WHITE);
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));
        textView_BindOrLogin_Notice.setMinHeight((int) (size * 44));
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setVisibility(View.GONE);

        relativeLayout_CenterRec = new RelativeLayout(con);
        relativeLayout_CenterRec.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 470), ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setId(1);
        relativeLayout_CenterRec.addView(linearLayout);
        relativeLayout_CenterRec.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout_CenterRec);

        initLinearLayout_DownInfo(con);
        initEvent(con);
    }

    /**
     * Fills the centre area (linearLayout_CenterRec) of the frame that initView builds.
     */
    abstract void initLinearLayout_DownInfo(Context context);

    /**
     * Back closes this dialog and shows the one it was opened from again; close ends the whole
     * chain of dialogs.
     */
    protected void initEvent(final Context context) {
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (parent_dialog != null) {
                    parent_dialog.dialog.show();
                }
            }
        });
        imageButton_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
    }

    void Destroy() {
        dialog.dismiss();
    }

    /** Dismisses this dialog and every dialog it was opened from. */
    void dismissAll() {
        for (BaseDialog d = this; d != null; d = d.parent_dialog) {
            d.dialog.dismiss();
        }
    }

    /**
     * A callback that closes this dialog and those it was opened from when the result is a
     * success, and then hands the result on (to nobody when callback is null).
     */
    ISDKCallback<String> closeWith(final ISDKCallback<String> callback) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissAll();
                    }
                });
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
    }

    /**
     * The trimmed email typed into the field, or null after telling the player it is not a valid
     * address (server code 242).
     */
    protected String checkedEmail(Context context, EditText field) {
        String email = field.getText().toString().trim();
        if (!EmailRegDialog.checkEmail(email)) {
            dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
            return null;
        }
        return email;
    }

    /**
     * Shows a notice in the bar, green for success and red for failure; it fades out again.
     * Posted to the handler, so presenters may call it from any thread.
     */
    public void dealBindOrLoginNotice(Context context, final boolean isOk, final String notice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                gradientDrawable_linearLayout_Notice.setColor(Color.parseColor(isOk ? "#3AAA4B" : "#DE262B"));
                textView_BindOrLogin_Notice.setText(notice);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
            }
        });
    }

    /** Dismisses this dialog on the handler's thread. */
    public void dealClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /** False for a second click within half a second of the last accepted one. */
    boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The screen the user was last left on (a DialogTypeEnum name), so the account centre can
     * open it again; "" when none.
     */
    String getACCOUNTTYPE(Context context) {
        return context.getSharedPreferences(ACCOUNT_TYPE_SP, Context.MODE_PRIVATE).getString(ACCOUNT_TYPE_KEY, "");
    }

    void setACCOUNTTYPE(Context context, String accountType) {
        context.getSharedPreferences(ACCOUNT_TYPE_SP, Context.MODE_PRIVATE).edit().putString(ACCOUNT_TYPE_KEY, accountType).apply();
    }

    /** Adds a one-line input with the hint of that string resource to the centre area. */
    EditText addEditText(Context context, String hintName) {
        EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size * 300), (int) (size * 40));
        params.topMargin = (int) (size * 10);
        editText.setLayoutParams(params);
        editText.setHint(ResourcesUtil.getString(hintName));
        editText.setTextSize((int) (fontSize * 4.6));
        editText.setSingleLine();
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.LTGRAY);
        linearLayout_CenterRec.addView(editText);
        return editText;
    }

    /** Adds a button with that text and background to the centre area. */
    Button addButton(Context context, String textName, String mipmapName) {
        Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size * 300), (int) (size * 34));
        params.topMargin = (int) (size * 12);
        button.setLayoutParams(params);
        button.setBackgroundResource(ResourcesUtil.getMipmap(mipmapName));
        button.setText(ResourcesUtil.getString(textName));
        button.setTextColor(Color.WHITE);
        button.setTextSize((int) (fontSize * 4.6));
        button.setPadding(0, 0, 0, 0);
        linearLayout_CenterRec.addView(button);
        return button;
    }

    /** Adds an underlined text link to the centre area. */
    TextView addLink(Context context, String text) {
        TextView link = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (size * 10);
        link.setLayoutParams(params);
        link.setText(text);
        link.setTextColor(Color.parseColor("#2281EF"));
        link.setTextSize((int) (fontSize * 4.6));
        link.getPaint().setUnderlineText(true);
        linearLayout_CenterRec.addView(link);
        return link;
    }

    /**
     * The dialog kinds that onBackPressed branches on.
     */
    public enum DialogTypeEnum {
        BIND,
        BIND_EMAIL,
        SWITCH,
        SWITCH_EMAIL,
        LOGIN_EMAIL,
        REGIEST_EMAIL,
        SETPASSWORD_EMAIL;
    }
}
