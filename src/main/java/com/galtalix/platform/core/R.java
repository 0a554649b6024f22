package com.galtalix.platform.core;

public final class R {
	private R(){}

	public static final class drawable {
		public static final int fc_page_title_bg=2131099836;
		public static final int fc_page_bg=2131099835;
		public static final int fc_btn_webview_close_normal=2131099813;
		public static final int fc_btn_webview_close_pressed=2131099814;
		public static final int fc_web_page_bg=2131099838;

		private drawable(){}
	}

	public static final class string {
		public static final int notification_error_ssl_cert_invalid=2131427431;

		private string(){}
	}
}
