package tsou.notification;

/* aapt-generated file;  do not edit */
public final class R {

	public static final class drawable {

		public static final int bg = 2130837526;

		public static final int btn = 2130837652;

		public static final int close = 2130837689;

		//消息对话框水平～方向的线
		public static final int dialog_line = 2130837728;

		public static final int notification = 2130837985;

		public static final int notification_bg = 2130837986;

		//显示app名称背景
		public static final int notification_msg_bg = 2130837990;

		public static final int notification_text_bg = 2130837991;

		//进入app按钮(背景)
		public static final int notification_btn_enter_app = 2130837987;

		//关闭app按钮\对话框关闭按钮(背景)
		public static final int notification_exit = 2130837988;

	}
	
	public static final class id {

		public static final int AppText = 2131361835;

		public static final int btnEnterApp = 2131361838;

		public static final int btnExit = 2131361836;
		
		public static final int message = 2131361837;//消息内容

	}
	public static final class layout {
		public static final int activity_notification = 2130903041;
		public static final int activity_notification_temp = 2130903042;
	}
}
