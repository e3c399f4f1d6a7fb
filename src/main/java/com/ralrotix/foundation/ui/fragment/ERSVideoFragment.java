/*
 * Plays one video in a VideoView, taking its path from the "videoUrl" argument or, when that is
 * empty, from the BNEVideoDetail argument, and overlays a seek bar, elapsed and total time labels,
 * ten-second skip buttons and a play/pause toggle. A loading dialog covers the wait until the
 * player is prepared. Once prepared, a runnable posted on the field handler refreshes the position
 * once a second. onPause records the position and stops that loop, and onResume seeks back and
 * restarts it. The end of the video pops the fragment off the back stack, and the control panel
 * hides itself after a delay and toggles when the video area is tapped.
 */
package com.ralrotix.foundation.ui.fragment;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEVideoDetail;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNProgressBar;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.util.FNStringUtil;

/**
 * This fragment is used for show help video which come from server
 * Video is collect from BNEVideoDetail object and using VideoView component it play
 */
public class ERSVideoFragment extends ERSFragment {
    private VideoView videoView;
    private FNFontViewField prev, next, pause;
    private SeekBar seekBar;
    private FNTextView current, total;
    /**
     * Playback position in milliseconds, written by the progress loop, by seek bar releases and by
     * the skip buttons; the skip buttons offset from this value rather than from the player.
     */
    private double current_pos;
    private LinearLayout showProgress;
    private FNProgressBar progressBar;
    /**
     * Position in milliseconds captured in onPause; when it is above zero, setVideoProgress and
     * onPrepared treat the screen as resumed.
     */
    private double stopPosition;
    private RelativeLayout relativeLayout;
    /**
     * Tracks whether the showProgress control panel is currently shown, so a tap on the video area
     * can toggle it.
     */
    private boolean isVisible = true;
    /**
     * handler carries the progress loop and the first auto-hide; mHandler is used by the tap
     * listener in hideLayout.
     */
    private Handler mHandler, handler;
    private Runnable progressRunnable;
    private BNEVideoDetail selectedObj;
    private String videoUrl;

    @Override
    protected void getArgs() {
        selectedObj = (BNEVideoDetail) getParcelable("selectedObj");
        videoUrl = getArgsString("videoUrl");
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.video_play_layout;
    }

    @Override
    protected void loadView() {
        // Sensor orientation lets the video screen rotate with the device.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        videoView = (VideoView) findViewById(R.id.videoview);
        prev = (FNFontViewField) findViewById(R.id.prev);
        next = (FNFontViewField) findViewById(R.id.next);
        pause = (FNFontViewField) findViewById(R.id.pause);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        current = (FNTextView) findViewById(R.id.current);
        total = (FNTextView) findViewById(R.id.total);
        showProgress = (LinearLayout) findViewById(R.id.showProgress);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        mHandler = new Handler();
        handler = new Handler();
        // The loading dialog is shown at once and is dismissed in onPrepared, in onError or by the
        // first tick of the progress loop.
        progressBar = new FNProgressBar(getContext());
        progressBar.show();
    }

    @Override
    protected void setClickListeners() {
        next.setOnClickListener(this);
        prev.setOnClickListener(this);
        seekBar.setOnClickListener(this);
        pause.setOnClickListener(this);
    }

