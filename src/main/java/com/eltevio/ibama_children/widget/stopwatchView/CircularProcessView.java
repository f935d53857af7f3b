/*
 * Composite ring widget that inflates a layout holding a BitmapCircularProgressView, a background
 * image and several alternative content blocks, and shows one block per display type. Callers pick
 * a type with setShowType, optionally set icons, units and targets, then call one of the ...Anim
 * methods. Each of those animates a number from 0 to the given value and maps every intermediate
 * value to a ring percentage against a fixed maximum or a stored target, capped at 100. Step and
 * sleep targets live in fields read while their animations run, so they must be set beforehand.
 * Clicks on the ring area are forwarded to an optional OnCircleClickListener.
 */
package com.eltevio.ibama_children.widget.stopwatchView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 环形圆形进度条 view。
 */
public class CircularProcessView extends LinearLayout {
    /**
     * 默认样式
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * 心率
     */
    public static final int TYPE_HEART = 1;
    /**
     * 主动移动监测
     */
    public static final int TYPE_ABMP = 4;
    /**
     * 运动
     */
    public static final int TYPE_SPORT = 3;
    /**
     * 睡眠
     */
    public static final int TYPE_SLEEP = 2;
    /**
     * 行为
     */
    public static final int TYPE_BEHAVIOR = 5;

    /**
     * Animation length in ms for a value equal to its maximum; each ...Anim method scales it by
     * value/max, so half the maximum animates for 2500 ms.
     */
    private static final int UNIT_SPEED_ANIM = 5000;

    /**
     * Heart rate that fills the ring; higher readings still count up in the text, but the ring
     * stops at 100.
     */
    private static final int MAX_HEART_RATE = 220;

    private static final float MAX_SBMG_RATE = 7;

    /**
     * Maximum for both the duration and the ring percentage of setAbpmRateAnim; 64 fills half the
     * ring.
     */
    private static final int MAX_ABMP_RATE = 128;

    /**
     * Score that fills the ring in setYunduanAnim; a score of 80 runs 4000 ms and ends at 80%.
     */
    private static final float MAX_YUNDUAN_RATE = 100;

    private static final float MAX_BEHAVIOR_RATE = 24;

    private static final int MAX_SLEEP = 720;

    private ImageView ivIcon;

    private TextView tvValue, tvTypeUnit, tvHour, tvMin, tvGetUp, tvSleepIn, tvTargerValue, tvStepValue, tvAbmpValue, tvAbmpValueSzy, tvAbmpTypeUnit, tvYunduanTypeUnit, tvYunduanTip, tvDefault,tvBehaviorValue;
    private View view;
    private BitmapCircularProgressView bcpvView;
    private ImageView progressviewBg;
    private Context context;
    public CircularProcessView(Context context) {
        super(context);
        init(context);
    }

    public CircularProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProcessView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化 填充视图
     */
    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout and
        // returns this same layout, so every later view.findViewById searches the inflated
        // children.
        this.context = context;
        view = View.inflate(context, R.layout.view_circular_process, this);
        Typeface font = null;

