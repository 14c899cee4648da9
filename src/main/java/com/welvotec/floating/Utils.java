/*
 * Static helpers for the floating package: resource lookup by name, a signature over sorted
 * request parameters, circular bitmap cropping, and percentage formatting and parsing.
 */
package com.welvotec.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.welvotec.utils.MD5Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

public class Utils {
	/**
	 * Returns 0 when the resource does not exist or the lookup throws.
	 */
	public static int resourceId(Context context, String name, String type) {
		int id = 0;
		try {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return id;
	}
	/**
	 * Keys are sorted, each pair is written as key=value&, the Token is appended and the result is
	 * hashed; {b=2, a=1} with Token T hashes "a=1&b=2&T". An empty map hashes the Token alone, and
	 * a null value is written as "null".
	 */
	public static String getmap(HashMap<String,String> hashMap,String Token){
		Object[] key_arr = hashMap.keySet().toArray();
		Arrays.sort(key_arr);
		StringBuilder builder = new StringBuilder();
		for (Object str : key_arr) {
			String value = hashMap.get(str);
			builder.append(str).append("=").append(value).append("&");
		}
		builder.append(Token);
		Log.e("xjh","加密后  "+MD5Utils.md5(builder.toString()));
		return MD5Utils.md5(builder.toString());
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// Taller images keep their top square and wider ones keep the centred square. For 200x100:
		// radius 50, clip 50, source (50,0)-(150,100), output 100x100. The halves use integer
		// division, so 101x100 gets clip 0 and its full width is squeezed into the square.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);// 画圆，作为裁剪区域

		// SRC_IN keeps the bitmap only where the circle was drawn and leaves the rest transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	/**
	 * Gives a percent with two decimals; when that rounds to 0.00%, one more decimal is added
	 * until a non-zero digit shows, so 1/100000 is 0.001, shown first as 0.00% and then as 0.001%.
	 * A zero denominator with a non-zero numerator gives 100%, and a zero numerator gives 0.00%.
	 */
	public static String Division(int son, int mom) {
		String tem = null;
		if (son != 0 && mom != 0) {
			DecimalFormat df1 = new DecimalFormat("0.00");
			double s = son;
			double m = mom;
			double d = s / m * 100;
			String str = df1.format(d) + "%";
			String zero = "0.00";
			while (str.equals(zero + "%")) {
				zero += "0";
				df1 = new DecimalFormat(zero);
				str = df1.format(d) + "%";
			}
			tem = str;
		} else if (son != 0 && mom == 0) {
			return "100%";
		} else
			tem = "0.00%";
		return tem;
	}
	/**
	 * "12.5%" gives 0.1250, rounded half up at four places. Input without "%" makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	public static BigDecimal perToDecimal(String per) {
		BigDecimal bigDecimal = null;
		int s = per.indexOf("%");
		String temp = per.substring(0, s);
		bigDecimal = new BigDecimal(temp);
		bigDecimal = bigDecimal.divide(new BigDecimal(100), 4, RoundingMode.HALF_UP);
		return bigDecimal;
	}
}
