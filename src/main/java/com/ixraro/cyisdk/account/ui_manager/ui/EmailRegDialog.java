/*
 * Builds and runs an email registration dialog entirely in code: an email field, a six-character
 * verification code field with a send button and countdown, a password field, an agreement
 * checkbox with links, and a submit button. The constructors build the views through initView,
 * which ends by wiring listeners in initEvent, and then set the content view. Input is checked
 * locally before the EmailRegPresenter is asked to send a code or to register. The public deal
 * methods post their UI work on the dialog's Handler, so they can be called from any thread. The
 * isCounting flag is shared by the send button, the email watcher and the TimeCount timer, so the
 * button stays disabled through the 60-second countdown.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.ui.baseView.RichTextView;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * A dialog of type REGIEST_EMAIL whose layout numbers are all multiplied by the size or fontSize
 * scale factors before use, so the values below are units rather than pixels.
 */
public class EmailRegDialog extends BaseDialog {
    /**
     * Created once in each constructor and given this dialog and the caller's callback; sending
     * the code and submitting the registration both go through it.
     */
    private EmailRegPresenter emailRegPresenter;

    /**
     * Built with no arguments, so it is bound to the looper of the thread that constructs the
     * dialog; every public deal method posts through it so view changes run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Vertical root column holding the title row, form row and agreement row, sized 361 by 248
     * units; the notice bar is layered over it rather than added to it.
     */
    LinearLayout linearLayout;

    private EditText editText_email, editText_verifyCode, editText_passwordSet;
    private Button button_verifyCode, button_regiestOrBind;
    private ImageButton imageButton_ok, imageButton_EmailRight;
    /**
     * Must be true for submit to pass the agreement check: it starts true when the agreement row
     * is hidden, and otherwise starts false until the checkbox is toggled.
     */
    private boolean xieyi_isOk;
    private TextView textView_xieyi, textView_xieyi2, textView_xieyi3, textView_xieyi4, textView_xieyi5;

    /**
     * Set when a code request starts and cleared in TimeCount.onFinish; while it is true the email
     * watcher leaves the send button disabled, so typing a valid address cannot re-enable it
     * mid-countdown.
     */
    private boolean isCounting;

