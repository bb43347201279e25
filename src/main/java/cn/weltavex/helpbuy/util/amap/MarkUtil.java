/*
 * Renders a map marker as a bitmap: a white rounded box with a coloured border and a downward
 * arrow, an icon on the left, and the name over a five-star trust line on the right. drawBitmap
 * sizes everything from the screen density and the widest text. getMarkColor picks the colour from
 * the mark type, and getStars turns the trust value into the star string.
 */
package cn.weltavex.helpbuy.util.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws the map markers of shops and couriers.
 */
public class MarkUtil {

	/** 快递员标记颜色 */
	private static final int COURIER_COLOR = Color.rgb(0xF5, 0x7C, 0x00);
	/** 商家标记颜色，按商家类型轮换 */
	private static final int[] SHOP_COLORS = { Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x8E, 0x24, 0xAA),
			Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x00, 0x89, 0x7B) };

	/**
	 * A rounded box pointing down at the position: on the left the head picture, or without one a
	 * plain shape in the colour of the mark type (a circle for couriers, type 0, a square for
	 * shops); on the right the name and the trust value as five stars.
	 */
	public static Bitmap drawBitmap(Context context, String name, float trust, Bitmap head, int markType) {
		float density = context.getResources().getDisplayMetrics().density;
		int color = getMarkColor(markType);
		String title = name == null ? "" : name;
		String stars = getStars(trust);

		Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		namePaint.setColor(Color.BLACK);
		namePaint.setTextSize(12 * density);
		Paint starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		starPaint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
		starPaint.setTextSize(10 * density);

		// Sizes are dp scaled by density. At density 2 with 100 px of text, width = ceil(24 + 64 +
		// 100) = 188, boxHeight = 80 and height = 92.
		float pad = 4 * density;
		float icon = 32 * density;
		float arrow = 6 * density;
		float textWidth = Math.max(namePaint.measureText(title), starPaint.measureText(stars));
		int width = (int) Math.ceil(pad * 3 + icon + textWidth);
		float boxHeight = pad * 2 + icon;
		int height = (int) Math.ceil(boxHeight + arrow);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// 外框和指向位置的箭头
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(Color.WHITE);
		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setColor(color);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(density);
		Path arrowPath = new Path();
		// The arrow starts one density above the box bottom and is drawn before the box, so the
		// box covers its top edge and no gap shows between them.
		arrowPath.moveTo(width / 2f - arrow, boxHeight - density);
		arrowPath.lineTo(width / 2f + arrow, boxHeight - density);
		arrowPath.lineTo(width / 2f, height);
		arrowPath.close();
		Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setColor(color);
		canvas.drawPath(arrowPath, arrowPaint);
		// Insetting by half the stroke width keeps the whole border line inside the bitmap.
		RectF box = new RectF(density / 2, density / 2, width - density / 2, boxHeight - density / 2);
		canvas.drawRoundRect(box, 6 * density, 6 * density, fill);
		canvas.drawRoundRect(box, 6 * density, 6 * density, border);

		// 头像或类型图形
		RectF iconRect = new RectF(pad, pad, pad + icon, pad + icon);
		if (head != null) {
			// A null source rect scales the whole head picture into the icon square, whatever its
			// size or aspect.
			canvas.drawBitmap(head, null, iconRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		} else {
			Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
			shape.setColor(color);
			if (markType == 0) {
				canvas.drawOval(iconRect, shape);
			} else {
				canvas.drawRoundRect(iconRect, 4 * density, 4 * density, shape);
			}
		}

		// 名称和信任值
		float textX = pad * 2 + icon;
		// ascent is negative, so this puts the top of the name at pad; the star line's descenders
		// end pad above the box bottom.
		canvas.drawText(title, textX, pad - namePaint.ascent(), namePaint);
		canvas.drawText(stars, textX, boxHeight - pad - starPaint.descent(), starPaint);
		return bitmap;
	}

	private static int getMarkColor(int markType) {
		if (markType == 0) {
			return COURIER_COLOR;
		}
		// Shop types cycle through the five colours, so types 1 and 6 share a colour.
		return SHOP_COLORS[Math.abs(markType) % SHOP_COLORS.length];
	}

	/**
	 * The trust value rounded to whole stars out of five, e.g. 3.6 gives "★★★★☆".
	 */
	private static String getStars(float trust) {
		// The value is clamped to 0..5. For example, 2.4 rounds to 2 full stars and 2.5 rounds up
		// to 3; 7 gives all full stars and -1 all empty.
		int full = Math.max(0, Math.min(5, Math.round(trust)));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			sb.append(i < full ? '★' : '☆');
		}
		return sb.toString();
	}

}
