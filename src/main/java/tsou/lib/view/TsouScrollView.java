/*
 * Shows a paged grid of products or channels inside a scroll view, with an ad banner above and a
 * load-more footer below. setIntent reads the type, id, channel and extra strings, and initView
 * must run after it because it builds layout names from those strings and then requests the first
 * page. getData sets isLoadding and asks for either a channel list or a sorted page of items;
 * results go to setDataSource, and onDataAttached reacts to them. On success, refresh adds each
 * item to the shorter column and advances page. A footer tap or a touch release followed by
 * scrolling to the bottom calls startLoadMore, and the isLoadding and isLoadMore flags keep
 * requests from overlapping and decide when the footer changes.
 */
package tsou.lib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.common.Async;
import tsou.lib.config.PageConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.ToastShow;
import tsou.widget.ADLayout;
import tsou.widget.XImageView;

public class TsouScrollView extends BaseView implements View.OnTouchListener {

    /**
     * After setIntent these three strings are never null, so mType.equals in getData and the
     * layout names in initView are safe to build.
     */
    private String mType;
    private String mTypeID;
    private String mExtra;
    /**
     * 不需要根据模板类型和ID修改的，请将类型和ID保存在这里
     */
    private String mOrignalType;
    private String mOrignalTypeID;
    private String mOrignalExtra;
    /**
     * Channel id passed to the ad request, the channel list request and the sorted list request.
     */
    private String mChid;
    private String mOrignalChid;
    private TextView mHelpView;
    private TextView mHelpView2;

    private ProgressBar mProgressBar;
    private ViewSwitcher mViewSwitcher;
    private LinearLayout firstColumn;
    private LinearLayout secondColumn;
    private LinearLayout thirdColumn;
    private int columnWidth; // 滚动屏中每个子控件的宽度
    /**
     * Cached column heights, recomputed on each findColumnToAdd call before an item is placed.
     */
    private int firstColumnHeight;
    private int secondColumnHeight;
    private int thirdColumnHeight;
    private ScrollView mScrollView;
    // ScrollView的高度
    private static int scrollViewHeight;
    // 用于记录上一次滚屏的位置
    private int lastScrollY = -1;
    // ScrollView中的唯一子控件布局
    private LinearLayout scrollLayout;
    private ADLayout mADLayout;
    private boolean isInitAD = true;
    /**
     * Page number sent with the sorted list request; it starts at 1 and grows by one each time
     * refresh receives a non-empty list.
     */
    private int page = 1;
    private XListViewFooter footerview;
    /**
     * Polls the scroll position until scrolling stops. Each message carries the ScrollView. If
     * scrollY differs from the last check, it is recorded and the check is posted again 5 ms
     * later. For example, a fling reading 600, 850, 900 and then 900 again is treated as stopped
     * on the second 900.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ScrollView myScrollView = (ScrollView) msg.obj;
            int scrollY = myScrollView.getScrollY();// 你想要监听的ScrollView；
            // UNSPECIFIED specs let scrollLayout report its full content height rather than a
            // height clipped to the visible scroll area.
            mScrollView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED));
            scrollLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            Log.i("test", mScrollView.getHeight() + "----scrollY ---- " + scrollY + "----"
                    + scrollLayout.getMeasuredHeight());
            // lastScrollY is only updated here.
            if (scrollY == lastScrollY) {
                // 滚动已停止，判断是否到达底部
                if (mScrollView.getHeight() + scrollY >= scrollLayout.getMeasuredHeight() && isLoadding == false) {
                    // Bottom test example: visible height 800 plus scrollY 1200 is at least a
                    // content height of 2000, so the next page is requested unless one is already
                    // loading.
                    startLoadMore();
                }
            } else {
                // Remembering this position lets the next delayed message tell whether the view is
                // still moving.
                lastScrollY = scrollY;
                Message message = new Message();
                message.obj = myScrollView;
                handler.sendMessageDelayed(message, 5);
            }
        };
    };
    private String mTitle;
    private boolean mHasRight;
    private String myType;
    private String mID;
    private String beanTitle;
    /**
     * Never changed in this class, so the list is always requested unsorted and ascending.
     */
    private boolean isSort = false;
    private boolean isDesc = false;
    /**
     * True only for requests started by startLoadMore; it decides whether onDataAttached touches
     * the footer and is cleared after every result.
     */
    private boolean isLoadMore = false;
    /**
     * Set by getData and cleared by onDataAttached; the footer click and the scroll handler check
     * it so a second request is not started while one is pending.
     */
    private boolean isLoadding = false;
    // 提示框
    private ToastShow mToastShow;
    private int isShowKb;

