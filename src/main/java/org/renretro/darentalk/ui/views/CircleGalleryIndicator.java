package org.renretro.darentalk.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A row of circles under the focus gallery, one per item; the selected item's circle is filled
 * white, the others grey.
 */
public class CircleGalleryIndicator extends View {

	private int mTotal = 0;

	private int mCurrent = 0;

	private float mRadius;

	private float mSeparation;

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleGalleryIndicator(Context context) {
		super(context);
		init();
	}

	public CircleGalleryIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSeparation = 8 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.FILL);
		mInactivePaint.setColor(Color.GRAY);
	}

	/**
	 * Follows the gallery's selection.
	 */
	public void setViewFlow(HTGallery gallery) {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrent = position;
				invalidate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Sets the number of circles.
	 */
	public void setTotal(int total) {
		mTotal = total;
		if (mCurrent >= total) {
			mCurrent = 0;
		}
		requestLayout();
		invalidate();
	}

	private float getContentWidth() {
		return mTotal <= 0 ? 0 : mTotal * 2 * mRadius + (mTotal - 1) * mSeparation;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(getContentWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = (getWidth() - getContentWidth()) / 2 + mRadius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mTotal; i++) {
			canvas.drawCircle(x, y, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
			x += 2 * mRadius + mSeparation;
		}
	}
}
