/*
 * Extends the stock media controller with extra views laid over its panel: a transparent
 * full-screen button at the top right, an optional second seek bar, and optional white time labels
 * that take the place of the built-in ones. Everything is built in setAnchorView, so
 * setSeekBarProgress and the added views work only after that call. User actions go out through
 * the HandleMediaController given to the third constructor. The button calls onFullScreenClick,
 * and the custom seek bar calls stopTimer on touch and seekBarValueChanged on release. Without a
 * handler these actions are dropped.
 */
package ug.shulex.mobile.Common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;

public class CustomMediaController extends MediaController {
    private String isFullScreen;
    private boolean hideTime = false;
    private boolean hideCustomSeekbar = false;
    private Utils utils;
    /**
     * No text is set on these here; callers fill them. They are created only by the first and
     * third constructors and placed only when hideTime is true.
     */
    public TextView startTime, endTime;
    public SeekBar seekBar, customSeekBar;
    public ImageButton fullScreen;
    private HandleMediaController handleMediaController;

    public CustomMediaController(Context context) {
        super(context);
        this.utils = new Utils(context);
        this.startTime = new TextView(super.getContext());
        this.endTime = new TextView(super.getContext());
    }

    /**
     * Leaves startTime, endTime and the handler null, and hideTime stays false, so setAnchorView
     * never reaches the time views and button and seek events go nowhere.
     */
    public CustomMediaController(Context context, boolean hideCustomSeekbar) {
        super(context);
        this.utils = new Utils(context);
        this.hideCustomSeekbar = hideCustomSeekbar;
    }

    public CustomMediaController(Context context, boolean hideTime, HandleMediaController handleMediaController) {
        super(context);
        this.utils = new Utils(context);
        this.startTime = new TextView(super.getContext());
        this.endTime = new TextView(super.getContext());
        this.hideTime = hideTime;
        this.handleMediaController = handleMediaController;
    }

    @Override
    public void setAnchorView(View view) {
        // This must run first, because the parent builds its stock panel here; the id lookups
        // below search that panel and the added views sit over it.
        super.setAnchorView(view);
        fullScreen = new ImageButton(super.getContext());
        fullScreen.getBackground().setAlpha(0);
        fullScreen.setImageResource(R.drawable.ic_fullscreen);
        fullScreen.setPadding(5, 5, 5, 5);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handleMediaController != null) {
                    handleMediaController.onFullScreenClick();
                }
            }
        });
        // The button is 100dp wide and pinned right, with a 30dp right margin and a 10dp top
        // margin, which puts it in the panel's top-right corner.
        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(utils.densityPixelsToPixels(100), FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParam.gravity = Gravity.RIGHT;
        frameParam.rightMargin = utils.densityPixelsToPixels(30);
        frameParam.topMargin = utils.densityPixelsToPixels(10);
        addView(fullScreen, frameParam);

        // The stock panel's ids are looked up by name in the android package, since they are not
        // in the app's R.
        int progressId = getResources().getIdentifier("mediacontroller_progress", "id", "android");
        int durationId = getResources().getIdentifier("time", "id", "android");
        TextView startText = (TextView) findViewById(getResources().getIdentifier("time_current", "id", "android"));
        TextView endText = (TextView) findViewById(durationId);
        seekBar = (SeekBar) findViewById(progressId);
        // Created even when hidden, so the listener and setSeekBarProgress always have an object
        // to act on.
        customSeekBar = new SeekBar(super.getContext());

        if (!hideCustomSeekbar) {
            FrameLayout.LayoutParams customSeekBarParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            customSeekBarParam.gravity = Gravity.CENTER_HORIZONTAL;
            customSeekBarParam.leftMargin = utils.densityPixelsToPixels(35);
            customSeekBarParam.rightMargin = utils.densityPixelsToPixels(35);
            customSeekBarParam.topMargin = utils.densityPixelsToPixels(65);
            addView(customSeekBar, customSeekBarParam);
        }

        // Only touch start and release reach the handler, and progress changes during a drag are
        // not forwarded, so the handler gets one final value per drag.
        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("START", "" + seekBar.getProgress());
                if (handleMediaController != null) {
                    handleMediaController.stopTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("END", "" + seekBar.getProgress());
                if (handleMediaController != null) {
                    handleMediaController.seekBarValueChanged(seekBar.getProgress());
                }
            }
        });

        // INVISIBLE keeps the space of the stock labels; the replacements sit 62dp down at the
        // left and right edges with 5dp margins.
        if (hideTime) {
            startText.setVisibility(View.INVISIBLE);
            endText.setVisibility(View.INVISIBLE);

            startTime.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams startTimeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            startTimeParam.gravity = Gravity.LEFT;
            startTimeParam.leftMargin = utils.densityPixelsToPixels(5);
            startTimeParam.topMargin = utils.densityPixelsToPixels(62);
            addView(startTime, startTimeParam);

            endTime.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams endTimeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            endTimeParam.gravity = Gravity.RIGHT;
            endTimeParam.rightMargin = utils.densityPixelsToPixels(5);
            endTimeParam.topMargin = utils.densityPixelsToPixels(62);
            addView(endTime, endTimeParam);
        }
    }

    public void setSeekBarProgress(final int progress, final int max) {
        // Posted so it runs on the seek bar's UI thread; setAnchorView must already have run.
        customSeekBar.post(new Runnable() {
            @Override
            public void run() {
                // Max is set before progress because progress is clamped to the current max. With
                // an old max of 50, a new max of 100 and progress 80, this order keeps 80, while
                // the reverse would leave 50.
                customSeekBar.setMax(max);
                customSeekBar.setProgress(progress);
            }
        });
    }

    /**
     * Styles a label the caller made, white at 12sp, and adds it with the caller's layout; unlike
     * the hideTime labels, placement is left to the caller.
     */
    public void setupTimeView(FrameLayout.LayoutParams params, TextView textTime) {
        textTime.setTextColor(Color.WHITE);
        textTime.setTextSize(12f);
        addView(textTime, params);
    }
}
