/*
 * Draws its text as vertical columns running right to left, one character at a time, in place of
 * normal TextView text. onMeasure stores the offered width and height. showText uses them together
 * with optional per-column heights, a column limit and an optional rule beside each character. CJK
 * characters are drawn upright, while others are drawn along a vertical path.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import tsou.lib.activity.AppStart;

/**
 * A text view that draws text vertically
 * 文字竖排的自定义控件
 */
public class VerticalTextView extends TextView
{
	private int width = -1;
	private int height = -1;
	/**
	 * Start offset of the first column only; later columns restart at 0.
	 */
	private float top = 0;
	/**
	 * An ARGB color, black until setColor passes another.
	 */
	private int color = Color.BLACK;


	private Matrix matrix;
	private Path path;
	private Paint paint = new Paint();

	public VerticalTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Text size is copied once here, so later text-size changes on the view do not reach this
		// paint.
		paint.setTextSize(getTextSize());

		path = new Path();
		// A straight downward line from the origin; characters drawn on it come out rotated, and
		// the draw offsets place them in the current column.
		path.lineTo(0, 1000);
	}

	protected void onDraw(Canvas canvas)
	{
		// TextView's own drawing is not invoked, so only the vertical text appears.
		paint.setColor(getColor());
		showText(canvas, getText().toString());
	}

	private int linecount;	//最多显示行数
	private boolean has_line;	//是否有竖线
	private int[] lineHeight;	//每行的高度

	private void showText(Canvas canvas, String content)
	{
		try {
			int len = content.length();
			float tmp;
			// The first column sits at the right edge, inset by one character's width plus a
			// margin scaled by the app's width ratio.
			int text_x = (int) (width - paint.measureText("我", 0, 1) - 10.0 * AppStart.scaleRate_W);
			float text_y = 0 + top;

			int number = 1;	//第几列
			for (int i = 0; i < len; i++)
			{
				char singleWord = content.charAt(i);
				tmp = paint.measureText(content, i, i + 1);
				StringBuffer text = new StringBuffer();
				text.append(singleWord);

				// 超出当前列高度时换列，达到最多列数时画省略号并结束
				if (lineHeight != null){
					if ((text_y + tmp + 10) > lineHeight[number - 1]){
						// This is linecount <= number, so with the default 0, or with 1, only one
						// column is drawn; when the limit column fills, three dots mark the cut
						// and drawing stops.
						if (linecount < number || linecount == number){
							canvas.drawText(".", text_x + tmp / 2, text_y + 10, paint);
							canvas.drawText(".", text_x + tmp / 2, text_y + 20, paint);
							canvas.drawText(".", text_x + tmp / 2, text_y + 30, paint);
							break;
						}
						number++;
						// Each new column moves left by one and a half character widths, e.g. 40px
						// characters give a 60px step.
						text_x = (int) (text_x - 3 * tmp / 2);
						text_y = 0;
					}
				}else{
					if ((text_y + tmp + 10) > height){
						if (linecount < number || linecount == number){
							canvas.drawText(".", text_x + tmp / 2, text_y + 10, paint);
							canvas.drawText(".", text_x + tmp / 2, text_y + 20, paint);
							canvas.drawText(".", text_x + tmp / 2, text_y + 30, paint);
							break;
						}
						number++;
						text_x = (int) (text_x - 3 * tmp / 2);
						text_y = 0;
					}
				}

				// Upright glyphs draw from their baseline, so y advances before drawing; path text
				// starts at its offset, so y advances after.
				if (isChinese(singleWord)){
					text_y += tmp;
					if (has_line){
						canvas.drawLine(text_x - 5, text_y - tmp, text_x - 4, text_y, paint);
					}
					canvas.drawText(text.toString(), text_x, text_y, paint);
				}
				else{
					if (has_line){
						canvas.drawLine(text_x - 5, text_y, text_x - 4, text_y + tmp, paint);
					}
					canvas.drawTextOnPath(text.toString(), path, text_y, -text_x - 5, paint);
					text_y += tmp;
				}
			}
		}catch (Exception e){}
	}

	private boolean isChinese(char c){
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION 
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
			return true;
		}
		return false;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Takes the offered sizes as they are, in any measure mode, and keeps them for showText.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public int getLinecount() {
		return linecount;
	}

	public void setLinecount(int linecount) {
		this.linecount = linecount;
	}

	public boolean isHas_line() {
		return has_line;
	}

	public void setHas_line(boolean has_line) {
		this.has_line = has_line;
	}


	/**
	 * Per-column height limits, indexed by column number minus one; when null, the view height
	 * applies to every column.
	 */
	public void setLineHeight(int[] lineHeight) {
		this.lineHeight = lineHeight;
	}
}