        // API 24 and newer load the .TTC digital font and older versions the .TTF one; the chosen
        // Typeface goes onto each numeric TextView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/DS_DIG24.TTC");
        } else {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/DS_DIGITAL.TTF");
        }

        // Taps on the circle container go through onClickListener, which calls the optional
        // OnCircleClickListener.
        view.findViewById(R.id.ll_circle).setOnClickListener(onClickListener);

        bcpvView = (BitmapCircularProgressView) view.findViewById(R.id.bcpv_process);

        progressviewBg = (ImageView) view.findViewById(R.id.progressview_bg);

        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        tvTypeUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvHour = (TextView) view.findViewById(R.id.tv_hours);
        tvMin = (TextView) view.findViewById(R.id.tv_min);
        tvGetUp = (TextView) view.findViewById(R.id.tv_get_up);
        tvSleepIn = (TextView) view.findViewById(R.id.tv_sleep_in);
        tvTargerValue = (TextView) view.findViewById(R.id.tv_target_value);
        tvStepValue = (TextView) view.findViewById(R.id.tv_step_value);
        tvAbmpValue = (TextView) view.findViewById(R.id.tv_abmp_value);
        tvAbmpValueSzy = (TextView) view.findViewById(R.id.tv_abmp_value_szy);
        tvAbmpTypeUnit = (TextView) view.findViewById(R.id.tv_abmp_unit);
        tvBehaviorValue = (TextView) view.findViewById(R.id.tv_behavior);
        tvYunduanTypeUnit = (TextView) view.findViewById(R.id.tv_yunduan_unit);
        tvYunduanTip = (TextView) view.findViewById(R.id.tv_yunduan_tip);
        tvDefault = (TextView) view.findViewById(R.id.tv_default);

        tvValue.setTypeface(font);
        tvAbmpValue.setTypeface(font);
        tvBehaviorValue.setTypeface(font);
        tvAbmpValueSzy.setTypeface(font);
        tvHour.setTypeface(font);
        tvMin.setTypeface(font);
        tvStepValue.setTypeface(font);
        tvDefault.setTypeface(font);
    }


    /**
     * 设定view类型
     */
    public void setShowType(int type) {
        // Each branch sets the ring background and makes exactly one of the six included blocks
        // visible while hiding the other five. ABMP is the only type with its own background
        // drawable. Any other value, including TYPE_DEFAULT, falls to the last branch, which shows
        // in_default.
        if (type == TYPE_HEART) {
            progressviewBg.setBackgroundResource(R.drawable.round);
            view.findViewById(R.id.in_heart).setVisibility(View.VISIBLE);
            view.findViewById(R.id.in_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.in_sport).setVisibility(View.GONE);
            view.findViewById(R.id.in_default).setVisibility(View.GONE);
            view.findViewById(R.id.in_ABMP).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.GONE);
        } else if (type == TYPE_SLEEP) {
            progressviewBg.setBackgroundResource(R.drawable.round);
            view.findViewById(R.id.in_heart).setVisibility(View.GONE);
            view.findViewById(R.id.in_sleep).setVisibility(View.VISIBLE);
            view.findViewById(R.id.in_sport).setVisibility(View.GONE);
            view.findViewById(R.id.in_default).setVisibility(View.GONE);
            view.findViewById(R.id.in_ABMP).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.GONE);
        } else if (type == TYPE_SPORT) {
            progressviewBg.setBackgroundResource(R.drawable.round);
            view.findViewById(R.id.in_heart).setVisibility(View.GONE);
            view.findViewById(R.id.in_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.in_sport).setVisibility(View.VISIBLE);
            view.findViewById(R.id.in_default).setVisibility(View.GONE);
            view.findViewById(R.id.in_ABMP).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.GONE);
        } else if (type == TYPE_ABMP) {
            progressviewBg.setBackgroundResource(R.drawable.round_abmp);
            view.findViewById(R.id.in_heart).setVisibility(View.GONE);
            view.findViewById(R.id.in_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.in_sport).setVisibility(View.GONE);
            view.findViewById(R.id.in_default).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.GONE);
            view.findViewById(R.id.in_ABMP).setVisibility(View.VISIBLE);
        }else if (type == TYPE_BEHAVIOR) {
            progressviewBg.setBackgroundResource(R.drawable.round);
            view.findViewById(R.id.in_heart).setVisibility(View.GONE);
            view.findViewById(R.id.in_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.in_sport).setVisibility(View.GONE);
            view.findViewById(R.id.in_default).setVisibility(View.GONE);
            view.findViewById(R.id.in_ABMP).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.VISIBLE);
        } else {
            progressviewBg.setBackgroundResource(R.drawable.round);
            view.findViewById(R.id.in_ABMP).setVisibility(View.GONE);
            view.findViewById(R.id.in_heart).setVisibility(View.GONE);
            view.findViewById(R.id.in_sleep).setVisibility(View.GONE);
            view.findViewById(R.id.in_sport).setVisibility(View.GONE);
            view.findViewById(R.id.in_behavior).setVisibility(View.GONE);
            view.findViewById(R.id.in_default).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置进度条背景
     */
    public void setProcessBackgroudResource(int res) {
        // Replaces the progress bitmap, the image revealed inside the growing wedge.
        bcpvView.setProcessBackgroud(res);
    }

    /**
     * 设置进度条背景
     */
    public void setAbmpProcessBackgroudResource(int res) {
        // Replaces the ring's background bitmap, which is drawn in full under the progress, not
        // the progress image.
        bcpvView.setProcessbg(res);
    }
    public void setAbmpProcessBackgroudResource(int res,boolean isAbmp) {
        bcpvView.setProcessBackgroud(res);
    }
    public void setIconResource(int res) {
        ivIcon.setImageResource(res);
    }

    /**
     * 设置目标值
     */
    public void setSportTargerValue(int target) {
        // setStepAnim reads sportTarget for both duration and percent, so this has to run before
        // it to take effect.
        this.sportTarget = target;
        tvTargerValue.setText(String.format("目标%d步", target));
    }

    /**
     * 设置目标值
     */
    public void setSleepTargerValue(int target) {
        // Divided by 60 exactly like the sleepTime given to setSleepTimeAnim, so both end up in
        // the same unit. Integer division drops the remainder: 28830 becomes 480.
        this.sleepTarget = target/60;
    }


    /**
     * 设置起床时间
     * @param target
     */
    public void setSleepGetUp(String target) {
        tvGetUp.setText(target);
    }

    /**
     * 设置入睡时间
     * @param target
     */
    public void setSleepSleepIn(String target) {
        tvSleepIn.setText(target);
    }

    /**
     * 设置单位
     */
    public void setTypeUnit(String unit) {
        // Writes the unit label inside the ABMP block, not the shared tvTypeUnit.
        tvAbmpTypeUnit.setText(unit);
    }

    /**
     * 设置单位
     */
    public void setTypeSbmgUnit(String unit) {
        // Writes the unit label shared by the heart and speed values.
        tvTypeUnit.setText(unit);
    }
    /**
     * 设置单位
     */
    public void setTypeYunduanUnit() {
        tvYunduanTypeUnit.setText("分");
        tvYunduanTip.setText("良好");
    }


    /**
     * 设置默认步数
     */
    public void setDefaultStep() {
        // Resets the step block at once without starting an animator.
        tvStepValue.setText("00000");
        bcpvView.setProgress(0);
    }

    ;


    /**
     * 设置默认睡眠
     */
    public void setDefaultSleep() {
        // setSleepTimeAnim(0) still starts an animator from 0 to 0, which writes "00" into the
        // hour and minute fields.
        setSleepTimeAnim(0);
        setSleepGetUp("00:00");
        setSleepSleepIn("00:00");
    }

    /**
     * 设置默认心率
     */
    public void setDefaultHeartRate() {
        // Zero takes the no-animation path, which shows "--" and empties the ring.
        setHeartRateAnim(0);
    }

    /**
     * 设置心跳速度
     *
     * @param percent
     */
    public void setHeartRateAnim(int percent) {
        // Zero means no reading: it shows "--" and clears the ring without creating an animator.
        if (percent == 0) {
            tvValue.setText("--");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, percent);
            // Duration scales with the reading, e.g. 110 bpm gives 110/220*5000 = 2500 ms.
            int speed = (int) ((percent / ((float) MAX_HEART_RATE)) * UNIT_SPEED_ANIM);
            valueAnimator.setDuration(speed);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvValue.setText(value + "");
                    // Ring percent follows the animated value, not the final one; at 110 the ring
                    // shows 50, and readings above 220 are capped at 100 below.
                    int percent = (int) ((value / ((float) MAX_HEART_RATE)) * 100);
                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * 设置行为速度
     *
     * @param percent
     */
    public void setBehaviorAnim(int percent) {
        // Same pattern as the heart rate, but measured against a maximum of 24.
        if (percent == 0) {
            tvBehaviorValue.setText("--");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, percent);
            // For example, 12 gives 12/24*5000 = 2500 ms and ends with the ring at 50.
            int speed = (int) ((percent / MAX_BEHAVIOR_RATE) * UNIT_SPEED_ANIM);
            valueAnimator.setDuration(speed);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvBehaviorValue.setText(value + "");
                    int percent = (int) ((value / MAX_BEHAVIOR_RATE) * 100);
                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * 设置云端分数
     *
     * @param percent
     */
    public void setYunduanAnim(int percent) {
        // Shows its score through tvBehaviorValue, the same text view setBehaviorAnim uses.
        if (percent == 0) {
            tvBehaviorValue.setText("--");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, percent);
            // MAX_YUNDUAN_RATE is a float, so the division keeps fractions: 80 gives 4000 ms.
            int speed = (int) ((percent / MAX_YUNDUAN_RATE) * UNIT_SPEED_ANIM);
            valueAnimator.setDuration(speed);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvBehaviorValue.setText(value + "");
                    int percent = (int) ((value / MAX_YUNDUAN_RATE) * 100);
                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * 设置速度
     *
     * @param percent
     */
    public void setSbmgAnim(float percent) {
        // Exact float comparison: only a value of exactly 0 takes the "--" path.
        if (percent == 0) {
            tvValue.setText("--");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setFloatValues(0f, percent);
            // For example, 3.5 gives 3.5/7*5000 = 2500 ms.
            int speed = (int) ((percent / MAX_SBMG_RATE) * UNIT_SPEED_ANIM);
            valueAnimator.setDuration(speed);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Rounds to one decimal before display and before the percent, e.g. 3.46
                    // becomes round(34.6)/10 = 3.5, which is 50% of the ring.
                    value = Math.round(value * 10) / 10f;
                    tvValue.setText(value + "");
                    int percent = (int) ((value / MAX_SBMG_RATE) * 100);
                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * 设置速度
     *
     * @param percent
     */
    public void setAbpmRateAnim(int percent, int count) {
        // Zero puts "-" in both ABMP text views and clears the ring.
        if (percent == 0) {
            tvAbmpValue.setText("-");
            tvAbmpValueSzy.setText("-");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(0, percent);
            // The duration is shortened by 1000 ms and floored at 0. For example, 64 gives 2500 -
            // 1000 = 1500 ms. Any value up to 25 (976 ms before the offset) gets duration 0 and
            // jumps straight to its end.
            int speed = (int) ((percent / ((float) MAX_ABMP_RATE)) * UNIT_SPEED_ANIM);
            // duration must not be negative
            valueAnimator.setDuration(Math.max(0, speed - 1000));

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // percent here is still the method parameter, because the local of the same
                    // name is only declared two lines below. The first view therefore counts from
                    // count-percent up to count, e.g. 236 to 300 for count 300 and percent 64,
                    // while the second counts 0 to 64.
                    tvAbmpValue.setText((count - percent + value) + "");
                    tvAbmpValueSzy.setText(value + "");
                    // This local shadows the parameter from here on and is only the ring
                    // percentage.
                    int percent = (int) ((value / ((float) MAX_ABMP_RATE)) * 100);
                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            valueAnimator.start();
        }
    }


    /**
     * 设置睡眠速度
     *
     * @param sleepTime 睡眠时间
     */
    public void setSleepTimeAnim(long sleepTime) {
        // sleepTime/60 is long integer division done before the float conversion, so 27000 gives
        // 450.0 and any remainder below 60 is lost. The animated value is then treated as minutes.
        final float time = sleepTime/60;
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(0, (int) time);
        int speed = 0;
        // Without a target the duration is a fixed 5000 ms. With target 480, time 450 runs
        // 450/480*5000 = 4687 ms.
        if (sleepTarget == 0) {
            speed = UNIT_SPEED_ANIM;
        } else {
            speed = (int) ((time / sleepTarget) * UNIT_SPEED_ANIM);
        }

        valueAnimator.setDuration(speed);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Splits minutes into two-digit fields: 450 shows "07" and "30".
                int hour = value / 60;
                int min = value % 60;
                if (hour < 10) {
                    tvHour.setText("0" + hour);
                } else {
                    tvHour.setText(hour + "");
                }

                if (min < 10) {
                    tvMin.setText("0" + min);
                } else {
                    tvMin.setText(min + "");
                }

                int percent;
                // With a target, the ring is relative to it and capped at 100. Without one, it is
                // relative to time itself, so it always ends full. If time is also 0, value/time
                // is 0/0f, which is NaN, and casting NaN to int yields 0.
                if (sleepTarget != 0) {
                    percent = (int) (((float) value / sleepTarget) * 100);
                } else {
                    percent = (int) ((value / time) * 100);
                }
                if (percent < 100) {
                    bcpvView.setProgress(percent);
                } else {
                    bcpvView.setProgress(100);
                }
            }
        });

        valueAnimator.start();
    }

    /**
     * Both targets start at 0, which the step and sleep animations treat as no target.
     */
    private int sportTarget = 0;
    private int sleepTarget = 0;

    /**
     * 设置步数
     *
     * @param step
     */
    public void setStepAnim(int step) {
        // Zero shows the placeholder "00000" and clears the ring without animating.
        if (step == 0) {
            tvStepValue.setText("00000");
            bcpvView.setProgress(0);
        } else {
            ValueAnimator valueAnimator = new ValueAnimator();

            int speed = 0;
            // Without a target the duration is a fixed 5000 ms. With target 10000, 6000 steps run
            // 3000 ms.
            if (sportTarget == 0) {
                speed = UNIT_SPEED_ANIM;
            } else {
                speed = (int) (((float) step / sportTarget) * UNIT_SPEED_ANIM);
            }
            valueAnimator.setIntValues(0, step);
            valueAnimator.setDuration(speed);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    tvStepValue.setText(value + "");

                    int percent;
                    // With a target, 6000 of 10000 steps ends the ring at 60. Without one, the
                    // percent is relative to step, so the ring always ends full.
                    if (sportTarget != 0) {
                        percent = (int) (((float) value / sportTarget) * 100);
                    } else {
                        percent = (int) (((float) value / step) * 100);
                    }

                    if (percent < 100) {
                        bcpvView.setProgress(percent);
                    } else {
                        bcpvView.setProgress(100);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Stays null until set; taps are then ignored.
     */
    private OnCircleClickListener onCircleClickListener;

    /**
     * 设置圆环点击监听
     *
     * @param onCircleClickListener 圆环点击监听
     */
    public void setOnCircleClickListener(OnCircleClickListener onCircleClickListener) {
        this.onCircleClickListener = onCircleClickListener;
    }

    /**
     * 圆环点击回调
     */
    public interface OnCircleClickListener {

        void onClick();
    }

    /**
     * 圆环点击
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The null check lets the ring be tapped before any listener is registered.
            if (onCircleClickListener != null) {
                onCircleClickListener.onClick();
            }
        }
    };

}
