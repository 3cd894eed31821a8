/*
 * Loads a remote image through the shared sFinalBitmap loader into either the image or the
 * background, then shapes how it is drawn and sized. The set...URL methods record in mTask which
 * target is loading, and the loader callbacks read it. onLoadingStarted blanks that target,
 * onLoadingFailed arms a tap that reloads the stored URL, and onLoadingComplete keeps the bitmap
 * size for onMeasure. onDraw clips to a circle or rounded rectangle before the normal drawing, and
 * onMeasure can derive the height from the width.
 */
package tsou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import net.tsz.afinal.core.ImageLoadingListener;

import tsou.lib.R;
import tsou.lib.base.TsouApplication;
import tsou.lib.config.TsouConfig;

/**当使用边角圆角图片的时候
 *  有xml属性使用的方式 ,不再需要使用 radiiBottomLeft、topLeft
 *  使用 radii 属性统一设置四个角
 */

@SuppressLint("DefaultLocale")
public class XImageView extends ImageView implements ImageLoadingListener, View.OnClickListener
{
	private final int TASK_IMAGE = 1;
	private final int TASK_BACKGROUND = 2;
	private int mImageHeight;
	private int mImageWidth;

	private String mUrl;																//图片链接网址
	private boolean isAnimation = true;									//是否显示图片加载出来动画
	/**
	 * 0 until a load method sets it; any value other than TASK_IMAGE is handled as a background
	 * load.
	 */
	private int mTask = 0;																//当前图片任务
	private boolean isZoom = false;
	private boolean isRound = false;
	private int mRoundColor = Color.BLACK;
	private boolean isShowImage = true;									//是否显示 图片
	private PaintFlagsDrawFilter pdf;
	private PorterDuffXfermode xfermode;
	/**
	 * Height-to-width factor used by onMeasure when no zoomed bitmap size applies; 0 turns it off.
	 */
	private float mZoomSize = 0;

	private boolean isRoundCorner;

	private View.OnClickListener mOnClickListener;

	private float radii;

	public float getRadii() {
		return radii;
	}
	public void setRadii(float radii) {
		this.radii = radii;
	}
	private float radiiTopLeft;													//四个角的圆角半径
	private float radiiTopRight;

	private float radiiBottomLeft;
	private float radiiBottomRight;