    public TsouScrollView(Context context) {
        super(context);
        mToastShow = ToastShow.getInstance(context);
    }

    /**
     * The one-argument constructor leaves the strings null, so setIntent must be called before
     * initView in that case.
     */
    public TsouScrollView(Context context, Intent intent) {
        super(context);
        setIntent(intent);
        mToastShow = ToastShow.getInstance(context);
    }

    @Override
    public void setIntent(Intent intent) {
        isShowKb = intent.getIntExtra("isShowKb", 0);
        mID = intent.getStringExtra("mId");
        myType = intent.getStringExtra("mOrginalType");
        mType = intent.getStringExtra("ExtraType");
        mTypeID = intent.getStringExtra("ExtraTypeID");
        mChid = intent.getStringExtra("ExtraChid");
        mExtra = intent.getStringExtra("Extra");
        mHasRight = intent.getBooleanExtra("ExtraHasRight", false);
        mTitle = intent.getStringExtra("ExtraTitle");
        beanTitle = intent.getStringExtra("beanTitle");
        // Replacing null with "" before copying into the mOrignal fields means the copies also
        // never hold null.
        if (mType == null) {
            mType = "";
        }
        mOrignalType = mType;
        if (mTypeID == null) {
            mTypeID = "";
        }
        mOrignalTypeID = mTypeID;
        if (mChid == null) {
            mChid = "";
        }
        mOrignalChid = mChid;
        if (mExtra == null) {
            mExtra = "";
        }
        mOrignalExtra = mExtra;
    }

