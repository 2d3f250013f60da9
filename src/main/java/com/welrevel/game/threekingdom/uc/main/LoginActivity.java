/*
 * Welcome screen that shows a moving cloud, seven animated feather images and a music toggle, and
 * opens MainActivity when the login button is tapped. initSprite collects the feather views into
 * sprite_list in order. On every resume, resetAnimation queues delayed messages 1 to 7 on the
 * handler, and each message starts a looping animation on the feather with that number. The music
 * button flips the inherited isBgMusicMute flag through updateMute and redraws its icon; volume
 * keys redraw it too, since they can clear mute.
 */
package com.welrevel.game.threekingdom.uc.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welrevel.game.threekingdom.uc.R;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private ImageButton login;
    private ImageView cloud;
    private ImageView feather,
            feather2,
            feather3,
            feather4,
            feather5,
            feather6,
            feather7;

    private Button mBgMusicButton;

    /**
     * Position index-1 holds feather number index, so message and animation indices are 1-based
     * and the order of adds in initSprite decides which view each message moves.
     */
    private ArrayList<ImageView> sprite_list = new ArrayList<ImageView>();
    /**
     * Messages 1 to 6 start the down animation on their feather and message 7 the up animation;
     * other codes are ignored.
     */
    private Handler post = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                creatAnimation(1, true);
                break;
            case 2:
                creatAnimation(2, true);
                break;
            case 3:
                creatAnimation(3, true);
                break;
            case 4:
                creatAnimation(4, true);
                break;
            case 5:
                creatAnimation(5, true);
                break;
            case 6:
                creatAnimation(6, true);
                break;
            case 7:
                creatAnimation(7, false);
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, " onCreate ");

        setContentView(R.layout.welcome_bg);

        // Sprites and the music button are set up here, before onResume runs resetAnimation, which
        // needs sprite_list filled.
        initPlatForm();
        
        login = (ImageButton) findViewById(R.id.login_bt);
        login.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            }
        });
    }
    
    public void initPlatForm() {
        initSprite();
        configBgMusicButton();
    }
    
    public void initSprite() {
    	
        cloud = (ImageView) findViewById(R.id.cloud_1);
        Animation an = AnimationUtils.loadAnimation(this, R.anim.left_right_move);
        cloud.startAnimation(an);
        
        
        Bitmap feather1_img = BitmapFactory.decodeResource(getResources(),
        		R.drawable.login_feather);
        int width = feather1_img.getWidth();
	    int height = feather1_img.getHeight();
	    Matrix mat = new Matrix();
	    // Halves both sides, e.g. a 100x60 source becomes a 50x30 bitmap.
	    mat.setScale(0.5f, 0.5f);
	    
        Bitmap bitmap =   Bitmap.createBitmap(feather1_img, 0, 0,width, height, mat, false);
        // Only feathers 1 and 4 get this scaled image as background; the others are left as the
        // layout sets them.
        Drawable drawable=new BitmapDrawable(getResources(),bitmap);
        
        feather = (ImageView) findViewById(R.id.feather_1);
        feather.setBackgroundDrawable(drawable);
        sprite_list.add(feather);
        feather2 = (ImageView) findViewById(R.id.feather_2);
        sprite_list.add(feather2);
        feather3 = (ImageView) findViewById(R.id.feather_3);
        sprite_list.add(feather3);
        feather4 = (ImageView) findViewById(R.id.feather_4);
        feather4.setBackgroundDrawable(drawable);
        sprite_list.add(feather4);
        feather5 = (ImageView) findViewById(R.id.feather_5);
        sprite_list.add(feather5);
        feather6 = (ImageView) findViewById(R.id.feather_6);
        sprite_list.add(feather6);
        feather7 = (ImageView) findViewById(R.id.feather_7);
        sprite_list.add(feather7);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resetAnimation();
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        super.onDestroy();
        Log.d(TAG, " onDestroy ");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back sets a cancelled result and finishes. Volume keys run the base handling, which may
        // clear mute, and then redraw the button so its icon matches. True is returned in both
        // cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            super.onKeyDown(keyCode, event);
            setMusicButtonBackground();
        } else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }
    
    private void configBgMusicButton() {
        mBgMusicButton = (Button) findViewById(R.id.bg_music_bt);
        setMusicButtonBackground();
        mBgMusicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the shared flag, applies it to audio, then redraws so the icon matches the
                // new state.
                isBgMusicMute = !isBgMusicMute;
                updateMute(isBgMusicMute);
                setMusicButtonBackground();
            }
        });
    }
    
    private void setMusicButtonBackground() {
        if (mBgMusicButton != null) {
            // Shows the mute icon while isBgMusicMute is true and not_mute otherwise; does nothing
            // before the button is found.
            mBgMusicButton
                    .setBackgroundResource(isBgMusicMute ? R.drawable.mute
                            : R.drawable.not_mute);
        }
    }
    
    public void creatAnimation(final int index,final boolean isDown) {
		final Animation ani = AnimationUtils.loadAnimation(this, isDown?R.anim.feather_down:R.anim.feather_up);
		// When an animation ends, the same Animation is restarted on the same view, so each
		// feather loops until another animation replaces it.
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sprite_list.get(index - 1).startAnimation(ani);
			}
		});
		// index must be between 1 and sprite_list.size(); 0 or 8 would throw
		// IndexOutOfBoundsException.
		sprite_list.get(index - 1).startAnimation(ani);
		
	}
    
	public void resetAnimation()
	{
		
		// Clears pending messages 1 to 7 first, so a repeated resume does not queue a second set.
		for(int i=1;i<=sprite_list.size();i++)
		{
			if(post.hasMessages(i))
				post.removeMessages(i);
		}
		
		// Start order by delay: 1 at 500 ms, 4 at 2500, 2 and 7 at 3000, 5 at 4000, 3 at 5000 and
		// 6 at 6000, which staggers the feathers.
		post.sendEmptyMessageDelayed(1, 500);
		post.sendEmptyMessageDelayed(2, 3000);
		post.sendEmptyMessageDelayed(3, 5000);
		post.sendEmptyMessageDelayed(4, 2500);
		post.sendEmptyMessageDelayed(5, 4000);
		post.sendEmptyMessageDelayed(6, 6000);
		post.sendEmptyMessageDelayed(7, 3000);
	}
    
}
