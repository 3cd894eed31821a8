/*
 * Shows a centred, square remote image half the screen width across, built in code without an XML
 * layout, under a fixed title. initView separately fills a terms-and-privacy TextView from an HTML
 * string.
 */
package tsou.lib.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.StaticConstant;
import tsou.widget.XImageView;

public class MyQRActivity extends TsouProtocolActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(mContext);
		XImageView img = new XImageView(mContext);
		// MATCH_PARENT on both axes plus centre gravity keeps the image in the middle of the
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		ll.setLayoutParams(params);
		// Square side is half the stored screen width; e.g. sWidth 720 gives a 360 by 360 image.
		LinearLayout.LayoutParams paramsimg = new LinearLayout.LayoutParams(StaticConstant.sWidth/2,StaticConstant.sWidth/2);
		img.setImageURL("http://appserver.example/QRCode/QRCode.do?Size=200&Content=http://app.example/M8W64c");
		ll.addView(img, paramsimg);
		// The content view is set only after the whole layout is built in code.
		setContentView(ll);
		mMainTitleView.setText("平台二维码");
		mMainLeftView.setVisibility(View.VISIBLE);
	}

	private ProgressDialog progressDialog = null;
	private TextView privacy_text;

	/**
	 * Looks up privacy_text in the current content view, so that view must contain that id.
	 */
	protected void initView() {
		/** title */
		mMainTitleView.setText("条款和隐私政策");
		mMainLeftView.setVisibility(View.VISIBLE);
		privacy_text = (TextView) findViewById(R.id.privacy_text);
		// Html.fromHtml turns the p and font tags into styled paragraphs, and each run of &nbsp;
		// entities indents the first line.
		String privacy = "<p><font color=\"#000000\">1、隐私权保护声明</p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;本应用注重保护用户个人信息及个人隐私。本隐私权保护声明解释了用户个人信息收集和使用的有关情况，"
				+ "本隐私权保护声明适用于本应用的所有相关服务。" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">2、您个人信息的收集</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;本应用为用户提供多种类型的互联网服务，包括但不限于网络资讯、信息发布等。在您注册、"
				+ "使用本应用服务时，经您的同意，我们收集与个人身份有关的信息，例如姓名、住址、手机号码等。如果您无法提供此类信息，"
				+ "可能会不能使用对应服务。" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">3、您个人信息的管理</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;本应用会在如下情形使用您的个人信息："
				+ "(1)符合法律法规的要求；（2）根据您的授权；（3）符合本应用相关服务条款、软件许可使用协议的约定；" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">本应用不会未经允许向第三方披露您的个人信息。除非满足下述情形之一："
				+ "&nbsp;(1)根据法律法规的规定；（2）符合您与本应用之间的相关服务条款、软件许可使用协议的约定；" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">4、您个人信息的安全</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;本应用严格保护您的个人信息安全。我们使用各种制度、安全技术和程序等措施来保护您的个人信息不被未经授权的访问、"
				+ "使用或泄漏。如果您对我们的个人信息保护有任何疑问，请联系我们。" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">5、访问您的个人信息</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;如果您注册了本应用相关服务，您可以查阅或编辑您提交给本应用的个人信息。"
				+ "一般情况下，您可随时浏览、修改自己提交的信息，但出于安全性和身份识别（如号码申诉服务）的考虑，"
				+ "您可能无法修改注册时提供的初始注册信息及其他验证信息。" + "</p>" + "<p></p>"
				+ "<p><font color=\"#000000\">&nbsp; &nbsp;&nbsp; &nbsp;本应用会不时更新本隐私权保护声明。我们会在应用商店内更新对隐私权声明所做的变更内容。"
				+ "</p>" + "<p></p>" + "<p></p>" + "<br />";
		privacy_text.setText(Html.fromHtml(privacy));
	}

}