    @Override
    protected void dataToView() {
        // A non-empty videoUrl argument wins; otherwise selectedObj supplies the path, so it must
        // be present whenever videoUrl is empty.
        videoView.setVideoPath(isNonEmpty(videoUrl) ? videoUrl : selectedObj.videoUrl());
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the video leaves the screen through the same back-stack pop
                // as the back key.
                onBackPressed();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.dismiss();
                // After a resume the dialog is shown again and stays up until the first progress
                // tick dismisses it about a second later.
                if (stopPosition > 0) {
                    progressBar.show();
                }
                setVideoProgress();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.dismiss();
                // Returning false marks the error as unhandled, so MediaPlayer goes on to call the
                // completion listener, which closes the screen.
                return false;
            }
        });

        hideLayout();
    }

    @Override
    public void execute(View view) {
        if (view.getId() == R.id.next) {
            nextVideo();
        } else if (view.getId() == R.id.prev) {
            prevVideo();
        } else if (view.getId() == R.id.pause) {
            setPause();
        }
    }

    /**
     * Called from onPrepared because getDuration only has a value once the player is prepared. The
     * seek bar's maximum is the duration in milliseconds, so progress values are also
     * milliseconds. The start point is stopPosition when above zero, otherwise current_pos.
     */
    public void setVideoProgress() {
        double finalTime = videoView.getDuration();
        int duration = (int) finalTime;
        int pos = (int) (stopPosition > 0 ? stopPosition : current_pos);
        videoView.seekTo(pos);

        total.setText(timeConversion(duration));
        current.setText(timeConversion((long) (stopPosition > 0 ? stopPosition : current_pos)));
        seekBar.setMax(duration);

        // The loop runs on the field handler; an earlier loop is removed first, and onPause stops it.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // Each tick reads the player position into current_pos, updates the label and the bar,
        // then reposts itself. An IllegalStateException from the player is printed and ends the
        // loop, because the repost is skipped.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    progressBar.dismiss();
                    current_pos = videoView.getCurrentPosition();
                    current.setText(timeConversion((long) current_pos));
                    seekBar.setProgress((int) current_pos);
                    handler.postDelayed(this, 1000);
                } catch (IllegalStateException ed) {
                    ed.printStackTrace();
                }
            }
        };
        handler.postDelayed(progressRunnable, 1000);

        // Only releasing the thumb seeks, so dragging moves the bar without seeking until the
        // finger lifts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int pos, boolean truest) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                current_pos = seek.getProgress();
                videoView.seekTo((int) current_pos);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position must be read before pause() so onResume can seek back to it.
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.seekTo((int) stopPosition);
        videoView.start();
        // The loop restarts only if setVideoProgress has already built it; removing it first keeps
        // a single loop.
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    public void prevVideo() {
        // Steps back ten seconds from the last recorded position; the next progress tick
        // overwrites current_pos with the player's real position.
        current_pos -= 10000;
        videoView.seekTo((int) current_pos);
    }

    public void nextVideo() {
        current_pos += 10000;
        videoView.seekTo((int) current_pos);
    }

    public void setPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            pause.setText(FNStringUtil.getStringForID(R.string.icon_play));
        } else {
            videoView.start();
            pause.setText(FNStringUtil.getStringForID(R.string.icon_pause));
        }
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there is at least one hour. For example,
     * 65,000 gives "01:05", and 3,725,000 gives hrs 1, mns 62 % 60 = 2, scs 5,000 / 1000 = 5, so
     * "01:02:05".
     */
    public String timeConversion(long value) {
        int duration = (int) value;
        String songTime = "";
        int dur = duration;
        int hrs = (dur / 3600000);
        int mns = (dur / 60000) % 60;
        int scs = dur % 60000 / 1000;
        if (hrs > 0) {
            songTime = String.format("%02d:%02d:%02d", hrs, mns, scs);
        } else {
            songTime = String.format("%02d:%02d", mns, scs);
        }
        return songTime;
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack of the host's page fragment manager, which removes this screen.
        getHostActivity().getPageFragment().getFragmentManager().popBackStack();
        return false;
    }

    /**
     * Hides the control panel nine seconds after playback setup. A tap hides the panel if it is
     * shown; otherwise it shows the panel and schedules another hide five seconds later.
     */
    public void hideLayout() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showProgress.setVisibility(View.GONE);
                isVisible = false;
            }
        };
        handler.postDelayed(r, 9000);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(r);
                if (isVisible) {
                    showProgress.setVisibility(View.GONE);
                    isVisible = false;
                } else {
                    showProgress.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(r, 5000);
                    isVisible = true;
                }
            }
        });
    }

    @Override
    protected void setAccessibility() {
    }

}
