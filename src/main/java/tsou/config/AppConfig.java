package tsou.config;

import tsou.lib.config.TsouConfig;
import tsou.view.MyLineView;
import tsou.view.MyLineView1;
import tsou.view.MyMetroView;
import tsou.view.MyRectView;
import tsou.view.OtherView;

public class AppConfig extends TsouConfig {
	
	/**
	 * Assigns the static fields inherited from TsouConfig, so it must run before any screen reads
	 * them. Each value set here replaces the base class value.
	 */
	public static void initConstants(){
		//**************************************************************************  common
		//*****APP属性
		APP_CATEGORY					= Category.NORMAL;//*****必选******3个参数APP_TEMPLATE,APP_CATEGORY,APP_FONT_COLOUR_STATE，共同决定底部Tab颜色属性
		BOOT_NEED_SPLASH				= false;//*****必选******true为有启动页，false为无启动页
		// The array order is the order of the home page layers: the first line list, then the ad
		// banner, then the second line list.
		HOME_DEFINED_TYPE               = new HomePart[]{HomePart.LINE,HomePart.AD,HomePart.LINE1};////*****必选******钩子：修改首页层属性 //见HomePart结构体
		TAB_BOTTOM_TYPE                 = new BottomType[]{BottomType.HOME,BottomType.SEARCH,BottomType.PERSEONAL,BottomType.MAP,BottomType.MORE};////*****必选******钩子：设置底部Tab 见BottomType
		APP_CID							= "2694";//*****必选******网站CID
		APP_SHARE_URL_INDENT			= "519j1y";//*****必选******短链的后缀
		//*****首页设置
		HOME_IS_WEATHER_FIXED           = false;//****可选*******表示天气订阅是否已经根据城市每天订阅一次 true:表示已根据城市订阅
		HOME_HAS_WEATHER				= true;//*****可选******true表示有天气栏，false为无天气栏
		HOME_HAS_TITLE_BAR				= true;//*****可选******true表示有头部标题栏，false表示无头部标题栏
		//*****搜索设置
		SEARCH_ALL                      = true;//*****可选******搜索是否搜索所有频道数据  false表示只搜索某一频道数据
		IS_MENU_SEARCH_ALL              = false;//*****可选******详细页点击菜单键后搜索是否搜索所有数据 true:点击搜索按钮不会传递onMenuOpened方法，菜单为隐藏的 false:表示可以传递菜单显示（搜索和分享仍然是隐藏的）
		DETAIL_RIGHT_TXT                = true;//*****可选******详细页右下角有“文本大小调节”“收藏”“分享”控件 true:表示没有 false：表示有右下角控件
		//*****有广告
		AD_SIZE                         = 10;//*****可选******头部滚动图最多显示多少个
		AD_AUTO_SCROLL                  = true;//****可选******表示头部广告是否可以自动滚动
		AD_POINTS_POSITION              = 80 ;//*****可选******表示头部广告小圆点的位置 数据为百分比
		AD_NAV_ABLE                     = true;//*****可选******
		AD_COMPATIBLE                   = false;//****可选******用于兼容性要求高，默认不开启
		//*****有特殊区域
		SPECIAL_INSIDE					= false;//*****可选******true为有自定义栏目但位于大于4的位置，false为大于4自定义栏目无这样的

		//*****有横分割线模块
		NEEDS_SEPARATE                  = true;//*****可选******true表示首页集合模块之间有线分隔   false为无线分隔
		//*****有网格数据
		MULTI_GRID                      = true;//*****可选******true为有网格布局类型模板   false为无网格类型首页
		// The MULTI_GRID_* arrays are parallel. Index 0 describes the first grid block and index 1
		// the second, so all of them must keep the same length.
		MULTI_GRID_COLUMN               = new int[]{4,2};//*****可选******网格列数
		MULTI_GRID_WIDTH                = new int[]{160,320};//*****可选******网格宽度
		MULTI_GRID_HEIGHT               = new int[]{190,200};//*****可选******网格高度
		// The first grid block takes items from index 0 up to 8, and the second block starts at 8.
		// This makes the two blocks meet with no gap.
		MULTI_GRID_START	            = new int[]{0,8};//****可选*******网格开始索引
		MULTI_GRID_END			        = new int[]{8,-1};//*****可选******网格结束索引
		// Each grid block has its own share of the screen width. Here the first block is 0f and
		// the second is 1f.
		MULTI_GRID_TOTAL_SCALE          = new float[]{0f,1f};//*****可选******网格宽度的总和占屏幕宽度的比例
		MULTI_GRID_HASPADING			= true;//*****可选******true表示网格数据有自定义边距
		
		// Only the second grid gets a top margin, and only the first gets a bottom margin.
		// Together they give 5 on each side of the seam between the blocks.
		MULTI_GRID_PADING_TOP			= new int[]{0,5};//*****可选******网格顶部外边距
		MULTI_GRID_PADING_LEFT			= new int[]{0,0};//*****可选******网格左边外边距
		MULTI_GRID_PADING_RIGHT			= new int[]{0,0};//*****可选******网格右边外边距
		MULTI_GRID_PADING_BOTTOM		= new int[]{5,0};//*****可选******网格底部外边距

		//*****有直列数据区域
		LINE_DATA_START                 = 0;//*****可选******直列数据开始索引
		LINE_DATA_END                   = -1;//*****可选******直列数据结束索引

		LINE1_DATA_START                = 0;//*****可选******直列数据1开始索引
		LINE1_DATA_END                  = -1;//*****可选******直列数据1结束索引

		// Metro items start at index 4, so the first four items are left to the other layers.
		METRO_DATA_START                = 4;//*****可选******货币格数据开始索引
		METRO_DATA_END                  = -1;//*****可选******货币格数据结束索引

		//*****View钩子
		VIEW_OTHER                      = OtherView.class;//*****可选****** 首页层的VIEW，钩子属性
		VIEW_METRO                      = MyMetroView.class;//*****可选****** 货币格数据的钩子VIEW，钩子属性
		VIEW_LINE                       = MyLineView.class;//*****可选****** 直列数据一的钩子VIEW，钩子属性
		VIEW_LINE1                      =  MyLineView1.class;////*****可选****** 直列数据的钩子VIEW1，钩子属性
		VIEW_METRO                      = MyMetroView.class;//*****可选****** 货币格数据的钩子VIEW，钩子属性
		VIEW_RECT                       = MyRectView.class;//*****可选****** 发现的钩子VIEW，钩子属性

		//*****phoneGap
		HAS_NOTIFICATION                 = true;//*****可选******是否有推送消息

		//*****背景层属性
		HOME_BG_ISOTHER                 = true;//****可选******  true表示首页层的钩子属性会根据HomeBackgroundView的类去实例化一个背景对象，如果没有则取默认的背景

		TAB_IS_BAIDU_MAP               = true ;//****可选******  true表示百度地图，false为高德地图


		//*****设置页面属性
		SETTING_IS_PERSONAL_IN_SETTING  = false;
		//****广告区域高度
		AD_LAYOUT_HEIGHT = 320;
		AD_GALLERY_HEIGHT = 320;

	}//end initConstants
	
}//end class
