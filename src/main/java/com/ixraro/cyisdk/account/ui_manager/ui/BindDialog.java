/*
 * Builds the account-binding screen of a dialog and reacts to taps on it. The rows are added in
 * order to the base class's linearLayout_CenterRec: a bind divider, an email row, a Facebook row,
 * a switch divider, a switch-account link and a warning notice. BindPresenter holds
 * isdk_accountInfo, and dealEmailIsBind and dealFbIsBind read it to switch each row between its
 * bound and unbound look; both can run again after the data changes. The constructor builds the
 * views, sets them as the window content and then calls setNext, which may open another dialog on
 * top at once. Click handlers open the email-bind or switch dialogs, or hand Facebook binding to
 * the presenter, and dealBindOrLoginNotice shows a coloured result banner.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.BindPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

/**
 * 绑定账号对话框,显示已经绑定的账号
 * 
 */
public class BindDialog extends BaseDialog {
	/** 线条 */
	private View view_Bindline1, view_Bindline2,view_Switchline1,view_Switchline2;
	/** TextView对象，"绑定账号"*/
	private TextView textView_Bind,textView_Switch;
	/** TextView对象，绑定Email的文字提示*/
	private TextView textView_isEmailBind;
	/** TextView对象，绑定Email的账号名*/
	private TextView textView_EmailBindName;
	/** TextView对象，绑定Fb的文字提示*/
	private TextView textView_isFbBind;
	/** TextView对象，绑定Fb的账号名*/
	private TextView textView_FbBindName;
	/** ImageButton对象，Email和Fb图标 */
	private ImageButton imageButton_Email,imageButton_Fb;
	/** Button对象，绑定Email和Fb*/
	private Button button_EmailBind, button_FbBind;
	/** LinearLayout对象，显示Email和Fb绑定的相关信息*/
	private LinearLayout linearLayout_EmailBind, linearLayout_FbBind;
	/** TextView, 切换账号 */
	private TextView textView_SwitchButton;
	/** LinearLayout对象，显示注意事项消息 */
	private LinearLayout linearLayout_NoticeMessage;
	/** ImageButton对象，常用在注意事项的前面，注意事项消息 */
	private ImageButton notice_Button;
	/** BindPresenter对象 */
	private BindPresenter bindPresenter;
	/** TextView对象，注意事项消息 */
	private TextView textView_Notice;
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the dialog. Runnables posted through it in dealBindOrLoginNotice therefore touch the views
	 * on that thread, even when the caller is on another thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * 构造函数创建绑定界面
	 * @param context 上下文
	 */
	public BindDialog(Context context, BaseDialog parent_dialog) {
		// The base constructor gets null as its second argument, and the parent, type and UI are
		// all set up afterwards in this constructor.
		super(context,null);
		// The presenter is created before initView, because the row setup calls dealEmailIsBind
		// and dealFbIsBind, which read bindPresenter.isdk_accountInfo.
		bindPresenter = new BindPresenter(context, this);
		this.parent_dialog = parent_dialog;
		this.dialogType = DialogTypeEnum.BIND;
		// self_dialog must be assigned before setNext runs, because setNext passes it as the
		// parent of any dialog it opens. The content view is set only after initView has filled
		// relativeLayout_all.
		self_dialog = this;
		if(bindPresenter == null){
			Log.e("TAG", "=========== bindPresenter is null ===========");
		}
		/** 初始化UI */
		initView(context);
		/** 显示绑定, 切换界面 */
		dialog.getWindow().setContentView(relativeLayout_all);
		/** 根据上次的账号类型跳转到对应界面 */
		setNext(context);
	}

