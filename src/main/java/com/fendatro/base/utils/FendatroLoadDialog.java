/*
 * A loading dialog that cycles through nine frame images on one ImageView. Each frame turns from 0
 * to 180 degrees around the Y axis and fades from full opacity to 0.3 over 800 ms. onStart runs
 * the first step. The end callback of listener then calls refreshImageView again, so the steps
 * repeat until onStop cancels the current set.
 */
package com.fendatro.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fendatro.lib.R;

public class FendatroLoadDialog extends Dialog{

	private ImageView iv_route;
	
	private int[] imgRes = {R.drawable.fendatro_loading_01,R.drawable.fendatro_loading_02,R.drawable.fendatro_loading_03,
					R.drawable.fendatro_loading_04,R.drawable.fendatro_loading_05,R.drawable.fendatro_loading_06,
					R.drawable.fendatro_loading_07,R.drawable.fendatro_loading_08,R.drawable.fendatro_loading_09};
	/**
	 * Counts the steps taken, and the modulo turns it into a frame index; step 10 gives 10 % 9 =
	 * 1, the second image.
	 */
	private int index = 0;
	AnimatorSet set;
	
	public FendatroLoadDialog(Context context) {
		super(context, R.style.loading_dialog);
		init();
	}
	
	private void init(){
		View contentView = View.inflate(getContext(), R.layout.layout_fendatro_loading_dialog, null);
		setContentView(contentView);
		
		iv_route = (ImageView) findViewById(R.id.iv_route);
		getWindow().setWindowAnimations(R.anim.alpha_in);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshImageView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(set!=null && set.isRunning()){
			// Cancelling an animator also reports its end, so the listener is removed first;
			// otherwise onAnimationEnd would start a new step after the dialog stops.
			set.removeListener(listener);
			set.cancel();
		}
	}
	
	private void refreshImageView(){
		// Each step makes a new AnimatorSet and stores it in set, so onStop always sees the one
		// currently running.
		iv_route.setImageResource(imgRes[index++ % imgRes.length]);
		set = new AnimatorSet();
		// Both animators start with no target; setTarget on the set below hands iv_route to each
		// of them.
		ObjectAnimator rotationY = ObjectAnimator.ofFloat(null, "rotationY", 0f, 180f).setDuration(800);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.3f).setDuration(800);
		alpha.setInterpolator(new AccelerateInterpolator());
		set.playTogether(rotationY,alpha);
		set.addListener(listener);
		set.setTarget(iv_route);
		set.start();
	}

	/**
	 * Ending one step starts the next step, and this chain is what keeps the animation looping.
	 */
	Animator.AnimatorListener listener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
		}
		@Override
		public void onAnimationEnd(Animator animator) {
			refreshImageView();
		}
		@Override
		public void onAnimationRepeat(Animator animator) {}
		@Override
		public void onAnimationCancel(Animator animator) {}
	};
	
	Animation.AnimationListener listener2 = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			//在动画结束之后，进行下一帧的动画
			refreshImageView();
		}
	};
}
