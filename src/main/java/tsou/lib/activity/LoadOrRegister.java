/*
 * Runs a combined sign-in and sign-up screen: a ViewSwitcher holds the login form (child 0) and
 * the registration form (child 1), and the title buttons flip between them. Login, registration
 * and third-party sign-in each build a query string in a StringBuilder field. An AsyncTask then
 * appends that string to a server action, parses the reply as an int into loginCode or errCode,
 * and acts on it in onPostExecute. A positive login code is stored as the user id in MyPreference
 * and AppShareData. It may also start avatar and profile fetches that update views held in
 * StaticConstant, and then mTask, read from the launching intent, chooses the next screen. The QQ,
 * WeChat and Weibo paths all fill open_id, access_token and qBuilder and finish in NetQQLogin.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import photoview.utils.ToastUtils;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.bean.UserInfor;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.MyPreference;
import tsou.lib.util.SPHelper;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;
import tsou.lib.util.Utils;

public class LoadOrRegister extends TsouProtocolActivity implements OnClickListener {
	/**
	 * Permission list handed to the Tencent login in onClickLogin; the two literals join into one
	 * comma-separated string with no gap between "upload_pic," and "add_album".
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,"
			+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

	/** load(登陆) */
	// Button
	private Button btnLogin;
	private Button btnRegisterReg;// 注册按钮
	/**
	 * Checked by default in loadInit; its state at login time decides whether the password is
	 * written to preferences or cleared to null.
	 */
	private CheckBox savePassWord;// 保存密码
	// TextView
	private TextView userNameView;// 用户名
	private TextView passWordView;// 密码
	private TextView load_findPw;// 找回密码
	private TextView load_privacy;// 隐私政策
	/**
	 * checkInformation refuses registration until this box is ticked.
	 */
	private CheckBox auto_agree;// 同意条款
	// EditText
	private EditText userNameEdit;// 用户名输入
	private EditText passWordEdit;// 密码输入
	/**
	 * Set from the login fields on each login click and read by NetUseLoad; a successful
	 * third-party login overwrites them with open_id and access_token.
	 */
	private String userName = "";// 用户名
	private String passWord = "";// 密码
	/**
	 * Rebuilt by every checkInformation call; NetUse.onPostExecute reads it after a successful
	 * registration to prefill the login form.
	 */
	private UserInfor uInfor; // 注册用户实体数据
	// ViewSwitcher
	private ViewSwitcher mViewSwitcher;
	/**
	 * Follow-up action codes compared against mTask after a successful login. NetUseLoad handles
	 * every listed code, while NetQQLogin handles only the codes from TASK_FINISH to TASK_COLLECT.
	 */
	public static int TASK_FINISH = 0;
	public static int TASK_TO_PERSONAL_CENTER = 1;
	public static int TASK_CHANGE_MAIN_TAB_BY_CLASS = 2;
	public static int TASK_CHANGE_MAIN_BY_TYPE = 3;
	public static int TASK_SPECIAL_PERSONAL = 4;
	public static int TASK_COMMENT = 5;
	public static int TASK_OTHER = 6;
	public static int TASK_HOME = 7;
	public static int TASK_COLLECT = 8;
	public static int TASK_TO_EDITUSERINFO = 9;
	public static int TASK_SHOPPING = 16;
	public static int TASK_SIGN = 17;
	public static int TASK_TO_MCHANNELBEAN = 18;

	private TextView userName1;
	private TextView userEmail1;
	private TextView passWord1;
	private TextView passWordAgain1;
	private TextView phoneNum1;
	/**
	 * Static, and replaced on every onCreate, so it always refers to the preferences of the newest
	 * instance of this screen.
	 */
	public static MyPreference mPreference;
	// 请求参数
	private StringBuilder sBuilder;
	// 请求参数
	private StringBuilder sBuilderRegister;// 注册

	// 请求参数
	private StringBuilder qBuilder;// 第三方登陆
	// EditText
	private EditText userNameReg;// 用户名输入
	private EditText userEmail;// 邮箱输入
	private EditText passWordReg;// 密码输入
	private EditText passWordAgain;// 重复密码
	private EditText phoneNum;// 手机号
	/**
	 * Taken from the "Extra" intent extra; when it is missing it defaults to 0, which is
	 * TASK_FINISH, so a successful login simply closes the screen.
	 */
	private int mTask;
	/**
	 * Target activity for TASK_CHANGE_MAIN_TAB_BY_CLASS, read with an unchecked cast from the
	 * "DATA" extra.
	 */
	private Class<? extends Activity> clazz;
	private String mType;
	public String mExtraTitle;
	private String newPassword;
	/** 错误号 */
	private int errCode;
	/** 登录返回码 */
	private int loginCode;
	/** loginCode when the login got no answer, or not a number */
	private static final int LOGIN_FAILED = -2;
	/**
	 * The initial value is replaced in onCreate by the "ExtraWebUrl" extra and becomes null when
	 * that extra is absent; it is only forwarded to clazz under TASK_CHANGE_MAIN_TAB_BY_CLASS.
	 */
	private String web_url = "http://modules.appserver.example/Score/Home.do?Action=login";
	/**
	 * Replaced in onCreate by the "ExtraTitle" extra, or null if absent; it is passed along only
	 * with web_url.
	 */
	private String GOTOTITLE = "详情";
	/** 内容bean */
	private ChannelBean mChannelBean;

	/**
	 * These three icons are looked up and wired only when APP_CID is "2633"; in every other build
	 * they stay null.
	 */
	private ImageView t_lg;
	private ImageView weixin_lg;
	private ImageView xinlang_lg;

	/**
	 * Steps run in a fixed order. The preference object must exist before loadInit, which reads
	 * the saved name and password. loadInit and registerInit must run before their set-on-click
	 * methods, because those attach listeners to the buttons they look up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadorregister);
		// The Tencent instance is shared through StaticConstant and created only once, so later
		// visits reuse any session it holds.
		if (StaticConstant.mTencent == null) {
			StaticConstant.mTencent = Tencent.createInstance(
					TsouConfig.APP_QQ_ID, this);
		}
		mPreference = new MyPreference(this);
		mTask = getIntent().getIntExtra("Extra", 0);
		clazz = (Class<? extends Activity>) getIntent().getSerializableExtra(
				"DATA");
		mType = getIntent().getStringExtra("ExtraType");
		mChannelBean = (ChannelBean) getIntent().getSerializableExtra(
				"ExtraContentBean");
		// Serializable extras are cast straight to String; an absent extra yields null.
		web_url = (String) getIntent().getSerializableExtra("ExtraWebUrl");
		GOTOTITLE = (String) getIntent().getSerializableExtra("ExtraTitle");
		initView();
		loadInit();
		loadSetOnClick();
		registerInit();
		registerSetOnClick();
		/** 微信 */
		try {
			// Any exception from registering the WeChat handler is swallowed, so the screen still
			// opens and only WeChat sign-in is affected.
			UMWXHandler wxHandler = new UMWXHandler(this, TsouConfig.APP_WX_ID,
					TsouConfig.APP_WX_KEY);
			wxHandler.addToSocialSDK();
		} catch (Exception e) {
		}

	}

	/**
	 * The QQ login row is shown only when APP_CID is "205"; otherwise it is GONE and gets no
	 * listener.
	 */
	private LinearLayout layout_qqLogin;
	private ImageView img_qqLogin;

	/**
	 * mMainLeftView, mMainRightView and mMainTitleView are inherited from TsouProtocolActivity.
	 * The right button toggles between the two forms through onClick. The left button is visible
	 * only when the "ExtraHasBack" extra is true or APP_CID is "1262" or "1023".
	 */
	private void initView() {

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mMainRightView.setOnClickListener(this);
		mMainRightView.setText(R.string.register);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2633")) {
			mMainTitleView.setText("请登录后台继续操作");
		} else {
			mMainTitleView.setText(R.string.login);
		}
		boolean isVisible = getIntent().getBooleanExtra("ExtraHasBack", false);
		if (isVisible) {
			mMainLeftView.setVisibility(View.VISIBLE);
		} else {
			mMainLeftView.setVisibility(View.INVISIBLE);
		}
		if (TsouConfig.APP_CID.equals("1262")
				|| TsouConfig.APP_CID.equals("1023")) {
			mMainLeftView.setVisibility(View.VISIBLE);
		}
		mMainRightView.setVisibility(View.VISIBLE);
		img_qqLogin = (ImageView) findViewById(R.id.img_qqLogin);
		layout_qqLogin = (LinearLayout) findViewById(R.id.layout_qqLogin);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "205")) {
			layout_qqLogin.setVisibility(View.VISIBLE);
			updateLoginButton();
			layout_qqLogin.setOnClickListener(this);
		} else {
			layout_qqLogin.setVisibility(View.GONE);
		}
		load_findPw = (TextView) findViewById(R.id.load_findPw);
		load_findPw.setOnClickListener(this);
		auto_agree = (CheckBox) findViewById(R.id.auto_agree);
		load_privacy = (TextView) findViewById(R.id.load_privacy);
		load_privacy.setOnClickListener(this);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1447", "1472", "1454",
				"1455", "1450", "1453", "1446")) {
			load_findPw.setVisibility(View.GONE);
		}

		// For APP_CID "2633" the register toggle is hidden, so only the login form is reachable,
		// and the WeChat, Weibo and QQ icons are wired to onClick.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2633")) {
			mMainRightView.setVisibility(View.GONE);
			weixin_lg = (ImageView) findViewById(R.id.weixin_lg);
			xinlang_lg = (ImageView) findViewById(R.id.xinlang_lg);
			t_lg = (ImageView) findViewById(R.id.t_lg);
			weixin_lg.setOnClickListener(this);
			xinlang_lg.setOnClickListener(this);
			t_lg.setOnClickListener(this);
		}

	}

	private void updateLoginButton() {
		img_qqLogin.setImageResource(StaticConstant.mTencent.isSessionValid() ? R.drawable.com_tencent_open_login
				: R.drawable.com_tencent_open_login);
	}

	/**
	 * Acts as a toggle. Without a valid Tencent session it starts login with SCOPE, and listener
	 * then continues to parseQQJson. With a valid session it logs out instead, so that tap does
	 * not reach the server at all.
	 */
	private void onClickLogin() {
		if (!StaticConstant.mTencent.isSessionValid()) {
			StaticConstant.mTencent.login(this, SCOPE, listener);
		} else {
			StaticConstant.mTencent.logout(this);
			updateLoginButton();
		}
	}

	/**
	 * Every activity result is handed to the shared Tencent instance so it can deliver the login
	 * outcome to the IUiListener passed to login.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		StaticConstant.mTencent.onActivityResult(requestCode, resultCode, data);
	}

	private void loadInit() {
		// TextView
		userNameView = (TextView) findViewById(R.id.load_userName);
		userNameView.setText(R.string.userName);
		passWordView = (TextView) findViewById(R.id.load_userPw);
		passWordView.setText(R.string.passWord);
		// EditText
		userNameEdit = (EditText) findViewById(R.id.load_userName_edit);
		passWordEdit = (EditText) findViewById(R.id.load_userPw_edit);
		// Button
		btnLogin = (Button) findViewById(R.id.userload_login);
		btnLogin.setText(R.string.login);
		// 数据保留
		if (mPreference.userName != null) {
			// Prefills the login form from values saved by an earlier successful login; a null
			// field leaves the box empty.
			userNameEdit.setText(mPreference.userName);
		}
		if (mPreference.passWord != null) {
			passWordEdit.setText(mPreference.passWord);
		}
		// Runs after the prefill, so a "changePassword" launch shows the saved user name but an
		// empty password.
		if (getIntent().getBooleanExtra("changePassword", false)) {
			passWordEdit.setText("");
		}
		savePassWord = (CheckBox) findViewById(R.id.auto_save_password);
		savePassWord.setText(R.string.rememberPassword);
		savePassWord.setChecked(true);
	}

	/**
	 * Looks up the registration views. The personal/company RadioGroup appears only for APP_CID
	 * "685" or "1938", the same ids for which registerSetOnClick sends obj.type.
	 */
	private void registerInit() {
		btnRegisterReg = (Button) findViewById(R.id.register_btn);
		btnRegisterReg.setText(R.string.register);
		userName1 = (TextView) findViewById(R.id.register_userName);
		userName1.setText(R.string.userName);
		userEmail1 = (TextView) findViewById(R.id.register_email);
		userEmail1.setText(R.string.email);
		passWord1 = (TextView) findViewById(R.id.register_pw);
		passWord1.setText(R.string.passWord);
		passWordAgain1 = (TextView) findViewById(R.id.register_pwAgain);
		passWordAgain1.setText(R.string.AgainPw);
		phoneNum1 = (TextView) findViewById(R.id.register_phoneNum);
		phoneNum1.setText(R.string.PhoneNum);
		userNameReg = (EditText) findViewById(R.id.register_userName_edit);
		userEmail = (EditText) findViewById(R.id.register_userEmail_edit);
		userEmail.setHint(R.string.hintemail);
		passWordReg = (EditText) findViewById(R.id.register_pw_edit);
		passWordAgain = (EditText) findViewById(R.id.register_pwAgain_edit);
		passWordAgain.setHint(R.string.hintpwagain);
		phoneNum = (EditText) findViewById(R.id.register_phoneNum_edit);
		phoneNum.setHint(R.string.hintPhoneNum);
		rgPC = (RadioGroup) findViewById(R.id.rgPC);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "685", "1938")) {
			rgPC.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The login click reads both fields and builds sBuilder before any check. It then rejects an
	 * empty name first and an empty password second, each with a dialog, and asks for a
	 * connection. Only then does it open the progress dialog that NetUseLoad.onPostExecute closes.
	 */
	private void loadSetOnClick() {
		// 登陆
		btnLogin.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				userName = userNameEdit.getText().toString();
				passWord = passWordEdit.getText().toString();
				// Rebuilt on every click so no earlier attempt leaks in. For example, name "tom"
				// and password "p&1" give "?username=tom&password=p%261", because Uri.encode
				// escapes "&" as %26.
				sBuilder = new StringBuilder();
				sBuilder.append("?username=");
				sBuilder.append(Uri.encode(userName));
				sBuilder.append("&password=");
				sBuilder.append(Uri.encode(passWord));
				if (userName.equals("")) {
					userNameEdit.requestFocus();
					userNameEdit.setFocusable(true);
					String tag = "dialog";
					DialogFragment myFragment = MyDialog.newInstance("提示！",
							getString(R.string.promptUsername));
					myFragment.show(getFragmentManager(), tag);
				} else if (passWord.equals("")) {
					passWordEdit.requestFocus();
					passWordEdit.setFocusable(true);
					String tag = "dialog";
					DialogFragment myFragment = MyDialog.newInstance("提示！",
							getString(R.string.promptPassword));
					myFragment.show(getFragmentManager(), tag);
				} else {
					if (Utils.isConnect(LoadOrRegister.this)) {
						Utils.onCreateDialog(LoadOrRegister.this);
						new NetUseLoad().execute();
					} else {
						mToastShow.show();
					}
				}
			}
		});
	}

	/**
	 * Registration runs only when checkInformation passes and a connection exists. It encodes the
	 * trimmed uInfor values into "?obj.username=…&obj.password=…&obj.phone=…&obj.email=…", and
	 * NetUse adds obj.cid.
	 */
	private void registerSetOnClick() {
		// 注册
		btnRegisterReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInformation()) {
					if (Utils.isConnect(LoadOrRegister.this)) {
						sBuilderRegister = new StringBuilder();
						sBuilderRegister.append("?obj.username=");
						sBuilderRegister.append(Uri.encode(uInfor.getName()));
						sBuilderRegister.append("&obj.password=");
						sBuilderRegister.append(Uri.encode(uInfor.getPw()));
						sBuilderRegister.append("&obj.phone=");
						sBuilderRegister.append(Uri.encode(uInfor.getPhone()));
						sBuilderRegister.append("&obj.email=");
						sBuilderRegister.append(Uri.encode(uInfor.getEmail()));
						if (HelpClass.isEqual(TsouConfig.APP_CID, "685",
								"1938")) {
							sBuilderRegister.append("&obj.type=");
							// Any state other than rbPersonal checked, including nothing selected,
							// sends "company".
							if (rgPC.getCheckedRadioButtonId() == R.id.rbPersonal) {
								sBuilderRegister.append("local");
							} else {
								sBuilderRegister.append("company");
							}
						}
						new NetUse().execute();
					} else {
						mToastShow.show();
					}
				}
			}
		});
	}

	/** 判断邮箱的正则表达式 */
	public boolean isEmail(String email) {
		String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(emailPattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, which focuses that field and
	 * shows a message; only a full pass returns true. All values are trimmed first, so " secret1 "
	 * counts as the 7-character "secret1". The rules are: name 3–20 characters, password 6–12,
	 * confirmation equal to the password, non-empty email matching isEmail, phone empty or at
	 * least 11 characters, and terms box ticked.
	 */
	@SuppressLint("NewApi")
	private boolean checkInformation() {
		// A fresh object on each call; it is filled before validation, so a failed check still
		// replaces the previous values.
		uInfor = new UserInfor();

		uInfor.setName(userNameReg.getText().toString().trim());
		uInfor.setEmail(userEmail.getText().toString().trim());
		uInfor.setPw(passWordReg.getText().toString().trim());
		uInfor.setPwAgain(passWordAgain.getText().toString().trim());
		uInfor.setPhone(phoneNum.getText().toString().trim());
		boolean bl = false;
		if (uInfor.getName().equals("")) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptUsername));
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getName().length() < 3) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "用户名长度不得少于3位");
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getName().length() > 20) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "用户名长度不得多于20位");
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getPw().equals("")) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptPassword));
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getPw().length() < 6) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得少于6位");
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getPw().length() > 12) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得多于12位");
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getPwAgain().equals("")) {
			passWordAgain.requestFocus();
			passWordAgain.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptAgainPw));
			myFragment.show(getFragmentManager(), tag);
		} else if (!uInfor.getPwAgain().equals(uInfor.getPw())) {
			passWordAgain.requestFocus();
			passWordAgain.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptAgainPw1));
			myFragment.show(getFragmentManager(), tag);
		} else if (uInfor.getEmail().equals("")) {
			userEmail.requestFocus();
			userEmail.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptemail));
			myFragment.show(getFragmentManager(), tag);
		} else if (!isEmail(uInfor.getEmail())) {
			userEmail.requestFocus();
			userEmail.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "邮箱格式不正确");
			myFragment.show(getFragmentManager(), tag);
		} else if (!uInfor.getPhone().equals("")
				&& uInfor.getPhone().length() < 11) {
			// Reached only when a phone number was entered with fewer than 11 characters. An empty
			// phone passes, and longer or non-digit entries are not checked.
			phoneNum.requestFocus();
			phoneNum.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "手机号码长度不正确");
			myFragment.show(getFragmentManager(), tag);
		} else if (!auto_agree.isChecked()) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.software_update))
					.setTitle("提示").setMessage("请勾选使用条款和隐私政策")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();// 创建对话框
			dialog.show();
		} else {
			// The only path that returns true; every branch above leaves bl false.
			bl = true;
		}
		return bl;
	}

	@Override
	public void onClick(View v) {
		// ViewSwitcher has two children, so showNext alternates: child 0 shows the login form with
		// a "register" button, and child 1 shows the registration form with a "login" button.
		if (v.getId() == R.id.main_right_btn) {
			mViewSwitcher.showNext();
			if (mViewSwitcher.getDisplayedChild() == 0) {
				mMainRightView.setText(R.string.register);
				mMainTitleView.setText(R.string.login);
			} else {
				mMainRightView.setText(R.string.login);
				mMainTitleView.setText(R.string.register);
			}
		} else if (v.getId() == R.id.layout_qqLogin || v.getId() == R.id.t_lg) {
			/** qq登陆 */
			onClickLogin();

		} else if (v.getId() == R.id.load_findPw) {
			// The find-password link is hidden in initView for the listed APP_CID values, so this
			// branch cannot be reached there.
			Intent intent = new Intent(LoadOrRegister.this, FindPassword.class);
			startActivity(intent);
		} else if (v.getId() == R.id.load_privacy) {
			Intent intent = new Intent(LoadOrRegister.this,
					PrivacyActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.weixin_lg) {

			// This API object is created only to check whether the WeChat app is installed; the
			// sign-in itself goes through the Umeng controller in doWeiXinOauth.
			IWXAPI api = WXAPIFactory.createWXAPI(this, TsouConfig.APP_WX_ID,
					false);
			if (!api.isWXAppInstalled()) {
				ToastUtils.showToast(mContext, "您的手机没有安装微信客户端，无法授权登录");
			} else {
				doWeiXinOauth();
			}

		} else if (v.getId() == R.id.xinlang_lg) {
			doSinaOauth();
		}
	}

	private RadioGroup rgPC;

	/** 口令注册、登录标题按钮 */
	public void R_performClick(View view) {
		// Another toggle, separate from onClick. On the login child, the left button finishes the
		// screen. On the register child, the left button is forced visible and calls this method
		// again, so "back" returns to the login form instead of closing.
		mViewSwitcher.showNext();
		if (mViewSwitcher.getDisplayedChild() == 0) {
			mMainLeftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadOrRegister.this.finish();
				}
			});
			mMainTitleView.setText(R.string.login);
		} else {
			mMainTitleView.setText(R.string.register);
			mMainLeftView.setVisibility(View.VISIBLE);
			mMainLeftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadOrRegister.this.R_performClick(v);
				}
			});
		}
	}

	/**
	 * Base adapter for the Tencent callbacks. onComplete casts the response to JSONObject and
	 * passes it to doComplete, which does nothing here; errors and cancellations are ignored.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Filled by all three third-party paths, sent to the server as username and password, and kept
	 * as the stored user name and password after a successful NetQQLogin.
	 */
	private String open_id;
	private String access_token;
	/**
	 * Login callback passed to the Tencent login; it refreshes the QQ image and then sends the
	 * session to the app server.
	 */
	IUiListener listener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			updateLoginButton();

			parseQQJson(values);
		}

	};

	/**
	 * Reads "openid" and "access_token" from the login response and saves both through SPHelper.
	 * It then queries User_RegLogin with type=qq and the app id. A missing key throws
	 * JSONException, which is caught, so no server call is made. Unlike the password login, these
	 * values are appended without Uri.encode.
	 */
	private void parseQQJson(JSONObject response) {
		try {
			open_id = response.getString("openid");
			access_token = response.getString("access_token");
			SPHelper.setOpenId(mContext, open_id);
			SPHelper.setAccessToken(mContext, access_token);
			qBuilder = new StringBuilder();
			qBuilder.append("?type=qq");
			qBuilder.append("&cid=");
			qBuilder.append(TsouConfig.APP_CID);
			qBuilder.append("&username=");
			qBuilder.append(open_id);
			qBuilder.append("&password=");
			qBuilder.append(access_token);
			new NetQQLogin().execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取用户头像
	 * 
	 */
	@SuppressLint("NewApi")
	private Bitmap getUserLogo(String uid) {
		// Called only from doInBackground, since it performs a blocking request. The server
		// replies with Base64 text, which is decoded into a Bitmap; a null or empty reply gives
		// the bundled default_icon2. The result is also stored in AppShareData.userlogo. If
		// decoding throws, the exception is caught, userlogo is left as it was, and null is
		// returned.
		Bitmap bitmap = null;
		String url_head = NetworkConstant.sPortServe() + "User_Logo?id=";
		String loadImg = Protocol.getInstance(LoadOrRegister.this)
				.getHttpGep(url_head + uid);
		byte[] bs = null;
		try {
			if (loadImg != null && !loadImg.equals("")) {
				bs = Base64.decode(loadImg, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
			} else {
				bitmap = BitmapFactory.decodeResource(LoadOrRegister.this
						.getResources(), R.drawable.default_icon2);
			}
			AppShareData.userlogo = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only onComplete acts. It needs a non-null bundle with a non-empty "uid" and forwards that
	 * uid together with "access_secret". A missing access_secret makes parseSinaJson fail inside
	 * its catch, so no login follows.
	 */
	private void doSinaOauth() {
		StaticConstant.mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onError(SocializeException e, SHARE_MEDIA arg1) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA arg1) {
						if (null != value
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							parseSinaJson(value.getString("uid"),
									value.getString("access_secret"));
						} else {
							Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA arg1) {

					}

					@Override
					public void onStart(SHARE_MEDIA arg1) {

					}
				});
	}

	/**
	 * Runs in two stages: doOauthVerify authorizes, then getPlatformInfo fetches the WeChat
	 * profile map. Each stage shows a toast, and only a complete profile reaches parseWXJson.
	 */
	private void doWeiXinOauth() {
		/** 获取相关授权信息 **/
		StaticConstant.mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT)
								.show();
						// 获取相关授权信息

						StaticConstant.mController.getPlatformInfo(
								LoadOrRegister.this, SHARE_MEDIA.WEIXIN,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(LoadOrRegister.this,
												"获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Only status 200 with a non-null map continues; any other
										// status ends silently after the start toast.
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key + "="
														+ info.get(key).toString()
														+ "\r\n");
											}
											parseWXJson(info);

										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Maps "unionid" to open_id and "openid" to access_token, stripping "_" and "-", so "ab_c-d"
	 * becomes "abcd". A missing key raises a NullPointerException that the catch absorbs, and no
	 * login request is sent.
	 */
	private void parseWXJson(Map<String, Object> info) {
		try {
			open_id = ((String) info.get("unionid")).replaceAll("_", "")
					.replaceAll("-", "");
			access_token = ((String) info.get("openid")).replaceAll("_", "")
					.replaceAll("-", "");
			qBuilder = new StringBuilder();
			qBuilder.append("?type=weixin");
			qBuilder.append("&cid=");
			qBuilder.append(TsouConfig.APP_CID);
			qBuilder.append("&username=");
			qBuilder.append(open_id);
			qBuilder.append("&password=");
			qBuilder.append(access_token);
			new NetQQLogin().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseSinaJson(String uid, String pas) {
		try {
			// The Weibo uid and secret get the same stripping as the WeChat ids before they go
			// into the User_RegLogin query with type=weibo.
			open_id = uid.replaceAll("_", "").replaceAll("-", "");
			access_token = pas.replaceAll("_", "").replaceAll("-", "");
			qBuilder = new StringBuilder();
			qBuilder.append("?type=weibo");
			qBuilder.append("&cid=");
			qBuilder.append(TsouConfig.APP_CID);
			qBuilder.append("&username=");
			qBuilder.append(open_id);
			qBuilder.append("&password=");
			qBuilder.append(access_token);
			new NetQQLogin().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 第三方登陆（QQ、微信、微博） */
	public class NetQQLogin extends AsyncTask<Void, Void, Void> {
		/**
		 * Sends qBuilder to User_RegLogin through getJsonDataNew and parses the reply as an int.
		 * Any exception, including a non-numeric reply, sets LOGIN_FAILED so onPostExecute shows
		 * the generic toast.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String returns = Protocol.getInstance(
						LoadOrRegister.this).getJsonDataNew(
						"User_RegLogin" + qBuilder.toString());
				loginCode = Integer.parseInt(returns);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				loginCode = LOGIN_FAILED;
			}
			return null;
		}

		/**
		 * The reply code decides the outcome: LOGIN_FAILED shows the generic toast, 0 shows
		 * promptLoginState, and -1 shows the password dialog. Any other value, even another
		 * negative such as -3, is taken as the user id; a reply of "1532" stores userId "1532".
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			Utils.onfinishDialog();
			if (loginCode == LOGIN_FAILED) {
				mToastShow.show();
			} else if (loginCode == 0) {
				mToastShow.show(R.string.promptLoginState);
			} else if (loginCode == -1) {
				passWordEdit.requestFocus();
				passWordEdit.setFocusable(true);
				String tag = "dialog";
				DialogFragment myFragment = MyDialog.newInstance("提示！",
						getString(R.string.promptPwState));
				myFragment.show(getFragmentManager(), tag);
			} else {
				userName = open_id;
				passWord = access_token;
				mPreference.editor.putString("userName", userName);
				// For third-party logins the "password" saved here is the access token or stripped
				// openid captured by the parse method.
				if (savePassWord.isChecked()) {
					mPreference.editor.putString("passWord", passWord);
				} else {
					mPreference.editor.putString("passWord", null);
				}
				mPreference.editor.putString("userId", String.valueOf(loginCode));
				AppShareData.userId = String.valueOf(loginCode);
				AppShareData.userName = userName;
				AppShareData.passWord = passWord;
				// The avatar is fetched only when some screen has registered currentImageLogo; the
				// fetch runs in its own AsyncTask so the request stays off the main thread.
				if (StaticConstant.currentImageLogo != null) {
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							return getUserLogo(AppShareData.userId);
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							super.onPostExecute(result);
							StaticConstant.currentImageLogo
									.setImageBitmap(result);
						}
					}.execute();
				}
				// Profile details are fetched only when a name or score view is registered,
				// because the handler writes only to those views.
				if (StaticConstant.currentUser != null
						|| StaticConstant.currentUserJiFen != null) {
					new UserInfo(AppShareData.userId).execute();
				}
				mPreference.saveToPref();
				InputMethodManager imm = (InputMethodManager) LoadOrRegister.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passWordEdit.getWindowToken(), 0);
				TabManager tm = TabManager.instance();
				// Chooses the next screen from mTask; a value that matches no branch leaves this
				// screen open unless the check below finishes it.
				if (mTask == TASK_CHANGE_MAIN_TAB_BY_CLASS) {
					tm.setTabSpac(
							tm.getCurPosition(),
							tm.new TabSpac("act", new Intent(
									LoadOrRegister.this, clazz).putExtra(
									"ExtraWebUrl", web_url).putExtra(
									"ExtraTitle", GOTOTITLE)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_FINISH) {
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_TO_PERSONAL_CENTER) {
					Intent intent = new Intent(LoadOrRegister.this,
							PersonalCenterActivity.class);
					intent.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_CHANGE_MAIN_BY_TYPE) {
					String title = "";
					if (TypeConstant.COMMENT.equals(mType)) {
						title = getString(R.string.my_comment);
					} else if (TypeConstant.SHARE.equals(mType)) {
						title = getString(R.string.my_share);
					} else if (TypeConstant.SHOPPING.equals(mType)) {
						title = getString(R.string.shopping_cart);
					}
					tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac(
							"activity", new Skip(tm.getTabHost()).getListIntent(
									mType, TypeConstant.ID_0, "", title)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_SPECIAL_PERSONAL) {
					Intent intent = new Intent(LoadOrRegister.this,
							PersonalCenterActivity.class);
					if (!TsouConfig.SPECIAL_INSIDE) {
						intent.putExtra("ExtraHasBack", true);
					}
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_COMMENT) {
					Intent intent = new Intent(LoadOrRegister.this,
							MainCommentActivity.class);
					intent.putExtra("ExtraTitle", mContext.getResources()
							.getString(R.string.my_comment));
					intent.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_OTHER) {
					Intent intent = new Intent(LoadOrRegister.this,
							TsouConfig.TAB_OTHER_CLASS);
					tm.setTabSpac(tm.getCurPosition(),
							tm.getTabSpac("item", TsouConfig.TAB_OTHER_CLASS));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_HOME) {
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_COLLECT) {
					String title = getString(R.string.my_collect);
					Intent intent = new Intent(LoadOrRegister.this,
							MainCollectionActivity.class);
					intent.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				}
				// When the home screen has no bottom tab, the screen finishes after any branch,
				// including branches that did not finish it.
				if (!TsouConfig.HOME_HAS_BOTTOM_TAB) {
					LoadOrRegister.this.finish();
				}
			}
		}
	}

	/** 实现登陆的异步 */
	public class NetUseLoad extends AsyncTask<Void, Void, Void> {
		/**
		 * When LOGIN_ANDROID_AND_WEB is set, it first calls the web login through
		 * getJsonDataCookie, which discards the reply. It then sends sBuilder to User_Log.
		 * userName and passWord were set on the main thread before execute, so they are stable
		 * here. A reply such as "0" parses to 0, which means "user does not exist".
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (TsouConfig.LOGIN_ANDROID_AND_WEB) {
					Protocol.getInstance(LoadOrRegister.this).getJsonDataCookie(
							"Home.do?Action=login&softid="
									+ TsouConfig.APP_CID + "&username="
									+ Uri.encode(userName) + "&password="
									+ Uri.encode(passWord));
				}
				String returns = Protocol.getInstance(LoadOrRegister.this)
						.getJsonData("User_Log" + sBuilder);
				loginCode = Integer.parseInt(returns);
			} catch (Exception e) {
				e.printStackTrace();
				loginCode = LOGIN_FAILED;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Utils.onfinishDialog();
			// Same code mapping as NetQQLogin, except 0 shows a fixed "user does not exist" toast
			// and -1 marks the password field with an inline error instead of a dialog.
			if (loginCode == LOGIN_FAILED) {
				mToastShow.show();
			} else if (loginCode == 0) {
				mToastShow.show("用户名不存在");
			} else if (loginCode == -1) {
				passWordEdit.requestFocus();
				passWordEdit.setFocusable(true);
				passWordEdit.setError(getString(R.string.promptPwState));
			} else {
				mPreference.editor.putString("userName", userName);
				if (savePassWord.isChecked()) {
					mPreference.editor.putString("passWord", passWord);
				} else {
					mPreference.editor.putString("passWord", null);
				}
				mPreference.editor.putString("userId", String.valueOf(loginCode));
				AppShareData.userId = String.valueOf(loginCode);
				AppShareData.userName = userName;
				AppShareData.passWord = passWord;
				// Preferences are committed here, before the avatar and profile fetches, so the id
				// is stored even if those requests fail.
				mPreference.saveToPref();
				if (StaticConstant.currentImageLogo != null) {
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							return getUserLogo(AppShareData.userId);
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							super.onPostExecute(result);
							StaticConstant.currentImageLogo
									.setImageBitmap(result);
						}
					}.execute();
				}
				if (StaticConstant.currentUser != null
						|| StaticConstant.currentUserJiFen != null) {
					new UserInfo(AppShareData.userId).execute();
				}
				InputMethodManager imm = (InputMethodManager) LoadOrRegister.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passWordEdit.getWindowToken(), 0);
				TabManager tm = TabManager.instance();
				if (mTask == TASK_CHANGE_MAIN_TAB_BY_CLASS) {
					tm.setTabSpac(
							tm.getCurPosition(),
							tm.new TabSpac("act", new Intent(
									LoadOrRegister.this, clazz).putExtra(
									"ExtraWebUrl", web_url).putExtra(
									"ExtraTitle", GOTOTITLE)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_FINISH) {
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_TO_PERSONAL_CENTER) {
					Intent intent = new Intent(LoadOrRegister.this,
							PersonalCenterActivity.class);
					// For these APP_CID values the personal center gets a back button even when
					// PERSON_CENTER_HAS_BACK is off.
					if (HelpClass.isEqual(TsouConfig.APP_CID, "1329", "1281",
							"1155", "1227", "1643", "1636", "1648", "1682",
							"1690", "1737", "1798", "1712", "1736", "1814",
							"1850", "1786", "1832", "1842", "1869")) {
						intent.putExtra("ExtraHasBack", true);
					}
					if (TsouConfig.PERSON_CENTER_HAS_BACK) {
						intent.putExtra("ExtraHasBack", true);
					}
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_CHANGE_MAIN_BY_TYPE) {
					String title = "";
					if (TypeConstant.COMMENT.equals(mType)) {
						title = getString(R.string.my_comment);
					} else if (TypeConstant.SHARE.equals(mType)) {
						title = getString(R.string.my_share);
					} else if (TypeConstant.SHOPPING.equals(mType)) {
						title = getString(R.string.shopping_cart);
					}
					tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac(
							"activity", new Skip(tm.getTabHost()).getListIntent(
									mType, TypeConstant.ID_0, "", title)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_SPECIAL_PERSONAL) {
					Intent intent = new Intent(LoadOrRegister.this,
							PersonalCenterActivity.class);
					// CLEAR_TOP reuses an existing personal center instance in the task instead of
					// stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!TsouConfig.SPECIAL_INSIDE) {
						intent.putExtra("ExtraHasBack", true);
					}
					if (HelpClass.isEqual(TsouConfig.APP_CID, "1329", "1712")) {
						intent.putExtra("ExtraHasBack", true);
					}
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_COMMENT) {
					Intent intent = new Intent(LoadOrRegister.this,
							MainCommentActivity.class);
					intent.putExtra("ExtraTitle", mContext.getResources()
							.getString(R.string.my_comment));
					intent.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_OTHER) {
					Intent intent = new Intent(LoadOrRegister.this,
							TsouConfig.TAB_OTHER_CLASS);
					tm.setTabSpac(tm.getCurPosition(),
							tm.getTabSpac("item", TsouConfig.TAB_OTHER_CLASS));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_HOME) {
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_COLLECT) {
					String title = getString(R.string.my_collect);
					Intent intent = new Intent(LoadOrRegister.this,
							MainCollectionActivity.class);
					intent.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intent);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_SHOPPING) {
					Intent intentSHOPPING = new Intent(mContext,
							MainShopcartActivity.class);
					intentSHOPPING.putExtra("ExtraTitle", "购物车");
					intentSHOPPING.putExtra("ExtraHasBack", true);
					LoadOrRegister.this.startActivity(intentSHOPPING);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_SIGN) {
					Intent intentsign = new Intent(LoadOrRegister.this,
							WebViewShow.class);
					intentsign.putExtra("ExtraTitle",
							getResources().getString(R.string.my_sign));
					intentsign
							.putExtra("ExtraWebUrl",
									"http://modules.appserver.example/Score/Home.do?Action=login");
					LoadOrRegister.this.startActivity(intentsign);
					LoadOrRegister.this.finish();
				} else if (mTask == TASK_TO_EDITUSERINFO) {
					// Unlike the other branches, this one does not finish the screen itself; it
					// closes only through the HOME_HAS_BOTTOM_TAB check below.
					startActivity(new Intent(mContext,
							EditUserInfoActivity.class).putExtra(
							"ExtraTitle",
							mContext.getResources().getString(
									R.string.my_material)));
				} else if (mTask == TASK_TO_MCHANNELBEAN) {
					// A null mChannelBean, meaning the extra was absent, skips the jump but still
					// finishes. APP_CID "2360" uses the two-argument skipToListActivity.
					if (mChannelBean != null) {
						if (TsouConfig.APP_CID.equals("2360")) {
							new Skip(mContext).skipToListActivity(mChannelBean,
									true);
						} else {
							new Skip(mContext)
									.skipToListActivity(mChannelBean);
						}
					}
					LoadOrRegister.this.finish();
				}
				if (!TsouConfig.HOME_HAS_BOTTOM_TAB) {
					LoadOrRegister.this.finish();
				}
			}
		}
	}

	/** 实现注册的异步 */
	public class NetUse extends AsyncTask<Void, Void, Void> {
		/**
		 * Builds the full URL from sPortServe(), "User_Reg", sBuilderRegister and "&obj.cid=" plus
		 * the app id, and fetches it with getHttpGep. The reply is parsed as an int; any exception
		 * sets errCode to 0, which onPostExecute reports as a failed registration.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// 返回注册成功与否
				String regResponse = Protocol.getInstance(LoadOrRegister.this)
						.getHttpGep(
								NetworkConstant.sPortServe() + "User_Reg" + sBuilderRegister
										+ "&obj.cid=" + TsouConfig.APP_CID);
				errCode = Integer.parseInt(regResponse);
			} catch (Exception e) {

				e.printStackTrace();
				errCode = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Zero and negative codes are failures, and -1 is reported as "user already exists". A
			// positive code, such as a reply of "57", means success.
			if (errCode <= 0) {
				if (errCode == -1) {
					Toast.makeText(LoadOrRegister.this, "该用户已存在！！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoadOrRegister.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (errCode > 0) {
				mMainRightView.setText(R.string.register);
				mMainTitleView.setText(R.string.login);
				Toast.makeText(LoadOrRegister.this, "注册成功！", Toast.LENGTH_SHORT)
						.show();
				// From the registration child, showNext returns to the login form, matching the
				// titles set just above.
				mViewSwitcher.showNext();
				userNameEdit.setText(uInfor.getName());
				// The password is copied into the login form only when the save-password box is
				// ticked, so the user can log in with one tap.
				if (savePassWord.isChecked()) {
					passWordEdit.setText(uInfor.getPw());
				}
			} else if (errCode == -1) {
				Toast.makeText(LoadOrRegister.this, "帐号已存在或资料不完整！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread. Message 2 comes
	 * from UserInfo.onPostExecute and applies result.t to the shared name and score views; a null
	 * result.t changes nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (result.t == null) {
					break;
				}
				if (StaticConstant.currentUser != null) {
					// An empty or null real name shows the placeholder "昵称", and an empty or null
					// score shows "积分：0".
					if (!"".equals(result.t.getRealname())
							&& result.t.getRealname() != null) {
						StaticConstant.currentUser.setText(result.t
								.getRealname());
					} else {
						StaticConstant.currentUser.setText("昵称");
					}
				}
				if (StaticConstant.currentUserJiFen != null) {
					if (!"".equals(result.t.getScore())
							&& result.t.getScore() != null) {
						StaticConstant.currentUserJiFen.setText("积分："
								+ result.t.getScore());
					} else {
						StaticConstant.currentUserJiFen.setText("积分：0");
					}
				}
				// Copied even when the real name is null or empty, so AppShareData.userNic may
				// hold either.
				AppShareData.userNic = result.t.getRealname();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared between UserInfo's background thread and the handler. Each successful fetch replaces
	 * t, and a failed or empty fetch leaves the previous value in place.
	 */
	private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();

	/** 获取用户信息 */
	public class UserInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * User id whose profile is fetched; it is fixed by the constructor.
		 */
		private String uid;

		public UserInfo(String uid) {
			this.uid = uid;
		}

		/**
		 * Fetches mServersPort.User_Json(uid) and skips an empty reply or "[]". Otherwise Gson
		 * parses the reply into a UserInfoBean, which is stored in both result.t and
		 * AppShareData.userinfobean. A null reply or a parse error is caught and leaves both
		 * unchanged.
		 */
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String userData = Protocol.getInstance(
						LoadOrRegister.this).getJsonData(
						mServersPort.User_Json(uid));
				if (!userData.isEmpty() && !userData.equals("[]")) {
					Type listType = new TypeToken<UserInfoBean>() {
					}.getType();
					Gson gson = new Gson();
					result.t = gson.fromJson(userData, listType);
					AppShareData.userinfobean = result.t;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Sent even when the fetch failed, so the handler then shows whatever result.t held
			// from an earlier fetch, or does nothing if it is null.
			handler.sendEmptyMessage(2);
		}

	}
}