	/**
	 * 初始化显示绑定
	 * @param context
	 */
	private void initBindNotice(Context context) {
		//外部LinearLayout, 父层级
		LinearLayout linearLayout_out = new LinearLayout(context);
		// Every dimension here is a design unit multiplied by size, so this divider block is 100
		// units wide and sits 16 units below the previous child.
		linearLayout_out.setLayoutParams(new LinearLayout.LayoutParams((int) (size * 100), LayoutParams.WRAP_CONTENT));
		linearLayout_out.setPadding(0, (int)(size * 16), 0, 0);
		
		//内部RecLayout
		RelativeLayout relativeLayout_in = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeParams_in =  new RelativeLayout.LayoutParams
				((int) (size * 100), LayoutParams.WRAP_CONTENT);
		relativeParams_in.addRule(RelativeLayout.START_OF);
		relativeLayout_in.setLayoutParams(relativeParams_in);
		
		// In this 100-unit block the left line covers 0 to 25 and the 28-unit label is centred at
		// 36 to 64. The right line, with its 73-unit margin, covers 73 to 98, giving a symmetric
		// "--- text ---" look.
		view_Bindline1 = new View(context);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams((int) (size * 25), (int) (size * 1));
		// The params object stays shared with the view after setLayoutParams, so the rule added on
		// the next line still applies at layout time. The same pattern recurs below for gravity
		// and margins set after setLayoutParams.
		view_Bindline1.setLayoutParams(linearLayoutParams);
		linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Bindline1.setBackgroundColor(Color.parseColor("#999999"));

		textView_Bind = new TextView(context);
		textView_Bind.setText(ResourcesUtil.getString("cyisdk_four_bind_text"));
		textView_Bind.setTextColor(Color.parseColor("#999999"));
		// The cast truncates the scaled font size before it is passed as the size value. For
		// example, a fontSize of 2.9 gives 11.6, which becomes 11.
		textView_Bind.setTextSize((int) (fontSize * 4));
		RelativeLayout.LayoutParams relativeParams_bind =  new RelativeLayout.LayoutParams
				((int) (size * 28), LayoutParams.WRAP_CONTENT);
		relativeParams_bind.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView_Bind.setGravity(Gravity.CENTER_VERTICAL);
		textView_Bind.setLayoutParams(relativeParams_bind);
		
		view_Bindline2 = new View(context);
		RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams((int) (size * 25), (int) (size * 1));
		view_Bindline2.setLayoutParams(linearLayoutParams2);
		linearLayoutParams2.leftMargin = (int) (size * 73);
		linearLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Bindline2.setBackgroundColor(Color.parseColor("#999999"));
		
		relativeLayout_in.addView(view_Bindline1);
		relativeLayout_in.addView(textView_Bind);
		relativeLayout_in.addView(view_Bindline2);
		linearLayout_out.addView(relativeLayout_in);
		linearLayout_CenterRec.addView(linearLayout_out);
	}