    @Override
    protected void initView() {
        super.initView();
        mContainer = inflate(R.layout.scroll_activity, null);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mHelpView = (TextView) findViewById(R.id.listHelpText);
        mHelpView2 = (TextView) findViewById(R.id.listHelpText2);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        scrollViewHeight = mScrollView.getHeight();
        // The scroll view's single child holds the columns; its measured height is the content
        // height used by the bottom test, and the footer is appended to it as its last child.
        scrollLayout = (LinearLayout) mScrollView.getChildAt(0);
        firstColumn = (LinearLayout) findViewById(R.id.first_column);
        secondColumn = (LinearLayout) findViewById(R.id.second_column);
        thirdColumn = (LinearLayout) findViewById(R.id.third_column);
        columnWidth = firstColumn.getWidth();
        // 动态加载ADLayout布局
        int resId = mContext.getResources().getIdentifier("ad_gallery_" + mType + "_" + mTypeID, "layout",
                mContext.getPackageName());
        // The banner layouts are chosen by name: type "1" with id "2" looks up ad_gallery_1_2 and
        // banner_list_item_1_2, and getIdentifier returns 0 when no such layout exists.
        int resId_in = mContext.getResources().getIdentifier("banner_list_item_" + mType + "_" + mTypeID, "layout",
                mContext.getPackageName());
        mADLayout = new ADLayout(mContext, resId, resId_in);
        mADLayout.setIsSetWidth(false);
        mADLayout.openAutoScroll();
        mADLayout.hidePoint();
        // The banner starts hidden; its padding is 10 units scaled by AppStart.scaleRate_W, so a
        // rate of 1.5 gives 15 pixels on each side.
        mADLayout.setVisibility(GONE);
        mADLayout.setPadding((int) (AppStart.scaleRate_W * 10), (int) (AppStart.scaleRate_W * 10),
                (int) (AppStart.scaleRate_W * 10), (int) (AppStart.scaleRate_W * 10));
        // Touch events on the scroll view start the polling that detects the end of a scroll.
        mScrollView.setOnTouchListener(this);
        firstColumn.addView(mADLayout);
        footerview = new XListViewFooter(mContext);
        scrollLayout.addView(footerview);
        footerview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLoadding == false) {
                    startLoadMore();
                }
            }
        });
        // Only this first request passes true, so the banner is requested once while later pages
        // skip it.
        getData(isInitAD);
    }

    /**
     * isLoadMore is set before getData so the result handler knows to reset the footer, which
     * shows its progress bar meanwhile.
     */
    public void startLoadMore() {
        isLoadMore = true;
        getData(false);
        footerview.setState(XListViewFooter.STATE_LOADING);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger release schedules the check; returning false lets the ScrollView still
        // handle every touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Message message = new Message();
            message.obj = mScrollView;
            handler.sendMessageDelayed(message, 5);
        }
        return false;
    }

    public void getData(boolean isInitAD) {
        isLoadding = true;
        // The banner is requested only when asked for and when mType is none of the listed types;
        // its size is 310 by 160 scaled by AppStart.scaleRate_W.
        if (isInitAD && HelpClass.isNotEquals(mType, TypeConstant.SEARCH, TypeConstant.COMMENT, TypeConstant.SHARE,
                TypeConstant.SHOPPING, TypeConstant.ORDER, TypeConstant.ADDRESS, TypeConstant.ORDERDETIAL)) {
            mCommonAsyncTask.taskInitAD((int) (AppStart.scaleRate_W * 310),
                    (int) (AppStart.scaleRate_W * 160), false, mADLayout, mChid, null);
        }
        // The menu type loads sub-channels of mChid; every other type loads a sorted, paged list.
        if (mType.equals(TypeConstant.MENU)) {
            mCommonAsyncTask.taskInitChannel(ServersPort.getInstance().Channel_List(mChid),
                    new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
                        @Override
                        public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result,
                                Async.LoadedFrom loadedFrom) {
                            setDataSource(result);
                        }
                    });
        } else {
            mCommonAsyncTask.taskSortgetList(isSort, isDesc, mChid, mType, mTypeID, mExtra, page,
                    new Async.TaskStatusListener<AsyncResult<TsouBean>>() {

                        @Override
                        public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result,
                                Async.LoadedFrom loadedFrom) {
                            // Sets the shared static page size to 12 each time a list result
                            // arrives.
                            PageConstant.SIZE = 12;
                            setDataSource(result);
                            if (result.list != null) {
                                result.list.size();
                            }
                        }
                    });
        }
    }

    /***
     * 请求数据后自动回调
     */
    @Override
    protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
        // A success with a null or empty list changes nothing on screen; only the flags below are
        // cleared.
        if (result.type == AsyncResult.ResultType.SUCCESS) {
            if (result.list != null && result.list.size() > 0) {
                // The switcher leaves its first child the first time items arrive, and later pages
                // keep the content shown.
                if (mViewSwitcher.getDisplayedChild() == 0) {
                    mViewSwitcher.showNext();
                }
                if (isLoadMore) {
                    footerview.setState(XListViewFooter.STATE_NORMAL);
                }
                refresh(result.list);
            }
        } else if (result.type == AsyncResult.ResultType.EMPTY || result.type == AsyncResult.ResultType.ERROR) {
            // Empty and error results show the no-data text without a retry; FAILED below makes
            // the help text clickable so onClick can retry.
            mProgressBar.setVisibility(View.GONE);
            mHelpView.setText(R.string.data_load_empty);
            mHelpView.setOnClickListener(null);
            if (isLoadMore) {
                footerview.setState(XListViewFooter.STATE_DONE);
            }
        } else if (result.type == AsyncResult.ResultType.FAILED) {
            mProgressBar.setVisibility(View.GONE);
            mHelpView.setText(R.string.data_load_try);
            mHelpView.setOnClickListener(this);
            if (isLoadMore) {
                footerview.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        // Both flags are cleared for every result type, so loading can start again after a
        // failure.
        isLoadMore = false;
        isLoadding = false;
    }

    /**
     * 找到当前应该向哪一列添加控件
     */
    private LinearLayout findColumnToAdd() {
        // Each column is measured with unspecified specs so its height reflects all its children,
        // including views added since the last layout pass.
        firstColumn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        secondColumn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        thirdColumn.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        firstColumnHeight = firstColumn.getMeasuredHeight();
        secondColumnHeight = secondColumn.getMeasuredHeight();
        thirdColumnHeight = thirdColumn.getMeasuredHeight();
        // Only the first two columns compete, and ties go to the first: heights 400 and 380 choose
        // the second, and 380 and 380 choose the first.
        return firstColumnHeight <= secondColumnHeight ? firstColumn : secondColumn;
    }

    /**
     * page advances before the items are added, so the next request asks for the following page.
     * A menu's items are channels, the others ImageListBeans.
     */
    public void refresh(List<? extends TsouBean> result) throws Exception {
        // Each item goes to whichever column is shorter after the previous item was added, so
        // similar-sized items alternate between the two columns.
        page++;
        for (int i = 0; i < result.size(); i++) {
            findColumnToAdd().addView(getView(result.get(i)));
        }
    }

    /**
     * 生成单个商品的视图; a channel shows its title and picture and opens its own list.
     */
    private View getView(final TsouBean item) {
        View itemView = inflate(R.layout.mscroll_single_view, null);
        XImageView imageViewList = (XImageView) itemView.findViewById(R.id.imageViewList);
        TextView textViewList = (TextView) itemView.findViewById(R.id.textViewList);
        TextView price = (TextView) itemView.findViewById(R.id.price);
        TextView other = (TextView) itemView.findViewById(R.id.other);
        ImageView img_left_top = (ImageView) itemView.findViewById(R.id.img_left_top);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageViewList.getLayoutParams();
        // Image height is three eighths of the screen width stored in StaticConstant.sWidth, so a
        // width of 720 gives 270.
        lp.height = StaticConstant.sWidth * 3 / 8;
        // Non-ImageListBean items, such as the channels of a menu, get a null bean, which the
        // checks below use to skip badges, price and sales.
        final ImageListBean bean = item instanceof ImageListBean ? (ImageListBean) item : null;
        // When both flags are "1", the hot badge wins over the new badge.
        if (bean != null && bean.getIsHot().equals("1")) {
            img_left_top.setVisibility(View.VISIBLE);
            img_left_top.setImageResource(R.drawable.product_hot);
        } else if (bean != null && bean.getIsNew().equals("1")) {
            img_left_top.setVisibility(View.VISIBLE);
            img_left_top.setImageResource(R.drawable.product_new);
        } else {
            img_left_top.setVisibility(View.GONE);
        }
        ((View) img_left_top.getParent()).setVisibility(View.VISIBLE);
        textViewList.setText(item.getTitle());

        String image_url = item.getLogo();
        String Price = bean == null ? null : bean.getPrice2();
        // The price is shown only when present; "0.0" shows the no-quotation text, and any other
        // value is prefixed with the yuan sign, so "12.5" shows as ￥12.5.
        if (Price != null && !Price.equals(null)) {
            price.setVisibility(View.VISIBLE);
            if ("0.0".equals(Price)) {
                price.setText(R.string.no_quotation);
            } else {
                price.setText("￥" + Price);
            }
        }
        imageViewList.setImageURL(image_url, false);

        ((View) img_left_top.getParent()).setTag(R.layout.pro_0_item, bean);
        ((View) img_left_top.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a bean are cast to ChannelBean and open their own list; products
                // read the bean back from the tag set on this view and open the product page.
                if (bean == null) {
                    new Skip(mContext).skipToListActivity((ChannelBean) item);
                    return;
                }
                ImageListBean bean = (ImageListBean) v.getTag(R.layout.pro_0_item);
                String proid = bean.getProid();
                new Skip(mContext).skipToProductContentActivity(proid, mType, mTypeID, "", bean, bean);
            }
        });
        // The sales count is suffixed with a "people bought" phrase, so 30 shows as 30人购买;
        // channels get empty text.
        other.setText(bean == null ? "" : bean.getNumsale() + "人购买");
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // Retry after a FAILED result: shows the loading text and progress, requests again without
        // the banner, and removes the listener so repeated taps do not queue extra requests.
        if (v.getId() == R.id.listHelpText) {
            mHelpView.setText(R.string.data_loading);
            mProgressBar.setVisibility(View.VISIBLE);
            getData(false);
            mHelpView.setOnClickListener(null);
        }
    }

    @Override
    protected boolean isNeedRefreshed() {
        return true;
    }

    /**
     * Footer placed under the columns that shows either a hint text or a progress bar, depending
     * on the state passed to setState.
     */
    private class XListViewFooter extends LinearLayout {

        private Context mContext;
        private View mContentView;
        private View mProgressBar;
        public TextView mHintView;
        /** 普通状态，显示提示文字 */
        public static final int STATE_NORMAL = 0;
        /** 上拉到一定距离状态 */
        public static final int STATE_READY = 1;
        /** 加载更多状态 */
        public static final int STATE_LOADING = 2;
        /** 到达底部 状态 */
        public static final int STATE_DONE = 3;

        /**
         * 当前UI状态
         * 
         * @param state
         *            the state
         */
        public void setState(int state) {
            // Both views are hidden first, then one is shown for the state; STATE_NORMAL and any
            // unknown value show the normal hint.
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                mHintView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.xlistview_footer_hint_ready);
            } else if (state == STATE_LOADING) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (state == STATE_DONE) {
                mHintView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.xlistview_footer_hint_done);
            } else {
                mHintView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.xlistview_footer_hint_normal);
            }
        }

        /**
         * Instantiates a new x footer.
         * 
         * @param context
         *            the context
         */
        public XListViewFooter(Context context) {
            super(context);
            // All constructors share initView; the listSize argument of the second one is not
            // used.
            initView(context);
        }

        /**
         * Instantiates a new x listview footer.
         * 
         * @param context
         *            the context
         * @param listSize
         *            the list size
         */
        public XListViewFooter(Context context, int listSize) {
            super(context);
            initView(context);
        }

        /**
         * Instantiates a new x listview footer.
         * 
         * @param context
         *            the context
         * @param attrs
         *            the attrs
         */
        public XListViewFooter(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        /**
         * Sets the bottom margin.
         * 
         * @param height
         *            the new bottom margin
         */
        public void setBottomMargin(int height) {
            // Negative heights are ignored and leave the current margin as it is.
            if (height >= 0) {
                LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
                lp.bottomMargin = height;
                mContentView.setLayoutParams(lp);
            }
        }

        /**
         * Gets the bottom margin.
         * 
         * @return the bottom margin
         */
        public int getBottomMargin() {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            return lp.bottomMargin;
        }

        /**
         * 不要加载更多了显示的UI
         */
        public void normal() {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * 用于显示正在加载时的UI
         */
        public void loading() {
            mHintView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Hide.
         */
        public void hide() {
            // Hiding collapses the content to zero height, and show restores wrap_content.
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = 0;
            mContentView.setLayoutParams(lp);
        }

        /**
         * Show.
         */
        public void show() {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            mContentView.setLayoutParams(lp);
        }

        /**
         * 初始化界面设置
         * 
         * @param context
         *            the context
         */
        private void initView(Context context) {
            mContext = context;
            LinearLayout moreView;
            try {
                // The inflated footer layout is wrapped in this view, and its content, progress
                // bar and hint are looked up for the state and size methods; an exception during
                // inflation is swallowed.
                moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
                if (moreView != null) {
                    addView(moreView);
                    moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    mContentView = moreView.findViewById(R.id.xlistview_footer_content);
                    mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
                    mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
                }
            } catch (Exception e) {
            }

        }
    }
}
