/*
 * A TextView that draws its own text line by line from the layout's line breaks. It justifies
 * every line except the last by spreading the spare width between characters. onDraw measures each
 * line and passes it to drawJustifiedLine, which reads the baseline currentY and measuredWidth
 * from fields set in onDraw.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int currentY;
	private int measuredWidth;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		measuredWidth = getMeasuredWidth();
		String text = getText().toString();
		// currentY is a baseline; starting it at the text size puts the first line's glyphs below
		// the top edge.
		currentY = 0;
		currentY += getTextSize();

		Layout layout = getLayout();
		if (layout != null) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			// The line step is the font height scaled by the layout's line-spacing settings, so
			// the view's spacing attributes still apply.
			textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
					.getSpacingAdd());

			for (int i = 0; i < layout.getLineCount(); i++) {
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i);

				float width = StaticLayout.getDesiredWidth(text, lineStart,
						lineEnd, getPaint());

				String line = text.substring(lineStart, lineEnd);

				// Lines ending in a newline, and the final line, are drawn at their natural width
				// instead of stretched.
				if (i < layout.getLineCount() - 1) {
					if (isJustifiable(line)) {
						drawJustifiedLine(canvas, lineStart, line, width);
					} else {
						canvas.drawText(line, 0, currentY, paint);
					}
				} else {
					canvas.drawText(line, 0, currentY, paint);
				}

				currentY += textHeight;
			}
		}
	}

	// 两端对齐绘制一行：把剩余宽度平均分配到字符之间
	private void drawJustifiedLine(Canvas canvas, int start, String line,
			float width) {
		float currentX = 0;
		String currentLine = null;

		// A leading pair of spaces is drawn unstretched and cut off, so the indent keeps its
		// natural width.
		if (hasIndent(start, line)) {
			currentX = 0;
			currentLine = "  ";
			canvas.drawText(currentLine, currentX, currentY, getPaint());
			currentX += StaticLayout.getDesiredWidth(currentLine, getPaint());
			line = line.substring(2, line.length());

		}

		int lineLen = line.length();

		int k = 0;
		// Two leading 0x3000 characters are likewise drawn as a fixed indent, and k makes the loop
		// skip them.
		if (lineLen > 2
				&& line.charAt(0) == (char) Integer.parseInt("3000", 16)
				&& line.charAt(1) == (char) Integer.parseInt("3000", 16)) {
			currentLine = line.substring(0, 2);
			float indentWidth = StaticLayout.getDesiredWidth(currentLine, getPaint());
			canvas.drawText(currentLine, currentX, currentY, getPaint());
			currentX += indentWidth;
			k = 2;
		}

		// Gap added after each stretched character: e.g. a 300px view, a 280px line and 11
		// characters with k = 0 give 20 / 10 = 2px.
		float diff = (measuredWidth - width) / (lineLen - k - 1);

		for (int i = k; i < line.length(); i++) {
			currentLine = String.valueOf(line.charAt(i));
			float charWidth = StaticLayout.getDesiredWidth(currentLine, getPaint());
			canvas.drawText(currentLine, currentX, currentY, getPaint());
			currentX += charWidth + diff;
		}
	}

	private boolean hasIndent(int start, String line) {
		boolean hasIndent = false;

		if (line.length() > 3 && line.charAt(0) == ' '
				&& line.charAt(1) == ' ') {
			hasIndent = true;
		}

		return hasIndent;
	}

	private boolean isJustifiable(String line) {
		return (line != null) && (line.length() != 0)
				&& line.charAt(line.length() - 1) != '\n';
	}
}