	public XImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XImageView);
		isZoom = a.getBoolean(R.styleable.XImageView_isZoom, false);										//是否缩放
		isAnimation = a.getBoolean(R.styleable.XImageView_isAnimation, true);						//是否显示动画
		isRound = a.getBoolean(R.styleable.XImageView_isRound, false);									//是否显示圆角
		isRoundCorner = a.getBoolean(R.styleable.XImageView_isRoundCorner, false);				//是否四个角都有圆角
		isShowImage = a.getBoolean(R.styleable.XImageView_isShowImage, true);							//是否显示图片
		mRoundColor = a.getColor(R.styleable.XImageView_roundColor, Color.BLACK);				//圆角边框颜色
		this.radii = a.getFloat(R.styleable.XImageView_radii, 0);												// 角度
		radiiTopLeft = a.getFloat(R.styleable.XImageView_radiiTopLeft, 0);
		radiiTopRight = a.getFloat(R.styleable.XImageView_radiiTopRight, 0);
		radiiBottomLeft = a.getFloat(R.styleable.XImageView_radiiBottomLeft, 0);
		radiiBottomRight = a.getFloat(R.styleable.XImageView_radiiBottomRight, 0);
		mZoomSize = a.getFloat(R.styleable.XImageView_zoomSize,0);

		a.recycle();
		// A non-zero radii attribute replaces all four per-corner values and turns on corner
		// rounding.
		if(radii != 0){
			radiiBottomRight = radiiBottomLeft = radiiTopRight = radiiTopLeft = radii;
			isRoundCorner = true;
		}

		if (isZoom&&getDrawable()!=null){
			setImageDrawable(getDrawable());
		}

		if (isRound || isRoundCorner){
			invalidate();
		}

		if (!isShowImage){
			super.setImageDrawable(null);
		}
	}

	public XImageView(Context context)
	{
		this(context, null);
	}

	public XImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * 设置图片圆形显示,默认有边框
	 * deprecated Use {@link #setRound(boolean, int)} instead.
	 * @param isRound
	 */
	@Deprecated
	public void setRound(boolean isRound)
	{
		this.isRound = isRound;
	}

	/**
	 * 设置 边框 颜色
	 * @param roundColor
	 * deprecated use {@link #setRound(boolean, int)} instead
	 */
	@Deprecated
	public void setRoundColor(int roundColor)
	{
		this.mRoundColor = roundColor;
	}

	/**
	 * 设置图片圆形显示,默认有边框
	 * @param isRound
	 * @param roundColor
	 */
	public void setRound(boolean isRound, int roundColor)
	{
		this.isRound = isRound;
		this.mRoundColor = roundColor;
	}

	/**
	 * 设置图片四角显示圆角
	 * @param isRoundCorner
	 */
	public void setRoundCorner(boolean isRoundCorner){
		this.isRoundCorner = isRoundCorner;
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		float h = getHeight();
		float w = getWidth();

		float cx = w / 2;
		float cy = h / 2;

		canvas.setDrawFilter(pdf); // 抗锯齿，让斜线、圆角、椭圆更平滑
		if (isRound){//是否圆角显示
			Path p = new Path();
			// The circle fits the shorter side, e.g. 200x100 gives radius 50 at the center.
			float radius = Math.min(cx, cy);
			p.addCircle(cx, cy, radius, Path.Direction.CW);
			canvas.clipPath(p);
		}else if (isRoundCorner){		//添加图片四个边角为圆角显示
			try {
				Path p = new Path();
				RectF rectF = new RectF(0, 0, (int) w, (int) h);
				// The eight values are x and y radius pairs for top-left, top-right, bottom-right
				// and bottom-left. Each x comes from that corner's value, while every y radius is
				// radiiTopLeft scaled by h/w, e.g. w 200, h 100 and radiiTopLeft 20 give y radius
				// 10.
				float bottomRight = radiiTopLeft *1.0f / w * h;
				float bottomLeft = radiiTopLeft*1.0f / w * h;
				float topRight = radiiTopLeft*1.0f / w * h;
				float topLeft = radiiTopLeft*1.0f / w * h;
				p.addRoundRect(rectF, new float[]{radiiTopLeft, topLeft, radiiTopRight, topRight, radiiBottomRight, bottomRight, radiiBottomLeft, bottomLeft}, Path.Direction.CW);
				canvas.clipPath(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The clip is set before the image is drawn and stays in force for the ring below.
		super.onDraw(canvas);

		if (isRound)
		{
			Paint p = new Paint();
			p.setColor(mRoundColor);
			p.setAntiAlias(true);

			p.setStyle(Paint.Style.STROKE);
			p.setXfermode(xfermode);
			// The 10px stroke is centered on the clipped circle's edge, so only its inner 5px
			// show, blended by MULTIPLY with the image beneath.
			p.setStrokeWidth(10);

			canvas.drawCircle(cx, cy, Math.min(cx, cy), p);
			p.setXfermode(null);
		}
	}

	/**
	 * 设置图片加载动画标记
	 * @param isAnimation
	 */
	public void setAnimation(boolean isAnimation){
		this.isAnimation = isAnimation;
	}

	/**
	 * 加载网络图片调用
	 * @param url
	 */
	public void setImageURL(String url)
	{
		setImageURL(url, isZoom);
	}


	/**
	 * 加载网络图片调用
	 * @param url
	 */
	public void setImageURL8(String url){
		setImageURL8(url, isZoom);
	}
	/**
	 * Leaves mTask as it was, so on a fresh view the start and retry handlers take the background
	 * branch.
	 */
	public void setImageURL8(String url,boolean isZoom){
		this.isZoom = isZoom;
		loadImage(url);

	}

	public void setImageURL(String url,boolean isZoom)
	{
		this.setImageURL(url, isZoom, true);
	}

	public void setImageURL(String url,boolean isZoom, @Deprecated boolean isCacheInMemory)
	{
		mTask = TASK_IMAGE;
		loadImage(url,isZoom, isCacheInMemory, isShowImage);
	}

	public void setImageURL(String url,boolean isZoom, @Deprecated boolean isCacheInMemory, boolean isShowImage)
	{
		mTask = TASK_IMAGE;
		loadImage(url,isZoom, isCacheInMemory, isShowImage);
	}

	public void setBackgroundURL(String url)
	{
		setBackgroundURL(url, isZoom);
	}

	public void setBlogBackgroundURL(String url){
		setBlogBackgroundURL(url, isZoom);
	}

	public void setBackgroundURL(String url,boolean isZoom)
	{
		this.setBackgroundURL(url, isZoom, true);
	}

	public void setBlogBackgroundURL(String url,boolean isZoom){
		this.setBlogBackgroundURL(url, isZoom, true);
	}

	public void setBackgroundURL(String url, boolean isZoom, @Deprecated boolean isCacheInMemory)
	{
		mTask = TASK_BACKGROUND;
		loadImage(url, isZoom, isCacheInMemory, isShowImage);
	}

	public void setBlogBackgroundURL(String url, boolean isZoom, @Deprecated boolean isCacheInMemory){
		mTask = TASK_BACKGROUND;
		loadBlogImage(url, isZoom, isCacheInMemory, isShowImage);
	}

	public void setBackgroundURL(String url, boolean isZoom, boolean isCacheInMemory, boolean isShowImage)
	{
		mTask = TASK_BACKGROUND;
		loadImage(url,isZoom,isCacheInMemory,isShowImage);
	}

	private void loadImage(String url,boolean isZoom, boolean isCacheInMemory, boolean isShowImage)
	{
		this.isZoom = isZoom;
		this.isShowImage = isShowImage;
		loadImage(url);
	}
	private void loadBlogImage(String url,boolean isZoom, boolean isCacheInMemory, boolean isShowImage){
		this.isZoom = isZoom;
		this.isShowImage = isShowImage;
		loadBlogImage(url);
	}

	private void loadImage(String url)
	{
		// The scheme check ignores case; a relative path is appended to the app server's upload
		// base, and null passes through unchanged.
		if (url != null && !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
			url = "http://appserver.example/MobiSoftManage/upload/"+url;
		}
		mUrl = url;
		try {
			// The view is both the target and the listener, so the callbacks below fire for this
			// load; exceptions from the loader are swallowed.
			TsouApplication.sFinalBitmap.display(this,url,this);
		}catch (Exception e){

		}
	}
	
	private void loadBlogImage(String url) {
		// Same as loadImage, but with the blog upload base and a log of the final address.
		if (url != null && !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
			url = "http://appserver.example/MobiSoft/upload/"+url;
		}
		mUrl = url;
		Log.i("test", "图片地址 ： "+url);
		try {
			TsouApplication.sFinalBitmap.display(this,url,this);
		}catch (Exception e){

		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
		// Shows an empty drawable in the target being loaded, replacing whatever picture was
		// there.
		if(mTask == TASK_IMAGE)
			super.setImageDrawable(new BitmapDrawable(getResources()));
		else
			super.setBackgroundDrawable(new BitmapDrawable(getResources()));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view)
	{
		// Arms tap-to-retry only when no other click listener is set and the parent is not an
		// AdapterView, where item clicks belong to the list. Once set, mOnClickListener is this
		// view, so later failures do not re-register.
		if (mOnClickListener == null&&!(getParent() instanceof AdapterView))
			setOnClickListener(this);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null){
			// Stored for onMeasure; no layout is requested here, so the size applies at the next
			// measure pass.
			mImageWidth = loadedImage.getWidth();
			mImageHeight = loadedImage.getHeight();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		// Zoom with a known bitmap size wins, e.g. a 400x300 bitmap in a 1080px width gives height
		// 810. Otherwise a zoomSize of 0.5 at 1080px gives 540; failing both, normal ImageView
		// measuring applies.
		if (mImageWidth != 0 && mImageHeight != 0&&isZoom){
			width = MeasureSpec.getSize(widthMeasureSpec);
			int heightScale = (int) ((float) mImageHeight * width / mImageWidth);
			setMeasuredDimension(width, heightScale);
		}else if (mZoomSize != 0){
			width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * mZoomSize);
			setMeasuredDimension(width, height);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}




	@Override
	public void onClick(View v)
	{
		// Retries the last URL as the same kind of load; setImageURL sets mTask to TASK_IMAGE
		// again.
		if (mTask == TASK_IMAGE)
		{
			setImageURL(mUrl, isZoom);
		}
		else
		{
			setBackgroundURL(mUrl, isZoom);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		super.setOnClickListener(l);
		// Recording the listener lets onLoadingFailed tell whether a click handler is already in
		// place.
		this.mOnClickListener = l;
	}


	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams lp = super.getLayoutParams();
		// Never returns null: a detached view gets a fresh match-parent params object that is not
		// attached to the view.
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return lp;	
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (TsouConfig.Is_Debug) {
			Log.i("test", "onDetachedFromWindow"+(getDrawingCache()!=null));
		}
		// The loader is shared across the application, so detaching any one of these views empties
		// its caches for every view.
		TsouApplication.sFinalBitmap.clearCache();
		TsouApplication.sFinalBitmap.clearMemoryCache();
		System.gc();
	}
}