    /**
     * Opens with an empty email field; the callback goes to the presenter rather than to the base
     * dialog, and last_dialog is kept so dealGoToLoginDialog can return to it.
     */
    public EmailRegDialog(Context context, BaseDialog last_dialog, ISDKCallback<String> callback) {
        super(context, null);

        emailRegPresenter = new EmailRegPresenter(context, this, callback);

        this.parent_dialog = last_dialog;
        this.self_dialog = this;
        // dialogType is later sent to the presenter with each registration request.
        this.dialogType = DialogTypeEnum.REGIEST_EMAIL;
        if (emailRegPresenter == null) Log.e("TAG", "=========== bindPresenter is null ===========");

        // initView has to run before setContentView because it is what creates relativeLayout_all.
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    /**
     * Variant that prefills the email field and shows a notice straight away, with isOK choosing
     * the green or red color.
     */
    public EmailRegDialog(Context context, String tempe_account, boolean isOK, String notice, BaseDialog last_dialog,
                          ISDKCallback<String> callback) {
        super(context, null);

        emailRegPresenter = new EmailRegPresenter(context, this, callback);

        this.parent_dialog = last_dialog;
        this.self_dialog = this;
        this.dialogType = DialogTypeEnum.REGIEST_EMAIL;
        if (emailRegPresenter == null) Log.e("TAG", "=========== bindPresenter is null ===========");

        initView(context);
        // Runs after initView, so the email watcher is already attached and reacts to this text: a
        // valid address shows the tick and enables the send button.
        editText_email.setText(tempe_account);

        dialog.getWindow().setContentView(relativeLayout_all);
        // The notice is posted through the handler, so it is shown after the current message
        // finishes, once the content view is in place.
        dealBindOrLoginNotice(context, isOK, notice);
    }

    /**
     * Builds the view tree top to bottom and calls initEvent last, because the listeners use
     * fields that exist only once the init methods have created them.
     */
    @Override
    void initView(final Context context) {
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams01 = new RelativeLayout.LayoutParams((int) (size * 361)
                , (int) (size * 248));
        relativeLayout_all.setLayoutParams(relLayoutParams01);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 361), (int) (size * 248)));
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        initTitleBackClose(context);
        initRec(context);
        initNotice(context);

        // A RelativeLayout is used here so that the notice bar, added second and aligned to the
        // parent bottom, is drawn over the lower part of the form instead of pushing it down.
        RelativeLayout realLayoutBase = new RelativeLayout(context);
        realLayoutBase.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 361), (int) (size * 248)));
        realLayoutBase.addView(linearLayout);
        realLayoutBase.addView(linearLayout_Notice);
        relativeLayout_all.addView(realLayoutBase);

        initEvent(context);
    }

    /**
     * Creates the notice bar used by dealBindOrLoginNotice; its drawable is kept in a field so
     * that method can recolor it for each message.
     */
    private void initNotice(final Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams relLayoutParams01 = new RelativeLayout.LayoutParams((int) (size * 361)
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        relLayoutParams01.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));
        textView_BindOrLogin_Notice.setMinHeight((int) (size * 44));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the two bottom
        // corners are rounded, matching the bar's place on the dialog's bottom edge.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);//只能在API大于等于16时才能用
        //在布局数中加入控件
        linearLayout_Notice.setLayoutParams(relLayoutParams01);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);

        linearLayout_Notice.setGravity(Gravity.CENTER);
        // Starts GONE, so the bar takes no space until a notice is shown.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * Adds a title row 30 units high to the root column, with the back button on the left and the
     * close button pinned to the right edge.
     */
    private void initTitleBackClose(final Context context) {
        RelativeLayout realLayoutBase = new RelativeLayout(context);
        realLayoutBase.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 361), (int) (size * 30)));

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        relLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(relLayoutParams);

        imageButton_colse = new ImageButton(context);
        relLayoutParams = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_colse.setLayoutParams(relLayoutParams);

        realLayoutBase.addView(imageButton_back);
        realLayoutBase.addView(imageButton_colse);
        linearLayout.addView(realLayoutBase);
    }

    /**
     * Builds the main form row and the agreement row. The widths add up to the row's 304 units: a
     * 56-unit logo, an 18-unit margin and the 230-unit right column. The column's 183-unit height
     * is the 40-unit email row, two rows of 10 margin plus 40, and the submit button's 13 margin
     * plus 30.
     */
    void initRec(final Context context) {
        LinearLayout realLayoutBase = new LinearLayout(context);
        realLayoutBase.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 304), (int) (size * 183)));

        realLayoutBase.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView_logo = new ImageView(context);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams((int) (size * 56), (int) (size * 72));
        linLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        imageView_logo.setLayoutParams(linLayoutParam);
        // The logo follows AccountManager's logoType; GameNuts and any other value share the same
        // icon.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }
        realLayoutBase.addView(imageView_logo);

        LinearLayout realLayoutRight = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamR = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 183));
        linLayoutParamR.setMargins((int) (size * 18), 0, 0, 0);
        realLayoutRight.setLayoutParams(linLayoutParamR);
        realLayoutRight.setOrientation(LinearLayout.VERTICAL);

        LinearLayout realLayoutRight_Email = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamR_Email = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        realLayoutRight_Email.setOrientation(LinearLayout.HORIZONTAL);
        realLayoutRight_Email.setGravity(Gravity.CENTER_VERTICAL);
        realLayoutRight_Email.setLayoutParams(linLayoutParamR_Email);
        realLayoutRight_Email.setBackgroundColor(Color.WHITE);

        editText_email = new EditText(context);
        LinearLayout.LayoutParams linLayoutParam_EditText = new LinearLayout.LayoutParams((int) (size * 185), ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutParam_EditText.setMargins((int) (size * 15), 0, 0, 0);
        editText_email.setLayoutParams(linLayoutParam_EditText);
        editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
        // The scaled size is truncated by the int cast; with a fontSize of 3, for example, 4.6
        // times 3 is 13.8, which becomes 13.
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setSingleLine();
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));
        realLayoutRight_Email.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams linLayoutParamIb_EmailRight = new LinearLayout.LayoutParams((int) (size * 20), (int) (size * 15));
        linLayoutParamIb_EmailRight.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(linLayoutParamIb_EmailRight);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        // The tick icon stays hidden until the email watcher sees a valid address.
        imageButton_EmailRight.setVisibility(View.GONE);
        realLayoutRight_Email.addView(imageButton_EmailRight);

        LinearLayout realLayoutRight_VerifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamR_VerifyCode = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        linLayoutParamR_VerifyCode.setMargins(0, (int) (size * 10), 0, 0);
        realLayoutRight_VerifyCode.setOrientation(LinearLayout.HORIZONTAL);
        realLayoutRight_VerifyCode.setGravity(Gravity.CENTER_VERTICAL);
        realLayoutRight_VerifyCode.setLayoutParams(linLayoutParamR_VerifyCode);

        LinearLayout realLayoutRight_VerifyCode_EditText = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamRE_edit = new LinearLayout.LayoutParams((int) (size * 146), (int) (size * 40));
        realLayoutRight_VerifyCode_EditText.setOrientation(LinearLayout.HORIZONTAL);
        realLayoutRight_VerifyCode_EditText.setGravity(Gravity.CENTER_VERTICAL);
        realLayoutRight_VerifyCode_EditText.setLayoutParams(linLayoutParamRE_edit);
        realLayoutRight_VerifyCode_EditText.setBackgroundColor(Color.WHITE);

        editText_verifyCode = new EditText(context);
        linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutParam.setMargins((int) (size * 15), 0, 0, 0);
        editText_verifyCode.setLayoutParams(linLayoutParam);
        editText_verifyCode.setHint(ResourcesUtil.getString("cyisdk_four_register_verify_code_placeholder"));
        editText_verifyCode.setTextSize((int) (fontSize * 4.6));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        realLayoutRight_VerifyCode_EditText.addView(editText_verifyCode);
        realLayoutRight_VerifyCode.addView(realLayoutRight_VerifyCode_EditText);

        // Starts enabled with its own background; the email watcher and TimeCount later swap it
        // between the normal and disabled images.
        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams linLayoutParam_but = new LinearLayout.LayoutParams((int) (size * 80), (int) (size * 30));
        linLayoutParam_but.setMargins((int) (size * 7), 0, 0, 0);
        button_verifyCode.setLayoutParams(linLayoutParam_but);
        button_verifyCode.setTextSize((int) (fontSize * 4));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0, 0, 0, 0);
        button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code"));
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));
        realLayoutRight_VerifyCode.addView(button_verifyCode);

        LinearLayout realLayout_PasswordSet = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamR_PasswordSet = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        linLayoutParamR_PasswordSet.gravity = Gravity.CENTER_VERTICAL;
        linLayoutParamR_PasswordSet.setMargins(0, (int) (size * 10), 0, 0);
        realLayout_PasswordSet.setLayoutParams(linLayoutParamR_PasswordSet);
        realLayout_PasswordSet.setBackgroundColor(Color.WHITE);

        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams linLayoutParamET_PasswordSet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutParamET_PasswordSet.setMargins((int) (size * 15), 0, 0, 0);
        editText_passwordSet.setLayoutParams(linLayoutParamET_PasswordSet);
        editText_passwordSet.setHint(ResourcesUtil.getString("cyisdk_four_register_password_placeholder"));
        editText_passwordSet.setTextColor(Color.parseColor("#757575"));
        editText_passwordSet.setTextSize((int) (fontSize * 4.6));
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_passwordSet.setTextColor(Color.parseColor("#000000"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        realLayout_PasswordSet.addView(editText_passwordSet);

        // Submit button; its click handler validates every field before anything reaches the
        // presenter.
        button_regiestOrBind = new Button(context);
        LinearLayout.LayoutParams linLayoutParam_butOr = new LinearLayout.LayoutParams((int) (size * 235), (int) (size * 30));
        linLayoutParam_butOr.setMargins(0, (int) (size * 13), 0, 0);
        button_regiestOrBind.setLayoutParams(linLayoutParam_butOr);
        button_regiestOrBind.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_regiestOrBind.setText(ResourcesUtil.getString("cyisdk_four_reg_bind_button_regiestOrBind"));
        button_regiestOrBind.setTextSize((int) (fontSize * 4));
        button_regiestOrBind.setPadding(0, 0, 0, 0);


        realLayoutRight.addView(realLayoutRight_Email);
        realLayoutRight.addView(realLayoutRight_VerifyCode);
        realLayoutRight.addView(realLayout_PasswordSet);
        realLayoutRight.addView(button_regiestOrBind);

        realLayoutBase.addView(realLayoutRight);

        //============================================================
        //==========================xieyi=============================
        //============================================================
        LinearLayout realLayout_xieyi = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParamRLxieyi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutParamRLxieyi.setMargins(3, (int) (size * 6), 3, 0);
        realLayout_xieyi.setLayoutParams(linLayoutParamRLxieyi);
        realLayout_xieyi.setOrientation(LinearLayout.HORIZONTAL);

        imageButton_ok = new ImageButton(context);
        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
        LinearLayout.LayoutParams linLayoutParamRLxieyi_ib_ok = new LinearLayout.LayoutParams((int) (size * 9), (int) (size * 9));
        linLayoutParamRLxieyi_ib_ok.setMargins((int) (size * 3), (int) (size * 3), (int) (size * 3), 0);
        imageButton_ok.setLayoutParams(linLayoutParamRLxieyi_ib_ok);
        realLayout_xieyi.addView(imageButton_ok);

        LinearLayout.LayoutParams linLayoutParamRLxieyi_tv_xy_5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RichTextView tv_xy_5 = new RichTextView(context);
        tv_xy_5.setLayoutParams(linLayoutParamRLxieyi_tv_xy_5);
        tv_xy_5.setPadding(0, 0, 0, 0);
        tv_xy_5.setGravity(Gravity.CENTER);
        tv_xy_5.setTextSize((int) (fontSize * 3.3));
        tv_xy_5.setTextColor(Color.parseColor("#FFFFFF"));
        tv_xy_5.setText(ResourcesUtil.getString("cyisdk_four_register_privacy_policy_tip"));
        // The click listener below treats position 0 as the terms link and position 1 as the
        // privacy link, matching the order of this array.
        tv_xy_5.setRichText(ResourcesUtil.getString("cyisdk_four_register_privacy_policy_tip"),
                new RichTextView.RichText[]{
                RichTextView.RichText.newInstance().setResValue(ResourcesUtil.getString("cyisdk_four_register_terms_of_service"))
                        .setColor(R.color.cyisdkColorPrivacy)
                        .setBold(true),
                RichTextView.RichText.newInstance().setResValue(ResourcesUtil.getString("cyisdk_four_register_privacy_policy"))
                        .setColor(R.color.cyisdkColorPrivacy)
                        .setBold(true)});

        tv_xy_5.setOnRichTextClickListener(new RichTextView.OnRichTextClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each link opens an XieyiDialog with its own key, and is skipped when
                // isNotFastClick reports the tap as too soon after the last one.
                switch (position) {
                    case 0: {
                        if (!isNotFastClick()) return;
                        new XieyiDialog(context, "tos", null);
                    }
                    break;
                    case 1: {
                        if (!isNotFastClick()) return;
                        new XieyiDialog(context, "pp", null);
                    }
                    break;
                }

            }

            @Override
            public void onNoItemClick(View v) {

            }
        });

        realLayout_xieyi.addView(tv_xy_5);

        linearLayout.addView(realLayoutBase);
        linearLayout.addView(realLayout_xieyi);

        // When the tip is hidden the agreement counts as accepted, so the xieyi_isOk check on
        // submit cannot block the user; otherwise the box has to be ticked first.
        if (AccountManager.getInstance().userAgreementTipHidden) {
            realLayout_xieyi.setVisibility(View.GONE);
            xieyi_isOk = true;
        } else {
            realLayout_xieyi.setVisibility(View.VISIBLE);
            xieyi_isOk = false;
        }


    }

    /**
     * Runs the base setup first, then wires the checkbox, the submit and send buttons, and the
     * text watchers.
     */
    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        imageButton_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick())
                    return;
                // The flag and the icon are changed together, so the picture always matches
                // xieyi_isOk.
                if (xieyi_isOk) {
                    xieyi_isOk = false;
                    imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
                } else {
                    xieyi_isOk = true;
                    imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_choose"));
                }
            }
        });
        button_regiestOrBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick())
                    return;

                // The checks run in a fixed order and stop at the first failure, showing a single
                // red notice: email format, then code length, then password length, then
                // agreement. For example, a valid email with the code 12345 stops at the second
                // check.
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
                } else if (editText_verifyCode.getText().toString().trim().length() > 6 || editText_verifyCode.getText().toString().trim().length() < 6) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_403"));
                } else if (editText_passwordSet.getText().toString().trim().length() < 6 || editText_passwordSet.getText().toString().trim().length() > 18) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
                } else if (!xieyi_isOk) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_register_privacy_policy_failed"));
                } else {
                    // instanceof is false for null, so this also skips the call when there is no
                    // presenter; all three values are sent trimmed, along with this dialog's type.
                    if (emailRegPresenter instanceof EmailRegPresenter)
                        emailRegPresenter.emailRegAndBind(context, self_dialog.dialogType,
                                editText_email.getText().toString().trim(), editText_verifyCode.getText().toString().trim(),
                                editText_passwordSet.getText().toString().trim());
                }
            }
        });
        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNotFastClick())
                    return;
                if (editText_email.getText().toString().trim().length() >= 5 && checkEmail(editText_email.getText().toString().trim())
                        && emailRegPresenter instanceof EmailRegPresenter) {
                    emailRegPresenter.getCodeEvent(context, editText_email.getText().toString().trim(), false);
                    // The countdown starts as soon as the request is made, without waiting for its
                    // result; isCounting is set before the first tick, because CountDownTimer
                    // delivers ticks later as handler messages.
                    new TimeCount(60000, 1000).start();
                    isCounting = true;
                }
            }
        });
        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null)
                    return;
                Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(editable.toString()));
                // A valid address shows the tick and, unless a countdown is running, re-enables
                // the send button; an invalid one hides the tick and disables the button, even
                // during a countdown.
                if (checkEmail(editable.toString().trim())) {
                    imageButton_EmailRight.setVisibility(View.VISIBLE);
                    if (!isCounting) {
                        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));
                        button_verifyCode.setEnabled(true);
                    }
                    if (editText_verifyCode.getText().toString().trim().length() > 0) {

                    }
                } else {
                    imageButton_EmailRight.setVisibility(View.GONE);
                    button_verifyCode.setEnabled(false);
                    button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
                }
            }
        });
        editText_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkEmail(editText_email.getText().toString().trim()) && editable.toString().trim().length() > 0) {
                }
            }
        });
    }

    /**
     * Shows a message in the notice bar, green when isOK is true and red otherwise, and hands the
     * show and hide animations 1000 and 5000 as their timing values. The work is posted on the
     * handler so callers on other threads can use it, and a second call while a notice is up
     * recolors the bar and replaces its text.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean isOK, final String notice) {
        if (isOK) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }
    }

    @Override
    void Destroy() {
        super.Destroy();
    }

    /**
     * Dismisses through the handler so it can be called from a thread other than the one that
     * built the dialog.
     */
    public void dealClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns to the parent dialog after registration: if the parent is an EmailLoginDialog, its
     * email field is filled, it shows the given notice and is shown again. This dialog is
     * dismissed in every case, even when the parent is of another type or is null.
     */
    public void dealGoToLoginDialog(final Context context, final String emailNumber, final boolean isOk, final String msg,
                                    final ISDKCallback loginReason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (self_dialog.parent_dialog instanceof EmailLoginDialog) {
                    ((EmailLoginDialog) self_dialog.parent_dialog).editText_email.setText(emailNumber);
                    ((EmailLoginDialog) self_dialog.parent_dialog).dealBindOrLoginNotice(context, isOk, msg);
                    self_dialog.parent_dialog.dialog.show();
                }
                self_dialog.dialog.dismiss();
            }
        });
    }

    @Override
    void initLinearLayout_DownInfo(final Context context) {

    }

    public static boolean checkEmail(String email) {
        if (email == null || email.equals("")) {
            return false;
        }
        String rule = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\." +
                "[\\w!#$%&'*+/=?^_`{|}~-]+)*@" +
                "(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        return Pattern.matches(rule, email);
    }

    /**
     * Drives the send button's countdown; as an inner class it updates the dialog's views and
     * isCounting directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps the button disabled and shows whole seconds left, rounded down, so 59400 ms left
         * shows as 59s.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            button_verifyCode.setEnabled(false);
            button_verifyCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            if (checkEmail(editText_email.getText().toString().trim())) {
                button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));
                button_verifyCode.setEnabled(true);
            }
            button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code_again"));
            isCounting = false;
        }

    }

}
