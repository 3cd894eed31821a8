/*
 * Builds a screen by stacking one view per entry of TsouConfig.HOME_DEFINED_TYPE into a
 * LinearLayout, with each view made by a typeX builder that type() picks. The builders take their
 * data from the shared channel list, cut by start and end indexes kept in static TsouConfig
 * fields. initView and type rewrite those fields right before each builder reads them, by
 * TsouConfig.APP_CID value and list size, and once per grid when several grids are configured, so
 * the order of parts matters. Some builders return at once and fill their view later from Async
 * callbacks. GridAdapter0, GuidePageAdapter and GuidePageChangeListener serve the paged icon grid
 * built by typeViewPager.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.adapter.Gallery3DAdapter;
import tsou.lib.adapter.HomeGridAdapter;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.PageConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.DimensionUtility;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.UIResize;
import tsou.lib.view.BaseView;
import tsou.lib.view.GalleryFlow;
import tsou.lib.view.MenuView;
import tsou.lib.view.PagerView;
import tsou.lib.view.TsouListView;
import tsou.widget.ADLayout;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;

/**
 * 界面工厂
 */
public class UIFactory {
    private Context mContext;
    /**
     * Target layout for createView; type() appends every view it builds here. Only the
     * two-argument constructor sets it, so createView needs that constructor, while the
     * context-only constructor suits callers that use the public typeX builders directly.
     */
    private LinearLayout mContainer;
    /**
     * Holds the reference AppShareData.channelList had when this factory was created. The code
     * below reads both this field and AppShareData.channelList, and they are the same list unless
     * the shared field is reassigned later.
     */
    private List<ChannelBean> mChannelList = AppShareData.channelList;
    /**
     * One Async per factory, shared by the AD, recommend and list requests; their callbacks fill
     * views that were already returned and added.
     */
    private Async mCommonAsyncTask;

    /**
     * Clears the container's padding so the stacked parts span its full width.
     */
    public UIFactory(LinearLayout layout, Context context) {
        mContainer = layout;
        mContainer.setPadding(0, 0, 0, 0);
        mContext = context;
        mCommonAsyncTask = new Async(mContext);
    }

    /**
     * Context-only form: mContainer stays null, so this instance is meant for calling the builders
     * directly, not createView.
     */
    public UIFactory(Context context) {
        mContext = context;
        mCommonAsyncTask = new Async(mContext);
    }

    /**
     * Entry point: appends every configured home part to the container in the order of
     * HOME_DEFINED_TYPE.
     */
    public void createView() {
        initView();
    }

