/*
 * Draws a line chart with one int value per label in monthArray. It shows horizontal value
 * gridlines with five labels, a vertical gridline and label per month, and a dot for each value.
 * Lines join the dots, a translucent fill covers the area beneath them, and each value's text sits
 * near its dot. Callers set data and monthArray; nothing is drawn until both are non-null. All
 * spacing comes from the screen width read at construction, not from the view's measured size.
 */
package com.bririvan.shopService.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bririvan.shopService.bean.ScreenSizeBean;

public class ReportView extends View {


    private Paint textPaint, linePaint;
    private int marginLeft = 70, marginRight = 20, marginTop = 30, marginBottom = 10;
    /**
     * lineWidth and lineHeight are computed on the first draw. The offset makes each row 15 px
     * shorter than each column.
     */
    private int lineHeight, lineWidth, lineHeightOfferset = 15;
    private Paint pointPaint;
    private String[] moneyArray = new String[5];
    private String[] monthArray;
    /**
     * The y coordinate of every dot, filled while the dots are drawn and read back to draw the
     * connecting lines and the fill.
     */
    private float[] pointData;
    private Paint shadowPaint;

    // 显示的数据;一定要一一对应
    private int[] data;
    /**
     * Screen dimensions are read once, when the view is created.
     */
    private int width = ScreenSizeBean.getInstance().getScreenW();
    private int height = ScreenSizeBean.getInstance().getScreenH();
    private Paint dataPaint;

    public ReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#bac3cc"));
        textPaint.setTextSize(25);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#f37567"));
        pointPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#f37567"));
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#33f37567"));
        shadowPaint.setAntiAlias(true);

        dataPaint = new Paint();
        dataPaint.setColor(Color.parseColor("#bc5a4a"));
        dataPaint.setTextSize(30);
        dataPaint.setAntiAlias(true);
        dataPaint.setStrokeWidth(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arrays must be set. data needs at least monthArray.length entries, because data[i]
        // is read for every month.
        if (data == null || monthArray == null)
            return;
        // 计算出最大值
        int maxData = 0;
        // maxData starts at 0, so it is never below 0, even when every value is negative.
        for (int i = 0; i < data.length; i++) {
            if (maxData < data[i]) {
                maxData = data[i];
            }
        }

        moneyArray[0] = "      0";
        // Labels 1 to 4 are quarters of the maximum. For maxData 200 they are 50.0, 100.0, 150.0
        // and 200.0.
        for (int i = 1; i < moneyArray.length; i++) {
            moneyArray[i] = (i * (maxData / 4f)) + "";
        }

        //根据刻度设置PointData的大小
        if (pointData == null) {
            // Sized only on the first draw, so monthArray's length must not change afterwards. For
            // example, a width of 1080 with 12 months gives lineWidth 90 and lineHeight 75.
            pointData = new float[monthArray.length];
            lineWidth = width / monthArray.length;
            lineHeight = lineWidth - lineHeightOfferset;
        }
        // 绘制钱
        for (int i = moneyArray.length - 1; i >= 0; i--) {
            // Row i is drawn at lineHeight*i+marginTop, but its label goes on row 4-i, so the
            // largest value labels the top row. With lineHeight 75 and marginTop 30, the 0 label
            // sits at y 330 and the maximum at y 30.
            canvas.drawLine(marginLeft, lineHeight * i + marginTop,
                    width - marginRight, lineHeight * i + marginTop, textPaint);
            // Double.valueOf ignores the leading spaces of the zero label, so that label prints as
            // 0.0.
            canvas.drawText(String.format("%.1f", Double.valueOf(moneyArray[i])),
                    marginLeft - 60, (moneyArray.length - 1 - i) * (lineHeight)
                            + marginTop, textPaint);
        }
        // 绘制月份
        for (int i = 0; i < monthArray.length; i++) {
            canvas.drawLine(lineWidth * i + marginLeft, 0, lineWidth * i
                            + marginLeft, (moneyArray.length - 1)
                            * (lineHeight) + marginTop, textPaint
            );
            canvas.drawText(monthArray[i], lineWidth * i + marginLeft - 40,
                    (moneyArray.length - 1) * (lineHeight) + marginTop + 30,
                    textPaint);
            // 获取到高
            float dataHeight = ((moneyArray.length - 1) * (lineHeight));
            // Scales the value to the chart height. A value of 100 with maxData 200 and dataHeight
            // 300 gives pointHeight 150, so the dot is drawn at y 300-150+30 = 180.
            float pointHeight = data[i] * (dataHeight / (maxData * 1f));
            canvas.drawCircle(lineWidth * i + marginLeft, dataHeight
                            - pointHeight + marginTop, 10, pointPaint
            );
            pointData[i] = dataHeight - pointHeight + marginTop;

        }
        // 绘制线

        float startX = marginLeft;
        // The fill polygon starts and ends on the baseline. It rises to the first dot, follows the
        // dots, and drops from the last dot, so only the area under the line is shaded.
        float startY = (moneyArray.length - 1) * (lineHeight) + marginTop;
        float endX = (monthArray.length - 1) * lineWidth + marginLeft;
        float endY = startY;
        Path path = new Path();
        path.moveTo(startX, startY);
        for (int i = 1; i < pointData.length; i++) {
            canvas.drawLine((i - 1) * lineWidth + marginLeft, pointData[i - 1],
                    lineWidth * i + marginLeft, pointData[i], linePaint
            );
            // Each pass adds dot i-1 to the path; the last dot is added right after the loop.
            path.lineTo((i - 1) * lineWidth + marginLeft, pointData[i - 1]);
        }
        path.lineTo((pointData.length - 1) * lineWidth + marginLeft, pointData[pointData.length - 1]);
        path.lineTo(endX, endY);
        path.lineTo(startX, startY);
        path.close();
        canvas.drawPath(path, shadowPaint);

        //绘制数据
        for (int i = 0; i < monthArray.length; i++) {
            // 获取到高
            float dataHeight = ((moneyArray.length - 1) * (lineHeight));
            float pointHeight = data[i] * (dataHeight / (maxData * 1f));
            // The text baseline sits 15 px above the dot's centre. Its x is 20 px left of the dot,
            // since 50 is marginLeft minus 20.
            canvas.drawText(data[i] + "", lineWidth * i + 50, dataHeight
                            - pointHeight + 15, dataPaint);
        }
    }

    public int[] getData() {
        return data;
    }

    /**
     * Stores the array itself and does not call invalidate, so the chart changes only when the
     * view is next drawn.
     */
    public void setData(int[] data) {
        this.data = data;
    }

    public String[] getMonthArray() {
        return monthArray;
    }

    public void setMonthArray(String[] monthArray) {
        this.monthArray = monthArray;
    }
}
