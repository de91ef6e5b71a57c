/*
 * Shows a 10 by 10 grid of colour swatches and reports the chosen colour to an
 * OnColorPickerListener. init fills the grid once, and onDraw lays it out from the view's size.
 * The D-pad moves a highlighted cell and Enter or centre picks it. A touch picks the cell under
 * the finger without moving the highlight. Both paths end in performColorPick.
 */
package cc.galledor.cloudfoxtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.utils.UIHelper;

public class ColorPickerView extends View {
	/**
	 * Indexed as [row][column], that is [y][x]: rows step through lightness and columns through
	 * hue.
	 */
	private int[][] colors;
	private int borderColor;
	private int borderWidth;
	private int cellMargin;
	/**
	 * x is the column and y the row. It starts at 0,0 and only onKeyDown changes it.
	 */
	private Point selectedPosition;
	private Paint mPaint;
	private OnColorPickerListener mOnColorPickerListener;

	public ColorPickerView(Context context){
		super(context);
		init();
	}

	public ColorPickerView(Context context,@Nullable AttributeSet attrs){
		super(context,attrs);
		init();
	}

	public ColorPickerView(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
		super(context,attrs,defStyleAttr);
		init();
	}

	@RequiresApi(api = 21)
	public ColorPickerView(Context context,@Nullable AttributeSet attrs,int defStyleAttr,int defStyleRes){
		super(context,attrs,defStyleAttr,defStyleRes);
		init();
	}

	private void init(){
		setFocusable(true);
		requestFocus();

		cellMargin=UIHelper.dp2px(5f);
		selectedPosition=new Point();
		borderColor=getResources().getColor(R.color.colorAccent);
		borderWidth=cellMargin/2;
		mPaint=new Paint();
		colors=new int[10][10];
		// With 10 columns the step is 36, so hues run 0, 36, … 324.
		int step=360/colors.length;

		float[] hsl={0,1.0f,0};
		for(int i=0;i<colors.length;i++)
			for(int j=0;j<colors[i].length;j++) {
				hsl[0]=j*step;
				// Lightness runs from 0 to 0.9, so row 0 would come out all black before the loop
				// below overwrites it.
				hsl[2]=i/(float)colors.length;
				colors[i][j]=ColorUtils.HSLToColor(hsl);
			}
		// the first row is replaced by a gray scale
		step=255/colors.length;
		// The step is 255/10 = 25, giving grays 0, 25, … 225 across the columns of row 0.
		for(int i=0;i<colors.length;i++) {
			int gray=i*step;
			colors[0][i]=Color.rgb(gray,gray,gray);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tx=event.getX();
		float ty=event.getY();
		boolean res=true;
		// Touches in the margin band go to default handling. Every touch inside is consumed, but
		// only ACTION_UP picks.
		if(tx<cellMargin||ty<cellMargin||tx>getWidth()-cellMargin||ty>getHeight()-cellMargin)
			res=super.onTouchEvent(event);
		else if(event.getAction()== MotionEvent.ACTION_UP){
			// The pixel position is divided by the integer cell size. For example, with width 500
			// each cell is 50, so tx 260 gives 5.2 and column 5. The clamp keeps the right and
			// bottom edges inside the grid.
			tx/=getWidth()/colors.length;
			ty/=getHeight()/colors[0].length;
			int x=Math.min((int)tx,colors[0].length-1);
			int y=Math.min((int)ty,colors.length-1);
			performColorPick(colors[y][x]);
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Each arrow moves one cell and clamps at the grid edge, so pressing past an edge only
			// redraws.
			selectedPosition.y=Math.max(selectedPosition.y-1,0);
			invalidate();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			selectedPosition.y=Math.min(selectedPosition.y+1,colors.length-1);
			invalidate();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			selectedPosition.x=Math.max(selectedPosition.x-1,0);
			invalidate();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			selectedPosition.x=Math.min(selectedPosition.x+1,colors[0].length-1);
			invalidate();
		} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			performColorPick(colors[selectedPosition.y][selectedPosition.x]);
		}
		// The arrows are handled here, so focus stays on the picker.
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT || super.onKeyDown(keyCode, event);
	}

	public void setOnColorPickerListener(OnColorPickerListener listener){
		mOnColorPickerListener=listener;
	}

	public OnColorPickerListener getOnColorPickerListener(){
		return mOnColorPickerListener;
	}

	private void performColorPick(int color){
		// With no listener set, the pick is dropped.
		if(mOnColorPickerListener!=null)
			mOnColorPickerListener.onColorPick(color);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(colors!=null){
			int width=getWidth()-cellMargin;
			int height=getHeight()-cellMargin;
			// For example, with cellMargin 10 and width 510, cells are 50 apart, start at x 20 and
			// fill 30 px each. The last cell ends at 500.
			int cellWidth=width/colors.length;
			int cellHeight=height/colors.length;
			float cellRealWidth=cellWidth-cellMargin*2;
			float cellRealHeight=cellHeight-cellMargin*2;
			float y;
			for(int i=0;i<colors.length;i++){
				y=cellMargin*2+cellHeight*i;
				for(int j=0;j<colors[i].length;j++){
					float x=cellMargin*2+cellWidth*j;
					// The highlight stroke is drawn first and lies about borderWidth/2 outside the
					// swatch, so the fill drawn next leaves it visible.
					if(i==selectedPosition.y&&j==selectedPosition.x){
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setStrokeWidth(borderWidth);
						mPaint.setColor(borderColor);
						canvas.drawRect(x-borderWidth,y-borderWidth,
								x+cellRealWidth+borderWidth,y+cellRealHeight+borderWidth,mPaint);
					}
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(colors[i][j]);
					canvas.drawRect(x,y,x+cellRealWidth,y+cellRealHeight,mPaint);
				}
			}
		}
	}

	public interface OnColorPickerListener{
		void onColorPick(int color);
	}
}
