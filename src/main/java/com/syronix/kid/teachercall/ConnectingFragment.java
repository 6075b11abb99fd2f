/*
 * Shows the incoming-call screen with the teacher's name and avatar, a pulsing waiting image and a
 * looping waiting tone. Tapping answer, or the 5-second timer firing, asks the host activity to
 * switch to the calling screen, so the host must be a TeacherCallActivity. The tone player is
 * created in createContent, played while the fragment is resumed, paused in onPause and released
 * in onDestroyView.
 */
package com.syronix.kid.teachercall;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.homework.activity.base.TitleFragment;
import com.baidu.homework.common.net.RecyclingImageView;
import com.syronix.appfactory.R;
import com.syronix.kid.common.model.ComponentContent;

public class ConnectingFragment extends TitleFragment {

    ComponentContent callData;
    private ImageView waitingView;
    private Animation waitingAnimation;
    private TextView teacherNameView;
    private RecyclingImageView teacherAvatarView;
    private ImageView answerButton;
    private MediaPlayer ringtonePlayer;

    public static ConnectingFragment newInstance(ComponentContent callData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("call_data", callData);
        ConnectingFragment fragment = new ConnectingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBarShown(false);
        callData = (ComponentContent) getArguments().getSerializable("call_data");
        initViews();
        // onResume and onPause use this player without a null check, so it is created here
        // together with the views.
        ringtonePlayer = MediaPlayer.create(getContext(), R.raw.waiting_call);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.teachercall_connect_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The waiting tone loops while resumed and is paused in onPause.
        ringtonePlayer.start();
        // The tone keeps looping until onPause pauses it, and it continues from that point on the
        // next resume.
        ringtonePlayer.setLooping(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ringtonePlayer.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
    }

    private void initViews() {
        teacherNameView = (TextView) rootLayout.findViewById(R.id.teacher_name);
        teacherAvatarView = (RecyclingImageView) rootLayout.findViewById(R.id.teacher_avator);
        answerButton = (ImageView) rootLayout.findViewById(R.id.answer_phone_btn);
        waitingView = (ImageView) rootLayout.findViewById(R.id.teacher_call_waiting);
        waitingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.call_wating_anim);
        // Fill-after keeps the animation's last frame on screen after it ends.
        waitingAnimation.setFillAfter(true);
        waitingView.startAnimation(waitingAnimation);
        teacherNameView.setText(callData.teacherName);
        teacherAvatarView.loadImage(callData.teacherAvatar , null, 0);

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap happens only while the waiting tone is playing: the waiting player is
                // released and the field then holds the connect tone, which onDestroyView releases
                // instead.
                if (ringtonePlayer.isPlaying()) {
                    ringtonePlayer.stop();
                    ringtonePlayer.release();
                    ringtonePlayer = MediaPlayer.create(getContext(), R.raw.connect_call);
                    ringtonePlayer.start();
                }
                ((TeacherCallActivity) getActivity()).switchToCallingFragment();
            }
        });

        // 5秒后自动跳转
        answerButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tap does not cancel the timer, so both can call switchToCallingFragment. The
                // getActivity check skips the switch if the fragment has already been detached.
                if (getActivity() != null) {
                    ((TeacherCallActivity) getActivity()).switchToCallingFragment();
                }
            }
        }, 5000);
    }
}
