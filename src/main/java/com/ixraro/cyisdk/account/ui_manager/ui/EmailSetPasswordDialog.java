/*
 * Builds, entirely in code, a dialog for setting a password through email: an email field with a
 * check icon, a code field beside a send-code button, a password field and a submit button, above
 * a hidden notice bar. The constructor creates the EmailRegPresenter with this dialog, records the
 * parent, builds the views and installs them as the window content. Clicks validate input locally
 * and show a red notice on failure; valid input goes to the presenter, with a flag that is true
 * only when the parent dialog's type is SWITCH_EMAIL. Requesting a code starts a 60-second
 * TimeCount, and the shared isCounting flag stops the email watcher from re-enabling the send-code
 * button mid-countdown. The public deal methods post their view work through the dialog's Handler.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.AccountManager.LogoType;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

public class EmailSetPasswordDialog extends  BaseDialog{

	/**
	 * Set true when a code request starts the countdown and cleared in TimeCount.onFinish; the
	 * email watcher reads it so typing a valid address cannot re-enable the send-code button while
	 * the countdown runs.
	 */
	private boolean isCounting;

	/**
	 * Check icon beside the email field, visible only while the field's trimmed text passes
	 * checkEmail.
	 */
	private ImageButton imageButton_EmailRight;
	private EditText editText_email;
	private Button button_verifyCode;
	private EditText editText_verifyCode;
	private EditText editText_passwordSet;
	private Button button_reSetPassWord;

	LinearLayout linearLayout;

	private TextView  textView_xieyi;
	private TextView  textView_xieyi2;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds the
	 * dialog; dealBindOrLoginNotice, dealClose and dealGoToRegDialog queue their view changes on
	 * it.
	 */
	Handler handler = new Handler();

	private EmailRegPresenter emailRegPresenter;



	/**
	 * The presenter receives this dialog, and the deal methods below are public so view changes
	 * can be requested from outside the view code.
	 */
	public EmailSetPasswordDialog(Context context, BaseDialog parent_dialog, ISDKCallback isdkCallback) {
		super(context, null);
		emailRegPresenter = new EmailRegPresenter(context, this, isdkCallback);//初始化邮箱Presenter
		this.parent_dialog = parent_dialog;
		self_dialog = this;
		this.dialogType = DialogTypeEnum.SETPASSWORD_EMAIL;

		if(emailRegPresenter == null){
			Log.e("TAG", "=========== bindPresenter is null ===========");
		}

		// initView assigns relativeLayout_all, so it must run before setContentView uses it;
		// dialog itself is not declared in this class.
		initView(context);//初始化视图
		dialog.getWindow().setContentView(relativeLayout_all);
	}

	/**
	 * Every dimension is a design unit times size, so with size 2 the 361x248 panel becomes
	 * 722x496 pixels. Order matters: the title row is added to linearLayout before the body from
	 * initRec, and initEvent runs last because its listeners dereference the views those methods
	 * create.
	 */
	@Override
	void initView(Context context) {

		relativeLayout_all = new RelativeLayout(context);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(int)(361*size), (int)(248*size));
		relativeLayout_all.setLayoutParams(relativeLayoutParams);
		relativeLayout_all.setGravity(Gravity.CENTER);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				(int)(361*size), (int)(248*size));
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		initTitleBackClose(context);//初始化标题
		initRec(context);//初始化输入区域
		initNotice(context);
		initEvent(context);//初始化控件事件

		// linearLayout_Notice is added after linearLayout, so it draws on top of the form, and its
		// ALIGN_PARENT_BOTTOM rule pins it across the panel's bottom edge.
		RelativeLayout relativeLayout_content = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(
				(int)(361*size), (int)(248*size));
		relativeLayout_content.setLayoutParams(relativeLayoutParams2);
		relativeLayout_content.addView(linearLayout);
		relativeLayout_content.addView(linearLayout_Notice);


		relativeLayout_all.addView(relativeLayout_content);
	}
	
	/**
	 * Builds the notice bar on fields not declared in this class; it starts GONE and only
	 * dealBindOrLoginNotice recolors, fills and animates it.
	 */
	private void initNotice(Context context){
		linearLayout_Notice = new LinearLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(int)(361*size), ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		textView_BindOrLogin_Notice = new TextView(context);
		textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
		textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
		// The float is cast to int before being passed as the size, so a fontSize of 3.5 gives
		// 17.5 and is truncated to 17.
		textView_BindOrLogin_Notice.setTextSize((int)(5*fontSize));

		textView_BindOrLogin_Notice.setMinHeight((int)(44*size));
		
		gradientDrawable_linearLayout_Notice = new GradientDrawable();
		//只有下方两个角为圆角
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
        
        // Red is only the starting color; each dealBindOrLoginNotice call sets green or red again
        // before showing the bar.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // View.setBackground exists only from API 16, so on older devices the bar is built without
        // this rounded background.
        if(Build.VERSION.SDK_INT>=16)
			linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
		
		linearLayout_Notice.setLayoutParams(relativeLayoutParams);
		linearLayout_Notice.addView(textView_BindOrLogin_Notice);
		linearLayout_Notice.setGravity(Gravity.CENTER);
		
		linearLayout_Notice.setVisibility(View.GONE);
	}
	
	/**
	 * Creates and places the back and close buttons, which are fields not declared in this class;
	 * this method attaches no listeners to them.
	 */
	private void initTitleBackClose(Context context){
		RelativeLayout relativeLayout_title = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(int)(361*size), (int)(30*size));
		relativeLayout_title.setLayoutParams(relativeLayoutParams);

		imageButton_back = new ImageButton(context);
		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(
				(int)(30*size), (int)(30*size));
		relativeLayoutParams2.addRule(RelativeLayout.ALIGN_LEFT);
		imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
		imageButton_back.setLayoutParams(relativeLayoutParams2);
		
		imageButton_colse = new ImageButton(context);
		RelativeLayout.LayoutParams relativeLayoutParams2Close = new RelativeLayout.LayoutParams(
				(int)(30*size), (int)(30*size));
		relativeLayoutParams2Close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageButton_colse.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
		imageButton_colse.setLayoutParams(relativeLayoutParams2Close);

		relativeLayout_title.addView(imageButton_back);
		relativeLayout_title.addView(imageButton_colse);
		linearLayout.addView(relativeLayout_title);
	}

	/**
	 * Builds the body row: the logo on the left and, on the right, a column holding the email row,
	 * the code row, the password row and the submit button, followed by a two-part text line added
	 * below the row.
	 */
	void initRec(Context context){
		LinearLayout rec_linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(
				(int)(304*size), (int)(183*size));
		rec_linearLayout.setLayoutParams(linearLayoutParams3);
		rec_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView logo_imageView = new ImageView(context);
		LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(
				(int)(56*size), (int)(72*size));
		linearLayoutParams4.gravity = Gravity.CENTER_VERTICAL;
		logo_imageView.setLayoutParams(linearLayoutParams4);
		// The logo comes from the AccountManager singleton's logoType; GameNuts and any unlisted
		// value share icon_logo, and a null logoType would throw a NullPointerException from
		// equals.
		if (AccountManager.getInstance().logoType.equals(LogoType.Cyou)){
			logo_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
		}else if (AccountManager.getInstance().logoType.equals(LogoType.GameBox)){
			logo_imageView.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
		}else if (AccountManager.getInstance().logoType.equals(LogoType.GameNuts)){
			logo_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
		}else{
			logo_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
		}
		
		rec_linearLayout.addView(logo_imageView);

		LinearLayout linearLayout_email_verifyCode_edit = new LinearLayout(context);
		// The 230-unit column plus its 18-unit left margin and the 56-unit logo add up to 304, the
		// width of rec_linearLayout.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				(int)(230*size), (int)(183*size));
		linearLayoutParams.setMargins((int)(18*size), 0, 0, 0);
		linearLayout_email_verifyCode_edit.setLayoutParams(linearLayoutParams);
		linearLayout_email_verifyCode_edit.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout linearLayout_email_edit_group = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams_email_edit_group = new LinearLayout.LayoutParams(
				(int)(230*size), (int)(40*size));
		linearLayout_email_edit_group.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout_email_edit_group.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout_email_edit_group.setLayoutParams(linearLayoutParams_email_edit_group);
		linearLayout_email_edit_group.setBackgroundColor(Color.WHITE);
		
		editText_email = new EditText(context);
		LinearLayout.LayoutParams linearLayoutParams_verify_code_Info = new LinearLayout.LayoutParams(
				(int)(185*size), ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams_verify_code_Info.setMargins((int)(15*size), 0, 0, 0);
		editText_email.setLayoutParams(linearLayoutParams_verify_code_Info);
		editText_email.setHint(ResourcesUtil.getString("cyisdk_four_login_email_placeholder"));
		editText_email.setTextSize((int)(4.6*fontSize));
		editText_email.setSingleLine();
		editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
		editText_email.setTextColor(Color.parseColor("#000000"));
		editText_email.setHintTextColor(Color.LTGRAY);
		linearLayout_email_edit_group.addView(editText_email);

		imageButton_EmailRight = new ImageButton(context);
		LinearLayout.LayoutParams linearLayoutParams_imageButton_EmailRight = new LinearLayout.LayoutParams(
				(int)(20*size), (int)(15*size));
		linearLayoutParams_imageButton_EmailRight.gravity = Gravity.CENTER_VERTICAL;
		imageButton_EmailRight.setLayoutParams(linearLayoutParams_imageButton_EmailRight);
		imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
		// Starts hidden; only the email TextWatcher in initEvent switches it on or off.
		imageButton_EmailRight.setVisibility(View.GONE);//默认不显示
		linearLayout_email_edit_group.addView(imageButton_EmailRight);

		LinearLayout linearLayout_verify_code = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams_verify_code = new LinearLayout.LayoutParams(
				(int)(230*size), (int)(40*size));
		linearLayoutParams_verify_code.setMargins(0, (int)(10*size), 0, 0);
		linearLayout_verify_code.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout_verify_code.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout_verify_code.setLayoutParams(linearLayoutParams_verify_code);
		
		LinearLayout linearLayout_setPassword_verify_code = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams_setPassword_verify_code = new LinearLayout.LayoutParams(
				(int)(146*size), (int)(40*size));
		linearLayout_setPassword_verify_code.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout_setPassword_verify_code.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout_setPassword_verify_code.setLayoutParams(linearLayoutParams_setPassword_verify_code);
		linearLayout_setPassword_verify_code.setBackgroundColor(Color.WHITE);
		
		editText_verifyCode = new EditText(context);
		LinearLayout.LayoutParams linearLayoutParams_verify_code2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams_verify_code2.setMargins((int)(15*size), 0, 0, 0);
		editText_verifyCode.setLayoutParams(linearLayoutParams_verify_code2);
		editText_verifyCode.setHint(ResourcesUtil.getString("cyisdk_four_register_verify_code_placeholder"));
		editText_verifyCode.setTextSize((int)(4.6*fontSize));
		editText_verifyCode.setSingleLine();
		editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
		editText_verifyCode.setTextColor(Color.parseColor("#000000"));
		editText_verifyCode.setHintTextColor(Color.LTGRAY);
		linearLayout_setPassword_verify_code.addView(editText_verifyCode);
		linearLayout_verify_code.addView(linearLayout_setPassword_verify_code);


		// Label and enabled state are changed later by TimeCount: disabled with a seconds
		// countdown while counting, then given the get-again label.
		button_verifyCode = new Button(context);
		LinearLayout.LayoutParams linearLayoutParams_button_verifyCode = new LinearLayout.LayoutParams(
				(int)(80*size), (int)(30*size));
		linearLayoutParams_button_verifyCode.setMargins((int)(7*size), 0, 0, 0);
		button_verifyCode.setLayoutParams(linearLayoutParams_button_verifyCode);
		button_verifyCode.setTextSize((int)(fontSize*4));
		button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
		button_verifyCode.setPadding(0, 0, 0, 0);
		
		button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code"));
		button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));
		linearLayout_verify_code.addView(button_verifyCode);


		LinearLayout linearLayout_setPassword_edit = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams_verify_code_Info2 = new LinearLayout.LayoutParams(
				(int)(230*size), (int)(40*size));
		linearLayoutParams_verify_code_Info2.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams_verify_code_Info2.setMargins(0, (int)(10*size), 0, 0);
		linearLayout_setPassword_edit.setLayoutParams(linearLayoutParams_verify_code_Info2);
		linearLayout_setPassword_edit.setBackgroundColor(Color.WHITE);

		editText_passwordSet = new EditText(context);
		LinearLayout.LayoutParams linearLayoutParams_verify_code_Info3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams_verify_code_Info3.setMargins((int)(15*size), 0, 0, 0);
		editText_passwordSet.setLayoutParams(linearLayoutParams_verify_code_Info3);
		editText_passwordSet.setHint(ResourcesUtil.getString("cyisdk_four_register_password_placeholder"));
		editText_passwordSet.setTextColor(Color.parseColor("#757575"));
		editText_passwordSet.setTextSize((int)(4.6*fontSize));
		editText_passwordSet.setSingleLine();
		editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
		editText_passwordSet.setTextColor(Color.parseColor("#000000"));
		editText_passwordSet.setHintTextColor(Color.LTGRAY);
		linearLayout_setPassword_edit.addView(editText_passwordSet);


		// The password, code and email values are read from their fields only when this button is
		// clicked, not cached as the user types.
		button_reSetPassWord = new Button(context);
		LinearLayout.LayoutParams linearLayoutParams_button_LoginByPassWord = new LinearLayout.LayoutParams(
				(int)(235*size), (int)(30*size));
		linearLayoutParams_button_LoginByPassWord.setMargins(0, (int)(13*size), 0, 0);
		button_reSetPassWord.setLayoutParams(linearLayoutParams_button_LoginByPassWord);	
		button_reSetPassWord.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
		
		button_reSetPassWord.setText(ResourcesUtil.getString("cyisdk_four_password_change_password"));
		button_reSetPassWord.setTextSize((int)(fontSize*5));
		button_reSetPassWord.setPadding(0, 0, 0, 0);

		//添加子控件
		linearLayout_email_verifyCode_edit.addView(linearLayout_email_edit_group);
		linearLayout_email_verifyCode_edit.addView(linearLayout_verify_code);
		linearLayout_email_verifyCode_edit.addView(linearLayout_setPassword_edit);

		linearLayout_email_verifyCode_edit.addView(button_reSetPassWord);
		rec_linearLayout.addView(linearLayout_email_verifyCode_edit);


		// Two white labels side by side, the second in bold, placed under the body row inside
		// linearLayout.
		LinearLayout linearLayout_xieyi = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams5.setMargins(0, (int)(6*size), 0, 0);
		linearLayout_xieyi.setLayoutParams(linearLayoutParams5);
		linearLayout_xieyi.setOrientation(LinearLayout.HORIZONTAL);

		textView_xieyi = new TextView(context);
		textView_xieyi.setTextColor(Color.parseColor("#FFFFFF"));
		textView_xieyi.setTextSize((int)(3.3*fontSize));
		textView_xieyi.setText(ResourcesUtil.getString("cyisdk_four_setpassword_textView_xieyi"));

		textView_xieyi2 = new TextView(context);
		textView_xieyi2.setTextColor(Color.parseColor("#FFFFFF"));
		textView_xieyi2.setTextSize((int)(3.3*fontSize));
		textView_xieyi2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView_xieyi2.setText(ResourcesUtil.getString("cyisdk_four_setpassword_textView_xieyi2"));
		linearLayout_xieyi.addView(textView_xieyi);
		linearLayout_xieyi.addView(textView_xieyi2);

		linearLayout.addView(rec_linearLayout);
		linearLayout.addView(linearLayout_xieyi);
	}
	/**
	 * isOk only picks the bar color, green #3AAA4B for success and red #DE262B for failure; both
	 * branches set the text and queue the same show-then-hide pair of AnimationUtils calls, back
	 * to back inside one posted Runnable.
	 */
	public void dealBindOrLoginNotice(final Context context,final boolean isOk, final String notice){
		if (isOk) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
					textView_BindOrLogin_Notice.setText(notice);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,
							AnimationUtils.AnimationState.STATE_SHOW, 1000);

					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,
							AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});


		}else{

			handler.post(new Runnable() {

				@Override
				public void run() {
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
					textView_BindOrLogin_Notice.setText(notice);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,
							AnimationUtils.AnimationState.STATE_SHOW, 1000);

					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,
							AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});
		}
	}

	/**
	 * Dismisses through the Handler, so the call can be made from any thread that can reach this
	 * object.
	 */
	public void dealClose(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Opens EmailRegDialog with this dialog as its parent, then hides this one; hide keeps the
	 * dialog object, unlike the dismiss in dealClose.
	 */
	public void dealGoToRegDialog(final Context context,final String Email,final boolean isContinueLogin,final String notice,final ISDKCallback callback){
		handler.post(new Runnable() {
			@Override
			public void run() {
				new EmailRegDialog(context, Email, isContinueLogin, notice, self_dialog, callback);
				self_dialog.dialog.hide();
			}
		});
	}


	/**
	 * super.initEvent runs first so the base class can wire whatever it needs before the listeners
	 * for this dialog's own buttons and fields are set.
	 */
	@Override
	protected void initEvent(final Context context) {
		super.initEvent(context);

		// Checks run in a fixed order and the first failure shows its message and stops: email
		// format, then code length, then password length.
		button_reSetPassWord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 重复点击处理
				if (!isNotFastClick())
					return;

				//检测邮箱格式
				if(!checkEmail(editText_email.getText().toString().trim())){
					// An empty or malformed address shows the code-242 message and sends nothing
					// to the presenter.
					dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
					return ;
				}

				//检测验证码长度
				if (editText_verifyCode.getText().toString().trim().length() > 6 || editText_verifyCode.getText().toString().trim().length() < 6) {
					// The trimmed code must be exactly 6 characters; for example " 12345 " trims
					// to 5 and is rejected with the code-403 message.
					dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_403"));
					return;
				}

				//检测密码长度
				if (editText_passwordSet.getText().toString().trim().length() < 6
						|| editText_passwordSet.getText().toString().trim().length() > 18) {
					// The trimmed password must be 6 to 18 characters, so 6 and 18 pass while 5 or
					// 19 fail; because the trimmed text is what gets sent, leading and trailing
					// spaces never reach the presenter.
					dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_four_server_code_245"));
					return;
				}


				// instanceof is false only for null here, so this test stops a null presenter from
				// being called.
				if(emailRegPresenter instanceof EmailRegPresenter){
					boolean isSettings = false;
					// parent_dialog is dereferenced without a null check, so this dialog needs a
					// non-null parent for submit and code requests.
					if(parent_dialog.dialogType == DialogTypeEnum.SWITCH_EMAIL)
						isSettings = true;

					emailRegPresenter.setPassWordEvent(context,isSettings,
							editText_email.getText().toString().trim(),
							editText_verifyCode.getText().toString().trim(),
							editText_passwordSet.getText().toString().trim());
				}

			}
		});

		//获取验证码，并开始60秒倒计时
		button_verifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 重复点击处理
				if (!isNotFastClick())
					return;

				// Follows the same rule as isSettings on submit: true only when the parent
				// dialog's type is SWITCH_EMAIL.
				boolean isChange = false;

				if(!checkEmail(editText_email.getText().toString().trim())){
					dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("cyisdk_four_server_code_242"));
					return ;
				}else{
					if (editText_email.getText().toString().trim().length() >= 5 && checkEmail(editText_email.getText().toString().trim())) {
						if(emailRegPresenter instanceof EmailRegPresenter){
							if(parent_dialog.dialogType == DialogTypeEnum.SWITCH_EMAIL)
								isChange = true;

							// The code request goes out first and the countdown starts right after
							// it, whatever the request's outcome.
							emailRegPresenter.getCodeEvent(context, editText_email.getText().toString().trim(),isChange);

							// 60 000 ms in 1000 ms steps; CountDownTimer delivers ticks through
							// the message queue, so isCounting is already true when the first
							// onTick disables the button.
							new TimeCount(60*1000, 1000).start();
							isCounting = true;

						}

					}else{
						LogUtil.d("获取验证码错误");
						return;
					}
				}


			}
		});

		// Runs on every edit of the email field and only acts after the text changes.
		editText_email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// A null Editable is ignored rather than checked.
				if(s == null){
					return;
				}

				Log.e("TAG", "editText_BindEmail_Email afterTextChanged:"
						+checkEmail(s.toString()));

				//邮箱格式正确时显示提示图标
				if(checkEmail(s.toString().trim())){
					// A valid address shows the check icon; an invalid one hides it but leaves the
					// send-code button's enabled state as it is, and the click handler checks the
					// address again anyway.
					imageButton_EmailRight.setVisibility(View.VISIBLE);

					//倒计时中不启用获取验证码按钮
					if(!isCounting){
						// Re-enables the button, for example after an invalid address ended a
						// countdown with it disabled, but never during a countdown.
						button_verifyCode.setEnabled(true);
					}
					if(editText_verifyCode.getText().toString().trim().length() > 0){
					}else{
					}
				}else{
					imageButton_EmailRight.setVisibility(View.GONE);
				}
			}
		});

		editText_verifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(checkEmail(editText_email.getText().toString().trim())){
					if(s.toString().trim().length() > 0){
					}else{
					}
				}
			}
		});


		textView_xieyi2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	

	/**
	 * Adds nothing beyond the base class teardown.
	 */
	@Override
	void Destroy() {
		super.Destroy();
	}
	//邮箱地址是否合法
	public static boolean checkEmail(String str) {
		// Null or empty input returns false before any regex work.
		if(str == null || str.equals("")){
			return false;
		}
		String regex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
		return Pattern.matches(regex, str);
	}

	/**
	 * The base class requires this method; this dialog adds no lower info area, so it is empty.
	 */
	@Override
	void initLinearLayout_DownInfo(Context context) {
		
	}
	/**
	 * Inner class, so each instance reads and writes the enclosing dialog's button, email field
	 * and isCounting.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
 
		@Override
		public void onFinish() {
			// The button is re-enabled only if the email field still holds a valid address;
			// otherwise the email watcher enables it once the address is valid again.
			if(checkEmail(editText_email.getText().toString().trim())){
				button_verifyCode.setEnabled(true);
			}
			button_verifyCode.setText(ResourcesUtil.getString("cyisdk_four_register_get_verify_code_again"));
			isCounting= false;
		}
 
		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button off even if something enables it during the
			// countdown.
			button_verifyCode.setEnabled(false);
			// Integer division floors the remainder, so 59 400 ms shows as "59s".
			button_verifyCode.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
