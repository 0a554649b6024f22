package androidx.cardview;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int cardBackgroundColor=2130837573;   //背景颜色
		public static final int cardCornerRadius=2130837574;   //角半径
		public static final int cardElevation=2130837575;   //阴影
		public static final int cardMaxElevation=2130837576;   //最大阴影
		public static final int cardPreventCornerOverlap=2130837577;   //是否防止圆角重叠
		public static final int cardUseCompatPadding=2130837578;   //是否启用填充
		public static final int contentPadding=2130837619;   //内容内边距
		public static final int contentPaddingBottom=2130837620;   //内容底部
		public static final int contentPaddingLeft=2130837621;   //内容左边
		public static final int contentPaddingRight=2130837622;   //内容右边
		public static final int contentPaddingTop=2130837623;   //内容顶部
		public static final int cardViewStyle=2130837579;			//风格

		private attr() {
		}
	}

	public static final class color {
		public static final int cardview_dark_background=2130968618;   //颜色
		public static final int cardview_light_background=2130968619;   //颜色
		public static final int cardview_shadow_end_color=2130968620;   //颜色
		public static final int cardview_shadow_start_color=2130968621;   //颜色

		private color() {
		}
	}

	public static final class dimen {
		public static final int cardview_compat_inset_shadow=2131034189;
		public static final int cardview_default_radius=2131034191;
		public static final int cardview_default_elevation=2131034190;

		private dimen() {
		}
	}

	public static final class style {
		public static final int Base_CardView=2131492876;
		public static final int CardView=2131493027;
		public static final int CardView_Dark=2131493028;
		public static final int CardView_Light=2131493029;

		private style() {
		}
	}


	public static final class styleable {
		public static final int CardView_android_minWidth=0;
		public static final int CardView_android_minHeight=1;
		public static final int CardView_cardBackgroundColor=2;
		public static final int CardView_cardCornerRadius=3;
		public static final int CardView_cardElevation=4;
		public static final int CardView_cardMaxElevation=5;
		public static final int CardView_cardPreventCornerOverlap=6;
		public static final int CardView_cardUseCompatPadding=7;
		public static final int CardView_contentPadding=8;
		public static final int CardView_contentPaddingBottom=9;
		public static final int CardView_contentPaddingLeft=10;
		public static final int CardView_contentPaddingRight=11;
		public static final int CardView_contentPaddingTop=12;

		public static final int[] CardView={
				android.R.attr.minWidth, android.R.attr.minHeight, attr.cardBackgroundColor, attr.cardCornerRadius,
				attr.cardElevation, attr.cardMaxElevation, attr.cardPreventCornerOverlap,
				attr.cardUseCompatPadding, attr.contentPadding, attr.contentPaddingBottom,
				attr.contentPaddingLeft, attr.contentPaddingRight, attr.contentPaddingTop
		};

		private styleable() {
		}
	}
}