	/**
	 * 初始化显示EmailBind的线性布局
	 * @param context
	 */
	private void initEmailBindLinearLayout(Context context) {
		//最外部LinearLayout
		linearLayout_EmailBind = new LinearLayout(context);
		// The row is 380 units wide and 45 high, with a 10-unit top margin taken from the params
		// it was just given.
		linearLayout_EmailBind.setLayoutParams(new LinearLayout.LayoutParams
				((int) (size * 380),(int) (size * 45)));
		((LinearLayout.LayoutParams) linearLayout_EmailBind.getLayoutParams()).topMargin = (int)(size * 10);
		
		//显示Email项目的ImageButton
		imageButton_Email = new ImageButton(context);
		// The icon starts in the unbound state. dealEmailIsBind, run at the end of this method,
		// sets the real state.
		imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_notbound"));
		LinearLayout.LayoutParams linearLayoutParams_Email = new LinearLayout.LayoutParams
				((int) (size * 45),(int)(size * 45));
		linearLayoutParams_Email.gravity = Gravity.CENTER_VERTICAL;
		imageButton_Email.setLayoutParams(linearLayoutParams_Email);
		
		//未绑定图标对应的TextView
		textView_isEmailBind = new TextView(context);
		textView_isEmailBind.setText(ResourcesUtil.getString("cyisdk_four_bind_emailnotbind"));
		// The widths add up to the row width when bound: icon 45, margin 13, label 67, margin 13
		// and name 242 give 380. When unbound the name is gone and the button takes its place: 45
		// + 13 + 67 + 175 + 79 = 379.
		LinearLayout.LayoutParams linearLayoutParams_isEmail = new LinearLayout.LayoutParams((int) (size * 67),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView_isEmailBind.setLayoutParams(linearLayoutParams_isEmail);
		linearLayoutParams_isEmail.gravity = Gravity.CENTER;
		linearLayoutParams_isEmail.leftMargin = (int) (size * 13);
		textView_isEmailBind.setTextColor(Color.parseColor("#666666"));
		textView_isEmailBind.setTextSize((int) (fontSize * 4.6));
		
		//显示已经绑定的Email名TextView
		textView_EmailBindName = new TextView(context);
		LinearLayout.LayoutParams linearLayoutParams_EmailBindName= new LinearLayout.LayoutParams
				((int) (size * 242),(int) (size * 17));
		linearLayoutParams_EmailBindName.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams_EmailBindName.leftMargin = (int) (size * 13);
		textView_EmailBindName.setLayoutParams(linearLayoutParams_EmailBindName);
		// The bound account name is right-aligned so it ends at the row's right edge.
		// setMaxLines(1) keeps a long address to a single line in the 17-unit-high view.
		textView_EmailBindName.setGravity(Gravity.RIGHT);
		textView_EmailBindName.setTextColor(Color.parseColor("#2281EF"));
		//默认隐藏绑定的Email名
		textView_EmailBindName.setVisibility(View.GONE);
		//设置绑定的Email只显示一行
		textView_EmailBindName.setMaxLines(1);
		textView_EmailBindName.setTextSize((int) (fontSize * 4.6));
		
		//绑定按钮
		button_EmailBind = new Button(context);
		button_EmailBind.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
		button_EmailBind.setText(ResourcesUtil.getString("cyisdk_four_bind_text"));
		button_EmailBind.setTextSize((int) (fontSize * 5));
		button_EmailBind.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams linearLayoutParams_Bind= new LinearLayout.LayoutParams
				((int) (size * 79),(int) (size * 36));
		linearLayoutParams_Bind.gravity = Gravity.CENTER_VERTICAL;
		// The 175-unit left margin pushes the 79-unit button to the right end of the row when the
		// name view is GONE.
		linearLayoutParams_Bind.leftMargin = (int) (size * 175);
		button_EmailBind.setLayoutParams(linearLayoutParams_Bind);

		// 添加内部布局到最外部LinearLayout
		linearLayout_EmailBind.addView(imageButton_Email);
		// Children are added in this order so the horizontal order is icon, label, name, button.
		linearLayout_EmailBind.addView(textView_isEmailBind);
		linearLayout_EmailBind.addView(textView_EmailBindName);
		linearLayout_EmailBind.addView(button_EmailBind);

		// 添加最外层LinearLayout到主界面
		linearLayout_CenterRec.addView(linearLayout_EmailBind);
		
		//处理Email的绑定情况,从BindPresenter中获得数据
		dealEmailIsBind();
	}
	
	 /**
	  * 处理Email的绑定情况,从BindPresenter中获得数据, 初始化和改变后调用 
	  * */
	protected void dealEmailIsBind() {
		Log.e("TAG", "=========== dealEmailIsBind ===========");
		// The row shows as bound only when all four checks pass. A missing presenter, missing
		// account info, an unbound flag or a null email name all fall to the unbound branch, so a
		// bound flag without a name still shows the bind button.
		if (bindPresenter != null && bindPresenter.isdk_accountInfo != null 
				&& bindPresenter.isdk_accountInfo.isBindEmail()
				&& bindPresenter.isdk_accountInfo.getEmailName() != null) {
			Log.e("TAG", "=========== dealEmailIsBind 1 ===========");
			Log.e("TAG", "=========== dealEmailIsBind 1 =========== " + bindPresenter.isdk_accountInfo.toString());
			// 图标变成已绑定
			imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_bound"));
			// 文字变成"已绑定"
			textView_isEmailBind.setText(ResourcesUtil.getString("cyisdk_four_binded_text"));
			// 显示绑定的Email
			textView_EmailBindName.setTextColor(Color.parseColor("#2281EF"));
			// The colour is set again here so a later change in the data always leaves the name in
			// the bound colour.
			textView_EmailBindName.setText(bindPresenter.isdk_accountInfo.getEmailName());
			// 隐藏"绑定"按钮
			button_EmailBind.setVisibility(View.GONE);
			// 显示已经绑定的Email
			textView_EmailBindName.setVisibility(View.VISIBLE);

		} else {
			// The unbound branch resets every view it changed in the bound branch. Because of
			// this, the method can be called repeatedly after the account changes without leaving
			// state behind.
			Log.e("TAG", "=========== dealEmailIsBind 2 ===========");
			//没有绑定Email
			imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_notbound"));
			textView_isEmailBind.setText(ResourcesUtil.getString("cyisdk_four_bind_emailnotbind"));
			// The name is cleared as well as hidden, so an old address never reappears if the view
			// becomes visible by some other path.
			textView_EmailBindName.setText("");
			textView_EmailBindName.setVisibility(View.GONE);
			button_EmailBind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化显示FbBind的线性布局
	 * @param context
	 */
	private void initFbBindLinearLayout(Context context) {
		// 最外部LinearLayout
		linearLayout_FbBind = new LinearLayout(context);
		// The Facebook row copies the email row's geometry: 380 by 45, with the same widths and
		// margins. Both rows therefore line up vertically.
		linearLayout_FbBind.setLayoutParams(new LinearLayout.LayoutParams
				((int) (size * 380),(int) (size * 45)));
		((LinearLayout.LayoutParams) linearLayout_FbBind.getLayoutParams()).topMargin = (int)(size * 10);
		
		//显示Facebook项目的ImageButton
		imageButton_Fb = new ImageButton(context);
		imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_notbound"));
		LinearLayout.LayoutParams linearLayoutParams_Fb = new LinearLayout.LayoutParams
				((int) (size * 45),(int)(size * 45));
		linearLayoutParams_Fb.gravity = Gravity.CENTER_VERTICAL;
		imageButton_Fb.setLayoutParams(linearLayoutParams_Fb);
		
		//未绑定图标对应的TextView
		textView_isFbBind = new TextView(context);
		// The unbound label uses the same string resource as the email row's unbound label.
		textView_isFbBind.setText(ResourcesUtil.getString("cyisdk_four_bind_emailnotbind"));
		LinearLayout.LayoutParams linearLayoutParams_isFb = new LinearLayout.LayoutParams
				((int) (size * 67),(int) (size * 17));
		textView_isFbBind.setLayoutParams(linearLayoutParams_isFb);
		linearLayoutParams_isFb.gravity = Gravity.CENTER;
		linearLayoutParams_isFb.leftMargin = (int) (size * 13);
		textView_isFbBind.setTextColor(Color.parseColor("#666666"));
		textView_isFbBind.setTextSize((int) (fontSize * 4.6));
		
		//显示已经绑定的Fb名TextView
		textView_FbBindName = new TextView(context);
		LinearLayout.LayoutParams linearLayoutParams_FbName = new LinearLayout.LayoutParams
				((int) (size * 242),(int) (size * 17));
		linearLayoutParams_FbName.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams_FbName.leftMargin = (int) (size * 13);
		textView_FbBindName.setLayoutParams(linearLayoutParams_FbName);
		textView_FbBindName.setGravity(Gravity.RIGHT);
		textView_FbBindName.setTextColor(Color.parseColor("#2281EF"));
		//默认隐藏绑定的Fb名
		textView_FbBindName.setVisibility(View.GONE);
		textView_FbBindName.setTextSize((int) (fontSize * 4.6));
		textView_FbBindName.setMaxLines(1);

		//绑定按钮
		button_FbBind = new Button(context);
		button_FbBind.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
		button_FbBind.setText(ResourcesUtil.getString("cyisdk_four_bind_text"));
		button_FbBind.setTextSize((int) (fontSize * 5));
		button_FbBind.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams linearLayoutParams_Bind= new LinearLayout.LayoutParams
				((int) (size * 79),(int) (size * 36));
		button_FbBind.setLayoutParams(linearLayoutParams_Bind);
		linearLayoutParams_Bind.gravity = Gravity.CENTER_VERTICAL;
		// This margin is set after setLayoutParams but on the same params object, so it still
		// takes effect, just as in the email row.
		linearLayoutParams_Bind.leftMargin = (int) (size * 175);
		
		// 添加内部布局
		linearLayout_FbBind.addView(imageButton_Fb);
		linearLayout_FbBind.addView(textView_isFbBind);
		linearLayout_FbBind.addView(textView_FbBindName);
		linearLayout_FbBind.addView(button_FbBind);

		// 添加到主界面
		linearLayout_CenterRec.addView(linearLayout_FbBind);
		
		//处理Fb的绑定情况,从BindPresenter中获得数据
		dealFbIsBind();
	}
	/**
	  * 处理Fb的绑定情况,从BindPresenter中获得数据, 初始化和改变后调用 
	  * */
	public void dealFbIsBind(){
		// Each log prints the result of a longer prefix of the condition below, so the log shows
		// which check first fails when the row stays unbound.
		Log.e("TAG", " =========== dealFbIsBind =========== ");
		Log.e("TAG", "=========== dealFbIsBind =========== " + (bindPresenter != null));
		Log.e("TAG", "=========== dealFbIsBind =========== " + (bindPresenter != null && bindPresenter.isdk_accountInfo != null));
		Log.e("TAG", "=========== dealFbIsBind =========== " + (bindPresenter != null && bindPresenter.isdk_accountInfo != null && bindPresenter.isdk_accountInfo.isBindFb()));
		Log.e("TAG", "=========== dealFbIsBind =========== " + (bindPresenter != null && bindPresenter.isdk_accountInfo != null && bindPresenter.isdk_accountInfo.getFbName() != null));

		// The same four-part test is used as for email: presenter, account info, bound flag and a
		// non-null Facebook name must all hold to show the bound state.
		if (bindPresenter != null && bindPresenter.isdk_accountInfo != null 
				&& bindPresenter.isdk_accountInfo.isBindFb()
				&& bindPresenter.isdk_accountInfo.getFbName() != null) {
			Log.e("TAG", "=========== dealFbIsBind 1 ===========");
			//已经绑定Fb
			// 图标变成已绑定
			imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_bound"));
			// 文字变成"已绑定"
			textView_isFbBind.setText(ResourcesUtil.getString("cyisdk_four_binded_text"));
			// 显示绑定的Fb名
			textView_FbBindName.setText(bindPresenter.isdk_accountInfo.getFbName());
			// 显示绑定的Fb
			textView_FbBindName.setVisibility(View.VISIBLE);
			// 隐藏"绑定"按钮
			button_FbBind.setVisibility(View.GONE);
	
		} else {
			// As with email, this branch undoes everything the bound branch sets, which makes
			// repeated calls idempotent.
			Log.e("TAG", "=========== dealFbIsBind 2 ===========");
			//设置未绑定Fb
			imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_notbound"));
			textView_isFbBind.setText(ResourcesUtil.getString("cyisdk_four_bind_emailnotbind"));
			textView_FbBindName.setText("");
			// 隐藏Fb名
			textView_FbBindName.setVisibility(View.GONE);
			// 显示"绑定"按钮
			button_FbBind.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化显示切换的线条线性布局,"[-------切换账号-------]"
	 * @param context
	 */
	private void initSwitchNotice(Context context) {
		//外部LinearLayout, 父层级
		LinearLayout linearLayout_out = new LinearLayout(context);
		// Unlike the bind divider, this block wraps its content instead of using a fixed 100-unit
		// width.
		linearLayout_out.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout_out.setPadding(0, (int)(size * 16), 0, 0);
		
		//内部RecLayout
		RelativeLayout relativeLayout_in = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeParams_in =  new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayout_in.setLayoutParams(relativeParams_in);
		
		view_Switchline1 = new View(context);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams((int) (size * 25), (int) (size * 1));
		view_Switchline1.setLayoutParams(linearLayoutParams);
		linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Switchline1.setBackgroundColor(Color.parseColor("#999999"));

		textView_Switch = new TextView(context);
		textView_Switch.setText(ResourcesUtil.getString("cyisdk_four_switch_text"));
		textView_Switch.setTextColor(Color.parseColor("#999999"));
		textView_Switch.setTextSize((int) (fontSize * 4));
		RelativeLayout.LayoutParams relativeParams_bind =  new RelativeLayout.LayoutParams
				((int) (size * 45), LayoutParams.WRAP_CONTENT);
		relativeParams_bind.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView_Switch.setGravity(Gravity.CENTER);
		textView_Switch.setLayoutParams(relativeParams_bind);
		// These logs print the label's measured text width beside the scaled layout width, to
		// check that the text fits the space given to it.
		Log.e("TAG", ("Switch:"+textView_Switch.getPaint().measureText(textView_Switch.getText().toString())));
		Log.e("TAG", ("Switch layout:"+(int)(size *  44)));
		
		view_Switchline2 = new View(context);
		RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams((int) (size * 25), (int) (size * 1));
		view_Switchline2.setLayoutParams(linearLayoutParams2);
		// The left line covers 0 to 25 units. With this 89-unit margin, the right line starts at
		// 89, past the 45-unit label, which is wider than the 28-unit bind label.
		linearLayoutParams2.leftMargin = (int) (size * 89);
		linearLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Switchline2.setBackgroundColor(Color.parseColor("#999999"));
		
		relativeLayout_in.addView(view_Switchline1);
		relativeLayout_in.addView(textView_Switch);
		relativeLayout_in.addView(view_Switchline2);
		linearLayout_out.addView(relativeLayout_in);
		linearLayout_CenterRec.addView(linearLayout_out);
	}

	/**
	 * 初始化显示切换账号的按钮
	 * @param context
	 */
	private void initSwitchButton(Context context) {
		// A TextView styled as an underlined, bold link acts as the switch-account button. Its
		// click handler is attached in initEvent.
		textView_SwitchButton = new TextView(context);
		textView_SwitchButton.setText(ResourcesUtil.getString("cyisdk_four_switch_account_text"));
		textView_SwitchButton.setTextColor(Color.parseColor("#2281EF"));
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
				((int) (size * 119),(int) (size * 17));

		linearLayoutParams.gravity = Gravity.CENTER;
		linearLayoutParams.topMargin = (int) (size * 15);
		textView_SwitchButton.setLayoutParams(linearLayoutParams);
		textView_SwitchButton.setGravity(Gravity.CENTER);
		textView_SwitchButton.setTextSize((int) (fontSize * 4.6));
		//加上下划线
		textView_SwitchButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//文字加粗
		textView_SwitchButton.getPaint().setFakeBoldText(true);
		
		linearLayout_CenterRec.addView(textView_SwitchButton);
		Log.e("TAG", ("initSwitchButton:"+textView_SwitchButton.getPaint().measureText(textView_Switch.getText().toString())));
		Log.e("TAG", ("initSwitchButton:"+(int)(size * 119)));
		
	}

	/**
	 * 初始化显示注意事项消息的线性布局
	 * @param context
	 */
	private void initNoticeMessage(Context context) {
		// The notice row is 420 units wide and offset 38 units from the left, with its children
		// centred horizontally.
		linearLayout_NoticeMessage = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
				((int) (size * 420),ViewGroup.LayoutParams.WRAP_CONTENT);

		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams.topMargin = (int)(size * 17);
		linearLayoutParams.leftMargin = (int) (size * 38);
		linearLayout_NoticeMessage.setLayoutParams(linearLayoutParams);
		linearLayout_NoticeMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//警告图标Button
		notice_Button = new ImageButton(context);
		notice_Button.setBackgroundResource(ResourcesUtil.getMipmap("icon_warning"));
		LinearLayout.LayoutParams linearLayoutParams_ib = new LinearLayout.LayoutParams
				((int) (size * 14),(int) (size * 14));
		// The warning icon is 14 by 14, and the text below gets a 14-unit minimum height so a
		// single line matches the icon's height. The text's 10-unit left padding separates it from
		// the icon.
		notice_Button.setLayoutParams(linearLayoutParams_ib);
		
		//注意事项的消息
		textView_Notice = new TextView(context);
		textView_Notice.setText(ResourcesUtil.getString("cyisdk_four_switch_notice_text"));
		textView_Notice.setGravity(Gravity.CENTER_HORIZONTAL);
		textView_Notice.setPadding((int)(size * 10), 0, 0, 0);
		// The notice uses the smallest text size on this screen: fontSize times 3, truncated to an
		// int.
		textView_Notice.setTextSize((int) (fontSize * 3));
		textView_Notice.setMinHeight((int) (size * 14));
		textView_Notice.setTextColor(Color.parseColor("#999999"));
		
		//将控件添加到容器中
		linearLayout_NoticeMessage.addView(notice_Button);
		linearLayout_NoticeMessage.addView(textView_Notice);
		//将容器添加到整体大的控件
		linearLayout_CenterRec.addView(linearLayout_NoticeMessage);
	}
	
	/**
	 * 初始化界面下方的布局
	 * @param context
	 */
	@Override
	void initLinearLayout_DownInfo(Context context) {
		//绑定按钮提示
		initBindNotice(context);
		//初始化绑定Email布局(显示是否已经绑定相关信息)
		initEmailBindLinearLayout(context);
		//初始化绑定Fb布局(显示是否已经绑定相关信息)
		initFbBindLinearLayout(context);
		//切换账号提示
		initSwitchNotice(context);
		//切换账号的按钮
		initSwitchButton(context);
		//注意事项的消息
		initNoticeMessage(context);
	}
	/**
	 * 处理绑定或登录的状态改变情况，并显示相应的消息
	 * @param context 上下文
	 * @param isSucess 成功和失败
	 * @param notice 用户消息提示
	 */
	public void dealBindOrLoginNotice(Context context,boolean isSucess, final String notice) {
		// 成功,获取颜色值显示
		if(isSucess){
 			// The UI work is posted to the handler rather than run directly, so a callback on a
 			// background thread can report a bind or login result safely.
 			handler.post(new Runnable() {
				@Override
				public void run() {
					// Success and failure differ only in the banner colour, green here and red
					// below. The text, show animation and hide animation are the same in both
					// branches.
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
					// 设置提示的内容
					textView_BindOrLogin_Notice.setText(notice);
					// 显示提示效果
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
					// 关闭提示效果
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});
		}else {
			// 不成功然后提示相应的错误内容
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The banner drawable, text view and layout are base-class fields reused by
					// every result message, so a new message replaces the previous text.
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
					// 设置提示内容
					textView_BindOrLogin_Notice.setText(notice);
					// 显示提示效果
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
					// 关闭提示效果
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});
		}
	}
	
	/**
	 * 初始化所有的事件监听
	 * @param context
	 */
	@Override
	protected void initEvent(final Context context) {
		// The base listeners are registered first; this dialog then adds its own on top.
		super.initEvent(context);
		//跳转到绑定电子邮箱界面
		button_EmailBind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler returns early when isNotFastClick reports a click that came too
				// soon after the previous one. This keeps a double tap from opening two dialogs or
				// starting two bind requests.
				if(!isNotFastClick()){
					return;
				}
				// 打印绑定按钮点击日志
				MBILogManager.printPageButLog(context, "bind_account", "bind_account", "-1", "-1");
				// 打开绑定Email界面
				new BindEmailDialog(context, self_dialog, DialogTypeEnum.BIND_EMAIL);
			}
		});
		
		//焦点变化监听(空实现)
		button_EmailBind.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
            }
        });
		
		//Fb绑定
		button_FbBind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isNotFastClick()){
					return;
				}
				// Facebook binding is delegated entirely to the presenter. This dialog reflects
				// the result only when dealFbIsBind runs again.
				bindPresenter.bindFacebookAccount(context);
			}
		});
		
		//切换账号
		textView_SwitchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isNotFastClick()){
					return;
				}
				// 打印切换账号按钮点击日志
				MBILogManager.printPageButLog(context, "bind_account", "switch_account", "-1", "-1");
				// When neither email nor Facebook is bound, a WarningDialog is shown first with
				// confirm and cancel labels. The switch dialog opens only from its success
				// callback.
				if(!bindPresenter.isdk_accountInfo.isBindEmail()&&!bindPresenter.isdk_accountInfo.isBindFb()){
					new WarningDialog(context,  
							ResourcesUtil.getMessage("cyisdk_four_alert_warning"), 
							ResourcesUtil.getMessage("cyisdk_four_warning_switch_notice_message"), 
							ResourcesUtil.getMessage("cyisdk_four_alert_okey"), 
							ResourcesUtil.getMessage("cyisdk_four_alert_cancel"), new NewAccountCallback() {
								// A success result opens SwitchDialog with this dialog as its
								// parent, which is the same dialog opened directly when an account
								// is already bound.
								@Override
								public void onSuccess(int code, String token) {
									new SwitchDialog(context, self_dialog);
								}
								
								// An error result does nothing, so the user stays on this screen.
								@Override
								public void onError(ISDKException isdkException) {
									
								}
							});
				}else {
					new SwitchDialog(context, self_dialog);
				}
				
				
			}
		});
		
	}

	@Override
	void Destroy() {
		// This override adds no cleanup of its own and only delegates to the base class.
		super.Destroy();
	}

	/**
	 * Reads the last stored account type and, when it names an email flow, opens that flow
	 * straight away on top of this dialog.
	 */
	void setNext(Context context){
		//获取上次登录的账号类型
		String accounttype =  getACCOUNTTYPE(context);
		// An empty or unrecognised type leaves this dialog as the visible screen. Comparisons use
		// the enum constants' toString values, so the stored string must match a constant's name
		// exactly.
		if(!StringUtils.isEmpty(accounttype)){
			//绑定Email
			if(accounttype.equals(BaseDialog.DialogTypeEnum.BIND_EMAIL.toString())){
				// 打开绑定Email界面
				new BindEmailDialog(context, self_dialog, DialogTypeEnum.BIND_EMAIL);
				//切换Email
			}else if(accounttype.equals(BaseDialog.DialogTypeEnum.SWITCH_EMAIL.toString())){
				// 新建切换Email向导界面
				new EmailSwitchDialog(context, new SwitchDialog(context, self_dialog));
			}
		}
	
	}
}
