/*
 * Draws a 270-degree network-speed gauge and moves its needle and green overlays to match a speed
 * given in bytes per second. setInternetSpeed formats the speed text, maps the speed to a target
 * angle, then steps currentAngle and angleBand up to that angle and requests redraws. onDraw
 * rebuilds every Paint and calls drawDial, which draws each layer around the view's center in a
 * fixed order. Several drawing steps depend on the rotation and save/restore stack that earlier
 * steps leave on the canvas.
 */
package com.xh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class ViewSpeed extends View {

    private Paint progressArcPaint;                // 圆弧画笔
    private Paint speedArcPaint;                   //速度圆弧画笔
    private Paint gaugeArcPaint;                   //仪表圆弧画笔
    private Paint scaleTickPaint;                  // 刻度画笔
    private Paint tickPaint;
    private Paint outerCirclePaint;                // 外圆画笔
    private Paint needlePaint;                     // 指针画笔
    private Paint centerCirclePaint;               // 内层圆画笔
    private Paint labelPaint;
    private Paint valuePaint;                      //画字的画笔
    private Paint unitPaint;

    /**
     * Used both as the inset from the view edge and as the stroke width of the thin arcs and tick
     * lines.
     */
    private int padding = 3;                       // 间距
    private int radius;                            // 半径
    private int innerWidth;
    private int innerHeight;
    private int ringWidth = 20;                   // 圆环宽度
    /**
     * Serves as the major tick length and also as a spacing unit for label positions, needle
     * length and the speed text.
     */
    private int labelOffset = 20 * 2;             //刻度长度
    private int tickAngle = 45;
    /**
     * 270 / 9 = 30 gaps, so the minor tick loop in drawTicks draws 31 ticks.
     */
    private int tickStepAngle = 9;
    private int valueTextSize = 80;
    /**
     * drawLabels reads indexes 0 to 6 directly, one per major tick at 135, 180, 225, 270, 315, 360
     * and 405 degrees, so the array needs at least seven entries.
     */
    private String[] speedLabels = new String[]{"0","256k","512k","1M", "5M","10M","20M"};
    private String speedText = "0";
    private String unitText = "m/s";

    private long internetSpeed = 0;
    private int tierIndex = 0;
    /**
     * Number of major ticks that drawLevelTicks paints green, from 0 at zero angle up to 7 at 270.
     */
    private int angleBand;                                 //所在刻度范围
    private int targetAngle = 0;
    /**
     * Needle sweep in degrees past the 135-degree start of the dial; drawn arcs, needle and green
     * ticks all read it.
     */
    private int currentAngle = 0;                                  //接受进度的成员变量


    public ViewSpeed(Context context) {
        super(context, null);
    }

    public ViewSpeed(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ViewSpeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        innerWidth = getWidth() - padding * 2;
        innerHeight = getHeight() - padding * 2;
        // The radius comes from the width alone, so the whole dial is shown only when the view is
        // at least as tall as it is wide.
        radius = innerWidth / 2;

        // Each Paint is rebuilt on every draw, which also resets the green colors that the arc and
        // tick methods switch to after their background passes.
        progressArcPaint = new Paint();
        progressArcPaint.setColor(Color.parseColor("#067E86"));
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStrokeWidth(ringWidth - padding);
        progressArcPaint.setStyle(Paint.Style.STROKE);//设置画笔的类型（空心/实心）

        gaugeArcPaint = new Paint();
        gaugeArcPaint.setColor(Color.parseColor("#408abf"));
        gaugeArcPaint.setAntiAlias(true);
        gaugeArcPaint.setStrokeWidth(padding);
        gaugeArcPaint.setStyle(Paint.Style.STROKE);//设置画笔的类型（空心/实心）

        speedArcPaint = new Paint();
        speedArcPaint.setColor(Color.parseColor("#408abf"));
        speedArcPaint.setAntiAlias(true);
        speedArcPaint.setStrokeWidth(padding);//设置画笔宽度
        speedArcPaint.setStyle(Paint.Style.STROKE);//设置画笔的类型（空心/实心）

        scaleTickPaint = new Paint();
        scaleTickPaint.setColor(Color.parseColor("#408abf"));
        scaleTickPaint.setStyle(Paint.Style.STROKE);
        scaleTickPaint.setStrokeWidth(padding);
        scaleTickPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor("#408abf"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(padding);
        tickPaint.setAntiAlias(true);

        outerCirclePaint = new Paint(); // 外圆画笔定义
        outerCirclePaint.setColor(Color.parseColor("#4C81AF")); //由字符串计算颜色
        outerCirclePaint.setAntiAlias(true);  // 去掉锯齿
        outerCirclePaint.setStrokeWidth(30);  // 大小
        outerCirclePaint.setStyle(Paint.Style.FILL);

        centerCirclePaint = new Paint(); // 内圆画笔
        centerCirclePaint.setColor(Color.parseColor("#FA565B"));
        centerCirclePaint.setAntiAlias(true); // 去掉锯齿
        centerCirclePaint.setStrokeWidth(20); // 画笔的宽度
        centerCirclePaint.setStyle(Paint.Style.FILL);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 指针画笔定义
        needlePaint.setColor(Color.parseColor("#FA565B"));
        needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        needlePaint.setAntiAlias(true); // 去掉锯齿

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);        //颜色
        labelPaint.setStrokeWidth(0);            //画笔宽度
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextSize(20);

        valuePaint = new Paint();              //设置画笔
        valuePaint.setColor(Color.parseColor("#99d250"));        //颜色
        valuePaint.setStrokeWidth(0);            //画笔宽度
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextSize(valueTextSize);

        unitPaint = new Paint();              //设置画笔
        unitPaint.setColor(Color.parseColor("#99d250"));        //颜色
        unitPaint.setStrokeWidth(0);            //画笔宽度
        unitPaint.setTypeface(Typeface.DEFAULT_BOLD);
        unitPaint.setTextSize(30);

        // 画表盘
        drawDial(canvas, radius);
    }


    /**
     * 画表盘
     * @param canvas
     * @param radius 半径
     */
    private void drawDial(Canvas canvas, int radius) {
        // After this, every drawing method works relative to the dial center, with 0 degrees
        // pointing right and angles increasing clockwise.
        canvas.translate(radius + padding, radius + padding); //将坐标移动到圆的圆心，原点在左上角

        drawGaugeArc(canvas, radius);//绘制仪表盘

        // The thin speed arc sits at radius - ringWidth, the inner end of the minor ticks.
        drawSpeedArc(canvas, radius - ringWidth);//绘制速度圆环
        drawLabels(canvas, radius);               //绘制刻度范围字符
        // The two hub circles are drawn before the needle so the needle paints over them.
        drawOuterCircle(canvas, radius);  //绘制外圆
        drawCenterCircle(canvas, radius);  //绘制内圆

        drawNeedle(canvas, radius);               //绘制指针

        drawProgressArc(canvas, radius);          //绘制进度圆环

        // drawLevelTicks must run before drawTicks, because the restore that opens drawTicks pops
        // the save made at the start of drawLevelTicks.
        drawLevelTicks(canvas, radius); //绘制刻度范围
        drawTicks(canvas, radius);                //绘制圆环上刻度
    }

    /**
     * 画进度圆弧
     * @param canvas
     * @param radius 半径
     */
    private void drawProgressArc(Canvas canvas, int radius) {
        // With ringWidth 20 and padding 3 the inset is 10 + 0 = 10, so the 17-pixel stroke is
        // centered 10 pixels inside the outer edge.
        RectF oval = new RectF(-radius + ringWidth / 2 + padding / 4, -radius + ringWidth / 2 + padding / 4, radius - ringWidth / 2 - padding / 4, radius - ringWidth / 2 - padding / 4);
        canvas.drawArc(oval, 135, currentAngle, false, progressArcPaint);  //绘制圆弧，oval是边界
    }

    /**
     * 画刻度文字和速度文字
     * @param canvas
     * @param radius 半径
     */
    private void drawLabels(Canvas canvas, int radius)
    {
        //每个刻度写上属性值
        float len = labelPaint.measureText(speedLabels[1]);
        // The parameter is reused as the label radius; for radius 300 it becomes 180, and 180 *
        // sin 45 gives about 127, putting "0" near (-127, 127).
        radius = radius - labelOffset * 3;
        canvas.drawText(speedLabels[0], -(int)(radius * Math.sin(Math.toRadians(tickAngle))),(int)(radius * Math.sin(Math.toRadians(tickAngle))), labelPaint);
        canvas.drawText(speedLabels[1], -radius - labelOffset * 2,10, labelPaint);
        canvas.drawText(speedLabels[2], -(int)(radius * Math.sin(Math.toRadians(tickAngle))),-(int)(radius * Math.sin(Math.toRadians(tickAngle))) + labelOffset, labelPaint);
        // len is the width of speedLabels[1], so the top label is shifted left by half that width.
        canvas.drawText(speedLabels[3], 0F - len / 2,-radius, labelPaint);
        canvas.drawText(speedLabels[4], (int)(radius * Math.sin(Math.toRadians(tickAngle))) - labelOffset,-(int)(radius * Math.sin(Math.toRadians(tickAngle))) + labelOffset, labelPaint);
        canvas.drawText(speedLabels[5], radius,10, labelPaint);
        canvas.drawText(speedLabels[6], (int)(radius*Math.sin(Math.toRadians(tickAngle))),(int)(radius*Math.sin(Math.toRadians(tickAngle))), labelPaint);

        float len2 = valuePaint.measureText(speedText);
        // The speed value is centered horizontally, with its baseline labelOffset below the label
        // circle and the unit text 40 pixels further down.
        canvas.drawText(speedText, -len2 / 2, radius + labelOffset, valuePaint);
        float len3 = unitPaint.measureText(unitText);
        canvas.drawText(unitText, -len3 / 2, radius + labelOffset + valueTextSize / 2, unitPaint);
    }

    /**
     * 指的头在圆心上
     * 画指针,通过控制Canvas的旋转来实现指针的偏转
     * @param canvas
     * @param radius 半径
     */
    private void drawNeedle(Canvas canvas, int radius) {
        Path path = new Path();
        path.moveTo(10, -10);// 此点为多边形的起点
        path.lineTo(10, 10);
        // The needle is a thin wedge from a 20-pixel-wide base near the center to a tip at radius
        // - 80, pointing along 180 degrees before rotation.
        path.lineTo(-radius + labelOffset * 2, 2);
        path.lineTo(-radius + labelOffset * 2, -2);
        path.close(); // 使这些点构成封闭的多边形

        canvas.save();

        //根据进度旋转到相应的角度-45度偏移
        canvas.rotate(currentAngle - 45);
        // Rotating by currentAngle - 45 turns the 180-degree needle to 135 at angle 0 and to 405,
        // the dial end, at angle 270.
        canvas.drawPath(path, needlePaint);

        canvas.restore();
    }

    /**
     * 画内层圆
     * @param canvas
     * @param radius 半径
     */
    private void drawCenterCircle(Canvas canvas, int radius) {
        // The red disk of radius 20 covers the blue disk of radius 30, leaving a 10-pixel blue
        // rim.
        canvas.drawArc(new RectF(-20, -20, 20, 20), 0, 360, false, centerCirclePaint);
        canvas.save();
    }

    /**
     * 画外圆
     * @param canvas
     * @param radius 半径
     */
    private void drawOuterCircle(Canvas canvas, int radius) {
        canvas.drawArc(new RectF(-30, -30, 30, 30), 0, 360, false, outerCirclePaint);
        canvas.save();
    }

    /**
     * 画实（速度）刻度线和背景刻度线
     * @param canvas
     * @param radius 半径
     */
    private void drawTicks(Canvas canvas, int radius) {
        // Popping the save from drawLevelTicks returns the canvas to the plain centered origin
        // with no rotation.
        canvas.restore();    //旋转到起始角度
        canvas.save();       //保存画布状态
        canvas.rotate(-45 + 180);
        // 31 ticks at 9 degrees span the 270-degree dial, from 135 to 405, both ends included.
        // Afterwards the canvas is rotated 135 + 279 = 414, which is 54.
        for (int k = 0; k <= 30; k++) {
            //画刻度
            canvas.drawLine(radius, 0, radius - ringWidth, 0, tickPaint);
            canvas.rotate(tickStepAngle);
        }
        canvas.save();
        canvas.restore();

        // Both branches compute floor(currentAngle / 9) + 1; for currentAngle 112, 112 % 9 is 4,
        // so (112 - 4) / 9 + 1 = 13 green ticks, from 135 to 243 degrees.
        int tickNum = currentAngle % tickStepAngle;
        if(tickNum == 0)
        {
            tickNum = currentAngle / tickStepAngle + 1;
        }
        else
        {
            tickNum = (currentAngle - tickNum) / tickStepAngle + 1;
        }
        // At zero speed tickNum is still 1, so this check keeps the first minor tick from turning
        // green.
        if (internetSpeed != 0) {
            // 414 + 81 = 495, which is 135, so the green ticks start at the dial start again.
            canvas.rotate(81);    //旋转到起始角度
            tickPaint.setColor(Color.parseColor("#99d250"));
            for (int j = 0; j < tickNum; j++) {
                //画刻度
                canvas.drawLine(radius, 0, radius - ringWidth, 0, tickPaint);
                canvas.rotate(tickStepAngle);
            }
            canvas.save();
            canvas.restore();
        }
    }

    /**
     * 画刻度线
     *
     * @param canvas
     * @param radius 半径
     */
    private void drawLevelTicks(Canvas canvas, int radius) {
        canvas.save();
        // Seven major ticks at 45-degree steps cover 135 to 405; after the loop the canvas has
        // turned 135 + 315 = 450, which is 90.
        canvas.rotate(135);
        for (int i = 0; i < 7; i++) {
            canvas.drawLine(radius, 0, radius - labelOffset, 0, scaleTickPaint);
            canvas.rotate(tickAngle);
        }
        canvas.save();
        canvas.restore();

        // 90 + 45 = 135, so the green major ticks start at the dial start.
        canvas.rotate(45);
        scaleTickPaint.setColor(Color.parseColor("#99d250"));
        // With angleBand 2, the ticks at 135 and 180 turn green, matching a needle at or past 45
        // degrees.
        for (int j = 0; j < angleBand; j++) {
            //画刻度
            canvas.drawLine(radius, 0, radius - labelOffset, 0, scaleTickPaint);
            canvas.rotate(tickAngle);
        }
        canvas.save();
        canvas.restore();
    }

    /**
     * 画外圆背景速度仪表盘
     *
     * @param canvas
     * @param radius 半径
     */
    private void drawSpeedArc(Canvas canvas, int radius) {
        RectF oval = new RectF(-radius, -radius, radius, radius);
        // The full 270-degree background arc is drawn first so the green progress arc below
        // overlays its start.
        canvas.drawArc(oval, 135, 270, false, speedArcPaint);  //绘制圆弧，270 是角度（角度制），oval是边界
        canvas.save();
        canvas.restore();

        //设置画笔颜色
        speedArcPaint.setColor(Color.parseColor("#99d250"));
        // The green color holds only until the next onDraw rebuilds the Paint.
        canvas.drawArc(oval, 135, currentAngle, false, speedArcPaint);  //绘制进度圆弧，oval是边界
    }

    /**
     * 画外圆背景仪表盘
     *
     * @param canvas
     * @param radius 半径
     */
    private void drawGaugeArc(Canvas canvas, int radius) {
        RectF oval = new RectF(-radius, -radius, radius, radius);
        canvas.drawArc(oval, 135, 270, false, gaugeArcPaint);  //绘制圆弧，270 是角度（角度制），oval是边界
        canvas.save();
        canvas.restore();

        //设置画笔颜色
        gaugeArcPaint.setColor(Color.parseColor("#99d250"));
        // Same overlay as drawSpeedArc, but on the outer arc at the full radius.
        canvas.drawArc(oval, 135, currentAngle, false, gaugeArcPaint);  //绘制进度圆弧，oval是边界
    }

    public long getInternetSpeed() {
        return internetSpeed;
    }

    public void setInternetSpeed(long internetSpeed) {
        // The steps run in this order because animateToTarget loops up to the targetAngle that
        // updateTargetAngle has just set.
        this.internetSpeed = internetSpeed;

        //更新速度展示
        updateSpeedText(this.internetSpeed);

        //更新转动角度
        updateTargetAngle();
        animateToTarget();
    }

    private void animateToTarget()
    {
        // The loop does not wait between steps; each pass only requests a redraw, and onDraw draws
        // whatever currentAngle and angleBand hold when it runs.
        for (int i = 0; i <= targetAngle; i++)
        {
            currentAngle = i;

            // Each band counts the major ticks at or below the angle: 44 gives 1, 45 gives 2, and
            // 270 or more gives 7.
            if (currentAngle > 0 && currentAngle < 45)
            {
                angleBand = 1;
            }
            else if(currentAngle >= 45 && currentAngle < 90)
            {
                angleBand = 2;
            }
            else if(currentAngle >= 90 && currentAngle < 135)
            {
                angleBand = 3;
            }
            else if(currentAngle >= 135 && currentAngle < 180)
            {
                angleBand = 4;
            }
            else if(currentAngle >= 180 && currentAngle < 225)
            {
                angleBand = 5;
            }
            else if(currentAngle >= 225 && currentAngle < 270)
            {
                angleBand = 6;
            }
            else if(currentAngle >= 270)
            {
                angleBand = 7;
            }
            else
            {
                // Only currentAngle 0 reaches this branch, since the loop starts at 0 and never
                // goes negative.
                angleBand = 0;
            }
            postInvalidate();
        }
    }

    /**
     * A negative speedKb matches none of the branches below, so targetAngle and tierIndex keep
     * their previous values.
     */
    private void updateTargetAngle()
    {
        // The cast binds before the division, so the long speed is narrowed to int and then
        // divided into KB/s. Each label segment covers 45 degrees: 256k, 512k, 1M, 5M, 10M and 20M
        // sit at 45, 90, 135, 180, 225 and 270. For example, 768 KB/s gives 90 + 256*45/512 = 112.
        // Speeds of 20480 KB/s and above pin the needle at 270.
        int speedKb = (int) getInternetSpeed() / 1024;

        //根据速度（KB/s）分段计算指针目标角度，每段45度
        if (speedKb >= 0 && speedKb < 1024) {
            if (speedKb == 0) {
                targetAngle = 0;
                tierIndex = 0;
            } else if (speedKb > 0 && speedKb < 256) {
                targetAngle = speedKb * 45 / 256;
                tierIndex = 1;
            } else if (speedKb == 256) {
                targetAngle = 45;
                tierIndex = 2;
            } else if (speedKb > 256 && speedKb < 512) {
                targetAngle = 45 + (speedKb - 256) * 45 / 256;
                tierIndex = 2;
            } else if (speedKb == 512) {
                targetAngle = 90;
                tierIndex = 3;
            } else if (speedKb > 512 && speedKb < 1024)
            {
                targetAngle = 90 + (speedKb - 512) * 45/512;
                tierIndex = 3;
            }
        }
        else if (speedKb == 1024) {
            targetAngle = 135;
            tierIndex = 4;
        } else if (speedKb > 1024 && speedKb < 5120) {
            // For 3072 KB/s, (2048 * 45) / 4096 is 22 after integer division, giving 157 degrees.
            targetAngle = 135 + ((speedKb - 1024)*45)/4096;
            tierIndex = 4;
        } else if (speedKb == 5120) {
            targetAngle = 180;
            tierIndex = 5;
        } else if (speedKb > 5120 && speedKb < 10240) {
            targetAngle = 180 + ((speedKb - 5120)*45)/5120;
            tierIndex = 5;
        } else if (speedKb == 10240) {
            targetAngle = 225;
            tierIndex = 6;
        } else if (speedKb > 10240 && speedKb < 20480) {
            // For 15360 KB/s, 5120 * 45 / 10240 is 22, giving 247 degrees.
            targetAngle = 225 + (speedKb - 10240) * 45/10240;
            tierIndex = 6;
        } else if (speedKb >= 20480) {
            targetAngle = 270;
            tierIndex = 7;
        }
    }

    private void updateSpeedText(long internetSpeed)
    {
        // The pattern keeps at most one decimal and drops a zero fraction: 1.5 stays "1.5", 2.0
        // becomes "2".
        DecimalFormat df=new DecimalFormat("#.#");
        // At 1048576 bytes per second and above the text switches to MB/s; for example 1572864
        // gives "1.5" MB/s, while 1536 gives "1.5" KB/s.
        if(internetSpeed >= 1024 * 1024)
        {
            speedText = ""+df.format(internetSpeed / (1024.0 * 1024.0));
            unitText = "MB/s";
        }
        else
        {
            speedText = ""+df.format(internetSpeed / (1024.0));
            unitText = "KB/s";
        }
    }

    public int getProgress()
    {
        return currentAngle;
    }

    public void setProgress(int progress)
    {
        // Sets the needle angle directly without stepping or requesting a redraw, and leaves
        // angleBand unchanged.
        this.currentAngle = progress;
    }

    public int getProgressnum()
    {return angleBand;}

    public void setProgressnum(int progressnum)
    {
        // Sets how many major ticks are green without touching currentAngle or requesting a
        // redraw.
        this.angleBand = progressnum;
    }

}