    /**
     * Walks the configured home parts. For a GRID part with MULTI_GRID on, it builds one grid per
     * entry of MULTI_GRID_COLUMN after copying that entry's settings into the single-grid fields
     * that typeGrid reads. The checks at the top replace the per-grid data ranges for listed
     * TsouConfig.APP_CID values, but only when the channel count matches, so a list of another
     * size keeps the configured ranges.
     */
    private void initView() {
        /**
         * 多表格控件设置每个表格的数据起止位置
         */
        if (TsouConfig.APP_CID.equals("1557") && AppShareData.channelList.size() == 12) {
            // START and END are read in pairs, one pair per grid, and an END of -1 means up to the
            // list end. With 12 channels, grid 0 gets channels 0 to 6 and grid 1 gets channels 7
            // to 11, because type() replaces -1 with the size 12.
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }
        if (TsouConfig.APP_CID.equals("902") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }

        if (TsouConfig.APP_CID.equals("1774") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }

        if (TsouConfig.APP_CID.equals("1885") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 5};
            TsouConfig.MULTI_GRID_END = new int[]{5, -1};
        }
        if (TsouConfig.APP_CID.equals("1910") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }
        if (TsouConfig.APP_CID.equals("1918") && AppShareData.channelList.size() == 10) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1971", "2075") && AppShareData.channelList.size() == 7) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 3};
            TsouConfig.MULTI_GRID_END = new int[]{3, -1};
        }

        if (TsouConfig.APP_CID.equals("2003") && AppShareData.channelList.size() == 9) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 3};
            TsouConfig.MULTI_GRID_END = new int[]{3, -1};
        }

        if (TsouConfig.APP_CID.equals("1950") && AppShareData.channelList.size() == 11) {
            // Three grids here: with 11 channels, grid 0 takes channel 0 only, grid 1 takes
            // channels 1 to 4 and grid 2 takes channels 5 to 10 after the -1 end is clamped.
            TsouConfig.MULTI_GRID_START = new int[]{0, 1, 5};
            TsouConfig.MULTI_GRID_END = new int[]{1, 5, -1};
        }

        if (TsouConfig.APP_CID.equals("1989") && AppShareData.channelList.size() == 10) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 5, 8};
            TsouConfig.MULTI_GRID_END = new int[]{5, 8, -1};
        }

        if (TsouConfig.APP_CID.equals("1983") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0,  3};
            TsouConfig.MULTI_GRID_END = new int[]{3, -1};
        }

        if (TsouConfig.APP_CID.equals("2125") && AppShareData.channelList.size() == 10) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 3, 7};
            TsouConfig.MULTI_GRID_END = new int[]{3, 7, -1};
        }

        if (TsouConfig.APP_CID.equals("2120") && AppShareData.channelList.size() == 11) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 3};
            TsouConfig.MULTI_GRID_END = new int[]{3, -1};
        }

        if (TsouConfig.APP_CID.equals("2168") && AppShareData.channelList.size() == 9) {
            TsouConfig.MULTI_GRID_START = new int[]{0, 7};
            TsouConfig.MULTI_GRID_END = new int[]{7, -1};
        }

        // Parts are built strictly in array order, so a part that rewrites shared ranges (typeLine
        // sets LINE1_DATA_START for some values) affects only the parts that come after it.
        for (int i = 0; i < TsouConfig.HOME_DEFINED_TYPE.length; i++) {
            if (TsouConfig.HomePart.GRID == (TsouConfig.HOME_DEFINED_TYPE[i]) && TsouConfig.MULTI_GRID) {
                int length = TsouConfig.MULTI_GRID_COLUMN.length;
                for (int j = 0; j < length; j++) {
                    // Records which grid is being built; typeGrid passes it to
                    // HomeGridAdapter.setPos so the adapter knows its grid.
                    AppShareData.currentGridPos = j;
                    TsouConfig.GRID_COLUMN = TsouConfig.MULTI_GRID_COLUMN[j];
                    TsouConfig.GRID_WIDTH = TsouConfig.MULTI_GRID_WIDTH[j];
                    TsouConfig.GRID_HEIGHT = TsouConfig.MULTI_GRID_HEIGHT[j];
                    // The WIDTH, HEIGHT, START and END arrays are indexed without a length check,
                    // so each needs at least as many entries as MULTI_GRID_COLUMN. Otherwise the
                    // ArrayIndexOutOfBoundsException leaves initView, because it is thrown outside
                    // type()'s catch.
                    TsouConfig.GRID_DATA_START = TsouConfig.MULTI_GRID_START[j];
                    TsouConfig.GRID_DATA_END = TsouConfig.MULTI_GRID_END[j];
                    if (TsouRescourse.drawable.GRID_VIEW_BG_ARRAY != null && TsouRescourse.drawable.GRID_VIEW_BG_ARRAY.length > j) {
                        TsouRescourse.drawable.GRID_VIEW_BG = TsouRescourse.drawable.GRID_VIEW_BG_ARRAY[j];
                    } else {
                        // -1 means no background for this grid; typeGrid then keeps the inflated
                        // layout's own background.
                        TsouRescourse.drawable.GRID_VIEW_BG = -1;
                    }
                    if (TsouConfig.MULTI_GRID_HORIZONTAL_SPACING_ARRAY != null && TsouConfig.MULTI_GRID_HORIZONTAL_SPACING_ARRAY.length > j) {
                        TsouConfig.GRID_HORIZONTAL_SPACING_TEMP = TsouConfig.MULTI_GRID_HORIZONTAL_SPACING_ARRAY[j];
                    } else {
                        // Integer.MIN_VALUE marks spacing as not configured: typeGrid then skips
                        // setHorizontalSpacing and keeps the layout's spacing, which a real value
                        // such as 0 could not express.
                        TsouConfig.GRID_HORIZONTAL_SPACING_TEMP = Integer.MIN_VALUE;
                    }
                    if (TsouConfig.MULTI_GRID_PADING_LEFT != null && TsouConfig.MULTI_GRID_PADING_LEFT.length > j) {
                        TsouConfig.GRID_PADING_LEFT = TsouConfig.MULTI_GRID_PADING_LEFT[j];
                    } else {
                        TsouConfig.GRID_PADING_LEFT = 0;
                    }
                    if (TsouConfig.MULTI_GRID_PADING_RIGHT != null && TsouConfig.MULTI_GRID_PADING_RIGHT.length > j) {
                        TsouConfig.GRID_PADING_RIGHT = TsouConfig.MULTI_GRID_PADING_RIGHT[j];
                    } else {
                        TsouConfig.GRID_PADING_RIGHT = 0;
                    }
                    if (TsouConfig.MULTI_GRID_PADING_TOP != null && TsouConfig.MULTI_GRID_PADING_TOP.length > j) {
                        TsouConfig.GRID_PADING_TOP = TsouConfig.MULTI_GRID_PADING_TOP[j];
                    } else {
                        TsouConfig.GRID_PADING_TOP = 0;
                    }
                    if (TsouConfig.MULTI_GRID_PADING_BOTTOM != null && TsouConfig.MULTI_GRID_PADING_BOTTOM.length > j) {
                        TsouConfig.GRID_PADING_BOTTOM = TsouConfig.MULTI_GRID_PADING_BOTTOM[j];
                    } else {
                        TsouConfig.GRID_PADING_BOTTOM = 0;
                    }
                    if (TsouConfig.MULTI_GRID_VERTICAL_SPACING_ARRAY != null && TsouConfig.MULTI_GRID_VERTICAL_SPACING_ARRAY.length > j) {
                        TsouConfig.GRID_VERTICAL_SPACING_TEMP = TsouConfig.MULTI_GRID_VERTICAL_SPACING_ARRAY[j];
                    } else {
                        TsouConfig.GRID_VERTICAL_SPACING_TEMP = Integer.MIN_VALUE;
                    }
                    if (TsouConfig.MULTI_GRID_HAS_HEADER_TITLE != null && TsouConfig.MULTI_GRID_HAS_HEADER_TITLE.length > j) {
                        TsouConfig.GRID_HAS_HEADER_TITLE = TsouConfig.MULTI_GRID_HAS_HEADER_TITLE[j];
                    } else {
                        TsouConfig.GRID_HAS_HEADER_TITLE = false;
                    }
                    if (TsouConfig.MULTI_GRID_HEADER_TITLE != null && TsouConfig.MULTI_GRID_HEADER_TITLE.length > j) {
                        TsouConfig.GRID_HEADER_TITLE = TsouConfig.MULTI_GRID_HEADER_TITLE[j];
                    } else {
                        // A missing title flag means no header, and a null title lets typeGrid
                        // fall back to the title of the grid's first channel.
                        TsouConfig.GRID_HEADER_TITLE = null;
                    }
                    // Called once per grid, each time after every shared field above holds that
                    // grid's values.
                    type(TsouConfig.HOME_DEFINED_TYPE[i]);
                }
            } else {
                // Non-grid parts, and GRID when MULTI_GRID is off, are built once with whatever
                // the shared fields hold.
                type(TsouConfig.HOME_DEFINED_TYPE[i]);
            }
        }
    }

    /**
     * Builds the view for one part and appends it to mContainer. Any exception from a builder,
     * including reflection failures and index errors when cutting ranges, is caught and replaced
     * by a black centred label naming the part, so one failing part does not stop the later ones.
     */
    private void type(TsouConfig.HomePart part) {
        View view = null;
        try {
            // PAGER, HORIZONTAL and GALLERY3D receive the whole channel list; GRID and METRO
            // replace it with a slice below.
            List<ChannelBean> tmpList = mChannelList;
            switch (part) {
                case GRID:
                    // Start and end changes for a single grid by TsouConfig.APP_CID. They
                    // overwrite the shared fields and apply only when the channel count equals the
                    // listed size.
                    if (TsouConfig.APP_CID.equals("1565") && AppShareData.channelList.size() == 7) {
                        TsouConfig.GRID_DATA_START = 1;
                    }
                    if (TsouConfig.APP_CID.equals("1615") && AppShareData.channelList.size() == 7) {
                        TsouConfig.GRID_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("1558") && AppShareData.channelList.size() == 10) {
                        TsouConfig.GRID_DATA_START = 2;
                    }
                    if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 12) {
                        TsouConfig.GRID_DATA_END = 5;
                    }
                    if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 11) {
                        TsouConfig.GRID_DATA_END = 4;
                    }
                    if (TsouConfig.APP_CID.equals("1720") && AppShareData.channelList.size() == 9) {
                        TsouConfig.GRID_DATA_END = 7;
                    }
                    if (TsouConfig.APP_CID.equals("1771") && AppShareData.channelList.size() == 8) {
                        TsouConfig.GRID_DATA_START = 2;
                    }
                    if (TsouConfig.APP_CID.equals("1882") && AppShareData.channelList.size() == 10) {
                        TsouConfig.GRID_DATA_START = 1;
                    }
                    if (HelpClass.isEqual(TsouConfig.APP_CID, "1808") && AppShareData.channelList.size() == 11) {
                        TsouConfig.GRID_DATA_START = 3;
                    }
                    if (HelpClass.isEqual(TsouConfig.APP_CID, "1878") && AppShareData.channelList.size() == 8) {
                        TsouConfig.GRID_DATA_END = 7;
                    }
                    if (TsouConfig.APP_CID.equals("1954") && AppShareData.channelList.size() == 11) {
                        TsouConfig.GRID_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("2030") && AppShareData.channelList.size() == 11) {
                        TsouConfig.GRID_DATA_END = 5;
                    }

                    // Clamps the end: -1, or an end past the last index, becomes the list size,
                    // while an end equal to size - 1 is kept and still leaves out the last
                    // channel. For size 10, END 9 stays 9 and END 15 becomes 10. The clamped value
                    // is written back to TsouConfig, so later reads see it.
                    if (TsouConfig.GRID_DATA_END == -1 || TsouConfig.GRID_DATA_END > mChannelList.size() - 1) {
                        TsouConfig.GRID_DATA_END = mChannelList.size();
                    }
                    // An empty range (START equal to END) shows the children of channel START
                    // instead of top-level channels; START must then be a valid index.
                    if (TsouConfig.GRID_DATA_END == TsouConfig.GRID_DATA_START) {
                        tmpList = AppShareData.channelList.get(TsouConfig.GRID_DATA_START).getSon();
                    } else {
                        // subList returns a view backed by the shared list, not a copy. It throws
                        // IndexOutOfBoundsException when START exceeds END or either is out of
                        // range, and the catch below turns that into the error label.
                        tmpList = AppShareData.channelList.subList(TsouConfig.GRID_DATA_START, TsouConfig.GRID_DATA_END);
                    }

                    view = typeGrid(tmpList);
                    break;
                case PAGER:
                    view = typePager(tmpList);
                    break;

                case LIST:
                    view = typeList();
                    break;
                case AD: // 自适应layout
                    view = typeAD();
                    break;
                case MULTI_RECOMMEND:
                    view = typeRecommendList();
                    break;
                case SINGLE_RECOMMEND:
                    view = typeRecommendSingle();
                    break;
                case METRO:
                    // Metro range changes by TsouConfig.APP_CID and list size, in the same pattern
                    // as the grid ones. METRO_DATA_START is used as it is, with no clamp, so it
                    // must not exceed the clamped end.
                    if (TsouConfig.APP_CID.equals("1462") && AppShareData.channelList.size() == 7) {
                        TsouConfig.METRO_DATA_END = 3;
                    }

                    if (HelpClass.isEqual(TsouConfig.APP_CID, "1573", "1644") && AppShareData.channelList.size() == 7) {
                        TsouConfig.METRO_DATA_START = 3;
                    }

                    if (TsouConfig.APP_CID.equals("1573") && AppShareData.channelList.size() == 6) {
                        TsouConfig.METRO_DATA_START = 2;
                    }

                    if (TsouConfig.APP_CID.equals("1545") && AppShareData.channelList.size() == 10) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("1487") && AppShareData.channelList.size() == 10) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("1582") && AppShareData.channelList.size() == 10) {
                        TsouConfig.METRO_DATA_START = 3;
                    }

                    if (HelpClass.isEqual(TsouConfig.APP_CID, "1661") && AppShareData.channelList.size() == 12) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    if (HelpClass.isEqual(TsouConfig.APP_CID, "552") && AppShareData.channelList.size() == 9) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 12) {
                        TsouConfig.METRO_DATA_START = 8;
                    }
                    if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 11) {
                        TsouConfig.METRO_DATA_START = 7;
                    }
                    if (TsouConfig.APP_CID.equals("1747") && AppShareData.channelList.size() == 8) {
                        TsouConfig.METRO_DATA_START = 2;
                    }
                    if (TsouConfig.APP_CID.equals("2206") && AppShareData.channelList.size() == 9) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    if (TsouConfig.APP_CID.equals("1898") && AppShareData.channelList.size() == 9) {
                        TsouConfig.METRO_DATA_END = 7;
                    }
                    if (TsouConfig.APP_CID.equals("2030") && AppShareData.channelList.size() == 11) {
                        TsouConfig.METRO_DATA_START = 5;
                    }

                    if (HelpClass.isEqual(TsouConfig.APP_CID, "2220") && AppShareData.channelList.size() == 8) {
                        TsouConfig.METRO_DATA_START = 3;
                    }

                    if (HelpClass.isEqual(TsouConfig.APP_CID, "2235") && AppShareData.channelList.size() == 8) {
                        TsouConfig.METRO_DATA_START = 3;
                    }
                    // Same end clamp as for GRID: with 7 channels and METRO_DATA_START 3, an end
                    // of -1 becomes 7 and the metro shows channels 3 to 6.
                    if (TsouConfig.METRO_DATA_END == -1 || TsouConfig.METRO_DATA_END > mChannelList.size() - 1) {
                        TsouConfig.METRO_DATA_END = mChannelList.size();
                    }
                    tmpList = AppShareData.channelList.subList(TsouConfig.METRO_DATA_START, TsouConfig.METRO_DATA_END);

                    view = typeMetro(tmpList);
                    break;
                case HORIZONTAL:
                    view = typeHorizontal(tmpList);
                    break;
                case LINE:
                    view = typeLine();

                    break;
                case LINE1:
                    view = typeLine1();
                    break;
                case MENU:
                    view = typeMenu();
                    break;
                case GALLERY3D:
                    view = typeGallery3D(tmpList);
                    break;
                case OTHER:
                    view = typeOther();
                    break;
                case RECT:
                    view = typeRectView();
                    break;
                case RECT1:
                    view = typeRectView1();
                    break;
                case AD1:
                    // AD1 and AD2 share typeAD1 and differ only in the channel id passed; each
                    // makes a half-height ad strip.
                    view = typeAD1(TsouConfig.SMALL_AD_CHID1);
                    break;
                case AD2:
                    view = typeAD1(TsouConfig.SMALL_AD_CHID2);
                    break;
                case VIEWPAGER:
                    // The viewpager part takes its items per page, indicator drawables and icon
                    // size from TsouConfig.
                    view = typeViewPager(TsouConfig.HOME_VIEWPAGER_ITEMCOUNT, TsouConfig.HOME_VIEWPAGER_PAGESELECT, TsouConfig.HOME_VIEWPAGER_UNPAGESELECT, TsouConfig.HOME_VIEWPAGER_VIEW_WIDTH, TsouConfig.HOME_VIEWPAGER_VIEW_HEIGHT);
                    break;
            }

        } catch (Exception e) {
            // Prints the trace and puts a black centred label naming the failed part in its place,
            // so the layout goes on with the next part.
            e.printStackTrace();
            view = new TextView(mContext) {
                {
                    setText("对不起，加载组件" + part.toString() + "出错！");
                    setTextColor(Color.BLACK);
                    setGravity(Gravity.CENTER);
                }
            };
        }
        // Reached when the switch has no case for the part or a builder returned null;
        // typeRecommendSingle returns null when its position array picks no channel.
        if (view == null) {
            view = new TextView(mContext) {
                {
                    setText("还未实现！！！" + part.toString());
                    setTextColor(Color.BLACK);
                    setGravity(Gravity.CENTER);
                }
            };
        }
        // Parts are appended in call order, which follows HOME_DEFINED_TYPE.
        mContainer.addView(view);
    }

    // 横向风景线
    private View typeHorizontal(List<ChannelBean> tmpList) {

        // Horizontally scrolling row of channel logos; tapping one opens the list screen for that
        // channel.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        // Screen width minus the gaps between items, split evenly. With sWidth 720, HORIZONTAL_NUM
        // 3 and HORIZONTAL_MARGIN 10 this is (720 - 2*2*10) / 3 = 226 px per logo; integer
        // division drops any remainder.
        params.width = (StaticConstant.sWidth - (TsouConfig.HORIZONTAL_NUM - 1) * 2 * TsouConfig.HORIZONTAL_MARGIN) / TsouConfig.HORIZONTAL_NUM;
        // All four margins read the same horizontal_margin_left dimension.
        int paddingLeft = (int) (mContext.getResources().getDimension(R.dimen.horizontal_margin_left));
        int paddingTop = (int) (mContext.getResources().getDimension(R.dimen.horizontal_margin_left));
        int paddingRight = (int) (mContext.getResources().getDimension(R.dimen.horizontal_margin_left));
        int paddingBottom = (int) (mContext.getResources().getDimension(R.dimen.horizontal_margin_left));

        params.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);

        LinearLayout linearLayout = new LinearLayout(mContext);

        for (int i = 0; i < tmpList.size(); i++) {
            XImageView xImageView = new XImageView(mContext);
            // One LayoutParams object is shared by every logo, so all of them get the same size
            // and margins.
            xImageView.setLayoutParams(params);
            linearLayout.addView(xImageView);
            // The tag carries the ChannelBean to the click listener, which reads it back from the
            // clicked view instead of capturing the loop index.
            xImageView.setTag(tmpList.get(i));
            xImageView.setImageURL(tmpList.get(i).getLogo(), true);

            // A new Skip is made per click with the factory's context.
            xImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Skip skip = new Skip(mContext);
                    skip.skipToListActivity((ChannelBean) v.getTag());
                }
            });

        }

        horizontalScrollView.addView(linearLayout);

        return horizontalScrollView;
    }

    public View typePager(List<ChannelBean> chidList) {
        // Hands the channel list to PagerView as the list of an AsyncResult, converted by
        // BaseView.sArray, and returns the view PagerView builds.
        PagerView pagerView = new PagerView(mContext);
        AsyncResult<? extends TsouBean> result = new AsyncResult<TsouBean>();
        result.list = BaseView.sArray(chidList);

        pagerView.setDataSource(result);
        return pagerView.getView();
    }

    public View typeGallery3D(List<ChannelBean> mData) {
        GalleryFlow gf = new GalleryFlow(mContext);

        // Height is four fifths of the screen width, for example 576 px on a 720 px screen.
        gf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StaticConstant.sWidth * 4 / 5));
        int paddingsize = DimensionUtility.dip2px(mContext, 15);
        gf.setPadding(paddingsize, paddingsize, paddingsize, paddingsize);
        // Spacing of -40 dp makes neighbouring items overlap.
        gf.setSpacing(DimensionUtility.dip2px(mContext, -40));
        Gallery3DAdapter adapter = new Gallery3DAdapter(mContext, mData);
        gf.setAdapter(adapter);

        // Starts at item 500 instead of 0, which leaves items on both sides to scroll to when the
        // adapter reports that many.
        gf.setSelection(500);
        gf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The cast needs each item view's tag to be a ChannelBean.
                ChannelBean chidbean = (ChannelBean) itemView.getTag();
                Skip skip = new Skip(mContext);
                skip.skipToListActivity(chidbean);
            }
        });

        return gf;
    }

    public View typeOther() throws Exception {
        BaseView viewobj = null;
        AsyncResult<ChannelBean> result = null;
        // Creates the class set in VIEW_OTHER through its public constructor that takes a Context.
        // A missing constructor or a failed cast throws, and type() shows the error label. The
        // view gets the full channel list as data.
        viewobj = (BaseView) TsouConfig.VIEW_OTHER.getConstructor(Context.class)
                .newInstance(mContext);
        result = new AsyncResult<ChannelBean>();
        result.list = mChannelList;

        viewobj.setDataSource(result);
        return viewobj.getView();
    }

    public View typeRectView() throws Exception {
        View viewobj = null;
        // Same reflective pattern for VIEW_RECT and VIEW_RECT1, but the instance is used directly
        // as a View and gets no data.
        viewobj = (View) TsouConfig.VIEW_RECT.getConstructor(Context.class)
                .newInstance(mContext);
        return viewobj;
    }

    public View typeRectView1() throws Exception {
        View viewobj = null;
        viewobj = (View) TsouConfig.VIEW_RECT1.getConstructor(Context.class)
                .newInstance(mContext);
        return viewobj;
    }

    public View typeList() {
        // The list view is driven by an Intent. When LIST_RECOMMENT_POS is set, its entries pick
        // the channel: two entries select child [1] of top-level channel [0], one entry selects a
        // top-level channel, and any other length selects channel 0. For example, {2, 1} means
        // mChannelList.get(2).getSon().get(1).
        TsouListView view = new TsouListView(mContext);
        Intent intent = new Intent();
        if (TsouConfig.LIST_RECOMMENT_POS != null) {
            ChannelBean channelBean = null;
            if (TsouConfig.LIST_RECOMMENT_POS.length == 2) {
                channelBean = mChannelList.get(TsouConfig.LIST_RECOMMENT_POS[0]).getSon()
                        .get(TsouConfig.LIST_RECOMMENT_POS[1]);
            } else if (TsouConfig.LIST_RECOMMENT_POS.length == 1) {
                channelBean = mChannelList.get(TsouConfig.LIST_RECOMMENT_POS[0]);
            } else {
                channelBean = mChannelList.get(0);
            }
            intent = new Skip(mContext).getListIntent(channelBean);
        } else {
            // Without a configured position the intent carries only the MENU extra type.
            intent.putExtra("ExtraType", TypeConstant.MENU);
        }
        view.setIntent(intent);
        return view.getView();
    }

    public View typeMenu() {
        // MenuView gets an empty Intent and isChannel(true) before its view is built.
        BaseView view = new MenuView(mContext);
        Intent intent = new Intent();

        view.setIntent(intent);
        ((MenuView) view).isChannel(true);

        View convertView = view.getView();
        return convertView;
    }

    public View typeLine() throws Exception {

        BaseView view = null;
        AsyncResult<TsouBean> result = null;

        // Shows a slice of the channel list in the VIEW_LINE class. Changes by TsouConfig.APP_CID
        // set LINE_DATA_START and LINE_DATA_END, then the end is clamped and a start past the list
        // is reset to 0. With 10 channels and END 3, the line shows channels 0 to 2.
        view = (BaseView) TsouConfig.VIEW_LINE.getConstructor(Context.class).newInstance(mContext);


        result = new AsyncResult<TsouBean>();

        if (TsouConfig.APP_CID.equals("1462") && AppShareData.channelList.size() == 7) {
            TsouConfig.METRO_DATA_START = 3;
        }

        if (TsouConfig.APP_CID.equals("1545") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("1565") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_END = 1;
        }

        if (TsouConfig.APP_CID.equals("1487") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("1582") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 3;
        }
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1686", "1573") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("1558") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 2;
        }

        if (TsouConfig.APP_CID.equals("1720") && AppShareData.channelList.size() == 9) {
            TsouConfig.LINE_DATA_START = 7;
        }

        if (TsouConfig.APP_CID.equals("1850") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_START = 5;
        }

        if (TsouConfig.APP_CID.equals("1779") && AppShareData.channelList.size() == 12) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1599", "1615", "1644") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1808") && AppShareData.channelList.size() == 11) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("1573") && AppShareData.channelList.size() == 6) {
            TsouConfig.LINE_DATA_END = 2;
        }

        if (TsouConfig.APP_CID.equals("1747") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 2;
        }

        if (TsouConfig.APP_CID.equals("1771") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 2;
        }
        if (TsouConfig.APP_CID.equals("1966") && AppShareData.channelList.size() == 9) {
            TsouConfig.LINE_DATA_END = 2;
        } else if (TsouConfig.APP_CID.equals("1966") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 1;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1631", "1630") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1661") && AppShareData.channelList.size() == 12) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1706") && AppShareData.channelList.size() == 5) {
            TsouConfig.LINE_DATA_END = 1;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "2220") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "2235") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 3;
        }
        if (HelpClass.isEqual(TsouConfig.APP_CID, "2218") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_END = 5;
        }

        if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 12) {
            TsouConfig.LINE_DATA_START = 5;
            TsouConfig.LINE_DATA_END = 8;
        }
        if (TsouConfig.APP_CID.equals("1681") && AppShareData.channelList.size() == 11) {
            TsouConfig.LINE_DATA_START = 4;
            TsouConfig.LINE_DATA_END = 7;
        }

        if (TsouConfig.APP_CID.equals("1882") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 1;
        }

        if (TsouConfig.APP_CID.equals("1954") && AppShareData.channelList.size() == 11) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("2095") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 1;
        }
        if (TsouConfig.APP_CID.equals("2206") && AppShareData.channelList.size() == 9) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.APP_CID.equals("2204") && AppShareData.channelList.size() == 6) {
            TsouConfig.LINE_DATA_START = 1;
        }

        if (TsouConfig.APP_CID.equals("2224") && AppShareData.channelList.size() == 9) {
            TsouConfig.LINE_DATA_START = 1;
        }

        // Setting LINE1_DATA_START to the same index as LINE_DATA_END lets a later LINE1 part
        // continue where this line stops. It only takes effect when LINE comes before LINE1 in
        // HOME_DEFINED_TYPE.
        if (TsouConfig.APP_CID.equals("2191") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 3;
            TsouConfig.LINE1_DATA_START = 3;
        }

        if (TsouConfig.APP_CID.equals("2240") && AppShareData.channelList.size() == 9) {
            TsouConfig.LINE_DATA_END = 3;
            TsouConfig.LINE1_DATA_START = 3;
        }
        if (TsouConfig.APP_CID.equals("2254") && AppShareData.channelList.size() == 12) {
            TsouConfig.LINE_DATA_END = 5;
            TsouConfig.LINE1_DATA_START = 5;
        }
        if (TsouConfig.APP_CID.equals("2246") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE_DATA_END = 3;
            TsouConfig.LINE1_DATA_START = 3;
        }
        if (TsouConfig.APP_CID.equals("2245") && AppShareData.channelList.size() == 10) {
            TsouConfig.LINE_DATA_END = 3;
            TsouConfig.LINE1_DATA_START = 3;
        }
        if (TsouConfig.APP_CID.equals("2248") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 3;
            TsouConfig.LINE1_DATA_START = 3;
        }

        // Same end clamp as the grid: -1, or an end past the last index, becomes the list size.
        if (TsouConfig.LINE_DATA_END == -1 || TsouConfig.LINE_DATA_END > mChannelList.size() - 1) {
            TsouConfig.LINE_DATA_END = mChannelList.size();
        }
        // A start at or past the end of the list falls back to 0, so subList does not throw for
        // it; a start above a smaller end still makes subList throw.
        if (TsouConfig.LINE_DATA_START >= mChannelList.size()) {
            TsouConfig.LINE_DATA_START = 0;
        }
        // Applied after the clamps, so this start is not checked against the list size.
        if (TsouConfig.APP_CID.equals("2419") && mChannelList.size() == 10) {
            TsouConfig.LINE_DATA_START = 5;
        }

        // The line is filled synchronously from the shared list; no request is made here.
        result.list = BaseView.sArray(mChannelList.subList(TsouConfig.LINE_DATA_START, TsouConfig.LINE_DATA_END));
        view.setDataSource(result);
        return view.getView();
    }

    /**
     * Variant for callers that supply their own list. The list is shown as given, while the
     * changes and clamps below only update the shared LINE fields that later typeLine() calls
     * read.
     */
    public View typeLine(List<ChannelBean> list) throws Exception {

        BaseView view = null;
        AsyncResult<TsouBean> result = null;

        view = (BaseView) TsouConfig.VIEW_LINE.getConstructor(Context.class).newInstance(mContext);

        result = new AsyncResult<TsouBean>();

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1631", "1630") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1661") && AppShareData.channelList.size() == 12) {
            TsouConfig.LINE_DATA_END = 3;
        }

        if (TsouConfig.LINE_DATA_END == -1 || TsouConfig.LINE_DATA_END > mChannelList.size() - 1) {
            TsouConfig.LINE_DATA_END = mChannelList.size();
        }
        if (TsouConfig.LINE_DATA_START >= mChannelList.size()) {
            TsouConfig.LINE_DATA_START = 0;
        }
        result.list = BaseView.sArray(list);
        view.setDataSource(result);
        return view.getView();
    }

    public View typeLine1() throws Exception {
        BaseView view = null;
        AsyncResult<TsouBean> result = null;
        // Second line view from VIEW_LINE1 over LINE1_DATA_START to LINE1_DATA_END, with the same
        // clamp rules as typeLine.
        view = (BaseView) TsouConfig.VIEW_LINE1.getConstructor(Context.class)
                .newInstance(mContext);

        result = new AsyncResult<TsouBean>();

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1631", "1630") && AppShareData.channelList.size() == 8) {
            TsouConfig.LINE1_DATA_START = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1652") && AppShareData.channelList.size() == 11) {
            TsouConfig.LINE1_DATA_START = 3;
        }

        if (TsouConfig.LINE1_DATA_END == -1 || TsouConfig.LINE1_DATA_END > mChannelList.size() - 1) {
            TsouConfig.LINE1_DATA_END = mChannelList.size();
        }
        if (TsouConfig.LINE1_DATA_START >= mChannelList.size()) {
            TsouConfig.LINE1_DATA_START = 0;
        }

        // These overrides come after the clamps, so the start is used as written.
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1706") && AppShareData.channelList.size() == 5) {
            TsouConfig.LINE1_DATA_START = 1;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "1686") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE1_DATA_START = 3;
        }

        if (HelpClass.isEqual(TsouConfig.APP_CID, "2218") && AppShareData.channelList.size() == 7) {
            TsouConfig.LINE1_DATA_START = 5;
        }

        result.list = BaseView.sArray(mChannelList.subList(TsouConfig.LINE1_DATA_START, TsouConfig.LINE1_DATA_END));
        view.setDataSource(result);
        return view.getView();
    }

    //多推荐
    public View typeRecommendList() throws Exception {
        BaseView viewobj = null;
        // Multi-recommend block: the view is returned empty and filled when the list request in
        // recommendLayer1 completes.
        viewobj = (BaseView) TsouConfig.VIEW_MULTI_RECOMMEND.getConstructor(Context.class)
                .newInstance(mContext);
        ChannelBean bean = null;
        if (TsouConfig.MULTI_RECOMMEND_POS_ARRAY != null) {
            // Walks MULTI_RECOMMEND_POS_ARRAY as a path: the first index picks a top-level channel
            // and each later index picks a child of the previous pick. For {3, 0, 2}, the result
            // is mChannelList.get(3).getSon().get(0).getSon().get(2).
            for (int i = 0; i < TsouConfig.MULTI_RECOMMEND_POS_ARRAY.length; i++) {

                if (bean == null)
                    bean = mChannelList.get(TsouConfig.MULTI_RECOMMEND_POS_ARRAY[i]);
                else
                    bean = bean.getSon().get(TsouConfig.MULTI_RECOMMEND_POS_ARRAY[i]);
            }
        }
        // Requests up to MULTI_RECOMMEND_NUM items for the chosen channel.
        recommendLayer1(viewobj, bean, TsouConfig.MULTI_RECOMMEND_NUM);
        return viewobj.getView();
    }

    public void recommendLayer2(final BaseView viewobj,
                                final ChannelBean channel) {
        // Descends through channels over the network: fetches the child channels of the given one
        // and goes on with the first child. Each step lowers the shared MULTI_RECOMMEND_LAYER by
        // one. With LAYER 3 the chain makes three channel fetches (3 to 2, 2 to 1, then stop)
        // before recommendLayer1 loads the items. The counter is not restored, so a second call
        // starts from the lowered value.
        String httpUrl = ServersPort.getInstance().Channel_List(channel.getChid());
        mCommonAsyncTask.taskInitChannel(httpUrl, new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {

            @Override
            public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
                // A failed request or an empty child list ends the chain, and nothing is shown.
                if (status == AsyncResult.ResultType.SUCCESS && result.list.size() != 0) {
                    ChannelBean bean = result.list.get(0);
                    // The recursion starts a new asynchronous fetch; nothing is returned to the
                    // caller.
                    if (TsouConfig.MULTI_RECOMMEND_LAYER >= 2) {
                        --TsouConfig.MULTI_RECOMMEND_LAYER;
                        recommendLayer2(viewobj, bean);
                    } else {
                        recommendLayer1(viewobj, bean,
                                TsouConfig.MULTI_RECOMMEND_NUM);
                    }
                }

            }
        });
    }

    public void recommendLayer1(final BaseView viewobj,
                                final ChannelBean channel, int number) {
        // PageConstant.SIZE is a shared page size. It is set to the requested number before the
        // request and set back to 10 when the callback runs, whatever the status.
        PageConstant.SIZE = number;
        mCommonAsyncTask.taskGetList(channel.getChid(),channel.getType(),channel.getTypeid(), "",1, new Async.TaskStatusListener<AsyncResult<TsouBean>>() {

            @Override
            public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
                PageConstant.SIZE=10;
                if (status == AsyncResult.ResultType.SUCCESS && result.list.size() != 0) {
                    // The channel's type is passed to the view through result.msg along with the
                    // items.
                    result.msg = channel.getType();
                    viewobj.setDataSource(result);

                }
            }
        });
    }


    public View typeMetro(List<ChannelBean> tmpList) throws Exception {
        BaseView view = null;
        AsyncResult<? extends TsouBean> result = null;

        // Metro block over the slice chosen in type(), filled synchronously.
        view = (BaseView) TsouConfig.VIEW_METRO.getConstructor(Context.class).newInstance(mContext);
        result = new AsyncResult<TsouBean>();
        result.list = BaseView.sArray(tmpList);

        view.setDataSource(result);
        return view.getView();
    }


    public View typeMetro1(List<? extends TsouBean> tmpList) throws Exception {
        BaseView view = null;
        AsyncResult<? extends TsouBean> result = null;

        // Same as typeMetro but accepts any TsouBean list, for callers outside type().
        view = (BaseView) TsouConfig.VIEW_METRO.getConstructor(Context.class).newInstance(mContext);
        result = new AsyncResult<TsouBean>();
        result.list = BaseView.sArray(tmpList);

        view.setDataSource(result);

        return view.getView();
    }



    public View typeSimpleGridView(List<ChannelBean> channelList) {
        // Plain GridView with GRID_COLUMN columns and none of typeGrid's padding, sizing or
        // background handling.
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(TsouConfig.GRID_COLUMN);	//设置网格的列数
        HomeGridAdapter adapter = new HomeGridAdapter(mContext, channelList);
        gridView.setAdapter(adapter);
        return gridView;

    }

    public View typeGrid(List<ChannelBean> channelList) {

        // Builds one grid from the user_define_grid layout using the single-grid fields that
        // initView or the configuration set. The layout holds two MyGridViews; one is shown and
        // the other hidden.
        View convertView = View.inflate(mContext, R.layout.user_define_grid, null);

        if (TsouConfig.GRID_HAS_HEADER_TITLE) {
            TextView tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            tvHeader.setVisibility(View.VISIBLE);
            if (TsouConfig.GRID_HEADER_TITLE == null) {

                // A missing title falls back to the title of the channel at GRID_DATA_START, and
                // that title is written back to the shared field.
                TsouConfig.GRID_HEADER_TITLE = AppShareData.channelList.get(TsouConfig.GRID_DATA_START).getTitle(); // 等于多表格默认标题
            }
            tvHeader.setText(TsouConfig.GRID_HEADER_TITLE);
        }
        MyGridView gridView = null;
        boolean isInScroll = true;
        // When GRID is listed in USER_TYPE_NEED_TO_SCROLL the gv_in_scroll grid is used; otherwise
        // gv_normal is used.
        for (TsouConfig.HomePart part : TsouConfig.USER_TYPE_NEED_TO_SCROLL) {
            if (TsouConfig.HomePart.GRID == part) {
                isInScroll = false;
                break;
            }
        }
        if (isInScroll) {
            gridView = (MyGridView) convertView.findViewById(R.id.gv_normal);
            convertView.findViewById(R.id.gv_in_scroll).setVisibility(View.GONE);
        } else {
            gridView = (MyGridView) convertView.findViewById(R.id.gv_in_scroll);
            convertView.findViewById(R.id.gv_normal).setVisibility(View.GONE);
        }
        gridView.setVisibility(View.VISIBLE);
        if (TsouConfig.MULTI_GRID_HASPADING) {
            // Padding values are design units scaled by AppStart.scaleRate_W, so a value of 20
            // with a rate of 1.125 gives 22 px.
            gridView.setPadding((int) (TsouConfig.GRID_PADING_LEFT * AppStart.scaleRate_W), (int) (TsouConfig.GRID_PADING_TOP * AppStart.scaleRate_W), (int) (TsouConfig.GRID_PADING_RIGHT * AppStart.scaleRate_W), (int) (TsouConfig.GRID_PADING_BOTTOM * AppStart.scaleRate_W));
        }
        // Sizes the grid from GRID_TOTAL_SCALE, a height-to-width ratio. A zero width becomes the
        // screen width less horizontal padding, and the height is width * scale plus vertical
        // padding. With sWidth 720, padding 10 on each side and scale 0.5, the width is 700 and
        // the height is 350 plus top and bottom padding.
        if (TsouConfig.GRID_TOTAL_SCALE != -1) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            if (params != null) {
                if (params.width == 0) {
                    params.width = StaticConstant.sWidth - gridView.getPaddingLeft() - gridView.getPaddingRight();
                }
                params.height = (int) (params.width * TsouConfig.GRID_TOTAL_SCALE) + gridView.getPaddingTop() + gridView.getPaddingBottom();
            }
        }

        // 1910 显示分隔线，其它设置表格背景
        if (TsouRescourse.drawable.GRID_VIEW_BG != -1) {
            // For TsouConfig.APP_CID 1910 the background setting shows or hides the line2 divider
            // instead of setting a background.
            if (HelpClass.isEqual(TsouConfig.APP_CID, "1910")) {
                convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            } else {
                gridView.setBackgroundResource(TsouRescourse.drawable.GRID_VIEW_BG);
            }
        } else {
            if (HelpClass.isEqual(TsouConfig.APP_CID, "1910")) {
                convertView.findViewById(R.id.line2).setVisibility(View.GONE);
            }
        }

        if (TsouConfig.MULTI_GRID) {
            // Spacing is overridden only in multi-grid mode and only for values other than the
            // MIN_VALUE marker, converted from dp to px.
            if (TsouConfig.GRID_HORIZONTAL_SPACING_TEMP != Integer.MIN_VALUE) {
                gridView.setHorizontalSpacing(DimensionUtility.dip2px(mContext, TsouConfig.GRID_HORIZONTAL_SPACING_TEMP)); //表格的水平间距
            }
            if (TsouConfig.GRID_VERTICAL_SPACING_TEMP != Integer.MIN_VALUE) {
                gridView.setVerticalSpacing(DimensionUtility.dip2px(mContext, TsouConfig.GRID_VERTICAL_SPACING_TEMP)); //表格的垂直间距
            }
        }

        // An empty BitmapDrawable as selector removes the pressed and selected highlight.
        gridView.setSelector(new BitmapDrawable());
        gridView.setNumColumns(TsouConfig.GRID_COLUMN);	//设置网格的列数
        HomeGridAdapter adapter = new HomeGridAdapter(mContext, channelList);
        // The adapter learns which grid it belongs to and sizes itself from the grid and the item
        // count before it is attached.
        adapter.setPos(AppShareData.currentGridPos);
        adapter.calc(gridView, channelList.size());
        gridView.setAdapter(adapter);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    public View typeMyGrid(List<ChannelBean> channelList, boolean hastitle, String strtitle, int imgtitle, int num, int width, int height, int gridbg) {

        // Grid variant whose title, title background, column count, item size and background
        // colour come from the arguments instead of the shared fields. Padding and spacing start
        // from fixed pixel values.
        View convertView = View.inflate(mContext, R.layout.user_define_grid,
                null);

        if (hastitle) {
            TextView tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
            tvHeader.setVisibility(View.VISIBLE);
            if (TsouConfig.GRID_HEADER_TITLE == null) {
                // 等于多表格默认标题
                TsouConfig.GRID_HEADER_TITLE = AppShareData.channelList.get(TsouConfig.GRID_DATA_START).getTitle();
            }
            // The header text and background come from strtitle and imgtitle, and the header is
            // resized for a 640 by 90 design size.
            tvHeader.setText(strtitle);
            tvHeader.setBackgroundResource(imgtitle);
            UIResize.setRelativeResizeUINew3(tvHeader, 640, 90);

        }
        MyGridView gridView = null;
        boolean isInScroll = true;
        for (TsouConfig.HomePart part : TsouConfig.USER_TYPE_NEED_TO_SCROLL) {
            if (TsouConfig.HomePart.GRID == part) {
                isInScroll = false;
                break;
            }
        }

        if (isInScroll) {
            gridView = (MyGridView) convertView.findViewById(R.id.gv_normal);
            convertView.findViewById(R.id.gv_in_scroll).setVisibility(
                    View.GONE);
        } else {
            gridView = (MyGridView) convertView
                    .findViewById(R.id.gv_in_scroll);
            convertView.findViewById(R.id.gv_normal).setVisibility(View.GONE);
        }
        gridView.setVisibility(View.VISIBLE);

        gridView.setPadding(10, 20, 10, 20);  //设置表格周边的距离
        gridView.setHorizontalSpacing(0); // 表格的水平间距
        gridView.setVerticalSpacing(10); // 表格的垂直间距

        // gridbg is a colour resource id, resolved through getColor.
        gridView.setBackgroundColor(mContext.getResources().getColor(gridbg));
        if (TsouConfig.GRID_TOTAL_SCALE != -1) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            if (params != null) {
                if (params.width == 0) {
                    params.width = StaticConstant.sWidth
                            - gridView.getPaddingLeft()
                            - gridView.getPaddingRight();
                }
                params.height = (int) (params.width * TsouConfig.GRID_TOTAL_SCALE)
                        + gridView.getPaddingTop()
                        + gridView.getPaddingBottom();
            }
        }
        // A configured GRID_VIEW_BG drawable replaces the background colour set above.
        if (TsouRescourse.drawable.GRID_VIEW_BG != -1) {
            gridView.setBackgroundResource(TsouRescourse.drawable.GRID_VIEW_BG);
        }

        if (TsouConfig.MULTI_GRID) {
            if (TsouConfig.GRID_HORIZONTAL_SPACING_TEMP != Integer.MIN_VALUE) {
                gridView.setHorizontalSpacing(DimensionUtility.dip2px(
                        mContext, TsouConfig.GRID_HORIZONTAL_SPACING_TEMP)); // 表格的水平间距
            }
            if (TsouConfig.GRID_VERTICAL_SPACING_TEMP != Integer.MIN_VALUE) {
                gridView.setVerticalSpacing(DimensionUtility.dip2px(
                        mContext, TsouConfig.GRID_VERTICAL_SPACING_TEMP)); // 表格的垂直间距
            }
        }

        gridView.setSelector(new BitmapDrawable());
        // The column count and item size come from num, width and height, which calc also
        // receives.
        gridView.setNumColumns(num);	//设置网格的列数
        HomeGridAdapter adapter = new HomeGridAdapter(mContext, channelList);
        adapter.setPos(AppShareData.currentGridPos);
        adapter.calc(gridView, channelList.size(), width, height, num);
        gridView.setAdapter(adapter);

        return convertView;
    }


    public View typeRecommendSingle() throws Exception {

        View convertView = null;
        // Single-recommend block: picks one channel from SINGLE_RECOMMEND_POS, requests its first
        // page, and shows the first item once the response arrives.
        BaseView viewobj = (BaseView) TsouConfig.VIEW_SINGLE_RECOMMEND
                .getConstructor(Context.class).newInstance(mContext);


        ChannelBean bean = null;
        int[] recoArray = TsouConfig.SINGLE_RECOMMEND_POS;
        if (recoArray != null) {
            int firstLevel = recoArray[0];
            int size = mChannelList.size();
            // One entry picks a top-level channel, and two entries pick child [1] of channel [0].
            // In the two-entry case both indexes are checked against the list sizes; when no
            // channel is picked, bean stays null.
            if (recoArray.length == 1 && firstLevel < size) {
                bean = mChannelList.get(firstLevel);
            } else {
                int secondLevel = recoArray[1];
                if (recoArray.length == 2 && firstLevel < size && secondLevel < mChannelList.get(firstLevel).getSon().size()) {
                    ChannelBean parentBean = mChannelList.get(firstLevel);
                    List<ChannelBean> subList = parentBean.getSon();
                    bean = subList.get(secondLevel);
                }
            }

        }

        // Without a channel nothing is requested and null is returned, so type() shows its
        // placeholder label.
        if (bean != null) {
            ChannelBean finalBean = bean;
            mCommonAsyncTask.taskGetList(finalBean.getChid(), finalBean.getType(), finalBean.getTypeid(), "", 1, new Async.TaskStatusListener<AsyncResult<TsouBean>>() {

                @Override
                public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
                    if (status == AsyncResult.ResultType.SUCCESS && result.list.size() != 0) {

                        // The first item becomes result.t, takes the channel's type, and is also
                        // set as the view's tag.
                        result.t = result.list.get(0);
                        result.t.setType(finalBean.getType());
                        viewobj.setDataSource(result);
                        viewobj.getView().setTag(result.t);
                    }
                }
            });

            // The view is returned before the request completes; the callback fills it later.
            convertView = viewobj.getView();
        }

        return convertView;
    }

    public View typeAD() throws Exception {
        // Ad strip from the VIEW_AD_LAYOUT class, sized from the configured ratio, with display
        // options applied once the ads have loaded.
        ADLayout layout = (ADLayout) TsouConfig.VIEW_AD_LAYOUT.getConstructor(Context.class)
                .newInstance(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Height keeps the AD_LAYOUT_WIDTH to AD_LAYOUT_HEIGHT ratio at full screen width, using
        // integer arithmetic: 720 * 300 / 640 = 337 px.
        params.height = StaticConstant.sWidth * TsouConfig.AD_LAYOUT_HEIGHT / TsouConfig.AD_LAYOUT_WIDTH;
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1738")) {
            params.height = (int) (StaticConstant.sWidth / 2 + 163 * AppStart.scaleRate_W);
        }
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1866")) {
            params.height = (StaticConstant.sWidth) * 400 / 640;
        }

        // IS_MYAD_SIZE instead uses the configured size as design units scaled by scaleRate_W and
        // centres the strip, overriding the heights above.
        if (TsouConfig.IS_MYAD_SIZE) {
            params.width = (int) (TsouConfig.AD_LAYOUT_WIDTH * AppStart.scaleRate_W);
            params.height = (int) (TsouConfig.AD_LAYOUT_HEIGHT * AppStart.scaleRate_W);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        layout.setLayoutParams(params);
        // Passes a null channel id here; typeAD1 passes a specific one.
        mCommonAsyncTask.taskInitAD(true, layout, null, new Async.TaskStatusListener<AsyncResult<ADBean>>() {

            @Override
            public void onResult(AsyncResult.ResultType status, AsyncResult<ADBean> result, Async.LoadedFrom loadedFrom) {
                if (status == AsyncResult.ResultType.SUCCESS) {
                    // Title, points, navigator and point gravity are adjusted only when
                    // AD_COMPATIBLE is on; auto scroll does not depend on it.
                    if (TsouConfig.AD_COMPATIBLE) {
                        if (!TsouConfig.AD_HAS_TITLE) {
                            layout.hideTitle();
                        }

                        if (!TsouConfig.AD_HAS_POINTS) {
                            layout.hidePoint();
                        }
                        if (TsouConfig.AD_NAV_ABLE) {
                            layout.openNavigator();
                        }
                        // The point layout's params are cast to FrameLayout.LayoutParams, so the
                        // point layout must sit inside a FrameLayout.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getADPointLayout().getLayoutParams();
                        params.gravity = TsouConfig.AD_POINTS_POSITION;

                    }
                    // Auto scroll starts only after a successful load, so a failed load leaves a
                    // still strip.
                    if (TsouConfig.AD_AUTO_SCROLL) {
                        layout.openAutoScroll();
                    }
                }

            }
        });

        return layout;
    }

    public View typeAD1(String chid) throws Exception {
        // Smaller ad strip for a given channel id, always a plain ADLayout rather than the
        // configured class.
        ADLayout layout = new ADLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Half the height of the main ad: 720 * 300 / 640 / 2 = 168 px.
        params.height = StaticConstant.sWidth * TsouConfig.AD_LAYOUT_HEIGHT / TsouConfig.AD_LAYOUT_WIDTH / 2;
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1738")) {
            params.height = (int) (StaticConstant.sWidth / 2 + 163 * AppStart.scaleRate_W);
        }
        if (HelpClass.isEqual(TsouConfig.APP_CID, "1866")) {
            params.height = (StaticConstant.sWidth) * 400 / 640;
        }
        layout.setLayoutParams(params);

        // Points start hidden before loading; the callback may hide them again.
        layout.hidePoint();
        // The callback applies the same display options as in typeAD.
        mCommonAsyncTask.taskInitAD(true, layout, chid, new Async.TaskStatusListener<AsyncResult<ADBean>>() {

            @Override
            public void onResult(AsyncResult.ResultType status, AsyncResult<ADBean> result, Async.LoadedFrom loadedFrom) {
                if (status == AsyncResult.ResultType.SUCCESS) {
                    if (TsouConfig.AD_COMPATIBLE) {
                        if (!TsouConfig.AD_HAS_TITLE) {
                            layout.hideTitle();
                        }

                        if (!TsouConfig.AD_HAS_POINTS) {
                            layout.hidePoint();
                        }
                        if (TsouConfig.AD_NAV_ABLE) {
                            layout.openNavigator();
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getADPointLayout().getLayoutParams();
                        params.gravity = TsouConfig.AD_POINTS_POSITION;

                    }
                    if (TsouConfig.AD_AUTO_SCROLL) {
                        layout.openAutoScroll();
                    }
                }

            }
        });
        return layout;
    }

    public View typeViewPager(int itemcount, int pagerselect, int unpagerselect, int width, int height) throws Exception {
        boolean isGoneRecomment = false;
        // For TsouConfig.APP_CID 2419 with 10 channels, the shared HOME_VIEWPAGER_DATA_END is set
        // to 5 and keeps that value for later calls. The flag makes the adapter shift its icon
        // numbers.
        if (TsouConfig.APP_CID.equals("2419") && mChannelList.size() == 10) {
            TsouConfig.HOME_VIEWPAGER_DATA_END = 5;
            isGoneRecomment = true;
        }
        int dataEnd = TsouConfig.HOME_VIEWPAGER_DATA_END;
        if (TsouConfig.APP_CID.equals("2585") && mChannelList.size() == 11) {
            // Ends one before the configured end on each build; the shared end stays as configured.
            dataEnd = TsouConfig.HOME_VIEWPAGER_DATA_END - 1;
            isGoneRecomment = true;
        }
        // Slice of channels spread over the pages.
        List<ChannelBean> channelList = mChannelList.subList(TsouConfig.HOME_VIEWPAGER_DATA_START, dataEnd);
        View view = View.inflate(mContext, R.layout.home_grid_activity1, null);
        ViewPager mPager = (ViewPager) view.findViewById(R.id.guidePages);
        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
        int pagecount = 0;
        ImageView[] imageViews;
        ArrayList<View> pageViews;
        // The page count is the number of channels divided by the items per page, rounded up: 10
        // channels at 4 per page give 3 pages holding 4, 4 and 2. Zero channels give zero pages,
        // and itemcount must not be 0.
        if (channelList.size() % itemcount == 0) {
            pagecount = channelList.size() / itemcount;
        } else {
            pagecount = channelList.size() / itemcount + 1;
        }
        imageViews = new ImageView[pagecount];
        pageViews = new ArrayList<View>();
        // Pager height is the icon height design value scaled by scaleRate_W.
        mPager.getLayoutParams().height = (int) (height * AppStart.scaleRate_W);
        for (int i = 0; i < pagecount; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One indicator dot per page, with 10 px of margin on each side.
            params.leftMargin = 10;
            params.rightMargin = 10;
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            MyGridView mGridView = new MyGridView(mContext);

            ViewPager.LayoutParams params2 = new ViewPager.LayoutParams();
            params2.gravity = Gravity.CENTER;
            mGridView.setLayoutParams(params2);
            mGridView.setGravity(Gravity.CENTER);
            // itemcount columns for itemcount items, so each page is a single row.
            mGridView.setNumColumns(itemcount);
            mGridView.setSelector(new BitmapDrawable(mContext.getResources()));
            // Page i covers items i*itemcount up to (i+1)*itemcount, capped at the list size on
            // the last page; in the example above, page 2 covers items 8 to 9.
            int end = (i + 1) * itemcount;
            int start = i * itemcount;
            if (end > channelList.size()) {
                end = channelList.size();
            }
            // The page number i + 1 lets the adapter continue the icon numbering across pages.
            mGridView.setAdapter(new GridAdapter0(mContext, channelList.subList(start, end), i + 1, width, height, itemcount, isGoneRecomment));
            pageViews.add(mGridView);
            mLinearLayout.addView(imageViews[i]);
            // The first dot starts selected, matching the pager's initial page.
            if (i == 0) {
                imageViews[i].setBackgroundResource(pagerselect);
            } else {
                imageViews[i].setBackgroundResource(unpagerselect);
            }

        }
        // 设置适配器
        mPager.setAdapter(new GuidePageAdapter(imageViews, pageViews));
        //加上滑动事件
        mPager.setOnPageChangeListener(new GuidePageChangeListener(imageViews, pagerselect, unpagerselect));
        // Returns the inflated layout holding both the pager and its dot row.
        return view;
    }


    /**
     * Adapter for one viewpager page: shows a numbered classify drawable for each item, stores the
     * item in the image's tag, and hands clicks to TsouAdapter.
     */
    public class GridAdapter0<T extends TsouBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;
        private List<? extends TsouBean> mData;
        private int item;
        private int width;
        private int height;
        private int itemcount;
        private boolean isGoneRecoment;

        public GridAdapter0(Context context, List<? extends TsouBean> list, int i, int width, int height, int itemcount,
                            boolean isGoneRecoment) {
            // The double cast lets a wildcard list satisfy the List<T> the superclass expects;
            // mData keeps the list for the tag lookup.
            super(context, (List<T>) (List) list);
            inflater = LayoutInflater.from(context);
            mData = list;
            item = i;
            this.width = width;
            this.height = height;
            this.itemcount = itemcount;
            this.isGoneRecoment = isGoneRecoment;
        }

        /**
         * These shorter constructors leave width, height and itemcount at 0 and isGoneRecoment
         * false.
         */
        public GridAdapter0(Context context, List<T> list, int i) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            mData = list;
            item = i;
        }

        public GridAdapter0(Context context, List<T> list) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            mData = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // Views are inflated once and recycled through the HolderView tag, so the icon is
            // resized only at inflation.
            if (convertView == null) {
                holder = new HolderView();
                convertView = View.inflate(mContext, R.layout.multi_item, null);
                holder.imageView = (XImageView) convertView.findViewById(R.id.item_image);
                UIResize.setLinearResizeUINew2(holder.imageView, width, height);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            int rid;
            // 图片按页码和位置取 classifyN 资源，隐藏推荐时序号后移一位
            if (isGoneRecoment) {
                // On page 1 the icon index is position + 1. On a later page the earlier pages'
                // icons come first, so it is (page - 1) * itemcount + position + 1. For example,
                // itemcount 4 on page 3 at position 0 gives classify9. Hiding the recommend item
                // shifts every index up by one.
                if (item == 1) {
                    rid = mContext.getResources()
                            .getIdentifier("classify" + (position + 2), "drawable", mContext.getPackageName());
                } else {
                    rid = mContext.getResources()
                            .getIdentifier("classify" + ((item - 1) * itemcount + position + 2), "drawable",
                                    mContext.getPackageName());
                }
            } else if (item == 1) {
                rid = mContext.getResources()
                        .getIdentifier("classify" + (position + 1), "drawable", mContext.getPackageName());
            } else {
                rid = mContext.getResources()
                        .getIdentifier("classify" + ((item - 1) * itemcount + position + 1), "drawable", mContext.getPackageName());
            }
            // getIdentifier returns 0 when no drawable of that name exists in the package.
            holder.imageView.setImageResource(rid);
            // The clicked item is read back from this tag; this adapter is the click listener.
            holder.imageView.setTag(mData.get(position));
            holder.imageView.setOnClickListener(this);
            return convertView;
        }
    }

    /**
     * Serves the pre-built page grids by position: a view is added to the pager when instantiated
     * and removed when destroyed.
     */
    class GuidePageAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;
        private ImageView[] imageViews;

        public GuidePageAdapter(ImageView[] imageViews, ArrayList<View> pageViews) {
            this.pageViews = pageViews;
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the same pre-built view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Pages are not created here, only attached, so every page view must already exist in
         * pageViews.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Keeps the indicator dots in step with the visible page.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private ImageView[] imageViews;
        private int pagerselect;
        private int unpagerselect;

        public GuidePageChangeListener(ImageView[] imageViews, int pagerselect, int unpagerselect) {
            this.imageViews = imageViews;
            this.pagerselect = pagerselect;
            this.unpagerselect = unpagerselect;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Marks the dot for the new page as selected and every other dot as unselected.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(pagerselect);
                if (position != i) {
                    imageViews[i].setBackgroundResource(unpagerselect);
                }
            }
        }
    }

    /**
     * Row cache stored in the convertView tag so a recycled row skips findViewById; GridAdapter0
     * fills only imageView.
     */
    class HolderView {
        XImageView imageView;
        LinearLayout bg_box;
        TextView tvView1;
        TextView tvView2;
    }
}
